package com.beltebex.two.view.download.delete;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.beltebex.two.R;
import com.beltebex.two.entity.download.ChapterInfoRealmEntity;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import org.greenrobot.eventbus.EventBus;

/**
 * The stored chapters of one book in DeleteDownloadTaskActivity, each with a check mark showing
 * whether it is marked for deletion. A tap posts the chapter's row, which the screen marks or
 * unmarks. With autoUpdate the list redraws whenever the rows change.
 */
class DeleteAdapter extends RecyclerView.Adapter<DeleteAdapter.DeleteHolder> {

    private Context context;
    private RealmResults<ChapterInfoRealmEntity> data;
    private boolean autoUpdate;
    private RealmChangeListener<RealmResults<ChapterInfoRealmEntity>> listener = new RealmChangeListener<RealmResults<ChapterInfoRealmEntity>>() {
        @Override
        public void onChange(RealmResults<ChapterInfoRealmEntity> results) {
            notifyDataSetChanged();
        }
    };

    DeleteAdapter(Context context, RealmResults<ChapterInfoRealmEntity> data, boolean autoUpdate) {
        this.context = context;
        this.data = data;
        this.autoUpdate = autoUpdate;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (autoUpdate) {
            data.addChangeListener(listener);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        data.removeChangeListener(listener);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public DeleteHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DeleteHolder(LayoutInflater.from(context).inflate(R.layout.download_chapter_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(DeleteHolder holder, int position) {
        final ChapterInfoRealmEntity chapter = data.get(position);
        holder.title.setText(chapter.getChapterName());
        holder.check.setChecked(chapter.isDelete());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(chapter);
            }
        });
    }

    static class DeleteHolder extends RecyclerView.ViewHolder {
        TextView title;
        CheckBox check;

        DeleteHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.chapter_title);
            itemView.findViewById(R.id.chapter_downloaded).setVisibility(View.GONE);
            check = (CheckBox) itemView.findViewById(R.id.chapter_check);
        }
    }
}
