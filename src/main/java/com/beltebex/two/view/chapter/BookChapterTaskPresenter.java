/*
 * Fetches a book's chapters by posting a JSON body with the book id to the chapter/book_list/
 * endpoint through HttpUtils, then reports the outcome to the view. The constructor registers
 * itself with the view, so creating it is enough to connect both sides. A response is parsed with
 * Gson into a BookChapterResponseEntity. Failure and no-network both pass a null entity with the
 * message and differ only in the flag.
 */
package com.beltebex.two.view.chapter;

import com.beltebex.two.entity.chapter.BookChapterRequestEntity;
import com.beltebex.two.entity.chapter.BookChapterResponseEntity;
import com.beltebex.two.http.HttpUtils;
import com.beltebex.two.http.ServerInterface;
import com.beltebex.two.listeners.HttpResponseListener;
import com.google.gson.Gson;

public class BookChapterTaskPresenter implements BookChapterTaskContract.PresenterInterface{

    private BookChapterTaskContract.ViewInterface viewInterface;

    public BookChapterTaskPresenter(BookChapterTaskContract.ViewInterface viewInterface) {

        this.viewInterface=viewInterface;
        // Calling back here is what assigns the view's presenter reference.
        this.viewInterface.setPresenter(this);
    }

    @Override
    public void getBookChapter(String book_id) {
        HttpUtils.getInstance().doPost(ServerInterface.getServerApi("chapter/book_list/")
                , getBookChapterJson(book_id), new HttpResponseListener() {
                    @Override
                    public void onResponse(String responseJson) {
                        // The message is null on this path, so the view relies on the entity's
                        // error_code and error_msg.
                        viewInterface.resultOfGetBookChapter(new Gson().fromJson(responseJson,BookChapterResponseEntity.class)
                                ,null,false);
                    }

                    @Override
                    public void onFailure(String message) {
                        // The flag is false here, but the activity still shows its no-network
                        // state because the entity is null.
                        viewInterface.resultOfGetBookChapter(null,message,false);
                    }

                    @Override
                    public void noNetwork(String message) {
                        viewInterface.resultOfGetBookChapter(null,message,true);
                    }
                });
    }
    /**
     * Builds the request body by serializing a BookChapterRequestEntity with only book_id set.
     */
    private String getBookChapterJson(String book_id) {
        BookChapterRequestEntity bookChapterRequestEntity=new BookChapterRequestEntity();
        bookChapterRequestEntity.setBook_id(book_id);
        return new Gson().toJson(bookChapterRequestEntity);
    }
}
