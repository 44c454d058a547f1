/*
 * Lets the user mark chapters of one stored book and delete them from disk and from the Realm
 * database. The selection is held twice: as a delete flag on each stored chapter record and as the
 * deleteChapterId list. The select-all button and ChapterInfoRealmEntity events arriving through
 * EventBus keep the two in step. Confirming runs DeleteTask, which removes folders and records on
 * a worker thread, then recounts the book's totals or closes the screen. Leaving the screen clears
 * every delete flag.
 */
package com.beltebex.two.view.download.delete;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beltebex.two.R;
import com.beltebex.two.base.BaseActivity;
import com.beltebex.two.entity.download.BookInfoRealmEntity;
import com.beltebex.two.entity.download.ChapterInfoRealmEntity;
import com.beltebex.two.entity.download.DownloadPicUrlEntity;
import com.beltebex.two.utils.DBUtils;
import com.beltebex.two.utils.FileUtils;
import com.beltebex.two.utils.ToastUtils;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 删除已下载或正在下载的漫画
 */

public class DeleteDownloadTaskActivity extends BaseActivity {

    @BindView(R.id.custom_toolbar)
    Toolbar customToolbar;

    @BindView(R.id.bottom_left_btn)
    Button bottomLeftBtn;
    @BindView(R.id.bottom_right_btn)
    Button bottomRightBtn;

    @BindView(R.id.chapter_list_recycler_view)
    RecyclerView chapterListRecyclerView;

    /**
     * Ids of chapters marked for deletion, kept matching the stored flags. onMessageEvent adds an
     * id only when the flag was unset and removes it only when it was set, and changeAll rebuilds
     * the list from scratch.
     */
    private ArrayList<String> deleteChapterId = new ArrayList<>();

    /**
     * True when every chapter is marked. It decides both the left button label and whether
     * DeleteTask removes the whole book folder and record.
     */
    private boolean isSelectAll = false;

    private Realm realm;

    private DeleteAdapter deleteAdapter;

    private String bookId;

    private BookInfoRealmEntity bookInfoRealmEntity;

    private ProgressDialog progressDialog;

    private AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_download_task);
        ButterKnife.bind(this);
        bookId = getIntent().getStringExtra("bookId");
        bookInfoRealmEntity = DBUtils.getInstance().getDownloadBookInfo(bookId);
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage(getString(R.string.progress_dialog_message_waiting));
        }
        // changeAll, onMessageEvent and onPostExecute write through this instance. While it is
        // null they leave the flags and counts untouched.
        realm = Realm.getDefaultInstance();
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Events are received only while the screen is in the foreground. The isRegistered checks
        // keep repeated resume or pause calls from registering twice or unregistering an absent
        // subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onDestroy() {
        if (realm != null && !realm.isClosed()) {
            realm.close();
        }
        super.onDestroy();
    }

    private void init() {
        setSupportActionBar(customToolbar);
        getSupportActionBar().setTitle(bookInfoRealmEntity.getBookName());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        chapterListRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter gets every download chapter record of this book, and onMessageEvent compares
        // its item count with the selection size to detect select-all.
        deleteAdapter = new DeleteAdapter(this, DBUtils.getInstance().getAllDownloadChapterInfo(bookId),true);
        chapterListRecyclerView.setAdapter(deleteAdapter);
    }

    @OnClick({R.id.bottom_left_btn, R.id.bottom_right_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bottom_left_btn:
                // The label shows what the next tap will do: after selecting all it offers
                // cancel-all, and the reverse. changeAll then applies the new state to every
                // chapter.
                if (isSelectAll) {
                    bottomLeftBtn.setText(R.string.download_select_all);
                    isSelectAll = false;
                } else {
                    bottomLeftBtn.setText(R.string.download_cancel_all);
                    isSelectAll = true;
                }
                changeAll(isSelectAll);
                break;
            case R.id.bottom_right_btn:
                if (deleteChapterId.size() > 0) {
                    // The confirm dialog is built once and reused on later taps. Its cancel button
                    // only lets the dialog close.
                    if (alertDialog == null) {
                        alertDialog = new AlertDialog.Builder(DeleteDownloadTaskActivity.this)
                                .setMessage(R.string.delete_task_confirm)
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        if (progressDialog != null && !progressDialog.isShowing()) {
                                            progressDialog.show();
                                        }
                                        // DeleteTask does the file and database work off the main
                                        // thread while the non-cancelable progress dialog stays
                                        // up.
                                        new DeleteTask().execute();
                                    }
                                })
                                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                    }
                                }).create();
                    }
                    if (!alertDialog.isShowing()) {
                        alertDialog.show();
                    }
                } else {
                    ToastUtils.getInstance().showShortMessage(R.string.delete_task_toast);
                }
                break;
        }
    }

    /**
     * Sets every chapter of the book to the same delete flag in one transaction and rebuilds
     * deleteChapterId to match: all ids when isDelete is true, empty when false. Chapters are
     * re-queried on each call, so the current records are used.
     */
    public void changeAll(boolean isDelete) {
        if (realm != null) {
            deleteChapterId.clear();
            RealmResults<ChapterInfoRealmEntity> chapterInfoRealmEntities = DBUtils.getInstance().getAllDownloadChapterInfo(bookId);
            realm.beginTransaction();
            for (ChapterInfoRealmEntity chapterInfoRealmEntity : chapterInfoRealmEntities) {
                chapterInfoRealmEntity.setDelete(isDelete);
                if (isDelete) {
                    deleteChapterId.add(chapterInfoRealmEntity.getChapterId());
                }
            }
            realm.commitTransaction();
        }
    }

    /**
     * Runs on the main thread for one tapped chapter: flips its stored delete flag and adds or
     * removes its id to match, then recomputes the select-all state. For example, with 5 chapters
     * and 4 marked, marking the fifth gives a list size of 5, which equals the item count, so the
     * button switches to cancel-all.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ChapterInfoRealmEntity chapterInfoRealmEntity) {
        if (realm != null) {
            realm.beginTransaction();
            if (chapterInfoRealmEntity.isDelete()) {
                chapterInfoRealmEntity.setDelete(false);
                deleteChapterId.remove(chapterInfoRealmEntity.getChapterId());
            } else {
                chapterInfoRealmEntity.setDelete(true);
                deleteChapterId.add(chapterInfoRealmEntity.getChapterId());
            }
            realm.commitTransaction();
            if (deleteChapterId.size() == deleteAdapter.getItemCount()) {
                bottomLeftBtn.setText(R.string.download_cancel_all);
                isSelectAll = true;
            } else {
                bottomLeftBtn.setText(R.string.download_select_all);
                isSelectAll = false;
            }

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                back();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Clears every chapter's delete flag before finishing, so marks made on this screen are not
     * left in the database. Both the up button and the back key come through here.
     */
    private void back() {
        changeAll(false);
        finish();
    }

    /**
     * Takes no parameters. It reads bookId, deleteChapterId and isSelectAll from the activity as
     * they are while it runs.
     */
    class DeleteTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // With everything selected, one call removes the whole book folder. Otherwise each
            // marked chapter's folder is removed in turn.
            if (isSelectAll) {
                FileUtils.getInstance().deleteFolder(FileUtils.getInstance().getBookDir(bookId).getAbsolutePath());
            } else {
                for (String chapterId : deleteChapterId) {
                    FileUtils.getInstance().deleteFolder(FileUtils.getInstance().getChapterDir(bookId, chapterId).getAbsolutePath());
                }
            }

            // A separate Realm instance is opened on this worker thread because Realm instances
            // are confined to the thread that opened them. It is closed before returning.
            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            // For each marked chapter, its chapter record and all of its picture URL records are
            // removed, matched on both chapter id and book id.
            for (String chapterId : deleteChapterId) {
                realm.where(ChapterInfoRealmEntity.class).equalTo("chapterId", chapterId).equalTo("bookId", bookId).findFirst().deleteFromRealm();
                realm.where(DownloadPicUrlEntity.class).equalTo("chapterId", chapterId).equalTo("bookId", bookId).findAll().deleteAllFromRealm();
            }
            if (isSelectAll) { //删除整本书的下载
                realm.where(BookInfoRealmEntity.class).equalTo("bookId", bookId).findFirst().deleteFromRealm();
            }
            realm.commitTransaction();
            if (realm != null && !realm.isClosed()) {
                realm.close();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // After a partial delete the book record remains, so its downloaded and selected
            // totals are recounted from the chapters left. After deleting everything there is no
            // book record left to update.
            if (!isSelectAll && realm != null) {
                realm.beginTransaction();
                bookInfoRealmEntity.setTotalNumberOfDownloaded(DBUtils.getInstance().getDownloadedChapterInfo(bookId).size());
                bookInfoRealmEntity.setTotalNumberOfSelected(DBUtils.getInstance().getAllDownloadChapterInfo(bookId).size());
                realm.commitTransaction();
            }
            deleteChapterId.clear();
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // With the whole book deleted the screen has nothing to show, so it reports RESULT_OK
            // to its caller and closes.
            if (isSelectAll) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }
}
