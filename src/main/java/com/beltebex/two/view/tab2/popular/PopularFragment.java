/*
 * Shows popular books as a paged list with pull-to-refresh and load-more, requesting 20 books per
 * page and merging each reply into one shared list that the adapter draws. init creates the
 * presenter, which hands itself back through setPresenter, and then starts the first load. Swipe,
 * scroll and no-network events call getEliteHot again, and resultOfGetEliteHot applies each reply
 * on the UI thread. isRefresh and page carry the kind of request that is pending over to its
 * callback. A tapped book opens its detail screen, and the result of that screen updates its row
 * in place.
 */
package com.beltebex.two.view.tab2.popular;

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
import com.beltebex.two.entity.popular.EventBusPopularBookClick;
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

public class PopularFragment extends BaseFragment implements PopularTaskContract.ViewInterface, SwipeRefreshLayout.OnRefreshListener {
	private PopularTaskContract.PresenterInterface presenterInterface;
	@BindView(R.id.swipeRefreshLayout)
	SwipeRefreshLayout swipeRefreshLayout;
	@BindView(R.id.popular_book_list)
	RecyclerView      popularBookList;
	private PopularBookListAdapter  adapter;
	private LinearLayoutManager     linearLayoutManager;
	/**
	 * True while the pending request is a full reload, so the reply replaces the list instead of
	 * being appended to it.
	 */
	private boolean                 isRefresh     = true;
	/**
	 * Page number of the latest request, starting at 1; load-more raises it before asking, and a
	 * failed load-more lowers it again.
	 */
	private int                     page          = 1;
	/**
	 * Mixed rows: BookInfo items, plus GoogleNativeAdEntity placeholders when ads are shown, so
	 * positions do not match book counts.
	 */
	private ArrayList<Object>       list          = new ArrayList<>();
	private final int               BOOK_CLICK_REQUEST_CODE = 999;
	/**
	 * Position in list of the book last opened, or -1 when indexOf found nothing; onActivityResult
	 * reads it.
	 */
	private int                     clickBookIndex = -1;
	private MoPubRecyclerAdapter    mAdAdapter;
	/**
	 * Makes sure controlAdapter runs once, on the first successful reply only.
	 */
	private boolean                 isAdShow = false;
	public static PopularFragment newInstance() {
		return new PopularFragment();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Events are handled only between onResume and onPause, so clicks and no-network messages
		// are ignored while the fragment is not in front.
		EventBus.getDefault().register(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_popular, container, false);
		ButterKnife.bind(this, view);
		return view;
	}
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		init();
	}
	@Override
	public void onDestroy() {
		// The ad adapter exists only if controlAdapter chose to wrap the list.
		if (mAdAdapter != null)
		{
			mAdAdapter.destroy();
		}
		super.onDestroy();
	}
	private void init() {
		// Must run before firstLoading, because the presenter's constructor fills
		// presenterInterface through setPresenter.
		new PopularTaskPresenter(this);
		swipeRefreshLayout.setOnRefreshListener(this);
		adapter = new PopularBookListAdapter(getActivity(), list);
		linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
		popularBookList.setLayoutManager(linearLayoutManager);
		popularBookList.addItemDecoration(new CustomRecyclerItemDecoration(getActivity(), getResources(), R.color.split_line_color, R.dimen.split_line_size, 1));
		popularBookList.setAdapter(adapter);
		popularBookList.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// Loads the next page once scrolling stops within the last five rows; for example,
				// with 20 rows a last visible position of 15 or more triggers it.
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					int lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
					// The isRefreshing check stops a second request while one is still running,
					// and lists with fewer than five rows never load more.
					if (!swipeRefreshLayout.isRefreshing() && linearLayoutManager.getItemCount() >= 5
							&& lastVisiblePosition >= linearLayoutManager.getItemCount() - 5) {
						isRefresh = false;
						page ++;
						swipeRefreshLayout.setRefreshing(true);
						presenterInterface.getEliteHot(page,20);
					}
				}
			}
		});
		// When the view is rebuilt and list already has data, the existing rows are kept and
		// nothing is fetched.
		if (list.size() == 0) {
			firstLoading();
		}

	}
	@Override
	public void resultOfGetEliteHot(final BookListEntity bookListEntity, final String message, final boolean noNetwork) {
		if (getActivity() != null) {
			// The views may only be changed on the UI thread, and getActivity is checked first
			// because the fragment can be detached by the time a reply arrives.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					swipeRefreshLayout.setRefreshing(false);
					// A failed load-more steps page back, so the next scroll asks for the same
					// page again; for example, page 3 fails, page returns to 2, and the next
					// attempt requests 3 again.
					if (!isRefresh && (noNetwork || bookListEntity == null || !"success".equals(bookListEntity.getError_code()))) {
						page--;
					}
					adapter.setNoNetwork(noNetwork);
					if (noNetwork) {
						ToastUtils.getInstance().showShortMessage(message);
					} else {
						if (bookListEntity != null) {
							if (!"success".equals(bookListEntity.getError_code())) {
								ToastUtils.getInstance().showShortMessage(bookListEntity.getError_msg());
							} else {
								if (!isAdShow)
								{
									isAdShow = true;
									controlAdapter(bookListEntity.getShow_ads());
								}
								// A refresh clears only after a successful reply, so a failed
								// refresh leaves the old rows visible.
								if (isRefresh) {
									list.clear();
								}

								// 插入原生广告占位
								if (1 == bookListEntity.getShow_ads() && !CustomSharedPreferences.getInstance().getBooleanValue(Constants.KEY_OF_SUBSCRIPTION_STATUS) &&
										!CustomSharedPreferences.getInstance().getBooleanValue(Constants.KEY_OF_IN_APP_STATUS))
								{
									list.add(new GoogleNativeAdEntity());
								}
								// On load-more, the new books (and their ad placeholder, if any)
								// go after the existing rows.
								list.addAll(bookListEntity.getList());
							}
						} else {
							ToastUtils.getInstance().showShortMessage(message);
						}
					}

					// Runs on every path, including failures, so the adapter also picks up the
					// no-network flag set above.
					adapter.notifyDataSetChanged();
				}
			});
		}
	}

	private void controlAdapter(int adsCode)
	{
		// The MoPub adapter is used only when show_ads is 3 and neither stored purchase flag is
		// set; otherwise the plain adapter stays attached.
		if (!CustomSharedPreferences.getInstance().getBooleanValue(Constants.KEY_OF_SUBSCRIPTION_STATUS) && !CustomSharedPreferences.getInstance().getBooleanValue(Constants.KEY_OF_IN_APP_STATUS) &&
				adsCode == 3)
		{
			final ViewBinder viewBinder =
					new ViewBinder.Builder(R.layout.mopub_ad_list_item).iconImageId(R.id.native_ad_icon_image)
							.titleId(R.id.native_ad_title)
							.privacyInformationIconImageId(R.id.native_ad_privacy_information_icon_image)
							.build();
			final MoPubStaticNativeAdRenderer adRenderer = new MoPubStaticNativeAdRenderer(viewBinder);
			MoPubNativeAdPositioning.MoPubServerPositioning adPositioning = MoPubNativeAdPositioning.serverPositioning();
			// Wraps the book adapter rather than replacing it, so list and
			// adapter.notifyDataSetChanged keep working underneath the ad positions.
			mAdAdapter = new MoPubRecyclerAdapter(getActivity(), adapter, adPositioning);
			mAdAdapter.registerAdRenderer(adRenderer);
			mAdAdapter.loadAds("YOUR_MOPUB_AD_UNIT_ID");
			popularBookList.setAdapter(mAdAdapter);
		}
	}
	@Override
	public void setPresenter(PopularTaskContract.PresenterInterface presenter) {
		presenterInterface = presenter;
	}
	@Override
	public void onRefresh() {
		firstLoading();
	}
	/**
	 * Shared by the first load, swipe-to-refresh and the no-network event; it resets to page 1 and
	 * marks the reply as a full reload.
	 */
	private void firstLoading() {
		isRefresh = true;
		page = 1;
		swipeRefreshLayout.setRefreshing(true);
		presenterInterface.getEliteHot(page,20);
	}
	//收到点击书籍消息
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(EventBusPopularBookClick bookClick) {
		Intent intent = new Intent(getActivity(), BookInfoActivity.class);
		intent.putExtra("book_id", bookClick.getBookInfo().getId());
		// Saves the row position now, so the detail screen's result can update this one row
		// without reloading.
		clickBookIndex = list.indexOf(bookClick.getBookInfo());
		startActivityForResult(intent, BOOK_CLICK_REQUEST_CODE);
	}
	//收到无网络消息
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(EventBusNoNetwork noNetwork) {
		firstLoading();
	}
	@Override
	public void onActivityResult(int requestCode, int resultC, Intent data) {
		super.onActivityResult(requestCode, resultC, data);
		// Updates only for this request code with a result and a saved position; the instanceof
		// check skips a position that now holds an ad placeholder.
		if (resultC == Activity.RESULT_OK && BOOK_CLICK_REQUEST_CODE == requestCode && data != null && list.size() != 0 && -1 != clickBookIndex) {
			boolean isFollowing = data.getBooleanExtra("isFollowing", false);
			//此处接收到结果，刷新避免重新获取数据
			if (list.get(clickBookIndex) instanceof BookInfo)
			{
				((BookInfo)list.get(clickBookIndex)).setIs_following(isFollowing);
				adapter.notifyItemChanged(clickBookIndex);
			}
		}
	}
}
