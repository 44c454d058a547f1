/*
 * Shows a list of books, each row built from an EntityFilterBookInfo with cover image, name,
 * author plus first category, latest chapter title and a formatted view count. Tapping a row
 * builds an EventStartBookInfoFromList with the book's id, name, cover and the row's name TextView
 * and hands it to OnListBookClickListener. The list passed to the constructor is stored as is, so
 * the row count follows whatever size it has when getItemCount is called.
 */
package com.beltebex.two.view.category;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beltebex.two.R;
import com.beltebex.two.entity.category.EntityFilterBookInfo;
import com.beltebex.two.entity.category.EventStartBookInfoFromList;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

// 筛选列表
class AdapterFilterBookList extends RecyclerView.Adapter {

  /**
   * Backing list held by the same reference the caller passed in; adapter positions index into it
   * directly.
   */
  private ArrayList<EntityFilterBookInfo> entityFilterBookInfoArrayList;
  private OnListBookClickListener         onListBookClickListener;

  AdapterFilterBookList(ArrayList<EntityFilterBookInfo> entityFilterBookInfoArrayList,
      OnListBookClickListener onListBookClickListener) {
    this.entityFilterBookInfoArrayList = entityFilterBookInfoArrayList;
    this.onListBookClickListener = onListBookClickListener;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new AdapterFilterBookList.ItemView(
        LayoutInflater.from(parent.getContext()).inflate(R.layout.category_book_list_item, parent,
            false));
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if (holder instanceof ItemView) {
      ((ItemView) holder).rootView.setTag(position);
      ((ItemView) holder).rootView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          EventStartBookInfoFromList eventStartBookInfoFromList =
              new EventStartBookInfoFromList();
          eventStartBookInfoFromList.setBookId(
              entityFilterBookInfoArrayList.get(holder.getAdapterPosition()).getId());
          eventStartBookInfoFromList.setBookName(
              entityFilterBookInfoArrayList.get(holder.getAdapterPosition()).getName());
          eventStartBookInfoFromList.setCover(
              entityFilterBookInfoArrayList.get(holder.getAdapterPosition()).getCover());
          // Passes the row's own name view along with the book data.
          eventStartBookInfoFromList.setBookNameView(((ItemView) holder).bookName);
          onListBookClickListener.onBookClick(eventStartBookInfoFromList);
        }
      });

      ((ItemView) holder).cover.setImageURI(entityFilterBookInfoArrayList.get(position).getCover());
      ((ItemView) holder).bookName.setText(entityFilterBookInfoArrayList.get(position).getName());
      // Author line: a null or empty category_list gives the author alone; otherwise author, " | "
      // and only the first category, e.g. author "A" with categories ["X","Y"] shows "A | X".
      if (entityFilterBookInfoArrayList.get(position).getCategory_list() == null) {
        ((ItemView) holder).authorAndGenres.setText(
            entityFilterBookInfoArrayList.get(position).getAuthor());
      } else {
        if (entityFilterBookInfoArrayList.get(position).getCategory_list().size() == 0) {
          ((ItemView) holder).authorAndGenres.setText(
              entityFilterBookInfoArrayList.get(position).getAuthor());
        } else {
          ((ItemView) holder).authorAndGenres.setText(
              entityFilterBookInfoArrayList.get(position).getAuthor()
                  + " | "
                  + entityFilterBookInfoArrayList.get(position).getCategory_list().get(0));
        }
      }
      ((ItemView) holder).latestChapterName.setText(
          entityFilterBookInfoArrayList.get(position).getLast_chapter_title());
      ((ItemView) holder).views.setText(holder.itemView.getContext()
          .getString(R.string.all_views_num,
              entityFilterBookInfoArrayList.get(position).getAll_views()));
    }
  }

  @Override
  public int getItemCount() {
    // Size of the shared list at call time; an empty list shows no rows.
    return entityFilterBookInfoArrayList.size();
  }

  class ItemView extends RecyclerView.ViewHolder {
    @BindView(R.id.root_view)
    ConstraintLayout rootView;
    @BindView(R.id.book_cover)
    SimpleDraweeView cover;
    @BindView(R.id.book_name)
    TextView         bookName;
    @BindView(R.id.follow_num)
    TextView         views;
    @BindView(R.id.author_and_category)
    TextView         authorAndGenres;
    @BindView(R.id.last_chapter_title)
    TextView         latestChapterName;

    ItemView(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }
  }
}
