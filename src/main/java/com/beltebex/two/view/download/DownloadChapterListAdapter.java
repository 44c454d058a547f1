package com.beltebex.two.view.download;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.beltebex.two.R;
import com.beltebex.two.entity.common.EventBusNoNetwork;
import com.beltebex.two.entity.download.DownloadChapterEntity;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * The chapters of DownloadChapterListActivity, each with a check box; one already stored for
 * download is marked and can't be chosen. A tap posts the chapter, which the screen checks or
 * unchecks. With no network (or no chapters) one row says so; a tap on the no-network row posts
 * EventBusNoNetwork to load again.
 */
class DownloadChapterListAdapter extends RecyclerView.Adapter<DownloadChapterListAdapter.ChapterHolder> {

    private Context context;
    private ArrayList<DownloadChapterEntity> list;
    private String bookName;
    private boolean noNetwork;
    private boolean noDate;

    DownloadChapterListAdapter(Context context, ArrayList<DownloadChapterEntity> list, String bookName) {
        this.context = context;
        this.list = list;
        this.bookName = bookName;
    }

    void setNoNetwork(boolean noNetwork) {
        this.noNetwork = noNetwork;
    }

    void setNoDate(boolean noDate) {
        this.noDate = noDate;
    }

    @Override
    public int getItemCount() {
        return noNetwork || noDate ? 1 : list.size();
    }

    @Override
    public ChapterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChapterHolder(LayoutInflater.from(context).inflate(R.layout.download_chapter_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ChapterHolder holder, int position) {
        if (noNetwork || noDate) {
            holder.title.setText(noNetwork ? R.string.chapter_list_no_network : R.string.chapter_list_no_data);
            holder.downloaded.setVisibility(View.GONE);
            holder.check.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(!noNetwork ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new EventBusNoNetwork());
                }
            });
            return;
        }
        final DownloadChapterEntity chapter = list.get(position);
        String title = chapter.getTitle() == null ? "" : chapter.getTitle();
        // Titles begin with the book's name; the row shows the rest, as the download list stores it.
        if (bookName != null && title.contains(bookName)) {
            title = title.replace(bookName, "").replaceFirst(" ", "");
        }
        holder.title.setText(title);
        holder.downloaded.setVisibility(chapter.isDownload() ? View.VISIBLE : View.GONE);
        holder.check.setVisibility(chapter.isDownload() ? View.GONE : View.VISIBLE);
        holder.check.setChecked(chapter.isChecked());
        holder.itemView.setOnClickListener(chapter.isDownload() ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(chapter);
            }
        });
    }

    static class ChapterHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView downloaded;
        CheckBox check;

        ChapterHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.chapter_title);
            downloaded = (TextView) itemView.findViewById(R.id.chapter_downloaded);
            check = (CheckBox) itemView.findViewById(R.id.chapter_check);
        }
    }
}
