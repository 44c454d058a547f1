/*
 * Shows the signed-in user's bookshelf as a RecyclerView list of Realm-stored BookshelfEntity
 * records. Server results from the presenter are saved through DBUtils, and processBookshelfData
 * then rebuilds the shared list for the adapter using the sort mode stored in preferences. In the
 * alphabetical mode it also fills positionTag, which maps list index to section label; a delayed
 * Handler message then turns positionTag into a side index through controlQuickSearch. EventBus
 * events drive opening, pinning, unfollowing and batch selection of books, as well as search and
 * refresh. A gift button either requests a surprise book or, for non-paying users and by chance,
 * loads an interstitial from one of four ad SDKs. Presenter results are posted back to the UI
 * thread with runOnUiThread.
 */
package com.beltebex.two.view.tab1.bookshelf;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beltebex.two.R;
import com.beltebex.two.base.BaseFragment;
import com.beltebex.two.base.CustomRecyclerItemDecoration;
import com.beltebex.two.constants.Constants;
import com.beltebex.two.entity.base.BaseHttpResponseEntity;
import com.beltebex.two.entity.bookshelf.BookshelfEntity;
import com.beltebex.two.entity.bookshelf.BookshelfResponseEntity;
import com.beltebex.two.entity.bookshelf.EventBusRefreshBookshelf;
import com.beltebex.two.entity.bookshelf.EventBusRefreshBookshelfFromDB;
import com.beltebex.two.entity.bookshelf.EventBusSearchFollowing;
import com.beltebex.two.entity.bookshelf.EventBusShelfBookClick;
import com.beltebex.two.entity.bookshelf.EventBusShelfBookLongClick;
import com.beltebex.two.entity.bookshelf.SurpriseEntity;
import com.beltebex.two.entity.common.EventBusNoNetwork;
import com.beltebex.two.entity.setting.EventBusClearBookshelf;
import com.beltebex.two.utils.Arith;
import com.beltebex.two.utils.CustomSharedPreferences;
import com.beltebex.two.utils.DBUtils;
import com.beltebex.two.utils.SystemInfoUtils;
import com.beltebex.two.utils.ToastUtils;
import com.beltebex.two.view.book.BookInfoActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.smaato.soma.interstitial.Interstitial;
import com.smaato.soma.interstitial.InterstitialAdListener;
import com.galtalin.base.ads.XmErrorCode;
import com.galtalin.base.ads.XmInterstitial;
import com.galtalin.base.ads.XmInterstitialAdListener;
import com.galtalin.base.ads.adsettings.XmAdSettings;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;


/**
 * Serves as the view side of BookshelfTaskContract and as the pull-to-refresh listener. Each
 * result method posts its UI work through runOnUiThread, so the presenter may call back from any
 * thread.
 */
public class BookshelfFragment extends BaseFragment implements BookshelfTaskContract.ViewInterface, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Holds the latest instance made by getInstance; onDestroy clears it.
     */
    private static BookshelfFragment bookshelfFragment;
    /**
     * Filled only through setPresenter, which must have run before firstLoading, top or any delete
     * calls it.
     */
    private BookshelfTaskContract.PresenterInterface presenterInterface;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.select_all)
    Button select_all;
    @BindView(R.id.cancel)
    Button cancel;
    @BindView(R.id.delete)
    Button delete;
    @BindView(R.id.batch_root)
    LinearLayout batch_root;
    @BindView(R.id.quick_box)
    LinearLayout quick_box;
    @BindView(R.id.quick_search_root)
    RelativeLayout quick_search_root;
    @BindView(R.id.bookshelf_list)
    RecyclerView bookshelfList;
    @BindView(R.id.gift_small)
    ImageView gift_small;
    @BindView(R.id.gift_root)
    RelativeLayout gift_root;
    @BindView(R.id.gift_click)
    ImageView gift_click;
    /**
     * Scratch holder for the latest per-initial query. putData copies each result into list right
     * away, while the digit loop in getDateSortByAlphabet reads only its size.
     */
    RealmResults<BookshelfEntity> realmResults;
    private BookshelfRecyclerViewAdapter adapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * The same instance is handed to the adapter in init, so every change here has to be followed
     * by a notify call on the adapter. It holds BookshelfEntity objects from Realm queries, and
     * the loops over it check instanceof before casting.
     */
    private ArrayList<Object> list = new ArrayList<>();
    private AlertDialog.Builder batchManagementDialogBuilder;
    private AlertDialog batchManagementDialog;
    private BookshelfEntity topBookshelfEntity;
    private ProgressDialog progressDialog;
    /**
     * Book ids picked for unfollowing, filled by batch clicks, select all or a single delete.
     * resultOfUnFollow deletes these ids from the database once the server confirms, so it must
     * still hold the request's ids when the reply arrives.
     */
    private ArrayList<String> deleteBooks = new ArrayList<>();
    /**
     * True while batch selection is on. In that mode clicks toggle checks instead of opening a
     * book, and long clicks are ignored.
     */
    private boolean batch = false;
    private MyHandler myHandler;
    /**
     * Section initials for the alphabetical sort, one array per UI language. getDateSortByAlphabet
     * runs one database query per entry in array order, so this order becomes the order of
     * sections in the list. controlQuickSearch also divides the side index height by the chosen
     * array's length.
     */
    private final String[] ENBeginStr = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private final String[] DEBeginStr = {"A", "Ä", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "Ö", "P", "Q", "R", "S", "ß", "T", "U", "Ü", "V", "W", "X", "Y", "Z"};
    private final String[] ESBeginStr = {"A", "Á", "B", "C", "D", "E", "É", "F", "G", "H", "I", "Í", "J",
            "K", "L", "M", "N", "Ñ", "O", "Ó", "P", "Q", "R", "S", "T", "U", "Ú", "Ü", "V", "W", "X", "Y", "Z"};
    private final String[] ITBeginStr = {"A", "À", "B", "C", "D", "E", "È", "É", "F", "G", "H", "I",
            "Ì", "Í", "Î", "J", "K", "L", "M", "N", "O", "Ò", "Ó", "P", "Q", "R", "S", "T", "U",
            "Ù", "Ú", "V", "W", "X", "Y", "Z"};
    private final String[] PTBeginStr = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
            "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private final String[] RUBeginStr = {"A", "\u0411", "B", "\u0413", "\u0414", "E", "\u0401", "\u0416", "\u0417",
            "\u0418", "\u0419", "K", "\u041b", "M", "\u041d", "O", "\u041f", "\u0420", "\u0421", "\u0422", "\u0423",
            "\u0424", "\u0425", "\u0426", "\u0427", "\u0428", "\u0429", "\u042a", "\u042b", "\u042c", "\u042d",
            "\u042e", "\u042f"};
    /**
     * Digits are queried after the letters, in both the pinned pass and the unpinned pass.
     */
    private final String[] NUMBERBeginStr = {"0","1","2","3","4","5","6","7","8","9"};
    /**
     * Reusable buffer for one group of books, pinned or unpinned, during sorting; it is cleared
     * before each fill.
     */
    ArrayList<BookshelfEntity> bookshelfSortList = new ArrayList<>();
    /**
     * Maps the list index where a section starts to the label shown for it in the side index. It
     * is shared with the adapter and rebuilt by getDateSortByAlphabet. A HashMap yields its keys
     * in no set order, which is why controlQuickSearch sorts them.
     */
    Map<Integer, String> positionTag = new HashMap<>();
    /**
     * Section start indexes in ascending order; side index row i jumps to sort[i].
     */
    private Integer[] sort;
    /**
     * Read from quick_search_root the first time the side index is built, then kept.
     */
    int totalHeight = 0;
    /**
     * Height of one side index row. It stays 0 until controlQuickSearch has run, and the touch
     * handler ignores touches while it is 0.
     */
    int itemHeight = 0;
    /**
     * Adapter position of a jump that the scroll listener in init still has to finish; move tells
     * whether one is pending.
     */
    private int mIndex;
    private boolean move = false;
    private FirebaseAnalytics mFirebaseAnalytics;
    private InterstitialAd mInterstitialAd;
    private AdRequest interstitialAdRequest;
    private Interstitial interstitial;
    private MoPubInterstitial mInterstitial;
    private XmInterstitial mXmInterstitial;
    private XmAdSettings xmAdSettings;
    Random random = new Random();
    /**
     * Waiting dialog for the gift flow. giftClick creates it lazily, and resultOfSurprise or an ad
     * callback closes it.
     */
    ProgressDialog alertDialog;

    /**
     * Makes a new fragment on every call and stores it in the static field, replacing any earlier
     * one.
     */
    public static BookshelfFragment getInstance() {
        bookshelfFragment = new BookshelfFragment();
        return bookshelfFragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart can run several times during the fragment's life, and EventBus throws if the
        // same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onStart, so events stop reaching subscriber methods that
        // touch views and the adapter.
        EventBus.getDefault().unregister(this);
        // Releases whichever ad objects showAd created. mXmInterstitial is also set to null,
        // because showAd reuses it whenever it is non-null.
        if (interstitial != null) {
            interstitial.destroy();
        }
        if (mInterstitial != null) {
            mInterstitial.destroy();
        }
        if (mXmInterstitial != null) {
            mXmInterstitial.destroy();
            mXmInterstitial = null;
        }
        bookshelfFragment = null;
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bookshelf, container, false);
        // Binds the @BindView fields and @OnClick methods to this view tree; init depends on these
        // bindings in onViewCreated.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    /**
     * Order matters here. myHandler must exist before processBookshelfData, which posts to it. The
     * list is filled before the adapter is built on that same list, so the first layout already
     * shows database content. A server fetch only starts when a login token is stored.
     */
    private void init() {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        // The new presenter is not stored here; presenterInterface is only filled through
        // setPresenter.
        new BookshelfTaskPresenter(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        myHandler = new MyHandler();
        // adapter is still null at this point, and processBookshelfData checks for that.
        processBookshelfData();
        adapter = new BookshelfRecyclerViewAdapter(getActivity(), list, positionTag);
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        bookshelfList.setLayoutManager(linearLayoutManager);
        bookshelfList.addItemDecoration(new CustomRecyclerItemDecoration(getActivity(), getResources(), R.color.split_line_color, R.dimen.split_line_size, LinearLayoutManager.VERTICAL));
        bookshelfList.setAdapter(adapter);
        bookshelfList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Finish a jump started by moveToPosition once the target item is laid out
                if (move) {
                    move = false;
                    // Finds the target's index among the laid-out children and scrolls by its top
                    // offset so it sits at the top. For example, mIndex 40 with first visible item
                    // 35 gives child 5.
                    int n = mIndex - linearLayoutManager.findFirstVisibleItemPosition();
                    if (0 <= n && n < bookshelfList.getChildCount()) {
                        int top = bookshelfList.getChildAt(n).getTop();
                        bookshelfList.scrollBy(0, top);
                    }
                }
            }
        });
        // The batch bar stays hidden until batchManagement shows it.
        batch_root.setVisibility(View.GONE);
        // Blocking dialog for unfollow requests. It cannot be cancelled, so the user cannot act
        // again before resultOfUnFollow dismisses it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.progress_dialog_message_waiting));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        if (!TextUtils.isEmpty(CustomSharedPreferences.getInstance().getStringValue("key_token"))) {
            firstLoading();
        }
    }


    @Override
    public void setPresenter(BookshelfTaskContract.PresenterInterface presenter) {
        this.presenterInterface = presenter;
    }

    @Override
    public void onRefresh() {
        firstLoading();
    }

    /**
     * Starts the spinner that resultOfGetFollowList stops. When books are already listed, it
     * passes the stored check time from DBUtils; with an empty list it passes "0" instead.
     */
    private void firstLoading() {
        swipeRefreshLayout.setRefreshing(true);
        if (list.size() > 0) {
            presenterInterface.getFollowList(DBUtils.getInstance().getBookshelfCheckTime());
        } else {
            presenterInterface.getFollowList("0");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusShelfBookClick bookClick) {
        int index = list.indexOf(bookClick.getBookshelfEntity());
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // In batch mode a click flips the check and keeps deleteBooks in step: checking adds the
        // book id, unchecking removes it.
        if (batch) {
            if (bookClick.getBookshelfEntity().isChecked()) {
                ((BookshelfEntity) list.get(index)).setChecked(false);
                deleteBooks.remove(bookClick.getBookshelfEntity().getBook_id());
            } else {
                ((BookshelfEntity) list.get(index)).setChecked(true);
                deleteBooks.add(bookClick.getBookshelfEntity().getBook_id());
            }
            realm.commitTransaction();
            adapter.notifyItemChanged(index);
        } else {
            ((BookshelfEntity) list.get(index)).setIs_update(false);
            realm.commitTransaction();
            adapter.notifyItemChanged(index);
            Intent intent = new Intent(getActivity(), BookInfoActivity.class);
            intent.putExtra("book_id", bookClick.getBookshelfEntity().getInfo().getId());
            startActivity(intent);
        }
        if (!realm.isClosed()) realm.close();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final EventBusShelfBookLongClick longClick) {
        if (!batch) {
            if (batchManagementDialogBuilder == null) {
                batchManagementDialogBuilder = new AlertDialog.Builder(getActivity());
            }
            // Pinned books (set_top "1") get the un_pop item array and all others the pop array.
            // The handler maps index 0 to the pin toggle, 1 to delete and 2 to batch mode for
            // either array.
            batchManagementDialogBuilder.setTitle(longClick.getBookshelfEntity().getInfo().getName())
                    .setItems("1".equals(longClick.getBookshelfEntity().getSet_top()) ? R.array.bookshelf_un_pop : R.array.bookshelf_pop, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    top(longClick.getBookshelfEntity());
                                    break;
                                case 1:
                                    deleteBookFromBookshelf(longClick.getBookshelfEntity());
                                    break;
                                case 2:
                                    batchManagement();
                                    break;
                            }
                        }
                    });
            // Dismissing or cancelling brings back the side index and gift icon, unless the chosen
            // item switched to batch mode, which keeps them hidden.
            batchManagementDialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (!batch) {
                        quick_search_root.setVisibility(View.VISIBLE);
                        gift_small.setVisibility(View.VISIBLE);
                    }
                }
            });
            batchManagementDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (!batch) {
                        quick_search_root.setVisibility(View.VISIBLE);
                        gift_small.setVisibility(View.VISIBLE);
                    }
                }
            });
            // The builder is reused, but a new dialog is only created when none is showing, so
            // repeated long clicks do not stack dialogs. The side index and gift icon are hidden
            // while the dialog is open.
            if (batchManagementDialog == null || !batchManagementDialog.isShowing()) {
                batchManagementDialog = batchManagementDialogBuilder.create();
                batchManagementDialog.show();
                quick_search_root.setVisibility(View.GONE);
                gift_small.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sends the matching request. On success the result callback flips set_top locally inside a
     * transaction and re-sorts the list from the database. The spinner started here is stopped by
     * resultOfSetTop or resultOfCancelTop.
     */
    private void top(BookshelfEntity bookshelfEntity) {
        swipeRefreshLayout.setRefreshing(true);
        topBookshelfEntity = bookshelfEntity;
        if ("1".equals(bookshelfEntity.getSet_top())) {
            presenterInterface.cancelTop(bookshelfEntity.getInfo().getId(), "0");
        } else {
            presenterInterface.setTop(bookshelfEntity.getInfo().getId(), "1");
        }
    }

    /**
     * Writes the confirmed pin state onto the entity saved by top. Call it only after top has set
     * topBookshelfEntity.
     */
    private void updateTop(String setTop) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        topBookshelfEntity.setSet_top(setTop);
        realm.commitTransaction();
        if (realm != null && !realm.isClosed()) {
            realm.close();
        }
    }

    /**
     * A single delete also goes through deleteBooks, so resultOfUnFollow removes the book from the
     * database the same way as a batch delete. The server receives the info id, while deleteBooks
     * keeps the book id.
     */
    private void deleteBookFromBookshelf(BookshelfEntity bookshelfEntity) {
        progressDialog.show();
        deleteBooks.clear();
        deleteBooks.add(bookshelfEntity.getBook_id());
        presenterInterface.unFollow(bookshelfEntity.getInfo().getId());
    }

    /**
     * Enters batch mode with an empty selection and switches the adapter into batch mode and out
     * of search mode. The side index and gift icon, hidden by the long-click dialog, stay hidden
     * until batch mode ends.
     */
    private void batchManagement() {
        deleteBooks.clear();
        batch = true;
        batch_root.setVisibility(View.VISIBLE);
        adapter.setBatch(true);
        adapter.setSearch(false);
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusNoNetwork eventBusNoNetwork) {
        firstLoading();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusRefreshBookshelf eventBusRefreshBookshelf) {
        if (!eventBusRefreshBookshelf.isDelete()) {
            firstLoading();
        }else {
            processBookshelfData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusClearBookshelf eventBusClearBookshelf) {
        list.clear();
        adapter.setSearch(false);
        adapter.notifyDataSetChanged();
        quick_box.removeAllViews();
        quick_search_root.setVisibility(View.GONE);
    }


    @Override
    public void resultOfGetFollowList(final BookshelfResponseEntity bookshelfResponseEntity, final String message, final boolean noNetwork) {
        if (this != null) {
            try {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                        if (noNetwork) {
                            ToastUtils.getInstance().showShortMessage(message);
                        } else {
                            if (bookshelfResponseEntity != null) {
                                // Only the error code "success" counts as success; any other code
                                // shows the server's error message.
                                if ("success".equals(bookshelfResponseEntity.getError_code())) {
                                    if (bookshelfResponseEntity.getList() != null && bookshelfResponseEntity.getList().size() > 0) {
                                        for (BookshelfEntity bookshelfEntity : bookshelfResponseEntity.getList()) {
                                            // Stripping the commas lets bubbleSort parse the view
                                            // count with Integer.valueOf; for example, "12,345"
                                            // becomes "12345".
                                            bookshelfEntity.getInfo().setAll_views(bookshelfEntity.getInfo().getAll_views().replace(",", ""));
                                        }
                                        DBUtils.getInstance().saveBookShelf(bookshelfResponseEntity.getList());
                                        processBookshelfData();
                                    }
                                } else {
                                    ToastUtils.getInstance().showShortMessage(bookshelfResponseEntity.getError_msg());
                                }
                            } else {
                                ToastUtils.getInstance().showShortMessage(message);
                            }
                        }
                    }
                });
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void resultOfUnFollow(final BaseHttpResponseEntity baseHttpResponseEntity, final String message, final boolean noNetwork) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                    if (noNetwork) {
                        ToastUtils.getInstance().showShortMessage(message);
                    } else {
                        if (baseHttpResponseEntity != null) {
                            if ("success".equals(baseHttpResponseEntity.getError_code())) {
                                // processBookshelfData runs once for each removed id, so the list
                                // is rebuilt after every removal.
                                for (String bookId : deleteBooks) {
                                    DBUtils.getInstance().deleteBookShelf(bookId);
                                    processBookshelfData();
                                }
                                batch = false;
                                batch_root.setVisibility(View.GONE);
                                adapter.setBatch(false);
                                adapter.setSearch(false);
                                adapter.notifyDataSetChanged();
                                deleteBooks.clear();
                                quick_search_root.setVisibility(View.VISIBLE);
                                gift_small.setVisibility(View.VISIBLE);
                            } else {
                                ToastUtils.getInstance().showShortMessage(baseHttpResponseEntity.getError_msg());
                            }
                        } else {
                            ToastUtils.getInstance().showShortMessage(message);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void resultOfSetTop(final BaseHttpResponseEntity baseHttpResponseEntity, final String message, final boolean noNetwork) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(false);
                    if (noNetwork) {
                        ToastUtils.getInstance().showShortMessage(message);
                    } else {
                        if (baseHttpResponseEntity != null) {
                            if ("success".equals(baseHttpResponseEntity.getError_code())) {
                                updateTop("1");
                                processBookshelfData();
                            } else {
                                ToastUtils.getInstance().showShortMessage(baseHttpResponseEntity.getError_msg());
                            }
                        } else {
                            ToastUtils.getInstance().showShortMessage(message);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void resultOfCancelTop(final BaseHttpResponseEntity baseHttpResponseEntity, final String message, final boolean noNetWork) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(false);
                    if (noNetWork) {
                        ToastUtils.getInstance().showShortMessage(message);
                    } else {
                        if (baseHttpResponseEntity != null) {
                            if ("success".equals(baseHttpResponseEntity.getError_code())) {
                                updateTop("0");
                                processBookshelfData();
                            } else {
                                ToastUtils.getInstance().showShortMessage(baseHttpResponseEntity.getError_msg());
                            }
                        } else {
                            ToastUtils.getInstance().showShortMessage(message);
                        }
                    }
                }
            });
        }
    }

    @OnClick({R.id.cancel, R.id.select_all, R.id.delete})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                // Unchecks every entity in Realm before leaving batch mode, so no checks remain
                // the next time batch mode starts.
                controlBatch(false);
                deleteBooks.clear();
                batch = false;
                batch_root.setVisibility(View.GONE);
                adapter.setBatch(false);
                adapter.setSearch(false);
                adapter.notifyDataSetChanged();
                quick_search_root.setVisibility(View.VISIBLE);
                gift_small.setVisibility(View.VISIBLE);
                break;
            case R.id.select_all:
                // controlBatch sets every check. The loop below then refills deleteBooks with the
                // id of every book in list, replacing any earlier partial selection.
                controlBatch(true);
                deleteBooks.clear();
                Realm realm = Realm.getDefaultInstance();
                realm.beginTransaction();
                for (Object object : list) {
                    if (object instanceof BookshelfEntity) {
                        ((BookshelfEntity) object).setChecked(true);
                        deleteBooks.add(((BookshelfEntity) object).getBook_id());
                    }
                }
                realm.commitTransaction();
                if (!realm.isClosed()) realm.close();
                adapter.setSearch(false);
                adapter.notifyDataSetChanged();
                break;
            case R.id.delete:
                // Asks for confirmation, then sends the selected ids as one comma-joined string;
                // for example, ids a, b and c become "a,b,c" with no trailing comma.
                // resultOfUnFollow handles the reply.
                new AlertDialog.Builder(getActivity())
                        .setMessage(R.string.bookshelf_delete_confirm)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                progressDialog.show();
                                StringBuilder stringBuilder = new StringBuilder();
                                for (int i = 0; i < deleteBooks.size(); i++) {
                                    stringBuilder.append(deleteBooks.get(i));
                                    if (i != deleteBooks.size() - 1) {
                                        stringBuilder.append(",");
                                    }
                                }
                                presenterInterface.unFollow(stringBuilder.toString());
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .create().show();
                break;
        }
    }

    /**
     * Rebuilds list from the database only when a token is stored, using the sort in
     * "key_of_bookshelf_sort". Mode 1, and any unlisted value including 0, sorts alphabetically
     * with section labels. Mode 2 uses the database's time order. Mode 3 puts pinned books first
     * and orders each group by views, highest first.
     */
    private void processBookshelfData() {
        if (!TextUtils.isEmpty(CustomSharedPreferences.getInstance().getStringValue("key_token"))) {
            list.clear();
            switch (CustomSharedPreferences.getInstance().getIntValue("key_of_bookshelf_sort")) {
                case 1:
                    getDateSortByAlphabet();
                    break;
                case 2:
                    // Uses the order DBUtils returns as it is, and builds no section labels.
                    list.addAll(DBUtils.getInstance().getBookShelfByTime());
                    break;
                case 3:
                    bookshelfSortList.clear();
                    bookshelfSortList.addAll(DBUtils.getInstance().getBookshelfTop());
                    // addAll copies the sorted elements into list, so the buffer can be cleared
                    // and reused for the unpinned group.
                    list.addAll(bubbleSort(bookshelfSortList));
                    bookshelfSortList.clear();
                    bookshelfSortList.addAll(DBUtils.getInstance().getBookshelfNotTop());
                    list.addAll(bubbleSort(bookshelfSortList));
                    break;
                default:
                    getDateSortByAlphabet();
                    break;
            }
            // adapter is null when init calls this before building it.
            if (adapter != null) {
                adapter.setSearch(false);
                adapter.notifyDataSetChanged();
            }
            // The quick search index is only shown for the alphabetical sort
            if (1 == CustomSharedPreferences.getInstance().getIntValue("key_of_bookshelf_sort")
                    || CustomSharedPreferences.getInstance().getIntValue("key_of_bookshelf_sort") == 0) {
                quick_search_root.setVisibility(View.VISIBLE);
                // myHandler was created on the main thread in init, so controlQuickSearch runs
                // there even though the message is sent from a new thread. The 500 ms delay
                // matters because controlQuickSearch does nothing while quick_search_root still
                // has zero height.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        myHandler.sendEmptyMessageDelayed(0, 500);
                    }
                }).start();
            } else {
                quick_search_root.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Any message rebuilds the side index; only processBookshelfData sends messages here.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            controlQuickSearch();
        }
    }

    /**
     * Sorts the list in place by view count, highest first, and returns the same list. Swaps only
     * happen on a strict "less than", so equal counts keep their order: views 5, 20, 20 end up as
     * 20, 20, 5, with the two 20s in their first order. Every all_views value must parse as an
     * int, or Integer.valueOf throws NumberFormatException.
     */
    public static ArrayList<BookshelfEntity> bubbleSort(ArrayList<BookshelfEntity> arrayList) {
        int size = arrayList.size();
        for (int i = 0; i < size - 1; i++) {
            for (int j = 0; j < size - 1 - i; j++) {
                if (Integer.valueOf(arrayList.get(j).getInfo().getAll_views()) < Integer.valueOf(arrayList.get(j + 1).getInfo().getAll_views())) {
                    BookshelfEntity temp = arrayList.get(j);
                    arrayList.set(j, arrayList.get(j + 1));
                    arrayList.set(j + 1, temp);
                }
            }
        }
        return arrayList;
    }

    /**
     * Fills list and positionTag in two passes. Pinned books come first: per initial, then digits,
     * then any pinned book those queries missed, all under one shared label at the first pinned
     * index. Unpinned books follow, with each non-empty initial labelled at its start index, then
     * every book the initial queries missed under a "0-9" label. For example, if the queries
     * return pinned Alpha and Zed and unpinned Beta, Bravo and Cat, list is [Alpha, Zed, Beta,
     * Bravo, Cat] and positionTag holds 0 for the pinned label, 2 for "B" and 4 for "C".
     */
    private void getDateSortByAlphabet() {
        bookshelfSortList.clear();
        positionTag.clear();
        bookshelfSortList.addAll(DBUtils.getInstance().getBookshelfTop());
        // Reads the stored "language" value; any code not listed here falls back to the English
        // initials.
        if ("en".equals(CustomSharedPreferences.getInstance().getStringValue("language"))) {
            putData(true, ENBeginStr);
        } else if ("ru".equals(CustomSharedPreferences.getInstance().getStringValue("language"))) {
            putData(true, RUBeginStr);
        } else if ("de".equals(CustomSharedPreferences.getInstance().getStringValue("language"))) {
            putData(true, DEBeginStr);
        } else if ("it".equals(CustomSharedPreferences.getInstance().getStringValue("language"))) {
            putData(true, ITBeginStr);
        } else if ("pt".equals(CustomSharedPreferences.getInstance().getStringValue("language"))) {
            putData(true, PTBeginStr);
        } else if ("es".equals(CustomSharedPreferences.getInstance().getStringValue("language"))) {
            putData(true, ESBeginStr);
        } else {
            putData(true, ENBeginStr);
        }
        putData(true,NUMBERBeginStr);
        // Append pinned books whose title doesn't start with a known letter or digit
        if (bookshelfSortList.size() != list.size()) {
            for (int i = 0; i < bookshelfSortList.size(); i++) {
                boolean isContains = false;
                for (int j = 0; j < list.size(); j++) {
                    if (list.get(j) instanceof BookshelfEntity) {
                        if (bookshelfSortList.get(i).getId().equals(((BookshelfEntity) list.get(j)).getId())) {
                            isContains = true;
                        }
                    }
                }
                if (!isContains) {
                    if (!positionTag.containsValue("\u2605")) {
                        positionTag.put(list.size(), "\u2605");
                    }
                    list.add(bookshelfSortList.get(i));
                }
            }
        }
        // Second pass, over unpinned books, which get one label per initial instead of a single
        // shared one.
        bookshelfSortList.clear();
        bookshelfSortList.addAll(DBUtils.getInstance().getBookshelfNotTop());
        if ("en".equals(CustomSharedPreferences.getInstance().getStringValue("language"))) {
            putData(false, ENBeginStr);
        } else if ("ru".equals(CustomSharedPreferences.getInstance().getStringValue("language"))) {
            putData(false, RUBeginStr);
        } else if ("de".equals(CustomSharedPreferences.getInstance().getStringValue("language"))) {
            putData(false, DEBeginStr);
        } else if ("it".equals(CustomSharedPreferences.getInstance().getStringValue("language"))) {
            putData(false, ITBeginStr);
        } else if ("pt".equals(CustomSharedPreferences.getInstance().getStringValue("language"))) {
            putData(false, PTBeginStr);
        } else if ("es".equals(CustomSharedPreferences.getInstance().getStringValue("language"))) {
            putData(false, ESBeginStr);
        } else {
            putData(false, ENBeginStr);
        }
        // The digit queries only decide whether a "0-9" label is placed at the current end of
        // list. Their books are not added here but by the loop below, which appends every unpinned
        // book not yet in list.
        for (String NUMBERBegin : NUMBERBeginStr) {
            realmResults = DBUtils.getInstance().getBookshelfByAlphabet(NUMBERBegin);
            if (realmResults.size() > 0 && !positionTag.containsKey("0-9")) {
                positionTag.put(list.size(),"0-9");
            }
        }
        for (int i = 0; i < bookshelfSortList.size(); i++) {
            boolean isContains = false;
            for (int j = 0; j < list.size(); j++) {
                if (list.get(j) instanceof BookshelfEntity) {
                    if (bookshelfSortList.get(i).getId().equals(((BookshelfEntity) list.get(j)).getId())) {
                        isContains = true;
                        break;
                    }
                }
            }
            if (!isContains) {
                if (!positionTag.containsValue("0-9")) {
                    positionTag.put(list.size(), "0-9");
                }
                list.add(bookshelfSortList.get(i));
            }
        }
    }

    /**
     * Appends the books for each initial in array order. For pinned books only the first non-empty
     * initial gets a tag, the shared pinned label. For unpinned books each non-empty initial is
     * tagged with itself at the index where its books begin.
     */
    private void putData(boolean top, String[] beginStr) {
        for (String begin : beginStr) {
            if (top) {
                realmResults = DBUtils.getInstance().getBookshelfTopByAlphabet(begin);
                if (realmResults.size() > 0 && !positionTag.containsValue("\u2605")) {
                    positionTag.put(list.size(), "\u2605");
                }
            } else {
                realmResults = DBUtils.getInstance().getBookshelfByAlphabet(begin);
                if (realmResults.size() > 0) {
                    positionTag.put(list.size(), begin);
                }
            }
            list.addAll(realmResults);
        }
    }

    /**
     * Sets the check flag on every listed entity in a single Realm transaction; the caller still
     * has to refresh the adapter.
     */
    private void controlBatch(boolean all) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        for (Object object : list) {
            if (object instanceof BookshelfEntity) {
                ((BookshelfEntity) object).setChecked(all);
            }
        }
        realm.commitTransaction();
        if (!realm.isClosed()) realm.close();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusRefreshBookshelfFromDB eventBusRefreshBookshelfFromDB) {
        processBookshelfData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusSearchFollowing eventBusSearchFollowing) {
        if (TextUtils.isEmpty(eventBusSearchFollowing.getKeyword())) {
            processBookshelfData();
        } else {
            list.clear();
            list.addAll(DBUtils.getInstance().searchFollowing(eventBusSearchFollowing.getKeyword()));
            adapter.setSearch(true);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds the side index as one TextView per section label. It does nothing while
     * quick_search_root has no height yet or there are no labels.
     */
    private void controlQuickSearch() {
        quick_box.removeAllViews();
        if (quick_search_root.getHeight() != 0 && positionTag.size() != 0) {
            if (totalHeight == 0) {
                totalHeight = quick_search_root.getHeight();
            }
            if ("en".equals(CustomSharedPreferences.getInstance().getStringValue("language"))) {
                // The row height divides the stored total by the length of the current language's
                // initials array, not by the number of labels; for example, 520 px over the 26
                // English initials gives 20 px rows.
                itemHeight = (int) Arith.div(totalHeight, ENBeginStr.length, 0);
            } else if ("ru".equals(CustomSharedPreferences.getInstance().getStringValue("language"))) {
                itemHeight = (int) Arith.div(totalHeight, RUBeginStr.length, 0);
            } else if ("de".equals(CustomSharedPreferences.getInstance().getStringValue("language"))) {
                itemHeight = (int) Arith.div(totalHeight, DEBeginStr.length, 0);
            } else if ("it".equals(CustomSharedPreferences.getInstance().getStringValue("language"))) {
                itemHeight = (int) Arith.div(totalHeight, ITBeginStr.length, 0);
            } else if ("pt".equals(CustomSharedPreferences.getInstance().getStringValue("language"))) {
                itemHeight = (int) Arith.div(totalHeight, PTBeginStr.length, 0);
            } else if ("es".equals(CustomSharedPreferences.getInstance().getStringValue("language"))) {
                itemHeight = (int) Arith.div(totalHeight, ESBeginStr.length, 0);
            } else {
                itemHeight = (int) Arith.div(totalHeight, ENBeginStr.length, 0);
            }
            // Rows are added in ascending index order, so they match the order of sections in the
            // list.
            sort = quickSort(positionTag.keySet().toArray(new Integer[0]));
            if (getActivity() != null) {
                for (final Integer integer : sort) {
                    TextView textView = new TextView(getActivity());
                    textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
                    textView.setText(positionTag.get(integer));
                    textView.setTextColor(getResources().getColor(R.color.color_font_6));
                    textView.setTextSize(10f);
                    textView.setTag(integer);
                    textView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (itemHeight != 0) {
                                int position = (int) ((v.getY() + event.getY()) / itemHeight);
                                if (position >= 0 && position < sort.length) {
                                    moveToPosition(sort[position]);
                                }
                            }
                            return true;
                        }
                    });
                    quick_box.addView(textView);
                }
            }
        }
    }

    /**
     * Sorts the array in place in ascending order by swapping neighbours, and returns the same
     * array; for example, {4, 0, 2} becomes {0, 2, 4}.
     */
    public static Integer[] quickSort(Integer[] a) {
        int size = a.length;
        for (int i = 0; i < size - 1; i++) {
            for (int j = 0; j < size - 1 - i; j++) {
                if (a[j] > a[j + 1]) {
                    int temp = a[j];
                    a[j] = a[j + 1];
                    a[j + 1] = temp;
                }
            }
        }
        return a;
    }

    /**
     * Brings adapter position n to the top of the list. If n is at or above the first visible
     * item, scrollToPosition alone is used. If it is visible, the list scrolls by the item's top
     * offset, with n - firstItem as its child index. If it is below the visible range,
     * scrollToPosition only brings it into view, so move is set and the scroll listener in init
     * finishes the alignment once the item is laid out.
     */
    private void moveToPosition(int n) {
        mIndex = n;
        // Drops any unfinished jump before choosing a new one.
        move = false;
        int firstItem = linearLayoutManager.findFirstVisibleItemPosition();
        int lastItem = linearLayoutManager.findLastVisibleItemPosition();
        if (n <= firstItem) {
            bookshelfList.scrollToPosition(n);
        } else if (n <= lastItem) {
            int top = bookshelfList.getChildAt(n - firstItem).getTop();
            bookshelfList.scrollBy(0, top);
        } else {
            bookshelfList.scrollToPosition(n);
            move = true;
        }
    }

    @OnClick({R.id.gift_small, R.id.gift_root, R.id.gift_click})
    protected void surprise(View view) {
        switch (view.getId()) {
            case R.id.gift_small:
                if (!CustomSharedPreferences.getInstance().getBooleanValue("key_of_show_random_alert")) {
                    CustomSharedPreferences.getInstance().setBooleanValue("key_of_show_random_alert", true);
                    gift_root.setVisibility(View.VISIBLE);
                    AlphaAnimation animationIn = new AlphaAnimation(0f, 1f);
                    animationIn.setDuration(500);
                    gift_root.setAnimation(animationIn);
                    gift_small.setVisibility(View.GONE);
                } else {
                    giftClick();
                }
                break;
            case R.id.gift_root:
                AlphaAnimation animationOut = new AlphaAnimation(1f, 0f);
                animationOut.setDuration(500);
                gift_root.setAnimation(animationOut);
                gift_root.setVisibility(View.GONE);
                gift_small.setVisibility(View.VISIBLE);
                break;
            case R.id.gift_click:
                giftClick();
                break;
        }
    }

    /**
     * Hides the explanation and shows the waiting dialog, then either loads an ad or asks the
     * presenter for a surprise book. The chosen mode is logged as the "gift_click" event. Users
     * with either stored paid status always get a book.
     */
    private void giftClick() {
        Bundle params = new Bundle();
        // Created on the first gift request and reused for later ones.
        if (alertDialog == null) {
            alertDialog = new ProgressDialog(getActivity());
            alertDialog.setMessage(getString(R.string.progress_dialog_message_waiting));
        }
        gift_root.setVisibility(View.GONE);
        alertDialog.show();
        if (!CustomSharedPreferences.getInstance().getBooleanValue(Constants.KEY_OF_SUBSCRIPTION_STATUS)
                && !CustomSharedPreferences.getInstance().getBooleanValue(Constants.KEY_OF_IN_APP_STATUS)) {
            // Non-paying users get an ad instead of a book with a chance of 1 in "key_of_random_total" (default 5),
            // when KEY_OF_SHOW_ADS names a network showAd loads (1, 2, 3 or 5); any other value gets a book
            int showAds = CustomSharedPreferences.getInstance().getIntValue(Constants.KEY_OF_SHOW_ADS);
            if ((showAds == 1 || showAds == 2 || showAds == 3 || showAds == 5)
                    && random.nextInt(CustomSharedPreferences.getInstance().getIntValue("key_of_random_total") == 0 ? 5 : CustomSharedPreferences.getInstance().getIntValue("key_of_random_total")) == 0) {
                showAd();
                params.putString("mode", "ad");
            } else {
                presenterInterface.getSurprise();
                params.putString("mode", "book");
            }
        } else {
            presenterInterface.getSurprise();
            params.putString("mode", "book");
        }
        mFirebaseAnalytics.logEvent("gift_click", params);
    }

    @Override
    public void resultOfSurprise(final SurpriseEntity surpriseEntity, final String message, final boolean noNetwork) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                gift_small.setVisibility(View.VISIBLE);
                if (surpriseEntity == null) {
                    ToastUtils.getInstance().showShortMessage(R.string.bookshelf_gift_error);
                } else {
                    if ("success".equals(surpriseEntity.getError_code())) {
                        Intent intent = new Intent(getActivity(), BookInfoActivity.class);
                        intent.putExtra("book_id", surpriseEntity.getBook_id());
                        startActivity(intent);
                    } else {
                        ToastUtils.getInstance().showShortMessage(R.string.bookshelf_gift_error);
                    }
                }
            }
        });
    }

    /**
     * KEY_OF_SHOW_ADS picks the ad network: 1, 2, 3 or 5 (giftClick calls this for no other value). Each
     * loaded callback closes the waiting dialog before showing the ad, and each failure callback
     * closes it too.
     */
    private void showAd() {
        if (1 == CustomSharedPreferences.getInstance().getIntValue(Constants.KEY_OF_SHOW_ADS)) {
            // Each call makes a new InterstitialAd. The loaded callback shows it, and the failure
            // callback shows the gift error.
            mInterstitialAd = new InterstitialAd(getActivity());
            mInterstitialAd.setAdUnitId(getString(R.string.gift_interstitial));
            interstitialAdRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(interstitialAdRequest);
            mInterstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    if (alertDialog != null && alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                    gift_small.setVisibility(View.VISIBLE);
                    ToastUtils.getInstance().showShortMessage(R.string.bookshelf_gift_error);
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
                    if (alertDialog != null && alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                    gift_small.setVisibility(View.VISIBLE);
                    mInterstitialAd.show();
                }
            });
        } else if (2 == CustomSharedPreferences.getInstance().getIntValue(Constants.KEY_OF_SHOW_ADS)) {
            // Any earlier Interstitial is destroyed before a new one replaces it.
            if (interstitial != null) {
                interstitial.destroy();
            }
            interstitial = new Interstitial(getActivity());
            // Smaato publisher and adspace ids (placeholders)
            interstitial.getAdSettings().setPublisherId(0L);
            interstitial.getAdSettings().setAdspaceId(0L);
            interstitial.asyncLoadNewBanner();
            interstitial.setInterstitialAdListener(new InterstitialAdListener() {
                @Override
                public void onWillOpenLandingPage() {

                }

                @Override
                public void onWillShow() {

                }

                @Override
                public void onWillClose() {

                }

                @Override
                public void onReadyToShow() {
                    if (alertDialog != null && alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                    gift_small.setVisibility(View.VISIBLE);
                    if (interstitial != null) {
                        interstitial.show();
                    }
                }

                @Override
                public void onFailedToLoadAd() {
                    if (alertDialog != null && alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                    gift_small.setVisibility(View.VISIBLE);
                    ToastUtils.getInstance().showShortMessage(R.string.bookshelf_gift_error);
                }
            });

        } else if (3 == CustomSharedPreferences.getInstance().getIntValue(Constants.KEY_OF_SHOW_ADS)) {
            // Uses the same destroy-and-replace step for MoPubInterstitial, and load starts only
            // after the listener is set.
            if (mInterstitial != null) {
                mInterstitial.destroy();
            }
            mInterstitial = new MoPubInterstitial(getActivity(), "YOUR_MOPUB_AD_UNIT_ID");
            mInterstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
                @Override
                public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                    if (alertDialog != null && alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                    gift_small.setVisibility(View.VISIBLE);
                    if (mInterstitial != null) {
                        // The ad is only shown if it reports ready; otherwise the dialog closes
                        // and nothing appears.
                        if (mInterstitial.isReady()) {
                            mInterstitial.show();
                        }
                    }
                }

                @Override
                public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                    if (alertDialog != null && alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                    gift_small.setVisibility(View.VISIBLE);
                    ToastUtils.getInstance().showShortMessage(R.string.bookshelf_gift_error);
                }

                @Override
                public void onInterstitialShown(MoPubInterstitial interstitial) {

                }

                @Override
                public void onInterstitialClicked(MoPubInterstitial interstitial) {

                }

                @Override
                public void onInterstitialDismissed(MoPubInterstitial interstitial) {

                }
            });
            mInterstitial.load();
        } else if (5 == CustomSharedPreferences.getInstance().getIntValue(Constants.KEY_OF_SHOW_ADS)) {
            // Unlike the other branches, the XmInterstitial and its settings are created once and
            // reused. The settings carry the system language, and the listener is replaced on
            // every call.
            if (mXmInterstitial == null) {
                mXmInterstitial = new XmInterstitial(getActivity());
            }
            if (xmAdSettings == null) {
                xmAdSettings = new XmAdSettings();
                xmAdSettings.setLanguage(SystemInfoUtils.getSystemLanguage());
            }
            mXmInterstitial.setInterstitialAdListener(new XmInterstitialAdListener() {
                @Override
                public void onInterstitialLoaded(String adUnitId) {
                    if (alertDialog != null && alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                    gift_small.setVisibility(View.VISIBLE);
                    if (mXmInterstitial != null && mXmInterstitial.isReady()) {
                        mXmInterstitial.show();
                    }
                }

                @Override
                public void onInterstitialFailedToLoad(String adUnitId, XmErrorCode errorCode) {
                    if (alertDialog != null && alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                    gift_small.setVisibility(View.VISIBLE);
                    ToastUtils.getInstance().showShortMessage(R.string.bookshelf_gift_error);
                }

                @Override
                public void onInterstitialShown(String adUnitId) {

                }

                @Override
                public void onInterstitialClicked(String adUnitId) {

                }

                @Override
                public void onInterstitialDismissed(String adUnitId) {

                }

                @Override
                public void onInterstitialLeaveApplication(String adUnitId) {

                }

                @Override
                public void onInterstitialExpiring(String adUnitId) {

                }
            });
            mXmInterstitial.load(xmAdSettings);
        }
    }

}
