/*
 * Shows a book's comments in a paged list and lets the user like, delete, report and write
 * comments and open a comment's image. init builds a CommentListTaskPresenter, which hands itself
 * back through setPresenter. List, like and delete requests then go out through that presenter,
 * and their answers come back on the result callbacks, which move to the UI thread before they
 * touch commentEntityArrayList and the adapter. User actions on the list arrive as EventBus
 * events, received only between onResume and onPause. Paging keys on pre_id, the id of the last
 * comment held, and loadingMore keeps the scroll listener from sending a second page request while
 * one is pending.
 */
package com.beltebex.two.view.book.comments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beltebex.two.R;
import com.beltebex.two.base.BaseFragment;
import com.beltebex.two.constants.Constants;
import com.beltebex.two.entity.base.BaseHttpResponseEntity;
import com.beltebex.two.entity.book.EventBusRefreshComments;
import com.beltebex.two.entity.comment.EventBusCommentLongClick;
import com.beltebex.two.entity.comment.EventBusCreateComment;
import com.beltebex.two.entity.comment.EventBusImageClick;
import com.beltebex.two.entity.common.BookInfo;
import com.beltebex.two.entity.common.CommentEntity;
import com.beltebex.two.entity.common.CommentListEntity;
import com.beltebex.two.entity.common.EventBusCmtLikeClick;
import com.beltebex.two.entity.common.EventBusNoNetwork;
import com.beltebex.two.entity.common.FileInfo;
import com.beltebex.two.entity.common.ImageClickEntity;
import com.beltebex.two.utils.CustomSharedPreferences;
import com.beltebex.two.utils.ToastUtils;
import com.beltebex.two.view.comment.CommentActivity;
import com.beltebex.two.view.feedback.FeedbackActivity;
import com.beltebex.two.view.image.ImageDetailActivity;
import com.beltebex.two.view.login.LoginActivity;
import com.mopub.nativeads.MoPubNativeAdPositioning;
import com.mopub.nativeads.MoPubRecyclerAdapter;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.ViewBinder;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommentListFragment extends BaseFragment implements CommentListTaskContract.ViewInterface {

    /**
     * Last instance made by getInstance; it is set back to null in onDestroyView and in onDestroy.
     */
    private static CommentListFragment commentListFragment;
    /**
     * Book whose comments are shown, read from the arguments in onCreate; its id goes with every
     * list request, every like request and the write-comment screen.
     */
    private BookInfo mBookInfoEntity;

    @BindView(R.id.comment_list)
    RecyclerView commentList;

    private LinearLayoutManager linearLayoutManager;
    private CommentListAdapter commentListAdapter;
    private CommentListTaskContract.PresenterInterface presenterInterface;
    /**
     * Comments in display order: later pages are appended at the end and newly written comments go
     * in at index 0. The adapter is built from this list, and each change is followed by a notify
     * call on it.
     */
    private ArrayList<CommentEntity> commentEntityArrayList = new ArrayList<>();

    public CommentListFragment() {
    }

    /**
     * The book is kept in the fragment's arguments, so each instance, also one that the system
     * recreates, reads the book passed here for it.
     */
    public static CommentListFragment getInstance(BookInfo bookInfoEntity) {
        commentListFragment = new CommentListFragment();
        Bundle args = new Bundle();
        args.putSerializable("book_info", bookInfoEntity);
        commentListFragment.setArguments(args);
        return commentListFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the arguments set by getInstance; a fragment built any other way has null
        // arguments and throws here.
        mBookInfoEntity = (BookInfo) getArguments().getSerializable("book_info");
    }

    @Override
    public void onResume() {
        super.onResume();
        // EventBus rejects registering the same subscriber twice, so the check guards against a
        // second register call.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Events come from the screen in front, so a book left behind another one hears none.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        // onPause has normally unregistered already, so this only unregisters a subscriber that is
        // still registered.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        commentListFragment = null;
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comment_list, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init runs here rather than in onCreateView because the layout manager, the adapter and
        // the ad adapter are all built with getActivity().
        init();
    }

    private void init() {
        // The presenter's constructor calls setPresenter(this), which fills presenterInterface;
        // the object is not kept anywhere else. This must run before the first request below.
        new CommentListTaskPresenter(this);
        // A view recreated while a page request was still pending starts out able to page again.
        loadingMore = false;
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        commentList.setLayoutManager(linearLayoutManager);
        commentListAdapter = new CommentListAdapter(getActivity(), commentEntityArrayList);
        // Ads wrap the list only when the stored ads flag is non-zero and the user has neither a
        // subscription nor an in-app purchase; otherwise the plain comment adapter is set
        // directly.
        if (CustomSharedPreferences.getInstance().getIntValue(Constants.KEY_OF_SHOW_ADS) != 0 &&
                !CustomSharedPreferences.getInstance().getBooleanValue(Constants.KEY_OF_SUBSCRIPTION_STATUS) &&
                !CustomSharedPreferences.getInstance().getBooleanValue(Constants.KEY_OF_IN_APP_STATUS)) {

            ViewBinder viewBinder = new ViewBinder.Builder(R.layout.mopub_ad_list_item)
                    .iconImageId(R.id.native_ad_icon_image)
                    .titleId(R.id.native_ad_title)
                    .privacyInformationIconImageId(R.id.native_ad_privacy_information_icon_image)
                    .build();

            MoPubStaticNativeAdRenderer adRenderer = new MoPubStaticNativeAdRenderer(viewBinder);
            MoPubNativeAdPositioning.MoPubServerPositioning adPositioning = MoPubNativeAdPositioning.serverPositioning();
            // The ad adapter wraps commentListAdapter and puts ad rows at positions the ad server
            // sends. The layout manager's item count and visible positions therefore include ads
            // as well as comments.
            mAdAdapter = new MoPubRecyclerAdapter(getActivity(), commentListAdapter, adPositioning);
            mAdAdapter.registerAdRenderer(adRenderer);
            mAdAdapter.loadAds("YOUR_MOPUB_AD_UNIT_ID");

            commentList.setAdapter(mAdAdapter);
        } else {
            commentList.setAdapter(commentListAdapter);
        }
        // Load the next page once scrolling stops near the end of a full list
        commentList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A list holding fewer than one page of 20 comments never asks for more. For
                // example, a book with 12 comments stops here on every scroll.
                if (commentEntityArrayList.size() < 20)
                    return;
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
                    // Example: with 40 items counted, a request goes out once scrolling stops with
                    // the last visible position at 35 or more.
                    if (lastVisiblePosition >= linearLayoutManager.getItemCount() - 5 && !loadingMore) {
                        loadingMore = true;
                        // pre_id is the id of the last comment held, so the request asks for what
                        // follows it. The page size of 20 matches the threshold above, and krsort
                        // is left null.
                        presenterInterface.getCommentList(mBookInfoEntity.getId(), pre_id
                                , 20, null);
                    }
                }
            }
        });
        // Only an empty list triggers the first load. A view recreated while the fragment keeps
        // its list shows the old comments without a new request.
        if (commentEntityArrayList.size() == 0)
            firstLoading();
    }

    private void firstLoading() {

        if (mBookInfoEntity != null) {
            // Clearing pre_id sends a request with no last-seen comment id.
            pre_id = null;
            presenterInterface.getCommentList(mBookInfoEntity.getId(), pre_id
                    , 20, null);
        }

    }

    /**
     * Id of the last comment in commentEntityArrayList after each successful load. It is null
     * before any load and after a load that leaves the list empty.
     */
    private String pre_id;

    /**
     * True while a next-page request sent from the scroll listener has not yet been answered.
     */
    private boolean loadingMore;

    @Override
    public void resultOfGetCommentList(final CommentListEntity commentListEntity, final String message, final boolean noNetwork) {
        // The presenter calls back from its HTTP listener, so the work is posted to the UI thread.
        // Once the fragment has no activity, the answer is dropped.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Cleared on every outcome, failures included, so that a later scroll can try
                    // the next page again.
                    loadingMore = false;
                    // A missing network and a null entity both put the adapter into its offline
                    // state and show the message. Only a parsed answer whose error code is not
                    // success shows the server's own message and leaves the list as it was.
                    if (noNetwork) {
                        commentListAdapter.setNoNetwork(true);
                        ToastUtils.getInstance().showShortMessage(message);
                    } else if (commentListEntity != null) {
                        if ("success".equals(commentListEntity.getError_code())) {
                            // Pages are appended and never replace the list, so a full reload must
                            // clear the list first, as reloadIfRefused does.
                            commentEntityArrayList.addAll(commentListEntity.getList());
                            if (commentEntityArrayList.size() > 0) {
                                // For example, after a page ending with comment id "c40", the next
                                // scroll request sends pre_id "c40".
                                pre_id = commentEntityArrayList.get(commentEntityArrayList.size() - 1).getCmt_id();
                                commentListAdapter.setNoDate(false);
                            } else {
                                // A successful answer that leaves the list empty switches the
                                // adapter to its empty state.
                                pre_id = null;
                                commentListAdapter.setNoDate(true);
                            }
                        } else
                            ToastUtils.getInstance().showShortMessage(commentListEntity.getError_msg());
                    } else {
                        commentListAdapter.setNoNetwork(true);
                        ToastUtils.getInstance().showShortMessage(message);
                    }
                    // Runs on every path, so the adapter redraws for the offline or empty state as
                    // well as for new rows.
                    commentListAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void resultOfCmtLikeCreate(BaseHttpResponseEntity baseHttpResponseEntity, String message, boolean noNetwork) {
        reloadIfRefused(baseHttpResponseEntity, message);
    }

    @Override
    public void resultOfCmtLikeDestroy(BaseHttpResponseEntity baseHttpResponseEntity, String message, boolean noNetwork) {
        reloadIfRefused(baseHttpResponseEntity, message);
    }

    @Override
    public void resultOfDeleteCmt(BaseHttpResponseEntity baseHttpResponseEntity, String message, boolean noNetwork) {
        reloadIfRefused(baseHttpResponseEntity, message);
    }

    /**
     * Likes and deletes change the list before the server answers; when it refuses, the message
     * shows and the list is loaded again as the server has it.
     */
    private void reloadIfRefused(final BaseHttpResponseEntity baseHttpResponseEntity, final String message) {
        // A null entity comes from either onFailure or noNetwork, and both show the presenter's
        // message. A parsed answer with any code other than success shows its error_msg; a success
        // does nothing.
        if (getActivity() != null && (baseHttpResponseEntity == null || !"success".equals(baseHttpResponseEntity.getError_code()))) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.getInstance().showShortMessage(baseHttpResponseEntity == null ? message : baseHttpResponseEntity.getError_msg());
                    // The whole list is cleared, not just the changed comment, because results are
                    // appended. firstLoading then fetches again from the start.
                    commentEntityArrayList.clear();
                    commentListAdapter.notifyDataSetChanged();
                    firstLoading();
                }
            });
        }
    }

    @Override
    public void setPresenter(CommentListTaskContract.PresenterInterface presenter) {
        // Called from the presenter's constructor during init; every request in this fragment
        // relies on this field being set.
        this.presenterInterface = presenter;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusCmtLikeClick eventBusCmtLikeClick) {
        // An empty stored token means the user is not signed in, so the tap opens login with
        // origin tag 3 instead of liking.
        if (TextUtils.isEmpty(CustomSharedPreferences.getInstance().getStringValue("key_token"))) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            intent.putExtra("from_activity_tag", 3);
            startActivity(intent);
        } else {
            // The event's position is used both as the index into commentEntityArrayList and as
            // the item to redraw on the inner adapter.
            CommentEntity commentEntity = commentEntityArrayList.get(eventBusCmtLikeClick.getPosition());
            // The count arrives as a string; a value that is not a whole number makes
            // Integer.valueOf throw NumberFormatException. For example, "7" becomes "8" on a like
            // and "6" on an unlike.
            int like_num = Integer.valueOf(commentEntity.getLike_num());
            // The flag and count change locally before the request. When the server refuses,
            // resultOfCmtLikeCreate and resultOfCmtLikeDestroy load the list again.
            if (commentEntity.is_liked()) {
                commentEntity.setIs_liked(false);
                like_num--;
                commentEntity.setLike_num(String.valueOf(like_num));
                presenterInterface.getCmtLikeDestroy(mBookInfoEntity.getId(), commentEntity.getCmt_id());
            } else {
                commentEntity.setIs_liked(true);
                like_num++;
                commentEntity.setLike_num(String.valueOf(like_num));
                presenterInterface.getCmtLikeCreate(mBookInfoEntity.getId(), commentEntity.getCmt_id());
            }
            commentListAdapter.notifyItemChanged(eventBusCmtLikeClick.getPosition());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusNoNetwork eventBusNoNetwork) {
        // Leaves the offline state and asks for the first page again.
        commentListAdapter.setNoNetwork(false);
        commentListAdapter.notifyDataSetChanged();
        firstLoading();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusCreateComment eventBusCreateComment) {
        writeComment();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusImageClick eventBusImageClick) {
        // The viewer gets a list with only the tapped image, so index 0 selects it.
        Intent intent = new Intent(getActivity(), ImageDetailActivity.class);
        ArrayList<FileInfo> fileInfoArrayList = new ArrayList<>();
        fileInfoArrayList.add(eventBusImageClick.getFileInfo());
        ImageClickEntity imageClickEntity = new ImageClickEntity();
        imageClickEntity.setIndex(0);
        imageClickEntity.setFileInfoArrayList(fileInfoArrayList);

        intent.putExtra("imageInfo", imageClickEntity);
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final EventBusCommentLongClick eventBusCommentLongClick) {

        PopupMenu popupMenu = new PopupMenu(getActivity(),
                eventBusCommentLongClick.getView(), Gravity.END);
        popupMenu.inflate(R.menu.menu_comment_long_click);
        // Only the writer may delete a comment; any comment may be reported.
        String userId = CustomSharedPreferences.getInstance().getStringValue("key_user_id");
        // With no stored user id, delete is hidden for every comment; otherwise the ids must be
        // equal as strings.
        popupMenu.getMenu().findItem(R.id.delete).setVisible(userId != null && userId.equals(eventBusCommentLongClick.getCommentEntity().getUser_id()));
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Returning false reports the click as not consumed; the chosen action has already
                // started.
                switch (item.getItemId()) {
                    case R.id.delete:
                        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                                .setMessage(R.string.comment_list_del_cmt_confirm)
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The comment leaves the list through List.remove(Object),
                                        // which uses equals, before the server answers. If the
                                        // delete is refused, resultOfDeleteCmt reloads the whole
                                        // list.
                                        commentEntityArrayList.remove(eventBusCommentLongClick.getCommentEntity());
                                        commentListAdapter.notifyDataSetChanged();
                                        // The book id is taken from the comment itself rather than
                                        // from mBookInfoEntity.
                                        presenterInterface.deleteCmt(eventBusCommentLongClick.getCommentEntity().getBook_id()
                                                , eventBusCommentLongClick.getCommentEntity().getCmt_id());
                                    }
                                })
                                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .create();
                        alertDialog.show();
                        break;
                    case R.id.report:
                        Intent intent = new Intent(getActivity(), FeedbackActivity.class);
                        // The feedback screen gets both ids so that the report names this comment.
                        intent.putExtra("book_id", eventBusCommentLongClick.getCommentEntity().getBook_id());
                        intent.putExtra("cmt_id", eventBusCommentLongClick.getCommentEntity().getCmt_id());
                        startActivity(intent);
                        break;
                }
                return false;
            }
        });
        popupMenu.show();
    }

    @Override
    public void onDestroy() {
        commentListFragment = null;
        super.onDestroy();
    }

    private void writeComment() {
        if (TextUtils.isEmpty(CustomSharedPreferences.getInstance().getStringValue("key_token"))) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            intent.putExtra("from_activity_tag", 3);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), CommentActivity.class);
            intent.putExtra("book_id", mBookInfoEntity.getId());
            // The new comment comes back to onActivityResult under INTENT_REQUEST_CODE.
            startActivityForResult(intent, INTENT_REQUEST_CODE);
        }
    }

    private final int INTENT_REQUEST_CODE = 1;
    /**
     * Set only when ads are shown; it stays null otherwise.
     */
    private MoPubRecyclerAdapter mAdAdapter;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for this request code carries a new comment. data is read without a
        // null check, so an OK result must come with an intent.
        if (INTENT_REQUEST_CODE == requestCode && Activity.RESULT_OK == resultCode) {
            CommentEntity commentEntity = (CommentEntity) data.getSerializableExtra("commentEntity");
            if (commentEntity != null) {
                // An empty list may be showing the adapter's empty or offline state, so it gets a
                // full redraw. Otherwise the new comment goes in at the top with a single insert
                // notice.
                if (commentEntityArrayList.size() == 0) {
                    commentEntityArrayList.add(commentEntity);
                    commentListAdapter.notifyDataSetChanged();
                } else {
                    commentEntityArrayList.add(0, commentEntity);
                    commentListAdapter.notifyItemInserted(0);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusRefreshComments eventBusRefreshComments) {
        // Same insertion as in onActivityResult, for a new comment announced by an event instead
        // of by an activity result.
        CommentEntity commentEntity = eventBusRefreshComments.getCommentEntity();
        if (commentEntity != null) {
            if (commentEntityArrayList.size() == 0) {
                commentEntityArrayList.add(commentEntity);
                commentListAdapter.notifyDataSetChanged();
            } else {
                commentEntityArrayList.add(0, commentEntity);
                commentListAdapter.notifyItemInserted(0);
            }
        }
    }
}
