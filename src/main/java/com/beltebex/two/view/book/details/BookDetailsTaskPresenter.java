/*
 * Presenter that posts a book id and a count as JSON to the elite/love/ endpoint and reports the
 * outcome to its view. The constructor registers itself with the view. Each getEliteLove call then
 * sends one request whose listener either parses the response into a BookListEntity or passes the
 * failure text, with a flag telling whether the network was missing.
 */
package com.beltebex.two.view.book.details;

import com.beltebex.two.entity.book.BookEliteLoveRequestEntity;
import com.beltebex.two.entity.common.BookListEntity;
import com.beltebex.two.http.HttpUtils;
import com.beltebex.two.http.ServerInterface;
import com.beltebex.two.listeners.HttpResponseListener;
import com.google.gson.Gson;

public class BookDetailsTaskPresenter implements BookDetailsTaskContract.PresenterInterface {

    private BookDetailsTaskContract.ViewInterface viewInterface;

    public BookDetailsTaskPresenter(BookDetailsTaskContract.ViewInterface viewInterface){
        this.viewInterface = viewInterface;
        // The view gets this presenter during construction, so it can issue requests as soon as
        // the presenter exists.
        this.viewInterface.setPresenter(this);
    }


    @Override
    public void getEliteLove(String book_id, int num) {
        HttpUtils.getInstance().doPost(ServerInterface.getServerApi("elite/love/"), getEliteLoveJson(book_id,num), new HttpResponseListener() {

            @Override
            public void onResponse(String result) {
                viewInterface.resultOfGetEliteLove(new Gson().fromJson(result, BookListEntity.class), null, false);
            }

            @Override
            public void onFailure(String e) {
                // Failures carry the listener's message with isNetworkError false, which lets the
                // view tell them apart from the no-network case below.
                viewInterface.resultOfGetEliteLove(null, e, false);
            }

            @Override
            public void noNetwork(String content) {
                viewInterface.resultOfGetEliteLove(null, content, true);
            }
        });
    }

    /**
     * The request body is a BookEliteLoveRequestEntity holding both values, serialized by Gson, so
     * its JSON field names follow that entity's properties.
     */
    private String getEliteLoveJson(String book_id, int num){
        BookEliteLoveRequestEntity bookEliteLoveRequestEntity = new BookEliteLoveRequestEntity();
        bookEliteLoveRequestEntity.setBook_id(book_id);
        bookEliteLoveRequestEntity.setNum(num);

        return new Gson().toJson(bookEliteLoveRequestEntity);
    }
}
