package com.beltebex.two.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Adds the fragments of one container once and switches between them by hiding and showing.
 */
public class SummerFragmentUtils {

    public static void addFragment(FragmentManager fragmentManager, Fragment fragment, int containerId) {
        fragmentManager.beginTransaction().add(containerId, fragment).commit();
    }

    public static void showFragment(Fragment fragment) {
        fragment.getFragmentManager().beginTransaction().show(fragment).commit();
    }

    public static void hideShowFragment(Fragment hide, Fragment show) {
        hide.getFragmentManager().beginTransaction().hide(hide).show(show).commit();
    }
}
