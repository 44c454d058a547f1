/*
 * Binds the chapters of one book to a RecyclerView with a single row type; the noNetwork and
 * noDate flags replace the whole list with one state row however many chapters are loaded. The
 * caller shares the chapter list and the downloaded and read id lists and must notify the adapter
 * after changing them or the flags. readNow is only stored for the caller and plays no part in
 * binding.
 */
package com.beltebex.two.view.chapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltebex.two.R;
import com.beltebex.two.entity.chapter.BookChapterEntity;
import com.beltebex.two.entity.common.EventBusNoNetwork;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * The chapters of BookChapterActivity: the one being read in the accent colour, read ones grey,
 * downloaded ones marked. A tap posts the chapter. With no network (or no chapters) one row says so;
 * a tap on the no-network row posts EventBusNoNetwork to load again.
 */
class BookChapterListAdapter extends RecyclerView.Adapter<BookChapterListAdapter.ChapterHolder> {

    private Context context;
    private ArrayList<BookChapterEntity> list;
    private String bookName;
    private String reading_id;
    private ArrayList<String> downloadedIds;
    private ArrayList<String> readedIds;
    private boolean noNetwork;
    private boolean noDate;
    /**
     * Set and read back by the caller only; nothing here derives it from reading_id or from
     * positions.
     */
    private int readNow;

    BookChapterListAdapter(Context context, ArrayList<BookChapterEntity> list, String bookName, String reading_id,
                           ArrayList<String> downloadedIds, ArrayList<String> readedIds) {
        this.context = context;
        this.list = list;
        this.bookName = bookName;
        this.reading_id = reading_id;
        this.downloadedIds = downloadedIds;
        this.readedIds = readedIds;
    }

    void setNoNetwork(boolean noNetwork) {
        this.noNetwork = noNetwork;
    }

    void setNoDate(boolean noDate) {
        this.noDate = noDate;
    }

    void setReadNow(int readNow) {
        this.readNow = readNow;
    }

    int getReadNow() {
        return readNow;
    }

    void setReading_id(String reading_id) {
        this.reading_id = reading_id;
    }

    @Override
    public int getItemCount() {
        // Either flag collapses the list to one row even with chapters loaded: noDate with 20
        // chapters still gives 1.
        return noNetwork || noDate ? 1 : list.size();
    }

    @Override
    public ChapterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChapterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.book_chapter_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ChapterHolder holder, int position) {
        if (noNetwork || noDate) {
            // noNetwork is checked first, so with both flags set the no-network text is shown.
            holder.title.setText(noNetwork ? R.string.chapter_list_no_network : R.string.chapter_list_no_data);
            holder.title.setTextColor(ContextCompat.getColor(context, R.color.color_font_5));
            holder.downloaded.setVisibility(View.GONE);
            // The no-data row gets a null listener, which also clears a chapter listener left on a
            // recycled holder.
            holder.itemView.setOnClickListener(!noNetwork ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new EventBusNoNetwork());
                }
            });
            return;
        }
        // With both flags off the position is the list index directly; there is no header row
        // here.
        final BookChapterEntity chapter = list.get(position);
        String title = chapter.getTitle() == null ? "" : chapter.getTitle();
        // Titles begin with the book's name; the row shows the rest, as the download list stores it.
        if (bookName != null && title.contains(bookName)) {
            // replace removes every occurrence of the name, not only a leading one, then
            // replaceFirst drops the first space left over: "Book 3 Book" with name "Book" becomes
            // "3 ".
            title = title.replace(bookName, "").replaceFirst(" ", "");
        }
        holder.title.setText(title);
        // The reading chapter keeps the accent colour even if it is also listed as read.
        holder.title.setTextColor(ContextCompat.getColor(context, chapter.getId().equals(reading_id) ? R.color.colorPrimary
                : readedIds.contains(chapter.getId()) ? R.color.color_font_light_grey : R.color.color_font_5));
        // Set both ways on every bind because holders are recycled.
        holder.downloaded.setVisibility(downloadedIds.contains(chapter.getId()) ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chapter entity itself is the event posted.
                EventBus.getDefault().post(chapter);
            }
        });
    }

    /**
     * Views of book_chapter_list_item, looked up once per inflated row.
     */
    static class ChapterHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView downloaded;

        ChapterHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.chapter_title);
            downloaded = (TextView) itemView.findViewById(R.id.chapter_downloaded);
        }
    }
}
