/*
 * Supplies the pages and tab titles of a book-info pager from a fragment list fixed at
 * construction. Titles depend on the list size: with exactly three pages, positions 0, 1 and 2 get
 * titles 1, 2 and 3; with any other size, positions 0 and 1 get titles 1 and 3, so the second
 * title is the one dropped.
 */
package com.beltebex.two.view.book;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.beltebex.two.R;

import java.util.ArrayList;

public class BookInfoTabLayoutAdapter extends FragmentStatePagerAdapter {

    private Context context;// 上下文
    private ArrayList<Fragment> fragmentArrayList;// 存放fragment容器

    public BookInfoTabLayoutAdapter(FragmentManager fm, Context context, ArrayList<Fragment> fragmentArrayList) {
        super(fm);
        this.context = context;
        this.fragmentArrayList = fragmentArrayList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentArrayList.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String string = "";
        // Three pages means the middle tab is present, so each position maps straight to its own
        // title.
        if (fragmentArrayList.size() == 3) {
            switch (position) {
                case 0:
                    string = context.getString(R.string.book_info_tab_title_1);
                    break;
                case 1:
                    string = context.getString(R.string.book_info_tab_title_2);
                    break;
                case 2:
                    string = context.getString(R.string.book_info_tab_title_3);
                    break;
            }
        } else {
            // Any other size, e.g. two pages, skips title 2; a position of 2 or more falls through
            // and returns the empty string.
            switch (position) {
                case 0:
                    string = context.getString(R.string.book_info_tab_title_1);
                    break;
                case 1:
                    string = context.getString(R.string.book_info_tab_title_3);
                    break;
            }
        }
        return string;
    }

    @Override
    public int getCount() {
        return fragmentArrayList.size();
    }

    /**
     * Returning null hands the pager no saved fragment state, so nothing of the pages is restored
     * from this adapter.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

}
