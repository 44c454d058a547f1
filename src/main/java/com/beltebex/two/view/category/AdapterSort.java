/*
 * Lists sort options as text rows, each showing an EntityFilterItem's desc and tagged with its
 * key. The row whose key equals selectedFilter gets the orange stroke background and color_font_6
 * text; the others get no background and color_font_5. A tap stores the tapped key and reports it
 * to OnBookFilterClickListener under the "sort" group. The constructor takes no selection, so
 * nothing is highlighted until setSelectedFilter is called and rows are bound again.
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

// 排序Adapter
class AdapterSort extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  private ArrayList<EntityFilterItem>  mData;
  /**
   * Starts null because the constructor leaves it unset; while null or empty every row uses the
   * plain style.
   */
  private String                       selectedFilter;
  private OnBookFilterClickListener    onBookFilterClickListener;

  AdapterSort(ArrayList<EntityFilterItem> mData,
      OnBookFilterClickListener onBookFilterClickListener) {
    this.mData = mData;
    this.onBookFilterClickListener = onBookFilterClickListener;
  }

  /**
   * Only stores the key; rows show the new highlight once they are rebound.
   */
  void setSelectedFilter(String selectedFilter){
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
          // Reads the key from the tag set at bind time, so it belongs to the tapped row rather
          // than the last row bound.
          selectedFilter = (String) view.getTag();
          // 筛选规则改变
          if (selectedFilter.equals(mData.get(0).getKey())) {
            onBookFilterClickListener.onFilterClick("sort", null);
          } else {
            onBookFilterClickListener.onFilterClick("sort", selectedFilter);
          }
        }
      });
      // Both background and text color are set in every branch so a recycled row cannot keep its
      // earlier styling.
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
