/*
 * A lazily created singleton that reads and writes typed values in one private preferences file of
 * the application. Each call fetches that file from BaseApplication again. Every write goes
 * through commit, which writes to storage before it returns on the calling thread.
 */
package com.beltebex.two.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.beltebex.two.base.BaseApplication;

import java.util.HashSet;
import java.util.Set;

public class CustomSharedPreferences {

    private static final String NAME = "customSharedPreferences";

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile CustomSharedPreferences customSharedPreferences;

    private CustomSharedPreferences() {

    }

    public static CustomSharedPreferences getInstance() {
        if (customSharedPreferences == null) {
            synchronized (CustomSharedPreferences.class) {
                if (customSharedPreferences == null) {
                    customSharedPreferences = new CustomSharedPreferences();
                }
            }
        }
        return customSharedPreferences;
    }

    private SharedPreferences getSharedPreferences() {
        return BaseApplication.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public void putStringValue(String key, String value) {
        getSharedPreferences().edit().putString(key, value).commit();
    }

    public String getStringValue(String key) {
        // Missing keys read as null here, as false, 0 and 0L in the other getters, and as a new
        // empty set in getStringSet. Callers therefore cannot tell an absent key from a stored
        // default.
        return getSharedPreferences().getString(key, null);
    }

    public void setBooleanValue(String key, boolean value) {
        getSharedPreferences().edit().putBoolean(key, value).commit();
    }

    public boolean getBooleanValue(String key) {
        return getSharedPreferences().getBoolean(key, false);
    }

    public void putIntValue(String key, int value) {
        getSharedPreferences().edit().putInt(key, value).commit();
    }

    public int getIntValue(String key) {
        return getSharedPreferences().getInt(key, 0);
    }

    public void putStringSet(String key, Set<String> values) {
        getSharedPreferences().edit().putStringSet(key, values).commit();
    }

    public Set<String> getStringSet(String key) {
        return getSharedPreferences().getStringSet(key, new HashSet<String>());
    }

    public void putLongValue(String key, long value) {
        getSharedPreferences().edit().putLong(key, value).commit();
    }

    public long getLongValue(String key) {
        return getSharedPreferences().getLong(key, 0);
    }

    public boolean deleteAll() {
        // Removes every key in the file and returns whether commit wrote the change.
        return getSharedPreferences().edit().clear().commit();
    }
}
