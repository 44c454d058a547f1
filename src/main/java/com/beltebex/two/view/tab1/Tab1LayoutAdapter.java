/*
 * Supplies the tab pager with its pages and fixed tab titles. It keeps the list passed in by
 * reference. If that list is null or empty, getItem and getCount refill it with the same rule
 * Tab1Fragment.init uses: the bookshelf alone when key_of_check_result is true, otherwise
 * bookshelf, history and download. As a FragmentStatePagerAdapter, it can destroy pages that are
 * out of range and restore their saved state later.
 */
package com.beltebex.two.view.tab1;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.beltebex.two.R;
import com.beltebex.two.utils.CustomSharedPreferences;
import com.beltebex.two.view.tab1.bookshelf.BookshelfFragment;
import com.beltebex.two.view.tab1.download.DownloadFragment;
import com.beltebex.two.view.tab1.history.HistoryFragment;

import java.util.ArrayList;

/**
 * tab 1 fragment 子 fragment 的 adapter
 */

public class Tab1LayoutAdapter extends FragmentStatePagerAdapter {
    /**
     * Used only to resolve the title strings.
     */
    private Context context;
    private ArrayList<Fragment> fragmentArrayList;

    public Tab1LayoutAdapter(FragmentManager fm, Context context, ArrayList<Fragment> fragmentArrayList) {
        super(fm);
        this.context = context;
        // Not copied, so any change Tab1Fragment makes to the list shows up here.
        this.fragmentArrayList = fragmentArrayList;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions 0 to 2 map to three title resources; any other position gets an empty title.
        String returnValue = "";
        switch (position) {
            case 0:
                returnValue = context.getString(R.string.bookshelf_tab1);
                break;

            case 1:
                returnValue = context.getString(R.string.bookshelf_tab2);
                break;

            case 2:
                returnValue = context.getString(R.string.bookshelf_tab3);
                break;

            default:
                break;
        }
        return returnValue;
    }

    @Override
    public Fragment getItem(int position) {
        // A null or empty list is rebuilt here so the pager still has pages. getCount has the same
        // fallback, and whichever is called first fills the list.
        if (fragmentArrayList == null) {
            fragmentArrayList = new ArrayList<>();
        }
        if (fragmentArrayList.size() == 0) {
            if(CustomSharedPreferences.getInstance().getBooleanValue("key_of_check_result")){
                fragmentArrayList.add(BookshelfFragment.getInstance());
            }else{
                fragmentArrayList.add(BookshelfFragment.getInstance());
                fragmentArrayList.add(HistoryFragment.getInstance());
                fragmentArrayList.add(DownloadFragment.getInstance());
            }
        }
        // The pager asks only for positions below getCount, so with a bookshelf-only list it
        // requests position 0 alone.
        return fragmentArrayList.get(position);
    }

    @Override
    public int getCount() {
        if (fragmentArrayList == null) {
            fragmentArrayList = new ArrayList<>();
        }
        if (fragmentArrayList.size() == 0) {
            if(CustomSharedPreferences.getInstance().getBooleanValue("key_of_check_result")){
                fragmentArrayList.add(BookshelfFragment.getInstance());
            }else{
                fragmentArrayList.add(BookshelfFragment.getInstance());
                fragmentArrayList.add(HistoryFragment.getInstance());
                fragmentArrayList.add(DownloadFragment.getInstance());
            }
        }
        // The count is 1 or 3 after a refill, or else whatever size the shared list already had.
        return fragmentArrayList.size();
    }
}
