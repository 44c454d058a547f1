/*
 * Shows the reading history list with swipe refresh, paging, opening an entry, deleting one entry
 * and clearing all. Whether the stored "key_token" string is empty picks the mode. When it is
 * empty, entries are read from and deleted in the local database through DBUtils at once.
 * Otherwise requests go through the presenter, and replies return through the resultOf callbacks
 * on the UI thread. Item clicks and long clicks arrive as EventBus events only while the fragment
 * is resumed. Server loading shares isRefresh, page, noMore and reloadPending, and the swipe
 * spinner also marks that a request is in flight.
 */
package com.beltebex.two.view.tab1.history;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beltebex.two.R;
import com.beltebex.two.base.BaseFragment;
import com.beltebex.two.base.CustomRecyclerItemDecoration;
import com.beltebex.two.entity.base.BaseHttpResponseEntity;
import com.beltebex.two.entity.common.EventBusNoNetwork;
import com.beltebex.two.entity.history.EventBusHistoryItemClick;
import com.beltebex.two.entity.history.EventBusHistoryItemLongClick;
import com.beltebex.two.entity.history.HistoryEntity;
import com.beltebex.two.entity.history.HistoryResponseEntity;
import com.beltebex.two.utils.CustomSharedPreferences;
import com.beltebex.two.utils.DBUtils;
import com.beltebex.two.utils.ToastUtils;
import com.beltebex.two.view.content.ContentViewActivity;

import io.realm.RealmResults;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HistoryFragment extends BaseFragment implements HistoryTaskContract.ViewInterface,
        SwipeRefreshLayout.OnRefreshListener {
    /**
     * Points to the last instance made by getInstance; onDestroy sets it back to null.
     */
    private static HistoryFragment historyFragment;
    /**
     * Latest local query result; firstLoading copies it into historyBookList, which is what the
     * adapter shows.
     */
    private RealmResults<HistoryEntity> historyEntityRealmResults;
    /**
     * Latest long-click event. The long-click dialog and its listener are built only once, so the
     * listener reads this field to act on the entry just pressed rather than the first one.
     */
    private EventBusHistoryItemLongClick longClick;
    /**
     * True means the next successful history reply replaces the list; false means it is appended
     * as a further page. Only the scroll listener sets it false, and each handled reply sets it
     * back to true.
     */
    private boolean isRefresh = true;
    /**
     * Number of the last server page received, starting at 1; only a successful load-more moves it
     * up.
     */
    private int page = 1;
    /**
     * Set when a reply holds fewer than 20 items. It is recomputed on every successful reply, so a
     * refresh that fills a page turns paging back on.
     */
    private boolean noMore = false;
    /**
     * Marks a full reload asked for while a load-more was in flight; resultOfGetHistory runs it
     * once that reply is handled.
     */
    private boolean reloadPending = false;
    private HistoryTaskContract.PresenterInterface presenterInterface;
    private LinearLayoutManager linearLayoutManager;

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.history_list)
    RecyclerView historyList;
    private ProgressDialog progressDialog;
    /**
     * Entry whose server delete is awaiting a reply; resultOfHistoryDestroy removes it from the
     * list on success.
     */
    private HistoryEntity deleteHistoryEntity;
    private AlertDialog clearAllAlertDialog;
    private HistoryListAdapter adapter;
    private AlertDialog historyItemClickPop;
    /**
     * Backing list handed to the adapter; every change to it is followed by notifyDataSetChanged.
     */
    private ArrayList<HistoryEntity> historyBookList = new ArrayList<>();

    /**
     * Makes a new fragment on each call and keeps it in the static field.
     */
    public static HistoryFragment getInstance() {
        historyFragment = new HistoryFragment();
        return historyFragment;
    }

    /**
     * Subscribes to EventBus and reloads the list each time the fragment comes back to the front.
     */
    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        firstLoading();
    }

    /**
     * Unsubscribing here keeps registrations paired with onResume; EventBus rejects registering
     * the same subscriber twice.
     */
    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        historyFragment = null;
        super.onDestroy();
    }

    /**
     * ButterKnife fills swipeRefreshLayout and historyList from the inflated layout; init relies
     * on both being set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    /**
     * Creating the presenter wires it in through setPresenter, which sets presenterInterface, so
     * that field is what keeps the presenter reachable. The progress dialog cannot be dismissed by
     * the user and stays until a delete or clear-all reply dismisses it.
     */
    private void init() {
        new HistoryTaskPresenter(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.progress_dialog_message_waiting));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        historyList.setLayoutManager(linearLayoutManager);
        historyList.addItemDecoration(new CustomRecyclerItemDecoration(getActivity(), getResources(),
                R.color.split_line_color,
                R.dimen.split_line_size, 1));
        adapter = new HistoryListAdapter(getActivity(), historyBookList);
        historyList.setAdapter(adapter);
        // Paging is attached only when a token is stored; without one, firstLoading reads the
        // whole local history at once.
        if (!TextUtils.isEmpty(CustomSharedPreferences.getInstance().getStringValue("key_token"))) {
            // Load the next page when scrolling stops near the end of the list
            historyList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Paging starts only once at least one full page of 20 is held. For example,
                    // with 20 items, reaching visible position 15 (20 - 5) requests page 2. No
                    // request while one is running (the spinner shows) or after a short page.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && 20 <= historyBookList.size()
                            && !noMore && !swipeRefreshLayout.isRefreshing()) {
                        int lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
                        if (lastVisiblePosition >= linearLayoutManager.getItemCount() - 5) {
                            // Clearing isRefresh makes resultOfGetHistory append instead of
                            // replacing. page counts only the pages that arrived.
                            isRefresh = false;
                            swipeRefreshLayout.setRefreshing(true);
                            // Asks for the page after the last one received, with 20 items per
                            // page.
                            presenterInterface.getHistory(page + 1, 20);
                        }
                    }
                }
            });
        }
    }

    /**
     * Without a token, reloads the whole list from the database synchronously, turning the spinner
     * on and off within the call. With a token, it either defers the reload until a running
     * load-more ends, or resets to page 1 with isRefresh true so the reply replaces the list.
     */
    private void firstLoading() {
        if (TextUtils.isEmpty(CustomSharedPreferences.getInstance().getStringValue("key_token"))) {
            swipeRefreshLayout.setRefreshing(true);
            historyBookList.clear();
            historyEntityRealmResults = DBUtils.getInstance().getReadHistory();
            if (historyEntityRealmResults != null) {
                for (HistoryEntity historyEntity : historyEntityRealmResults) {
                    historyBookList.add(historyEntity);
                }
            }
            if (historyBookList.size() == 0) {
                adapter.setNoDate(true);
            } else {
                adapter.setNoDate(false);
            }
            adapter.notifyDataSetChanged();
            swipeRefreshLayout.setRefreshing(false);
        } else if (!isRefresh && swipeRefreshLayout.isRefreshing()) {
            // A load-more is still pending, so the reload starts once its reply has arrived.
            reloadPending = true;
        } else {
            swipeRefreshLayout.setRefreshing(true);
            // Resetting page here makes the next load-more request page 2.
            page = 1;
            isRefresh = true;
            presenterInterface.getHistory(page, 20);
        }
    }

    /**
     * Builds the confirmation dialog once and reuses it. Confirming empties the local list and
     * database at once when no token is stored. Otherwise it shows the progress dialog and waits
     * for resultOfClearAllHistory. Cancel does nothing.
     */
    private void clearAllHistory() {
        if (clearAllAlertDialog == null) {
            clearAllAlertDialog = new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.history_clear_all)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (TextUtils.isEmpty(CustomSharedPreferences.getInstance().getStringValue("key_token"))) {
                                historyBookList.clear();
                                DBUtils.getInstance().deleteAllReadHistory();
                                adapter.setNoDate(true);
                                adapter.notifyDataSetChanged();
                            } else {
                                progressDialog.show();
                                presenterInterface.clearAllHistory();
                            }
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .create();
        }
        if (!clearAllAlertDialog.isShowing()) {
            clearAllAlertDialog.show();
        }
    }

    /**
     * The presenter calls this from its HTTP listener, so the work is posted to the UI thread, and
     * the reply is dropped if the fragment has no activity. No network and a null response both
     * set the adapter's network flag and toast the message. An error code other than "success"
     * only toasts and leaves the list as it was.
     */
    @Override
    public void resultOfGetHistory(final HistoryResponseEntity historyResponseEntity, final String message,
                                   final boolean noNetwork) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(false);
                    if (noNetwork) {
                        adapter.setNoNetwork(true);
                        ToastUtils.getInstance().showShortMessage(message);
                    } else if (historyResponseEntity != null) {
                        adapter.setNoNetwork(false);
                        if ("success".equals(historyResponseEntity.getError_code())) {
                            // Example: page is 1 and a load-more reply succeeds, so page becomes
                            // 2. If that request fails instead, page stays 1 and the next scroll
                            // asks for page 2 again.
                            if (isRefresh) {
                                historyBookList.clear();
                            } else {
                                page++;
                            }
                            // For example, a page of 20 items leaves paging on, while 13 items
                            // sets noMore and stops further requests.
                            noMore = historyResponseEntity.getList().size() < 20;
                            historyBookList.addAll(historyResponseEntity.getList());
                            if (historyBookList.size() == 0) {
                                adapter.setNoDate(true);
                            } else {
                                adapter.setNoDate(false);
                            }
                        } else {
                            ToastUtils.getInstance().showShortMessage(historyResponseEntity.getError_msg());
                        }
                    } else {
                        adapter.setNoNetwork(true);
                        ToastUtils.getInstance().showShortMessage(message);
                    }
                    // Runs on every branch so the network and empty flags are redrawn too.
                    adapter.notifyDataSetChanged();
                    // isRefresh is false only while a load-more is pending.
                    isRefresh = true;
                    // The deferred reload runs after the spinner is off and isRefresh is true, so
                    // firstLoading takes its fresh-request branch instead of deferring again.
                    if (reloadPending) {
                        reloadPending = false;
                        firstLoading();
                    }
                }
            });
        }
    }

    /**
     * Dismisses the progress dialog shown when clear-all was confirmed. Only an error code of
     * "success" empties the list and shows the empty state; any other outcome toasts and keeps the
     * list.
     */
    @Override
    public void resultOfClearAllHistory(final BaseHttpResponseEntity baseHttpResponseEntity,
                                        final String message, final boolean noNetwork) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                    if (noNetwork) {
                        ToastUtils.getInstance().showShortMessage(message);
                    } else if (baseHttpResponseEntity != null) {
                        if ("success".equals(baseHttpResponseEntity.getError_code())) {
                            historyBookList.clear();
                            adapter.setNoDate(true);
                            adapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.getInstance().showShortMessage(baseHttpResponseEntity.getError_msg());
                        }
                    } else {
                        ToastUtils.getInstance().showShortMessage(message);
                    }
                }
            });
        }
    }

    /**
     * Handles the reply to a single server delete. On success it removes deleteHistoryEntity from
     * the list, matched by equals, and clears the field. On failure the field keeps the entry and
     * the list is unchanged.
     */
    @Override
    public void resultOfHistoryDestroy(final BaseHttpResponseEntity baseHttpResponseEntity,
                                       final String message, final boolean noNetwork) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                    if (noNetwork) {
                        ToastUtils.getInstance().showShortMessage(message);
                    } else if (baseHttpResponseEntity != null) {
                        if ("success".equals(baseHttpResponseEntity.getError_code())) {
                            historyBookList.remove(deleteHistoryEntity);
                            if (historyBookList.size() == 0) {
                                adapter.setNoDate(true);
                            } else {
                                adapter.setNoDate(false);
                            }
                            adapter.notifyDataSetChanged();
                            deleteHistoryEntity = null;
                        } else {
                            ToastUtils.getInstance().showShortMessage(baseHttpResponseEntity.getError_msg());
                        }
                    } else {
                        ToastUtils.getInstance().showShortMessage(message);
                    }
                }
            });
        }
    }

    /**
     * Called from the presenter's constructor during init; every request depends on this field
     * being set.
     */
    @Override
    public void setPresenter(HistoryTaskContract.PresenterInterface presenter) {
        presenterInterface = presenter;
    }

    /**
     * A swipe gesture reloads through the same path as onResume.
     */
    @Override
    public void onRefresh() {
        firstLoading();
    }

    /**
     * A no-network event retries the load.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusNoNetwork noNetwork) {
        firstLoading();
    }

    /**
     * Opens ContentViewActivity for the tapped entry, passing its fields as extras under these
     * keys.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusHistoryItemClick eventBusHistoryItemClick) {
        Intent intent = new Intent(getActivity(), ContentViewActivity.class);
        intent.putExtra("book_id", eventBusHistoryItemClick
                .getHistoryEntity().getBook_id());
        intent.putExtra("author", eventBusHistoryItemClick
                .getHistoryEntity().getAuthor());
        intent.putExtra("book_name", eventBusHistoryItemClick
                .getHistoryEntity().getName());
        intent.putExtra("cover", eventBusHistoryItemClick
                .getHistoryEntity().getCover());
        intent.putExtra("bookUrl", eventBusHistoryItemClick
                .getHistoryEntity().getBook_url());
        intent.putExtra("chapter_id", eventBusHistoryItemClick
                .getHistoryEntity().getChapter_id());
        intent.putExtra("show_ads", eventBusHistoryItemClick
                .getHistoryEntity().getShow_ads());
        startActivity(intent);
    }

    /**
     * Shows the item menu for a long-pressed entry: choice 0 deletes that entry and choice 1 asks
     * to clear all history. Without a token, the delete removes the entry from the list and from
     * the database by id at once. With a token, it shows the progress dialog, sends the entry's
     * chapter id to the server and leaves the list to resultOfHistoryDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusHistoryItemLongClick eventBusHistoryItemLongClick) {
        longClick = eventBusHistoryItemLongClick;
        if (historyItemClickPop == null) {
            historyItemClickPop = new AlertDialog.Builder(getActivity())
                    .setItems(R.array.history_item_click, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    // Saved before either branch so the server reply knows which
                                    // entry to remove.
                                    deleteHistoryEntity = longClick.getHistoryEntity();
                                    if (TextUtils.isEmpty(CustomSharedPreferences.getInstance().getStringValue("key_token"))) {
                                        historyBookList.remove(deleteHistoryEntity);
                                        DBUtils.getInstance().deleteReadHistory(deleteHistoryEntity.getId());
                                        if (historyBookList.size() == 0) {
                                            adapter.setNoDate(true);
                                        } else {
                                            adapter.setNoDate(false);
                                        }
                                        adapter.notifyDataSetChanged();
                                        deleteHistoryEntity = null;
                                    } else {
                                        progressDialog.show();
                                        presenterInterface.historyDestroy(longClick
                                                .getHistoryEntity().getChapter_id());
                                    }
                                    break;
                                case 1:
                                    clearAllHistory();
                                    break;
                            }
                        }
                    })
                    .create();
        }
        // Skips showing when the menu is already on screen.
        if (!historyItemClickPop.isShowing()) {
            historyItemClickPop.show();
        }
    }
}
