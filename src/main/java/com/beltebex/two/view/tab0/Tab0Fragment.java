/*
 * Shows the home tab: two horizontal article strips, one for latest and one for hot articles, and
 * a vertical list of popular comments that loads further pages as the user scrolls. Once the views
 * are bound, onViewCreated builds the adapters and a presenter, then asks the presenter for home
 * data. The presenter answers through resultGetHomeData and resultPopularCommentsList, which post
 * to the UI thread and rewrite the lists behind the adapters. Unless either stored status flag is
 * set, four native ad loaders are started and EntityAd placeholders are spliced into each list.
 * The fields isLoading, isRefresh and page link the first load with later page loads, so scrolling
 * does not start a page load while another is pending.
 */
package com.beltebex.two.view.tab0;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beltebex.two.R;
import com.beltebex.two.base.BaseFragment;
import com.beltebex.two.constants.Constants;
import com.beltebex.two.entity.article.EntityResponseHomeData;
import com.beltebex.two.entity.base.BaseHttpResponseEntity;
import com.beltebex.two.entity.common.CommentEntity;
import com.beltebex.two.entity.common.CommentListEntity;
import com.beltebex.two.entity.common.EntityAd;
import com.beltebex.two.entity.common.FileInfo;
import com.beltebex.two.entity.common.ImageClickEntity;
import com.beltebex.two.utils.CustomSharedPreferences;
import com.beltebex.two.view.article.ArticleActivity;
import com.beltebex.two.view.article_list.ArticleListActivity;
import com.beltebex.two.view.book.BookInfoActivity;
import com.beltebex.two.view.hot_comment_list.HotCommentListActivity;
import com.beltebex.two.view.image.ImageDetailActivity;
import com.beltebex.two.view.login.LoginActivity;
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
import com.google.android.gms.ads.formats.NativeContentAd;

import java.util.ArrayList;
import java.util.List;

/**
 * News List Fragment.
 */
public class Tab0Fragment extends BaseFragment implements NewsTaskContract.ViewInterface, AdapterArticle.ArticleClickListener, AdapterPopularComment.CommentClickListener {

    /**
     * These fields are filled by ButterKnife.bind in onCreateView and can only be used after it
     * runs.
     */
    @BindView(R.id.appbar)
    AppBarLayout appBarLayout;
    @BindView(R.id.custom_toolbar)
    Toolbar customToolbar;
    @BindView(R.id.latest_article_recycler_view)
    RecyclerView latest_article_recycler_view;
    @BindView(R.id.hot_article_recycler_view)
    RecyclerView hot_article_recycler_view;
    @BindView(R.id.comment_recycler_view)
    RecyclerView comment_recycler_view;

    @BindView(R.id.more_new_article)
    TextView newArticle;
    @BindView(R.id.more_hot_article)
    TextView hotArticle;
    @BindView(R.id.more_comment)
    TextView moreComment;

    /**
     * Each adapter is built over one of the three lists below, and every change to a list is
     * followed by a notify call on its adapter.
     */
    private AdapterArticle adapterLatest;
    private AdapterArticle adapterHot;
    private AdapterPopularComment adapterComment;

    /**
     * isRefresh says whether the pending comment response replaces the list (true) or extends it
     * (false). isLoading blocks loadMore until a response clears it.
     */
    private boolean isRefresh = true;
    private boolean isLoading = false;
    /**
     * The lists hold Object because they mix entities with EntityAd placeholders, and the comment
     * list also has a trailing EntityLoadMore footer.
     */
    private ArrayList<Object> latestArticleList = new ArrayList<>();
    private ArrayList<Object> hotArticleList = new ArrayList<>();
    private ArrayList<Object> popularCommentList = new ArrayList<>();
    private NewsTaskContract.PresenterInterface presenterInterface;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Holds the next comment page to request. requestData resets it to 1, and every successful
     * comment batch increments it.
     */
    private int page = 1;
    /**
     * An ad placeholder goes at index 1 and then every 8 positions after that, with the
     * placeholders themselves counted.
     */
    private static final int FIRST_AD = 1;
    public static final int ITEMS_PER_AD = 8;

    private AdLoader topAdLoader;
    private AdLoader newAdLoader;
    private AdLoader hotAdLoader;
    private AdLoader commentAdLoader;
    /**
     * Each loader may retry a failed load up to 5 times in a row. Its counter resets to 0 on
     * success, so a later failure gets 5 fresh retries.
     */
    private final int AD_RETRY_TIMES = 5;
    private int top_retry_times = 0;
    private int new_retry_times = 0;
    private int hot_retry_times = 0;
    private int comment_retry_times = 0;

    public Tab0Fragment() {
        // Required empty public constructor
    }

    /**
     * Creates a new instance of this fragment.
     *
     * @return A new instance of Tab0Fragment.
     */
    public static Tab0Fragment newInstance() {
        return new Tab0Fragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTookBar();
        initView();
        requestData();

        // Ads are requested only when the subscription and in-app status flags are both false. The
        // insertion helpers repeat this check, so when either flag is set neither loaders nor
        // placeholders appear.
        if (!CustomSharedPreferences.getInstance().getBooleanValue(Constants.KEY_OF_SUBSCRIPTION_STATUS)
                && !CustomSharedPreferences.getInstance().getBooleanValue(Constants.KEY_OF_IN_APP_STATUS)) {
            initTopAd();
            initNewAd();
            initHotAd();
            initCommentAd();
        }
    }

    private void initTookBar() {
        customToolbar.setTitle(R.string.home_title);
    }

    private void initView() {
        // The presenter is created here with this fragment as its view; setPresenter can replace
        // it later.
        presenterInterface = new NewsTaskPresenter(this);
        latest_article_recycler_view.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        adapterLatest = new AdapterArticle(latestArticleList, this);
        latest_article_recycler_view.setAdapter(adapterLatest);

        hot_article_recycler_view.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        adapterHot = new AdapterArticle(hotArticleList, this);
        hot_article_recycler_view.setAdapter(adapterHot);

        // The vertical manager is kept in a field because the scroll listener reads positions from
        // it.
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        comment_recycler_view.setLayoutManager(linearLayoutManager);
        adapterComment = new AdapterPopularComment(popularCommentList, this);
        comment_recycler_view.setAdapter(adapterComment);
        /*
		LoadMoreEvent.
		 */
        comment_recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The check runs only when scrolling settles. If the last visible item is among
                // the final 5, another page is requested. For example, with 25 items, stopping
                // with position 20 or later visible calls loadMore, which ignores the call while
                // isLoading is set.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    int lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
                    if (lastVisiblePosition >= linearLayoutManager.getItemCount() - 5) {

                        loadMore();
                    }
                }
            }
        });
    }

    @Override
    public void setPresenter(NewsTaskContract.PresenterInterface presenter) {
        presenterInterface = presenter;
    }

    private void requestData() {
        // Starts a full reload: it marks a refresh so the comment list is replaced, resets paging
        // to 1 and sets isLoading so scrolling cannot start a page load meanwhile. It does not
        // check isLoading itself, and the retry snackbars also call it. The two fixed numbers are
        // passed to the presenter unchanged.
        isLoading = true;
        isRefresh = true;
        page = 1;
        controlProgressDialog();
        presenterInterface.requestHomeData(8, 20);
    }

    private void controlProgressDialog() {
    }

    private void loadMore() {
        // Only one page load runs at a time, because isLoading stays true until
        // resultPopularCommentsList clears it. Setting isRefresh to false makes the response
        // append to the list.
        if (!isLoading) {
            isLoading = true;
            isRefresh = false;
            controlProgressDialog();
            presenterInterface.requestPopularComments(page, 20, 0);
        }
    }

    @Override
    public void resultGetHomeData(final EntityResponseHomeData entityResponseHomeData, final String message, boolean noNetwork) {
        // The body is posted with runOnUiThread so that list edits and adapter notifications
        // happen on the UI thread. When getActivity() is null the response is dropped.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // isLoading is cleared before any branch, so after a failure a scroll or retry
                    // can proceed.
                    isLoading = false;
                    if (entityResponseHomeData == null) {
                        // A null response shows an indefinite snackbar whose action reruns
                        // requestData, which is a full refresh from page 1.
                        Snackbar.make(getActivity().findViewById(R.id.ll_header_layout), R.string.no_network_place_holder_msg_2, Snackbar.LENGTH_INDEFINITE)
                                .setAction(R.string.no_network_place_holder_button, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        requestData();
                                    }
                                }).show();
                    } else if ("success".equals(entityResponseHomeData.getError_code())) {
                        // The latest strip is rebuilt from scratch: clear, copy the new articles,
                        // then splice in ad placeholders, with a notify after each step to keep
                        // the adapter matched to the list.
                        latestArticleList.clear();
                        adapterLatest.notifyDataSetChanged();
                        latestArticleList.addAll(entityResponseHomeData.getLatest());
                        adapterLatest.notifyDataSetChanged();
                        addNativeExpressAdsForNew();
                        adapterLatest.notifyDataSetChanged();

                        // The hot strip is rebuilt the same way as the latest strip.
                        hotArticleList.clear();
                        adapterHot.notifyDataSetChanged();
                        hotArticleList.addAll(entityResponseHomeData.getHot());
                        adapterHot.notifyDataSetChanged();
                        addNativeExpressAdsForHot();
                        adapterHot.notifyDataSetChanged();

                        // A refresh clears the comments. An append first drops the trailing
                        // EntityLoadMore footer so the new batch follows the last comment.
                        if (isRefresh) {
                            popularCommentList.clear();
                            adapterComment.notifyDataSetChanged();
                        } else {
                            if (popularCommentList.size() > 0 && popularCommentList.get(popularCommentList.size() - 1) instanceof EntityLoadMore) {
                                popularCommentList.remove(popularCommentList.size() - 1);
                                adapterComment.notifyDataSetChanged();
                            }
                        }
                        // Ads are placed within the new batch alone. A new footer is then added,
                        // so after each successful load the list ends with one footer.
                        popularCommentList.addAll(addNativeExpressAdsForComment(entityResponseHomeData.getCmt()));
                        popularCommentList.add(new EntityLoadMore());
                        adapterComment.notifyDataSetChanged();
                        // page goes from 1 to 2 here, so the comments in the home response count
                        // as page 1 and the first loadMore asks for page 2.
                        page++;
                    } else {
                        // This is the same retry snackbar as the null case, shown for a response
                        // whose error code is not "success".
                        Snackbar.make(getActivity().findViewById(R.id.ll_header_layout), R.string.no_network_place_holder_msg_2, Snackbar.LENGTH_INDEFINITE)
                                .setAction(R.string.no_network_place_holder_button, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        requestData();
                                    }
                                }).show();
                    }
                }
            });
        }
    }

    @Override
    public void resultPopularCommentsList(final CommentListEntity commentList, final String message, boolean noNetwork) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // On failure (a null response or a non-success code) the list and page are
                    // left unchanged. Only isLoading is reset below, so the next idle scroll near
                    // the end asks for the same page again.
                    if (commentList != null && "success".equals(commentList.getError_code())) {

                        // Uses the same replace-or-append logic as the home result, including
                        // removing the old footer before the new batch is appended.
                        if (isRefresh) {
                            popularCommentList.clear();
                            adapterComment.notifyDataSetChanged();
                        } else {
                            if (popularCommentList.size() > 0 && popularCommentList.get(popularCommentList.size() - 1) instanceof EntityLoadMore) {
                                popularCommentList.remove(popularCommentList.size() - 1);
                                adapterComment.notifyDataSetChanged();
                            }
                        }
                        popularCommentList.addAll(addNativeExpressAdsForComment(commentList.getList()));
                        popularCommentList.add(new EntityLoadMore());
                        adapterComment.notifyDataSetChanged();
                        // Advances only after a batch has been added, so a failed page is
                        // requested again with the same number.
                        page++;

                    }
                    // Reset on success and failure alike, after the list update, so loadMore can
                    // fire again.
                    isLoading = false;
                    controlProgressDialog();
                }
            });
        }
    }

    /**
     * The like and unlike responses are ignored, so the flag and count set in onLikeClickListener
     * stay as they are.
     */
    @Override
    public void resultOfCmtLikeCreate(BaseHttpResponseEntity baseHttpResponseEntity, String message, boolean noNetwork) {

    }

    @Override
    public void resultOfCmtLikeDestroy(BaseHttpResponseEntity baseHttpResponseEntity, String message, boolean noNetwork) {

    }

    /**
     * Builds the header ad loader: app-install format only, with video starting muted. A loaded ad
     * is inflated into a new view and placed in fl_adplaceholder.
     */
    private void initTopAd() {
        VideoOptions videoOptions4 = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();
        NativeAdOptions adOptions4 = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions4)
                .build();

        topAdLoader = new AdLoader.Builder(getActivity(), getString(R.string.home_top_advanced_native))
                .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                        // The retry counter is reset before the attach check, so a load that
                        // succeeds while the fragment is detached still counts as a success.
                        top_retry_times = 0;
                        // When detached there is no activity to find the frame in, so the ad is
                        // discarded.
                        if (getActivity() == null) {
                            return;
                        }
                        FrameLayout frameLayout =
                                (FrameLayout) getActivity().findViewById(R.id.fl_adplaceholder);
                        NativeAppInstallAdView adView = (NativeAppInstallAdView) getActivity()
                                .getLayoutInflater()
                                .inflate(R.layout.admob_advanced_native, null);
                        populateAppInstallAdView(nativeAppInstallAd, adView);
                        // Clearing the frame first makes a new load replace the previous ad view
                        // instead of stacking beside it.
                        frameLayout.removeAllViews();
                        frameLayout.addView(adView);
                    }
                })
                .withNativeAdOptions(adOptions4)
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // A failed load retries at once. Counter values 0 through 4 trigger a
                        // retry, so there are at most 6 attempts in a row before giving up.
                        if (top_retry_times < AD_RETRY_TIMES) {
                            top_retry_times++;
                            loadTopAd();
                        }
                    }
                })
                .build();
        // This is the first load. After it, loads come only from the failure retries above.
        loadTopAd();
    }

    private void loadTopAd() {
        if (topAdLoader != null) {
            topAdLoader.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Fills the inflated view from the ad's assets and registers each sub-view with the
     * NativeAppInstallAdView, so the SDK knows which view shows which asset. setNativeAd is called
     * last, once every asset view has been set.
     */
    private void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd,
                                          NativeAppInstallAdView adView) {
        // Get the video controller for the ad. One will always be provided, even if the ad doesn't
        // have a video asset.
        VideoController vc = nativeAppInstallAd.getVideoController();

        // Create a new VideoLifecycleCallbacks object and pass it to the VideoController. The
        // VideoController will call methods on this object when events occur in the video
        // lifecycle.
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        TextView headlineView = (TextView) adView.findViewById(R.id.appinstall_headline);
        headlineView.setText(nativeAppInstallAd.getHeadline());

        TextView bodyView = (TextView) adView.findViewById(R.id.appinstall_body);
        bodyView.setText(nativeAppInstallAd.getBody());

        Button callToActionView = (Button) adView.findViewById(R.id.appinstall_call_to_action);
        callToActionView.setText(nativeAppInstallAd.getCallToAction());

        ImageView iconView = (ImageView) adView.findViewById(R.id.appinstall_app_icon);
        iconView.setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());

        adView.setHeadlineView(headlineView);
        adView.setBodyView(bodyView);
        adView.setCallToActionView(callToActionView);
        adView.setIconView(iconView);

        MediaView mediaView = (MediaView) adView.findViewById(R.id.appinstall_media);
        ImageView mainImageView = (ImageView) adView.findViewById(R.id.appinstall_image);

        adView.setMediaView(mediaView);
        adView.setImageView(mainImageView);

        // Show the media view when the ad has a video asset, otherwise the main image.
        if (vc.hasVideoContent()) {
            mainImageView.setVisibility(View.GONE);
            mediaView.setVisibility(View.VISIBLE);

        } else {
            mediaView.setVisibility(View.GONE);
            mainImageView.setVisibility(View.VISIBLE);

            // Only the first image is shown. With no images, the image view stays visible but
            // keeps no drawable.
            List<NativeAd.Image> images = nativeAppInstallAd.getImages();
            if (images != null && images.size() > 0) {
                mainImageView.setImageDrawable(images.get(0).getDrawable());
            }
        }

        TextView priceView = (TextView) adView.findViewById(R.id.appinstall_price);
        adView.setPriceView(priceView);
        // Price, rating and store are optional. A null value hides its view with INVISIBLE, which
        // keeps the layout space so the views around it do not shift.
        if (nativeAppInstallAd.getPrice() == null) {
            priceView.setVisibility(View.INVISIBLE);
        } else {
            priceView.setVisibility(View.VISIBLE);
            priceView.setText(nativeAppInstallAd.getPrice());
        }

        RatingBar ratingBar = (RatingBar) adView.findViewById(R.id.appinstall_stars);
        adView.setStarRatingView(ratingBar);
        if (nativeAppInstallAd.getStarRating() == null) {
            ratingBar.setVisibility(View.INVISIBLE);
        } else {
            ratingBar.setVisibility(View.VISIBLE);
            ratingBar.setRating(nativeAppInstallAd.getStarRating().floatValue());
        }

        TextView storeView = (TextView) adView.findViewById(R.id.appinstall_store);
        adView.setStoreView(storeView);
        if (nativeAppInstallAd.getStore() == null) {
            storeView.setVisibility(View.INVISIBLE);
        } else {
            storeView.setVisibility(View.VISIBLE);
            storeView.setText(nativeAppInstallAd.getStore());
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeAppInstallAd);
    }

    /**
     * Loader for the latest strip: content-ad format only, using the same ad unit string resource
     * as the other three loaders. A loaded ad is handed to adapterLatest, followed by a full
     * notify.
     */
    private void initNewAd() {
        newAdLoader = new AdLoader.Builder(getActivity(), getString(R.string.home_top_advanced_native))
                .forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                        new_retry_times = 0;
                        adapterLatest.setNativeContentAd(nativeContentAd);
                        adapterLatest.notifyDataSetChanged();
                    }
                }).withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Retries follow the same capped rule as the header ad, with this strip's
                        // own counter.
                        if (new_retry_times < AD_RETRY_TIMES) {
                            new_retry_times++;
                            loadNewAd();
                        }
                    }
                })
                .build();

        loadNewAd();
    }

    private void loadNewAd() {
        if (newAdLoader != null) {
            newAdLoader.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Works like initNewAd for the hot strip, with its own loader and retry counter.
     */
    private void initHotAd() {
        hotAdLoader = new AdLoader.Builder(getActivity(), getString(R.string.home_top_advanced_native))
                .forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                        hot_retry_times = 0;
                        adapterHot.setNativeContentAd(nativeContentAd);
                        adapterHot.notifyDataSetChanged();
                    }
                }).withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        if (hot_retry_times < AD_RETRY_TIMES) {
                            hot_retry_times++;
                            loadHotAd();
                        }
                    }
                })
                .build();

        loadHotAd();
    }

    private void loadHotAd() {
        if (hotAdLoader != null) {
            hotAdLoader.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * App-install ads for the comment list, with video starting muted. The loaded ad goes to
     * adapterComment together with the current activity.
     */
    private void initCommentAd() {
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        commentAdLoader = new AdLoader.Builder(getActivity(), getString(R.string.home_top_advanced_native))
                .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                        comment_retry_times = 0;
                        adapterComment.setNativeAppInstallAd(getActivity(), nativeAppInstallAd);
                        adapterComment.notifyDataSetChanged();
                    }
                })
                .withNativeAdOptions(adOptions)
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Retries follow the same capped rule, with the comment loader's own
                        // counter.
                        if (comment_retry_times < AD_RETRY_TIMES) {
                            comment_retry_times++;
                            loadCommentAd();
                        }
                    }
                })
                .build();

        loadCommentAd();
    }

    private void loadCommentAd() {
        if (commentAdLoader != null) {
            commentAdLoader.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Add an ad entry to every ITEMS_PER_AD item in the latest article list.
     */
    private void addNativeExpressAdsForNew() {
        // Loop through the items array and place a new ad entry every ITEMS_PER_AD
        // items beginning with FIRST_AD.
        if (!CustomSharedPreferences.getInstance().getBooleanValue(Constants.KEY_OF_SUBSCRIPTION_STATUS)
                && !CustomSharedPreferences.getInstance().getBooleanValue(Constants.KEY_OF_IN_APP_STATUS)) {
            // The loop bound is re-read on each pass because each insert grows the list. For
            // example, with 10 articles an ad goes in at 1 (size 11), then at 9 (size 12), and 17
            // > 12 stops the loop, leaving ads at 1 and 9 with 7 articles between. An empty list
            // gets no ad, and a single article gets one ad after it.
            for (int i = FIRST_AD; i <= latestArticleList.size(); i += ITEMS_PER_AD) {
                EntityAd adObject = new EntityAd();

                latestArticleList.add(i, adObject);
            }
        }
    }

    /**
     * Add an ad entry to every ITEMS_PER_AD item in the hot article list.
     */
    private void addNativeExpressAdsForHot() {
        // Loop through the items array and place a new ad entry every ITEMS_PER_AD
        // items beginning with FIRST_AD.
        if (!CustomSharedPreferences.getInstance().getBooleanValue(Constants.KEY_OF_SUBSCRIPTION_STATUS)
                && !CustomSharedPreferences.getInstance().getBooleanValue(Constants.KEY_OF_IN_APP_STATUS)) {
            // Uses the same placement rule as the latest strip, applied in place to the hot list.
            for (int i = FIRST_AD; i <= hotArticleList.size(); i += ITEMS_PER_AD) {
                EntityAd adObject = new EntityAd();

                hotArticleList.add(i, adObject);
            }
        }
    }

    /**
     * Works on a copy of the batch, so ad positions count from the start of each page rather than
     * the whole comment list. The caller appends the result.
     */
    private ArrayList<Object> addNativeExpressAdsForComment(ArrayList<CommentEntity> list) {
        ArrayList<Object> objectList = new ArrayList<>();
        objectList.addAll(list);
        // Loop through the items array and place a new ad entry every ITEMS_PER_AD
        // items beginning with FIRST_AD.
        if (!CustomSharedPreferences.getInstance().getBooleanValue(Constants.KEY_OF_SUBSCRIPTION_STATUS)
                && !CustomSharedPreferences.getInstance().getBooleanValue(Constants.KEY_OF_IN_APP_STATUS)) {
            // For example, 20 comments get ads at 1 (size 21), 9 (size 22) and 17 (size 23), and
            // then 25 > 23 ends the loop.
            for (int i = FIRST_AD; i <= objectList.size(); i += ITEMS_PER_AD) {
                EntityAd adObject = new EntityAd();

                objectList.add(i, adObject);
            }
        }

        return objectList;
    }

    /*
        click article listener
     */
    @Override
    public void onArticleClickListener(String id) {
        // Opens the article screen with the id under the article_id extra.
        Intent intent = new Intent(getActivity(), ArticleActivity.class);
        intent.putExtra("article_id", id);
        startActivity(intent);
    }

    /*
        click book title listener
     */
    @Override
    public void onBookClickListener(String bookId) {
        // The from extra tells the book screen that it was opened from this tab.
        Intent intent = new Intent(getActivity(), BookInfoActivity.class);
        intent.putExtra("book_id", bookId);
        intent.putExtra("from", "tab0");
        startActivity(intent);
    }

    /*
        click like button listener
     */
    @Override
    public void onLikeClickListener(int position) {
        // Without a stored token the user is sent to log in and nothing changes. Otherwise the
        // like is toggled locally first and the request is sent afterwards.
        if (TextUtils.isEmpty(CustomSharedPreferences.getInstance().getStringValue("key_token"))) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        } else {
            // position must point at a CommentEntity. The list also holds EntityAd and
            // EntityLoadMore entries, which this cast rejects with a ClassCastException.
            CommentEntity commentEntity = (CommentEntity) popularCommentList.get(position);
            // The count is stored as a string, so it is parsed, changed by one and written back.
            // For example, a liked comment with "12" becomes unliked with "11".
            int like_num = Integer.valueOf(commentEntity.getLike_num());
            if (commentEntity.is_liked()) {
                commentEntity.setIs_liked(false);
                like_num = like_num - 1;
                commentEntity.setLike_num(String.valueOf(like_num));
                presenterInterface.getCmtLikeDestroy(commentEntity.getBook_id(), commentEntity.getCmt_id());
            } else {
                commentEntity.setIs_liked(true);
                like_num = like_num + 1;
                commentEntity.setLike_num(String.valueOf(like_num));
                presenterInterface.getCmtLikeCreate(commentEntity.getBook_id(), commentEntity.getCmt_id());
            }
            // Only the changed row is redrawn.
            adapterComment.notifyItemChanged(position);
        }
    }

    /*
        click image listener
     */
    @Override
    public void onImageClickListener(FileInfo fileInfo) {
        //跳转至查看大图页面
        Intent intent = new Intent(getActivity(), ImageDetailActivity.class);
        // The viewer takes a list plus a start index, so the single image is wrapped as a
        // one-element list shown from index 0.
        ArrayList<FileInfo> fileInfoArrayList = new ArrayList<>();
        fileInfoArrayList.add(fileInfo);
        ImageClickEntity imageClickEntity = new ImageClickEntity();
        imageClickEntity.setIndex(0);
        imageClickEntity.setFileInfoArrayList(fileInfoArrayList);
        intent.putExtra("imageInfo", imageClickEntity);
        startActivity(intent);
    }

    @OnClick({R.id.more_new_article, R.id.more_hot_article, R.id.more_comment})
    public void onClick(View view) {
        // Both article links open the same list screen and are told apart by the type extra: 0 for
        // latest, 1 for hot.
        switch (view.getId()) {
            case R.id.more_new_article:
                Intent intent = new Intent(getActivity(), ArticleListActivity.class);
                intent.putExtra("type", 0);
                startActivity(intent);
                break;
            case R.id.more_hot_article:
                Intent intent1 = new Intent(getActivity(), ArticleListActivity.class);
                intent1.putExtra("type", 1);
                startActivity(intent1);
                break;
            case R.id.more_comment:
                Intent intent2 = new Intent(getActivity(), HotCommentListActivity.class);
                startActivity(intent2);
                break;
        }
    }
}
