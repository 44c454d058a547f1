/*
 * Feeds a RecyclerView of chapter rows that all use one layout and differ only by the view type
 * getItemViewType derives from the warning, noNetwork and noDate flags and the list's emptiness.
 * offset() shifts every chapter index by one while the warning row sits at position 0, so
 * getItemCount, getReadNow and onBindViewHolder must apply it the same way. The chapter list and
 * both id lists are shared with the caller and read live on each bind, so the caller changes them
 * or the flags and then notifies the adapter.
 */
package com.beltebex.two.view.book.chapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltebex.two.R;
import com.beltebex.two.entity.chapter.BookChapterEntity;
import com.beltebex.two.entity.chapter.EventBusWarningClick;
import com.beltebex.two.entity.common.EventBusNoNetwork;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Chapters of one book in the rows of view.chapter's list (reading one in the accent colour, read
 * ones grey, downloaded ones marked), after an optional 18+ warning row; with no chapters one
 * no-network or no-data row. Taps post the chapter, EventBusWarningClick or EventBusNoNetwork.
 */
public class ChapterListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types from getItemViewType; onCreateViewHolder ignores them and every type reuses
     * ChapterView, so only onBindViewHolder tells them apart.
     */
    private static final int TYPE_CHAPTER = 0;
    private static final int TYPE_WARNING = 1;
    private static final int TYPE_STATE = 2;

    private Context context;
    private ArrayList<BookChapterEntity> list;
    private String bookName;
    /**
     * Compared with each chapter's id to pick the accent colour and to find the row in getReadNow;
     * setReading_id by itself does not redraw any row.
     */
    private String reading_id;
    private ArrayList<String> downloadedIds;
    private ArrayList<String> readedIds;
    private boolean noNetwork;
    private boolean noDate;
    private boolean warning;

    /**
     * copy_limit is taken as the fragment hands it on; nothing in the code tells what it changes.
     */
    public ChapterListAdapter(Context context, ArrayList<BookChapterEntity> list, String bookName, String reading_id,
                              ArrayList<String> downloadedIds, ArrayList<String> readedIds, String copy_limit) {
        this.context = context;
        this.list = list;
        this.bookName = bookName;
        this.reading_id = reading_id;
        this.downloadedIds = downloadedIds;
        this.readedIds = readedIds;
    }

    public void setReading_id(String reading_id) {
        this.reading_id = reading_id;
    }

    public void setNoNetwork(boolean noNetwork) {
        this.noNetwork = noNetwork;
    }

    public void setNoDate(boolean noDate) {
        this.noDate = noDate;
    }

    public void setWarning(boolean warning) {
        this.warning = warning;
    }

    /**
     * Row of the chapter being read, or 0 when it is not in the list.
     */
    public int getReadNow() {
        // Linear scan; with the warning row on, a match at list index 3 returns row 4. Row 0 is
        // also a real row (the warning or the first chapter), so a result of 0 alone does not
        // prove the chapter is absent.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId().equals(reading_id)) {
                return i + offset();
            }
        }
        return 0;
    }

    private int offset() {
        return warning ? 1 : 0;
    }

    private boolean showState() {
        // The state row replaces chapters only while the list is empty; a non-empty list ignores
        // both flags, so noNetwork with 5 chapters and no warning still gives 5 rows.
        return list.isEmpty() && (noNetwork || noDate);
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the warning row whatever else holds; the other positions are all state or
        // all chapter, since showState() does not depend on position.
        if (warning && position == 0) {
            return TYPE_WARNING;
        }
        return showState() ? TYPE_STATE : TYPE_CHAPTER;
    }

    @Override
    public int getItemCount() {
        // Example: warning on, empty list and noDate true gives 1 + 1 = 2 rows (warning, then
        // no-data); warning on with 10 chapters gives 11.
        return offset() + (showState() ? 1 : list.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChapterView(LayoutInflater.from(context).inflate(R.layout.book_chapter_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChapterView view = (ChapterView) holder;
        int type = getItemViewType(position);
        if (type != TYPE_CHAPTER) {
            // noNetwork is checked before noDate, so when both are set the no-network message
            // wins.
            view.title.setText(type == TYPE_WARNING ? R.string.chapter_list_warning
                    : noNetwork ? R.string.chapter_list_no_network : R.string.chapter_list_no_data);
            view.title.setTextColor(ContextCompat.getColor(context, type == TYPE_WARNING ? R.color.colorPrimary : R.color.color_font_5));
            view.downloaded.setVisibility(View.GONE);
            // Only the warning and no-network rows react to taps; the no-data row gets a null
            // listener, which also clears a chapter listener left on a recycled holder.
            final Object event = type == TYPE_WARNING ? new EventBusWarningClick() : noNetwork ? new EventBusNoNetwork() : null;
            view.itemView.setOnClickListener(event == null ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(event);
                }
            });
            return;
        }
        // Subtracting offset() maps the row back to a list index: with the warning row on, row 1
        // reads list.get(0).
        final BookChapterEntity chapter = list.get(position - offset());
        String title = chapter.getTitle() == null ? "" : chapter.getTitle();
        // Titles repeat the book name ("Blue Harbor 2 The Map"); the row shows what follows it.
        if (!TextUtils.isEmpty(bookName) && title.startsWith(bookName)) {
            // trim() drops the space left after the name; a title equal to the name becomes empty.
            title = title.substring(bookName.length()).trim();
        }
        view.title.setText(title);
        // The reading chapter keeps the accent colour even when it is also in readedIds; other
        // read ids turn grey, the rest use the normal font colour.
        view.title.setTextColor(ContextCompat.getColor(context, chapter.getId().equals(reading_id) ? R.color.colorPrimary
                : readedIds.contains(chapter.getId()) ? R.color.color_font_light_grey : R.color.color_font_5));
        // Visibility is set both ways on every bind because holders are recycled between
        // downloaded and not-downloaded chapters.
        view.downloaded.setVisibility(downloadedIds.contains(chapter.getId()) ? View.VISIBLE : View.GONE);
        view.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The BookChapterEntity itself is the event; subscribers receive it by its type.
                EventBus.getDefault().post(chapter);
            }
        });
    }

    /**
     * Holds the two views every row type fills; the lookups run once per inflated row.
     */
    static class ChapterView extends RecyclerView.ViewHolder {
        TextView title;
        TextView downloaded;

        ChapterView(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.chapter_title);
            downloaded = (TextView) itemView.findViewById(R.id.chapter_downloaded);
        }
    }
}
