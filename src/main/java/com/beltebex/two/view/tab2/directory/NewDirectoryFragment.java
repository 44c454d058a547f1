/*
 * Shows the directory tab as a list of sections. A loading row shows first while the presenter
 * fetches the status, alphabetic and genre lists. A reply turns into section wrappers in the list
 * that AdapterGenreList shows. Pull-to-refresh and the retry row both go through loadData, where
 * isLoading allows only one request at a time until a result clears it. Label clicks arrive as
 * EventGenreClick over EventBus only while the fragment is resumed, and each opens the matching
 * book list screen.
 */
package com.beltebex.two.view.tab2.directory;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beltebex.two.R;
import com.beltebex.two.base.BaseFragment;
import com.beltebex.two.entity.common.EntityLoading;
import com.beltebex.two.entity.common.EntityReload;
import com.beltebex.two.view.category.CategoryBookListActivity;
import com.beltebex.two.view.newbook.NewBookActivity;
import com.beltebex.two.view.tab2.directory.entity.EntityResponseGenre;
import com.beltebex.two.view.tab2.directory.entity.EntityWrapperAlphabetic;
import com.beltebex.two.view.tab2.directory.entity.EntityWrapperGenre;
import com.beltebex.two.view.tab2.directory.entity.EntityWrapperStatus;
import com.beltebex.two.view.tab2.directory.entity.EventGenreClick;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewDirectoryFragment extends BaseFragment implements DirectoryTaskContract.ViewInterface, SwipeRefreshLayout.OnRefreshListener, GenreClickListener {

    private DirectoryTaskContract.PresenterInterface presenterInterface;

    /**
     * Set to the most recent instance by newInstance and cleared in onDestroy.
     */
    private static NewDirectoryFragment directoryFragment;

    @BindView(R.id.genre_list)
    RecyclerView genreList;

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Set in loadData and cleared in every branch of the result handler, so further loads are
     * ignored until a result arrives.
     */
    private boolean isLoading = false;

    private ArrayList<Object> genreDataList;

    private AdapterGenreList adapterGenreList;

    /**
     * Reused across refreshes; each successful result only replaces their title and list.
     */
    private EntityWrapperAlphabetic entityWrapperAlphabetic;
    private EntityWrapperStatus entityWrapperStatus;
    private EntityWrapperGenre entityWrapperGenre;

    public static NewDirectoryFragment newInstance() {
        directoryFragment = new NewDirectoryFragment();
        return directoryFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_directory, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // init must come before loadData because it creates the presenter, which sets
        // presenterInterface through setPresenter.
        init();
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering only while resumed means clicks are handled only while the fragment is
        // resumed. The check avoids registering twice, which EventBus rejects.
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
    public void onDestroy() {
        directoryFragment = null;
        super.onDestroy();
    }

    private void init() {
        // The presenter's constructor calls setPresenter(this), so it is kept through that field
        // and not through this expression.
        new DirectoryTaskPresenter(this);
        genreDataList = new ArrayList<>();
        entityWrapperStatus = new EntityWrapperStatus();
        entityWrapperAlphabetic = new EntityWrapperAlphabetic();
        entityWrapperGenre = new EntityWrapperGenre();
        swipeRefreshLayout.setOnRefreshListener(this);
        // The list starts with a single loading row, which stays until the first result replaces
        // it.
        genreDataList.add(new EntityLoading());
        genreList.setLayoutManager(new LinearLayoutManager(this.getActivity(), LinearLayoutManager.VERTICAL, false));
        adapterGenreList = new AdapterGenreList(genreDataList, this);
        genreList.setAdapter(adapterGenreList);
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    private void loadData() {
        if (!isLoading) {
            isLoading = true;
            swipeRefreshLayout.setRefreshing(true);
            presenterInterface.getDirectory();
        }
    }

    @Override
    public void setPresenter(DirectoryTaskContract.PresenterInterface presenter) {
        this.presenterInterface = presenter;
    }

    @Override
    public void resultOfGetDirectory(final EntityResponseGenre entityResponseGenre, String errorMsg, boolean isNoInternet) {
        // Runs on the UI thread because it touches views and the adapter's list. Dropped once the
        // fragment is detached.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
                // A null response comes from both failure and no-network, and it leaves only the
                // retry row.
                if (entityResponseGenre == null) {
                    // 关闭转圈, 有可能是网络错误
                    genreDataList.clear();
                    adapterGenreList.notifyDataSetChanged();
                    genreDataList.add(new EntityReload());
                    adapterGenreList.notifyDataSetChanged();
                    isLoading = false;
                } else if ("success".equals(entityResponseGenre.getError_code())) {
                    genreDataList.clear();
                    adapterGenreList.notifyDataSetChanged();

                    if (entityResponseGenre.getStatus_list() != null) {
                        entityWrapperStatus.setTitle(getString(R.string.directory_status));
                        entityWrapperStatus.setList(entityResponseGenre.getStatus_list());
                        genreDataList.add(entityWrapperStatus);
                    }

                    if (entityResponseGenre.getAlphabetic() != null) {
                        entityWrapperAlphabetic.setTitle(getString(R.string.directory_alphabetic));
                        entityWrapperAlphabetic.setList(entityResponseGenre.getAlphabetic());
                        genreDataList.add(entityWrapperAlphabetic);
                    }

                    if (entityResponseGenre.getList() != null) {
                        entityWrapperGenre.setTitle(getString(R.string.directory_genres));
                        entityWrapperGenre.setList(entityResponseGenre.getList());
                        genreDataList.add(entityWrapperGenre);
                    }

                    adapterGenreList.notifyDataSetChanged();

                    isLoading = false;
                } else {
                    // 关闭转圈, 有可能是网络错误
                    genreDataList.clear();
                    adapterGenreList.notifyDataSetChanged();
                    genreDataList.add(new EntityReload());
                    adapterGenreList.notifyDataSetChanged();
                    isLoading = false;
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventGenreClick eventGenreClick) {
        // The type strings match those set in AdapterGenreItem. A status with key "new_book" opens
        // NewBookActivity with no extras. Other clicks open CategoryBookListActivity with the
        // status key, the alphabetic key, or the genre name and id. An unknown type leaves intent
        // null, so nothing opens.
        Intent intent = null;
        if (eventGenreClick != null) {
            if ("status".equals(eventGenreClick.getType())) {
                if("new_book".equals(eventGenreClick.getKey())){
                    intent = new Intent(this.getActivity(), NewBookActivity.class);
                }else {
                    intent = new Intent(this.getActivity(), CategoryBookListActivity.class);
                    intent.putExtra("status", eventGenreClick.getKey());
                }
            } else if ("alphabetic".equals(eventGenreClick.getType())) {
                intent = new Intent(this.getActivity(), CategoryBookListActivity.class);
                intent.putExtra("alphabetic", eventGenreClick.getKey());
            } else if ("genre".equals(eventGenreClick.getType())) {
                intent = new Intent(this.getActivity(), CategoryBookListActivity.class);
                intent.putExtra("category_name", eventGenreClick.getValue());
                intent.putExtra("category_id", eventGenreClick.getKey());
            }
            if (intent != null) {
                startActivity(intent);
            }
        }
    }

    @Override
    public void reloadGenre() {
        // Goes through loadData, so a retry is ignored while a request is still running.
        loadData();
    }
}
