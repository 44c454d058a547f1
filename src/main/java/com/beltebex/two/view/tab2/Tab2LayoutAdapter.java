/*
 * Supplies the pages and tab titles of a three-tab pager. The fragments come from the list passed
 * to the constructor. If that list is null or empty, getItem or getCount fills it with a popular,
 * a newest and a directory fragment. Both methods run the same fill, so whichever the pager calls
 * first creates the fragments and later calls reuse them.
 */
package com.beltebex.two.view.tab2;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.beltebex.two.R;
import com.beltebex.two.view.tab2.directory.NewDirectoryFragment;
import com.beltebex.two.view.tab2.newest.NewestFragment;
import com.beltebex.two.view.tab2.popular.PopularFragment;

import java.util.ArrayList;

public class Tab2LayoutAdapter extends FragmentStatePagerAdapter {

    private ArrayList<Fragment> fragmentArrayList;

    private Context context;

    public Tab2LayoutAdapter(FragmentManager fm, Context context, ArrayList<Fragment> datas) {
        super(fm);
        this.context = context;
        this.fragmentArrayList = datas;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions 0 to 2 map to the three discover_tab strings and any other position gets an
        // empty title, so a fourth fragment in a longer list would show an untitled tab.
        String desc;
        switch (position) {
            case 0:
                desc = context.getString(R.string.discover_tab_1);
                break;
            case 1:
                desc = context.getString(R.string.discover_tab_2);
                break;
            case 2:
                desc = context.getString(R.string.discover_tab_3);
                break;
            default:
                desc = "";
                break;
        }
        return desc;
    }

    @Override
    public Fragment getItem(int position) {
        // A null list is replaced here, so the pager still gets the default three pages when the
        // caller passes none.
        if (fragmentArrayList == null) {
            fragmentArrayList = new ArrayList<>();
        }
        if (fragmentArrayList.size() == 0) {
            fragmentArrayList.add(PopularFragment.newInstance());
            fragmentArrayList.add(NewestFragment.newInstance());
            fragmentArrayList.add(NewDirectoryFragment.newInstance());
        }
        // A position at or past the list size throws IndexOutOfBoundsException, so getCount must
        // agree with the list.
        return fragmentArrayList.get(position);
    }

    @Override
    public int getCount() {
        // Repeats the fill from getItem because the pager may ask for the count before any item.
        if (fragmentArrayList == null) {
            fragmentArrayList = new ArrayList<>();
        }
        if (fragmentArrayList.size() == 0) {
            fragmentArrayList.add(PopularFragment.newInstance());
            fragmentArrayList.add(NewestFragment.newInstance());
            fragmentArrayList.add(NewDirectoryFragment.newInstance());
        }
        return fragmentArrayList.size();
    }

}
