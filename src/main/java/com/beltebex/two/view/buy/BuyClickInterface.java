/*
 * Callback the product list uses to report which product's buy button was tapped.
 */
package com.beltebex.two.view.buy;

import com.beltebex.two.entity.buy.SkuDetailEntity;

public interface BuyClickInterface {
    void BuyClick(SkuDetailEntity skuDetailEntity);
}
