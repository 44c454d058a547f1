/*
 * Drives the outer list of the directory screen from a list it shares with its owning fragment.
 * Each entry picks a row kind. An EntityLoading entry shows a loading placeholder, an EntityReload
 * entry shows a no-network placeholder with a retry button, and any other object shows a category
 * row. A category row has a title and a nested three-column grid fed by a fresh AdapterGenreItem.
 * The fragment edits the shared list and calls notifyDataSetChanged, and the retry button reaches
 * it back through GenreClickListener.
 */
package com.beltebex.two.view.tab2.directory;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltebex.two.R;
import com.beltebex.two.entity.common.EntityLoading;
import com.beltebex.two.entity.common.EntityReload;
import com.beltebex.two.view.tab2.directory.entity.EntityWrapperAlphabetic;
import com.beltebex.two.view.tab2.directory.entity.EntityWrapperGenre;
import com.beltebex.two.view.tab2.directory.entity.EntityWrapperStatus;

import java.util.ArrayList;

class AdapterGenreList extends RecyclerView.Adapter {

    /**
     * View type ids returned by getItemViewType and matched in onCreateViewHolder.
     */
    private final int TYPE_LOADING = 0;

    private final int TYPE_DATA = 1;

    private final int TYPE_RELOAD = 2;

    /**
     * The constructor replaces this empty list with the caller's list by reference, so the
     * caller's edits show here after it notifies.
     */
    private ArrayList<Object> categoryDataList = new ArrayList<>();

    /**
     * The section adapters built most recently; each bind of a category row replaces the matching
     * one.
     */
    private AdapterGenreItem adapterStatus;
    private AdapterGenreItem adapterAlphabetic;
    private AdapterGenreItem adapterGenre;

    private GenreClickListener genreClickListener;

    /**
     * The listener may be null, and the retry button checks for that before calling it.
     */
    AdapterGenreList(ArrayList<Object> categoryDataList, GenreClickListener genreClickListener) {
        this.categoryDataList = categoryDataList;
        this.genreClickListener = genreClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Loading is tested first, then reload, and anything else counts as data. For example, an
        // EntityWrapperGenre entry gives TYPE_DATA, which is 1.
        return categoryDataList.get(position) instanceof EntityLoading ? TYPE_LOADING : (categoryDataList.get(position) instanceof EntityReload ? TYPE_RELOAD : TYPE_DATA);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both placeholder kinds inflate the same no_data_layout and differ only in how they are
        // bound.
        return TYPE_LOADING == viewType ? new LoadData(LayoutInflater.from(parent.getContext()).inflate(R.layout.no_data_layout, parent, false))
                : (TYPE_RELOAD == viewType ? new NoData(LayoutInflater.from(parent.getContext()).inflate(R.layout.no_data_layout, parent, false))
                : new CategoryItemView(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_genre_list_item, parent, false)));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The loading row clears the second line and hides the button with INVISIBLE, which keeps
        // its space in the layout.
        if(holder instanceof LoadData){
            ((LoadData)holder).no_data_image.setImageResource(R.drawable.ic_place_holder_no_message);
            ((LoadData)holder).text1.setText(R.string.place_holder_msg_1);
            ((LoadData)holder).text2.setText("");
            ((LoadData)holder).no_data_button.setVisibility(View.INVISIBLE);
        }else if(holder instanceof NoData){
            ((NoData)holder).text1.setText(R.string.no_network_place_holder_msg);
            ((NoData)holder).text2.setText(R.string.no_network_place_holder_msg_2);
            ((NoData)holder).no_data_image.setImageResource(R.drawable.ic_place_holder_no_network);
            ((NoData)holder).no_data_button.setVisibility(View.VISIBLE);
            ((NoData)holder).no_data_button.setText(R.string.no_network_place_holder_button);
            ((NoData)holder).no_data_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry asks the owner to reload; with no listener the button does nothing.
                    if(genreClickListener != null){
                        genreClickListener.reloadGenre();
                    }
                }
            });
        }else if(holder instanceof CategoryItemView) {
            // Each wrapper type sets the row title and gives the nested grid its own item adapter.
            // An object that is none of the three wrappers leaves the row as it was.
            if(categoryDataList.get(position) instanceof EntityWrapperStatus){
                ((CategoryItemView)holder).categoryTitle.setText(((EntityWrapperStatus)categoryDataList.get(position)).getTitle());
                // Each bind builds the section adapter from a copy of that section's current list,
                // so a refresh shows the new items.
                ArrayList<Object> object = new ArrayList<>();
                object.addAll(((EntityWrapperStatus)categoryDataList.get(position)).getList());
                adapterStatus = new AdapterGenreItem(object);
                ((CategoryItemView) holder).categoryItem.setAdapter(adapterStatus);
                adapterStatus.notifyDataSetChanged();
            }else if(categoryDataList.get(position) instanceof EntityWrapperAlphabetic){
                ((CategoryItemView)holder).categoryTitle.setText(((EntityWrapperAlphabetic)categoryDataList.get(position)).getTitle());
                ArrayList<Object> object = new ArrayList<>();
                object.addAll(((EntityWrapperAlphabetic)categoryDataList.get(position)).getList());
                adapterAlphabetic = new AdapterGenreItem(object);
                ((CategoryItemView) holder).categoryItem.setAdapter(adapterAlphabetic);
                adapterAlphabetic.notifyDataSetChanged();
            }else if(categoryDataList.get(position) instanceof EntityWrapperGenre){
                ((CategoryItemView)holder).categoryTitle.setText(((EntityWrapperGenre)categoryDataList.get(position)).getTitle());
                ArrayList<Object> object = new ArrayList<>();
                object.addAll(((EntityWrapperGenre)categoryDataList.get(position)).getList());
                adapterGenre = new AdapterGenreItem(object);
                ((CategoryItemView) holder).categoryItem.setAdapter(adapterGenre);
                adapterGenre.notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getItemCount() {
        return categoryDataList.size();
    }

    /**
     * Views are looked up by the ids of no_data_layout, the same layout that LoadData uses.
     */
    class NoData extends RecyclerView.ViewHolder{

        TextView text1;
        TextView text2;
        ImageView no_data_image;
        Button no_data_button;

        public NoData(View itemView) {
            super(itemView);
            text1 = (TextView)itemView.findViewById(R.id.text1);
            text2 = (TextView)itemView.findViewById(R.id.text2);
            no_data_image = (ImageView)itemView.findViewById(R.id.no_data_image);
            no_data_button = (Button) itemView.findViewById(R.id.no_data_button);
        }
    }

    /**
     * Holds the same views as NoData, but binding only ever shows a message here and never a retry
     * button.
     */
    private class LoadData extends RecyclerView.ViewHolder{

        TextView text1;
        TextView text2;
        ImageView no_data_image;
        Button no_data_button;

        LoadData(View itemView) {
            super(itemView);
            text1 = (TextView)itemView.findViewById(R.id.text1);
            text2 = (TextView)itemView.findViewById(R.id.text2);
            no_data_image = (ImageView)itemView.findViewById(R.id.no_data_image);
            no_data_button = (Button) itemView.findViewById(R.id.no_data_button);
        }
    }

    private class CategoryItemView extends RecyclerView.ViewHolder {

        TextView categoryTitle;

        RecyclerView categoryItem;

        CategoryItemView(View itemView) {
            super(itemView);
            categoryTitle = (TextView) itemView.findViewById(R.id.category_title);
            categoryItem = (RecyclerView) itemView.findViewById(R.id.category_item);
            // Three columns, laid out vertically, per section.
            categoryItem.setLayoutManager(new GridLayoutManager(itemView.getContext(), 3, GridLayoutManager.VERTICAL, false));
            // The nested grid does not scroll on its own, so the outer list does all the
            // scrolling.
            categoryItem.setNestedScrollingEnabled(false);
        }
    }
}
