/*
 * Loads bitmaps through a request queue and a pluggable memory cache, keyed by URL, maximum size
 * and scale type. get answers from the cache at once. On a miss it first hands the listener an
 * empty container, then joins or starts one network request per key, with all callers for that key
 * sharing a BatchRequest in pendingRequests. When a request finishes, its batch moves to
 * completedRequests and one delayed runnable on the main looper delivers every finished batch in a
 * single pass. The two maps are plain HashMaps with no locking, shared by the request, cancel and
 * delivery paths, and the public lookup methods refuse to run off the main thread.
 */
package com.tappx.image;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.tappx.network.NetworkError;
import com.tappx.network.Request2;
import com.tappx.network.RequestQueue;
import com.tappx.network.Response.ErrorListener;
import com.tappx.network.Response.SuccessListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

public class ImageLoader {
   private final RequestQueue requestQueue;
   private final ImageCache cache;

   /**
    * Wait before delivering finished batches, so responses that arrive close together go out in
    * one pass.
    */
   private int delayMillis = 100;
   /**
    * Batches still in flight, keyed by cache key, so each key has at most one network request.
    */
   private final HashMap<String, ImageLoader.BatchRequest> pendingRequests = new HashMap();
   /**
    * Batches that have finished but whose listeners have not been called yet.
    */
   private final HashMap<String, ImageLoader.BatchRequest> completedRequests = new HashMap();
   private final Handler mainHandler;
   /**
    * Non-null while a delivery pass is posted, which stops a second runnable from being queued.
    */
   private Runnable dispatchRunnable;

   public ImageLoader(RequestQueue requestQueue, ImageLoader.ImageCache cache) {
      this.mainHandler = new Handler(Looper.getMainLooper());
      this.requestQueue = requestQueue;
      this.cache = cache;
   }

   /**
    * A resource id of 0 means "no image". An error with errorImageResId 0 leaves the view
    * unchanged, and a response with a null bitmap, such as the immediate callback on a cache miss,
    * shows the default image if one is set.
    */
   public static ImageLoader.ImageListener createImageListener(final ImageView view, final int defaultImageResId, final int errorImageResId) {
      return new ImageLoader.ImageListener() {
         @Override
         public final void onErrorResponse(NetworkError error) {
            if(errorImageResId != 0) {
               view.setImageResource(errorImageResId);
            }

         }

         @Override
         public final void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {
            if(container.getBitmap() != null) {
               view.setImageBitmap(container.getBitmap());
            } else if(defaultImageResId != 0) {
               view.setImageResource(defaultImageResId);
            }

         }
      };
   }

   public boolean isCached(String url, int maxWidth, int maxHeight) {
      // Defaults to CENTER_INSIDE, the same scale type get uses by default, so both build the same
      // key.
      return this.isCached(url, maxWidth, maxHeight, ScaleType.CENTER_INSIDE);
   }

   public boolean isCached(String url, int maxWidth, int maxHeight, ScaleType scaleType) {
      this.checkMainThread();
      String cacheKey = buildCacheKey(url, maxWidth, maxHeight, scaleType);
      return this.cache.get(cacheKey) != null;
   }

   public ImageLoader.ImageContainer get(String url, ImageLoader.ImageListener listener) {
      return this.get(url, listener, 0, 0);
   }

   public ImageLoader.ImageContainer get(String url, ImageLoader.ImageListener listener, int maxWidth, int maxHeight) {
      return this.get(url, listener, maxWidth, maxHeight, ScaleType.CENTER_INSIDE);
   }

   /**
    * A cache hit calls the listener once with isImmediate true. A miss calls it twice: at once
    * with a null bitmap, so a placeholder can be shown, and later with isImmediate false and the
    * result.
    */
   public ImageLoader.ImageContainer get(String url, ImageLoader.ImageListener listener, int maxWidth, int maxHeight, ScaleType scaleType) {
      this.checkMainThread();
      final String cacheKey = buildCacheKey(url, maxWidth, maxHeight, scaleType);
      Bitmap cachedBitmap = this.cache.get(cacheKey);
      ImageLoader.ImageContainer container;
      if(cachedBitmap != null) {
         // The cache-hit container has no cache key or listener, so cancel() does nothing for it.
         container = new ImageLoader.ImageContainer(cachedBitmap, url, (String)null, (ImageLoader.ImageListener)null);
         listener.onResponse(container, true);
      } else {
         container = new ImageLoader.ImageContainer((Bitmap)null, url, cacheKey, listener);
         listener.onResponse(container, true);
         ImageLoader.BatchRequest batch = (ImageLoader.BatchRequest)this.pendingRequests.get(cacheKey);
         // Another caller already asked for this key, so this container joins the existing batch
         // and no new request is made.
         if(batch != null) {
            batch.callbacks.add(container);
         } else {
            Request2 request = this.makeRequest(url, maxWidth, maxHeight, scaleType, cacheKey);
            this.requestQueue.add(request);
            this.pendingRequests.put(cacheKey, new ImageLoader.BatchRequest(request, container));
         }
      }

      return container;
   }

   /**
    * Decodes with RGB_565 and sends success and error back by cache key, which lets the results
    * find the shared batch.
    */
   protected Request2<Bitmap> makeRequest(String url, int maxWidth, int maxHeight, ScaleType scaleType, final String cacheKey) {
      return new ImageRequest2(url, new SuccessListener() {
         @Override
         public final void onResponse(Object response) {
            Bitmap bitmap = (Bitmap)response;
            ImageLoader.this.deliverBitmap(cacheKey, bitmap);
         }
      }, maxWidth, maxHeight, scaleType, Config.RGB_565, new ErrorListener() {
         @Override
         public final void onErrorResponse(NetworkError error) {
            ImageLoader.this.deliverError(cacheKey, error);
         }
      });
   }

   public void setDelayMillis(int delayMillis) {
      this.delayMillis = delayMillis;
   }

   protected void deliverBitmap(String cacheKey, Bitmap bitmap) {
      // The bitmap is cached before anything else, so it is kept even when the batch was cancelled
      // and is already gone from pendingRequests.
      this.cache.put(cacheKey, bitmap);
      ImageLoader.BatchRequest batch = (ImageLoader.BatchRequest)this.pendingRequests.remove(cacheKey);
      if(batch != null) {
         batch.bitmap = bitmap;
         this.deliverBatch(cacheKey, batch);
      }

   }

   /**
    * Errors are not cached, so a later get for the same key starts a new request.
    */
   protected void deliverError(String cacheKey, NetworkError error) {
      ImageLoader.BatchRequest batch = (ImageLoader.BatchRequest)this.pendingRequests.remove(cacheKey);
      if(batch != null) {
         batch.error = error;
         this.deliverBatch(cacheKey, batch);
      }

   }

   private void deliverBatch(String cacheKey, ImageLoader.BatchRequest batch) {
      this.completedRequests.put(cacheKey, batch);
      // If a pass is already posted, this batch is delivered by that pass and no new runnable is
      // created.
      if(this.dispatchRunnable == null) {
         this.dispatchRunnable = new Runnable() {
            @Override
            public final void run() {
               Iterator batches = ImageLoader.this.completedRequests.values().iterator();

               while(true) {
                  while(batches.hasNext()) {
                     ImageLoader.BatchRequest completed = (ImageLoader.BatchRequest)batches.next();
                     Iterator containers = completed.callbacks.iterator();

                     while(containers.hasNext()) {
                        ImageLoader.ImageContainer container = (ImageLoader.ImageContainer)containers.next();
                        if(container.listener != null) {
                           if(completed.error == null) {
                              // The bitmap is copied into each container only on success. After an
                              // error, containers keep a null bitmap.
                              container.bitmap = completed.bitmap;
                              container.listener.onResponse(container, false);
                           } else {
                              container.listener.onErrorResponse(completed.error);
                           }
                        }
                     }
                  }

                  // Clearing the map and resetting the runnable lets the next deliverBatch post a
                  // fresh pass.
                  ImageLoader.this.completedRequests.clear();
                  ImageLoader.this.dispatchRunnable = null;
                  return;
               }
            }
         };
         this.mainHandler.postDelayed(this.dispatchRunnable, (long)this.delayMillis);
      }

   }

   private void checkMainThread() {
      if(Looper.myLooper() != Looper.getMainLooper()) {
         throw new IllegalStateException("ImageLoader must be invoked from the main thread.");
      }
   }

   /**
    * For example, a width of 100, a height of 50 and CENTER_INSIDE (ordinal 7) give "#W100#H50#S7"
    * followed by the URL. Each size and scale type of one URL is therefore cached separately. The
    * capacity of 12 plus the URL length is only a sizing hint.
    */
   private static String buildCacheKey(String url, int maxWidth, int maxHeight, ScaleType scaleType) {
      StringBuilder builder = new StringBuilder(12 + url.length());
      builder.append("#W").append(maxWidth);
      builder.append("#H").append(maxHeight);
      builder.append("#S").append(scaleType.ordinal());
      builder.append(url);
      return builder.toString();
   }

   private final class BatchRequest {
      Bitmap bitmap;
      NetworkError error;
      final LinkedList<ImageLoader.ImageContainer> callbacks = new LinkedList();
      private final Request2<?> request;

      public BatchRequest(Request2<?> request, ImageLoader.ImageContainer container) {
         this.request = request;
         this.callbacks.add(container);
      }

      /**
       * Cancels the shared network request once the last container has left, and returns whether
       * it did so.
       */
      public final boolean removeCallback(ImageLoader.ImageContainer container) {
         this.callbacks.remove(container);
         boolean cancelled;
         if(this.callbacks.size() == 0) {
            this.request.cancel();
            cancelled = true;
         } else {
            cancelled = false;
         }

         return cancelled;
      }
   }

   public class ImageContainer {
      private final String url;
      private final String cacheKey;
      private final ImageLoader.ImageListener listener;
      private Bitmap bitmap;

      public ImageContainer(Bitmap bitmap, String url, String cacheKey, ImageLoader.ImageListener listener) {
         this.bitmap = bitmap;
         this.url = url;
         this.cacheKey = cacheKey;
         this.listener = listener;
      }

      /**
       * For a pending batch, removes this container, and if it was the last one, drops the batch
       * so a later get starts over. For a batch that is done but not yet delivered, removes the
       * container so it gets no callback, and drops the batch if it becomes empty. Cache-hit
       * containers have a null listener and skip all of this.
       */
      public void cancel() {
         if(this.listener != null) {
            ImageLoader.BatchRequest pending = (ImageLoader.BatchRequest)ImageLoader.this.pendingRequests.get(this.cacheKey);
            if(pending != null) {
               boolean cancelled = pending.removeCallback(this);
               if(cancelled) {
                  ImageLoader.this.pendingRequests.remove(this.cacheKey);
               }
            } else {
               ImageLoader.BatchRequest completed = (ImageLoader.BatchRequest)ImageLoader.this.completedRequests.get(this.cacheKey);
               if(completed != null) {
                  completed.removeCallback(this);
                  if(completed.callbacks.size() == 0) {
                     ImageLoader.this.completedRequests.remove(this.cacheKey);
                  }
               }
            }
         }

      }

      public Bitmap getBitmap() {
         return this.bitmap;
      }

      public String getUrl() {
         return this.url;
      }
   }

   /**
    * onResponse can fire twice for one miss: once with isImmediate true and a null bitmap, and
    * once with the loaded bitmap.
    */
   public interface ImageListener extends ErrorListener {
      void onResponse(ImageLoader.ImageContainer container, boolean isImmediate);
   }

   /**
    * get must return null on a miss, because both isCached and get treat null as "not cached".
    */
   public interface ImageCache {
      Bitmap get(String key);

      void put(String key, Bitmap bitmap);
   }
}
