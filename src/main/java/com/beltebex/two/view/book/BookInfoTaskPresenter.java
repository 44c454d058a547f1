/*
 * Sends the book-info, follow and unfollow requests as JSON POST bodies and passes each outcome to
 * the view. Every request maps the three listener callbacks onto one view method in three shapes:
 * a parsed entity with a null message and false flag, a null entity with the failure message and
 * false flag, or a null entity with the message and true flag for no network. The view gets each
 * callback directly, with no thread switch here. Follow and unfollow send the same body and differ
 * only in endpoint.
 */
package com.beltebex.two.view.book;

import com.beltebex.two.entity.base.BaseHttpResponseEntity;
import com.beltebex.two.entity.book.BookFollowRequestEntity;
import com.beltebex.two.entity.book.BookInfoRequestEntity;
import com.beltebex.two.entity.book.BookInfoResponseEntity;
import com.beltebex.two.http.HttpUtils;
import com.beltebex.two.http.ServerInterface;
import com.beltebex.two.listeners.HttpResponseListener;
import com.google.gson.Gson;

public class BookInfoTaskPresenter implements BookInfoTaskContract.PresenterInterface {

    private BookInfoTaskContract.ViewInterface viewInterface;

    public BookInfoTaskPresenter(BookInfoTaskContract.ViewInterface viewInterface) {
        this.viewInterface = viewInterface;
        // The view is given its presenter inside the constructor, so creating the presenter is all
        // a view must do before it can issue requests.
        this.viewInterface.setPresenter(this);
    }

    @Override
    public void getBookInfo(String book_id) {
        HttpUtils.getInstance().doPost(ServerInterface.getServerApi("book/info/"),
                getBookInfoJson(book_id),
                new HttpResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        // The whole response body is parsed into BookInfoResponseEntity; the
                        // message is null because any server-side error travels inside the entity.
                        viewInterface.resultOfGetBookInfo(new Gson().fromJson(response, BookInfoResponseEntity.class), null, false);
                    }

                    @Override
                    public void onFailure(String msg) {
                        // A null entity with a false flag lets the view tell a failed request
                        // apart from missing connectivity.
                        viewInterface.resultOfGetBookInfo(null, msg, false);
                    }

                    @Override
                    public void noNetwork(String msg) {
                        viewInterface.resultOfGetBookInfo(null, msg, true);
                    }
                });
    }

    @Override
    public void getBookFollow(String book_id) {
        HttpUtils.getInstance().doPost(ServerInterface.getServerApi("follow/create/"),
                getBookFollowJson(book_id),
                new HttpResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        // Only the base response fields are parsed, since following returns no
                        // book data.
                        viewInterface.resultOfGetBookFollow(new Gson().fromJson(response, BaseHttpResponseEntity.class), null, false);
                    }

                    @Override
                    public void onFailure(String msg) {
                        viewInterface.resultOfGetBookFollow(null, msg, false);
                    }

                    @Override
                    public void noNetwork(String msg) {
                        viewInterface.resultOfGetBookFollow(null, msg, true);
                    }
                });
    }

    @Override
    public void getBookUnFollow(String book_id) {
        // The request body comes from the same builder as follow, so the server tells the two
        // actions apart only by this endpoint.
        HttpUtils.getInstance().doPost(ServerInterface.getServerApi("follow/destroy/"),
                getBookFollowJson(book_id),
                new HttpResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        viewInterface.resultOfGetBookUnFollow(new Gson().fromJson(response, BaseHttpResponseEntity.class), null, false);
                    }

                    @Override
                    public void onFailure(String msg) {
                        viewInterface.resultOfGetBookUnFollow(null, msg, false);
                    }

                    @Override
                    public void noNetwork(String msg) {
                        viewInterface.resultOfGetBookUnFollow(null, msg, true);
                    }
                });
    }

    /**
     * 获取书籍基本信息json
     *
     * @param book_id
     * @return
     */
    private String getBookInfoJson(String book_id) {
        // The request body carries only the book id; Gson serialises the entity's fields into the
        // JSON string.
        BookInfoRequestEntity bookInfoRequestEntity = new BookInfoRequestEntity();
        bookInfoRequestEntity.setBook_id(book_id);
        return new Gson().toJson(bookInfoRequestEntity);
    }

    /**
     * 获取关注json
     *
     * @param book_ids
     * @return
     */
    private String getBookFollowJson(String book_ids) {
        // The single id passed in is stored as the book_ids field, so one call covers one book.
        BookFollowRequestEntity bookFollowRequestEntity = new BookFollowRequestEntity();
        bookFollowRequestEntity.setBook_ids(book_ids);
        return new Gson().toJson(bookFollowRequestEntity);
    }
}
