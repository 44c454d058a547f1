/*
 * Shows the newest books as a vertical list that loads pages of 20 through the presenter, reloads
 * on pull-down, and appends the next page when scrolling stops near the end. The fields page,
 * isRefresh, isLoading and hasMore hold the loading state: firstLoading and the scroll listener
 * set them before a request, and resultOfGetNewest reads and updates them when the answer comes
 * back on the UI thread. Books and ad placeholders share one list with the adapter, so the result
 * handler changes that list and then notifies. Book clicks arrive through EventBus while the
 * fragment is resumed and open the detail screen, whose returned follow state is written back into
 * the clicked row.
 */
package com.beltebex.two.view.tab2.newest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beltebex.two.R;
import com.beltebex.two.base.BaseFragment;
import com.beltebex.two.base.CustomRecyclerItemDecoration;
import com.beltebex.two.constants.Constants;
import com.beltebex.two.entity.base.GoogleNativeAdEntity;
import com.beltebex.two.entity.common.BookInfo;
import com.beltebex.two.entity.common.BookListEntity;
import com.beltebex.two.entity.common.EventBusNoNetwork;
import com.beltebex.two.entity.newest.EventBusNewestBookClick;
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

public class NewestFragment extends BaseFragment implements NewestTaskContract.ViewInterface, SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.newest_book_list)
    RecyclerView newestBookList;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Set by newInstance and cleared in onDestroy.
     */
    private static NewestFragment newestFragment;
    private NewestTaskContract.PresenterInterface presenterInterface;
    /**
     * True while the pending request is a reload from page 1, so its result replaces the list;
     * false for a scroll load, whose result is appended and advances page.
     */
    private boolean isRefresh = true;
    /**
     * Last page applied to the list; it starts at 1 and rises by one after each successful
     * appended page.
     */
    private int page = 1;
    /**
     * Blocks further scroll loads until a result arrives, whether it succeeds or fails.
     */
    private boolean isLoading = false;
    /**
     * Turns false once a page brings fewer than 20 books, which stops scroll loading until the
     * next reload computes it again.
     */
    private boolean hasMore = true;
    private BookInfo clickBook;
    private NewestBookListAdapter adapter;
    /**
     * The adapter holds this same list; it mixes BookInfo rows with GoogleNativeAdEntity
     * placeholders, so code that reads it must check or cast the element type.
     */
    private ArrayList<Object> list = new ArrayList<>();
    private LinearLayoutManager linearLayoutManager;
    private MoPubRecyclerAdapter mAdAdapter;
    private final int BOOK_CLICK_REQUEST_CODE = 999;
    /**
     * Position of the clicked book in list, or -1 when no equal element is found.
     */
    private int clickBookIndex = -1;
    /**
     * Set on the first successful response, so controlAdapter runs at most once for each fragment
     * instance.
     */
    private boolean isAdShow = false;

    public static NewestFragment newInstance() {
        newestFragment = new NewestFragment();
        return newestFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Click and no-network events are received only between onResume and onPause; pairing
        // register here with unregister in onPause keeps the subscription balanced.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        // The MoPub wrapper exists only when controlAdapter chose to build it, hence the null
        // check.
        if(mAdAdapter != null) {
            mAdAdapter.destroy();
        }
        newestFragment = null;
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_newest, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    private void init() {
        // The presenter's constructor calls setPresenter, so presenterInterface is set before
        // firstLoading below uses it, and that field keeps the presenter alive.
        new NewestTaskPresenter(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The adapter keeps this same list object, so later changes to it appear after a notify
        // call.
        adapter = new NewestBookListAdapter(getActivity(), list);

        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        newestBookList.setLayoutManager(linearLayoutManager);
        newestBookList.addItemDecoration(new CustomRecyclerItemDecoration(getActivity(), getResources(),
                R.color.split_line_color, R.dimen.split_line_size, LinearLayoutManager.VERTICAL));
        newestBookList.setAdapter(adapter);
        newestBookList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
                    // Example: with 40 rows, stopping with the last visible position at 35 or more
                    // starts a load, since 35 >= 40 - 5.
                    if (!isLoading && hasMore && lastVisiblePosition >= linearLayoutManager.getItemCount() - 5) { // -5: 已经滑到距离最后5个item了
                        isRefresh = false;
                        isLoading = true;
                        // The next page is requested, and the counter is raised only once it loads,
                        // so the first scroll load asks for page 2.
                        swipeRefreshLayout.setRefreshing(true);
                        presenterInterface.getNewest(page + 1, 20);
                    }
                }
            }
        });
        // The list field outlives the view, so a recreated view with data already loaded skips the
        // initial request.
        if (list.size() == 0) {
            firstLoading();
        }
    }

    @Override
    public void resultOfGetNewest(final BookListEntity bookListEntity, final String message, final boolean noNetwork) {
        if (getActivity() != null) {
            // The thread of the HTTP callback is not assumed; views and the list are touched only
            // inside this runnable.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(false);
                    // Cleared before any branch, so after a failed scroll load, scrolling again
                    // can retry it.
                    isLoading = false;
                    // The presenter sets noNetwork for both failures and a missing network, so the
                    // adapter gets true for any failed request and false for any answer.
                    adapter.setNoNetwork(noNetwork);
                    if (noNetwork) {
                        ToastUtils.getInstance().showShortMessage(message);
                    } else if (bookListEntity != null) {
                        // Any other error_code leaves the list untouched and shows the server's
                        // error_msg.
                        if ("success".equals(bookListEntity.getError_code())) {
                            if (!isAdShow) { // 广告只控制一次即可
                                isAdShow = true;
                                controlAdapter(bookListEntity.getShow_ads());
                            }
                            // Example: after page 1, a scroll asks for page 2; on success
                            // isRefresh is false, so page becomes 2 and the books are appended.
                            if (isRefresh) {
                                list.clear();
                            } else {
                                page++;
                            }
                            // A full page of 20 allows another scroll load; a page of 13 books,
                            // for example, marks the end.
                            hasMore = bookListEntity.getList().size() >= 20;
                            // With show_ads 1 and a user who has neither a subscription nor an
                            // in-app purchase, one ad placeholder goes before each page's books,
                            // so every appended page adds its own.
                            if (1 == bookListEntity.getShow_ads() && !CustomSharedPreferences.getInstance().getBooleanValue(Constants.KEY_OF_SUBSCRIPTION_STATUS)
                                    && !CustomSharedPreferences.getInstance().getBooleanValue(Constants.KEY_OF_IN_APP_STATUS)) {
                                list.add(new GoogleNativeAdEntity());
                            }
                            list.addAll(bookListEntity.getList());
                        } else {
                            ToastUtils.getInstance().showShortMessage(bookListEntity.getError_msg());
                        }
                    } else {
                        ToastUtils.getInstance().showShortMessage(message);
                    }
                    // Runs for every outcome, so the adapter also redraws its no-network state.
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Wraps the book adapter in a MoPub adapter that inserts ads at server-chosen positions, then
     * swaps it into the RecyclerView; the inner adapter and list remain the data source.
     */
    private void controlAdapter(int showAds) {
        // MoPub ad list only for non-paying users when the server asks for it
        if (!CustomSharedPreferences.getInstance().getBooleanValue(Constants.KEY_OF_SUBSCRIPTION_STATUS)
                && !CustomSharedPreferences.getInstance().getBooleanValue(Constants.KEY_OF_IN_APP_STATUS)
                && showAds == 3) {
            final ViewBinder viewBinder = new ViewBinder.Builder(R.layout.mopub_ad_list_item)
                    .iconImageId(R.id.native_ad_icon_image)
                    .titleId(R.id.native_ad_title)
                    .privacyInformationIconImageId(R.id.native_ad_privacy_information_icon_image)
                    .build();
            final MoPubStaticNativeAdRenderer adRenderer = new MoPubStaticNativeAdRenderer(viewBinder);
            MoPubNativeAdPositioning.MoPubServerPositioning adPositioning = MoPubNativeAdPositioning.serverPositioning();
            mAdAdapter = new MoPubRecyclerAdapter(getActivity(), adapter, adPositioning);
            mAdAdapter.registerAdRenderer(adRenderer);
            mAdAdapter.loadAds("YOUR_MOPUB_AD_UNIT_ID");
            newestBookList.setAdapter(mAdAdapter);
        }
    }

    @Override
    public void setPresenter(NewestTaskContract.PresenterInterface presenter) {
        presenterInterface = presenter;
    }

    @Override
    public void onRefresh() {
        firstLoading();
    }

    /**
     * Resets paging to page 1 and asks for 20 books; it runs at start, on pull-down and on a
     * no-network event, and its result replaces the whole list.
     */
    private void firstLoading() {
        isRefresh = true;
        isLoading = true;
        page = 1;
        swipeRefreshLayout.setRefreshing(true);
        presenterInterface.getNewest(page, 20);
    }

    /**
     * Opens the detail screen with the book's id under book_id and remembers the book so its
     * follow state can be updated on return.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusNewestBookClick bookClick) {
        Intent intent = new Intent(getActivity(), BookInfoActivity.class);
        intent.putExtra("book_id", bookClick.getBookInfo().getId());
        clickBook = bookClick.getBookInfo();
        // Computed again in onActivityResult, because the list may be reloaded while the detail
        // screen is open.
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
        if (resultCode == Activity.RESULT_OK) {
            if (BOOK_CLICK_REQUEST_CODE == requestCode) {
                if (data != null) {
                    // A -1 index, for example after a reload that no longer holds an equal book,
                    // skips the update.
                    clickBookIndex = list.indexOf(clickBook);
                    if (list.size() != 0 && -1 != clickBookIndex) {
                        // A missing extra counts as not following.
                        boolean isFollowing = data.getBooleanExtra("isFollowing", false);
                        ((BookInfo)list.get(clickBookIndex)).setIs_following(isFollowing);
                        // Only this one row is redrawn, not the whole list.
                        adapter.notifyItemChanged(clickBookIndex);
                    }
                }
            }
        }
    }
}
