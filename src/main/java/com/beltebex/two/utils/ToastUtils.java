/*
 * Shows short or long Android toasts from either a text value or a string resource id, always
 * using the application context returned by BaseApplication.getInstance(), so callers need no
 * Context of their own. One shared instance is created lazily through double-checked locking.
 */
package com.beltebex.two.utils;

import android.content.Context;
import android.widget.Toast;

import com.beltebex.two.base.BaseApplication;

public class ToastUtils {

    /**
     * Marked volatile so that a thread which sees a non-null reference also sees a fully
     * constructed object under double-checked locking.
     */
    private static volatile ToastUtils toastUtils = null;

    private ToastUtils() {
    }

    public static ToastUtils getInstance() {
        // The outer null check skips the lock once the instance exists. The inner check, inside
        // the lock, stops two threads that both saw null from each creating an instance.
        if (toastUtils == null) {
            synchronized (ToastUtils.class) {
                if (toastUtils == null) {
                    toastUtils = new ToastUtils();
                }
            }
        }
        return toastUtils;
    }

    private Context getContext() {
        return BaseApplication.getInstance();
    }

    public void showShortMessage(CharSequence msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public void showShortMessage(int resId) {
        Toast.makeText(getContext(), resId, Toast.LENGTH_SHORT).show();
    }

    public void showLongMessage(CharSequence msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
    }

    public void showLongMessage(int resId) {
        Toast.makeText(getContext(), resId, Toast.LENGTH_LONG).show();
    }
}
