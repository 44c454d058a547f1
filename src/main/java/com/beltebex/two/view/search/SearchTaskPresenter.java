/*
 * Posts a search as JSON built from keyword, page and page size to the book search endpoint, and
 * turns each of the three listener outcomes into exactly one resultOfGetSearch call on the view.
 * The constructor calls setPresenter on the view, which links the pair both ways as soon as the
 * presenter is created.
 */
package com.beltebex.two.view.search;

import com.beltebex.two.entity.common.BookListEntity;
import com.beltebex.two.entity.search.SearchRequestEntity;
import com.beltebex.two.http.HttpUtils;
import com.beltebex.two.http.ServerInterface;
import com.beltebex.two.listeners.HttpResponseListener;
import com.google.gson.Gson;

public class SearchTaskPresenter implements SearchTaskContract.PresenterInterface {

    private SearchTaskContract.ViewInterface viewInterface;

    public SearchTaskPresenter(SearchTaskContract.ViewInterface viewInterface) {
        this.viewInterface = viewInterface;
        this.viewInterface.setPresenter(this);
    }

    @Override
    public void getSearch(String keyword, int page, int page_size) {
        HttpUtils.getInstance().doPost(ServerInterface.getServerApi("book/search/"), getSearchJson(keyword, page, page_size),
                new HttpResponseListener() {
                    @Override
                    public void onResponse(String responseJson) {
                        // A response is parsed with Gson into BookListEntity and passed with a
                        // null message; the view then checks error_code itself.
                        viewInterface.resultOfGetSearch(new Gson().fromJson(responseJson, BookListEntity.class), null, false);
                    }

                    @Override
                    public void onFailure(String message) {
                        // A failure sends a null entity with noNetwork false, which the view shows
                        // as a toast and, for scroll loads, uses to roll page back by one.
                        viewInterface.resultOfGetSearch(null, message, false);
                    }

                    @Override
                    public void noNetwork(String message) {
                        // Only this path sets noNetwork to true.
                        viewInterface.resultOfGetSearch(null, message, true);
                    }
                });
    }

    /**
     * Serialises a SearchRequestEntity so the request body carries keyword, page and page size
     * together.
     */
    private String getSearchJson(String keyword, int page, int page_size) {
        SearchRequestEntity searchRequestEntity = new SearchRequestEntity();
        searchRequestEntity.setKeyword(keyword);
        searchRequestEntity.setPage(page);
        searchRequestEntity.setPage_size(page_size);
        return new Gson().toJson(searchRequestEntity);
    }
}
