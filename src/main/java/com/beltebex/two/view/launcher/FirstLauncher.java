/*
 * Uses shared preferences to record whether close has run, as a flag, and when, as a timestamp in
 * whole seconds.
 */
package com.beltebex.two.view.launcher;

import com.beltebex.two.utils.CustomSharedPreferences;

public class FirstLauncher {

  private final static String KEY_OF_IS_FIRST_LAUNCHER = "keyOfIsFirstLauncher";
  private final static String KEY_OF_FIRST_LAUNCHER_TIME = "keyOfFirstLauncherTime";

  public static boolean start() {
    // Returns the flag that close sets to true.
    return CustomSharedPreferences.getInstance().getBooleanValue(KEY_OF_IS_FIRST_LAUNCHER);
  }

  public static void close() {
    // Milliseconds are cut to whole seconds, so 5999 ms becomes 5, which is then stored as the
    // string "5".
    long time = System.currentTimeMillis() / 1000;
    String str_time = String.valueOf(time);
    CustomSharedPreferences.getInstance().putStringValue(KEY_OF_FIRST_LAUNCHER_TIME, str_time);
    CustomSharedPreferences.getInstance().setBooleanValue(KEY_OF_IS_FIRST_LAUNCHER, true);
  }

  public static String getTime() {
    return CustomSharedPreferences.getInstance().getStringValue(KEY_OF_FIRST_LAUNCHER_TIME);
  }

}
