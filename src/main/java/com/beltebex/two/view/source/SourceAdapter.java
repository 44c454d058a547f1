/*
 * Feeds a mixed list to a RecyclerView in two view types chosen by element class; the list is the
 * caller's, and the adapter never changes it. Binding sets each row's text and checked state from
 * its entity, and a content row's tap goes out over the default EventBus instead of a callback.
 */
package com.beltebex.two.view.source;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.beltebex.two.R;
import com.beltebex.two.entity.source.EventBusSourceClickEntity;
import com.beltebex.two.entity.source.SourceContentEntity;
import com.beltebex.two.entity.source.SourceTitleEntity;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * Source list: a SourceTitleEntity is a language header, a SourceContentEntity a source of that
 * language, checked when selected. Tapping a source posts its position, source and language.
 */
class SourceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int TYPE_TITLE = 0;
    private Context context;
    private ArrayList<Object> list;

    SourceAdapter(Context context, ArrayList<Object> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getItemViewType(int position) {
        // Anything that is not a SourceTitleEntity gets type 1 and is cast to SourceContentEntity
        // when bound, so the list may hold only these two classes.
        return list.get(position) instanceof SourceTitleEntity ? TYPE_TITLE : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(viewType == TYPE_TITLE ?
                R.layout.item_source_title : R.layout.item_source_content, parent, false);
        // An empty anonymous holder is enough because the inflated root is the TextView or
        // CheckedTextView that binding casts itemView to.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (list.get(position) instanceof SourceTitleEntity) {
            ((TextView) holder.itemView).setText(((SourceTitleEntity) list.get(position)).getTitle());
        } else {
            final SourceContentEntity entity = (SourceContentEntity) list.get(position);
            ((CheckedTextView) holder.itemView).setText(entity.getContent());
            ((CheckedTextView) holder.itemView).setChecked(entity.isSelected());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position when tapped rather than when bound, so it follows rows
                    // that moved since binding. The check mark changes only when the entity's
                    // isSelected changes and the row is bound again.
                    EventBus.getDefault().post(new EventBusSourceClickEntity(holder.getAdapterPosition(),
                            entity.getContent(), entity.getLanguage()));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
