/*
 * Renders a mixed list as a vertical reader. TagPre and TagNext entries become chapter-navigation
 * rows, and every other entry, taken as an image path or URL, is loaded with Fresco into a drawee
 * view. The adapter builds its own image pipeline, with downsampling and 16-bit bitmaps, and draws
 * controllers from a supplier tied to that pipeline. When an image row is bound, a controller
 * listener resizes the view to the image's aspect ratio once it loads, so each row takes its
 * height from its picture. Navigation clicks go to the OnChapterChangeListener.
 */
package com.beltebex.two.view.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltebex.two.R;
import com.beltebex.two.widget.RetryDraweeView;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilderSupplier;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.DraweeView;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayList;

public class ReaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Non-tag entries must be Strings, because they are cast at bind time.
     */
    private ArrayList<Object> imagePaths;

    private final int IMAGE = 0;
    private final int PRE = 1;
    private final int NEXT = 2;

    private PipelineDraweeControllerBuilderSupplier mLargeControllerSupplier;
    private ImagePipelineFactory mLargeImagePipelineFactory;
    private OnChapterChangeListener onChapterChangeListener;

    public ReaderAdapter(Context context, ArrayList<Object> imagePaths, OnChapterChangeListener onChapterChangeListener) {
        this.imagePaths = imagePaths;
        this.context = context;
        this.onChapterChangeListener = onChapterChangeListener;
        // RGB_565 uses two bytes per pixel instead of four and has no alpha, which halves memory
        // for large pages; downsampling lets images decode at reduced size.
        mLargeImagePipelineFactory = new ImagePipelineFactory(
                ImagePipelineConfig.newBuilder(context.getApplicationContext()).setDownsampleEnabled(true).setBitmapsConfig(Bitmap.Config.RGB_565).build());
        mLargeControllerSupplier = new PipelineDraweeControllerBuilderSupplier(
                context.getApplicationContext(),
                mLargeImagePipelineFactory,
                null);
    }

    @Override
    public int getItemViewType(int position) {
        // For example, the list [TagPre, "a.jpg", TagNext] yields the types 1, 0, 2.
        return imagePaths.get(position) instanceof TagPre ?
                PRE : imagePaths.get(position) instanceof TagNext ?
                NEXT : IMAGE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return PRE == viewType ?
                new PreHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_load_chapter, parent, false)) :
                (NEXT == viewType ?
                        new NextHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_load_chapter, parent, false)) :
                        new ImageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_picture_stream, parent, false)));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PreHolder) {
            ((PreHolder) holder).textView.setText(context.getString(R.string.new_content_previous_chapter));
            ((PreHolder) holder).textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onChapterChangeListener.onPreClickListener();
                }
            });
        } else if (holder instanceof NextHolder) {
            ((NextHolder) holder).textView.setText(context.getString(R.string.new_content_next_chapter));
            ((NextHolder) holder).textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onChapterChangeListener.onNextClickListener();
                }
            });
        }
        if (holder instanceof ImageHolder) {
            final DraweeView draweeView = ((ImageHolder) holder).draweeView;
            // Each bind takes a new builder, and the listener below captures this row's view.
            PipelineDraweeControllerBuilder controllerBuilder = mLargeControllerSupplier.get();
            controllerBuilder.setControllerListener(new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(
                        String id,
                        ImageInfo imageInfo,
                        Animatable anim) {
                    // Guards the division below; without image info the row keeps its current
                    // size.
                    if (imageInfo != null) {
                        // With a wrap-content height, the aspect ratio makes the view derive its
                        // height from its width: an 800x1200 image gives 0.667, so a row 1080
                        // pixels wide becomes 1620 pixels tall.
                        draweeView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        draweeView.setAspectRatio((float) imageInfo.getWidth() / imageInfo.getHeight());
                    }
                }
            });
            String url = (String) imagePaths.get(position);
            if (!url.startsWith("http")) {
                url = "file://" + url;
            }
            // A one-element array, as setFirstAvailableImageRequests expects.
            ImageRequest[] requests = {
                    ImageRequestBuilder
                            .newBuilderWithSource(Uri.parse(url))
                            .build()
            };
            // Passing the old controller lets Fresco reuse it for the recycled view, and
            // tap-to-retry lets a user tap a failed image to load it again.
            controllerBuilder
                    .setOldController(draweeView.getController())
                    .setTapToRetryEnabled(true);

            draweeView.setController(
                    controllerBuilder
                            .setFirstAvailableImageRequests(requests)
                            .build());
        }
    }

    @Override
    public int getItemCount() {
        return imagePaths.size();
    }

    class ImageHolder extends RecyclerView.ViewHolder {
        RetryDraweeView draweeView;

        ImageHolder(View view) {
            super(view);
            draweeView = (RetryDraweeView) view.findViewById(R.id.reader_image_view);
        }
    }

    class PreHolder extends RecyclerView.ViewHolder {

        TextView textView;

        public PreHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.text);
        }
    }

    class NextHolder extends RecyclerView.ViewHolder {

        TextView textView;

        public NextHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.text);
        }
    }

    /**
     * Public and separate from AdapterWeb's interface of the same name.
     */
    public interface OnChapterChangeListener {
        void onPreClickListener();

        void onNextClickListener();
    }
}
