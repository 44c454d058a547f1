package com.beltebex.two.view.image;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beltebex.two.R;
import com.beltebex.two.base.BaseActivity;
import com.beltebex.two.entity.common.FileInfo;
import com.beltebex.two.entity.common.ImageClickEntity;
import com.beltebex.two.view.custom.CustomViewPager;

import java.util.ArrayList;

/**
 * Shows the pictures of extra "imageInfo" (ImageClickEntity) full screen, one a page, starting at
 * its index; "index" shows "n/total".
 */
public class ImageDetailActivity extends BaseActivity {

    @BindView(R.id.image_view_pager)
    CustomViewPager imageViewPager;
    @BindView(R.id.index)
    TextView index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_detail);
        ButterKnife.bind(this);
        ImageClickEntity imageClickEntity = (ImageClickEntity) getIntent().getSerializableExtra("imageInfo");
        final ArrayList<FileInfo> fileInfoArrayList = imageClickEntity.getFileInfoArrayList();
        imageViewPager.setAdapter(new ImageViewPagerAdapter(getSupportFragmentManager(), fileInfoArrayList));
        imageViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position, fileInfoArrayList.size());
            }
        });
        imageViewPager.setCurrentItem(imageClickEntity.getIndex());
        showIndex(imageViewPager.getCurrentItem(), fileInfoArrayList.size());
    }

    private void showIndex(int position, int total) {
        index.setText((position + 1) + "/" + total);
    }
}
