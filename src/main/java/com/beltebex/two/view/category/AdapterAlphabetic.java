/*
 * Lists alphabetic filter options as text rows, each showing an EntityFilterItem's desc and
 * carrying its key as the view tag. The row whose key equals selectedFilter gets the orange stroke
 * background and color_font_6 text; the other rows, or all rows when selectedFilter is null or
 * empty, get no background and color_font_5. A tap stores the tapped key in selectedFilter and
 * reports it to OnBookFilterClickListener under the "alphabetic" group. Highlighting is decided
 * only in onBindViewHolder, so it changes on screen only when rows are bound again.
 */
package com.beltebex.two.view.category;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beltebex.two.R;
import com.beltebex.two.entity.category.EntityFilterItem;

import java.util.ArrayList;

// 字母筛选的列表
class AdapterAlphabetic extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private ArrayList<EntityFilterItem> mData;
  /**
   * Key of the highlighted option, passed in by the constructor; when null or empty, no row is
   * highlighted.
   */
  private String                      selectedFilter;
  private OnBookFilterClickListener   onBookFilterClickListener;

  AdapterAlphabetic(ArrayList<EntityFilterItem> mData, String selectedFilter,
      OnBookFilterClickListener onBookFilterClickListener) {
    this.mData = mData;
    this.selectedFilter = selectedFilter;
    this.onBookFilterClickListener = onBookFilterClickListener;
  }

  /**
   * Only replaces the stored key; the highlight follows the next time rows are bound.
   */
  void setSelectedFilter(String selectedFilter) {
    this.selectedFilter = selectedFilter;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new FilterItem(
        LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_category_list_item,
            parent, false));
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if (holder instanceof FilterItem) {
      ((FilterItem) holder).category_item.setText(mData.get(position).getDesc());
      ((FilterItem) holder).category_item.setTag(mData.get(position).getKey());
      ((FilterItem) holder).category_item.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // The tag was set to the item's key at bind time, so this reads the key of the row that
          // was tapped, not of the last row bound.
          selectedFilter = (String) view.getTag();
          // 筛选规则改变
          if (selectedFilter.equals(mData.get(0).getKey())) {
            onBookFilterClickListener.onFilterClick("alphabetic", null);
          } else {
            onBookFilterClickListener.onFilterClick("alphabetic", selectedFilter);
          }
        }
      });
      // Every branch sets both background and text color, because a recycled row otherwise keeps
      // the styling of the item it showed before.
      if (!TextUtils.isEmpty(selectedFilter)) {
        if (selectedFilter.equals(mData.get(position).getKey())) {
          ((FilterItem) holder).category_item.setBackground(((FilterItem) holder).category_item
              .getContext()
              .getResources()
              .getDrawable(R.drawable.bg_orange_stroke));
          ((FilterItem) holder).category_item.setTextColor(
              ((FilterItem) holder).category_item.getContext().getResources().getColor(
                  R.color.color_font_6));
        } else {
          ((FilterItem) holder).category_item.setBackground(null);
          ((FilterItem) holder).category_item.setTextColor(
              ((FilterItem) holder).category_item.getResources().getColor(R.color.color_font_5));
        }
      } else {
        ((FilterItem) holder).category_item.setBackground(null);
        ((FilterItem) holder).category_item.setTextColor(
            ((FilterItem) holder).category_item.getResources().getColor(R.color.color_font_5));
      }
    }
  }

  @Override
  public int getItemCount() {
    return mData.size();
  }

  class FilterItem extends RecyclerView.ViewHolder {

    @BindView(R.id.category_item)
    TextView category_item;

    FilterItem(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }
  }
}
