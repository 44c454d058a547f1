/*
 * Hosts the four bottom-navigation tabs and swaps their fragments inside one container. On first
 * setup it also picks the default tab, forwards a notification bundle and offers an update. When
 * ads are enabled and no purchase is recorded, it also prepares the exit panel and an interstitial
 * ad. A tab change starts as a nav item click, either real or simulated through bottomItemChecked,
 * and reaches getDefaultFragment, which creates each tab fragment once and tracks the visible one
 * in oldFragment. Most decisions read values from CustomSharedPreferences. The EventBus
 * registration spans onStart to onStop, and ad objects are released in onDestroy.
 */
package com.beltebex.two.view.main;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltebex.two.R;
import com.beltebex.two.base.BaseActivity;
import com.beltebex.two.constants.Constants;
import com.beltebex.two.entity.bookshelf.EventBusAddBook;
import com.beltebex.two.utils.CustomSharedPreferences;
import com.beltebex.two.utils.SummerFragmentUtils;
import com.beltebex.two.utils.SystemInfoUtils;
import com.beltebex.two.view.book.BookInfoActivity;
import com.beltebex.two.view.buy.RemoveAdActivity;
import com.beltebex.two.view.coin.CoinUnit;
import com.beltebex.two.view.coin.GetCoinActivity;
import com.beltebex.two.view.message.MessageActivity;
import com.beltebex.two.view.tab0.Tab0Fragment;
import com.beltebex.two.view.tab1.Tab1Fragment;
import com.beltebex.two.view.tab2.Tab2Fragment;
import com.beltebex.two.view.tab3.Tab3Fragment;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.smaato.soma.interstitial.Interstitial;
import com.smaato.soma.interstitial.InterstitialAdListener;
import com.galtalin.base.ads.XmAdView;
import com.galtalin.base.ads.XmBannerType;
import com.galtalin.base.ads.XmErrorCode;
import com.galtalin.base.ads.XmInterstitial;
import com.galtalin.base.ads.XmInterstitialAdListener;
import com.galtalin.base.ads.adsettings.XmAdSettings;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity implements BottomNavigationView.OnNavigationItemSelectedListener,
        ViewPager.OnPageChangeListener {
    BottomNavigationView bottomNavigationView;
    FrameLayout content_layout;
    /**
     * Fragment currently shown in content_layout; it is null until the first tab switch, which
     * tells getDefaultFragment to show without hiding anything.
     */
    private Fragment oldFragment = null;
    /**
     * Last nav item view looked up by bottomItemChecked; it is kept across calls, so an
     * out-of-range position reuses the previous view and clicks it again.
     */
    private View view = null;

    /**
     * Each tab fragment is created on its first selection and reused afterwards rather than
     * recreated.
     */
    private Tab0Fragment tab0Fragment;
    private Tab1Fragment tab1Fragment;
    private Tab2Fragment tab2Fragment;
    private Tab3Fragment tab3Fragment;

    /**
     * Exit confirmation panel; it stays null unless the ad branch of init ran, and onBackPressed
     * uses that null to choose the plain exit path.
     */
    private RelativeLayout exit_view;

    /**
     * At most one of these interstitials is built per showAd call, matching the stored ad mode;
     * onDestroy releases the Smaato, MoPub and Xm ones.
     */
    private InterstitialAd mInterstitialAd;

    private Interstitial interstitial;

    private MoPubInterstitial mInterstitial;

    private XmInterstitial mXmInterstitial;

    /**
     * Settings for the Xm interstitial, built once with the system language and reused on later
     * loads.
     */
    private XmAdSettings xmAdSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab);

        bottomNavigationView = (BottomNavigationView) findViewById(R.id.bottom_bar);
        content_layout = (FrameLayout) findViewById(R.id.content_layout);

        // init needs both views looked up first, since it installs the nav listener and clicks a
        // nav item.
        init();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only while started, so events arrive only while the activity is visible;
        // onStop must unregister to match.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs once from onCreate. The nav listener is set before bottomItemChecked clicks an item,
     * because otherwise the simulated click would not load any fragment.
     */
    private void init() {
        // add click listener
        bottomNavigationView.setOnNavigationItemSelectedListener(this);

        // 初始化钱币
        initCoin();

        // default tab: first without a token, second with one
        int DEFAULT_FRAGMENT;
        if (TextUtils.isEmpty(CustomSharedPreferences.getInstance().getStringValue("key_token"))) {
            DEFAULT_FRAGMENT = 0;
        } else {
            DEFAULT_FRAGMENT = 1;
        }
        // The default tab is selected by simulating a tap, so the normal selection path builds and
        // shows its fragment.
        bottomItemChecked(DEFAULT_FRAGMENT);

        // A "data" bundle in the launching intent comes from a notification tap; the target screen
        // opens on top of the tab just selected.
        if (getIntent().getBundleExtra("data") != null) {
            notificationClick(getIntent().getBundleExtra("data"));
        }

        // check update
        checkUpdate();

        // The exit panel and ads are wired only when the stored ad mode is non-zero and neither
        // the subscription flag nor the in-app purchase flag is set; otherwise exit_view stays
        // null.
        if (0 != CustomSharedPreferences.getInstance().getIntValue(Constants.KEY_OF_SHOW_ADS)
                && !CustomSharedPreferences.getInstance().getBooleanValue(Constants.KEY_OF_SUBSCRIPTION_STATUS)
                && !CustomSharedPreferences.getInstance().getBooleanValue(Constants.KEY_OF_IN_APP_STATUS)) {
            exit_view = (RelativeLayout) findViewById(R.id.exit_view);
            exit_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the panel background or cancel only hides the panel; only ok leaves
                    // the app.
                    exit_view.setVisibility(View.GONE);
                }
            });

            TextView ok = (TextView) findViewById(R.id.ok);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitApp();
                }
            });

            TextView cancel = (TextView) findViewById(R.id.cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exit_view.setVisibility(View.GONE);
                }
            });

            // A medium-rectangle banner loads into the exit panel with its own fresh settings,
            // separate from xmAdSettings.
            XmAdView xm_banner_ad_view = (XmAdView) findViewById(R.id.xm_banner_ad_view);
            xm_banner_ad_view.setXmBannerType(XmBannerType.MEDIUM_RECTANGLE);
            xm_banner_ad_view.loadAd(new XmAdSettings());

            // 显示广告
            showAd();
        }

        // The coin notice is considered only while the check-result flag is false; showCoinNotice
        // then applies its own show-once flag.
        if (!CustomSharedPreferences.getInstance().getBooleanValue("key_of_check_result")) {
            showCoinNotice();
        }
    }

    /**
     * 从通知点击启动APP的操作
     */
    private void notificationClick(Bundle bundle) {
        // Only the types "msg" and "book" open a screen; any other or missing type leaves intent
        // null and nothing starts. For "book", book_id is passed through unchanged.
        Intent intent = null;

        // 根据type判断
        if ("msg".equals(bundle.getString("type"))) {
            intent = new Intent(this, MessageActivity.class);
        } else if ("book".equals(bundle.getString("type"))) {
            intent = new Intent(this, BookInfoActivity.class);
            intent.putExtra("book_id", bundle.getString("book_id"));
        }

        if (null != intent) startActivity(intent);
    }

    private void checkUpdate() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(this.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            String app_version_name = info.versionName; // 版本名
            // Versions are compared by stripping the dots and parsing an integer. For example, an
            // installed "1.2.3" becomes 123 and a stored "1.3.0" becomes 130, so the dialog shows
            // because 130 > 123.
            int current_version = Integer.parseInt(app_version_name.replace(".", ""));
            String android_version_name = CustomSharedPreferences.getInstance().getStringValue("android_version");
            int server_version = Integer.parseInt(android_version_name.replace(".", ""));
            if (server_version > current_version) {
                new AlertDialog.Builder(this).setMessage(getString(R.string.new_version_download_alert_message,
                        getString(R.string.app_name),
                        CustomSharedPreferences.getInstance().getStringValue("android_version")))
                        .setPositiveButton(R.string.download, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The download button does nothing when no link is stored. A link
                                // containing play.google.com goes to the Play Store path, and any
                                // other link opens in a browser view.
                                if (!TextUtils.isEmpty(CustomSharedPreferences.getInstance().getStringValue("android_version_apk"))) {
                                    if (CustomSharedPreferences.getInstance().getStringValue("android_version_apk").
                                            contains("play.google.com")) {
                                        showMarket();
                                    } else {
                                        openBrowse();
                                    }
                                }
                            }
                        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                }).create().show();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the stored link inside the Play Store by keeping the store's launch intent but
     * pointing it at its URL-handling activity. Without the store app it falls back to openBrowse,
     * and if that activity is missing it fires a plain ACTION_VIEW on the same link.
     */
    public void showMarket() {
        try {
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.android.vending");
            if (launchIntent == null) {
                // Play Store is not installed
                openBrowse();
                return;
            }
            ComponentName comp = new ComponentName("com.android.vending", "com.google.android.finsky.activities.LaunchUrlHandlerActivity");
            launchIntent.setComponent(comp);
            launchIntent.setData(Uri.parse(CustomSharedPreferences.getInstance().getStringValue("android_version_apk")));
            startActivity(launchIntent);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(CustomSharedPreferences.getInstance().getStringValue("android_version_apk"))));
        }
    }

    /**
     * Hands the stored update link to whichever app handles ACTION_VIEW for it.
     */
    public void openBrowse() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(CustomSharedPreferences.getInstance().getStringValue("android_version_apk"));
        intent.setData(content_url);
        startActivity(intent);
    }

    /**
     * Positions 0 to 3 map to the four tabs; any other position leaves newFragment null and
     * changes nothing.
     */
    private void getDefaultFragment(int position) {
        Fragment newFragment = null;
        switch (position) {
            case 0:
                if (null == tab0Fragment) tab0Fragment = Tab0Fragment.newInstance();
                newFragment = tab0Fragment;
                break;
            case 1:
                if (null == tab1Fragment) tab1Fragment = Tab1Fragment.newInstance();
                newFragment = tab1Fragment;
                break;
            case 2:
                if (null == tab2Fragment) tab2Fragment = Tab2Fragment.newInstance();
                newFragment = tab2Fragment;
                break;
            case 3:
                if (null == tab3Fragment) tab3Fragment = Tab3Fragment.newInstance();
                newFragment = tab3Fragment;
                break;
            default:
                break;
        }
        if (null != newFragment) {
            // A fragment is added to content_layout only once; later switches only toggle its
            // visibility.
            if (!newFragment.isAdded()) {
                SummerFragmentUtils.addFragment(getSupportFragmentManager(), newFragment, R.id.content_layout);
            }
            if (null == oldFragment) {
                // first show
                SummerFragmentUtils.showFragment(newFragment);
            } else {
                // hide old fragment show new fragment
                SummerFragmentUtils.hideShowFragment(oldFragment, newFragment);
            }
            // Remembered so that the next switch knows which fragment to hide.
            oldFragment = newFragment;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusAddBook eventBusAddBook) {
    }

    /**
     * Without the exit panel, back goes straight to exitApp with a message string. With the panel,
     * back toggles it, so a second press dismisses the panel rather than exiting.
     */
    @Override
    public void onBackPressed() {
        if (null == exit_view) {
            exitApp(getResources().getString(R.string.login_action_logout_msg));
        } else if (exit_view.getVisibility() == View.GONE) {
            exit_view.setVisibility(View.VISIBLE);
        } else {
            exit_view.setVisibility(View.GONE);
        }
    }

    /**
     * Every tab selection also hides the exit panel when it exists. Returning true lets the
     * navigation view mark the item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.tab0:
                getDefaultFragment(0);
                if (null != exit_view) exit_view.setVisibility(View.GONE);
                break;
            case R.id.tab1:
                getDefaultFragment(1);
                if (null != exit_view) exit_view.setVisibility(View.GONE);
                break;
            case R.id.tab2:
                getDefaultFragment(2);
                if (null != exit_view) exit_view.setVisibility(View.GONE);
                break;
            case R.id.tab3:
                getDefaultFragment(3);
                if (null != exit_view) exit_view.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Selects a tab by performing a click on its nav item view, so the selection runs through
     * onNavigationItemSelected just like a user tap.
     */
    private void bottomItemChecked(int position) {
        switch (position) {
            case 0:
                view = bottomNavigationView.findViewById(R.id.tab0);
                break;
            case 1:
                view = bottomNavigationView.findViewById(R.id.tab1);
                break;
            case 2:
                view = bottomNavigationView.findViewById(R.id.tab2);
                break;
            case 3:
                view = bottomNavigationView.findViewById(R.id.tab3);
                break;
            default:
                break;
        }

        if (null != view) view.performClick();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only page selection is acted on; it keeps the bottom bar in step with the page, while
        // the scroll callbacks are empty.
        bottomItemChecked(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * The stored ad mode picks one network: 1 uses AdMob, 2 uses Smaato, 3 uses MoPub and 5 uses
     * galtalin. Any other value loads nothing. Each interstitial is shown as soon as it finishes
     * loading.
     */
    private void showAd() {
        // Each branch reads the ad mode again. For example, a stored 2 fails the first test and
        // builds the Smaato interstitial.
        if (1 == CustomSharedPreferences.getInstance().getIntValue(Constants.KEY_OF_SHOW_ADS)) {
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getString(R.string.launch_interstitial));
            AdRequest interstitialAdRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(interstitialAdRequest);
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // Only onAdLoaded acts; the other overrides just defer to the base listener.
                    mInterstitialAd.show();
                }
            });
        } else if (2 == CustomSharedPreferences.getInstance().getIntValue(Constants.KEY_OF_SHOW_ADS)) {
            interstitial = new Interstitial(this);
            // The publisher and ad space IDs are fixed in code rather than read from resources.
            interstitial.getAdSettings().setPublisherId(1100026275L);
            interstitial.getAdSettings().setAdspaceId(130276750L);
            interstitial.asyncLoadNewBanner();
            interstitial.setInterstitialAdListener(new InterstitialAdListener() {
                @Override
                public void onReadyToShow() {
                    if (null != interstitial) interstitial.show();
                }

                @Override
                public void onWillShow() {
                }

                @Override
                public void onWillOpenLandingPage() {
                }

                @Override
                public void onWillClose() {
                }

                @Override
                public void onFailedToLoadAd() {
                }
            });
        } else if (3 == CustomSharedPreferences.getInstance().getIntValue(Constants.KEY_OF_SHOW_ADS)) {
            mInterstitial = new MoPubInterstitial(this, "YOUR_MOPUB_AD_UNIT_ID");
            mInterstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
                @Override
                public void onInterstitialLoaded(MoPubInterstitial moPubInterstitial) {
                    // The ad is shown only if the library reports it ready when the loaded
                    // callback fires.
                    if (mInterstitial.isReady()) {
                        mInterstitial.show();
                    }
                }

                @Override
                public void onInterstitialFailed(MoPubInterstitial moPubInterstitial, MoPubErrorCode moPubErrorCode) {
                }

                @Override
                public void onInterstitialShown(MoPubInterstitial moPubInterstitial) {
                }

                @Override
                public void onInterstitialClicked(MoPubInterstitial moPubInterstitial) {
                }

                @Override
                public void onInterstitialDismissed(MoPubInterstitial moPubInterstitial) {
                }
            });

            // The listener is attached before load so that the loaded callback has a receiver.
            mInterstitial.load();
        } else if (5 == CustomSharedPreferences.getInstance().getIntValue(Constants.KEY_OF_SHOW_ADS)) {
            // The Xm interstitial and its settings are reused if already built, so a repeat call
            // only replaces the listener and loads again.
            if (null == mXmInterstitial) mXmInterstitial = new XmInterstitial(this);
            if (null == xmAdSettings) {
                xmAdSettings = new XmAdSettings();
                xmAdSettings.setLanguage(SystemInfoUtils.getSystemLanguage());
            }
            mXmInterstitial.setInterstitialAdListener(new XmInterstitialAdListener() {
                @Override
                public void onInterstitialLoaded(String s) {
                    // The null check lets a callback that arrives after onDestroy cleared the
                    // field skip showing.
                    if (null != mXmInterstitial && mXmInterstitial.isReady()) {
                        mXmInterstitial.show();
                    }
                }

                @Override
                public void onInterstitialFailedToLoad(String s, XmErrorCode xmErrorCode) {
                }

                @Override
                public void onInterstitialShown(String s) {
                }

                @Override
                public void onInterstitialClicked(String s) {
                }

                @Override
                public void onInterstitialDismissed(String s) {
                }

                @Override
                public void onInterstitialLeaveApplication(String s) {
                }

                @Override
                public void onInterstitialExpiring(String s) {
                }
            });

            mXmInterstitial.load(xmAdSettings);
        }
    }

    @Override
    protected void onDestroy() {
        // Ad objects are released before the base teardown runs; only mXmInterstitial is also set
        // to null afterwards.
        if (null != interstitial) {
            interstitial.destroy();
        }

        if (null != mInterstitial) {
            mInterstitial.destroy();
        }

        if (null != mXmInterstitial) {
            mXmInterstitial.destroy();
            mXmInterstitial = null;
        }

        super.onDestroy();
    }

    private void initCoin() {
        // Any stored 0 is replaced by CoinUnit.DEFAULT_COIN_COUNT; a non-zero balance is left as
        // it is.
        if (CustomSharedPreferences.getInstance().getIntValue(Constants.KEY_OF_COIN) == 0) {
            CustomSharedPreferences.getInstance().putIntValue(Constants.KEY_OF_COIN,
                    CoinUnit.DEFAULT_COIN_COUNT);
        }
    }

    private void showCoinNotice() {
        // Shown at most once, because the flag is set before the dialog appears, so dismissing it
        // in any way still counts. Ok leads to earning coins, the neutral button opens the
        // remove-ads screen, and cancel does nothing.
        if (!CustomSharedPreferences.getInstance().getBooleanValue(Constants.KEY_OF_COIN_INS)) {
            CustomSharedPreferences.getInstance().setBooleanValue(Constants.KEY_OF_COIN_INS, true);
            new AlertDialog.Builder(this).setMessage(R.string.get_coin_ins)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(MainActivity.this, GetCoinActivity.class);
                            startActivity(intent);
                        }
                    }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // do nothing
                }
            }).setNeutralButton(R.string.get_coin_buy_vip_button, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Intent intent = new Intent(MainActivity.this, RemoveAdActivity.class);
                    startActivity(intent);
                }
            }).create().show();
        }
    }
}
