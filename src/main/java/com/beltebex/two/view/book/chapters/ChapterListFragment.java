/*
 * Shows a book's chapter list, marking downloaded and read chapters, and lets the user jump to the
 * reading position or toggle between top and end. The book comes from the fragment arguments in
 * onCreate; onActivityCreated builds the adapter and asks the presenter for chapters, whose result
 * is applied on the UI thread. The lists handed to the adapter are refilled in place and followed
 * by notifyDataSetChanged, never replaced. While resumed, the fragment is registered on EventBus
 * for network-recovery and content-warning events, and each resume reloads download and read marks
 * from the local database.
 */
package com.beltebex.two.view.book.chapters;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beltebex.two.R;
import com.beltebex.two.base.BaseFragment;
import com.beltebex.two.base.CustomRecyclerItemDecoration;
import com.beltebex.two.constants.Constants;
import com.beltebex.two.entity.chapter.BookChapterEntity;
import com.beltebex.two.entity.chapter.BookChapterResponseEntity;
import com.beltebex.two.entity.chapter.EventBusWarningClick;
import com.beltebex.two.entity.common.BookInfo;
import com.beltebex.two.entity.common.EventBusNoNetwork;
import com.beltebex.two.entity.content.ReadedRealmEntity;
import com.beltebex.two.entity.download.ChapterInfoRealmEntity;
import com.beltebex.two.utils.CustomSharedPreferences;
import com.beltebex.two.utils.DBUtils;
import com.beltebex.two.utils.ToastUtils;
import com.beltebex.two.view.login.LoginActivity;
import com.beltebex.two.view.setting.SettingActivity;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChapterListFragment extends BaseFragment implements ChapterListTaskContract.ViewInterface {

    /**
     * The instance field is static and each getInstance call overwrites it. The book travels in the
     * fragment's arguments, so each instance, also one that the system recreates, keeps its own.
     */
    private static ChapterListFragment chapterListFragment;// 全局实例
    /**
     * Read from the arguments in onCreate; when it is null, the refreshes, adapter setup and
     * loading are all skipped.
     */
    private BookInfo mBookInfoEntity;

    @BindView(R.id.chapter_list_recycler_view)
    RecyclerView chapterListRecyclerView;
    @BindView(R.id.chapter_to_reading)
    ImageView chapterToReading;
    @BindView(R.id.chapter_to_top_or_end)
    ImageView chapterToTopOrEnd;

    private ChapterListAdapter chapterListAdapter;
    private ChapterListTaskContract.PresenterInterface presenterInterface;

    /**
     * The rows in display order, rebuilt by sort from sortList after each successful response.
     */
    private ArrayList<BookChapterEntity> list = new ArrayList<>();
    /**
     * Passed to the adapter once at setup; later reading positions go to the adapter through
     * setReading_id and do not update this field.
     */
    private String readingId = "";
    private ArrayList<String> downloadedChapterIds = new ArrayList<>();
    private ArrayList<String> readedChapterIds = new ArrayList<>();

    private ArrayList<BookChapterEntity> sortList = new ArrayList<>();// 列表请求数据
    /**
     * True means the toggle button next scrolls to the end; each tap flips it and swaps the icon
     * to show the following action.
     */
    private boolean isTop = true;// 是否置顶

    /**
     * This is not a singleton: every call creates a new fragment for the given book.
     */
    public static ChapterListFragment getInstance(BookInfo bookInfoEntity) {
        chapterListFragment = new ChapterListFragment();
        Bundle args = new Bundle();
        args.putSerializable("book_info", bookInfoEntity);
        chapterListFragment.setArguments(args);
        return chapterListFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing key yields null here, which the later null checks turn into doing nothing.
        mBookInfoEntity = (BookInfo) getArguments().getSerializable("book_info");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration in onResume is paired with unregistration in onPause, so events are only
        // handled while the fragment is in front.
        EventBus.getDefault().register(this);

        // onActivityCreated runs before the first onResume, so the adapter already exists here;
        // later resumes pick up chapters downloaded or read while the fragment was paused.
        refreshDownload();
        refreshReaded();
    }

    /**
     * 刷新下载图标
     */
    private void refreshDownload() {
        if (mBookInfoEntity != null && chapterListAdapter != null) {
            downloadedChapterIds.clear();
            // The id list is cleared and rebuilt from every downloaded record of this book, so
            // deleted downloads drop their marks.
            for (ChapterInfoRealmEntity chapterInfoRealmEntity : DBUtils.getInstance().getDownloadedChapterInfo(mBookInfoEntity.getId())) {
                downloadedChapterIds.add(chapterInfoRealmEntity.getChapterId());
            }
            chapterListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 刷新已读图标
     */
    private void refreshReaded() {
        if (mBookInfoEntity != null && chapterListAdapter != null) {
            readedChapterIds.clear();
            for (ReadedRealmEntity readedRealmEntity : DBUtils.getInstance().getReadedChapterInfo(mBookInfoEntity.getId())) {
                readedChapterIds.add(readedRealmEntity.getChapterId());
            }
            // The first read record's chapter id becomes the adapter's reading position; with no
            // records the adapter keeps whatever id it had.
            if (readedChapterIds.size() > 0) {
                chapterListAdapter.setReading_id(readedChapterIds.get(0));
            }
            chapterListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chapter_list, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    private void init() {
        // The presenter constructor calls setPresenter, so presenterInterface is set before
        // firstLoading uses it below.
        new ChapterListTaskPresenter(this);

        try {
            // Setup runs only while the list is still empty.
            if (mBookInfoEntity != null && list.size() == 0) {
                chapterListAdapter = new ChapterListAdapter(
                        getActivity(),
                        list,
                        TextUtils.isEmpty(mBookInfoEntity.getName()) ? "" : mBookInfoEntity.getName(),
                        readingId,
                        downloadedChapterIds,
                        readedChapterIds,
                        mBookInfoEntity.getCopy_limit());
                chapterListRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                chapterListRecyclerView.addItemDecoration(new CustomRecyclerItemDecoration(getActivity(), getResources(), R.color.split_line_color, R.dimen.split_line_size, LinearLayoutManager.VERTICAL));
                chapterListRecyclerView.setAdapter(chapterListAdapter);
                firstLoading();
            }
        } catch (Exception e) {

        }
    }

    /**
     * 请求章节数据
     */
    private void firstLoading() {
        if (mBookInfoEntity != null) {
            presenterInterface.getBookChapter(mBookInfoEntity.getId());
        }
    }

    @Override
    public void resultOfGetBookChapter(final BookChapterResponseEntity bookChapterResponseEntity, final String message, final boolean isNoNetwork) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Branches: no network gives the no-network state plus a toast; a null entity
                    // without that flag (a failed request) shows the same state with the failure
                    // message; error_code "success" loads the chapters; any other code only shows
                    // the server's error message and leaves the list unchanged.
                    if (isNoNetwork) {
                        chapterListAdapter.setNoNetwork(true);
                        ToastUtils.getInstance().showShortMessage(message);
                    } else {
                        // bookChapterResponseEntity详情判断
                        if (bookChapterResponseEntity != null) {
                            chapterListAdapter.setNoNetwork(false);
                            if ("success".equals(bookChapterResponseEntity.getError_code())) {
                                sortList.clear();
                                sortList.addAll(bookChapterResponseEntity.getList());
                                if (sortList.size() == 0) {// 无数据
                                    chapterListAdapter.setNoDate(true);
                                } else {
                                    // 章节列表排序
                                    sort();
                                    chapterListAdapter.setNoDate(false);
                                }
                                // The warning shows only when the book's warning flag is "1" and
                                // the stored KEY_OF_18 value is not "1"; this code never sets it
                                // back to false.
                                if ("1".equals(mBookInfoEntity.getWarning())
                                        && !"1".equals(CustomSharedPreferences.getInstance().getStringValue(Constants.KEY_OF_18))) {// 警告提示
                                    chapterListAdapter.setWarning(true);
                                }
                                chapterListAdapter.notifyDataSetChanged();
                            } else {// 接口请求错误
                                ToastUtils.getInstance().showShortMessage(bookChapterResponseEntity.getError_msg());
                            }
                        } else {
                            chapterListAdapter.setNoNetwork(true);
                            ToastUtils.getInstance().showShortMessage(message);
                        }
                    }
                    // Runs after every branch, including the no-network and error paths that
                    // change only adapter flags.
                    chapterListAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * 正/倒序
     */
    private void sort() {
        // With the preference set, the server order is reversed: sortList A, B, C gives list C, B,
        // A; otherwise list is A, B, C.
        list.clear();
        if (CustomSharedPreferences.getInstance().getBooleanValue("key_of_chapter_list_sort")) {// 倒序
            for (int i = sortList.size() - 1; i >= 0; i--) {
                list.add(sortList.get(i));
            }
        } else {// 正序
            list.addAll(sortList);
        }
    }

    @Override
    public void setPresenter(ChapterListTaskContract.PresenterInterface presenterInterface) {
        this.presenterInterface = presenterInterface;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusNoNetwork noNetwork) {
        chapterListAdapter.setNoNetwork(false);
        chapterListAdapter.notifyDataSetChanged();
        firstLoading();
    }

    @Override
    public void onDestroy() {
        // Only the static instance is cleared.
        chapterListFragment = null;
        super.onDestroy();
    }

    @OnClick({R.id.chapter_to_reading, R.id.chapter_to_top_or_end})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.chapter_to_reading:
                if (chapterListAdapter != null) {
                    // Scrolls to the position the adapter reports for the chapter being read.
                    chapterListRecyclerView.scrollToPosition(chapterListAdapter.getReadNow());
                }
                break;
            case R.id.chapter_to_top_or_end:
                // With 50 chapters the first tap scrolls to position 49 and shows the to-top icon,
                // the next tap scrolls to 0 and shows the to-end icon.
                if (isTop) {
                    isTop = false;
                    // 滑动到最底部
                    chapterListRecyclerView.scrollToPosition(list.size() - 1);
                    chapterToTopOrEnd.setImageResource(R.drawable.ic_chapter_to_top);
                } else {
                    isTop = true;
                    // 滑动到最顶部
                    chapterListRecyclerView.scrollToPosition(0);
                    chapterToTopOrEnd.setImageResource(R.drawable.ic_chapter_to_end);
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusWarningClick eventBusWarningClick) {
        // The dialog appears only while the stored notice value is 0; either button stores 1, so
        // later clicks just hide the warning without asking.
        if (CustomSharedPreferences.getInstance().getIntValue("key_of_waring_notice") == 0) {
            new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.chapter_list_waring_message)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            chapterListAdapter.setWarning(false);
                            chapterListAdapter.notifyDataSetChanged();
                            CustomSharedPreferences.getInstance().putIntValue("key_of_waring_notice", 1);

                            // Confirming opens login, tagged with from_activity_tag 4, when no
                            // token is stored, and the settings screen when one is.
                            if (TextUtils.isEmpty(CustomSharedPreferences.getInstance().getStringValue("key_token"))) {
                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                intent.putExtra("from_activity_tag", 4);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(getActivity(), SettingActivity.class);
                                startActivity(intent);
                            }
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            chapterListAdapter.setWarning(false);
                            chapterListAdapter.notifyDataSetChanged();
                            CustomSharedPreferences.getInstance().putIntValue("key_of_waring_notice", 1);
                        }
                    })
                    .create().show();
        } else {
            chapterListAdapter.setWarning(false);
            chapterListAdapter.notifyDataSetChanged();
        }
    }
}
