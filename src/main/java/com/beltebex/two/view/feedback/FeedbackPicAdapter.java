/*
 * Shows the scaled feedback files as a horizontal strip and adds one trailing add tile while fewer
 * than three files are present. The adapter reads the activity's own list directly, so it shows
 * whatever the activity puts there once notifyDataSetChanged is called. Taps never change the list
 * here; they post EventBus events that the activity handles.
 */
package com.beltebex.two.view.feedback;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beltebex.two.R;
import com.beltebex.two.entity.feedback.EventBusAddPic;
import com.beltebex.two.entity.feedback.EventBusDeletePic;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class FeedbackPicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<File> picFiles;
    private int TYPE_PIC = 0;
    private int TYPE_PIC_ADD = 1;

    public FeedbackPicAdapter(Context context, ArrayList<File> picFiles) {
        this.context = context;
        this.picFiles = picFiles;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions map straight onto picFiles. With three files there is no add tile; otherwise
        // the last position is the add tile, so with two files positions 0 and 1 are pictures and
        // 2 is the add tile, and with none, position 0 alone is the add tile.
        if (picFiles.size() == 3) {
            return TYPE_PIC;
        } else {
            return position + 1 == getItemCount() ? TYPE_PIC_ADD : TYPE_PIC;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_PIC_ADD ? new AddPicView(LayoutInflater.from(context).inflate(R.layout.feedback_add_pic, parent, false)) : new PicView(LayoutInflater.from(context).inflate(R.layout.feedback_pic, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PicView) {
            ((PicView) holder).feed_pic.setImageURI("file://" + picFiles.get(position).getAbsolutePath());
            ((PicView) holder).delete_pic.setTag(picFiles.get(position));
            ((PicView) holder).delete_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The file is read from the view's tag, set at bind time, so a recycled holder
                    // deletes whichever file it currently shows.
                    EventBus.getDefault().post(new EventBusDeletePic((File) v.getTag()));
                }
            });
        } else if (holder instanceof AddPicView) {
            ((AddPicView) holder).add_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Posts an empty event; the activity answers it by opening the image selector.
                    EventBus.getDefault().post(new EventBusAddPic());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Three files fill the strip exactly, and fewer get one extra slot for the add tile.
        return picFiles.size() == 3 ? picFiles.size() : picFiles.size() + 1;
    }

    class AddPicView extends RecyclerView.ViewHolder {
        @BindView(R.id.add_pic)
        ImageView add_pic;

        public AddPicView(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    class PicView extends RecyclerView.ViewHolder {
        @BindView(R.id.feed_pic)
        SimpleDraweeView feed_pic;
        @BindView(R.id.delete_pic)
        ImageView delete_pic;

        public PicView(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
