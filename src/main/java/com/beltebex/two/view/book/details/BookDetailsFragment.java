/*
 * Shows one book's details as a list whose first row is the book itself and whose optional second
 * row holds up to six also-like books fetched through a presenter. getInstance puts the book in
 * the arguments, onCreate reads it back, and onActivityCreated runs init. init builds the adapter
 * and requests the recommendations. The presenter answers through resultOfGetEliteLove, which
 * appends the result to the shared list. Clicks inside the adapter arrive as EventBus events,
 * which are handled only between onResume and onPause, while the fragment is registered.
 */
package com.beltebex.two.view.book.details;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beltebex.two.R;
import com.beltebex.two.base.BaseFragment;
import com.beltebex.two.entity.book.EventBusAlsoLikeClick;
import com.beltebex.two.entity.book.EventBusCategoryClick;
import com.beltebex.two.entity.book.EventBusIntroClick;
import com.beltebex.two.entity.common.BookInfo;
import com.beltebex.two.entity.common.BookListEntity;
import com.beltebex.two.utils.ToastUtils;
import com.beltebex.two.view.book.BookInfoActivity;
import com.beltebex.two.view.category.CategoryBookListActivity;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BookDetailsFragment extends BaseFragment implements BookDetailsTaskContract.ViewInterface {

    @BindView(R.id.book_detail_recycler_view)
    RecyclerView bookDetailRecyclerView;

    /**
     * The book comes from the fragment's arguments, so each instance, also one that the system
     * recreates, keeps the book that getInstance passed.
     */
    private BookInfo mBookInfoEntity;

    /**
     * This list is shared with the adapter and lives as long as the fragment, so it survives a
     * view rebuild. That is why init guards against adding the book twice.
     */
    private ArrayList<Object> objectArrayList = new ArrayList<>();

    private BookDetailsAdapter bookDetailsAdapter;

    /**
     * Set by getInstance and cleared in both onDestroyView and onDestroy.
     */
    private static BookDetailsFragment bookDetailsFragment;

    private BookDetailsTaskContract.PresenterInterface presenterInterface;

    /**
     * Non-null once recommendations have loaded; init uses it to skip a second request when the
     * view is recreated.
     */
    private BookListEntity bookListEntity;

    public static BookDetailsFragment getInstance(BookInfo bookInfoEntity) {
        bookDetailsFragment = new BookDetailsFragment();
        Bundle args = new Bundle();
        args.putSerializable("book_info", bookInfoEntity);
        bookDetailsFragment.setArguments(args);
        return bookDetailsFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires creation through getInstance: without arguments, getArguments() returns null
        // and this line throws NullPointerException.
        mBookInfoEntity = (BookInfo) getArguments().getSerializable("book_info");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_book_details, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because the fragment is registered only while resumed, clicks posted while another
        // screen covers it are not handled here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        bookDetailsFragment = null;
        super.onDestroyView();
    }

    private void init() {
        // init relies on presenterInterface having been set through setPresenter before the
        // getEliteLove call below; otherwise that call throws.
        new BookDetailsTaskPresenter(this);
        if (objectArrayList.size() == 0) {
            objectArrayList.add(mBookInfoEntity);
        }
        bookDetailsAdapter = new BookDetailsAdapter(getActivity(), objectArrayList, this);
        bookDetailRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        bookDetailRecyclerView.setAdapter(bookDetailsAdapter);

        if (bookListEntity == null && mBookInfoEntity != null) {
            // Asks for six books, matching the six slots of the also-like row.
            presenterInterface.getEliteLove(mBookInfoEntity.getId(), 6);
        }
    }

    @Override
    public void resultOfGetEliteLove(final BookListEntity eliteLoveBookListEntity, final String message, final boolean noNetwork) {
        if (getActivity() != null) {
            // Adapter and toast work is posted to the main thread. When the fragment has no
            // activity, the result is dropped.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // There are three outcomes. No network or a null result shows the given
                    // message; an error_code of "success" stores the list and appends it as the
                    // second row; any other code shows the server's error_msg. Comparing from the
                    // literal side avoids an exception on a null code.
                    if (noNetwork) {
                        ToastUtils.getInstance().showShortMessage(message);
                    } else {
                        if (eliteLoveBookListEntity == null) {
                            ToastUtils.getInstance().showShortMessage(message);
                        } else {
                            if ("success".equals(eliteLoveBookListEntity.getError_code())) {
                                bookListEntity = eliteLoveBookListEntity;
                                objectArrayList.add(eliteLoveBookListEntity);
                                bookDetailsAdapter.notifyDataSetChanged();
                            } else {
                                ToastUtils.getInstance().showShortMessage(eliteLoveBookListEntity.getError_msg());
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void setPresenter(BookDetailsTaskContract.PresenterInterface presenter) {
        presenterInterface = presenter;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusIntroClick eventBusIntroClick) {
        // Inverts the state the adapter posted, then rebinds only position 0, where init placed
        // the book.
        if (eventBusIntroClick.isIntroClose()) {
            bookDetailsAdapter.setIntroClose(false);
        } else {
            bookDetailsAdapter.setIntroClose(true);
        }
        bookDetailsAdapter.notifyItemChanged(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusCategoryClick eventBusCategoryClick) {
        Intent intent = new Intent(getActivity(), CategoryBookListActivity.class);
        // The clicked tag's text travels to the category list under the category_name key.
        intent.putExtra("category_name", eventBusCategoryClick.getCategory());
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusAlsoLikeClick eventBusAlsoLikeClick) {
        Intent intent = new Intent(getActivity(), BookInfoActivity.class);
        // Opens the chosen book by id and finishes this activity, so the new details screen
        // replaces the current one instead of stacking on top of it.
        intent.putExtra("book_id", eventBusAlsoLikeClick.getBookInfo().getId());
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void onDestroy() {
        bookDetailsFragment = null;
        super.onDestroy();
    }
}
