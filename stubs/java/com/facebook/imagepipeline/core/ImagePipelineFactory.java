// Stand-in for Fresco's com.facebook.imagepipeline.core.ImagePipelineFactory (Fresco's native pipeline
// cannot run here). It really loads images: http(s) through OkHttp, file:// from disk, decodes them
// with BitmapFactory as its ImagePipelineConfig says and keeps the decoded bitmaps in a memory cache.
package com.facebook.imagepipeline.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.LruCache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ImagePipelineFactory {
    /** Largest side of a bitmap decoded with downsampling on (a usual texture limit). */
    private static final int MAX_BITMAP_SIDE = 2048;
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, runnable -> {
        Thread thread = new Thread(runnable, "image-pipeline");
        thread.setDaemon(true);
        return thread;
    });

    private final ImagePipelineConfig config;
    /**
     * Only a memory cache exists here, lost with the process; Fresco's pipeline also keeps encoded
     * images in a disk cache.
     */
    private final LruCache<String, Bitmap> memoryCache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    return bitmap.getByteCount();
                }
            };

    public ImagePipelineFactory(ImagePipelineConfig config) {
        this.config = config;
    }

    /** Reports loading progress in ten-thousandths (a Drawable level). */
    public interface ProgressListener {
        void onProgress(int level);
    }

    public Bitmap getCachedImage(Uri uri) {
        return memoryCache.get(uri.toString());
    }

    public void execute(Runnable job) {
        EXECUTOR.execute(job);
    }

    /** Fetches and decodes one image; blocks, so it runs on a pipeline thread. */
    public Bitmap fetchDecodedImage(Uri uri, ProgressListener progress) throws IOException {
        byte[] bytes;
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            try (Response response = CLIENT.newCall(new Request.Builder().url(uri.toString()).build()).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " for " + uri);
                }
                bytes = read(response.body().byteStream(), response.body().contentLength(), progress);
            }
        } else if ("file".equals(scheme)) {
            File file = new File(uri.getPath());
            try (InputStream in = new FileInputStream(file)) {
                bytes = read(in, file.length(), progress);
            }
        } else {
            // Only http, https and file addresses load here; Fresco also reads content, asset and
            // resource addresses.
            throw new IOException("Unsupported image address: " + uri);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = config.bitmapsConfig;
        if (config.downsampleEnabled) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_BITMAP_SIDE) {
                options.inSampleSize *= 2;
            }
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        if (bitmap == null) {
            throw new IOException("Not a decodable image: " + uri);
        }
        memoryCache.put(uri.toString(), bitmap);
        return bitmap;
    }

    private static byte[] read(InputStream in, long length, ProgressListener progress) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[16384];
        for (int count; (count = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, count);
            if (length > 0) {
                progress.onProgress((int) Math.min(10000, out.size() * 10000L / length));
            }
        }
        return out.toByteArray();
    }
}
