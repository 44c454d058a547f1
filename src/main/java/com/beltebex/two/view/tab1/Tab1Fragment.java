/*
 * Hosts a tabbed pager of child pages, a search box and an optional banner ad. The pages are the
 * bookshelf, plus history and download unless the stored boolean key_of_check_result is true.
 * onCreateView inflates and binds the views, then onViewCreated runs init, which fills the page
 * list once, hands it to Tab1LayoutAdapter and links the TabLayout to the ViewPager. Search text
 * and sort choices leave this fragment only as EventBus posts (EventBusSearchFollowing,
 * EventBusRefreshBookshelfFromDB), so the subscribers decide how the bookshelf reacts. A static
 * field holds the latest instance from newInstance until onDestroy clears it.
 */
package com.beltebex.two.view.tab1;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beltebex.two.R;
import com.beltebex.two.base.BaseFragment;
import com.beltebex.two.constants.Constants;
import com.beltebex.two.entity.bookshelf.EventBusRefreshBookshelfFromDB;
import com.beltebex.two.entity.bookshelf.EventBusSearchFollowing;
import com.beltebex.two.utils.CustomSharedPreferences;
import com.beltebex.two.utils.SystemInfoUtils;
import com.beltebex.two.view.tab1.bookshelf.BookshelfFragment;
import com.beltebex.two.view.tab1.download.DownloadFragment;
import com.beltebex.two.view.tab1.history.HistoryFragment;
import com.galtalin.base.ads.XmAdView;
import com.galtalin.base.ads.XmBannerType;
import com.galtalin.base.ads.adsettings.XmAdSettings;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * tab 1 fragment
 */

public class Tab1Fragment extends BaseFragment {
    /**
     * Set by newInstance and cleared in onDestroy; nothing else in this class reads it.
     */
    private static Tab1Fragment tab1Fragment;
    /**
     * Child pages in tab order; the same list object is handed to the adapter, so both share it.
     * Being a field, it outlives view recreation, and init fills it only while empty, so pages are
     * not added twice.
     */
    private ArrayList<Fragment> fragmentArrayList = new ArrayList<>();
    @BindView(R.id.view_pager)
    ViewPager view_pager;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.search_edit_text)
    EditText search_edit_text;
    @BindView(R.id.cancel_search)
    ImageView cancel_search;
    /**
     * Replaced on every init call, that is, each time the view is created.
     */
    private Tab1LayoutAdapter tab1LayoutAdapter;
    /**
     * Built on the first tab reselect and reused after that; the checked item is read from
     * preferences only when it is first built.
     */
    private AlertDialog alertDialog;
    @BindView(R.id.xm_banner_ad_view)
    XmAdView xm_banner_ad_view;
    /**
     * Created lazily by showAd and reused on later loads; the system language is read once, when
     * it is created.
     */
    private XmAdSettings xmAdSettings;

    /**
     * 获取本实例
     *
     * @return
     */
    public static Tab1Fragment newInstance() {
        // Each call makes a fresh fragment and overwrites the static reference.
        tab1Fragment = new Tab1Fragment();
        return tab1Fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        // Drop the static reference before the superclass teardown runs.
        tab1Fragment = null;
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_tab1, container, false);
        // 绑定 butter knife
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init uses the views that ButterKnife bound in onCreateView, so it can only run after
        // that method returns.
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        // 加入子 fragment
        if (fragmentArrayList.size() == 0) {
            // The bookshelf is always page 0; history and download are added only when the stored
            // boolean key_of_check_result is false.
            fragmentArrayList.add(BookshelfFragment.getInstance());
            if(!CustomSharedPreferences.getInstance().getBooleanValue("key_of_check_result")) {
                fragmentArrayList.add(HistoryFragment.getInstance());
                fragmentArrayList.add(DownloadFragment.getInstance());
            }
        }
        // Uses the child fragment manager, so the pages belong to this fragment and not to the
        // activity.
        tab1LayoutAdapter = new Tab1LayoutAdapter(getChildFragmentManager(), getActivity(), fragmentArrayList);
        // A limit of 2 keeps two pages on each side alive; with at most three pages, all of them
        // stay created while switching tabs.
        view_pager.setOffscreenPageLimit(2);
        view_pager.setAdapter(tab1LayoutAdapter);
        // Builds the tabs from the adapter's page titles and keeps tab taps and swipes in sync.
        tabLayout.setupWithViewPager(view_pager);
        // 监听标签选中事件
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // Only reselecting the current tab does anything here; plain tab switching is already
            // driven by the pager link.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // 重复点击,弹出排序内容
                showSortAlert();
            }
        });
        // Every single change to the text posts an event; nothing is debounced.
        search_edit_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Empty text, including the text cleared by cancel_search, posts an empty query
                // and leaves the pager where it is.
                if (TextUtils.isEmpty(charSequence)) {
                    // 搜索内容为空
                    EventBus.getDefault().post(new EventBusSearchFollowing(""));
                } else {
                    // A non-empty query first moves the pager, with smooth scrolling, to page 0,
                    // the bookshelf, and then posts the query.
                    view_pager.setCurrentItem(0, true);
                    EventBus.getDefault().post(new EventBusSearchFollowing(charSequence.toString()));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The banner shows only when KEY_OF_SHOW_ADS is nonzero and both the subscription and
        // in-app flags are false. Any other combination sets it to GONE, so it takes no layout
        // space.
        if (CustomSharedPreferences.getInstance().getIntValue(Constants.KEY_OF_SHOW_ADS) != 0
                && !CustomSharedPreferences.getInstance().getBooleanValue(Constants.KEY_OF_SUBSCRIPTION_STATUS)
                && !CustomSharedPreferences.getInstance().getBooleanValue(Constants.KEY_OF_IN_APP_STATUS)) {
            showAd();

        } else {
            xm_banner_ad_view.setVisibility(View.GONE);
        }


    }

    /**
     * 弹出排序适配选框
     */
    private void showSortAlert() {
        int initSelected = CustomSharedPreferences.getInstance().getIntValue("key_of_bookshelf_sort");
        // 保存的排序值从 1 开始,选项下标从 0 开始
        if (initSelected != 0) {
            // Example: a stored value of 3 becomes index 2. A stored 0, meaning nothing has been
            // saved yet, stays 0, so the first option is checked.
            initSelected -= 1;
        }
        // The dialog is built only once; later calls reuse it as it stands.
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(getActivity()).setTitle(R.string.bookshelf_sort_title).setSingleChoiceItems(R.array
                    .bookshelf_sort_content, initSelected, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Each item index is stored as index + 1, e.g. item 1 stores 2. Any other
                    // index stores nothing, but the dialog is still dismissed and the refresh is
                    // still posted.
                    switch (which) {
                        case 0:
                            CustomSharedPreferences.getInstance().putIntValue("key_of_bookshelf_sort", 1);
                            break;

                        case 1:
                            CustomSharedPreferences.getInstance().putIntValue("key_of_bookshelf_sort", 2);
                            break;

                        case 2:
                            CustomSharedPreferences.getInstance().putIntValue("key_of_bookshelf_sort", 3);
                            break;

                        default:
                            break;
                    }
                    // Close the dialog, then post the refresh event so subscribers can reload with
                    // the newly stored order.
                    alertDialog.dismiss();
                    EventBus.getDefault().post(new EventBusRefreshBookshelfFromDB());
                }
            }).create();
        }
        // Skips show when the dialog is already visible.
        if (alertDialog != null && !alertDialog.isShowing()) {
            alertDialog.show();
        }
    }

    /**
     * ButterKnife wires this method to cancel_search; the switch on the view id leaves room for
     * more ids.
     */
    @OnClick(R.id.cancel_search)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_search:
                // 清空搜索内容
                search_edit_text.setText("");
                // The setText above has already posted an empty search through the TextWatcher;
                // the keyboard is hidden only after that.
                hideKeyboard();
                break;

            default:
                break;
        }
    }


    /**
     * 隐藏键盘
     */
    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            // The keyboard is hidden only if some view in the activity has focus and a window
            // token. HIDE_NOT_ALWAYS leaves it up if it was shown forced.
            if (getActivity().getCurrentFocus() != null && getActivity().getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * 显示广告
     */
    private void showAd() {
        // Visibility is set again on every load, because init may run again after the view is
        // recreated.
        xm_banner_ad_view.setVisibility(View.VISIBLE);
        xm_banner_ad_view.setXmBannerType(XmBannerType.BANNER);
        // Settings are built once and reused when the view is recreated.
        if (xmAdSettings == null) {
            xmAdSettings = new XmAdSettings();
            xmAdSettings.setLanguage(SystemInfoUtils.getSystemLanguage());
        }
        xm_banner_ad_view.loadAd(xmAdSettings);
    }
}
