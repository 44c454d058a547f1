/*
 * Callbacks for a video ad, the same as the rewarded ones except that onVideoComplete carries no
 * reward. The load and play failures carry an XmErrorCode.
 */
package com.galtalin.base.ads;

public interface XmVideoAdListener {
    void onVideoLoaded(String adId);

    void onVideoFailedToLoad(String adId, XmErrorCode errorCode);

    void onVideoOpened(String adId);

    void onVideoStartedPlaying(String adId);

    void onVideoFailedToPlay(String adId, XmErrorCode errorCode);

    void onVideoClicked(String adId);

    void onVideoComplete(String adId);

    void onVideoClosed(String adId);

    void onVideoLeftApplication(String adId);

    void onVideoExpiring(String adId);
}
