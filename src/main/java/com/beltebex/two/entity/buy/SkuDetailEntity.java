/*
 * Holds one product as listed by Google Play: its id, title, price and description.
 */
package com.beltebex.two.entity.buy;

/**
 * Function:Google Play 的商品信息
 */
public class SkuDetailEntity {

    /**
     * productId matches one of the product ids in Constants.
     */
    private String productId;
    private String title;
    /**
     * The price is already formatted text, so it is shown as given and cannot be compared or added
     * without parsing.
     */
    private String price;
    private String description;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
