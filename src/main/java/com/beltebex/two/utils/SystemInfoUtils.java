/*
 * Reads facts about the app and the device: the installed version name through the package
 * manager, the default locale's language code and the default time zone ID. It can also change the
 * language of a given Resources object. Only getAppVersion goes through the lazily made shared
 * instance; the other methods are static.
 */
package com.beltebex.two.utils;

import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.beltebex.two.base.BaseApplication;

import java.util.Locale;
import java.util.TimeZone;

/**
 * 系统信息
 */
public class SystemInfoUtils {

    private static volatile SystemInfoUtils systemInfoUtils;

    private SystemInfoUtils() {
    }

    public static SystemInfoUtils getInstance() {
        if (systemInfoUtils == null) {
            synchronized (SystemInfoUtils.class) {
                if (systemInfoUtils == null) {
                    systemInfoUtils = new SystemInfoUtils();
                }
            }
        }
        return systemInfoUtils;
    }

    // apk 版本名
    public String getAppVersion() {
        try {
            return BaseApplication.getInstance().getPackageManager()
                    .getPackageInfo(BaseApplication.getInstance().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The app looks up its own package name, and when that lookup fails the version reads
            // as empty.
            return "";
        }
    }

    // 系统语言，两个字母，如 "en"、"pt"
    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    // 时区，如 "Asia/Shanghai"
    public static String getCurrentTimeZone() {
        return TimeZone.getDefault().getID();
    }

    // 切换应用的语言
    public static void changeAppLanguage(Resources resources, String lang) {
        Configuration configuration = resources.getConfiguration();
        // Only the language is set and no country is given, so, for example, "pt" gives Portuguese
        // with no region.
        configuration.setLocale(new Locale(lang));
        // Changes the Resources object that was passed in, in place, so later string lookups
        // through it use the new language.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
