/*
 * Runs the app's start screen. It checks for Google Play services and, if present, binds the Play
 * billing service to restore a permanent ad-removal purchase or a yearly or monthly subscription
 * into CustomSharedPreferences. It then asks for location and storage permissions, fetches the
 * public config through the presenter, optionally registers a Firebase token, and opens the next
 * screen. Control passes as a chain of callbacks: service connection, in-app check, subscription
 * check, permissions, config request, token request, then jumpToMain. Most failed steps fall
 * through to the next one, so startup goes on without billing. The config and token steps need
 * presenterInterface, which only setPresenter assigns.
 */
package com.beltebex.two.view.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.android.vending.billing.IInAppBillingService;
import com.beltebex.two.R;
import com.beltebex.two.base.BaseActivity;
import com.beltebex.two.constants.Constants;
import com.beltebex.two.entity.base.BaseHttpResponseEntity;
import com.beltebex.two.entity.buy.PurchaseDataEntity;
import com.beltebex.two.entity.launcher.PublicConfigResponseEntity;
import com.beltebex.two.utils.CustomSharedPreferences;
import com.beltebex.two.utils.SystemPermissionsUtils;
import com.beltebex.two.view.main.MainActivity;
import com.beltebex.two.view.source.SourceActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * 启动Activity
 */
public class LauncherActivity extends BaseActivity implements LaunchActivityContract.ViewInterface {
    /**
     * Checked only on API 23 and above; any that are missing are requested together with request
     * code 1, which onRequestPermissionsResult matches.
     */
    protected String[] locationPermissions = new String[]{
            //定位
            android.Manifest.permission.ACCESS_COARSE_LOCATION,
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            //写入数据
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            //读取数据
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
    };
    /**
     * Null until onServiceConnected succeeds, and reset to null on disconnect; every billing step
     * checks it and skips straight to the permission check when it is null.
     */
    private IInAppBillingService mService;
    private LaunchActivityContract.PresenterInterface presenterInterface;
    private AlertDialog alertDialog;
    /**
     * Set to true just before bindService is called, so onDestroy unbinds only a connection that
     * was actually requested, and init never binds twice.
     */
    private boolean bindService = false;
    /**
     * True only when GoogleApiAvailability reports ConnectionResult.SUCCESS; any other code leaves
     * billing out of the startup chain.
     */
    private boolean googleServiceFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);

        if (!FirstLauncher.start()) {
            FirstLauncher.close();
        }

        init();
    }

    @Override
    protected void onDestroy() {
        // Unbinding a connection that was never bound throws IllegalArgumentException, hence the
        // check on bindService.
        if (mServiceConn != null && bindService) {
            unbindService(mServiceConn);
        }
        super.onDestroy();
    }


    /**
     * 初始化，测试google play service
     */
    private void init() {
        // The new presenter is not stored here; presenterInterface is only filled in through
        // setPresenter.
        new LaunchActivityPresenter(this);

        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();

        if (null != googleApiAvailability) {
            int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(this);
            if (resultCode == ConnectionResult.SUCCESS) {
                googleServiceFlag = true;
            }
        }

        // With Play services, the chain continues later in mServiceConn's callbacks; without them,
        // it goes straight to the permission check.
        if (googleServiceFlag) {
            if (!bindService) {
                bindService = true;
                // The intent targets the Play Store billing service; setPackage makes it explicit,
                // which bindService requires from Android 5.0 on, where implicit service intents
                // throw.
                Intent serviceIntent = new Intent("com.android.vending.billing" +
                        ".InAppBillingService.BIND");
                serviceIntent.setPackage("com.android.vending");
                bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
            } else {
                checkPermissions();
            }
        } else {
            checkPermissions();
        }
    }

    /**
     * Starts the billing checks. A null service goes straight to permissions; a result of 0 is
     * taken as in-app billing supported and loads owned one-time purchases in the background; any
     * other result, or a RemoteException, moves on to the subscription check.
     */
    private void checkInAppBillingSupport() {
        if (null == mService) {
            checkPermissions();
        } else {
            try {
                int isBillingSupported = mService.isBillingSupported(Constants.API_VERSION,
                        getPackageName(), Constants.INAPP);
                if (0 == isBillingSupported) {
                    new GetInAppProductList().execute();
                } else {
                    checkSubsBillingSupport();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                checkSubsBillingSupport();
            }
        }
    }

    /**
     * Second billing check. A null service or an unsupported result goes to the permission check,
     * while a RemoteException calls requestPublic directly without checking permissions.
     */
    private void checkSubsBillingSupport() {
        if (null == mService) {
            checkPermissions();
        } else {
            try {
                int isBillingSupported = mService.isBillingSupported(Constants.API_VERSION,
                        getPackageName(), Constants.SUBS);
                if (0 == isBillingSupported) {
                    new GetSubsProductList().execute();
                } else {
                    checkPermissions();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                requestPublic();
            }
        }
    }

    /**
     * Both callbacks run on the main thread and carry the chain forward; onServiceConnected starts
     * the billing checks.
     */
    ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Once cleared, any billing step that runs later sees a null service and falls through
            // to permissions.
            mService = null;
            checkPermissions();
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // asInterface can return null for a null binder, in which case billing is skipped.
            mService = IInAppBillingService.Stub.asInterface(service);
            if (null == mService) {
                checkPermissions();
            } else {
                checkInAppBillingSupport();
            }
        }
    };

    /**
     * 检查权限
     */
    private void checkPermissions() {
        // Runtime permissions exist only from API 23; on older versions they are granted at
        // install, so the config is requested at once.
        if (Build.VERSION.SDK_INT >= 23) {
            // 6.0才用动态权限
            String[] permissions = SystemPermissionsUtils.getInstance()
                    .checkPermission(this, locationPermissions);
            // The returned array is treated as the permissions still missing: null or empty means
            // all are granted and the config request can start.
            if (null == permissions || permissions.length <= 0) {
                requestPublic();
            } else {
                // 进行授权
                SystemPermissionsUtils.getInstance().
                        requestPermissions(this, permissions, 1);
            }
        } else {
            requestPublic();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1, issued by checkPermissions, is handled. Granted or refused, the
        // config is requested either way, so refusing permissions never stops startup.
        if (requestCode == 1) {
            // 进行授权
            if (SystemPermissionsUtils.getInstance()
                    .verifyPermissions(grantResults)) {
                // 允许权限
                requestPublic();
            } else {
                // 拒绝权限
                requestPublic();
            }
        }
    }

    @Override
    public void resultOfGetPublicConfig(final PublicConfigResponseEntity responseEntity,
                                        final String error_message, boolean noNetwork) {
        // Posted to the UI thread because the method writes preferences, shows dialogs and starts
        // activities, and the dialog and activity work must happen there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != responseEntity) {
                    // Only an error code of "success" stores the config; any other code shows the
                    // dialog with the server's error message.
                    if ("success".equals(responseEntity.getError_code())) {
                        CustomSharedPreferences.getInstance().putStringValue("android_version",
                                responseEntity.getAndroid_version());
                        CustomSharedPreferences.getInstance().putStringValue
                                ("android_version_apk", responseEntity.getAndroid_version_apk());
                        CustomSharedPreferences.getInstance().putStringValue
                                ("app_share_title", responseEntity.getApp_share_title());
                        CustomSharedPreferences.getInstance().putStringValue
                                ("app_share_intro", responseEntity.getApp_share_intro());
                        CustomSharedPreferences.getInstance().putStringValue
                                ("app_share_url", responseEntity.getApp_share_url());

                        // The response must carry og_pic_size, min_pic_size and allow_pic_type; a
                        // null in any of them throws NullPointerException here, since getW, getH
                        // and the HashSet constructor dereference them.
                        CustomSharedPreferences.getInstance().putIntValue(Constants
                                .KEY_OF_IMAGE_COMPRESS_WIDTH, responseEntity.getOg_pic_size()
                                .getW());
                        CustomSharedPreferences.getInstance().putIntValue(Constants
                                .KEY_OF_IMAGE_COMPRESS_HEIGHT, responseEntity.getOg_pic_size()
                                .getH());

                        CustomSharedPreferences.getInstance().putIntValue("user_name_length_min",
                                responseEntity.getUser_name_length_min());
                        CustomSharedPreferences.getInstance().putIntValue("user_name_length_max",
                                responseEntity.getUser_name_length_max());

                        CustomSharedPreferences.getInstance().putIntValue(Constants
                                        .KEY_OF_MIN_PIC_SIZE_WIDTH,
                                responseEntity.getMin_pic_size().getW());
                        CustomSharedPreferences.getInstance().putIntValue(Constants
                                        .KEY_OF_MIN_PIC_SIZE_HEIGHT,
                                responseEntity.getMin_pic_size().getH());

                        // Copied into a HashSet because the preferences helper stores a set of
                        // strings; any duplicate types in the list are merged.
                        CustomSharedPreferences.getInstance().putStringSet(Constants
                                        .KEY_OF_ENABLE_IMAGE_KIND,
                                new HashSet<String>(responseEntity.getAllow_pic_type()));

                        CustomSharedPreferences.getInstance().putIntValue(Constants
                                        .KEY_OF_SHOW_ADS,
                                responseEntity.getShow_ads());
                        CustomSharedPreferences.getInstance().putIntValue(Constants
                                        .AD_REFRESH,
                                responseEntity.getAd_refresh());

                        CustomSharedPreferences.getInstance().putStringValue(Constants
                                        .GOOGLE_PLAY_PACKAGE,
                                responseEntity.getGoogle_play_package());
                        CustomSharedPreferences.getInstance().putStringValue(Constants
                                        .GOOGLE_PLAY_URL,
                                responseEntity.getGoogle_play_url());

                        CustomSharedPreferences.getInstance().putIntValue("key_of_random_total",
                                responseEntity.getRand_refresh());

                        CustomSharedPreferences.getInstance().putIntValue
                                ("key_of_read_random_total",
                                        responseEntity.getRand_content());

                        CustomSharedPreferences.getInstance().setBooleanValue("key_of_check_result",
                                responseEntity.isCheck_result());

                        // Lists are stored as JSON strings through Gson because shared preferences
                        // hold only primitives, strings and string sets.
                        CustomSharedPreferences.getInstance().putStringValue(Constants
                                        .KEY_OF_LANG_ARR,
                                new Gson().toJson(responseEntity.getLang_arr()));
                        CustomSharedPreferences.getInstance().putStringValue(Constants
                                        .KEY_OF_MANGA_FROM_LIST,
                                new Gson().toJson(responseEntity.getManga_from_list()));

                        // Without a stored login token, no Firebase token is sent. Status 3 is the
                        // value written after the server accepts a token, so it also goes straight
                        // to main. Status 1 creates a token, status 2 sends the old and new tokens
                        // to refresh, and any other value goes to main.
                        if (TextUtils.isEmpty(CustomSharedPreferences.getInstance().
                                getStringValue("key_token"))) {
                            jumpToMain();
                        } else if (3 ==
                                CustomSharedPreferences.getInstance().
                                        getIntValue("key_of_firebase_token_status")) {
                            jumpToMain();
                        } else {
                            if (1 ==
                                    CustomSharedPreferences.getInstance().
                                            getIntValue("key_of_firebase_token_status")) {
                                // The answer arrives in resultOfFCMCreateToken, which then opens
                                // the next screen.
                                presenterInterface.FCMCreateToken(
                                        CustomSharedPreferences.getInstance().
                                                getStringValue("key_of_firebase_token"));
                            } else if (2 ==
                                    CustomSharedPreferences.getInstance().
                                            getIntValue("key_of_firebase_token_status")) {
                                // The answer arrives in resultOfFCMRefreshToken. Example: status 2
                                // and a "success" reply store status 3, so the next launch skips
                                // the token call.
                                presenterInterface.FCMRefreshToken(
                                        CustomSharedPreferences.getInstance().
                                                getStringValue("key_of_firebase_old_token"),
                                        CustomSharedPreferences.getInstance().
                                                getStringValue("key_of_firebase_token"));
                            } else {
                                jumpToMain();
                            }
                        }
                    } else {
                        noNetworkDialog(responseEntity.getError_msg());
                    }
                } else {
                    // Offline and other failures are handled the same way: both show the dialog
                    // with the presenter's message.
                    if (noNetwork) {
                        noNetworkDialog(error_message);
                    } else {
                        noNetworkDialog(error_message);
                    }
                }
            }
        });
    }

    @Override
    public void resultOfFCMCreateToken(final BaseHttpResponseEntity responseEntity, final String error_message, boolean noNetwork) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only a successful reply marks the token as sent. A failure still opens the next
                // screen but leaves the status as it was, so the next launch tries again.
                if (null != responseEntity && "success".equals(responseEntity.getError_code())) {
                    CustomSharedPreferences.getInstance().putIntValue
                            ("key_of_firebase_token_status", 3);
                }
                jumpToMain();
            }
        });
    }

    @Override
    public void resultOfFCMRefreshToken(final BaseHttpResponseEntity responseEntity, final String error_message, boolean noNetwork) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same handling as token creation: success stores status 3, and the next screen
                // opens either way.
                if (null != responseEntity && "success".equals(responseEntity.getError_code())) {
                    CustomSharedPreferences.getInstance().putIntValue
                            ("key_of_firebase_token_status", 3);
                }
                jumpToMain();
            }
        });
    }

    @Override
    public void setPresenter(LaunchActivityContract.PresenterInterface presenter) {
        // Must be called before requestPublic or the token calls run, since they dereference
        // presenterInterface.
        this.presenterInterface = presenter;
    }

    /**
     * 没有网络的对话框
     *
     * @param message
     */
    private void noNetworkDialog(String message) {
        // A stored android_version shows that an earlier config request succeeded, so the cached
        // settings are used and startup goes on. Example: on a first launch with no network
        // nothing is stored, so the blocking dialog appears and OK closes the app.
        if (TextUtils.isEmpty(CustomSharedPreferences.getInstance().
                getStringValue("android_version"))) {
            // The dialog is built once and reused, so a later call shows the message from the
            // first call, not the new one.
            if (null == alertDialog) {
                alertDialog = new AlertDialog.Builder(this)
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener
                                () {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                LauncherActivity.this.finish();
                            }
                        })
                        .create();
            }
            alertDialog.show();
        } else {
            jumpToMain();
        }
    }

    /**
     * 跳转到MainActivity
     */
    private void jumpToMain() {
        // When key_of_set_site is true, the launch extras, such as those of a notification, are
        // passed on as one Bundle under "data", and the launcher finishes. Otherwise
        // SourceActivity opens and the launcher is not finished, so it stays below it on the back
        // stack.
        if (CustomSharedPreferences.getInstance().getBooleanValue("key_of_set_site")) {
            Intent intent = new Intent(LauncherActivity.this, MainActivity.class);
            if (null != getIntent().getExtras()) {
                intent.putExtra("data", getIntent().getExtras());
            }
            startActivity(intent);
            finish();
        } else {
            // 显示Menu，代表跳转后点击返回键回到上个的Activity，如果不显示菜单，那么点击返回健，就推出程序
            Intent intent2 = new Intent(LauncherActivity.this, SourceActivity.class);
            intent2.putExtra("showMenu", false);
            startActivity(intent2);
        }
    }

    private void requestPublic() {
        presenterInterface.getPublicConfig();
    }

    /**
     * Reads owned one-time purchases off the main thread, since getPurchases is a blocking call to
     * another process; onPostExecute runs back on the main thread and carries the chain on.
     */
    private class GetInAppProductList extends AsyncTask<Void, Void, Bundle> {
        @Override
        protected Bundle doInBackground(Void... params) {
            // Stays null when the service is gone or the call throws, which onPostExecute treats
            // as no purchases.
            Bundle ownedItems = null;
            try {
                if (mService != null) {
                    // A null continuation token asks for the owned items from the start of the
                    // list.
                    ownedItems = mService.getPurchases(Constants.API_VERSION, getPackageName(),
                            Constants.INAPP, null);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return ownedItems;
        }

        @Override
        protected void onPostExecute(Bundle bundle) {
            super.onPostExecute(bundle);
            // Without a bundle nothing is known about one-time purchases, so the subscription
            // check decides the VIP state.
            if (null == bundle) {
                // 检查订阅支持
                checkSubsBillingSupport();
            } else {
                // A response code that is not OK, or an empty list, also falls through to the
                // subscription check.
                int response = bundle.getInt("RESPONSE_CODE");
                if (Constants.BILLING_RESPONSE_RESULT_OK == response) {
                    ArrayList<String> purchaseDataList;
                    purchaseDataList = bundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                    if (null == purchaseDataList || purchaseDataList.size() <= 0) {
                        checkSubsBillingSupport();
                    } else {
                        boolean have = false;
                        for (String purchase : purchaseDataList) {
                            PurchaseDataEntity purchaseDataEntity = new Gson().fromJson(purchase,
                                    PurchaseDataEntity.class);
                            // A purchase counts only when it is the permanent ad-removal product,
                            // has purchase state 0, and has a non-empty order id starting with
                            // GOOGLE_ORDER_ID_BEGIN. Each match overwrites the same keys, so with
                            // several matches the last one's token and order id are kept.
                            if (Constants.REMOVE_AD_FOREVER.equals(purchaseDataEntity
                                    .getProductId()) && purchaseDataEntity.getPurchaseState() == 0
                                    && !TextUtils.isEmpty(purchaseDataEntity.getOrderId())
                                    && purchaseDataEntity.getOrderId().startsWith(Constants
                                    .GOOGLE_ORDER_ID_BEGIN)) {
                                have = true;
                                CustomSharedPreferences.getInstance().setBooleanValue(Constants
                                        .KEY_OF_IN_APP_STATUS, true);
                                CustomSharedPreferences.getInstance().putStringValue(Constants
                                        .KEY_OF_PURCHASE_TOKEN, purchaseDataEntity
                                        .getPurchaseToken());
                                CustomSharedPreferences.getInstance().putStringValue(Constants
                                        .KEY_OF_ORDER_ID, purchaseDataEntity.getOrderId());
                                CustomSharedPreferences.getInstance().putIntValue(Constants
                                        .KEY_OF_IS_VIP, 1);
                            }
                        }
                        // A valid permanent purchase skips the subscription check, so the
                        // subscription keys keep whatever values they had.
                        if (have) {
                            checkPermissions();
                        } else {
                            checkSubsBillingSupport();
                        }
                    }
                } else {
                    checkSubsBillingSupport();
                }
            }
        }
    }

    /**
     * Reads owned subscriptions the same way, on a background thread, and ends the billing part of
     * the chain with checkPermissions in every case.
     */
    private class GetSubsProductList extends AsyncTask<Void, Void, Bundle> {
        @Override
        protected Bundle doInBackground(Void... params) {
            Bundle ownedItems = null;
            try {
                if (mService != null) {
                    ownedItems = mService.getPurchases(Constants.API_VERSION, getPackageName(),
                            Constants.SUBS, null);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return ownedItems;
        }

        @Override
        protected void onPostExecute(Bundle bundle) {
            super.onPostExecute(bundle);
            if (null == bundle) {
                checkPermissions();
            } else {
                int response = bundle.getInt("RESPONSE_CODE");
                if (response == Constants.BILLING_RESPONSE_RESULT_OK) {
                    ArrayList<String> purchaseDataList = bundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                    // A missing or empty list clears the subscription flag, purchase token and
                    // order id and sets VIP to 0.
                    if (null == purchaseDataList) {
                        CustomSharedPreferences.getInstance().setBooleanValue(Constants
                                .KEY_OF_SUBSCRIPTION_STATUS, false);
                        CustomSharedPreferences.getInstance().putStringValue(Constants
                                .KEY_OF_PURCHASE_TOKEN, "");
                        CustomSharedPreferences.getInstance().putStringValue(Constants
                                .KEY_OF_ORDER_ID, "");
                        CustomSharedPreferences.getInstance().putIntValue(Constants
                                .KEY_OF_IS_VIP, 0);
                    } else {
                        if (purchaseDataList.size() == 0) {
                            CustomSharedPreferences.getInstance().setBooleanValue(Constants
                                    .KEY_OF_SUBSCRIPTION_STATUS, false);
                            CustomSharedPreferences.getInstance().putStringValue(Constants
                                    .KEY_OF_PURCHASE_TOKEN, "");
                            CustomSharedPreferences.getInstance().putStringValue(Constants
                                    .KEY_OF_ORDER_ID, "");
                            CustomSharedPreferences.getInstance().putIntValue(Constants
                                    .KEY_OF_IS_VIP, 0);
                        } else {
                            // Every entry writes the same four keys, so the last parsable entry
                            // decides the result. Example: a valid yearly entry followed by one
                            // with purchase state 1 ends with VIP 0 and an empty token.
                            for (String purchase : purchaseDataList) {
                                // Catches parse errors so one malformed entry is skipped without
                                // stopping the loop; the keys are left as the previous entry set
                                // them.
                                try {
                                    PurchaseDataEntity purchaseDataEntity = new Gson()
                                            .fromJson(purchase, PurchaseDataEntity.class);
                                    // Gson returns null for an empty or null string, so such an
                                    // entry changes nothing.
                                    if (null != purchaseDataEntity) {
                                        if ((Constants.REMOVE_AD_YEAR.equals
                                                (purchaseDataEntity.getProductId()) || Constants
                                                .REMOVE_AD_MONTH.equals(purchaseDataEntity
                                                .getProductId())) && !TextUtils.isEmpty
                                                (purchaseDataEntity.getOrderId()) &&
                                                purchaseDataEntity.getOrderId().startsWith
                                                (Constants.GOOGLE_ORDER_ID_BEGIN) &&
                                                purchaseDataEntity.getPurchaseState() == 0) {
                                            CustomSharedPreferences.getInstance()
                                                    .setBooleanValue(Constants
                                                                    .KEY_OF_SUBSCRIPTION_STATUS,
                                                            true);
                                            CustomSharedPreferences.getInstance()
                                                    .putStringValue(Constants
                                                                    .KEY_OF_PURCHASE_TOKEN,
                                                            purchaseDataEntity
                                                                    .getPurchaseToken());
                                            CustomSharedPreferences.getInstance()
                                                    .putStringValue(Constants.KEY_OF_ORDER_ID,
                                                            purchaseDataEntity.getOrderId());
                                            CustomSharedPreferences.getInstance()
                                                    .putIntValue(Constants.KEY_OF_IS_VIP, 1);
                                        } else {
                                            CustomSharedPreferences.getInstance()
                                                    .setBooleanValue(Constants
                                                                    .KEY_OF_SUBSCRIPTION_STATUS,
                                                            false);
                                            CustomSharedPreferences.getInstance()
                                                    .putStringValue(Constants
                                                            .KEY_OF_PURCHASE_TOKEN, "");
                                            CustomSharedPreferences.getInstance()
                                                    .putStringValue(Constants.KEY_OF_ORDER_ID,
                                                            "");
                                            CustomSharedPreferences.getInstance()
                                                    .putIntValue(Constants.KEY_OF_IS_VIP, 0);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    // After an OK response the stored values are updated and startup moves on; a
                    // response that is not OK leaves all stored billing values as they were.
                    checkPermissions();
                } else {
                    checkPermissions();
                }
            }
        }
    }
}
