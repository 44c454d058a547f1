/*
 * Feeds an image pager: each page position gets a new ImageDetailFragment for the file at that
 * index, and the page count equals the list size.
 */
package com.beltebex.two.view.image;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.beltebex.two.entity.common.FileInfo;

import java.util.ArrayList;

public class ImageViewPagerAdapter extends FragmentStatePagerAdapter {

  private ArrayList<FileInfo> fileInfoArrayList = new ArrayList<>();

  public ImageViewPagerAdapter(FragmentManager fm, ArrayList<FileInfo> fileInfoArrayList) {
    super(fm);
    // The caller's list replaces the empty default by reference, so later changes to it show up in
    // getCount.
    this.fileInfoArrayList = fileInfoArrayList;
  }

  @Override
  public Fragment getItem(int position) {
    return ImageDetailFragment.newInstance(fileInfoArrayList.get(position));
  }

  @Override
  public int getCount() {
    return fileInfoArrayList.size();
  }
}
