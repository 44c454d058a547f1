/*
 * Checks that the image viewer opens at the index given in the ImageClickEntity extra and that its
 * label shows position plus one over the total. Moving the pager updates the label straight away,
 * with no looper idling in between.
 */
package com.beltebex.two.view.image;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.beltebex.two.entity.common.FileInfo;
import com.beltebex.two.entity.common.ImageClickEntity;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageDetailActivityTest {

    @Test
    public void opensAtTheGivenPictureAndCountsPages() {
        ArrayList<FileInfo> pictures = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            FileInfo picture = new FileInfo();
            picture.setUrl("http://127.0.0.1:1/pic/p" + i + "_336699_10x10.png");
            pictures.add(picture);
        }
        ImageClickEntity imageInfo = new ImageClickEntity();
        imageInfo.setFileInfoArrayList(pictures);
        // Index 1 is the second of three pictures, so the label reads "2/3".
        imageInfo.setIndex(1);
        ImageDetailActivity activity = Robolectric.buildActivity(ImageDetailActivity.class,
                new Intent().putExtra("imageInfo", imageInfo)).setup().get();

        assertEquals(1, activity.imageViewPager.getCurrentItem());
        assertEquals("2/3", activity.index.getText().toString());
        // Moving to index 2 gives "3/3", with no looper run in between.
        activity.imageViewPager.setCurrentItem(2);
        assertEquals("3/3", activity.index.getText().toString());
    }
}
