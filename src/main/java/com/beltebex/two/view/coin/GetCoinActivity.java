package com.beltebex.two.view.coin;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.beltebex.two.R;
import com.beltebex.two.base.BaseActivity;
import com.beltebex.two.constants.Constants;
import com.beltebex.two.utils.CustomSharedPreferences;
import com.beltebex.two.utils.SystemInfoUtils;
import com.beltebex.two.utils.ToastUtils;
import com.beltebex.two.view.buy.RemoveAdActivity;
import com.galtalin.base.ads.XmErrorCode;
import com.galtalin.base.ads.XmRewardItem;
import com.galtalin.base.ads.XmRewardedVideoAd;
import com.galtalin.base.ads.XmRewardedVideoAdListener;
import com.galtalin.base.ads.adsettings.XmAdSettings;

/**
 * 获取金币：shows the coin balance; a watched reward video (the bundled ad SDK) earns coins, and
 * the VIP purchase makes downloads free of coins.
 */
public class GetCoinActivity extends BaseActivity implements View.OnClickListener, XmRewardedVideoAdListener {

    private TextView coinCount;
    private ProgressDialog progressDialog;
    private XmRewardedVideoAd rewardedVideoAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_coin);
        setSupportActionBar((Toolbar) findViewById(R.id.custom_toolbar));
        getSupportActionBar().setTitle(R.string.get_coin_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        coinCount = (TextView) findViewById(R.id.coin_count);
        findViewById(R.id.watch_video).setOnClickListener(this);
        findViewById(R.id.buy_vip).setOnClickListener(this);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.progress_dialog_message_loading));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        drawCoins();
    }

    private void drawCoins() {
        coinCount.setText(getString(R.string.me_coin_num, CustomSharedPreferences.getInstance().getIntValue(Constants.KEY_OF_COIN)));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.watch_video:
                progressDialog.show();
                if (null == rewardedVideoAd) {
                    rewardedVideoAd = new XmRewardedVideoAd(this);
                    rewardedVideoAd.setRewardedVideoAdListener(this);
                }
                XmAdSettings settings = new XmAdSettings();
                settings.setLanguage(SystemInfoUtils.getSystemLanguage());
                rewardedVideoAd.load(settings);
                break;
            case R.id.buy_vip:
                startActivity(new Intent(this, RemoveAdActivity.class));
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        if (null != rewardedVideoAd) {
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }
        progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onRwdVideoLoaded(String adId) {
        progressDialog.dismiss();
        if (null != rewardedVideoAd && rewardedVideoAd.isReady()) {
            rewardedVideoAd.show();
        }
    }

    @Override
    public void onRwdVideoFailedToLoad(String adId, XmErrorCode errorCode) {
        progressDialog.dismiss();
        ToastUtils.getInstance().showShortMessage(R.string.get_coin_no_video);
    }

    @Override
    public void onRwdVideoFailedToPlay(String adId, XmErrorCode errorCode) {
        ToastUtils.getInstance().showShortMessage(R.string.get_coin_no_video);
    }

    // 视频看完才给金币
    @Override
    public void onRwdVideoComplete(String adId, XmRewardItem rewardItem) {
        CoinUnit.addCoins(CoinUnit.REWARD_COIN_COUNT);
        drawCoins();
    }

    @Override
    public void onRwdVideoOpened(String adId) {
    }

    @Override
    public void onRwdVideoStartedPlaying(String adId) {
    }

    @Override
    public void onRwdVideoClicked(String adId) {
    }

    @Override
    public void onRwdVideoClosed(String adId) {
    }

    @Override
    public void onRwdVideoLeftApplication(String adId) {
    }

    @Override
    public void onRwdVideoExpiring(String adId) {
    }
}
