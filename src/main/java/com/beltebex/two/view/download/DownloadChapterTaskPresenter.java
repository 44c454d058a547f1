/*
 * Fetches a book's chapter list over HTTP and hands the outcome to its view through one callback,
 * resultOfGetBookChapter. The constructor registers itself as the view's presenter, so the view
 * can call getBookChapter as soon as the presenter is built.
 */
package com.beltebex.two.view.download;

import com.beltebex.two.entity.download.DownloadChapterRequestEntity;
import com.beltebex.two.entity.download.DownloadChapterResponseEntity;
import com.beltebex.two.http.HttpUtils;
import com.beltebex.two.http.ServerInterface;
import com.beltebex.two.listeners.HttpResponseListener;
import com.google.gson.Gson;

public class DownloadChapterTaskPresenter implements DownloadChapterTaskContract.PresenterInterface {

    private DownloadChapterTaskContract.ViewInterface viewInterface;

    public DownloadChapterTaskPresenter(DownloadChapterTaskContract.ViewInterface viewInterface) {
        this.viewInterface = viewInterface;
        this.viewInterface.setPresenter(this);
    }

    @Override
    public void getBookChapter(String book_id) {
        // The request body is the book id wrapped in a request entity and serialised to JSON. Each
        // of the three outcomes calls the view with exactly one of entity or message set, and the
        // last argument is true only when there is no network. Parsing happens inside onResponse,
        // so a body Gson cannot parse raises there rather than going to onFailure.
        HttpUtils.getInstance().doPost(ServerInterface.getServerApi("chapter/book_list/"), getBookChapterJson(book_id), new HttpResponseListener() {
            @Override
            public void onResponse(String json) {
                viewInterface.resultOfGetBookChapter(new Gson().fromJson(json, DownloadChapterResponseEntity.class), null, false);
            }

            @Override
            public void onFailure(String msg) {
                viewInterface.resultOfGetBookChapter(null, msg, false);
            }

            @Override
            public void noNetwork(String msg) {
                viewInterface.resultOfGetBookChapter(null, msg, true);
            }
        });
    }

    private String getBookChapterJson(String book_id) {
        DownloadChapterRequestEntity downloadChapterRequestEntity = new DownloadChapterRequestEntity();
        downloadChapterRequestEntity.setBook_id(book_id);
        return new Gson().toJson(downloadChapterRequestEntity);
    }
}
