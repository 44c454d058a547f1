/*
 * Drives a purchase screen backed by the Play in-app billing service bound in onCreate. Binding
 * shows a blocking progress dialog; onServiceConnected starts GetProductList, whose onPostExecute
 * refills the two lists shared with ProductListAdapter and dismisses the dialog. A product tap
 * arrives through BuyClick, which starts the billing buy intent; onActivityResult checks the
 * returned purchase, saves it in CustomSharedPreferences, adds it to the shared purchase list and
 * hands the raw JSON to the presenter, whose reply comes back through resultOfSendOrder as a
 * toast. mService is set only between connect and disconnect, which is why BuyClick checks it for
 * null.
 */
package com.beltebex.two.view.buy;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.ListView;

import com.android.vending.billing.IInAppBillingService;
import com.beltebex.two.R;
import com.beltebex.two.base.BaseActivity;
import com.beltebex.two.constants.Constants;
import com.beltebex.two.entity.base.BaseHttpResponseEntity;
import com.beltebex.two.entity.buy.PurchaseDataEntity;
import com.beltebex.two.entity.buy.SkuDetailEntity;
import com.beltebex.two.utils.CustomSharedPreferences;
import com.beltebex.two.utils.ToastUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 去广告：lists the remove-ad products of Google Play billing (forever in-app, year and month
 * subscriptions) with the user's purchases, buys one through the billing buy intent, and after a
 * valid purchase stores it like the launcher does and reports it to users/paid/.
 */
public class RemoveAdActivity extends BaseActivity implements BuyClickInterface, RemoveAdTaskContract.ViewInterface {

    /**
     * Ties onActivityResult to the buy flow started in BuyClick; results with other codes go only
     * to super.
     */
    private static final int RC_BUY = 1001;

    private IInAppBillingService mService;
    /**
     * Records whether bindService succeeded; onDestroy unbinds only then, because unbinding a
     * connection that was never bound throws.
     */
    private boolean bound;
    /**
     * Both lists are handed to ProductListAdapter once and never replaced, only cleared and
     * refilled, so the adapter always reads the current data.
     */
    private ArrayList<SkuDetailEntity> skuDetailEntityArrayList = new ArrayList<>();
    private ArrayList<PurchaseDataEntity> purchaseDataEntityArrayList = new ArrayList<>();
    private ProductListAdapter productListAdapter;
    private ProgressDialog progressDialog;
    private RemoveAdTaskContract.PresenterInterface presenterInterface;

    private ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // asInterface turns the binder into the billing AIDL proxy; a null result is handled
            // like a failed bind.
            mService = IInAppBillingService.Stub.asInterface(service);
            if (null == mService) {
                billingUnavailable();
            } else {
                // Product loading starts only once the service is connected, and runs off the main
                // thread because each billing query is a remote call.
                new GetProductList().execute();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing mService makes later BuyClick calls report billing as unavailable instead
            // of calling a gone service.
            mService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remove_ad);
        setSupportActionBar((Toolbar) findViewById(R.id.custom_toolbar));
        getSupportActionBar().setTitle(R.string.remove_ad_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The presenter's constructor calls setPresenter(this), so presenterInterface is set from
        // here on and the new object needs no field of its own.
        new RemoveAdTaskPresenter(this);

        productListAdapter = new ProductListAdapter(this, skuDetailEntityArrayList, purchaseDataEntityArrayList, this);
        ((ListView) findViewById(R.id.product_list)).setAdapter(productListAdapter);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.progress_dialog_message_loading));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        // The dialog cannot be cancelled, so it stays until billingUnavailable or GetProductList's
        // onPostExecute dismisses it.
        progressDialog.show();

        // Bind action plus explicit package; bindService returns false when no such service can be
        // bound, which leads to billingUnavailable.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        bound = bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
        if (!bound) {
            billingUnavailable();
        }
    }

    private void billingUnavailable() {
        // Dismissing a dialog that is no longer showing does nothing, so this can run from both
        // the bind failure and a null service.
        progressDialog.dismiss();
        ToastUtils.getInstance().showShortMessage(R.string.remove_ad_no_billing);
    }

    @Override
    protected void onDestroy() {
        if (bound) {
            unbindService(mServiceConn);
        }
        progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void BuyClick(SkuDetailEntity skuDetailEntity) {
        if (null == mService) {
            billingUnavailable();
            return;
        }
        // Only REMOVE_AD_FOREVER is a one-time in-app item; any other product id is bought as a
        // subscription, matching how GetProductList queried them.
        String type = Constants.REMOVE_AD_FOREVER.equals(skuDetailEntity.getProductId()) ? Constants.INAPP : Constants.SUBS;
        try {
            // The developer payload is passed as null.
            Bundle buyIntentBundle = mService.getBuyIntent(Constants.API_VERSION, getPackageName(),
                    skuDetailEntity.getProductId(), type, null);
            // Any code other than OK, such as an item already owned, falls through to the failure
            // toast below.
            if (Constants.BILLING_RESPONSE_RESULT_OK == buyIntentBundle.getInt("RESPONSE_CODE")) {
                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                // Opens the store's purchase screen; its outcome arrives in onActivityResult with
                // request code RC_BUY.
                startIntentSenderForResult(pendingIntent.getIntentSender(), RC_BUY, new Intent(), 0, 0, 0);
                return;
            }
        } catch (RemoteException | IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
        // Reached after a non-OK response code or either exception.
        ToastUtils.getInstance().showShortMessage(R.string.remove_ad_buy_failed);
    }

    /**
     * A purchase counts only with RESULT_OK, response code 0, purchaseState 0 and a Google order id,
     * the same checks the launcher makes when it restores purchases.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != RC_BUY) {
            return;
        }
        // Without a data Intent purchaseData stays null and the purchase is rejected; a missing
        // RESPONSE_CODE defaults to -1 and fails the check too.
        String purchaseData = null == data ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
        if (RESULT_OK == resultCode && null != purchaseData
                && Constants.BILLING_RESPONSE_RESULT_OK == data.getIntExtra("RESPONSE_CODE", -1)) {
            // Parsed once for the checks; the unparsed string is what gets sent to the server
            // below.
            PurchaseDataEntity purchaseDataEntity = new Gson().fromJson(purchaseData, PurchaseDataEntity.class);
            if (purchaseDataEntity.getPurchaseState() == 0 && !TextUtils.isEmpty(purchaseDataEntity.getOrderId())
                    && purchaseDataEntity.getOrderId().startsWith(Constants.GOOGLE_ORDER_ID_BEGIN)) {
                // The product id chooses which stored flag is set, the in-app one for
                // REMOVE_AD_FOREVER and the subscription one otherwise; both paths store token,
                // order id and KEY_OF_IS_VIP 1.
                if (Constants.REMOVE_AD_FOREVER.equals(purchaseDataEntity.getProductId())) {
                    CustomSharedPreferences.getInstance().setBooleanValue(Constants.KEY_OF_IN_APP_STATUS, true);
                } else {
                    CustomSharedPreferences.getInstance().setBooleanValue(Constants.KEY_OF_SUBSCRIPTION_STATUS, true);
                }
                CustomSharedPreferences.getInstance().putStringValue(Constants.KEY_OF_PURCHASE_TOKEN, purchaseDataEntity.getPurchaseToken());
                CustomSharedPreferences.getInstance().putStringValue(Constants.KEY_OF_ORDER_ID, purchaseDataEntity.getOrderId());
                CustomSharedPreferences.getInstance().putIntValue(Constants.KEY_OF_IS_VIP, 1);
                // Adding to the shared list and notifying lets the adapter show the new purchase
                // without reloading from billing.
                purchaseDataEntityArrayList.add(purchaseDataEntity);
                productListAdapter.notifyDataSetChanged();
                // paid_mark is the product id, exp_time is null, and content is the purchase JSON
                // exactly as Play returned it.
                presenterInterface.sendOrder(purchaseDataEntity.getProductId(), null, purchaseData);
                return;
            }
        }
        ToastUtils.getInstance().showShortMessage(R.string.remove_ad_buy_failed);
    }

    @Override
    public void resultOfSendOrder(final BaseHttpResponseEntity responseEntity, final String message, boolean noNetwork) {
        // The presenter's callback may arrive off the main thread, so the toast is posted to the
        // UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With a parsed response the server's error_msg is shown, otherwise the failure or
                // no-network message; the noNetwork flag itself is not used here.
                ToastUtils.getInstance().showShortMessage(null == responseEntity ? message : responseEntity.getError_msg());
            }
        });
    }

    @Override
    public void setPresenter(RemoveAdTaskContract.PresenterInterface presenter) {
        presenterInterface = presenter;
    }

    /**
     * Reads the products (in-app, then subscriptions) and the owned purchases of both kinds.
     */
    private class GetProductList extends AsyncTask<Void, Void, Boolean> {
        /**
         * Results gather in task-local lists and are copied into the shared ones only in
         * onPostExecute on the main thread, so the adapter never reads a half-filled list.
         */
        private final ArrayList<SkuDetailEntity> skus = new ArrayList<>();
        private final ArrayList<PurchaseDataEntity> purchases = new ArrayList<>();

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // A RemoteException in any call skips the remaining reads; whatever was already
                // collected is still published by onPostExecute.
                readSkus(Constants.INAPP, Constants.REMOVE_AD_FOREVER);
                readSkus(Constants.SUBS, Constants.REMOVE_AD_YEAR, Constants.REMOVE_AD_MONTH);
                readPurchases(Constants.INAPP);
                readPurchases(Constants.SUBS);
                return true;
            } catch (RemoteException e) {
                e.printStackTrace();
                return false;
            }
        }

        private void readSkus(String type, String... productIds) throws RemoteException {
            Bundle query = new Bundle();
            // The billing API reads product ids as a string ArrayList under ITEM_ID_LIST, so the
            // varargs are copied into one.
            query.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(Arrays.asList(productIds)));
            Bundle details = mService.getSkuDetails(Constants.API_VERSION, getPackageName(), type, query);
            // A null bundle, a non-OK code or a missing DETAILS_LIST adds nothing for this type
            // without failing the task; only a RemoteException returns false.
            if (null != details && Constants.BILLING_RESPONSE_RESULT_OK == details.getInt("RESPONSE_CODE")
                    && null != details.getStringArrayList("DETAILS_LIST")) {
                for (String json : details.getStringArrayList("DETAILS_LIST")) {
                    skus.add(new Gson().fromJson(json, SkuDetailEntity.class));
                }
            }
        }

        private void readPurchases(String type) throws RemoteException {
            // The null continuation token asks for the first page of owned items of this type.
            Bundle owned = mService.getPurchases(Constants.API_VERSION, getPackageName(), type, null);
            if (null != owned && Constants.BILLING_RESPONSE_RESULT_OK == owned.getInt("RESPONSE_CODE")
                    && null != owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST")) {
                for (String json : owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST")) {
                    purchases.add(new Gson().fromJson(json, PurchaseDataEntity.class));
                }
            }
        }

        @Override
        protected void onPostExecute(Boolean ok) {
            progressDialog.dismiss();
            // A failure still falls through to refresh the lists with whatever was read before the
            // exception.
            if (!ok) {
                ToastUtils.getInstance().showShortMessage(R.string.remove_ad_no_billing);
            }
            skuDetailEntityArrayList.clear();
            skuDetailEntityArrayList.addAll(skus);
            purchaseDataEntityArrayList.clear();
            purchaseDataEntityArrayList.addAll(purchases);
            productListAdapter.notifyDataSetChanged();
        }
    }
}
