/*
 * Searches books as the user types and shows either the saved search history or paged results in
 * one RecyclerView. Text changes, pull-to-refresh and scrolling near the end all go through
 * doSearch, which picks the adapter and asks the presenter for a page of 20. The presenter answers
 * through resultOfGetSearch, which replaces or extends the list. searchKeyword, page, isRefresh
 * and noMore are shared by these paths: a new query resets page to 1 with isRefresh true, while
 * scrolling advances page with isRefresh false. EventBus events open a book and save the keyword,
 * rerun a history entry, retry after a network loss, or clear the history.
 */
package com.beltebex.two.view.search;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beltebex.two.R;
import com.beltebex.two.base.BaseActivity;
import com.beltebex.two.base.CustomRecyclerItemDecoration;
import com.beltebex.two.constants.Constants;
import com.beltebex.two.entity.common.BookInfo;
import com.beltebex.two.entity.common.BookListEntity;
import com.beltebex.two.entity.common.EventBusNoNetwork;
import com.beltebex.two.entity.search.EventBusSearchHistoryClick;
import com.beltebex.two.entity.search.EventBusSearchHistoryLongClick;
import com.beltebex.two.entity.search.SearchHistoryEntity;
import com.beltebex.two.utils.CustomSharedPreferences;
import com.beltebex.two.utils.DBUtils;
import com.beltebex.two.utils.ToastUtils;
import com.beltebex.two.view.book.BookInfoActivity;
import com.mopub.nativeads.MoPubNativeAdPositioning;
import com.mopub.nativeads.MoPubRecyclerAdapter;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.ViewBinder;

import io.realm.RealmResults;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, SearchTaskContract.ViewInterface {
    @BindView(R.id.home)
    ImageView home;
    @BindView(R.id.search_edit_text)
    EditText search_edit_text;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.search_list)
    RecyclerView searchList;

    /**
     * Assigned through setPresenter while the SearchTaskPresenter constructor runs in init, so it
     * is set before any doSearch call.
     */
    private SearchTaskContract.PresenterInterface presenterInterface;
    /**
     * Plain copy of the stored history that backs searchHistoryListAdapter; it is edited in place
     * and then notified, never reassigned.
     */
    private ArrayList<SearchHistoryEntity> searchHistory = new ArrayList<>();
    private RealmResults<SearchHistoryEntity> realmResults;
    /**
     * Same instance handed to searchResultListAdapter, so clearing or adding here followed by
     * notifyDataSetChanged is how results reach the screen.
     */
    private ArrayList<BookInfo> list = new ArrayList<>();
    private SearchHistoryListAdapter searchHistoryListAdapter;
    private SearchResultListAdapter searchResultListAdapter;
    /**
     * An empty keyword means history mode: doSearch clears results and shows the history adapter
     * instead of sending a request.
     */
    private String searchKeyword = "";
    private LinearLayoutManager linearLayoutManager;

    /**
     * True when the next response should replace the list (new query, pull-to-refresh), false when
     * it should be appended (scroll paging).
     */
    private boolean isRefresh = false;
    /**
     * One-based page number sent to the server.
     */
    private int page = 1;
    /**
     * Set once a successful page comes back null or empty, which stops scroll paging until a later
     * page has items.
     */
    private boolean noMore = false;

    /**
     * Built on the first long click and reused for later ones.
     */
    private AlertDialog alertDialog;

    /**
     * Present only when ads are shown; it wraps searchResultListAdapter and is destroyed before
     * being replaced and in onDestroy.
     */
    private MoPubRecyclerAdapter mAdAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Views must be bound before init, which uses every bound field.
        ButterKnife.bind(this);
        init();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Subscribers run only while the activity is started, so bus events are not handled once
        // it is stopped.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        if (mAdAdapter != null) {
            mAdAdapter.destroy();
        }
        super.onDestroy();
    }

    private void init() {
        // The presenter's constructor calls setPresenter on this activity, so the instance is
        // reachable only through presenterInterface.
        new SearchTaskPresenter(this);
        search_edit_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke starts a fresh first-page search that replaces the results;
                // clearing the text falls back to history.
                searchKeyword = s.toString();
                isRefresh = true;
                page = 1;
                doSearch();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        swipeRefreshLayout.setOnRefreshListener(this);
        // History is loaded before the adapter is built, so the first screen already lists it.
        getSearchHistory();
        searchHistoryListAdapter = new SearchHistoryListAdapter(this, searchHistory);
        searchResultListAdapter = new SearchResultListAdapter(this, list);
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        searchList.setLayoutManager(linearLayoutManager);
        searchList.addItemDecoration(new CustomRecyclerItemDecoration(this, getResources(), R.color.split_line_color, R.dimen.split_line_size, 1));
        // The screen opens in history mode; doSearch swaps adapters when a keyword appears.
        searchList.setAdapter(searchHistoryListAdapter);
        searchList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Load the next page once scrolling stops near the end of the results
                if (!TextUtils.isEmpty(searchKeyword) && !noMore) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        int lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
                        // getItemCount counts the attached adapter, ads included when the wrapper
                        // is attached. With 20 rows the threshold is 15, so stopping with row 15
                        // visible loads page 2. The refreshing check skips this while a request is
                        // in flight, since doSearch turns the spinner on.
                        if (lastVisiblePosition >= linearLayoutManager.getItemCount() - 5 && !swipeRefreshLayout.isRefreshing()) {
                            isRefresh = false;
                            page = page + 1;
                            doSearch();
                        }
                    }
                }
            }
        });
    }

    /**
     * Copies each stored entry into searchHistory in the order DBUtils returns them; a null or
     * empty result leaves the list empty.
     */
    private void getSearchHistory() {
        realmResults = DBUtils.getInstance().getAllSearchHistory();
        if (realmResults != null && realmResults.size() > 0) {
            for (SearchHistoryEntity searchHistoryEntity : realmResults) {
                searchHistory.add(searchHistoryEntity);
            }
        }
    }

    /**
     * Pull-to-refresh reloads page 1 and replaces the list; with no keyword it only stops the
     * spinner.
     */
    @Override
    public void onRefresh() {
        isRefresh = true;
        page = 1;
        doSearch();
    }

    private void doSearch() {
        if (TextUtils.isEmpty(searchKeyword)) {
            list.clear();
            searchResultListAdapter.notifyDataSetChanged();
            // Resets the adapter only when it is not already the history one, so the history list
            // keeps its scroll position.
            if (!(searchList.getAdapter() instanceof SearchHistoryListAdapter)) {
                searchList.setAdapter(searchHistoryListAdapter);
            }
            swipeRefreshLayout.setRefreshing(false);
        } else {
            // The results adapter is chosen only when leaving history mode; later queries keep
            // whichever result adapter, plain or ad-wrapped, is attached.
            if (!(searchList.getAdapter() instanceof SearchResultListAdapter) && !(searchList.getAdapter() instanceof MoPubRecyclerAdapter)) {
                // Ads wrap the results only when KEY_OF_SHOW_ADS is non-zero and neither the
                // subscription flag nor the in-app flag is set.
                if (CustomSharedPreferences.getInstance().getIntValue(Constants.KEY_OF_SHOW_ADS) != 0 && !CustomSharedPreferences.getInstance().getBooleanValue(Constants.KEY_OF_SUBSCRIPTION_STATUS) && !CustomSharedPreferences.getInstance().getBooleanValue(Constants.KEY_OF_IN_APP_STATUS)) {
                    ViewBinder viewBinder = new ViewBinder.Builder(R.layout.mopub_ad_list_item)
                            .iconImageId(R.id.native_ad_icon_image)
                            .titleId(R.id.native_ad_title)
                            .privacyInformationIconImageId(R.id.native_ad_privacy_information_icon_image)
                            .build();
                    MoPubStaticNativeAdRenderer adRenderer = new MoPubStaticNativeAdRenderer(viewBinder);
                    MoPubNativeAdPositioning.MoPubServerPositioning adPositioning = MoPubNativeAdPositioning.serverPositioning();
                    // The previous wrapper is destroyed before a new one takes its place.
                    if (mAdAdapter != null) {
                        mAdAdapter.destroy();
                    }
                    mAdAdapter = new MoPubRecyclerAdapter(this, searchResultListAdapter, adPositioning);
                    mAdAdapter.registerAdRenderer(adRenderer);
                    mAdAdapter.loadAds("YOUR_MOPUB_AD_UNIT_ID");
                    searchList.setAdapter(mAdAdapter);
                } else {
                    searchList.setAdapter(searchResultListAdapter);
                }
            }
            // Clears both empty-state flags while the first page is loading so the list does not
            // keep showing an earlier no-network or no-data state.
            if (list.size() == 0) {
                searchResultListAdapter.setNoNetwork(false);
                searchResultListAdapter.setNoDate(false);
                searchResultListAdapter.notifyDataSetChanged();
            }
            swipeRefreshLayout.setRefreshing(true);
            presenterInterface.getSearch(searchKeyword, page, 20);
        }
    }

    @Override
    public void resultOfGetSearch(final BookListEntity bookListEntity, final String message, final boolean noNetwork) {
        if (this != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(false);
                    // A failed next page is asked for again on the next scroll.
                    if (!isRefresh && (noNetwork || bookListEntity == null || !"success".equals(bookListEntity.getError_code()))) {
                        // A page 3 that fails drops back to 2, so the next scroll asks for 3
                        // again; refreshes stay at page 1.
                        page--;
                    }
                    // If the text was cleared while the request was out, the response is dropped
                    // and history is shown.
                    if (TextUtils.isEmpty(searchKeyword)) {
                        list.clear();
                        searchResultListAdapter.notifyDataSetChanged();
                        searchList.setAdapter(searchHistoryListAdapter);
                        swipeRefreshLayout.setRefreshing(false);
                    } else {
                        // A lost network and a failed request are shown the same way: no-network
                        // flag plus a toast, with the current list left as it was.
                        if (noNetwork) {
                            searchResultListAdapter.setNoNetwork(true);
                            ToastUtils.getInstance().showLongMessage(message);
                        } else {
                            if (bookListEntity == null) {
                                searchResultListAdapter.setNoNetwork(true);
                                ToastUtils.getInstance().showLongMessage(message);
                            } else {
                                searchResultListAdapter.setNoNetwork(false);
                                if ("success".equals(bookListEntity.getError_code())) {
                                    // A null list and an empty list both count as the end of the
                                    // results.
                                    if (bookListEntity.getList() == null) {
                                        noMore = true;
                                    } else {
                                        if (bookListEntity.getList().size() > 0) {
                                            noMore = false;
                                        } else {
                                            noMore = true;
                                        }
                                    }
                                    if (isRefresh) {
                                        list.clear();
                                    }
                                    if (bookListEntity.getList() != null) {
                                        list.addAll(bookListEntity.getList());
                                    }
                                    // noDate depends on the whole list, so an empty later page
                                    // keeps the rows already loaded and does not show the no-data
                                    // view.
                                    if (list.size() == 0) {
                                        searchResultListAdapter.setNoDate(true);
                                    } else {
                                        searchResultListAdapter.setNoDate(false);
                                    }
                                } else {
                                    // A non-success code only shows the server's message; the list
                                    // and noMore are not changed.
                                    ToastUtils.getInstance().showLongMessage(bookListEntity.getError_msg());
                                }
                            }
                        }
                        // One notify covers every flag and list change made above.
                        searchResultListAdapter.notifyDataSetChanged();
                    }

                }
            });
        }
    }

    @Override
    public void setPresenter(SearchTaskContract.PresenterInterface presenter) {
        presenterInterface = presenter;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BookInfo bookInfo) {
        int key = DBUtils.getInstance().getSearchHistoryId();
        SearchHistoryEntity searchHistoryEntity = new SearchHistoryEntity();
        searchHistoryEntity.setId(key);
        searchHistoryEntity.setHistory(searchKeyword);
        DBUtils.getInstance().saveSearchHistory(searchHistoryEntity);
        searchHistory.add(searchHistoryEntity);
        searchHistoryListAdapter.notifyDataSetChanged();
        Intent intent = new Intent(this, BookInfoActivity.class);
        intent.putExtra("book_id", bookInfo.getId());
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusSearchHistoryClick eventBusSearchHistoryClick) {
        searchKeyword = eventBusSearchHistoryClick.getSearchKeyword();
        // setText fires the TextWatcher, which sets the keyword again and runs a page-1 search.
        search_edit_text.setText(searchKeyword);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusNoNetwork eventBusNoNetwork) {
        // Retries with the current page and isRefresh unchanged.
        doSearch();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusSearchHistoryLongClick eventBusSearchHistoryLongClick) {
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(SearchActivity.this).setMessage(R.string.search_clear_history_alert_message)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // OK empties both the database and the in-memory history; Cancel only
                            // closes the dialog.
                            DBUtils.getInstance().deleteAllSearchHistory();
                            searchHistory.clear();
                            searchHistoryListAdapter.notifyDataSetChanged();
                        }
                    }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).create();
        }
        alertDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.home)
    public void onClick() {
        finish();
    }
}
