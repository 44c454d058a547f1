package com.beltebex.two.base;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.liulishuo.filedownloader.FileDownloader;

/**
 * The app's Application: hands itself out to the code that needs a Context outside a screen
 * (preferences, strings, requests) and sets up the libraries once at start.
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // 库的初始化
        FileDownloader.setup(this);
        Fresco.initialize(this);
    }
}
