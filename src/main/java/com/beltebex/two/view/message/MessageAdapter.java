package com.beltebex.two.view.message;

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
import com.beltebex.two.entity.message.EventBusMessageClick;
import com.beltebex.two.entity.message.MessageEntity;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Rows of MessageActivity's own list: title and text of each message; a tap posts the text as
 * EventBusMessageClick. With nothing listed it shows one state row: no network (its retry posts
 * EventBusNoNetwork) or no messages.
 */
public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_STATE = 1;
    private Context context;
    private ArrayList<MessageEntity> list;
    private boolean noDate = false;
    private boolean noNetwork = false;

    public MessageAdapter(Context context, ArrayList<MessageEntity> list) {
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
        return list.size() == 0 ? TYPE_STATE : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_STATE) {
            return new StateView(LayoutInflater.from(context).inflate(R.layout.no_data_layout, parent, false));
        }
        return new MessageView(LayoutInflater.from(context).inflate(R.layout.item_message, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof StateView) {
            StateView state = (StateView) holder;
            state.image.setImageResource(noNetwork ? R.drawable.ic_place_holder_no_network : R.drawable.ic_place_holder_no_message);
            state.text1.setText(noNetwork ? R.string.no_network_place_holder_msg : R.string.message_no_data);
            state.text2.setText(noNetwork ? context.getString(R.string.no_network_place_holder_msg_2) : "");
            state.button.setVisibility(noNetwork ? View.VISIBLE : View.GONE);
            state.button.setText(R.string.no_network_place_holder_button);
            state.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new EventBusNoNetwork());
                }
            });
            return;
        }
        final MessageEntity message = list.get(position);
        ((MessageView) holder).title.setText(message.getTitle());
        ((MessageView) holder).content.setText(message.getContent());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new EventBusMessageClick(String.valueOf(message.getContent())));
            }
        });
    }

    @Override
    public int getItemCount() {
        if (list.size() == 0) {
            return noNetwork || noDate ? 1 : 0;
        }
        return list.size();
    }

    static class MessageView extends RecyclerView.ViewHolder {
        TextView title;
        TextView content;

        MessageView(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.message_title);
            content = (TextView) itemView.findViewById(R.id.message_content);
        }
    }

    static class StateView extends RecyclerView.ViewHolder {
        ImageView image;
        TextView text1;
        TextView text2;
        Button button;

        StateView(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.no_data_image);
            text1 = (TextView) itemView.findViewById(R.id.text1);
            text2 = (TextView) itemView.findViewById(R.id.text2);
            button = (Button) itemView.findViewById(R.id.no_data_button);
        }
    }
}
