/*
 * Adapter that fills one list row per SKU with its title, price and description, plus a buy button
 * that reports the row's SkuDetailEntity through BuyClickInterface. When purchases are supplied,
 * they decide for each row whether the buy button is hidden and the order id shown instead. Rows
 * are recycled through a ProductView holder kept in the view tag, so every visual state set for
 * one product must be reset before the row shows another.
 */
package com.beltebex.two.view.buy;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.beltebex.two.R;
import com.beltebex.two.constants.Constants;
import com.beltebex.two.entity.buy.PurchaseDataEntity;
import com.beltebex.two.entity.buy.SkuDetailEntity;

import java.util.ArrayList;

class ProductListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<SkuDetailEntity> skuDetailEntityArrayList;
    private ArrayList<PurchaseDataEntity> purchaseDataEntityArrayList;
    private BuyClickInterface buyClickInterface;

    ProductListAdapter(Context c, ArrayList<SkuDetailEntity> skuDetailEntityArrayList,
                              ArrayList<PurchaseDataEntity> purchaseDataEntityArrayList,
                              BuyClickInterface buyClickInterface) {
        context = c;
        this.skuDetailEntityArrayList = skuDetailEntityArrayList;
        this.purchaseDataEntityArrayList = purchaseDataEntityArrayList;
        this.buyClickInterface = buyClickInterface;
    }

    @Override
    public int getCount() {
        // The SKU list is the only row source and must not be null; purchases change how rows look
        // but never add rows.
        return skuDetailEntityArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return skuDetailEntityArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProductView productView;
        // A fresh row inflates the layout once and caches its five child views in the holder, so
        // later binds skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_buy_product_item, parent, false);
            productView = new ProductView();
            productView.title = (TextView) convertView.findViewById(R.id.title);
            productView.price = (TextView) convertView.findViewById(R.id.price);
            productView.description = (TextView) convertView.findViewById(R.id.description);
            productView.buy_button = (Button) convertView.findViewById(R.id.buy_button);
            productView.order_id = (TextView) convertView.findViewById(R.id.order_id);
            convertView.setTag(productView);
        } else {
            productView = (ProductView) convertView.getTag();
        }
        productView.title.setText(skuDetailEntityArrayList.get(position).getTitle());
        productView.price.setText(skuDetailEntityArrayList.get(position).getPrice());
        productView.description.setText(skuDetailEntityArrayList.get(position).getDescription());
        // The SKU travels on the button's tag, so the click listener reads the entity of whatever
        // product the row currently shows instead of capturing a position.
        productView.buy_button.setTag(skuDetailEntityArrayList.get(position));
        productView.buy_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyClickInterface.BuyClick((SkuDetailEntity) v.getTag());
            }
        });

        if (purchaseDataEntityArrayList == null)
            productView.order_id.setVisibility(View.GONE);
        // With no purchases at all, the order id is hidden.
        if (purchaseDataEntityArrayList == null || purchaseDataEntityArrayList.size() == 0) {
            productView.order_id.setVisibility(View.GONE);
        } else {
            // Purchases are scanned in order until one matches this row's product id. For example,
            // with purchases for A then B, row B is first reset on A, then takes B's state and
            // stops.
            for (PurchaseDataEntity purchaseDataEntity : purchaseDataEntityArrayList) {
                if (skuDetailEntityArrayList.get(position).getProductId().equals(purchaseDataEntity.getProductId())) {
                    // A matching purchase counts as owned only if its order id is non-empty,
                    // begins with the Google order prefix and has purchase state 0; any other
                    // matching purchase leaves the row buyable.
                    if (!TextUtils.isEmpty(purchaseDataEntity.getOrderId()) &&
                            purchaseDataEntity.getOrderId().startsWith(Constants.GOOGLE_ORDER_ID_BEGIN) &&
                            purchaseDataEntity.getPurchaseState() == 0) {
                        // INVISIBLE rather than GONE keeps the button's space in the layout while
                        // it is hidden.
                        productView.buy_button.setVisibility(View.INVISIBLE);
                        productView.order_id.setText(purchaseDataEntity.getOrderId());
                        productView.order_id.setVisibility(View.VISIBLE);
                    } else {
                        productView.buy_button.setVisibility(View.VISIBLE);
                        productView.order_id.setText(null);
                        productView.order_id.setVisibility(View.GONE);
                    }
                    // the purchase for this product decides the row, later purchases must not override it
                    break;
                } else {
                    // Each non-matching purchase resets the row to buyable, undoing state left
                    // from the recycled view's previous product.
                    productView.buy_button.setVisibility(View.VISIBLE);
                    productView.order_id.setText(null);
                    productView.order_id.setVisibility(View.GONE);
                }

            }

        }

        return convertView;
    }

    private class ProductView {
        private TextView title;
        private TextView price;
        private TextView description;
        private Button buy_button;
        private TextView order_id;
    }


}
