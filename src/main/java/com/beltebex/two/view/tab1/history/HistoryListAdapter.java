/*
 * The row count and each row's type both branch on whether the list is empty, so the state row
 * appears only when the list is empty and one of the two flags is set. The flags are only read
 * during layout and binding; the caller sets them and notifies. Entry rows and state rows use
 * separate holder classes, and binding dispatches on the holder's class.
 */
package com.beltebex.two.view.tab1.history;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltebex.two.R;
import com.beltebex.two.entity.common.EventBusNoNetwork;
import com.beltebex.two.entity.history.EventBusHistoryItemClick;
import com.beltebex.two.entity.history.EventBusHistoryItemLongClick;
import com.beltebex.two.entity.history.HistoryEntity;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Rows of the reading history, HistoryFragment's own list. With nothing listed it shows one state
 * row instead: the no-network row (its retry posts EventBusNoNetwork, on which the fragment
 * reloads) when the last load failed, else the empty row when setNoDate(true). Taps and long taps
 * go to the fragment as EventBus events.
 */
public class HistoryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_NO_DATA = 1;
    private static final int TYPE_NO_NETWORK = 2;
    private Context context;
    private ArrayList<HistoryEntity> list;
    /**
     * Only matters while the list is empty; noNetwork wins over it.
     */
    private boolean noDate = false;
    private boolean noNetwork = false;

    public HistoryListAdapter(Context context, ArrayList<HistoryEntity> list) {
        this.context = context;
        this.list = list;
    }

    public void setNoDate(boolean noDate) {
        this.noDate = noDate;
    }

    public void setNoNetwork(boolean noNetwork) {
        this.noNetwork = noNetwork;
    }

    @Override
    public int getItemViewType(int position) {
        // With an empty list, the only position is the state row: noNetwork true gives the
        // no-network row, and otherwise the empty row.
        if (list.size() == 0) {
            return noNetwork ? TYPE_NO_NETWORK : TYPE_NO_DATA;
        }
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            return new HistoryViewHolder(LayoutInflater.from(context).inflate(R.layout.item_history, parent, false));
        }
        // Both state types share one layout and holder; binding picks the image, text and retry
        // visibility.
        return new StateViewHolder(LayoutInflater.from(context).inflate(R.layout.item_history_state, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof StateViewHolder) {
            StateViewHolder stateViewHolder = (StateViewHolder) holder;
            // Derives the type from the position again; with an empty list this matches the
            // holder's type.
            boolean network = getItemViewType(position) == TYPE_NO_NETWORK;
            stateViewHolder.image.setImageResource(network ? R.drawable.ic_history_no_network : R.drawable.ic_history_no_data);
            stateViewHolder.text.setText(network ? R.string.no_network : R.string.history_no_data);
            stateViewHolder.retry.setVisibility(network ? View.VISIBLE : View.GONE);
            // The listener is set for both states, but the empty-state button is GONE and cannot
            // be tapped.
            stateViewHolder.retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new EventBusNoNetwork());
                }
            });
            return;
        }
        // Reached only with a non-empty list, so position indexes the list directly.
        final HistoryEntity historyEntity = list.get(position);
        HistoryViewHolder historyViewHolder = (HistoryViewHolder) holder;
        historyViewHolder.cover.setImageURI(historyEntity.getCover());
        historyViewHolder.name.setText(historyEntity.getName());
        historyViewHolder.chapter.setText(historyEntity.getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new EventBusHistoryItemClick(historyEntity));
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                EventBus.getDefault().post(new EventBusHistoryItemLongClick(historyEntity));
                // Consuming the long press keeps a click from firing after it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // One state row when nothing is listed and there is a state to show.
        if (list.size() == 0) {
            // Example: an empty list with both flags false gives 0 rows; with noDate true it gives
            // 1, the empty row.
            return noNetwork || noDate ? 1 : 0;
        }
        return list.size();
    }

    /**
     * Holds the views of one history entry, looked up once per holder.
     */
    static class HistoryViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView cover;
        TextView name;
        TextView chapter;

        HistoryViewHolder(View itemView) {
            super(itemView);
            cover = (SimpleDraweeView) itemView.findViewById(R.id.history_cover);
            name = (TextView) itemView.findViewById(R.id.history_name);
            chapter = (TextView) itemView.findViewById(R.id.history_chapter);
        }
    }

    /**
     * Serves the empty and no-network rows alike.
     */
    static class StateViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView text;
        Button retry;

        StateViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.history_state_image);
            text = (TextView) itemView.findViewById(R.id.history_state_text);
            retry = (Button) itemView.findViewById(R.id.history_state_retry);
        }
    }
}
