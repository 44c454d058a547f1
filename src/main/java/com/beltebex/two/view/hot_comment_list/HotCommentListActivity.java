/*
 * Shows a paged list of hot comments in a RecyclerView, with pull-to-refresh and loading of
 * further pages as the user scrolls. onCreate builds a presenter, which hands itself back through
 * setPresenter, and then asks for page 1. Results come back through resultPopularCommentsList,
 * which rebuilds or extends the shared dataList with comments, ad placeholders and a trailing
 * load-more, no-more or reload row. The flags isRefresh, isLoading and isNoMore and the page
 * counter decide whether a response replaces or appends, and whether another request may start.
 * Like taps change the row at once and send a request, and native ads load on their own and are
 * handed to the adapter.
 */
package com.beltebex.two.view.hot_comment_list;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;

import com.beltebex.two.R;
import com.beltebex.two.base.BaseActivity;
import com.beltebex.two.constants.Constants;
import com.beltebex.two.entity.base.BaseHttpResponseEntity;
import com.beltebex.two.entity.common.CommentEntity;
import com.beltebex.two.entity.common.CommentListEntity;
import com.beltebex.two.entity.common.EntityAd;
import com.beltebex.two.entity.common.EntityLoading;
import com.beltebex.two.entity.common.EntityNoMore;
import com.beltebex.two.entity.common.EntityReload;
import com.beltebex.two.entity.common.FileInfo;
import com.beltebex.two.entity.common.ImageClickEntity;
import com.beltebex.two.utils.CustomSharedPreferences;
import com.beltebex.two.view.book.BookInfoActivity;
import com.beltebex.two.view.image.ImageDetailActivity;
import com.beltebex.two.view.login.LoginActivity;
import com.beltebex.two.view.tab0.EntityLoadMore;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;

import java.util.ArrayList;

/**
 * @Description: 热门评论列表界面
 */
@SuppressWarnings("ALL")
public class HotCommentListActivity extends BaseActivity implements HotCommentTaskContract.ViewInterface, SwipeRefreshLayout.OnRefreshListener, AdapterHotComment.CommentClickListener {
    /**
     * Set by setPresenter from the HotCommentTaskPresenter constructor, and null until then.
     */
    private HotCommentTaskContract.PresenterInterface presenterInterface;
    // 数据集合
    private ArrayList<Object> dataList = new ArrayList<>();
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Holds the same dataList object, so changes to the list only show after a notify call.
     */
    private AdapterHotComment adapterHotComment;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Stays null when ads are off, which turns loadCommentAd into a no-op.
     */
    private AdLoader commentAdLoader;
    /**
     * True while the next response should replace the whole list (first load, pull-to-refresh or
     * reload tap), and false when it should append a page.
     */
    private boolean isRefresh = true;
    /**
     * Set when a request is sent and cleared when its result arrives, so scroll, refresh and
     * reload cannot start overlapping loads.
     */
    private boolean isLoading = false;
    /**
     * Set once a page returns fewer than 20 comments, which stops loadMore until a refresh or
     * reload clears it.
     */
    private boolean isNoMore = false;
    /**
     * Next page to request, starting at 1. It only advances after a successful response, so a page
     * that failed is asked for again.
     */
    private int page = 1;
    private static final int FIRST_AD = 2;
    /**
     * Distance in list positions between ad rows within one page, counting the ad row itself.
     */
    public static final int ITEMS_PER_AD = 8;
    /**
     * Number of ad load failures in a row that are retried. comment_retry_times counts them, and a
     * loaded ad resets it.
     */
    private final int AD_RETRY_TIMES = 5;
    private int comment_retry_times = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_comment_list);
        // MVP设置
        new HotCommentTaskPresenter(this);
        // The presenter must exist before loadData, which calls presenterInterface. initView must
        // run first too, because loadData uses swipeRefreshLayout.
        initView();
        loadData();
        // Ads are only set up when neither the subscription flag nor the in-app flag is stored as
        // true.
        if (!CustomSharedPreferences.getInstance().getBooleanValue(Constants.KEY_OF_SUBSCRIPTION_STATUS) && !CustomSharedPreferences.getInstance().getBooleanValue(Constants.KEY_OF_IN_APP_STATUS)) {
            initCommentAd();
        }
    }

    private void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.custom_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.home_popular);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        RecyclerView commentList = (RecyclerView) findViewById(R.id.popular_comment_list);
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        commentList.setLayoutManager(linearLayoutManager);
        // The list starts with a single loading row, and a failed first response replaces exactly
        // that row with a reload row.
        dataList.add(new EntityLoading());
        adapterHotComment = new AdapterHotComment(dataList, this);
        commentList.setAdapter(adapterHotComment);

        commentList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Checked only when scrolling settles. If the last visible row is within the final
                // five items, for example position 17 or more out of 22, the next page is
                // requested.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
                    if (lastVisiblePosition >= linearLayoutManager.getItemCount() - 5) {
                        loadMore();
                    }
                }
            }
        });
    }

    private void loadData() {
        // Marks the request as in flight before sending it. Each page asks for 20 comments with
        // order_type 0, and that 20 matches the page-size check in resultPopularCommentsList.
        isLoading = true;
        presenterInterface.requestPopularComments(page, 20, 0);
        swipeRefreshLayout.setRefreshing(true);
    }

    private void loadMore() {
        // Does nothing while a request is pending or after the last page. Otherwise it switches to
        // append mode.
        if (!isLoading && !isNoMore) {
            isRefresh = false;
            loadData();
        }
    }

    @Override
    public void setPresenter(HotCommentTaskContract.PresenterInterface presenter) {
        presenterInterface = presenter;
    }

    @Override
    public void resultPopularCommentsList(final CommentListEntity commentList, String message, boolean isNoNetwork) {
        // Runs on the UI thread, because dataList and the adapter change here and a RecyclerView
        // adapter has to be notified on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null entity (failure or no network) or any other error_code leaves the page
                // unchanged, and the list too unless it holds only the loading row.
                if (commentList != null && "success".equals(commentList.getError_code())) {
                    // Refresh mode drops everything, including the loading, reload or footer row,
                    // before the new page goes in.
                    if (isRefresh) {
                        dataList.clear();
                        adapterHotComment.notifyDataSetChanged();
                    } else {
                        // 移除载入更多
                        if (dataList.size() > 0 && (dataList.get(dataList.size() - 1) instanceof EntityLoadMore || dataList.get(dataList.size() - 1) instanceof EntityReload)) {
                            // Only the trailing load-more or reload footer is removed, so the new
                            // comments follow the previous page directly.
                            dataList.remove(dataList.size() - 1);
                            adapterHotComment.notifyDataSetChanged();
                        }
                    }
                    // Ad placeholders are inserted per page, so their positions count from the
                    // start of each page, not from the start of the whole list.
                    dataList.addAll(addNativeExpressAdsForComment(commentList.getList()));
                    // A short page, for example 13 comments, counts as the last one. A full page
                    // of 20 assumes more may follow, so if the next request returns nothing it
                    // ends with a no-more row.
                    if (commentList.getList().size() < 20) {
                        // 添加没有更多
                        isNoMore = true;
                        dataList.add(new EntityNoMore());
                    } else {
                        // 添加载入更多
                        dataList.add(new EntityLoadMore());
                    }
                    adapterHotComment.notifyDataSetChanged();
                    // Advances only here, after the page is in the list.
                    page++;
                } else if (dataList.size() == 1 && dataList.get(0) instanceof EntityLoading) {
                    // A failed first page swaps the loading row for the reload row.
                    dataList.set(0, new EntityReload());
                    adapterHotComment.notifyDataSetChanged();
                }
                // Cleared on every outcome, so a later scroll, refresh or reload can try again.
                isLoading = false;
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void resultOfCmtLikeCreate(BaseHttpResponseEntity baseHttpResponseEntity, String message, boolean isNoNetwork) {
        // to do nothing
    }

    @Override
    public void resultOfCmtLikeDestroy(BaseHttpResponseEntity baseHttpResponseEntity, String message, boolean isNoNetwork) {
        // to do nothing
    }


    @Override
    public void onRefresh() {
        // Ignored while a load is pending. Otherwise it restarts from page 1 and also asks for a
        // fresh ad.
        if (!isLoading) {
            page = 1;
            isRefresh = true;
            isNoMore = false;
            loadData();
            // Reset before loadCommentAd, so a new round of ad failures gets the full five
            // retries.
            comment_retry_times = 0;
            loadCommentAd();
        }
    }

    @Override
    public void onBookClickListener(String bookId) {
        Intent bookInfoIntent = new Intent(this, BookInfoActivity.class);
        bookInfoIntent.putExtra("book_id", bookId);
        startActivity(bookInfoIntent);
    }

    @Override
    public void onLikeClickListener(int position) {
        // Without a stored token the user is sent to the login screen and the row does not change.
        if (TextUtils.isEmpty(
                CustomSharedPreferences.getInstance().getStringValue("key_token"))) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else {
            // Expects position to point at a CommentEntity in dataList and like_num to be a
            // numeric string. The row flips and redraws at once, for example 4 liked becomes 3 not
            // liked, before the server request finishes.
            CommentEntity commentEntity = (CommentEntity) dataList.get(position);
            int like_num = Integer.valueOf(commentEntity.getLike_num());
            if (commentEntity.is_liked()) {
                commentEntity.setIs_liked(false);
                like_num--;
                commentEntity.setLike_num(String.valueOf(like_num));
                presenterInterface.getCmtLikeDestroy(commentEntity.getBook_id(), commentEntity.getCmt_id());
            } else {
                commentEntity.setIs_liked(true);
                like_num++;
                commentEntity.setLike_num(String.valueOf(like_num));
                presenterInterface.getCmtLikeCreate(commentEntity.getBook_id(), commentEntity.getCmt_id());
            }
            adapterHotComment.notifyItemChanged(position);
        }
    }

    @Override
    public void onImageClickListener(FileInfo fileInfo) {
        // Wraps the single tapped image in a one-item list and opens it at index 0.
        Intent intent = new Intent(this, ImageDetailActivity.class);
        ArrayList<FileInfo> fileInfoArrayList = new ArrayList<>();
        fileInfoArrayList.add(fileInfo);
        ImageClickEntity imageClickEntity = new ImageClickEntity();
        imageClickEntity.setIndex(0);
        imageClickEntity.setFileInfoArrayList(fileInfoArrayList);
        intent.putExtra("imageInfo", imageClickEntity);
        startActivity(intent);
    }

    @Override
    public void onReloadClickListener() {
        // Does the same reset as pull-to-refresh, for the reload row shown after a failed first
        // load.
        if (!isLoading) {
            page = 1;
            isRefresh = true;
            isNoMore = false;
            loadData();
            comment_retry_times = 0;
            loadCommentAd();
        }
    }

    private void initCommentAd() {
        // Builds an app-install native ad loader whose video starts muted, then starts the first
        // load right away.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        commentAdLoader = new AdLoader.Builder(this, getString(R.string.home_top_advanced_native))
                .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                        // A successful load resets the failure count and hands the ad to the
                        // adapter.
                        comment_retry_times = 0;
                        adapterHotComment.setNativeAppInstallAd(HotCommentListActivity.this, ad);
                    }
                }).withNativeAdOptions(adOptions).withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Retries straight away up to AD_RETRY_TIMES times in a row, then stops
                        // until a refresh or reload resets the counter.
                        if (comment_retry_times < AD_RETRY_TIMES) {
                            comment_retry_times++;
                            loadCommentAd();
                        }
                    }
                }).build();
        loadCommentAd();
    }

    private void loadCommentAd() {
        // Covers the case where initCommentAd never ran because ads are off.
        if (commentAdLoader != null) {
            commentAdLoader.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Returns a new list, and the local dataList hides the field here. With ads on, an EntityAd
     * goes in at position 2 and then every 8 positions, as long as the index does not pass the
     * growing size. For example, 20 comments get ads at 2, 10 and 18, making 23 items; 2 comments
     * get one ad at the end; an empty page gets none.
     */
    private ArrayList<Object> addNativeExpressAdsForComment(ArrayList<CommentEntity> commentEntities) {
        ArrayList<Object> dataList = new ArrayList<>();
        dataList.addAll(commentEntities);
        if (!CustomSharedPreferences.getInstance().getBooleanValue(Constants.KEY_OF_SUBSCRIPTION_STATUS) && !CustomSharedPreferences.getInstance().getBooleanValue(Constants.KEY_OF_IN_APP_STATUS)) {
            for (int i = FIRST_AD; i <= dataList.size(); i += ITEMS_PER_AD) {
                dataList.add(i, new EntityAd());
            }
        }
        return dataList;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // android.R.id.home is the toolbar up arrow that initView turns on.
            case android.R.id.home:
                finish();
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
