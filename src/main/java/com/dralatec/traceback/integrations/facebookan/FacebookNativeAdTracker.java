package com.dralatec.traceback.integrations.facebookan;

/**
 * See {@link FacebookAnListener}: the tracker of Audience Network native ads. This app shows no
 * native ads (none is built or loaded anywhere), so there is nothing for it to hook.
 */
final class FacebookNativeAdTracker extends FacebookAnListener {
}
