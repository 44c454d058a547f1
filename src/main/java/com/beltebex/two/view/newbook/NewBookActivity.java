/*
 * Lists new books by page number, with pull-to-refresh, scroll-triggered next pages and, depending
 * on the server's show_ads value and the user's purchase flags, native ads. The activity creates
 * the presenter, which registers itself through setPresenter, then requests page 1 of 20. Results
 * come back in resultOfGetEliteNewBook, which runs on the UI thread, replaces or extends the
 * shared list, and on the first successful response may wrap the adapter in a MoPub recycler
 * adapter. A book click, delivered over EventBus while the activity is resumed, opens the book
 * details for a result, and the returned following state is written back into the clicked row.
 */
package com.beltebex.two.view.newbook;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beltebex.two.R;
import com.beltebex.two.base.BaseActivity;
import com.beltebex.two.base.CustomRecyclerItemDecoration;
import com.beltebex.two.constants.Constants;
import com.beltebex.two.entity.base.GoogleNativeAdEntity;
import com.beltebex.two.entity.common.BookInfo;
import com.beltebex.two.entity.common.BookListEntity;
import com.beltebex.two.entity.common.EventBusNoNetwork;
import com.beltebex.two.entity.newbook.EventBusNewBookClick;
import com.beltebex.two.utils.CustomSharedPreferences;
import com.beltebex.two.utils.ToastUtils;
import com.beltebex.two.view.book.BookInfoActivity;
import com.mopub.nativeads.MoPubNativeAdPositioning;
import com.mopub.nativeads.MoPubRecyclerAdapter;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.ViewBinder;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewBookActivity extends BaseActivity implements NewBookTaskContract.ViewInterface, SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.custom_toolbar)
    Toolbar customToolbar;
    @BindView(R.id.new_book_list)
    RecyclerView newBookList;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    private NewBookListAdapter adapter;
    private NewBookTaskContract.PresenterInterface presenterInterface;
    private LinearLayoutManager linearLayoutManager;
    /**
     * True when the pending request is page 1 and its result replaces the list; false when its
     * result is appended.
     */
    private boolean isRefresh = true;
    /**
     * Page number of the latest request, starting at 1; raised before a next-page request and
     * lowered again when that request fails.
     */
    private int page = 1;
    /**
     * Mixes BookInfo rows with GoogleNativeAdEntity placeholders, hence the Object type; shared by
     * reference with the adapter and changed in place.
     */
    private ArrayList<Object> list = new ArrayList<>();
    private final int BOOK_CLICK_REQUEST_CODE = 999;
    /**
     * Position in list of the book last opened, or -1 if it was not found; read when the details
     * screen returns.
     */
    private int clickBookIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_book);
        ButterKnife.bind(this);
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered in onResume and unregistered in onPause, so events arrive only while the
        // activity is in the foreground.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        // Non-null only after controlAdapter installed the ad adapter, which is destroyed together
        // with the activity.
        if (mAdAdapter != null) {
            mAdAdapter.destroy();
        }
        super.onDestroy();
    }

    private void init() {
        // The presenter's constructor sets presenterInterface through setPresenter, which
        // firstLoading at the end of init needs.
        new NewBookTaskPresenter(this);
        setSupportActionBar(customToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.new_book_title);
        }
        swipeRefreshLayout.setOnRefreshListener(this);
        adapter = new NewBookListAdapter(this, list);
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        newBookList.setLayoutManager(linearLayoutManager);
        newBookList.addItemDecoration(new CustomRecyclerItemDecoration(this, getResources(), R.color.split_line_color, R.dimen.split_line_size, LinearLayoutManager.VERTICAL));
        newBookList.setAdapter(adapter);
        newBookList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A stop near the end of a list of five rows or more requests the next page, unless
                // a request is pending.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
                    if (!swipeRefreshLayout.isRefreshing() && linearLayoutManager.getItemCount() >= 5
                            && lastVisiblePosition >= linearLayoutManager.getItemCount() - 5) {
                        isRefresh = false;
                        // The page is raised before the request and lowered in
                        // resultOfGetEliteNewBook if the request fails.
                        page++;
                        swipeRefreshLayout.setRefreshing(true);
                        presenterInterface.getEliteNewBook(page, 20);
                    }
                }
            }
        });

        if (list.size() == 0) {
            firstLoading();
        }
    }

    @Override
    public void onRefresh() {
        firstLoading();
    }

    /**
     * Resets to page 1 in replace mode; used on creation, on pull-to-refresh and on the no-network
     * retry event.
     */
    private void firstLoading() {
        isRefresh = true;
        page = 1;
        swipeRefreshLayout.setRefreshing(true);
        presenterInterface.getEliteNewBook(page, 20);
    }

    @Override
    public void setPresenter(NewBookTaskContract.PresenterInterface presenter) {
        this.presenterInterface = presenter;
    }

    @Override
    public void resultOfGetEliteNewBook(final BookListEntity bookListEntity, final String message, final boolean noNetwork) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
                // A failed next page is asked for again on the next scroll.
                if (!isRefresh && (noNetwork || bookListEntity == null || !"success".equals(bookListEntity.getError_code()))) {
                    // With page at 3 after a scroll, a failed load sets it back to 2, so the next
                    // scroll again asks for page 3.
                    page--;
                }
                // Cleared by any reply that has a network, so the no-network state lasts only
                // until the next such reply.
                adapter.setNoNetwork(noNetwork);
                if (noNetwork) {
                    ToastUtils.getInstance().showShortMessage(message);
                } else if (bookListEntity != null) {
                    if ("success".equals(bookListEntity.getError_code())) {
                        // Ad setup runs once per activity, on the first successful response, using
                        // that response's show_ads value.
                        if (!isAdShow) {
                            isAdShow = true;
                            controlAdapter(bookListEntity.getShow_ads());
                        }
                        if (isRefresh) {
                            // Cleared only on success, so a failed refresh keeps the old rows.
                            list.clear();
                        }

                        // A show_ads of 1 adds a GoogleNativeAdEntity placeholder before each
                        // successful page when neither the subscription flag nor the in-app flag
                        // is set; on a refresh it becomes the first row, on a next page it sits
                        // between the old and the new books.
                        if (1 == bookListEntity.getShow_ads() && !CustomSharedPreferences.getInstance().getBooleanValue(Constants.KEY_OF_SUBSCRIPTION_STATUS) && !CustomSharedPreferences.getInstance().getBooleanValue(Constants.KEY_OF_IN_APP_STATUS)) {
                            list.add(new GoogleNativeAdEntity());
                        }

                        list.addAll(bookListEntity.getList());

                    } else {
                        ToastUtils.getInstance().showShortMessage(bookListEntity.getError_msg());
                    }
                } else {
                    ToastUtils.getInstance().showShortMessage(message);
                }

                adapter.notifyDataSetChanged();
            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusNewBookClick bookClick) {
        Intent intent = new Intent(this, BookInfoActivity.class);
        intent.putExtra("book_id", bookClick.getBookInfo().getId());
        // indexOf compares with equals and counts any ad placeholders, so the index is the list
        // position, or -1 when the book is not in the list.
        clickBookIndex = list.indexOf(bookClick.getBookInfo());

        startActivityForResult(intent, BOOK_CLICK_REQUEST_CODE);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusNoNetwork noNetwork) {
        firstLoading();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the details request that carries data updates the row.
        if (RESULT_OK == resultCode && BOOK_CLICK_REQUEST_CODE == requestCode && data != null) {
            if (list.size() != 0 && -1 != clickBookIndex) {
                boolean isFollowing = data.getBooleanExtra("isFollowing", false);
                ((BookInfo) list.get(clickBookIndex)).setIs_following(isFollowing);
                // Rebinds only the changed row instead of the whole list.
                adapter.notifyItemChanged(clickBookIndex);
            }

        }
    }

    private boolean isAdShow = false; // false:did not set,true:already set
    /**
     * Set only by controlAdapter; once set, it is this adapter, not adapter, that is attached to
     * the RecyclerView.
     */
    private MoPubRecyclerAdapter mAdAdapter;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns early when either purchase flag is set or showAds is not 3. Otherwise it builds a
     * MoPub renderer bound to the ad item layout, uses server-side ad positioning, wraps the book
     * adapter and swaps the wrapper into the RecyclerView. A value of 1 thus means a placeholder
     * row, and 3 means MoPub ads.
     */
    private void controlAdapter(int showAds) {
        if (CustomSharedPreferences.getInstance().getBooleanValue(Constants.KEY_OF_SUBSCRIPTION_STATUS) || CustomSharedPreferences.getInstance().getBooleanValue(Constants.KEY_OF_IN_APP_STATUS)) {
            return;
        }
        if (showAds != 3) {
            return;
        }

        ViewBinder viewBinder = new ViewBinder.Builder(R.layout.mopub_ad_list_item)
                .iconImageId(R.id.native_ad_icon_image)
                .titleId(R.id.native_ad_title)
                .privacyInformationIconImageId(R.id.native_ad_privacy_information_icon_image)
                .build();

        final MoPubStaticNativeAdRenderer adRenderer = new MoPubStaticNativeAdRenderer(viewBinder);
        // Ad positions come from the ad unit's server configuration rather than from fixed
        // indices.
        final MoPubNativeAdPositioning.MoPubServerPositioning adPositioning = MoPubNativeAdPositioning.serverPositioning();
        mAdAdapter = new MoPubRecyclerAdapter(NewBookActivity.this, adapter, adPositioning);
        mAdAdapter.registerAdRenderer(adRenderer);
        mAdAdapter.loadAds("YOUR_MOPUB_AD_UNIT_ID");
        newBookList.setAdapter(mAdAdapter);
    }
}
