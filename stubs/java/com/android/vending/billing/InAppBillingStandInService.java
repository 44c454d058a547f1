// Stand-in for the Play Store's billing service (bound with action
// com.android.vending.billing.InAppBillingService.BIND): it answers as an UNPAID account. Billing is
// supported for "inapp" and "subs", no purchase is owned, every product asked for is described (with no
// price), and a purchase opens StandInPurchaseActivity, which never completes it. The only way to make
// it answer as paid is for test code in this package to add purchase data to ownedPurchases.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class InAppBillingStandInService extends Service {
    private static final int RESULT_OK = 0;
    private static final int RESULT_BILLING_UNAVAILABLE = 3;

    /** Purchase data (JSON, as the store gives it) owned by the account, per type; empty: unpaid. */
    final Map<String, ArrayList<String>> ownedPurchases = new HashMap<>();

    private final IInAppBillingService.Stub binder = new IInAppBillingService.Stub() {
        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return "inapp".equals(type) || "subs".equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            ArrayList<String> details = new ArrayList<>();
            ArrayList<String> skus = skusBundle.getStringArrayList("ITEM_ID_LIST");
            for (String sku : skus != null ? skus : new ArrayList<String>()) {
                try {
                    details.add(new JSONObject().put("productId", sku).put("type", type).put("title", sku)
                            .put("description", "No payment can be made in this build").put("price", "n/a").toString());
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", RESULT_OK);
            bundle.putStringArrayList("DETAILS_LIST", details);
            return bundle;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            Intent purchase = new Intent(InAppBillingStandInService.this, StandInPurchaseActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", RESULT_OK);
            bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(InAppBillingStandInService.this, 0,
                    purchase, PendingIntent.FLAG_UPDATE_CURRENT));
            return bundle;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            ArrayList<String> owned = ownedPurchases.get(type);
            ArrayList<String> data = owned != null ? new ArrayList<>(owned) : new ArrayList<String>();
            ArrayList<String> productIds = new ArrayList<>();
            for (String purchase : data) {
                try {
                    productIds.add(new JSONObject(purchase).optString("productId"));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", RESULT_OK);
            bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", productIds);
            bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
            return bundle;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
