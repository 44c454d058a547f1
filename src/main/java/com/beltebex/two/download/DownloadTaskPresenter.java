/*
 * Fetches one chapter's content by POSTing a JSON body with its chapter id to the "chapter/info/"
 * endpoint and passes the parsed reply back to the view. Its constructor registers it with the
 * view through setPresenter, so creating it is all the wiring needed.
 */
package com.beltebex.two.download;

import com.beltebex.two.entity.content.ContentRequestEntity;
import com.beltebex.two.entity.content.NewContentResponseEntity;
import com.beltebex.two.http.HttpUtils;
import com.beltebex.two.http.ServerInterface;
import com.beltebex.two.listeners.HttpResponseListener;
import com.google.gson.Gson;

public class DownloadTaskPresenter implements DownloadTaskContract.PresenterInterface{

    private DownloadTaskContract.ViewInterface viewInterface;

    public DownloadTaskPresenter(DownloadTaskContract.ViewInterface viewInterface) {
        this.viewInterface = viewInterface;
        this.viewInterface.setPresenter(this);
    }

    @Override
    public void getChapterContent(String chapter_id) {
        // Every outcome calls the view back once. Failure and no network both pass a null entity
        // with the message and differ only in the noNetwork flag.
        HttpUtils.getInstance().doPost(ServerInterface.getServerApi("chapter/info/"), getChapterContentJson(chapter_id), new HttpResponseListener() {
            @Override
            public void onResponse(String responseJson) {
                viewInterface.resultOfGetChapterContent(new Gson().fromJson(responseJson, NewContentResponseEntity.class), null, false);
            }

            @Override
            public void onFailure(String message) {
                viewInterface.resultOfGetChapterContent(null, message, false);
            }

            @Override
            public void noNetwork(String message) {
                viewInterface.resultOfGetChapterContent(null, message, true);
            }
        });
    }

    /**
     * Serialises with Gson a request entity that carries only the chapter id.
     */
    private String getChapterContentJson(final String chapter_id) {
        ContentRequestEntity contentRequestEntity = new ContentRequestEntity();
        contentRequestEntity.setChapter_id(chapter_id);
        return new Gson().toJson(contentRequestEntity);
    }
}
