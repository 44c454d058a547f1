/*
 * Downloads the pictures of queued book chapters one chapter at a time and keeps each chapter's
 * and picture's progress in Realm, driven by bound clients through LocalBinder. A start call picks
 * a chapter. getChapterPicUrl then either reuses the picture URLs stored for that chapter or asks
 * the presenter for them, with the reply arriving in resultOfGetChapterContent. startDownload
 * queues all pictures of the chapter together, and the listener counts completions into
 * currentDownloadPicSize against totalPicSize. When a chapter finishes, or a picture fails and the
 * chapter is paused, ifHasNextChapter moves to the next chapter with status 0, then to another
 * book with one, and otherwise stops the service and posts EventBusDownloadAll.
 */
package com.beltebex.two.download;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.beltebex.two.R;
import com.beltebex.two.entity.content.NewContentResponseEntity;
import com.beltebex.two.entity.download.BookInfoRealmEntity;
import com.beltebex.two.entity.download.ChapterInfoRealmEntity;
import com.beltebex.two.entity.download.DownloadPicUrlEntity;
import com.beltebex.two.entity.download.EventBusDownloadAll;
import com.beltebex.two.utils.DBUtils;
import com.beltebex.two.utils.FileUtils;
import com.beltebex.two.view.download.task.DownloadTaskListActivity;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloader;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DownloadService extends Service implements DownloadTaskContract.ViewInterface {

    //Binder
    private LocalBinder mBinder = new LocalBinder();

    //判断是否有正在下载
    private boolean isDownloading;

    //下载队列
    private FileDownloadQueueSet queueSet;

    /**
     * Opened in onCreate and closed in onDestroy; every write below is wrapped in an explicit
     * begin/commit transaction on this instance.
     */
    private Realm realm;

    //当前正在下载得bookId
    private String bookId;
    //当前正在下载得书籍信息
    private BookInfoRealmEntity bookInfoRealmEntity;
    //当前正在下载的书籍的所有章节
    private RealmResults<ChapterInfoRealmEntity> chapterInfoRealmEntityArrayList;
    //当前正在下载的chapter
    private static ChapterInfoRealmEntity downloadingChapterInfo;
    //最新一次请求回来的章节的图片地址
    private ArrayList<String> chapterPicList = new ArrayList<>();
    //数据库中已下载章节的图片地址集合
    private RealmResults<DownloadPicUrlEntity> picUrls;
    //最新一次请求回来的章节的图片地址实体集合
    private ArrayList<DownloadPicUrlEntity> downloadPicUrlEntityArrayList = new ArrayList<>();
    //当前下载的总图片数量
    private int totalPicSize;
    //当前章节已下载完成的图片数量
    private int currentDownloadPicSize;
    //当前下载的章节在chapterInfoRealmEntityArrayList中的位置
    private int downloadingPosition;
    /**
     * Rebuilt for each chapter in startDownload, one task per picture URL, tagged with its index.
     */
    private List<BaseDownloadTask> tasks = new ArrayList<>();

    /**
     * Filled by setPresenter when onCreate constructs DownloadTaskPresenter with this service.
     */
    private DownloadTaskContract.PresenterInterface presenterInterface;

    /**
     * Only completed, error and warn act; the pending, progress and paused callbacks do nothing.
     */
    FileDownloadLargeFileListener fileDownloadLargeFileListener = new FileDownloadLargeFileListener() {
        @Override
        protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {

        }

        @Override
        protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {

        }

        @Override
        protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {

        }

        // Marks one picture done, and when the chapter's count is reached marks the chapter done
        // and moves the loop on.
        @Override
        protected void completed(BaseDownloadTask task) {
            //单个图片下载完成
            if (null != downloadingChapterInfo) {
                // In-memory count, reset to 0 in startDownload; it alone decides when the chapter
                // is complete.
                currentDownloadPicSize++;
                realm.beginTransaction();
                // Looks the picture up by URL; if several rows share a URL, only the first found
                // is set to 3.
                DownloadPicUrlEntity downloadPicUrlEntity = realm.where(DownloadPicUrlEntity.class).equalTo("PicUrl", task.getUrl()).findFirst();
                if (null != downloadPicUrlEntity) {
                    downloadPicUrlEntity.setStatus(3);
                }
                // Recounted from the database rather than taken from the counter, so it counts
                // every row of this chapter with status 3.
                downloadingChapterInfo.setCurrentPicSize(realm.where(DownloadPicUrlEntity.class).equalTo("bookId", bookId).equalTo("chapterId", downloadingChapterInfo.getChapterId()).equalTo("status", 3).findAll().size());
                realm.commitTransaction();
                // Because startDownload re-queues every picture of the chapter, this is reached
                // only after each task of the current run has completed; e.g. 12 pictures need 12
                // completed callbacks.
                if (currentDownloadPicSize == totalPicSize) {//当前章节图片全部下载完成
                    realm.beginTransaction();
                    downloadingChapterInfo.setStatus(3);
                    // The book's downloaded total is recomputed as the number of its chapters with
                    // status 3.
                    bookInfoRealmEntity.setTotalNumberOfDownloaded(realm.where(ChapterInfoRealmEntity.class).equalTo("bookId", bookId).equalTo("status", 3).findAll().size());
                    realm.commitTransaction();
                    downloadingPosition++;
                    ifHasNextChapter();
                }
            }
        }

        // A picture that still fails after the queue's 5 automatic retries pauses the whole
        // chapter; pauseOne then stops the transfers and continues with the next waiting chapter.
        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            Log.d("summer", "error");
            //单个图片下载失败
            if (null != bookId && null != downloadingChapterInfo) {
                pauseOne(bookId, downloadingChapterInfo.getChapterId());
            }
        }

        // A warning is handled the same way as an error.
        @Override
        protected void warn(BaseDownloadTask task) {
            Log.d("summer", "warn");
            if (null != bookId && null != downloadingChapterInfo) {
                pauseOne(bookId, downloadingChapterInfo.getChapterId());
            }
        }
    };

    //notification
    private Notification notification;

    /**
     * Also read by onDestroy and through LocalBinder.mIsDownloading.
     */
    public boolean isDownloading() {
        return isDownloading;
    }

    public void setDownloading(boolean downloading) {
        this.isDownloading = downloading;
    }

    /**
     * The presenter's constructor calls back into setPresenter, so presenterInterface is ready
     * before any binder call.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        new DownloadTaskPresenter(this);
        if (null == queueSet) {
            Log.d("summer", "onCreate");
            queueSet = new FileDownloadQueueSet(fileDownloadLargeFileListener);//监听器
            // Each picture task is retried up to 5 times before error is called.
            queueSet.setAutoRetryTimes(5);
            // The network thread limit is applied only when FileDownloader's service is already
            // connected at this point.
            if (FileDownloader.getImpl().isServiceConnected()) {
                FileDownloader.getImpl().setMaxNetworkThreadCount(12);
            }
        }
        if (null == realm) {
            realm = Realm.getDefaultInstance();
        }
    }

    /**
     * START_STICKY lets the system recreate the service; the intent is ignored, and work starts
     * only through binder calls.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return Service.START_STICKY;
    }

    /**
     * pauseAll runs before the Realm is closed because it writes chapter statuses through it.
     */
    @Override
    public void onDestroy() {
        if (isDownloading()) {
            pauseAll();
        }
        if (null != realm && !realm.isClosed()) {
            realm.close();
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Entry points for bound clients; the two getters return "" instead of null before any book
     * has been started.
     */
    public class LocalBinder extends Binder {
        public void mStartALl(String bookId) {
            startAll(bookId);
        }

        public void mStartOne(String bookId, String chapterId) {
            startOne(bookId, chapterId);
        }

        public void mPauseAll() {
            pauseAll();
        }

        public void mPauseOne(String bookId, String chapterId) {
            pauseOne(bookId, chapterId);
        }

        public boolean mIsDownloading() {
            return isDownloading();
        }

        public String getDownloadingBookName() {
            return bookInfoRealmEntity != null ? bookInfoRealmEntity.getBookName() : "";
        }

        public String getDownloadingBookId() {
            return bookId != null ? bookId : "";
        }

        public void mRefreshChapterInfo(){
            refreshChapterInfo();
        }
    }

    @Override
    public void setPresenter(DownloadTaskContract.PresenterInterface presenter) {
        this.presenterInterface = presenter;
    }

    //初始化下载信息
    private boolean initDownloadInfo(String bookId) {
        Log.d("summer", "initDownloadInfo");
        this.bookId = bookId;
        bookInfoRealmEntity = DBUtils.getInstance().getDownloadBookInfo(bookId);
        chapterInfoRealmEntityArrayList = DBUtils.getInstance().getAllDownloadChapterInfo(bookId);
        notification = null;

        downloadingChapterInfo = null;
        for (int i = 0; i < chapterInfoRealmEntityArrayList.size(); i++) {
            if (chapterInfoRealmEntityArrayList.get(i).getStatus() == 0
                    || 1 == chapterInfoRealmEntityArrayList.get(i).getStatus()) {
                downloadingChapterInfo = chapterInfoRealmEntityArrayList.get(i);
                downloadingPosition = i;
                break;
            }
        }
        if (null == downloadingChapterInfo) {
            setDownloading(false);
            return false;
        }
        return true;
    }

    //全部下载
    private void startAll(String bookId) {
        Log.d("summer", "startAll");
        if (initDownloadInfo(bookId)) {
            getChapterPicUrl();
        }
    }

    //单章下载
    private void startOne(String bookId, String chapterId) {
        Log.d("summer", "startOne");
        realm.beginTransaction();
        ChapterInfoRealmEntity chapterInfoRealmEntity = realm.where(ChapterInfoRealmEntity.class).equalTo("bookId", bookId).equalTo("chapterId", chapterId).findFirst();
        chapterInfoRealmEntity.setStatus(0);
        realm.commitTransaction();
        if (!isDownloading()) {
            if (initDownloadInfo(bookId)) {
                getChapterPicUrl();
            }
        }
    }

    //全部暂停
    private void pauseAll() {
        Log.d("summer", "pauseAll");
        FileDownloader.getImpl().pauseAll();
        RealmResults<ChapterInfoRealmEntity> result = realm.where(ChapterInfoRealmEntity.class).equalTo("bookId", bookId).notEqualTo("status", 3).findAll();
        realm.beginTransaction();
        for (ChapterInfoRealmEntity entity : result) {
            entity.setStatus(2);
        }
        realm.commitTransaction();
        setDownloading(false);
        stopForeground(true);
    }

    //暂停单个
    private void pauseOne(String bookId, String chapterId) {
        Log.d("summer", "pauseOne");
        boolean isCurrent = null != downloadingChapterInfo && TextUtils.equals(bookId, this.bookId)
                && TextUtils.equals(chapterId, downloadingChapterInfo.getChapterId());
        if (isCurrent) {
            FileDownloader.getImpl().pauseAll();
        }
        realm.beginTransaction();
        ChapterInfoRealmEntity chapterInfoRealmEntity = realm.where(ChapterInfoRealmEntity.class).equalTo("bookId", bookId).equalTo("chapterId", chapterId).findFirst();
        chapterInfoRealmEntity.setStatus(2);
        realm.commitTransaction();
        if (isCurrent) {
            ifHasNextChapter();
        }
    }

    /**
     * Returns the extension, dot included, of the last path segment; e.g. "a.b/c/7.png" gives
     * ".png", and "a.b/c/7" gives "" because dots before the last '/' are ignored.
     */
    private String getPicExtension(String url) {
        String name = url.substring(url.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot) : "";
    }

    //判断是否有下一章
    private void ifHasNextChapter() {
        Log.d("summer", "ifHasNextChapter");
        // Keeps the position in range once the last chapter has finished; the scan below then sets
        // it again if a waiting chapter is found.
        if (downloadingPosition >= chapterInfoRealmEntityArrayList.size()) {
            downloadingPosition = 0;
        }
        downloadingChapterInfo = null;
        for (int i = 0; i < chapterInfoRealmEntityArrayList.size(); i++) {
            if (chapterInfoRealmEntityArrayList.get(i).getStatus() == 0) {
                downloadingPosition = i;
                downloadingChapterInfo = chapterInfoRealmEntityArrayList.get(downloadingPosition);
                break;
            }
        }
        if (null != downloadingChapterInfo) {
            getChapterPicUrl();
        } else {
            // 查找是否还有其他book中还有未下载的章节，如果有就切换
            RealmResults<BookInfoRealmEntity> bookInfoRealmEntityArrayList = DBUtils.getInstance().getDownloadBookInfo();
            if (bookInfoRealmEntityArrayList.size() != 0) {
                String newBookId = null;
                for (BookInfoRealmEntity bookInfoRealmEntity : bookInfoRealmEntityArrayList) {
                    // A local list for the book being checked, separate from the field of the same
                    // name.
                    RealmResults<ChapterInfoRealmEntity> chapterInfoRealmEntityArrayList = DBUtils.getInstance().getAllDownloadChapterInfo(bookInfoRealmEntity.getBookId());
                    for (ChapterInfoRealmEntity chapterInfoRealmEntity1 : chapterInfoRealmEntityArrayList) {
                        if (chapterInfoRealmEntity1.getStatus() == 0) {
                            newBookId = bookInfoRealmEntity.getBookId();
                            break;
                        }
                    }
                    if (null != newBookId) {
                        break;
                    }
                }
                // No book has a waiting chapter, so downloading ends. The service stops, drops its
                // foreground notification and posts EventBusDownloadAll to subscribers.
                if (newBookId == null) {
                    setDownloading(false);
                    stopSelf();
                    stopForeground(true);
                    EventBus.getDefault().post(new EventBusDownloadAll());
                } else {
                    // Switches the whole service state to the first book that has a waiting
                    // chapter.
                    startAll(newBookId);
                }
            } else {
                setDownloading(false);
                stopSelf();
                stopForeground(true);
                EventBus.getDefault().post(new EventBusDownloadAll());
            }
        }
    }

    //获取当前章节的图片地址
    private void getChapterPicUrl() {
        Log.d("summer", "getChapterPicUrl");
        if (DBUtils.getInstance().getDownloadChapterAllPic(bookId, downloadingChapterInfo.getChapterId()).size() == 0) {
            presenterInterface.getChapterContent(downloadingChapterInfo.getChapterId());
        } else {
            picUrls = DBUtils.getInstance().getDownloadChapterAllPic(bookId, downloadingChapterInfo.getChapterId());
            chapterPicList.clear();
            for (DownloadPicUrlEntity downloadPicUrlEntity : picUrls) {
                chapterPicList.add(downloadPicUrlEntity.getPicUrl());
            }
            totalPicSize = picUrls.size();
            realm.beginTransaction();
            downloadingChapterInfo.setStatus(1);
            realm.commitTransaction();
            startDownload();
        }
    }

    //开始下载章节图片
    private void startDownload() {
        Log.d("summer", "startDownload");
        setDownloading(true);
        showNotification();
        currentDownloadPicSize = 0;

        tasks.clear();

        for (int i = 0; i < chapterPicList.size(); i++) {
            tasks.add(FileDownloader.getImpl().create(chapterPicList.get(i))
                    .setPath(FileUtils.getInstance().getChapterDir(bookId, downloadingChapterInfo.getChapterId()).getAbsolutePath() + "/" + String.valueOf(i) + getPicExtension(chapterPicList.get(i)))
                    .setTag(i));
        }

        // downloadTogether runs the chapter's pictures in parallel instead of one after another.
        queueSet.downloadTogether(tasks);
        queueSet.start();
    }

    //请求获取章节图片地址，回调
    @Override
    public void resultOfGetChapterContent(final NewContentResponseEntity newContentResponseEntity, String message, final boolean noNetwork) {
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.d("summer", "resultOfGetChapterContent");
                if (null == newContentResponseEntity) {
                    pauseFailedChapter();
                } else {
                    // Only an error_code of "success" is accepted; any other value pauses the
                    // chapter.
                    if ("success".equals(newContentResponseEntity.getError_code())) {
                        chapterPicList.clear();
                        if (null != newContentResponseEntity.getInfo() && null != newContentResponseEntity.getInfo().getPic_list()) {
                            // Each list entry adds up to three URLs in the order pic_path,
                            // pic_path_1, pic_path_2, and empty ones are skipped. E.g. two entries
                            // that each have pic_path and pic_path_2 give 4 URLs.
                            for (int i = 0; i < newContentResponseEntity.getInfo().getPic_list().size(); i++) {
                                if (!TextUtils.isEmpty(newContentResponseEntity.getInfo().getPic_list().get(i).getPic_path())) {
                                    chapterPicList.add(newContentResponseEntity.getInfo().getPic_list().get(i).getPic_path());
                                }
                                if (!TextUtils.isEmpty(newContentResponseEntity.getInfo().getPic_list().get(i).getPic_path_1())) {
                                    chapterPicList.add(newContentResponseEntity.getInfo().getPic_list().get(i).getPic_path_1());
                                }
                                if (!TextUtils.isEmpty(newContentResponseEntity.getInfo().getPic_list().get(i).getPic_path_2())) {
                                    chapterPicList.add(newContentResponseEntity.getInfo().getPic_list().get(i).getPic_path_2());
                                }
                            }
                        }
                        downloadPicUrlEntityArrayList.clear();
                        // If no chapter is current any more, for example after a pause, the reply
                        // is dropped.
                        if (null != downloadingChapterInfo) {
                            //当前章节下载的总图片数量
                            totalPicSize = chapterPicList.size();
                            //拼接downloadPicUrlEntity
                            for (int i = 0; i < chapterPicList.size(); i++) {
                                DownloadPicUrlEntity downloadPicUrlEntity = new DownloadPicUrlEntity();
                                downloadPicUrlEntity.setOrder(i);
                                downloadPicUrlEntity.setBookId(bookId);
                                // The chapter id comes from the response rather than from
                                // downloadingChapterInfo; with no info the list is empty, so this
                                // line never runs.
                                downloadPicUrlEntity.setChapterId(newContentResponseEntity.getInfo().getId());
                                downloadPicUrlEntity.setPicUrl(chapterPicList.get(i));
                                downloadPicUrlEntity.setPicLocalName(String.valueOf(i) + getPicExtension(chapterPicList.get(i)));
                                downloadPicUrlEntityArrayList.add(downloadPicUrlEntity);
                            }

                            realm.beginTransaction();
                            realm.insertOrUpdate(downloadPicUrlEntityArrayList);

                            downloadingChapterInfo.setTotalPicSize(totalPicSize);
                            // A chapter without pictures has nothing to fetch: it is done at once.
                            downloadingChapterInfo.setStatus(totalPicSize > 0 ? 1 : 3);
                            // Counted inside the same transaction, after the status change above,
                            // so a chapter with no pictures is already included.
                            bookInfoRealmEntity.setTotalNumberOfDownloaded(realm.where(ChapterInfoRealmEntity.class).equalTo("bookId", bookId).equalTo("status", 3).findAll().size());
                            if (null != newContentResponseEntity.getInfo() && newContentResponseEntity.getInfo().getPrev() != null) {
                                downloadingChapterInfo.setPreId(newContentResponseEntity.getInfo().getPrev().getId());
                            }
                            if (null != newContentResponseEntity.getInfo() && newContentResponseEntity.getInfo().getNext() != null) {
                                downloadingChapterInfo.setNextId(newContentResponseEntity.getInfo().getNext().getId());
                            }


                            downloadingChapterInfo.setManga_from(newContentResponseEntity.getManga_from().toString());

                            realm.commitTransaction();

                            // A chapter with pictures downloads now, and one without moves
                            // straight on to the next waiting chapter.
                            if (totalPicSize > 0) {
                                startDownload();
                            } else {
                                ifHasNextChapter();
                            }

                        }
                    } else {
                        pauseFailedChapter();
                    }
                }
            }
        });
    }

    // A chapter whose pictures can't be had is paused, as on a failed picture, and the queue moves on.
    private void pauseFailedChapter() {
        if (null != downloadingChapterInfo) {
            pauseOne(bookId, downloadingChapterInfo.getChapterId());
        }
    }

    /**
     * Builds the notification at most once per book, since initDownloadInfo clears it, and puts
     * the service in the foreground under id 1. Tapping it opens the task list for the book.
     * FLAG_CANCEL_CURRENT replaces any earlier PendingIntent, so the bookId extra is the current
     * one.
     */
    private void showNotification() {
        if (null != bookInfoRealmEntity && null == notification) {
            Log.d("summer", "showNotification");
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.notification_icon).setContentTitle("Manga Talk").setContentText("Downloading...");
            Intent resultIntent = new Intent(this, DownloadTaskListActivity.class);
            resultIntent.putExtra("bookId", bookInfoRealmEntity.getBookId());
            PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            mBuilder.setContentIntent(resultPendingIntent);
            notification = mBuilder.build();
            startForeground(1, notification);
        }
    }

    private void continueDownload() {
    }

    private void refreshChapterInfo() {
        Log.d("summer-->添加了新的章节",String.valueOf(chapterInfoRealmEntityArrayList.size()));
    }
}
