/*
 * Shows one section of the directory as a grid of clickable labels built from a mixed list of
 * EntityStatus, String and EntityGenre items. Each bind sets the label text and stores an
 * EventGenreClick on the label's tag, holding a type, a key and a value. A click posts that stored
 * object to the default EventBus, and a subscriber decides which screen to open.
 */
package com.beltebex.two.view.tab2.directory;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beltebex.two.R;
import com.beltebex.two.view.tab2.directory.entity.EntityGenre;
import com.beltebex.two.view.tab2.directory.entity.EntityStatus;
import com.beltebex.two.view.tab2.directory.entity.EventGenreClick;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

class AdapterGenreItem extends RecyclerView.Adapter {

    /**
     * Only EntityStatus, String and EntityGenre items get text and a tag on bind; items of other
     * types are skipped by every branch.
     */
    private ArrayList<Object> genreItemList;

    AdapterGenreItem(ArrayList<Object> genreItemList) {
        this.genreItemList = genreItemList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GenreItem(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_genre_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GenreItem) {
            // Mapping per item type: a status uses its key and its description, a String is both
            // key and value, and a genre uses its id as key and its name as value. For example,
            // the String "A" becomes type "alphabetic", key "A", value "A".
            if(genreItemList.get(position) instanceof EntityStatus) {
                ((GenreItem) holder).genre.setText(((EntityStatus) genreItemList.get(position)).getDesc());
                EventGenreClick eventGenreClick = new EventGenreClick();
                eventGenreClick.setType("status");
                eventGenreClick.setKey(((EntityStatus) genreItemList.get(position)).getKey());
                eventGenreClick.setValue(((EntityStatus) genreItemList.get(position)).getDesc());
                ((GenreItem)holder).genre.setTag(eventGenreClick);
            }else if(genreItemList.get(position) instanceof String) {
                ((GenreItem) holder).genre.setText((String) genreItemList.get(position));
                EventGenreClick eventGenreClick = new EventGenreClick();
                eventGenreClick.setType("alphabetic");
                eventGenreClick.setKey((String) genreItemList.get(position));
                eventGenreClick.setValue((String) genreItemList.get(position));
                ((GenreItem)holder).genre.setTag(eventGenreClick);
            }else if(genreItemList.get(position) instanceof EntityGenre) {
                ((GenreItem) holder).genre.setText(((EntityGenre) genreItemList.get(position)).getName());
                EventGenreClick eventGenreClick = new EventGenreClick();
                eventGenreClick.setType("genre");
                eventGenreClick.setKey(((EntityGenre) genreItemList.get(position)).getId());
                eventGenreClick.setValue(((EntityGenre) genreItemList.get(position)).getName());
                ((GenreItem)holder).genre.setTag(eventGenreClick);
            }
            ((GenreItem)holder).genre.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Posts the object stored on the tag at bind time, so the click carries the
                    // data of the item last bound to this view.
                    EventBus.getDefault().post(view.getTag());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return genreItemList.size();
    }

    /**
     * Holds the label of one grid cell; its genre field is filled by the generated binding.
     */
    class GenreItem extends RecyclerView.ViewHolder {

        @BindView(R.id.genre)
        TextView genre;

        GenreItem(View itemView) {
            super(itemView);
            // Fills genre through the generated binding, which throws if the layout lacks the
            // genre view.
            ButterKnife.bind(this, itemView);
        }
    }
}
