/*
 * Feeds a vertical RecyclerView with two kinds of rows taken from one shared list: a BookInfo
 * becomes the intro row, and any other item is treated as the also-like row built from a
 * BookListEntity. getItemViewType picks the layout, onCreateViewHolder inflates it into an
 * IntroView or AlsoLikeView, and onBindViewHolder fills it; the first and last of these write the
 * same eachObject field. Clicks never change the adapter directly; they post EventBus events
 * (intro toggle, category tag, also-like book) for a subscriber to handle. The introClose flag
 * decides whether a long intro is drawn cut short, and a change to it shows only after the row is
 * rebound.
 */
package com.beltebex.two.view.book.details;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beltebex.two.R;
import com.beltebex.two.entity.book.EventBusAlsoLikeClick;
import com.beltebex.two.entity.book.EventBusCategoryClick;
import com.beltebex.two.entity.book.EventBusIntroClick;
import com.beltebex.two.entity.common.BookInfo;
import com.beltebex.two.entity.common.BookListEntity;
import com.beltebex.two.view.custom.FlowLayout;
import com.beltebex.two.view.custom.TagAdapter;
import com.beltebex.two.view.custom.TagFlowLayout;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BookDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * This is the caller's own list, held by reference; new rows appear only after the caller adds
     * to it and notifies the adapter.
     */
    private ArrayList<Object> objectArrayList;
    /**
     * Scratch reference to the item at the position being handled, overwritten on every
     * getItemViewType and onBindViewHolder call.
     */
    private Object eachObject;
    private BookDetailsFragment bookDetailsFragment;
    /**
     * Scratch holder for the also-like book being bound. Click handlers read the book from the
     * view tag, not from this field, because the field changes with every loop pass.
     */
    private BookInfo eliteBook;

    /**
     * These are the values returned by getItemViewType and tested in onCreateViewHolder.
     */
    private final int TYPE_BOOK_INTRO = 0;
    private final int TYPE_ELITE = 1;

    /**
     * True means an intro longer than 300 characters shows only its start plus the show-all
     * suffix. It starts as true, so long intros first appear collapsed.
     */
    private boolean introClose = true;

    /**
     * showAll and foregroundColorSpan are built once in the constructor. content, fullContent and
     * spannableStringBuilder are rebuilt on each bind of a collapsed long intro.
     */
    private String showAll;
    private String content;
    private String fullContent;
    private SpannableStringBuilder spannableStringBuilder;
    private ForegroundColorSpan foregroundColorSpan;

    public boolean isIntroClose() {
        return introClose;
    }

    /**
     * Setting the flag does not redraw anything; the caller must notify the intro row, as the
     * fragment does with notifyItemChanged(0).
     */
    public void setIntroClose(boolean introClose) {
        this.introClose = introClose;
    }

    /**
     * The grey span color and the show-all text are resolved once from context here, so the
     * context must be able to load resources when the adapter is built.
     */
    public BookDetailsAdapter(Context context, ArrayList<Object> objectArrayList, BookDetailsFragment bookDetailsFragment) {
        this.context = context;
        this.objectArrayList = objectArrayList;
        this.bookDetailsFragment = bookDetailsFragment;

        foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color_font_light_grey));

        showAll = context.getString(R.string.book_info_show_all);
    }

    @Override
    public int getItemViewType(int position) {
        // Any item that is not a BookInfo, including null, returns TYPE_ELITE.
        eachObject = objectArrayList.get(position);

        if (eachObject instanceof BookInfo) {
            return TYPE_BOOK_INTRO;
        } else {
            return TYPE_ELITE;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Passing attachToRoot as false lets the parent supply layout params while RecyclerView
        // adds the view itself.
        return viewType == TYPE_BOOK_INTRO ?
                new IntroView(LayoutInflater.from(context).inflate(R.layout.fragment_book_details_intro, parent, false)) :
                new AlsoLikeView(LayoutInflater.from(context).inflate(R.layout.fragment_book_details_elite, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The holder type picks the branch, and each branch then checks the item type as well. A
        // BookInfo meeting an AlsoLikeView, or the reverse, therefore sets nothing.
        eachObject = objectArrayList.get(position);

        if (holder instanceof IntroView) {
            if (eachObject instanceof BookInfo) {
                // The alternative-name row is hidden when the value is null or empty, and shown
                // with its text otherwise. Both cases set visibility because holders are reused
                // across binds.
                if (TextUtils.isEmpty(((BookInfo) eachObject).getAlternative())) {
                    ((IntroView) holder).alternative_root.setVisibility(View.GONE);
                } else {
                    ((IntroView) holder).alternative_root.setVisibility(View.VISIBLE);
                    ((IntroView) holder).alternative.setText(((BookInfo) eachObject).getAlternative());
                }

                if (!TextUtils.isEmpty(((BookInfo) eachObject).getIntro())) {
                    // Long intros are collapsed to 300 characters with a highlighted "show all" suffix
                    if (((BookInfo) eachObject).getIntro().length() > 300) {
                        // Collapsed form: the first 300 raw characters, markup included, go
                        // through Html.fromHtml. The + then turns that Spanned into a plain String
                        // before the book_info_show_all_point string is appended. Expanded form:
                        // the whole intro is rendered as HTML.
                        if (isIntroClose()) {
                            content = Html.fromHtml(((BookInfo) eachObject).getIntro().substring(0, 300))
                                    + context.getString(R.string.book_info_show_all_point);
                            fullContent = content + showAll;
                            spannableStringBuilder = new SpannableStringBuilder(fullContent);
                            // The span starts right after content. For
                            // example, with content of 303 characters and a 4-character showAll,
                            // the span covers 303..307.
                            spannableStringBuilder.setSpan(foregroundColorSpan, content.length(), fullContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ((IntroView) holder).intro.setText(spannableStringBuilder);
                        } else {
                            ((IntroView) holder).intro.setText(Html.fromHtml(((BookInfo) eachObject).getIntro()));
                        }
                        ((IntroView) holder).intro.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Posts the current state, not the new one, and the subscriber
                                // inverts it: a collapsed intro sends true and becomes expanded.
                                // Only intros over 300 characters get this listener.
                                EventBus.getDefault().post(new EventBusIntroClick(isIntroClose()));
                            }
                        });
                    } else {
                        ((IntroView) holder).intro.setText(Html.fromHtml(((BookInfo) eachObject).getIntro()));
                    }
                }

                if (!TextUtils.isEmpty(((BookInfo) eachObject).getCategory_str())) {
                    // Splitting on commas: "a,b" gives two tags, but "," gives an empty array
                    // because String.split drops trailing empty strings. The size check then skips
                    // that empty list. Arrays.asList never returns null, so only the size test
                    // filters anything.
                    final List<String> categoryList = Arrays.asList(((BookInfo) eachObject).getCategory_str().split(","));
                    if (categoryList != null && categoryList.size() > 0) {

                        // A fresh TagAdapter over this bind's categories is handed to the layout
                        // on every bind.
                        TagAdapter<String> tagAdapter = new TagAdapter<String>(categoryList) {
                            @Override
                            public View getView(FlowLayout parent, int position, String s) {
                                TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.book_directory_item, null, false);
                                // The tag keeps the category string on the view, so the click
                                // listener can read it back from whichever tag was clicked.
                                tv.setTag(s);
                                tv.setText(s);
                                return tv;
                            }
                        };
                        ((IntroView) holder).tag_layout.setAdapter(tagAdapter);
                        ((IntroView) holder).tag_layout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                            @Override
                            public boolean onTagClick(View view, int position, FlowLayout parent) {
                                // The cast relies on getView above having set a String tag on
                                // every tag view.
                                EventBus.getDefault().post(new EventBusCategoryClick((String) view.getTag()));
                                return false;
                            }
                        });
                    }
                }
            }
        } else {
            if (holder instanceof AlsoLikeView) {
                if (eachObject instanceof BookListEntity) {
                    // Entry i fills slot i+1, and entries at index 6 or higher match no case. Each
                    // entry is cast to BookInfo, so any other entry type throws
                    // ClassCastException.
                    for (int i = 0; i < ((BookListEntity) eachObject).getList().size(); i++) {
                        eliteBook = (BookInfo) ((BookListEntity) eachObject).getList().get(i);
                        switch (i) {
                            // Every case repeats one pattern: the book goes into the root's tag, a
                            // listener posts EventBusAlsoLikeClick with the book read back from
                            // that tag, and the cover URI and name fill the slot. Reading from the
                            // tag matters, since eliteBook is overwritten on each pass and a
                            // listener reading the field would report the last book.
                            case 0:
                                ((AlsoLikeView) holder).elite_book_1_root.setTag(eliteBook);
                                ((AlsoLikeView) holder).elite_book_1_root.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        EventBus.getDefault().post(new EventBusAlsoLikeClick((BookInfo) v.getTag()));
                                    }
                                });
                                ((AlsoLikeView) holder).elite_book_cover_1.setImageURI(eliteBook.getCover());
                                ((AlsoLikeView) holder).elite_book_name_1.setText(eliteBook.getName());
                                break;
                            case 1:
                                ((AlsoLikeView) holder).elite_book_2_root.setTag(eliteBook);
                                ((AlsoLikeView) holder).elite_book_2_root.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        EventBus.getDefault().post(new EventBusAlsoLikeClick((BookInfo) v.getTag()));
                                    }
                                });
                                ((AlsoLikeView) holder).elite_book_cover_2.setImageURI(eliteBook.getCover());
                                ((AlsoLikeView) holder).elite_book_name_2.setText(eliteBook.getName());
                                break;
                            case 2:
                                ((AlsoLikeView) holder).elite_book_3_root.setTag(eliteBook);
                                ((AlsoLikeView) holder).elite_book_3_root.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        EventBus.getDefault().post(new EventBusAlsoLikeClick((BookInfo) v.getTag()));
                                    }
                                });
                                ((AlsoLikeView) holder).elite_book_cover_3.setImageURI(eliteBook.getCover());
                                ((AlsoLikeView) holder).elite_book_name_3.setText(eliteBook.getName());
                                break;
                            case 3:
                                ((AlsoLikeView) holder).elite_book_4_root.setTag(eliteBook);
                                ((AlsoLikeView) holder).elite_book_4_root.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        EventBus.getDefault().post(new EventBusAlsoLikeClick((BookInfo) v.getTag()));
                                    }
                                });
                                ((AlsoLikeView) holder).elite_book_cover_4.setImageURI(eliteBook.getCover());
                                ((AlsoLikeView) holder).elite_book_name_4.setText(eliteBook.getName());
                                break;
                            case 4:
                                ((AlsoLikeView) holder).elite_book_5_root.setTag(eliteBook);
                                ((AlsoLikeView) holder).elite_book_5_root.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        EventBus.getDefault().post(new EventBusAlsoLikeClick((BookInfo) v.getTag()));
                                    }
                                });
                                ((AlsoLikeView) holder).elite_book_cover_5.setImageURI(eliteBook.getCover());
                                ((AlsoLikeView) holder).elite_book_name_5.setText(eliteBook.getName());
                                break;
                            case 5:
                                ((AlsoLikeView) holder).elite_book_6_root.setTag(eliteBook);
                                ((AlsoLikeView) holder).elite_book_6_root.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        EventBus.getDefault().post(new EventBusAlsoLikeClick((BookInfo) v.getTag()));
                                    }
                                });
                                ((AlsoLikeView) holder).elite_book_cover_6.setImageURI(eliteBook.getCover());
                                ((AlsoLikeView) holder).elite_book_name_6.setText(eliteBook.getName());
                                break;
                        }
                    }
                }
            }
        }

    }

    @Override
    public int getItemCount() {
        // Counts every item in the shared list, so the row count follows whatever the fragment has
        // added.
        return objectArrayList.size();
    }

    /**
     * Holder for the intro row; ButterKnife fills its four fields from the inflated layout when
     * the holder is built.
     */
    class IntroView extends RecyclerView.ViewHolder {

        @BindView(R.id.tag_layout)
        TagFlowLayout tag_layout;
        @BindView(R.id.alternative_root)
        LinearLayout alternative_root;
        @BindView(R.id.alternative)
        TextView alternative;
        @BindView(R.id.intro)
        TextView intro;

        IntroView(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holder for the also-like row: six fixed slots, each a clickable root, a cover image and a
     * name label, bound by ButterKnife in the constructor.
     */
    class AlsoLikeView extends RecyclerView.ViewHolder {

        @BindView(R.id.elite_book_1_root)
        LinearLayout elite_book_1_root;
        @BindView(R.id.elite_book_cover_1)
        SimpleDraweeView elite_book_cover_1;
        @BindView(R.id.elite_book_name_1)
        TextView elite_book_name_1;

        @BindView(R.id.elite_book_2_root)
        LinearLayout elite_book_2_root;
        @BindView(R.id.elite_book_cover_2)
        SimpleDraweeView elite_book_cover_2;
        @BindView(R.id.elite_book_name_2)
        TextView elite_book_name_2;

        @BindView(R.id.elite_book_3_root)
        LinearLayout elite_book_3_root;
        @BindView(R.id.elite_book_cover_3)
        SimpleDraweeView elite_book_cover_3;
        @BindView(R.id.elite_book_name_3)
        TextView elite_book_name_3;

        @BindView(R.id.elite_book_4_root)
        LinearLayout elite_book_4_root;
        @BindView(R.id.elite_book_cover_4)
        SimpleDraweeView elite_book_cover_4;
        @BindView(R.id.elite_book_name_4)
        TextView elite_book_name_4;

        @BindView(R.id.elite_book_5_root)
        LinearLayout elite_book_5_root;
        @BindView(R.id.elite_book_cover_5)
        SimpleDraweeView elite_book_cover_5;
        @BindView(R.id.elite_book_name_5)
        TextView elite_book_name_5;

        @BindView(R.id.elite_book_6_root)
        LinearLayout elite_book_6_root;
        @BindView(R.id.elite_book_cover_6)
        SimpleDraweeView elite_book_cover_6;
        @BindView(R.id.elite_book_name_6)
        TextView elite_book_name_6;

        public AlsoLikeView(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
