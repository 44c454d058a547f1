/*
 * Binds every element, each cast to BookshelfEntity, into one row layout. The batch and search
 * flags and the stored sort are read at bind time, so changing them shows on screen only after the
 * caller notifies. Clicks carry the bound entity itself, not a position.
 */
package com.beltebex.two.view.tab1.bookshelf;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltebex.two.R;
import com.beltebex.two.entity.bookshelf.BookshelfEntity;
import com.beltebex.two.entity.bookshelf.EventBusShelfBookClick;
import com.beltebex.two.entity.bookshelf.EventBusShelfBookLongClick;
import com.beltebex.two.utils.CustomSharedPreferences;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Rows of the bookshelf. The list and positionTag are BookshelfFragment's own, so its rebuilds show
 * here after a notify. A row shows the section label that positionTag holds for its position (only
 * in the alphabetical sort, and not while searching), the check mark in batch mode, and the pin
 * and update marks. Taps and long taps go to the fragment as EventBus events.
 */
public class BookshelfRecyclerViewAdapter extends RecyclerView.Adapter<BookshelfRecyclerViewAdapter.BookViewHolder> {
    private Context context;
    private ArrayList<Object> list;
    /**
     * Keys are list positions; values are the label shown above the row at that position.
     */
    private Map<Integer, String> positionTag;
    private boolean batch = false;
    private boolean search = false;

    public BookshelfRecyclerViewAdapter(Context context, ArrayList<Object> list, Map<Integer, String> positionTag) {
        this.context = context;
        this.list = list;
        this.positionTag = positionTag;
    }

    /**
     * Read in onBindViewHolder only; the caller notifies for visible rows to show or hide their
     * check boxes.
     */
    public void setBatch(boolean batch) {
        this.batch = batch;
    }

    /**
     * Read in onBindViewHolder only; true hides every section label.
     */
    public void setSearch(boolean search) {
        this.search = search;
    }

    @Override
    public BookViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BookViewHolder(LayoutInflater.from(context).inflate(R.layout.item_bookshelf, parent, false));
    }

    @Override
    public void onBindViewHolder(BookViewHolder holder, int position) {
        final BookshelfEntity bookshelfEntity = (BookshelfEntity) list.get(position);
        // positionTag is rebuilt only by the alphabetical sort (key_of_bookshelf_sort other than 2 and 3)
        int sort = CustomSharedPreferences.getInstance().getIntValue("key_of_bookshelf_sort");
        // Example: with sort 1 and no search, positionTag {0: "A", 3: "B"} labels rows 0 and 3 and
        // hides the label on rows 1 and 2. With sort 2 or 3, or while searching, every label is
        // hidden.
        if (!search && sort != 2 && sort != 3 && positionTag.containsKey(position)) {
            holder.tag.setVisibility(View.VISIBLE);
            holder.tag.setText(positionTag.get(position));
        } else {
            holder.tag.setVisibility(View.GONE);
        }
        holder.check.setVisibility(batch ? View.VISIBLE : View.GONE);
        // Set on every bind, hidden or not, so a recycled row never keeps another book's check
        // mark.
        holder.check.setChecked(bookshelfEntity.isChecked());
        holder.cover.setImageURI(bookshelfEntity.getInfo().getCover());
        holder.name.setText(bookshelfEntity.getInfo().getName());
        holder.chapter.setText(bookshelfEntity.getTitle());
        // The pin mark shows only for the string "1"; null or any other value hides it.
        holder.top.setVisibility("1".equals(bookshelfEntity.getSet_top()) ? View.VISIBLE : View.GONE);
        holder.update.setVisibility(bookshelfEntity.is_update() ? View.VISIBLE : View.GONE);
        // Listeners go on the inner row view, not itemView, and are replaced on each bind with
        // ones holding this row's entity.
        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new EventBusShelfBookClick(bookshelfEntity));
            }
        });
        holder.row.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                EventBus.getDefault().post(new EventBusShelfBookLongClick(bookshelfEntity));
                // Returning true consumes the long press, so no click event follows it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class BookViewHolder extends RecyclerView.ViewHolder {
        TextView tag;
        View row;
        CheckBox check;
        SimpleDraweeView cover;
        TextView name;
        TextView chapter;
        ImageView top;
        ImageView update;

        BookViewHolder(View itemView) {
            super(itemView);
            tag = (TextView) itemView.findViewById(R.id.bookshelf_tag);
            row = itemView.findViewById(R.id.bookshelf_row);
            check = (CheckBox) itemView.findViewById(R.id.bookshelf_check);
            cover = (SimpleDraweeView) itemView.findViewById(R.id.bookshelf_cover);
            name = (TextView) itemView.findViewById(R.id.bookshelf_name);
            chapter = (TextView) itemView.findViewById(R.id.bookshelf_chapter);
            top = (ImageView) itemView.findViewById(R.id.bookshelf_top);
            update = (ImageView) itemView.findViewById(R.id.bookshelf_update);
        }
    }
}
