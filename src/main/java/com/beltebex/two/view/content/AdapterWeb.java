/*
 * Feeds a RecyclerView from one mixed list, where the runtime type of each entry picks its row.
 * TagPre and TagNext markers become chapter-navigation buttons, TagBlock markers become a bare
 * layout row, and any other entry is taken as an HTML string shown in a web view. getItemViewType
 * classifies each entry, onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * fills it. Taps on the navigation rows go to the OnChapterChangeListener given to the
 * constructor. The list is held by reference, so the caller must notify the adapter after changing
 * it.
 */
package com.beltebex.two.view.content;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.beltebex.two.R;
import com.beltebex.two.widget.TouchWebView;

import java.util.ArrayList;

public class AdapterWeb extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Entries of mixed type; anything that is not a tag instance must be a String, because binding
     * casts it.
     */
    private ArrayList<Object> imagePaths;

    /**
     * View type codes; they only need to differ from each other, since onCreateViewHolder matches
     * on them.
     */
    private final int IMAGE = 0;
    private final int PRE = 1;
    private final int NEXT = 2;
    private final int BLOCK = 3;

    private OnChapterChangeListener onChapterChangeListener;

    public AdapterWeb(Context context, ArrayList<Object> imagePaths, OnChapterChangeListener onChapterChangeListener) {
        this.imagePaths = imagePaths;
        this.context = context;
        this.onChapterChangeListener = onChapterChangeListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Tests TagPre, then TagNext, then TagBlock, and anything else falls to IMAGE; for
        // example, the list [TagPre, "<p>..</p>", TagNext] yields the types 1, 0, 2.
        return imagePaths.get(position) instanceof TagPre ?
                PRE : imagePaths.get(position) instanceof TagNext ?
                NEXT : imagePaths.get(position) instanceof TagBlock ?
                BLOCK : IMAGE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // PRE and NEXT share one layout and differ only in the text and click target set at bind
        // time.
        return PRE == viewType ?
                new PreHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_load_chapter, parent, false)) :
                (NEXT == viewType ?
                        new NextHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_load_chapter, parent, false)) :
                        (BLOCK == viewType ?
                                new BlockHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_block, parent, false)) :
                                new ImageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_web, parent, false))));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Block holders match no branch here and stay as inflated.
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
        // The cast throws ClassCastException if a non-tag entry is not a String.
        if (holder instanceof ImageHolder) {
            ((ImageHolder) holder).webView.loadDataWithBaseURL(null, (String) imagePaths.get(position), "text/html", "utf-8", null);
        }
    }

    @Override
    public int getItemCount() {
        return imagePaths.size();
    }

    /**
     * Settings are applied once, when the holder is created, so every recycled row keeps the same
     * configuration.
     */
    private class ImageHolder extends RecyclerView.ViewHolder {
        TouchWebView webView;

        ImageHolder(View view) {
            super(view);
            webView= (TouchWebView) itemView.findViewById(R.id.web_view);
            WebSettings settings = webView.getSettings();
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setLoadsImagesAutomatically(true);
            // Serves cached resources whenever present, even if stale, and goes to the network
            // only on a cache miss.
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            settings.setAllowContentAccess(true);
            settings.setAllowFileAccess(true);
            settings.setAllowFileAccessFromFileURLs(true);
            settings.setDomStorageEnabled(true);
            settings.setBlockNetworkImage(false);
            settings.setJavaScriptEnabled(true);
        }
    }

    private class PreHolder extends RecyclerView.ViewHolder {

        TextView textView;

        PreHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.text);
        }
    }

    private class NextHolder extends RecyclerView.ViewHolder {

        TextView textView;

        NextHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.text);
        }
    }

    private class BlockHolder extends RecyclerView.ViewHolder {

        BlockHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Callback for the two navigation rows; it runs from click handlers on the UI thread.
     */
    interface OnChapterChangeListener {
        void onPreClickListener();

        void onNextClickListener();
    }

}
