/*
 * Shows a paged, pull-to-refresh list of latest or hot articles, chosen by the "type" intent
 * extra, with ad slots for users without a subscription or in-app purchase. loadData sends
 * requests through the presenter. The two result callbacks rebuild or extend dataList on the UI
 * thread and notify the adapter that shares it. isLoading blocks overlapping requests, isRefresh
 * chooses replace or append, isNoMore stops paging, and page advances after each successful page.
 */
package com.beltebex.two.view.article_list;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.beltebex.two.R;
import com.beltebex.two.base.BaseActivity;
import com.beltebex.two.constants.Constants;
import com.beltebex.two.entity.article.EntityArticleForList;
import com.beltebex.two.entity.common.ArticleListEntity;
import com.beltebex.two.entity.common.EntityAd;
import com.beltebex.two.entity.common.EntityLoading;
import com.beltebex.two.entity.common.EntityNoMore;
import com.beltebex.two.entity.common.EntityReload;
import com.beltebex.two.utils.CustomSharedPreferences;
import com.beltebex.two.view.article.ArticleActivity;
import com.beltebex.two.view.tab0.EntityLoadMore;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.util.ArrayList;

public class ArticleListActivity extends BaseActivity implements ArticleListTaskContract.ViewInterface, SwipeRefreshLayout.OnRefreshListener, AdapterArticleList.ArticleClickListener {

    /**
     * Each page gets an ad slot at index FIRST_AD and every ITEMS_PER_AD positions after it; see
     * addNativeExpressAds for a worked example.
     */
    public static final int ITEMS_PER_AD = 8;
    private static final int FIRST_AD = 2;
    private LinearLayoutManager linearLayoutManager;
    private ArticleListTaskContract.PresenterInterface presenterInterface;
    private ArrayList<Object> dataList = new ArrayList<>();
    private SwipeRefreshLayout swipeRefreshLayout;
    private AdapterArticleList adapterArticleList;
    /**
     * True for the first load, refreshes and reloads, so the next successful result replaces
     * dataList. loadMore sets it false so that results are appended instead.
     */
    private boolean isRefresh = true;
    /**
     * Set by loadData and cleared when a result arrives; while it is true, refresh, reload and
     * load-more start no new request.
     */
    private boolean isLoading = false;
    /**
     * Set when a page returns fewer than 20 articles; it stops loadMore until a refresh or reload
     * clears it.
     */
    private boolean isNoMore = false;
    /**
     * 1-based page number for the next request, incremented only after a successful result.
     */
    private int page = 1;
    /**
     * 0 requests the latest list and any other value the hot list; only 1 gets the hot title.
     */
    private int ARTICLE_TYPE;
    private AdLoader adLoader;
    private final int AD_RETRY_TIMES = 5;
    private int retry_times = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_list);
        ARTICLE_TYPE = getIntent().getIntExtra("type", 0);
        // presenterInterface is assigned only in setPresenter, so loadData below relies on the
        // presenter calling setPresenter while it is constructed.
        new ArticleListTaskPresenter(this);
        // initView must run before loadData, which uses swipeRefreshLayout.
        initView();
        loadData();
        // Ads are requested only when neither the subscription flag nor the in-app purchase flag
        // is set.
        if(!CustomSharedPreferences.getInstance().getBooleanValue(Constants.KEY_OF_SUBSCRIPTION_STATUS)&&!CustomSharedPreferences.getInstance().getBooleanValue(Constants.KEY_OF_IN_APP_STATUS)){
            initAd();
        }
    }

    private void initView() {
        Toolbar customToolbar = (Toolbar) findViewById(R.id.custom_toolbar);
        setSupportActionBar(customToolbar);
        if (getSupportActionBar() != null) {
            if (ARTICLE_TYPE == 1) {
                getSupportActionBar().setTitle(R.string.home_hot);
            } else {
                getSupportActionBar().setTitle(R.string.home_new);
            }
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        RecyclerView articleList = (RecyclerView) findViewById(R.id.article_list);
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        articleList.setLayoutManager(linearLayoutManager);
        // A loading placeholder fills the list until the first result arrives; because isRefresh
        // starts true, that result clears it.
        dataList.add(new EntityLoading());
        adapterArticleList = new AdapterArticleList(dataList, this);
        articleList.setAdapter(adapterArticleList);
        articleList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Checked only when scrolling comes to rest. Within five rows of the end a new
                // page is asked for: with 24 rows, resting with position 19 or later visible calls
                // loadMore, which does nothing while loading or after the last page.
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
        isLoading = true;
        // The spinner also shows for load-more requests. Both lists ask for 20 items, the number
        // the result handlers compare against to detect the last page.
        swipeRefreshLayout.setRefreshing(true);
        if (ARTICLE_TYPE == 0) {
            presenterInterface.requestArticleLatest(page, 20);
        } else {
            presenterInterface.requestArticleHot(page, 20, 0);
        }
    }

    private void initAd() {
        // The ad unit id comes from a string resource; the loader is built once and reused by
        // loadAd for every retry.
        adLoader = new AdLoader.Builder(this, getString(R.string.home_top_advanced_native))
                .forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                        // A success resets the retry count and rebinds every row so all ad slots
                        // show the new ad.
                        retry_times = 0;
                        adapterArticleList.setNativeContentAd(nativeContentAd);
                        adapterArticleList.notifyDataSetChanged();
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Each failure retries at once until retry_times reaches AD_RETRY_TIMES:
                        // with 5, that is at most six attempts in a row.
                        if (retry_times < AD_RETRY_TIMES) {
                            retry_times = retry_times + 1;
                            loadAd();
                        }
                    }
                })
                .build();
        loadAd();
    }

    private void loadAd() {
        if (adLoader != null) {
            adLoader.loadAd(new AdRequest.Builder().build());
        }
    }

    @Override
    public void setPresenter(ArticleListTaskContract.PresenterInterface presenter) {
        presenterInterface = presenter;
    }

    @Override
    public void resultArticleLatestList(final ArticleListEntity articleList, String message, boolean hasNetwork) {
        // The list and adapter are changed on the UI thread, as RecyclerView requires.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null result, or an error_code other than "success", replaces the whole list
                // with one retry row, including rows from earlier pages. page is not advanced.
                if (articleList == null) {
                    dataList.clear();
                    adapterArticleList.notifyDataSetChanged();
                    dataList.add(new EntityReload());
                    adapterArticleList.notifyDataSetChanged();
                } else {
                    if ("success".equals(articleList.getError_code())) {
                        // A refresh clears everything, the initial loading row included. An append
                        // only drops the trailing load-more footer before the new rows go in.
                        if (isRefresh) {
                            dataList.clear();
                            adapterArticleList.notifyDataSetChanged();
                        } else {
                            if (dataList.size() > 0 && dataList.get(dataList.size() - 1) instanceof EntityLoadMore) {
                                dataList.remove(dataList.size() - 1);
                                adapterArticleList.notifyDataSetChanged();
                            }
                        }
                        dataList.addAll(addNativeExpressAds(articleList.getEntityArticleList()));
                        // A page shorter than the 20 requested counts as the last one. For
                        // example, 13 articles add an EntityNoMore footer and set isNoMore, while
                        // exactly 20 add an EntityLoadMore footer.
                        if (articleList.getEntityArticleList().size() < 20) {
                            isNoMore = true;
                            dataList.add(new EntityNoMore());
                        } else {
                            dataList.add(new EntityLoadMore());
                        }
                        adapterArticleList.notifyDataSetChanged();
                        page++;
                    } else {
                        dataList.clear();
                        adapterArticleList.notifyDataSetChanged();
                        dataList.add(new EntityReload());
                        adapterArticleList.notifyDataSetChanged();
                    }
                }
                // Reached on every path, so a failure also ends the loading state and stops the
                // spinner.
                isLoading = false;
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void resultArticleHotList(final ArticleListEntity articleList, String message, boolean hasNetwork) {
        // Same steps as resultArticleLatestList, applied to the hot list; a change to one handler
        // usually needs the same change in the other.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (articleList == null) {
                    dataList.clear();
                    adapterArticleList.notifyDataSetChanged();
                    dataList.add(new EntityReload());
                    adapterArticleList.notifyDataSetChanged();
                } else {
                    if ("success".equals(articleList.getError_code())) {
                        if (isRefresh) {
                            dataList.clear();
                            adapterArticleList.notifyDataSetChanged();
                        } else {
                            if (dataList.size() > 0 && dataList.get(dataList.size() - 1) instanceof EntityLoadMore) {
                                dataList.remove(dataList.size() - 1);
                                adapterArticleList.notifyDataSetChanged();
                            }
                        }

                        dataList.addAll(addNativeExpressAds(articleList.getEntityArticleList()));
                        if (articleList.getEntityArticleList().size() < 20) {
                            isNoMore = true;
                            dataList.add(new EntityNoMore());
                        } else {
                            dataList.add(new EntityLoadMore());
                        }
                        adapterArticleList.notifyDataSetChanged();
                        page++;
                    } else {
                        dataList.clear();
                        adapterArticleList.notifyDataSetChanged();
                        dataList.add(new EntityReload());
                        adapterArticleList.notifyDataSetChanged();
                    }
                }
                isLoading = false;
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Copies the articles and, unless the user has a subscription or in-app purchase,
     * inserts ad placeholders at FIRST_AD and every ITEMS_PER_AD positions after it.
     */
    private ArrayList<Object> addNativeExpressAds(ArrayList<EntityArticleForList> articleForLists) {
        final ArrayList<Object> objectList = new ArrayList<>();
        objectList.addAll(articleForLists);

        if (!CustomSharedPreferences.getInstance().getBooleanValue(Constants.KEY_OF_SUBSCRIPTION_STATUS) && !CustomSharedPreferences.getInstance().getBooleanValue(Constants.KEY_OF_IN_APP_STATUS)) {
            // With 20 articles, ads go in at 2, 10 and 18, leaving runs of 2, 7, 7 and 4 articles,
            // since each insert shifts later items. i <= size lets an ad follow the last article,
            // so two articles get one ad at the end and one article gets none. Positions count
            // within this page, not within dataList.
            for (int i = FIRST_AD; i <= objectList.size(); i += ITEMS_PER_AD) {
                objectList.add(i, new EntityAd());
            }
        }
        return objectList;
    }

    @Override
    public void onRefresh() {
        // Ignored while a request runs; the spinner stays on until that request's result turns it
        // off.
        if (!isLoading) {
            page = 1;
            isRefresh = true;
            isNoMore = false;
            loadData();
        }
    }

    private void loadMore() {
        if (!isLoading && !isNoMore) {
            isRefresh = false;
            loadData();
        }
    }

    @Override
    public void onArticleClickListener(String id) {
        Intent intent = new Intent(ArticleListActivity.this, ArticleActivity.class);
        intent.putExtra("article_id", id);
        startActivity(intent);
    }

    @Override
    public void onReloadClickListener() {
        // Same reset as onRefresh; if a request is already running, only the spinner is turned
        // off.
        if (!isLoading) {
            page = 1;
            isRefresh = true;
            isNoMore = false;
            loadData();
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
