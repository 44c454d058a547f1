/*
 * Gives every screen a shared static list of its open activities, filled in onCreate and emptied
 * in onDestroy, so that clearStack can finish them all at once. exitApp(String) adds a
 * second-press check on top: it remembers when it last showed its message, and it calls the plain
 * exitApp, which only clears the stack, when a second call comes soon enough.
 */
package com.beltebex.two.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.inputmethod.InputMethodManager;

import com.beltebex.two.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of every screen. Keeps the stack of open activities so that the app can close them all.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Static, so one list spans every screen; each entry stays referenced until its own onDestroy
     * removes it.
     */
    private static final List<Activity> activityStack = new ArrayList<>();

    // 上次按返回键的时间
    private long lastExitTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityStack.add(this);
    }

    @Override
    protected void onDestroy() {
        // Removing before super keeps the list to screens still alive, so clearStack never
        // finishes one twice.
        activityStack.remove(this);
        super.onDestroy();
    }

    /**
     * 隐藏键盘
     */
    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            // getCurrentFocus is null when no view holds focus, and both checks are needed before
            // the token is used.
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * 退出应用
     */
    protected void exitApp() {
        clearStack();
    }

    /**
     * 再按一次退出：the first call shows the message, a second one within two seconds exits.
     */
    protected void exitApp(String message) {
        // lastExitTime starts at 0, so the first call always shows the message; a call 1500 ms
        // later exits, while one 2500 ms later shows the message again and restarts the window.
        if (System.currentTimeMillis() - lastExitTime > 2000) {
            lastExitTime = System.currentTimeMillis();
            ToastUtils.getInstance().showShortMessage(message);
        } else {
            exitApp();
        }
    }

    /**
     * 关闭所有打开的页面
     */
    protected void clearStack() {
        // Loops over a copy so that the list cannot change under the loop if an onDestroy removes
        // an entry meanwhile.
        for (Activity activity : new ArrayList<>(activityStack)) {
            activity.finish();
        }
        // finish only asks each screen to close, so the list is emptied here at once; the later
        // onDestroy removals then find nothing.
        activityStack.clear();
    }
}
