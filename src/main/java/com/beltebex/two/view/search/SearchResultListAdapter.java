package com.beltebex.two.view.search;

import android.content.Context;

import com.beltebex.two.entity.common.BookInfo;
import com.beltebex.two.view.tab2.popular.PopularBookListAdapter;

import java.util.ArrayList;

/**
 * SearchActivity's result rows: a tap posts the BookInfo itself; with no results (setNoDate) the
 * empty row shows.
 */
public class SearchResultListAdapter extends PopularBookListAdapter {

    public SearchResultListAdapter(Context context, ArrayList<BookInfo> list) {
        super(context, list);
    }

    public void setNoDate(boolean noDate) {
        this.noDate = noDate;
    }

    @Override
    protected Object clickEvent(BookInfo bookInfo) {
        return bookInfo;
    }
}
