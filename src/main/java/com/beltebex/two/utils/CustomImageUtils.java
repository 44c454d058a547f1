/*
 * Decodes a picture at a reduced size and saves it as a JPEG at quality 80 in the app's cache
 * folder. It hands back the original file when decoding or writing fails. The size limit is read
 * from two stored preference values on each call to scale, and getInstance hands out one shared
 * instance, made lazily.
 */
package com.beltebex.two.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.beltebex.two.base.BaseApplication;
import com.beltebex.two.constants.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks a picked picture to the upload size the server gives (public/config og_pic_size) and
 * writes it as a JPEG into the cache folder.
 */
public class CustomImageUtils {

    private static volatile CustomImageUtils customImageUtils;

    private CustomImageUtils() {
    }

    public static CustomImageUtils getInstance() {
        if (customImageUtils == null) {
            synchronized (CustomImageUtils.class) {
                if (customImageUtils == null) {
                    customImageUtils = new CustomImageUtils();
                }
            }
        }
        return customImageUtils;
    }

    // A picture that cannot be decoded is handed back as it is.
    public File scale(String path) {
        int maxWidth = CustomSharedPreferences.getInstance().getIntValue(Constants.KEY_OF_IMAGE_COMPRESS_WIDTH);
        int maxHeight = CustomSharedPreferences.getInstance().getIntValue(Constants.KEY_OF_IMAGE_COMPRESS_HEIGHT);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode only fills outWidth and outHeight without building a bitmap, so the
        // loop below can choose the size for the second decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Doubles the sample size until both sides fit within the limit. For example, 4000x3000
        // against 1024x1024 gives 2000x1500 at 2 and 1000x750 at 4. A limit that is missing or not
        // positive leaves the sample size at 1, which decodes the full picture.
        while (maxWidth > 0 && maxHeight > 0
                && (options.outWidth / options.inSampleSize > maxWidth || options.outHeight / options.inSampleSize > maxHeight)) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return new File(path);
        }
        // The name comes from System.nanoTime, so each call writes a new file in the cache folder
        // rather than reusing an earlier one.
        File file = new File(BaseApplication.getInstance().getCacheDir(), System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            return new File(path);
        } finally {
            // Runs on both success and failure, freeing the bitmap once it has been written or the
            // write has failed.
            bitmap.recycle();
        }
        return file;
    }
}
