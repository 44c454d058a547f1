/*
 * Pager adapter that serves the four tab fragments from a list, filling a null or empty list with
 * one fresh instance of each tab on first use. getItem and getCount share this lazy fill, so
 * whichever the pager calls first creates the fragments, and both then see a count of 4. A list
 * passed in with entries is used as given.
 */
package com.beltebex.two.view.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.beltebex.two.view.tab0.Tab0Fragment;
import com.beltebex.two.view.tab1.Tab1Fragment;
import com.beltebex.two.view.tab2.Tab2Fragment;
import com.beltebex.two.view.tab3.Tab3Fragment;

import java.util.ArrayList;

public class MainViewPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<Fragment> fragmentArrayList;

    public MainViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragmentArrayList) {
        super(fm);
        this.fragmentArrayList = fragmentArrayList;
    }

    @Override
    public Fragment getItem(int position) {
        if (null == fragmentArrayList) {
            fragmentArrayList = new ArrayList<>();
        }

        if (0 == fragmentArrayList.size()) {
            fragmentArrayList.add(Tab0Fragment.newInstance());
            fragmentArrayList.add(Tab1Fragment.newInstance());
            fragmentArrayList.add(Tab2Fragment.newInstance());
            fragmentArrayList.add(Tab3Fragment.newInstance());
        }

        // A position outside the list makes ArrayList.get throw IndexOutOfBoundsException.
        return fragmentArrayList.get(position);
    }

    @Override
    public int getCount() {
        if (null == fragmentArrayList) {
            fragmentArrayList = new ArrayList<>();
        }

        if (0 == fragmentArrayList.size()) {
            fragmentArrayList.add(Tab0Fragment.newInstance());
            fragmentArrayList.add(Tab1Fragment.newInstance());
            fragmentArrayList.add(Tab2Fragment.newInstance());
            fragmentArrayList.add(Tab3Fragment.newInstance());
        }

        return fragmentArrayList.size();
    }
}
