/*
 * Shows the user's messages in a scrolling list that reloads on pull-to-refresh and loads further
 * pages by cursor when scrolled near the end. The activity creates its presenter, which hands
 * itself back through setPresenter, and then asks it for pages of 20. Each result arrives in
 * resultGetAllMessage, which switches to the UI thread, merges the page into the list the adapter
 * reads, and keeps the last id as the cursor for the next request. isRefresh decides whether a
 * result replaces or extends the list. EventBus events, received only between onStart and onStop,
 * reload after a lost network or open the website named in a clicked message.
 */
package com.beltebex.two.view.message;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beltebex.two.R;
import com.beltebex.two.base.BaseActivity;
import com.beltebex.two.base.CustomRecyclerItemDecoration;
import com.beltebex.two.entity.common.EventBusNoNetwork;
import com.beltebex.two.entity.message.EventBusMessageClick;
import com.beltebex.two.entity.message.MessageEntity;
import com.beltebex.two.entity.message.MessageResponseEntity;
import com.beltebex.two.utils.ToastUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, MessageTaskContract.ViewInterface {

    @BindView(R.id.custom_toolbar)
    Toolbar customToolbar;
    @BindView(R.id.message_recycler_view)
    RecyclerView messageRecyclerView;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    private MessageAdapter messageAdapter;
    private MessageTaskContract.PresenterInterface presenterInterface;
    /**
     * Backing list shared by reference with the adapter. It is changed in place and then
     * notifyDataSetChanged is called, so it must not be reassigned.
     */
    private ArrayList<MessageEntity> messageEntityArrayList = new ArrayList<>();
    private LinearLayoutManager linearLayoutManager;
    /**
     * Cursor sent as pre_id: null asks for the first page, otherwise it holds the id of the last
     * message currently in the list.
     */
    private String pre_id;
    /**
     * True when the pending request is a first page whose result replaces the list; false for a
     * next page whose result is appended.
     */
    private boolean isRefresh = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        ButterKnife.bind(this);
        init();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop means EventBus events are delivered only
        // while the activity is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    private void init() {
        // The presenter constructor calls setPresenter on this activity, so presenterInterface is
        // set before firstLoading uses it below; this call must stay ahead of firstLoading.
        new MessageTaskPresenter(this);
        setSupportActionBar(customToolbar);
        getSupportActionBar().setTitle(R.string.message_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        swipeRefreshLayout.setOnRefreshListener(this);
        messageAdapter = new MessageAdapter(this, messageEntityArrayList);
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        messageRecyclerView.setLayoutManager(linearLayoutManager);
        messageRecyclerView.addItemDecoration(new CustomRecyclerItemDecoration(this, getResources(), R.color.split_line_color, R.dimen.split_line_size, LinearLayoutManager.VERTICAL));
        messageRecyclerView.setAdapter(messageAdapter);
        messageRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Paging starts only once at least 20 messages (one full page) are loaded,
                // scrolling has stopped, and no request is shown as running; the refresh spinner
                // doubles as the in-flight flag.
                if (20 <= messageEntityArrayList.size() && newState == RecyclerView.SCROLL_STATE_IDLE && !swipeRefreshLayout.isRefreshing()) {
                    int lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
                    // Fires when the last visible row is within five of the end: with 40 items, a
                    // last visible position of 35 or more (35 >= 40 - 5) requests the next page.
                    if (lastVisiblePosition >= linearLayoutManager.getItemCount() - 5) {
                        // Set before the request so that its result is appended rather than
                        // replacing the list.
                        isRefresh = false;
                        swipeRefreshLayout.setRefreshing(true);
                        presenterInterface.getAllMessage(pre_id, 20);
                    }
                }
            }
        });

        firstLoading();
    }

    @Override
    public void onRefresh() {
        firstLoading();
    }

    /**
     * Resets the cursor and the replace flag, then asks for the first 20 messages; used on
     * creation, on pull-to-refresh and on the no-network retry event.
     */
    private void firstLoading() {
        pre_id = null;
        isRefresh = true;
        swipeRefreshLayout.setRefreshing(true);
        presenterInterface.getAllMessage(pre_id, 20);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void resultGetAllMessage(final MessageResponseEntity messageResponseEntity, final String message, final boolean noNetwork) {
        if (this != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(false);
                    // Three outcomes: no network flags the adapter; a parsed response is handled
                    // by its error code; a null response without the no-network flag is a failure,
                    // and its message is toasted.
                    if (noNetwork) {
                        messageAdapter.setNoNetwork(true);
                    } else if (messageResponseEntity != null) {
                        if ("success".equals(messageResponseEntity.getError_code())) {
                            messageAdapter.setNoNetwork(false);
                            if (isRefresh) {
                                // Cleared only on success, so a failed refresh keeps the old list
                                // on screen.
                                messageEntityArrayList.clear();
                            }
                            if (messageResponseEntity.getList() != null && messageResponseEntity.getList().size() > 0) {
                                messageAdapter.setNoDate(false);
                                messageEntityArrayList.addAll(messageResponseEntity.getList());
                                // The last element's id becomes the cursor; an empty page leaves
                                // the cursor unchanged.
                                pre_id = messageEntityArrayList.get(messageEntityArrayList.size() - 1).getId();
                            }
                            // The empty flag is derived from the whole list, so an empty next page
                            // leaves it off while an empty refresh turns it on.
                            if (messageEntityArrayList.size() == 0) {
                                messageAdapter.setNoDate(true);
                            } else {
                                messageAdapter.setNoDate(false);
                            }
                        } else {
                            // A non-success code leaves the list and the cursor as they are and
                            // only shows the server's message.
                            ToastUtils.getInstance().showShortMessage(messageResponseEntity.getError_msg());
                        }
                    } else {
                        messageAdapter.setNoNetwork(true);
                        ToastUtils.getInstance().showShortMessage(message);
                    }
                    // Runs for every outcome so the adapter redraws after its flags change.
                    messageAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void setPresenter(MessageTaskContract.PresenterInterface presenter) {
        this.presenterInterface = presenter;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusNoNetwork eventBusNoNetwork) {
        firstLoading();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusMessageClick eventBusMessageClick) {
        // A click acts only when the message text contains the website string; other clicks are
        // ignored.
        if (eventBusMessageClick.getMessage().contains(getString(R.string.about_website))) {
            openBrowser();
        }
    }

    private void openBrowser() {
        Uri website = Uri.parse(getString(R.string.about_website));
        Intent intent = new Intent(Intent.ACTION_VIEW, website);
        startActivity(intent);
    }
}
