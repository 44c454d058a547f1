/*
 * Callbacks for a rewarded video from load through playback, click, completion and close. Only
 * onRwdVideoComplete carries an XmRewardItem, and the failure callbacks carry an XmErrorCode.
 */
package com.galtalin.base.ads;

public interface XmRewardedVideoAdListener {
    void onRwdVideoLoaded(String adId);

    void onRwdVideoFailedToLoad(String adId, XmErrorCode errorCode);

    void onRwdVideoOpened(String adId);

    void onRwdVideoStartedPlaying(String adId);

    void onRwdVideoFailedToPlay(String adId, XmErrorCode errorCode);

    void onRwdVideoClicked(String adId);

    void onRwdVideoComplete(String adId, XmRewardItem rewardItem);

    void onRwdVideoClosed(String adId);

    void onRwdVideoLeftApplication(String adId);

    void onRwdVideoExpiring(String adId);
}
