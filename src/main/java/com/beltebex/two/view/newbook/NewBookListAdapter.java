package com.beltebex.two.view.newbook;

import android.content.Context;

import com.beltebex.two.entity.common.BookInfo;
import com.beltebex.two.entity.newbook.EventBusNewBookClick;
import com.beltebex.two.view.tab2.popular.PopularBookListAdapter;

import java.util.ArrayList;

/**
 * NewBookActivity's rows: as the popular list, a tap posts EventBusNewBookClick.
 */
public class NewBookListAdapter extends PopularBookListAdapter {

    public NewBookListAdapter(Context context, ArrayList<Object> list) {
        super(context, list);
    }

    @Override
    protected Object clickEvent(BookInfo bookInfo) {
        return new EventBusNewBookClick(bookInfo);
    }
}
