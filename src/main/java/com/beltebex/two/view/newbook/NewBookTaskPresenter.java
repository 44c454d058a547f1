/*
 * Fetches a page of new books by posting the page number and page size as JSON to the new-book
 * endpoint, then forwards the result to the view. The constructor hands itself to the view through
 * setPresenter. Success passes the parsed BookListEntity. Both failure callbacks pass a null
 * entity with noNetwork set to true, so the view treats any failure as a lost network.
 */
package com.beltebex.two.view.newbook;

import com.beltebex.two.entity.common.BookListEntity;
import com.beltebex.two.entity.popular.EliteHotRequestEntity;
import com.beltebex.two.http.HttpUtils;
import com.beltebex.two.http.ServerInterface;
import com.beltebex.two.listeners.HttpResponseListener;
import com.google.gson.Gson;

public class NewBookTaskPresenter implements NewBookTaskContract.PresenterInterface {
    private NewBookTaskContract.ViewInterface viewInterface;

    public NewBookTaskPresenter(NewBookTaskContract.ViewInterface viewInterface) {
        this.viewInterface = viewInterface;
        this.viewInterface.setPresenter(this);
    }

    @Override
    public void getEliteNewBook(int page, int page_size) {
        HttpUtils.getInstance().doPost(ServerInterface.getServerApi("elite/new_book/"), getEliteHotJson(page, page_size), new HttpResponseListener() {
            @Override
            public void onResponse(String responseJson) {
                // Parsed with a new Gson; malformed JSON throws inside this callback instead of
                // reaching the view.
                viewInterface.resultOfGetEliteNewBook(new Gson().fromJson(responseJson, BookListEntity.class), null, false);
            }

            @Override
            public void onFailure(String message) {
                // Because noNetwork is true here, NewBookActivity shows its no-network state for
                // server failures too and lowers the page it had raised.
                viewInterface.resultOfGetEliteNewBook(null, message, true);
            }

            @Override
            public void noNetwork(String message) {
                viewInterface.resultOfGetEliteNewBook(null, message, true);
            }
        });
    }

    private String getEliteHotJson(int page, int page_size) {
        // The request body reuses EliteHotRequestEntity, filled with only page and page_size.
        EliteHotRequestEntity eliteHotRequestEntity = new EliteHotRequestEntity();
        eliteHotRequestEntity.setPage(page);
        eliteHotRequestEntity.setPage_size(page_size);

        return new Gson().toJson(eliteHotRequestEntity);
    }
}
