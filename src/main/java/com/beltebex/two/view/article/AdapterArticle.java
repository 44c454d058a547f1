/*
 * Feeds a RecyclerView from one shared list of mixed objects, choosing a row layout by the runtime
 * class of each element: a loading placeholder, a ready-made native app-install ad view, the
 * article body, related-article cards, a banner ad slot, or a retry placeholder for anything else.
 * The hosting screen owns and mutates the list and must notify the adapter after each change; this
 * adapter only reads the list. Article HTML is assembled into a reused StringBuilder and rendered
 * in a web view. Clicks on related cards or on the retry button go back to the host through
 * ArticleInfoClickListener.
 */
package com.beltebex.two.view.article;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltebex.two.R;
import com.beltebex.two.entity.article.EntityArticleForList;
import com.beltebex.two.entity.article.EntityArticleInfo;
import com.beltebex.two.entity.article.EntityBanner;
import com.beltebex.two.entity.common.EntityLoading;
import com.beltebex.two.utils.SystemInfoUtils;
import com.beltebex.two.widget.TouchWebView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.galtalin.base.ads.XmAdView;
import com.galtalin.base.ads.adsettings.XmAdSettings;

import java.util.ArrayList;

class AdapterArticle extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder; they only
     * need to be distinct from each other.
     */
    private final int TYPE_LOADING = 0;
    private final int TYPE_AD = 1;
    private final int TYPE_ARTICLE = 2;
    private final int TYPE_ALSO_LIKE = 3;
    private final int TYPE_RELOAD = 4;
    private final int TYPE_BANNER = 5;
    /**
     * The same list instance the activity holds, so its additions and clears show up here once the
     * adapter is notified.
     */
    private ArrayList<Object> dataList;
    /**
     * Holds the full HTML page for the article. It is built on the first bind that has an article
     * and reused on later binds, so rebinding after scrolling does not rebuild it.
     */
    private StringBuilder stringBuilder = new StringBuilder();
    private ArticleInfoClickListener articleClickListener;
    /**
     * Created lazily on the first banner bind and reused for every later banner load.
     */
    private XmAdSettings xmAdSettings;

    AdapterArticle(ArrayList<Object> dataList, ArticleInfoClickListener articleClickListener) {
        this.dataList = dataList;
        this.articleClickListener = articleClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // The five classes are tested in turn, and any element matching none of them, such as a
        // reload marker, falls through to TYPE_RELOAD. For example, a list [EntityLoading] yields
        // type 0, while a list [ad view, EntityArticleInfo, EntityBanner, EntityArticleForList]
        // yields 1, 2, 5, 3.
        return dataList.get(position) instanceof EntityLoading ? TYPE_LOADING : dataList.get(position) instanceof NativeAppInstallAdView ? TYPE_AD : dataList.get(position) instanceof EntityArticleInfo ? TYPE_ARTICLE : dataList.get(position) instanceof EntityArticleForList ? TYPE_ALSO_LIKE : dataList.get(position) instanceof EntityBanner ? TYPE_BANNER : TYPE_RELOAD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The loading and reload types inflate the same no-data layout, and the holder class
        // chosen (LoadData or NoData) decides what onBindViewHolder fills in. Each view is
        // inflated with attachToRoot false because RecyclerView attaches it itself.
        return viewType == TYPE_LOADING ? new LoadData(LayoutInflater.from(parent.getContext()).inflate(R.layout.no_data_layout, parent, false)) : viewType == TYPE_AD ? new AdView(LayoutInflater.from(parent.getContext()).inflate(R.layout.native_express_ad_container, parent, false)) : viewType == TYPE_ARTICLE ? new ArticleView(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_article_info, parent, false)) : viewType == TYPE_ALSO_LIKE ? new AlsoLikeView(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_article_list_v, parent, false)) : viewType == TYPE_BANNER ? new BannerView(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner, parent, false)) : new NoData(LayoutInflater.from(parent.getContext()).inflate(R.layout.no_data_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches by holder class and casts dataList.get(position) to the class that
        // getItemViewType matched for that position. The loading row hides its button with
        // INVISIBLE, which keeps the button's space so the layout does not shift.
        if (holder instanceof LoadData) {
            ((LoadData) holder).no_data_image.setImageResource(R.drawable.ic_place_holder_no_message);
            ((LoadData) holder).text1.setText(R.string.place_holder_msg_1);
            ((LoadData) holder).text2.setText("");
            ((LoadData) holder).no_data_button.setVisibility(View.INVISIBLE);
        } else if (holder instanceof AdView) {
            // The list holds an already inflated and populated ad view rather than ad data, so the
            // row's FrameLayout only hosts it.
            NativeAppInstallAdView adView = (NativeAppInstallAdView) dataList.get(position);
            if (adView != null) {
                AdView nativeExpressHolder = (AdView) holder;
                FrameLayout adFrameView = (FrameLayout) nativeExpressHolder.itemView;
                // Clears whatever a recycled holder was showing before this ad view is added.
                if (adFrameView.getChildCount() > 0) {
                    adFrameView.removeAllViews();
                }
                // A View can have only one parent, and adding it while it is still attached to an
                // earlier container throws IllegalStateException, so it is detached first. The
                // cast expects that parent to be a FrameLayout, as the containers here are.
                if (adView.getParent() != null) {
                    ((FrameLayout) adView.getParent()).removeView(adView);
                }
                adFrameView.addView(adView);
            }
        } else if (holder instanceof ArticleView) {
            EntityArticleInfo entityArticleInfo = (EntityArticleInfo) dataList.get(position);
            // The page is built only while the builder is empty, so the first article bound fixes
            // the HTML for this adapter's lifetime.
            if (stringBuilder.length() == 0 && entityArticleInfo != null) {
                stringBuilder.append("<html>\n");
                // The viewport meta tag fits the page to the device width, and the img rule scales
                // every image to the column width.
                stringBuilder.append("<head>\n" +
                        "    <meta charset=\"UTF-8\">\n" +
                        "    <title>Title</title>\n" +
                        "    <meta content='width=device-width,  initial-scale=1.0' name='viewport'>\n" +
                        "    <meta name=\"apple-mobile-web-app-title\" content=\"app.example\">\n" +
                        "    <meta name=\"apple-mobile-web-app-status-bar-style\" content=\"black\"/>\n" +
                        "    <meta name=\"format-detection\" content=\"telephone=no, email=no\"/>\n" +
                        "    <style>\n" +
                        "        img{width: 100%;}\n" +
                        "    </style>\n" +
                        "</head>");
                stringBuilder.append("<body>\n");
                // The article content is inserted verbatim as the body HTML.
                stringBuilder.append(entityArticleInfo.getContent());
                stringBuilder.append("</body>\n");
                stringBuilder.append("</html>\n");
            }
            // The web view load after this block runs even when the article is null, showing
            // whatever the builder holds, which may be an empty string.
            if (entityArticleInfo != null) {
                ((ArticleView) holder).title.setText(entityArticleInfo.getTitle());
                ((ArticleView) holder).time.setText(entityArticleInfo.getAdd_time());
            }
            ((ArticleView) holder).webView.loadDataWithBaseURL(null, stringBuilder.toString(), "text/html", "utf-8", null);
        } else if (holder instanceof AlsoLikeView) {
            // Fills a related-article card.
            EntityArticleForList entityArticleForList = (EntityArticleForList) dataList.get(position);
            // The article id is stored on the root view as its tag, so the click handler reads it
            // back from the clicked view rather than from the bound position.
            if (entityArticleForList != null) {
                ((AlsoLikeView) holder).rootView.setTag(entityArticleForList.getId());
                ((AlsoLikeView) holder).rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The cast to String matches the id stored as the tag above.
                        articleClickListener.onArticleClickListener((String) view.getTag());
                    }
                });
                ((AlsoLikeView) holder).coverImage.setImageURI(entityArticleForList.getMain_pic());
                ((AlsoLikeView) holder).title.setText(entityArticleForList.getTitle());
            }
        } else if (holder instanceof NoData) {
            ((NoData) holder).text1.setText(R.string.no_network_place_holder_msg);
            ((NoData) holder).text2.setText(R.string.no_network_place_holder_msg_2);
            ((NoData) holder).no_data_image.setImageResource(R.drawable.ic_place_holder_no_network);
            ((NoData) holder).no_data_button.setVisibility(View.VISIBLE);
            ((NoData) holder).no_data_button.setText(R.string.no_network_place_holder_button);
            ((NoData) holder).no_data_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The activity resets the list to a loading marker and requests the article
                    // again.
                    articleClickListener.onReloadClickListener();
                }
            });
        } else if (holder instanceof BannerView) {
            // The settings carry the system language for the banner request. They are built once
            // and shared by all banner binds.
            if (xmAdSettings==null) {
                xmAdSettings = new XmAdSettings();
                xmAdSettings.setLanguage(SystemInfoUtils.getSystemLanguage());
            }
            ((BannerView) holder).xmAdView.loadAd(xmAdSettings);
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the shared list directly.
        return dataList.size();
    }

    /**
     * Implemented by the hosting screen. Article clicks pass the id read from the row tag, and
     * reload clicks come from the no-network row's button.
     */
    interface ArticleInfoClickListener {
        void onArticleClickListener(String articleId);

        void onReloadClickListener();
    }

    /**
     * Holder for the ad row; its root FrameLayout receives the ad view in onBindViewHolder.
     */
    public class AdView extends RecyclerView.ViewHolder {
        FrameLayout adContainer;

        AdView(View view) {
            super(view);
            adContainer = (FrameLayout) view.findViewById(R.id.ad_container);
        }
    }

    /**
     * Holder for the loading row. It looks up the same view ids as NoData because both inflate the
     * same layout.
     */
    private class LoadData extends RecyclerView.ViewHolder {
        TextView text1;
        TextView text2;
        ImageView no_data_image;
        Button no_data_button;

        LoadData(View itemView) {
            super(itemView);
            text1 = (TextView) itemView.findViewById(R.id.text1);
            text2 = (TextView) itemView.findViewById(R.id.text2);
            no_data_image = (ImageView) itemView.findViewById(R.id.no_data_image);
            no_data_button = (Button) itemView.findViewById(R.id.no_data_button);
        }
    }

    /**
     * Article row holding the title, the add time and a web view that renders the HTML page.
     */
    private class ArticleView extends RecyclerView.ViewHolder {
        TouchWebView webView;
        TextView title;
        TextView time;

        ArticleView(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            time = (TextView) itemView.findViewById(R.id.time);
            webView = (TouchWebView) itemView.findViewById(R.id.web_view);
            webView.getSettings();
        }
    }

    /**
     * Related-article card; rootView is the click target and carries the article id tag.
     */
    private class AlsoLikeView extends RecyclerView.ViewHolder {
        private LinearLayout rootView;
        private SimpleDraweeView coverImage;
        private TextView title;

        AlsoLikeView(View itemView) {
            super(itemView);
            rootView = (LinearLayout) itemView.findViewById(R.id.root_view);
            coverImage = (SimpleDraweeView) itemView.findViewById(R.id.cover_image);
            title = (TextView) itemView.findViewById(R.id.title);
        }
    }

    /**
     * Retry row shown when loading fails; its button triggers onReloadClickListener.
     */
    class NoData extends RecyclerView.ViewHolder {
        TextView text1;
        TextView text2;
        ImageView no_data_image;
        Button no_data_button;

        public NoData(View itemView) {
            super(itemView);
            text1 = (TextView) itemView.findViewById(R.id.text1);
            text2 = (TextView) itemView.findViewById(R.id.text2);
            no_data_image = (ImageView) itemView.findViewById(R.id.no_data_image);
            no_data_button = (Button) itemView.findViewById(R.id.no_data_button);
        }
    }

    /**
     * Banner row whose ad view loads with the shared settings each time it is bound.
     */
    class BannerView extends RecyclerView.ViewHolder {
        XmAdView xmAdView;

        public BannerView(View itemView) {
            super(itemView);
            xmAdView = (XmAdView) itemView.findViewById(R.id.xm_banner_ad_view);
        }
    }
}
