package com.galtalin.base.ads;

/**
 * The reward for a completed rewarded video, as a network reports it (networks may report none).
 */
public class XmRewardItem {
}
