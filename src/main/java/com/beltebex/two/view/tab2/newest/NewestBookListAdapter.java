package com.beltebex.two.view.tab2.newest;

import android.content.Context;

import com.beltebex.two.entity.common.BookInfo;
import com.beltebex.two.entity.newest.EventBusNewestBookClick;
import com.beltebex.two.view.tab2.popular.PopularBookListAdapter;

import java.util.ArrayList;

/**
 * NewestFragment's rows: as the popular list, a tap posts EventBusNewestBookClick.
 */
public class NewestBookListAdapter extends PopularBookListAdapter {

    public NewestBookListAdapter(Context context, ArrayList<Object> list) {
        super(context, list);
    }

    @Override
    protected Object clickEvent(BookInfo bookInfo) {
        return new EventBusNewestBookClick(bookInfo);
    }
}
