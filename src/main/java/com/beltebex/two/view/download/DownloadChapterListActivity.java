/*
 * Shows a book's chapter list for download: the presenter loads the chapters, entries already
 * recorded in the local Realm database are flagged as downloaded, and undownloaded chapters from
 * the reading position onward are pre-selected. Three lists share state:
 * bookChapterEntityArrayList is the displayed list the adapter also holds,
 * downloadChapterEntityArrayList is the current selection, and alreadySelectedChapters holds the
 * chapter records stored for this book. The user changes the selection with the select-all button
 * or through item events from EventBus. The download button then checks coins or the subscription
 * and in-app flags and checks the network. SaveDownloadInfo writes the book and chapter records on
 * a background thread, then jumpToTaskList either opens the task list or returns the new chapter
 * ids to the caller.
 */
package com.beltebex.two.view.download;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beltebex.two.R;
import com.beltebex.two.base.BaseActivity;
import com.beltebex.two.constants.Constants;
import com.beltebex.two.entity.common.EventBusNoNetwork;
import com.beltebex.two.entity.content.ReadedRealmEntity;
import com.beltebex.two.entity.download.BookInfoRealmEntity;
import com.beltebex.two.entity.download.ChapterInfoRealmEntity;
import com.beltebex.two.entity.download.DownloadChapterEntity;
import com.beltebex.two.entity.download.DownloadChapterResponseEntity;
import com.beltebex.two.utils.CustomSharedPreferences;
import com.beltebex.two.utils.DBUtils;
import com.beltebex.two.utils.FileUtils;
import com.beltebex.two.utils.NetworkStatusUtils;
import com.beltebex.two.utils.ToastUtils;
import com.beltebex.two.view.coin.CoinUnit;
import com.beltebex.two.view.coin.GetCoinActivity;
import com.beltebex.two.view.download.task.DownloadTaskListActivity;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 目录下载
 */

public class DownloadChapterListActivity extends BaseActivity implements DownloadChapterTaskContract.ViewInterface {
    /**
     * The bound views are only filled once ButterKnife.bind runs in onCreate, which must come
     * after setContentView.
     */
    @BindView(R.id.custom_toolbar)
    Toolbar customToolbar;
    @BindView(R.id.chapter_list)
    RecyclerView chapterList;
    @BindView(R.id.bottom_left_btn)
    TextView bottomLeftBtn;
    @BindView(R.id.bottom_right_btn)
    TextView bottomRightBtn;
    /**
     * Shown only when autoSelect picked at least one chapter; any manual selection change hides
     * it.
     */
    @BindView(R.id.auto_choice)
    TextView auto_choice;

    /**
     * These values come from the starting intent and are copied into the book and chapter records
     * by SaveDownloadInfo; show_ads is 0 when the extra is absent.
     */
    private String bookId;
    private String bookName;
    private String bookCover;
    private String url;
    private String author;
    private int show_ads;

    /**
     * Assigned on the background thread inside SaveDownloadInfo, either from a query or as a new
     * object.
     */
    private BookInfoRealmEntity bookInfoRealmEntity;

    private LinearLayoutManager linearLayoutManager;
    private DownloadChapterListAdapter downloadChapterListAdapter;
    /**
     * The adapter holds this same list instance, so it is refilled in place with clear and addAll,
     * then the adapter is notified; its order is reversed from the server list.
     */
    private ArrayList<DownloadChapterEntity> bookChapterEntityArrayList = new ArrayList<>();
    /**
     * Decides what the left button does next: true means the next click clears every check, false
     * means it checks everything.
     */
    private boolean selectAll = false;
    private DownloadChapterTaskContract.PresenterInterface presenterInterface;
    private ProgressDialog progressDialog;

    //每次点击都需要记录
    private ArrayList<DownloadChapterEntity> downloadChapterEntityArrayList = new ArrayList<>();
    //数据库中已选择下载的章节
    private ArrayList<ChapterInfoRealmEntity> alreadySelectedChapters = new ArrayList<>();

    //是否从书籍页面进入
    private boolean fromBook = true;
    /**
     * Set by moveToPosition when the target lies below the visible items; the scroll listener
     * consumes it once to finish the move.
     */
    private boolean move = false;

    //正在阅读的章节Id
    private String readingId;
    //需要滚动到的位置
    private int mIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads the intent extras and the reading position before init runs, because autoSelect
        // needs readingId once the chapters arrive.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_download_chapter_list);
        ButterKnife.bind(this);

        bookId = getIntent().getStringExtra("bookId");
        bookName = getIntent().getStringExtra("bookName");
        bookCover = getIntent().getStringExtra("bookCover");
        url = getIntent().getStringExtra("url");
        author = getIntent().getStringExtra("author");
        show_ads = getIntent().getIntExtra("show_ads", 0);

        //初始化
        RealmResults<ReadedRealmEntity> readedChapters = DBUtils.getInstance().getReadedChapterInfo(bookId);
        // The chapter id of the first reading record becomes the start point for auto-selection;
        // with no record, autoSelect checks every undownloaded chapter.
        if (readedChapters.size() > 0) {
            readingId = readedChapters.get(0).getChapterId();
        } else {
            readingId = null;
        }

        // Overrides the field's initial true: a missing extra means the screen was opened for a
        // result and not from the book page.
        fromBook = getIntent().getBooleanExtra("fromBook", false);

        // The dialog cannot be dismissed by the user; it stays up while SaveDownloadInfo runs and
        // is closed in jumpToTaskList.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getString(R.string.progress_dialog_message_waiting));

        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is unregistered in onPause and registered again here, and the check avoids
        // registering twice, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Item toggle and retry events are handled only while the screen is in the foreground.
        EventBus.getDefault().unregister(this);
    }

    /**
     * firstLoading uses presenterInterface, which only setPresenter assigns; the presenter created
     * below is not kept, so that assignment has to happen while it is being constructed.
     */
    private void init() {
        //初始化presenter
        new DownloadChapterTaskPresenter(this);

        setSupportActionBar(customToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The adapter receives the same list instance that resultOfGetBookChapter later fills.
        downloadChapterListAdapter = new DownloadChapterListAdapter(this, bookChapterEntityArrayList, bookName);
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        chapterList.setLayoutManager(linearLayoutManager);
        chapterList.setAdapter(downloadChapterListAdapter);
        // This listener does the second half of moveToPosition when the target item was off
        // screen.
        chapterList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Example: with mIndex 40 and first visible item 35, n is 5; if five or more
                // children are attached, scrolling by child 5's top brings item 40 to the top of
                // the list.
                if (move) {
                    move = false;
                    // 获取滑动到指定项的位置和已经显示在最前面的项的位置
                    // n 是移动的个数
                    int n = mIndex - linearLayoutManager.findFirstVisibleItemPosition();
                    if (0 <= n && n < chapterList.getChildCount()) {
                        int top = chapterList.getChildAt(n).getTop();
                        // 移动到指定项
                        chapterList.scrollBy(0, top);
                    }
                }
            }
        });

        //请求网络获取章节目录
        firstLoading();
    }

    /**
     * Also used as the retry path when an EventBusNoNetwork event arrives.
     */
    private void firstLoading() {
        presenterInterface.getBookChapter(bookId);
    }

    @Override
    public void resultOfGetBookChapter(DownloadChapterResponseEntity downloadChapterResponseEntity, String info, boolean noNetwork) {
        // The result is posted to the UI thread because it changes the adapter and views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // No network, a null response or an error code other than "success" all show the
                // adapter's no-network state; only an empty success list shows the no-data state.
                if (noNetwork) {
                    downloadChapterListAdapter.setNoNetwork(true);
                    downloadChapterListAdapter.notifyDataSetChanged();

                } else {
                    if (downloadChapterResponseEntity == null) {
                        downloadChapterListAdapter.setNoNetwork(true);
                        downloadChapterListAdapter.notifyDataSetChanged();

                    } else {
                        if ("success".equals(downloadChapterResponseEntity.getError_code())) {
                            bookChapterEntityArrayList.clear();
                            // The server list is reversed before display, so every index used
                            // later, including the sort value saved per chapter, refers to the
                            // reversed order.
                            bookChapterEntityArrayList.addAll(orderAsc(downloadChapterResponseEntity.getList()));
                            if (bookChapterEntityArrayList.size() == 0) {
                                downloadChapterListAdapter.setNoNetwork(false);
                                downloadChapterListAdapter.setNoDate(true);
                                downloadChapterListAdapter.notifyDataSetChanged();

                            } else {
                                //标识已下载完成的章节
                                checkAlreadyDownload();

                                //自动选中章节
                                autoSelect();
                            }

                        } else {
                            downloadChapterListAdapter.setNoNetwork(true);
                            downloadChapterListAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }

    /**
     * 将章节列表倒序排列
     *
     * @param bookChapterEntityArrayList
     * @return
     */
    private ArrayList<DownloadChapterEntity> orderAsc(ArrayList<DownloadChapterEntity> bookChapterEntityArrayList) {
        // Despite the name, the list is reversed: [a, b, c] becomes [c, b, a]; a null input gives
        // an empty list instead of throwing.
        ArrayList<DownloadChapterEntity> orderAscList = new ArrayList<>();
        if (bookChapterEntityArrayList != null) {
            for (int i = bookChapterEntityArrayList.size() - 1; i > -1; i--) {
                orderAscList.add(bookChapterEntityArrayList.get(i));
            }
        }

        return orderAscList;
    }

    /**
     * 初始判断本地是不是有过下载未完成的或者正在下载中的任务
     */
    private void checkAlreadyDownload() {
        // The stored records are reloaded on every call, so repeated loads do not collect
        // duplicate ids.
        alreadySelectedChapters.clear();
        alreadySelectedChapters.addAll(DBUtils.getInstance().getAllDownloadChapterInfo(bookId));
        if (alreadySelectedChapters.size() > 0) {
            for (DownloadChapterEntity downloadChapterEntity : bookChapterEntityArrayList) {
                for (ChapterInfoRealmEntity chapterInfoRealmEntity : alreadySelectedChapters) {
                    // A mismatch sets the flag to false and a match sets it to true and stops, so
                    // the final value is true exactly when some record has the chapter's id; with
                    // no records at all, the flags are left as the server sent them.
                    if (downloadChapterEntity.getId().equals(chapterInfoRealmEntity.getChapterId())) {
                        downloadChapterEntity.setDownload(true);
                        break;

                    } else {
                        downloadChapterEntity.setDownload(false);
                    }
                }
            }
        }
        downloadChapterListAdapter.notifyDataSetChanged();
    }

    //自动全选未下载的章节
    private void autoSelect() {
        // Checked entities are appended to the selection list, which is not cleared here.
        if (TextUtils.isEmpty(readingId)) {
            for (DownloadChapterEntity downloadChapterEntity : bookChapterEntityArrayList) {
                if (!downloadChapterEntity.isDownload()) {
                    downloadChapterEntity.setChecked(true);
                    downloadChapterEntityArrayList.add(downloadChapterEntity);
                }
            }
        } else {
            // Selection starts at the chapter currently being read, including that chapter; if
            // readingId matches no chapter in the list, nothing gets selected.
            boolean start = false;
            for (DownloadChapterEntity downloadChapterEntity : bookChapterEntityArrayList) {
                if (!start && readingId.equals(downloadChapterEntity.getId())) {
                    start = true;
                }

                if (start && !downloadChapterEntity.isDownload()) {
                    downloadChapterEntity.setChecked(true);
                    downloadChapterEntityArrayList.add(downloadChapterEntity);
                }
            }
        }

        downloadChapterListAdapter.notifyDataSetChanged();

        if (downloadChapterEntityArrayList.size() > 0) {
            // Scrolls to the first auto-selected chapter, which is the earliest one in display
            // order.
            moveToPosition(bookChapterEntityArrayList.indexOf(downloadChapterEntityArrayList.get(0)));

            // Counts as all selected when every chapter is selected, or when selected plus stored
            // records equal the total; for example, with 100 chapters, 30 stored and 70 selected,
            // 70 + 30 = 100, so the button switches to cancel-all.
            if (bookChapterEntityArrayList.size() == downloadChapterEntityArrayList.size() || bookChapterEntityArrayList.size() == downloadChapterEntityArrayList.size() + alreadySelectedChapters.size()) {
                selectAll = true;
                bottomLeftBtn.setText(R.string.download_cancel_all);
            }

            auto_choice.setVisibility(View.VISIBLE);

        } else {
            auto_choice.setVisibility(View.GONE);
        }
    }

    /**
     * 滚动到指定章节的位置
     *
     * @param i int
     */
    private void moveToPosition(int i) {
        // The index is kept for the scroll listener in case the item is not yet on screen.
        mIndex = i;
        int firstItem = linearLayoutManager.findFirstVisibleItemPosition();
        int lastItem = linearLayoutManager.findLastVisibleItemPosition();
        // A target at or above the first visible item is brought into view by scrollToPosition
        // alone, since scrolling up places it at the top.
        if (i <= firstItem) {
            // 跳转位置在firstItem 之前，直接跳转
            chapterList.scrollToPosition(i);
        } else if (i <= lastItem) {
            // 跳转位置在firstItem 之后，lastItem 之间（显示在当前屏幕），scrollBy来滑动到指定位置
            int top = chapterList.getChildAt(i - firstItem).getTop();
            // The child index is the offset from the first visible item; scrolling by that child's
            // top moves the target to the top of the list.
            chapterList.scrollBy(0, top);
        } else {
            // 跳转位置lastItem 之后（未显示在当前屏幕），先跳转到该位置
            chapterList.scrollToPosition(i);
            // 然后在addOnScrollListener（）的监听中，将mIndex位置的item滑动到屏幕顶部
            move = true;
        }
    }

    @Override
    public void setPresenter(DownloadChapterTaskContract.PresenterInterface presenter) {
        // This is the only place presenterInterface is assigned.
        presenterInterface = presenter;
    }

    @OnClick({R.id.bottom_left_btn, R.id.bottom_right_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bottom_left_btn:
                // Any manual change to the selection hides the auto-selection hint.
                if (auto_choice.getVisibility() == View.VISIBLE) {
                    auto_choice.setVisibility(View.GONE);
                }

                //全选、取消全选
                for (DownloadChapterEntity downloadChapterEntity : bookChapterEntityArrayList) {
                    if (selectAll) {
                        downloadChapterEntity.setChecked(false);

                    } else {
                        downloadChapterEntity.setChecked(true);
                    }
                }

                downloadChapterListAdapter.notifyDataSetChanged();

                // The selection list is rebuilt from scratch on both branches, so it never keeps
                // entries from an earlier auto-selection.
                if (selectAll) {
                    selectAll = false;
                    bottomLeftBtn.setText(R.string.download_select_all);
                    downloadChapterEntityArrayList.clear();
                } else {
                    selectAll = true;
                    bottomLeftBtn.setText(R.string.download_cancel_all);
                    downloadChapterEntityArrayList.clear();
                    for (DownloadChapterEntity downloadChapterEntity : bookChapterEntityArrayList) {
                        if (!downloadChapterEntity.isDownload()) {
                            downloadChapterEntityArrayList.add(downloadChapterEntity);
                        }
                    }
                }
                break;
            case R.id.bottom_right_btn:
                jumpToDownloadTask();
                break;
        }
    }

    //跳转到任务清单
    private void jumpToDownloadTask() {
        // An empty selection makes the download button do nothing.
        if (downloadChapterEntityArrayList.size() > 0) {
            boolean coinEnoughFlag;
            // Either stored subscription or in-app flag skips the coin check; otherwise
            // CoinUnit.subCoins gets the number of selected chapters, and its boolean result
            // decides between saving and the get-coins prompt.
            if (CustomSharedPreferences.getInstance().getBooleanValue(Constants.KEY_OF_SUBSCRIPTION_STATUS) || CustomSharedPreferences.getInstance().getBooleanValue(Constants.KEY_OF_IN_APP_STATUS)) {
                coinEnoughFlag = true;

            } else {
                coinEnoughFlag = CoinUnit.subCoins(downloadChapterEntityArrayList.size());
            }

            if (coinEnoughFlag) {
                int networkStatus = NetworkStatusUtils.getInstance().getNetworkStatus();
                // A status of -1 only shows a toast; 0 asks for confirmation with the mobile alert
                // message before saving; any other value saves at once.
                if (-1 == networkStatus) {
                    ToastUtils.getInstance().showLongMessage(R.string.no_network);
                } else if (networkStatus == 0) {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                    AlertDialog dialog = dialogBuilder
                            .setMessage(R.string.download_mobile_alert_message)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    if (!progressDialog.isShowing()) {
                                        progressDialog.show();
                                    }

                                    // An AsyncTask instance can run only once, so a new
                                    // SaveDownloadInfo is created for each save.
                                    new SaveDownloadInfo().execute();
                                }
                            })
                            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .create();
                    dialog.show();
                } else {
                    if (!progressDialog.isShowing()) {
                        progressDialog.show();
                    }

                    new SaveDownloadInfo().execute();
                }

            } else {
                //金币数量不够，提示
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                AlertDialog dialog = dialogBuilder
                        .setMessage(R.string.get_coin_alert_message)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                //跳转到金币界面
                                Intent getCoinIntent = new Intent(DownloadChapterListActivity.this, GetCoinActivity.class);
                                startActivity(getCoinIntent);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .create();
                dialog.show();
            }
        }
    }


    //保存任务后跳转
    private void jumpToTaskList() {
        // Any exception thrown while dismissing the progress dialog is ignored, so the navigation
        // below still happens.
        try {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {

        }

        if (fromBook) {
            // The download-path notice appears only until the user presses OK once, after which
            // the preference flag skips it; the dialog has no cancel button.
            if (!CustomSharedPreferences.getInstance().getBooleanValue("key_of_show_download_path")) {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                AlertDialog dialog = dialogBuilder
                        .setMessage(R.string.download_path_alert)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                CustomSharedPreferences.getInstance().setBooleanValue("key_of_show_download_path", true);

                                Intent intent = new Intent(DownloadChapterListActivity.this, DownloadTaskListActivity.class);
                                intent.putExtra("bookId", bookId);
                                startActivityForResult(intent, REQUEST_CODE);
                            }
                        })
                        .create();
                dialog.show();
            } else {
                Intent intent = new Intent(this, DownloadTaskListActivity.class);
                intent.putExtra("bookId", bookId);
                startActivityForResult(intent, REQUEST_CODE);
            }
        } else {
            // When opened for a result, the caller gets the ids of the chapters just saved as
            // newChapterIds, or RESULT_CANCELED when nothing was selected.
            if (downloadChapterEntityArrayList.size() > 0) {
                Intent intent = new Intent();
                ArrayList<String> newChapterIds = new ArrayList<>();
                for (DownloadChapterEntity downloadChapterEntity : downloadChapterEntityArrayList) {
                    newChapterIds.add(downloadChapterEntity.getId());
                }
                intent.putStringArrayListExtra("newChapterIds", newChapterIds);
                setResult(Activity.RESULT_OK, intent);
            } else {
                setResult(Activity.RESULT_CANCELED);
            }

            finish();
        }
    }

    /**
     * The task list is started with this code, and onActivityResult compares results against it.
     */
    private int REQUEST_CODE = 999;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the task list returns RESULT_OK after being opened from the book page, this screen
        // closes too; other results leave it open.
        if (resultCode == Activity.RESULT_OK) {
            //从书籍跳转过来的情况关闭当前目录
            if (requestCode == REQUEST_CODE && fromBook) {
                finish();
            }
        }
    }

    /**
     * 接受EventBus消息提醒参数设置
     *
     * @param eventBusNoNetwork
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusNoNetwork eventBusNoNetwork) {
        // Both empty-state flags are reset before reloading, so the list stops showing the old
        // error while the request runs.
        downloadChapterListAdapter.setNoNetwork(false);
        downloadChapterListAdapter.setNoDate(false);
        downloadChapterListAdapter.notifyDataSetChanged();

        firstLoading();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DownloadChapterEntity downloadChapterEntity) {
        if (auto_choice.getVisibility() == View.VISIBLE) {
            auto_choice.setVisibility(View.GONE);
        }

        // Toggles the posted entity; the adapter is then told to redraw the entity's index in the
        // displayed list, found with indexOf, and contains, remove and indexOf all match it by
        // equals.
        if (downloadChapterEntity.isChecked()) {
            downloadChapterEntity.setChecked(false);
            if (downloadChapterEntityArrayList.contains(downloadChapterEntity)) {
                downloadChapterEntityArrayList.remove(downloadChapterEntity);
            }

        } else {
            downloadChapterEntity.setChecked(true);
            if (!downloadChapterEntityArrayList.contains(downloadChapterEntity)) {
                downloadChapterEntityArrayList.add(downloadChapterEntity);
            }
        }

        downloadChapterListAdapter.notifyItemChanged(bookChapterEntityArrayList.indexOf(downloadChapterEntity));

        //判断是否全选
        if (bookChapterEntityArrayList.size() == downloadChapterEntityArrayList.size() || bookChapterEntityArrayList.size() == downloadChapterEntityArrayList.size() + alreadySelectedChapters.size()) {
            selectAll = true;
            bottomLeftBtn.setText(R.string.download_cancel_all);

        } else {
            selectAll = false;
            bottomLeftBtn.setText(R.string.download_select_all);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // The Up button closes the screen without saving anything.
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Writes the selection to Realm off the UI thread, and then onPostExecute moves on to
     * jumpToTaskList on the UI thread.
     */
    private class SaveDownloadInfo extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // The Realm instance is opened on this worker thread and closed in finally on the same
            // thread, as Realm instances are bound to the thread that opens them.
            Realm realm = Realm.getDefaultInstance();
            try {
                if (realm != null) {
                    // Finds the book record by both book id and the stored language, so each
                    // language gets its own record for the same book.
                    bookInfoRealmEntity = realm.where(BookInfoRealmEntity.class).equalTo("bookId", bookId).equalTo("lang", CustomSharedPreferences.getInstance().getStringValue("language")).findFirst();
                }
                if (bookInfoRealmEntity == null) {
                    bookInfoRealmEntity = new BookInfoRealmEntity();
                    bookInfoRealmEntity.setBookId(bookId);
                    bookInfoRealmEntity.setBookName(bookName);
                    bookInfoRealmEntity.setCoverPath(bookCover);
                    bookInfoRealmEntity.setUrl(url);
                    bookInfoRealmEntity.setAuthor(author);
                    // The total counts the stored records plus the new selection; for example, 30
                    // stored and 70 new gives 100.
                    bookInfoRealmEntity.setTotalNumberOfSelected(alreadySelectedChapters.size() + downloadChapterEntityArrayList.size());

                    bookInfoRealmEntity.setLang(CustomSharedPreferences.getInstance().getStringValue("language"));
                    if (realm != null) {
                        realm.beginTransaction();
                        realm.insertOrUpdate(bookInfoRealmEntity);
                        realm.commitTransaction();
                    }

                } else {
                    if (realm != null) {
                        realm.beginTransaction();
                        // The queried object is managed by Realm, so it can be changed only inside
                        // a transaction, which is why the setter sits between begin and commit.
                        bookInfoRealmEntity.setTotalNumberOfSelected(alreadySelectedChapters.size() + downloadChapterEntityArrayList.size());
                        realm.commitTransaction();
                    }
                }

                // Each chapter is written in its own transaction, and a chapter folder is created
                // for each one.
                for (DownloadChapterEntity downloadChapterEntity : downloadChapterEntityArrayList) {
                    ChapterInfoRealmEntity chapterInfoRealmEntity = new ChapterInfoRealmEntity();
                    chapterInfoRealmEntity.setChapterId(downloadChapterEntity.getId());
                    try {
                        // Example: with the title "Book Chapter 1" and book name "Book", removing
                        // the name leaves " Chapter 1", and dropping the first space gives
                        // "Chapter 1"; a null title or book name throws, and the catch then uses
                        // the raw title, or an empty string when the title is null.
                        chapterInfoRealmEntity.setChapterName(downloadChapterEntity.getTitle().replace(bookName, "").replaceFirst(" ", ""));
                    } catch (Exception e) {
                        chapterInfoRealmEntity.setChapterName(downloadChapterEntity.getTitle() == null ? "" : downloadChapterEntity.getTitle());
                    }
                    chapterInfoRealmEntity.setBookId(bookId);
                    chapterInfoRealmEntity.setBookName(bookName);

                    // New chapter records start with status 0.
                    chapterInfoRealmEntity.setStatus(0);
                    chapterInfoRealmEntity.setUrl(downloadChapterEntity.getUrl());
                    chapterInfoRealmEntity.setNo(downloadChapterEntity.getNo());
                    chapterInfoRealmEntity.setBookUrl(url);
                    chapterInfoRealmEntity.setAuthor(author);
                    chapterInfoRealmEntity.setCover(bookCover);
                    // The sort value is the chapter's index in the reversed display list.
                    chapterInfoRealmEntity.setSort(bookChapterEntityArrayList.indexOf(downloadChapterEntity));
                    chapterInfoRealmEntity.setShow_ads(show_ads);

                    if (realm != null) {
                        realm.beginTransaction();
                        realm.insertOrUpdate(chapterInfoRealmEntity);
                        realm.commitTransaction();
                    }

                    //创建章节目录
                    FileUtils.getInstance().createChapterDir(bookId, downloadChapterEntity.getId());
                }

            } finally {
                if (realm != null && !realm.isClosed()) {
                    realm.close();
                }
            }
            // The task always reports true; onPostExecute ignores the value.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Runs on the UI thread once every record is written, so it can dismiss the dialog and
            // navigate.
            jumpToTaskList();
        }
    }
}
