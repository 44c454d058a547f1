package com.beltebex.two.view.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltebex.two.R;
import com.beltebex.two.entity.search.EventBusSearchHistoryClick;
import com.beltebex.two.entity.search.EventBusSearchHistoryLongClick;
import com.beltebex.two.entity.search.SearchHistoryEntity;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Past keywords, SearchActivity's own list: a tap posts the keyword to search again, a long tap
 * asks to clear the history.
 */
public class SearchHistoryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<SearchHistoryEntity> list;

    public SearchHistoryListAdapter(Context context, ArrayList<SearchHistoryEntity> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_search_history, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final String keyword = list.get(position).getHistory();
        ((TextView) holder.itemView).setText(keyword);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new EventBusSearchHistoryClick(keyword));
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                EventBus.getDefault().post(new EventBusSearchHistoryLongClick());
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
