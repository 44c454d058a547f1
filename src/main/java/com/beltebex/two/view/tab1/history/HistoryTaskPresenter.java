/*
 * Sends the history screen's three requests as JSON POSTs through HttpUtils and hands each outcome
 * back to the view. A private helper builds each request body by serializing a request entity with
 * Gson. Each listener maps three outcomes onto the view's callback: a parsed response with no
 * message, a null response with the failure message, or a null response with the message and
 * noNetwork set. The view callbacks post to the UI thread themselves, so nothing here switches
 * threads.
 */
package com.beltebex.two.view.tab1.history;

import com.beltebex.two.entity.base.BaseHttpRequestEntity;
import com.beltebex.two.entity.base.BaseHttpResponseEntity;
import com.beltebex.two.entity.history.HistoryDestroyRequestEntity;
import com.beltebex.two.entity.history.HistoryRequestEntity;
import com.beltebex.two.entity.history.HistoryResponseEntity;
import com.beltebex.two.http.HttpUtils;
import com.beltebex.two.http.ServerInterface;
import com.beltebex.two.listeners.HttpResponseListener;
import com.google.gson.Gson;

public class HistoryTaskPresenter implements HistoryTaskContract.PresenterInterface {
    private HistoryTaskContract.ViewInterface viewInterface;

    /**
     * Registers itself with the view through setPresenter, so constructing it is all the wiring
     * needed.
     */
    public HistoryTaskPresenter(HistoryTaskContract.ViewInterface viewInterface) {
        this.viewInterface = viewInterface;
        this.viewInterface.setPresenter(this);
    }

    /**
     * Passes page and page_size through unchanged; the fragment asks for page 1 on refresh and 20
     * items per page.
     */
    @Override
    public void getHistory(int page, int page_size) {
        HttpUtils.getInstance().doPost(ServerInterface.getServerApi("history/show/"),
                getHistoryListJson(page, page_size),
                new HttpResponseListener() {
                    @Override
                    public void onResponse(String responseJson) {
                        // Gson returns null for an empty body, which the view then handles like a
                        // failed request.
                        viewInterface.resultOfGetHistory(new Gson().fromJson(responseJson,
                                HistoryResponseEntity.class), null, false);
                    }

                    @Override
                    public void onFailure(String message) {
                        viewInterface.resultOfGetHistory(null, message, false);
                    }

                    @Override
                    public void noNetwork(String message) {
                        viewInterface.resultOfGetHistory(null, message, true);

                    }
                });
    }

    @Override
    public void clearAllHistory() {
        HttpUtils.getInstance().doPost(ServerInterface.getServerApi("history/clear/"),
                getClearAllJson(), new HttpResponseListener() {
                    @Override
                    public void onResponse(String responseJson) {
                        // The reply is parsed as HistoryResponseEntity and handed on where a
                        // BaseHttpResponseEntity is expected; the view reads only its error code
                        // and message.
                        viewInterface.resultOfClearAllHistory(new Gson().fromJson(responseJson,
                                HistoryResponseEntity.class), null, false);
                    }

                    @Override
                    public void onFailure(String message) {
                        viewInterface.resultOfClearAllHistory(null, message, false);
                    }

                    @Override
                    public void noNetwork(String message) {
                        viewInterface.resultOfClearAllHistory(null, message, true);
                    }
                });
    }

    @Override
    public void historyDestroy(String chapter_ids) {
        HttpUtils.getInstance().doPost(ServerInterface.getServerApi("history/destroy/"),
                getHistoryDestroyJson(chapter_ids), new HttpResponseListener() {
            @Override
            public void onResponse(String responseJson) {
                viewInterface.resultOfHistoryDestroy(new Gson().fromJson(responseJson,
                        BaseHttpResponseEntity.class), null, false);
            }

            @Override
            public void onFailure(String message) {
                viewInterface.resultOfHistoryDestroy(null, message, false);
            }

            @Override
            public void noNetwork(String message) {
                viewInterface.resultOfHistoryDestroy(null, message, true);

            }
        });
    }

    /**
     * Builds the history/show/ body from a HistoryRequestEntity holding the page and the page
     * size.
     */
    private String getHistoryListJson(int page, int page_size) {
        HistoryRequestEntity historyRequestEntity = new HistoryRequestEntity();
        historyRequestEntity.setPage(page);
        historyRequestEntity.setPage_size(page_size);
        return new Gson().toJson(historyRequestEntity);
    }

    /**
     * Sets nothing on the entity, so the body holds only what BaseHttpRequestEntity fills in by
     * itself.
     */
    private String getClearAllJson() {
        BaseHttpRequestEntity baseHttpRequestEntity = new BaseHttpRequestEntity();
        return new Gson().toJson(baseHttpRequestEntity);
    }

    /**
     * Wraps the chapter id string in a HistoryDestroyRequestEntity for history/destroy/.
     */
    private String getHistoryDestroyJson(String chapter_ids) {
        HistoryDestroyRequestEntity historyDestroyRequestEntity = new HistoryDestroyRequestEntity();
        historyDestroyRequestEntity.setChapter_ids(chapter_ids);
        return new Gson().toJson(historyDestroyRequestEntity);
    }
}
