/*
 * Holds one purchase record as read from Google Play: order id, product id, state and token.
 */
package com.beltebex.two.entity.buy;

/**
 * Function:Google Play 的购买记录
 */
public class PurchaseDataEntity {

    /**
     * Constants.GOOGLE_ORDER_ID_BEGIN holds the prefix that Google Play order ids begin with.
     */
    private String orderId;
    private String productId;
    /**
     * purchaseState is 0 until it is set, so an unset record reads the same as one holding 0.
     */
    private int purchaseState;
    /**
     * The token is kept alongside the order id; the two are stored under separate keys in
     * Constants.
     */
    private String purchaseToken;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public void setPurchaseState(int purchaseState) {
        this.purchaseState = purchaseState;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }
}
