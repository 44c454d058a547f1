/*
 * Shows a book's chapter list and hands the chosen chapter back to the activity that opened this
 * one. onCreate reads the book extras, and init creates a presenter, which hands itself back
 * through setPresenter. init then loads the downloaded and read chapter ids from the database,
 * wires the adapter and requests the list. The response arrives in resultOfGetBookChapter, which
 * copies it into sortList. sort then refills list in the order held by a stored preference and
 * marks the chapter being read. A BookChapterEntity posted on the EventBus while the screen is
 * started records that chapter and finishes with its id as the result.
 */
package com.beltebex.two.view.chapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beltebex.two.R;
import com.beltebex.two.base.BaseActivity;
import com.beltebex.two.base.CustomRecyclerItemDecoration;
import com.beltebex.two.constants.Constants;
import com.beltebex.two.entity.chapter.BookChapterEntity;
import com.beltebex.two.entity.chapter.BookChapterResponseEntity;
import com.beltebex.two.entity.common.EventBusNoNetwork;
import com.beltebex.two.entity.content.ReadedRealmEntity;
import com.beltebex.two.entity.download.ChapterInfoRealmEntity;
import com.beltebex.two.utils.CustomSharedPreferences;
import com.beltebex.two.utils.DBUtils;
import com.beltebex.two.utils.ToastUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BookChapterActivity extends BaseActivity implements
        BookChapterTaskContract.ViewInterface, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Assigned by setPresenter while the presenter's constructor runs in init. It is null before
     * that, so firstLoading must not be called earlier.
     */
    private BookChapterTaskContract.PresenterInterface presenterInterface;


    private String book_id;
    private String book_name;
    /**
     * The chapter treated as being read. refreshReaded sets it from the database, and
     * jumpToMangaView sets it from a posted chapter. getReadingPosition compares it against the
     * ids in list.
     */
    private String reading_id;
    @BindView(R.id.custom_toolbar)
    Toolbar customToolbar;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;


    private Menu tempMenu;
    /**
     * The displayed order. sort clears and refills this same object instead of replacing it, so
     * the adapter built from it sees each new order.
     */
    private ArrayList<BookChapterEntity> list=new ArrayList<>();
    //bookChapterListAdapter 将要用到的集合，已下载的章节，已阅读的章节
    private ArrayList<String> downloadedChapterIds=new ArrayList<>();
    private ArrayList<String> readedChapterIds=new ArrayList<>();

    /**
     * Chapters in the order the server sent them. sort derives list from this, so changing the
     * order needs no new request.
     */
    private ArrayList<BookChapterEntity> sortList=new ArrayList<>();

    private BookChapterListAdapter bookChapterListAdapter;
    @BindView(R.id.chapter_list_recycler_view)
    RecyclerView chapterListRecyclerView;
    @BindView(R.id.chapter_to_reading)
    ImageView chapterToReading;
    @BindView(R.id.chapter_to_top_or_end)
    ImageView chapterToTopOrEnd;

    /**
     * True means the next press of the top-or-end button scrolls to the last item; each press
     * flips it.
     */
    private boolean isTop=true;

    private String author;
    private String cover;
    private String bookUrl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_chapter);
        ButterKnife.bind(this);
        //接收传过来的参数值
        book_id=getIntent().getStringExtra("book_id");
        author=getIntent().getStringExtra("author");
        book_name=getIntent().getStringExtra("book_name");
        cover=getIntent().getStringExtra("cover");
        bookUrl=getIntent().getStringExtra("bookUrl");
        // Starts empty; refreshReaded in init replaces it when the book has at least one read
        // chapter.
        reading_id="";
        init();

    }


    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop means both onMessageEvent handlers receive
        // events only between these two calls.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }


    private void init() {
        // The constructor calls setPresenter on this activity, which assigns presenterInterface;
        // the object itself is not kept here.
        new BookChapterTaskPresenter(this);
        setSupportActionBar(customToolbar);
        getSupportActionBar().setTitle(book_name);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        swipeRefreshLayout.setOnRefreshListener(this);
        //刷新已下载、已阅读章节
        refreshReaded();
        // Both refreshes run before the adapter is built, because reading_id and the two id lists
        // are passed to its constructor.
        refreshDownload();
        //bookChapterListAdapter  初始化
        bookChapterListAdapter=new BookChapterListAdapter(this,list,book_name,
                reading_id,downloadedChapterIds,readedChapterIds);
        chapterListRecyclerView.
                setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        //加分隔线
        chapterListRecyclerView.addItemDecoration(new CustomRecyclerItemDecoration(this, getResources(),
                R.color.split_line_color, R.dimen.split_line_size, 1));
        chapterListRecyclerView.setAdapter(bookChapterListAdapter);
        //请求列表数据
        firstLoading();




    }

    /**
     * 从数据库刷新已下载的章节
     */
    private void refreshDownload() {
        // Cleared first so that calling this again does not duplicate ids; the same list object
        // stays in use.
        downloadedChapterIds.clear();
        for ( ChapterInfoRealmEntity chapterInfoRealmEntity:DBUtils.getInstance().getDownloadedChapterInfo(book_id)) {
            downloadedChapterIds.add(chapterInfoRealmEntity.getChapterId());
        }
    }

    /**
     * 从数据库刷新已阅读的章节，第一条作为正在阅读的章节
     */
    private void refreshReaded() {
        readedChapterIds.clear();
        for ( ReadedRealmEntity chapterInfoRealmEntity:DBUtils.getInstance().getReadedChapterInfo(book_id)) {
            readedChapterIds.add(chapterInfoRealmEntity.getChapterId());
        }
        if (readedChapterIds.size()>0)
        {
            // If no chapter has been read, reading_id keeps its previous value.
            reading_id=readedChapterIds.get(0);
        }
    }

    /**
    *首次加载，刷新（显示加载指示器）
    */
    private void firstLoading() {
        // The spinner is turned off again in resultOfGetBookChapter on every outcome.
        swipeRefreshLayout.setRefreshing(true);
       presenterInterface.getBookChapter(book_id);
    }

    @Override
    public void resultOfGetBookChapter(BookChapterResponseEntity bookChapterResponseEntity, String message, boolean noNetwork) {
        // runOnUiThread runs the block on the UI thread, whichever thread the presenter reports
        // from, so the views and the adapter are touched only there.
        if (this != null) {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(false);
                    // Outcomes: the no-network flag marks the adapter and shows the message. A
                    // response with error_code "success" replaces the chapter data. Any other code
                    // shows error_msg and leaves the previous list. A null response is shown like
                    // no network.
                    if (noNetwork) {
                        bookChapterListAdapter.setNoNetwork(true);
                        ToastUtils.getInstance().showShortMessage(message);
                    } else {
                        if (bookChapterResponseEntity != null) {
                            bookChapterListAdapter.setNoNetwork(false);
                            if ("success".equals(bookChapterResponseEntity.getError_code())) {
                                // sortList is replaced as a whole; the empty-list branch only sets
                                // the adapter's no-data flag and does not call sort.
                                sortList.clear();
                                sortList.addAll(bookChapterResponseEntity.getList());
                                if (sortList.size()==0)
                                {

                                    bookChapterListAdapter.setNoDate(true);
                                }
                                else {

                                    sort();
                                    bookChapterListAdapter.setNoDate(false);
                                }

                            } else {
                                ToastUtils.getInstance().showShortMessage(bookChapterResponseEntity.getError_msg());
                            }

                        } else {
                            bookChapterListAdapter.setNoNetwork(true);
                            ToastUtils.getInstance().showShortMessage(message);
                        }
                    }
                    // Runs after every branch, so the adapter redraws whatever flags or data
                    // changed.
                    bookChapterListAdapter.notifyDataSetChanged();
                }
            });
        }

    }

    /**
    * 排序
    */
    private void sort() {
        list.clear();
        // When the preference is true, the server order is reversed. Example: a server order of A,
        // B, C becomes C, B, A in list. Otherwise list keeps the server order.
        if( CustomSharedPreferences.getInstance().getBooleanValue("key_of_chapter_list_sort")){
            for (int i=sortList.size()-1;i>=0;i--){
                list.add(sortList.get(i));

            }
        }else {
            list.addAll(sortList);
        }
        // Recomputed after every reorder because reversing moves the reading chapter. For example,
        // index 0 in a three-item list becomes index 2.
        getReadingPosition();

    }

    /**
     * 得到现在在阅读的章的位置
     */
    private void getReadingPosition() {
        //找到，现在在阅读的位置
        for (int i=0;i<list.size();i++){
            // The first matching index wins. If nothing matches, setReadNow is not called and the
            // adapter keeps its earlier position.
            if (list.get(i).getId().equals(reading_id)){
                bookChapterListAdapter.setReadNow(i);
                break;
            }
        }
    }

    @Override
    public void setPresenter(BookChapterTaskContract.PresenterInterface presenter) {
        this.presenterInterface=presenter;
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_chapter_list, menu);
        // Kept so that onOptionsItemSelected can swap the sort icon later.
        tempMenu = menu;
        //设置图标
        if (CustomSharedPreferences.getInstance().getBooleanValue("key_of_chapter_list_sort")) {
            tempMenu.findItem(R.id.menu_sort).setIcon(R.drawable.ic_menu_sort_asc);
        } else {
            tempMenu.findItem(R.id.menu_sort).setIcon(R.drawable.ic_menu_sort_desc);
        }
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.menu_sort:
                //排序点击
                if (CustomSharedPreferences.getInstance().getBooleanValue("key_of_chapter_list_sort")) {
                    CustomSharedPreferences.getInstance().setBooleanValue("key_of_chapter_list_sort",false);
                    tempMenu.findItem(R.id.menu_sort).setIcon(R.drawable.ic_menu_sort_desc);
                } else {
                    CustomSharedPreferences.getInstance().setBooleanValue("key_of_chapter_list_sort",true);
                    tempMenu.findItem(R.id.menu_sort).setIcon(R.drawable.ic_menu_sort_asc);
                }
                sort();
                bookChapterListAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        // A swipe fetches the whole list again, just like the first load.
        firstLoading();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BookChapterEntity bookChapterEntity) {
        if (bookChapterEntity!=null) {
            // Both branches call jumpToMangaView, so the chapter opens whatever the two stored
            // status flags hold.
            if (!CustomSharedPreferences.getInstance().getBooleanValue(Constants.KEY_OF_SUBSCRIPTION_STATUS)
                    && !CustomSharedPreferences.getInstance().getBooleanValue(Constants.KEY_OF_IN_APP_STATUS)) {
                jumpToMangaView(bookChapterEntity);
            } else {
                jumpToMangaView(bookChapterEntity);
            }
        }

    }

    /**
     * 跳转到阅读界面
     * @param bookChapterEntity
     */
    private void jumpToMangaView( BookChapterEntity bookChapterEntity) {
        // The adapter's reading state is updated first. setResult then passes chapter_id and
        // is_new with RESULT_OK to the activity that started this one for a result, and finish
        // closes this screen.
        reading_id=bookChapterEntity.getId();
        bookChapterListAdapter.setReading_id(reading_id);
        getReadingPosition();
        bookChapterListAdapter.notifyDataSetChanged();
        Intent intent = new Intent();
        intent.putExtra("chapter_id", bookChapterEntity.getId());
        intent.putExtra("is_new", bookChapterEntity.is_new());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusNoNetwork eventBusNoNetwork) {
        // A no-network event starts a fresh load, with the spinner shown.
        firstLoading();
    }

    @OnClick({R.id.chapter_to_reading, R.id.chapter_to_top_or_end})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.chapter_to_reading:
                // Scrolls to the index last given to the adapter through setReadNow.
                chapterListRecyclerView.scrollToPosition(bookChapterListAdapter.getReadNow());
                break;
            case R.id.chapter_to_top_or_end:
                if (isTop)
                {
                    isTop=false;
                    // Scrolls to the last index of list, whichever sort order is active.
                    chapterListRecyclerView.scrollToPosition(list.size()-1);
                    chapterToTopOrEnd.setImageResource(R.drawable.ic_chapter_to_top);
                }
                else {
                    isTop=true;
                    chapterListRecyclerView.scrollToPosition(0);
                    chapterToTopOrEnd.setImageResource(R.drawable.ic_chapter_to_end);
                }
                break;
            default:
                break;
        }
    }

}
