/*
 * Shows one article, identified by an id from the launching intent, as a vertical list. The
 * activity owns dataList and mutates it while AdapterArticle renders it. onCreate logs an
 * analytics event, sets up the list with a single loading marker and requests the article;
 * initData uses presenterInterface, which is assigned only in setPresenter, so the presenter must
 * have called setPresenter by then. A successful article response rebuilds the list as an optional
 * top ad plus the article, then asks for five more articles, which are appended with a banner.
 * Presenter callbacks are posted with runOnUiThread, and each returns early once onDestroy has
 * nulled the list.
 */
package com.beltebex.two.view.article;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.beltebex.two.R;
import com.beltebex.two.base.BaseActivity;
import com.beltebex.two.constants.Constants;
import com.beltebex.two.entity.article.EntityArticleInfo;
import com.beltebex.two.entity.article.EntityBanner;
import com.beltebex.two.entity.article.EntityResponseArticleInfo;
import com.beltebex.two.entity.common.ArticleListEntity;
import com.beltebex.two.entity.common.EntityLoading;
import com.beltebex.two.entity.common.EntityReload;
import com.beltebex.two.utils.CustomSharedPreferences;
import com.beltebex.two.utils.ShareUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

public class ArticleActivity extends BaseActivity implements ArticleTaskContract.ViewInterface, AdapterArticle.ArticleInfoClickListener, SwipeRefreshLayout.OnRefreshListener {

    private FirebaseAnalytics mFirebaseAnalytics;
    private ArticleTaskContract.PresenterInterface presenterInterface;

    private String articleId;
    private String shareUrl;

    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Shared with the adapter by reference. It is set to null in onDestroy, which is why every
     * callback checks for null first.
     */
    private ArrayList<Object> dataList = new ArrayList<>();
    private AdapterArticle adapterArticle;

    /**
     * Built once in initTopAd and reused for retries. It stays null when ads are off, and then
     * loadTopAd does nothing.
     */
    private AdLoader topAdLoader;
    /**
     * The last loaded top ad view. It is kept so a later article response can put it back at the
     * head of the list and so onDestroy can destroy it.
     */
    private NativeAppInstallAdView adView;
    /**
     * Cap on consecutive failed loads; top_retry_times resets to 0 after any success. With a cap
     * of 5, one first attempt plus at most 5 retries are made before giving up.
     */
    private final int AD_RETRY_TIMES = 5;
    private int top_retry_times = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        params.putString("page", "Article");
        mFirebaseAnalytics.logEvent("Article", params);

        // May be null if the intent carries no id; it is passed to the presenter unchanged.
        articleId = getIntent().getStringExtra("article_id");
        // The presenter instance is not stored here; the reference used later is the one delivered
        // to setPresenter.
        new ArticleTaskPresenter(this);
        initView();
        initData();
        // The top ad is requested only when both purchase flags are false. The same check gates
        // the banner in resultArticleLatestList.
        if (!CustomSharedPreferences.getInstance().getBooleanValue(Constants.KEY_OF_SUBSCRIPTION_STATUS) && !CustomSharedPreferences.getInstance().getBooleanValue(Constants.KEY_OF_IN_APP_STATUS)) {
            initTopAd();
        }
    }

    private void initView() {
        Toolbar customToolbar = (Toolbar) findViewById(R.id.custom_toolbar);
        setSupportActionBar(customToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.article_title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);

        RecyclerView articleList = (RecyclerView) findViewById(R.id.recycler_view);
        articleList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The list starts with a single loading marker. The response handlers test for exactly
        // this one-element state before they show the reload row.
        dataList.add(new EntityLoading());
        adapterArticle = new AdapterArticle(dataList, this);
        articleList.setAdapter(adapterArticle);
    }

    private void initData() {
        // The spinner stays on until responseArticleInfo clears it. This method is also reached
        // from pull-to-refresh and from the reload button.
        swipeRefreshLayout.setRefreshing(true);
        presenterInterface.requestArticleInfo(articleId);
    }

    private void initTopAd() {
        // Video ads start muted.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        topAdLoader = new AdLoader.Builder(this, getString(R.string.home_top_advanced_native)).forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                // The ad may arrive after onDestroy has nulled the list.
                if (dataList == null) return;
                top_retry_times = 0;
                adView = (NativeAppInstallAdView) getLayoutInflater().inflate(R.layout.admob_advanced_native, null);
                populateAppInstallAdView(nativeAppInstallAd, adView);
                // The ad goes first only when the list is empty or already starts with the
                // article. Otherwise the view is only kept in adView and added by
                // responseArticleInfo when the article arrives. For example, [article, banner,
                // ...] becomes [ad, article, banner, ...], while [EntityLoading] stays as it is.
                if (dataList.size() == 0) {
                    dataList.add(adView);
                    adapterArticle.notifyDataSetChanged();
                } else if (dataList.get(0) instanceof EntityArticleInfo) {
                    dataList.add(0, adView);
                    adapterArticle.notifyDataSetChanged();
                }
            }
        }).withNativeAdOptions(adOptions).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Each failure triggers an immediate reload until top_retry_times reaches
                // AD_RETRY_TIMES.
                if (top_retry_times < AD_RETRY_TIMES) {
                    top_retry_times++;
                    loadTopAd();
                }
            }
        }).build();

        loadTopAd();
    }

    private void loadTopAd() {
        // Does nothing until initTopAd has built the loader.
        if (topAdLoader != null) {
            topAdLoader.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Binds the ad's text, icon, media and optional fields into the inflated layout and registers
     * each view with the NativeAppInstallAdView. setNativeAd is called last, after every asset
     * view has been registered.
     */
    private void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView) {

        VideoController vc = nativeAppInstallAd.getVideoController();

        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });


        TextView headline = (TextView) adView.findViewById(R.id.appinstall_headline);
        headline.setText(nativeAppInstallAd.getHeadline());

        TextView body = (TextView) adView.findViewById(R.id.appinstall_body);
        body.setText(nativeAppInstallAd.getBody());

        Button action = (Button) adView.findViewById(R.id.appinstall_call_to_action);
        action.setText(nativeAppInstallAd.getCallToAction());

        ImageView icon = (ImageView) adView.findViewById(R.id.appinstall_app_icon);
        icon.setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());

        adView.setHeadlineView(headline);
        adView.setBodyView(body);
        adView.setCallToActionView(action);
        adView.setIconView(icon);

        MediaView mediaView = (MediaView) adView.findViewById(R.id.appinstall_media);
        ImageView mainImageView = (ImageView) adView.findViewById(R.id.appinstall_image);

        adView.setMediaView(mediaView);
        adView.setImageView(mainImageView);

        // Exactly one of the media view and the main image is left visible: video ads use the
        // MediaView, and other ads show their first image if there is one.
        if (vc.hasVideoContent()) {
            mainImageView.setVisibility(View.GONE);
            mediaView.setVisibility(View.VISIBLE);
        } else {
            mediaView.setVisibility(View.GONE);
            mainImageView.setVisibility(View.VISIBLE);

            List<NativeAd.Image> images = nativeAppInstallAd.getImages();
            if (images != null && images.size() > 0) {
                mainImageView.setImageDrawable(images.get(0).getDrawable());
            }
        }

        TextView price = (TextView) adView.findViewById(R.id.appinstall_price);
        adView.setPriceView(price);
        // Price, rating and store are optional assets. Missing ones are hidden with INVISIBLE, so
        // the layout keeps their space.
        if (nativeAppInstallAd.getPrice() == null) {
            price.setVisibility(View.INVISIBLE);
        } else {
            price.setVisibility(View.VISIBLE);
            price.setText(nativeAppInstallAd.getPrice());
        }

        RatingBar stars = (RatingBar) adView.findViewById(R.id.appinstall_stars);
        adView.setStarRatingView(stars);
        if (nativeAppInstallAd.getStarRating() == null) {
            stars.setVisibility(View.INVISIBLE);
        } else {
            stars.setVisibility(View.VISIBLE);
            stars.setRating(nativeAppInstallAd.getStarRating().floatValue());
        }

        TextView store = (TextView) adView.findViewById(R.id.appinstall_store);
        adView.setStoreView(store);
        if (nativeAppInstallAd.getStore() == null) {
            store.setVisibility(View.INVISIBLE);
        } else {
            store.setVisibility(View.VISIBLE);
            store.setText(nativeAppInstallAd.getStore());
        }

        adView.setNativeAd(nativeAppInstallAd);
    }

    @Override
    public void setPresenter(ArticleTaskContract.PresenterInterface presenter) {
        // Called by the presenter to hand itself over; it must run before initData.
        presenterInterface = presenter;
    }

    @Override
    public void responseArticleInfo(final EntityResponseArticleInfo entityResponseArticleInfo, String msg, boolean noNetwork) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dataList == null) return;
                // A null response is handled like a failed one.
                if (entityResponseArticleInfo == null) {
                    // The reload row replaces the list only while the list still holds just the
                    // loading marker. If an article is already shown, as on a failed
                    // pull-to-refresh, the existing content stays.
                    if (dataList.size() == 1 && (dataList.get(0) instanceof EntityLoading)) {
                        dataList.clear();
                        adapterArticle.notifyDataSetChanged();
                        dataList.add(new EntityReload());
                        adapterArticle.notifyDataSetChanged();
                    }
                } else {
                    // On success the list is rebuilt from scratch: the cached top ad if one has
                    // loaded, then the article. shareUrl comes from the same info object, so it
                    // stays null until this branch runs.
                    if ("success".equals(entityResponseArticleInfo.getError_code())) {
                        dataList.clear();
                        adapterArticle.notifyDataSetChanged();
                        if (adView != null) {
                            dataList.add(adView);
                        }
                        shareUrl = entityResponseArticleInfo.getInfo().getUrl();
                        dataList.add(entityResponseArticleInfo.getInfo());
                        adapterArticle.notifyDataSetChanged();

                        // Related articles are requested only after a successful article load,
                        // five at a time. resultArticleLatestList appends them after the article.
                        presenterInterface.requestMoreArticle(5);
                    } else {
                        if (dataList.size() == 1 && (dataList.get(0) instanceof EntityLoading)) {
                            dataList.clear();
                            adapterArticle.notifyDataSetChanged();
                            dataList.add(new EntityReload());
                            adapterArticle.notifyDataSetChanged();
                        }
                    }
                }
                // Runs on both success and failure, ending the refresh spinner.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void resultArticleLatestList(final ArticleListEntity articleList, String msg, boolean noNetwork) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dataList == null) return;
                if (articleList != null) {
                    if ("success".equals(articleList.getError_code())) {
                        // The banner row goes just before the related cards, and only when neither
                        // purchase flag is set. For example, [ad, article] becomes [ad, article,
                        // banner, card1 ... card5].
                        if (!CustomSharedPreferences.getInstance().getBooleanValue(Constants.KEY_OF_SUBSCRIPTION_STATUS) && !CustomSharedPreferences.getInstance().getBooleanValue(Constants.KEY_OF_IN_APP_STATUS)) {
                            dataList.add(new EntityBanner());
                        }
                        // A null list or a non-success code leaves the list unchanged.
                        dataList.addAll(articleList.getEntityArticleList());
                        adapterArticle.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_article, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow closes this screen.
            case android.R.id.home:
                finish();
                break;
            case R.id.share:
                // The share title and intro come from stored preferences. The link is the url from
                // the last successful article response and is null before one arrives.
                ShareUtils.getInstance().shareMsg(ArticleActivity.this,
                        CustomSharedPreferences.getInstance().getStringValue("app_share_title"),
                        CustomSharedPreferences.getInstance().getStringValue("app_share_intro"),
                        shareUrl);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh requests the article again without resetting the list, so the current
        // content stays until the response replaces it.
        initData();
    }

    @Override
    public void onArticleClickListener(String articleId) {
        // Opens a new instance of this screen for the chosen related article, stacked on top of
        // the current one.
        Intent intent = new Intent(ArticleActivity.this, ArticleActivity.class);
        intent.putExtra("article_id", articleId);
        startActivity(intent);
    }

    @Override
    public void onReloadClickListener() {
        // Swaps the reload row back to a single loading marker, so the failure check in
        // responseArticleInfo can match it again.
        dataList.clear();
        adapterArticle.notifyDataSetChanged();
        dataList.add(new EntityLoading());
        adapterArticle.notifyDataSetChanged();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Releases the native ad's resources before the list is dropped.
        if (adView != null) {
            adView.destroy();
        }
        // Nulling the list makes late presenter and ad callbacks return without touching views.
        dataList.clear();
        dataList = null;
        super.onDestroy();
    }
}
