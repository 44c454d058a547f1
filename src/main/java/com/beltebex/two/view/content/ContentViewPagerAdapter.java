/*
 * Serves one ContentImageFragment per page image to a ViewPager, with positions mapping straight
 * to the list. updateData replaces the whole list after removing the old fragments from the
 * manager, and marks the first and last pages with the previous- and next-chapter flags.
 */
package com.beltebex.two.view.content;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;

import com.beltebex.two.constants.Constants;

import java.util.ArrayList;

class ContentViewPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> fragments = new ArrayList<>();
    private FragmentManager fragmentManager;

    ContentViewPagerAdapter(FragmentManager fragmentManager, ArrayList<String> imagePath) {
        super(fragmentManager);
        this.fragmentManager = fragmentManager;
        updateData(imagePath, false, false);
    }

    void updateData(ArrayList<String> imagePaths, boolean hasPre, boolean hasNext) {
        // Skipped on the first call from the constructor, when the list is still empty.
        if (fragments.size() > 0) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            for (Fragment f : fragments) {
                fragmentTransaction.remove(f);
            }
            fragmentTransaction.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
            fragments.clear();
            notifyDataSetChanged();
        }
        for (int i = 0; i < imagePaths.size(); i++) {
            // For three paths with both flags set, the statuses are IS_T_HAS_PRE, NO_STATUS and
            // IS_B_HAS_NEXT.
            fragments.add(ContentImageFragment.newInstance(imagePaths.get(i), i == 0 && hasPre ? Constants.IS_T_HAS_PRE
                    : i == imagePaths.size() - 1 && hasNext ? Constants.IS_B_HAS_NEXT : Constants.NO_STATUS));
        }
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE for every object makes the pager drop and re-fetch its pages after
        // notifyDataSetChanged, which is needed because updateData replaces the list wholesale.
        return POSITION_NONE;
    }
}
