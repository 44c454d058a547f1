/*
 * Builds the account tab: a header showing the stored user or a not-logged-in state, a coin count,
 * and rows that open other screens. Each row click builds an Intent; header, message, settings and
 * feedback go to the login screen first when no token is stored. Share uses ShareUtils directly
 * with text taken from shared preferences. The fragment stays registered on the event bus from
 * onCreate to onDestroy, so refresh and sign-out events redraw the header even while another tab
 * is in front.
 */
package com.beltebex.two.view.tab3;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beltebex.two.R;
import com.beltebex.two.base.BaseFragment;
import com.beltebex.two.constants.Constants;
import com.beltebex.two.entity.login.EventBusRefreshMe;
import com.beltebex.two.entity.setting.EventBusSignOut;
import com.beltebex.two.utils.CustomSharedPreferences;
import com.beltebex.two.utils.ShareUtils;
import com.beltebex.two.view.about.AboutActivity;
import com.beltebex.two.view.buy.RemoveAdActivity;
import com.beltebex.two.view.coin.GetCoinActivity;
import com.beltebex.two.view.feedback.FeedbackActivity;
import com.beltebex.two.view.login.LoginActivity;
import com.beltebex.two.view.message.MessageActivity;
import com.beltebex.two.view.setting.SettingActivity;
import com.beltebex.two.view.source.SourceActivity;
import com.beltebex.two.view.user.UserInfoActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Tab3Fragment extends BaseFragment {
    /**
     * Set by newInstance and cleared in onDestroy.
     */
    private static Tab3Fragment tab3Fragment;
    @BindView(R.id.custom_toolbar)
    Toolbar customToolbar;
    @BindView(R.id.header_image)
    SimpleDraweeView headerImage;
    @BindView(R.id.user_name)
    TextView userName;
    @BindView(R.id.click_login)
    TextView click_login;
    @BindView(R.id.coins_num)
    TextView coinsNum;
    @BindView(R.id.root_header)
    RelativeLayout rootHeader;
    @BindView(R.id.root_remove_ads)
    RelativeLayout rootRemoveAds;
    @BindView(R.id.root_get_coin)
    RelativeLayout rootGetCoin;
    @BindView(R.id.root_message)
    RelativeLayout rootMessage;
    @BindView(R.id.root_language)
    RelativeLayout rootLanguage;
    @BindView(R.id.root_set)
    RelativeLayout rootSet;
    @BindView(R.id.root_feedback)
    RelativeLayout rootFeedback;
    @BindView(R.id.root_share)
    RelativeLayout rootShare;
    @BindView(R.id.root_about)
    RelativeLayout rootAbout;
    @BindView(R.id.edit_info_image)
    ImageView edit_info_image;
    public static Tab3Fragment newInstance() {
        tab3Fragment = new Tab3Fragment();
        return tab3Fragment;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and not in onResume, so refresh and sign-out events are received while
        // the tab is paused too.
        EventBus.getDefault().register(this);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Reread on every resume, so a coin total changed on another screen shows when the user
        // comes back.
        coinsNum.setText(getString(R.string.me_coin_num, CustomSharedPreferences.getInstance().getIntValue(Constants.KEY_OF_COIN)));
    }
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        tab3Fragment = null;
        super.onDestroy();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab3, container, false);
        ButterKnife.bind(this, view);
        return view;
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }
    private void init() {
        customToolbar.setTitle(R.string.me_actionbar_title);
        setUserInfo();

        // When this stored flag is true, the get-coin row is hidden with INVISIBLE, so it still
        // takes up its space in the layout.
        if (CustomSharedPreferences.getInstance().getBooleanValue("key_of_check_result")) {
            rootGetCoin.setVisibility(View.INVISIBLE);
        }
    }
    @OnClick({R.id.root_header, R.id.root_remove_ads, R.id.root_get_coin, R.id.root_message, R.id.root_language, R.id.root_set, R.id.root_feedback, R.id.root_share, R.id.root_about})
    public void onClick(View view) {
        // Stays null for share and for unknown ids, which makes the startActivity check at the end
        // skip them.
        Intent intent = null;
        switch (view.getId()) {
            case R.id.root_header:
                // An empty or missing token counts as logged out; login is opened with
                // from_activity_tag 1.
                if (TextUtils.isEmpty(CustomSharedPreferences.getInstance().getStringValue("key_token"))) {
                    //未登录
                    intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("from_activity_tag", 1);
                } else {
                    intent = new Intent(getActivity(), UserInfoActivity.class);
                }
                break;
            case R.id.root_remove_ads:
                intent = new Intent(getActivity(), RemoveAdActivity.class);
                break;
            case R.id.root_get_coin:
                intent = new Intent(getActivity(), GetCoinActivity.class);
                break;
            case R.id.root_message:
                if (TextUtils.isEmpty(CustomSharedPreferences.getInstance().getStringValue("key_token"))) {
                    //未登录
                    intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("from_activity_tag", 1);
                } else {
                    intent = new Intent(getActivity(), MessageActivity.class);
                }
                break;
            case R.id.root_language:
                intent = new Intent(getActivity(), SourceActivity.class);
                // Asks SourceActivity to show its menu when opened from this tab.
                intent.putExtra("showMenu",true);
                break;
            case R.id.root_set:
                if (TextUtils.isEmpty(CustomSharedPreferences.getInstance().getStringValue("key_token"))) {
                    //未登录
                    intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("from_activity_tag", 1);
                } else {
                    intent = new Intent(getActivity(), SettingActivity.class);
                }
                break;
            case R.id.root_feedback:
                if (TextUtils.isEmpty(CustomSharedPreferences.getInstance().getStringValue("key_token"))) {
                    //未登录
                    intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("from_activity_tag", 1);
                } else {
                    intent = new Intent(getActivity(), FeedbackActivity.class);
                }
                break;
            case R.id.root_share:
                // Title, intro and URL come from shared preferences; this branch opens no activity
                // from here.
                ShareUtils.getInstance().shareMsg(getActivity(), CustomSharedPreferences.getInstance().getStringValue("app_share_title"), CustomSharedPreferences.getInstance().getStringValue("app_share_intro"), CustomSharedPreferences.getInstance().getStringValue("app_share_url"));
                break;
            case R.id.root_about:
                intent = new Intent(getActivity(), AboutActivity.class);
                break;
            default:
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }
    //收到刷新个人消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusRefreshMe eventBusRefreshMe) {
        // Reloads the header after another screen reports changed profile data.
        setUserInfo();
    }
    //收到退出登录消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusSignOut eventBusSignOut) {
        // After sign-out the token is gone, so setUserInfo shows the logged-out header.
        setUserInfo();
    }
    private void setUserInfo() {
        // Chooses the header state from the stored token alone; it is called from init and from
        // both event handlers.
        if (TextUtils.isEmpty(CustomSharedPreferences.getInstance().getStringValue("key_token"))) {
            //未登录
            headerImage.setImageResource(R.drawable.ic_default_portrait);
            userName.setText(R.string.me_not_login);
            click_login.setVisibility(View.VISIBLE);
            edit_info_image.setVisibility(View.INVISIBLE);
        } else {
            // Adds the stored picture time as a t query value, so a new picture gets a new URI and
            // the image view does not show a cached copy of the old one.
            headerImage.setImageURI(CustomSharedPreferences.getInstance().getStringValue("key_user_head_pic")+"?t="+CustomSharedPreferences.getInstance().getStringValue("key_user_pic_time"));
            userName.setText(CustomSharedPreferences.getInstance().getStringValue("key_user_name"));
            // The login hint is removed from layout with GONE, while the edit icon is only hidden
            // with INVISIBLE in the other branch.
            click_login.setVisibility(View.GONE);
            edit_info_image.setVisibility(View.VISIBLE);
        }
    }
}
