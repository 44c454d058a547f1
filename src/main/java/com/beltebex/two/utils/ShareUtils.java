package com.beltebex.two.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * 分享
 */
public class ShareUtils {

    private static volatile ShareUtils shareUtils;

    private ShareUtils() {
    }

    public static ShareUtils getInstance() {
        if (shareUtils == null) {
            synchronized (ShareUtils.class) {
                if (shareUtils == null) {
                    shareUtils = new ShareUtils();
                }
            }
        }
        return shareUtils;
    }

    // Opens the system share sheet with the title as subject and the text followed by the url.
    public void shareMsg(Activity activity, String title, String text, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text + " " + url);
        activity.startActivity(Intent.createChooser(intent, title));
    }
}
