/*
 * Screen for one book. onCreate reads the book_id extra, wires five header buttons to post click
 * events on the default EventBus, creates the presenter and asks it for the book. The activity
 * subscribes to those events itself, but only between onStart and onStop. Network results arrive
 * through the ViewInterface methods and are handled on the UI thread. bookInfo stays null until
 * the first successful answer, and several handlers do nothing until then; following and
 * unfollowing update the button, the activity result and the bookshelf.
 */
package com.beltebex.two.view.book;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.beltebex.two.R;
import com.beltebex.two.base.BaseActivity;
import com.beltebex.two.entity.base.BaseHttpResponseEntity;
import com.beltebex.two.entity.book.BookInfoResponseEntity;
import com.beltebex.two.entity.book.EventBusChapterListClick;
import com.beltebex.two.entity.book.EventBusCommentListClick;
import com.beltebex.two.entity.book.EventBusFollowClick;
import com.beltebex.two.entity.book.EventBusReadClick;
import com.beltebex.two.entity.book.EventBusWriteCommentClick;
import com.beltebex.two.entity.bookshelf.EventBusRefreshBookshelf;
import com.beltebex.two.entity.chapter.BookChapterEntity;
import com.beltebex.two.entity.comment.EventBusCreateComment;
import com.beltebex.two.entity.common.BookInfo;
import com.beltebex.two.entity.content.ReadedRealmEntity;
import com.beltebex.two.utils.CustomSharedPreferences;
import com.beltebex.two.utils.DBUtils;
import com.beltebex.two.utils.ToastUtils;
import com.beltebex.two.view.book.chapters.ChapterListFragment;
import com.beltebex.two.view.book.comments.CommentListFragment;
import com.beltebex.two.view.book.details.BookDetailsFragment;
import com.beltebex.two.view.content.ContentViewActivity;
import com.beltebex.two.view.download.DownloadChapterListActivity;
import com.beltebex.two.view.login.LoginActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One book (extra book_id): a header with cover, name, author and the follow, read, chapters,
 * comments and write buttons, then the details, chapters and comments tabs. The follow state is
 * kept as the result (RESULT_OK, boolean extra isFollowing) for callers that start it for one.
 */
public class BookInfoActivity extends BaseActivity implements BookInfoTaskContract.ViewInterface {

    /**
     * Set through setPresenter; nothing in this class assigns it directly.
     */
    private BookInfoTaskContract.PresenterInterface presenterInterface;
    /**
     * Used only for the first book request; after that, the follow, read and download actions use
     * bookInfo's id.
     */
    private String book_id;
    /**
     * Null until a successful book answer arrives; the follow state is then changed in place on
     * this object.
     */
    private BookInfo bookInfo;

    private SimpleDraweeView bookCover;
    private TextView bookName;
    private TextView bookAuthor;
    private Button bookFollow;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_info);
        book_id = getIntent().getStringExtra("book_id");
        setSupportActionBar((Toolbar) findViewById(R.id.custom_toolbar));
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        bookCover = (SimpleDraweeView) findViewById(R.id.book_cover);
        bookName = (TextView) findViewById(R.id.book_name);
        bookAuthor = (TextView) findViewById(R.id.book_author);
        bookFollow = (Button) findViewById(R.id.book_follow);
        tabLayout = (TabLayout) findViewById(R.id.book_tab_layout);
        viewPager = (ViewPager) findViewById(R.id.book_view_pager);
        // Each button gets one event object, built here and posted again on every tap.
        post(bookFollow, new EventBusFollowClick());
        post(findViewById(R.id.book_read), new EventBusReadClick());
        post(findViewById(R.id.book_chapter_list), new EventBusChapterListClick());
        post(findViewById(R.id.book_comment_list), new EventBusCommentListClick());
        post(findViewById(R.id.book_write_comment), new EventBusWriteCommentClick());

        // The next line depends on this constructor having handed the presenter to setPresenter,
        // since nothing else fills presenterInterface.
        new BookInfoTaskPresenter(this);
        presenterInterface.getBookInfo(book_id);
    }

    private void post(View button, final Object event) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(event);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only while the activity is started, so any event posted between onStop and
        // the next onStart does not reach these handlers.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregistering here matches the register call in onStart, so the pair stays balanced
        // across each stop and start.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setPresenter(BookInfoTaskContract.PresenterInterface presenter) {
        presenterInterface = presenter;
    }

    @Override
    public void resultOfGetBookInfo(final BookInfoResponseEntity entity, final String message, boolean isNoNetwork) {
        // All view changes happen inside runOnUiThread, which runs at once when already on the UI
        // thread and otherwise queues the work there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A success answer with no info shows nothing and no message, which leaves
                // bookInfo null and the book actions doing nothing.
                if (succeeded(entity, message) && entity.getInfo() != null) {
                    showBook(entity.getInfo());
                }
            }
        });
    }

    /**
     * True for a "success" answer; otherwise shows the server's or the failure's message.
     */
    private boolean succeeded(BaseHttpResponseEntity entity, String message) {
        // A null entity means the request failed or there was no network, so the message from the
        // listener is shown instead.
        if (entity == null) {
            ToastUtils.getInstance().showShortMessage(message);
            return false;
        }
        // The error code is compared as text, with the constant first, so a null code counts as a
        // failure instead of throwing.
        if (!"success".equals(entity.getError_code())) {
            ToastUtils.getInstance().showShortMessage(entity.getError_msg());
            return false;
        }
        return true;
    }

    private void showBook(BookInfo info) {
        bookInfo = info;
        getSupportActionBar().setTitle(info.getName());
        bookCover.setImageURI(info.getCover());
        bookName.setText(info.getName());
        bookAuthor.setText(info.getAuthor());
        showFollow();
        // The order here fixes the tab indexes used elsewhere: 0 is details, 1 is chapters and 2
        // is comments.
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(BookDetailsFragment.getInstance(info));
        fragments.add(ChapterListFragment.getInstance(info));
        fragments.add(CommentListFragment.getInstance(info));
        // With three pages, a limit of 2 keeps all of them alive, so switching tabs does not
        // rebuild any of them.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        viewPager.setAdapter(new BookInfoTabLayoutAdapter(getSupportFragmentManager(), this, fragments));
        tabLayout.setupWithViewPager(viewPager);
    }

    private void showFollow() {
        // The button shows the action a tap will take, so it reads as unfollow while the book is
        // followed.
        bookFollow.setText(bookInfo.is_following() ? R.string.book_info_unfollow : R.string.book_info_follow);
        // The result is replaced on every change, so a caller sees the state at the time the
        // screen finishes, not the first state.
        setResult(RESULT_OK, new Intent().putExtra("isFollowing", bookInfo.is_following()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusFollowClick eventBusFollowClick) {
        // Taps made before the book has loaded are ignored, because there is no id or follow state
        // yet.
        if (bookInfo == null) {
            return;
        }
        // A missing or empty token means the user is not logged in. Login then opens with tag 2
        // and no follow request is sent.
        if (TextUtils.isEmpty(CustomSharedPreferences.getInstance().getStringValue("key_token"))) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("from_activity_tag", 2);
            startActivity(intent);
        } else if (bookInfo.is_following()) {
            presenterInterface.getBookUnFollow(bookInfo.getId());
        } else {
            presenterInterface.getBookFollow(bookInfo.getId());
        }
    }

    @Override
    public void resultOfGetBookFollow(final BaseHttpResponseEntity entity, final String message, boolean isNoNetwork) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (succeeded(entity, message)) {
                    // The local state changes only after the server accepts; a failed request
                    // leaves the button and the result as they were.
                    bookInfo.setIs_following(true);
                    showFollow();
                    // The shelf fetches the follows changed since its last check, this one included.
                    EventBus.getDefault().post(new EventBusRefreshBookshelf(false));
                }
            }
        });
    }

    @Override
    public void resultOfGetBookUnFollow(final BaseHttpResponseEntity entity, final String message, boolean isNoNetwork) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (succeeded(entity, message)) {
                    bookInfo.setIs_following(false);
                    showFollow();
                    // The server reports no removals, so the shelf is rebuilt from the stored one.
                    DBUtils.getInstance().deleteBookShelf(bookInfo.getId());
                    // Posted after the delete so that the rebuilt shelf no longer holds this book;
                    // a follow posts false instead.
                    EventBus.getDefault().post(new EventBusRefreshBookshelf(true));
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusReadClick eventBusReadClick) {
        // Nothing happens before the book has loaded, because the reader needs the book's fields.
        if (bookInfo == null) {
            return;
        }
        // The chapter read last on this device, else the one the server remembers; with neither
        // the chapters tab opens to pick one.
        String chapterId = bookInfo.getReading_id();
        // Only the first stored entry is used, since the loop breaks at once; when the list is
        // empty, the reading_id from the server is kept.
        for (ReadedRealmEntity readed : DBUtils.getInstance().getReadedChapterInfo(bookInfo.getId())) {
            chapterId = readed.getChapterId();
            break;
        }
        if (TextUtils.isEmpty(chapterId)) {
            // Index 1 is the chapters tab, as built in showBook.
            viewPager.setCurrentItem(1);
        } else {
            openReader(chapterId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BookChapterEntity bookChapterEntity) {
        // Any BookChapterEntity posted on the bus while this screen is started opens that chapter
        // in the reader.
        openReader(bookChapterEntity.getId());
    }

    /**
     * Passes the book's name, author, cover, url, show_ads flag and id to the reader as extras,
     * together with the chosen chapter id.
     */
    private void openReader(String chapterId) {
        Intent intent = new Intent(this, ContentViewActivity.class);
        intent.putExtra("book_id", bookInfo.getId());
        intent.putExtra("author", bookInfo.getAuthor());
        intent.putExtra("book_name", bookInfo.getName());
        intent.putExtra("cover", bookInfo.getCover());
        intent.putExtra("bookUrl", bookInfo.getUrl());
        intent.putExtra("chapter_id", chapterId);
        intent.putExtra("show_ads", bookInfo.getShow_ads());
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusChapterListClick eventBusChapterListClick) {
        // Moves to the chapters tab, which is index 1, even before the book has loaded.
        viewPager.setCurrentItem(1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusCommentListClick eventBusCommentListClick) {
        // Moves to the comments tab, which is index 2.
        viewPager.setCurrentItem(2);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusWriteCommentClick eventBusWriteCommentClick) {
        if (bookInfo != null) {
            // Switches to the comments tab first, then posts EventBusCreateComment for whichever
            // subscriber handles it.
            viewPager.setCurrentItem(2);
            EventBus.getDefault().post(new EventBusCreateComment());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_book_info, menu);
        // Returning true shows the menu, which holds the download item handled below.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow closes this screen and consumes the click.
            finish();
            return true;
        }
        // Download does nothing until the book has loaded; before then, the item falls through to
        // the base handler.
        if (item.getItemId() == R.id.menu_download && bookInfo != null) {
            Intent intent = new Intent(this, DownloadChapterListActivity.class);
            intent.putExtra("bookId", bookInfo.getId());
            intent.putExtra("bookName", bookInfo.getName());
            intent.putExtra("bookCover", bookInfo.getCover());
            intent.putExtra("url", bookInfo.getUrl());
            intent.putExtra("author", bookInfo.getAuthor());
            intent.putExtra("show_ads", bookInfo.getShow_ads());
            // fromBook is always true when the download screen is opened from here.
            intent.putExtra("fromBook", true);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
