/*
 * Posts a book's chapter-list request as a JSON body and passes the outcome to the view. The
 * response is parsed into BookChapterResponseEntity with a null message; a failure or a missing
 * network passes a null entity and the message, with the flag false or true. The view receives
 * each callback directly, so switching to the UI thread is left to the view.
 */
package com.beltebex.two.view.book.chapters;

import com.beltebex.two.entity.chapter.BookChapterRequestEntity;
import com.beltebex.two.entity.chapter.BookChapterResponseEntity;
import com.beltebex.two.http.HttpUtils;
import com.beltebex.two.http.ServerInterface;
import com.beltebex.two.listeners.HttpResponseListener;
import com.google.gson.Gson;

public class ChapterListTaskPresenter implements ChapterListTaskContract.PresenterInterface {

    private ChapterListTaskContract.ViewInterface viewInterface;

    public ChapterListTaskPresenter(ChapterListTaskContract.ViewInterface viewInterface) {
        this.viewInterface = viewInterface;
        // The view holds this presenter as soon as it is built, which ChapterListFragment relies
        // on before it first loads.
        this.viewInterface.setPresenter(this);
    }

    @Override
    public void getBookChapter(String book_id) {
        HttpUtils.getInstance().doPost(ServerInterface.getServerApi("chapter/book_list/"),
                getBookChapterJson(book_id),
                new HttpResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        viewInterface.resultOfGetBookChapter(new Gson().fromJson(response, BookChapterResponseEntity.class), null, false);
                    }

                    @Override
                    public void onFailure(String msg) {
                        // A false flag marks a failed request rather than missing connectivity;
                        // the view still receives the message.
                        viewInterface.resultOfGetBookChapter(null, msg, false);
                    }

                    @Override
                    public void noNetwork(String msg) {
                        viewInterface.resultOfGetBookChapter(null, msg, true);
                    }
                });
    }

    /**
     * 书籍章节json
     *
     * @param book_id
     * @return
     */
    private String getBookChapterJson(String book_id) {
        // The request JSON holds only the book id, serialised from the entity by Gson.
        BookChapterRequestEntity bookChapterRequestEntity = new BookChapterRequestEntity();
        bookChapterRequestEntity.setBook_id(book_id);
        return new Gson().toJson(bookChapterRequestEntity);
    }
}
