/*
 * Fetches one page of messages by posting a JSON body with the cursor and page size to the notice
 * list endpoint, then forwards the outcome to the view. The constructor links both sides by
 * passing itself to the view's setPresenter. Each HTTP callback maps to one call of
 * resultGetAllMessage: a parsed entity, a null entity with an error message, or a null entity with
 * the no-network flag set.
 */
package com.beltebex.two.view.message;

import com.beltebex.two.entity.message.MessageRequestEntity;
import com.beltebex.two.entity.message.MessageResponseEntity;
import com.beltebex.two.http.HttpUtils;
import com.beltebex.two.http.ServerInterface;
import com.beltebex.two.listeners.HttpResponseListener;
import com.google.gson.Gson;

public class MessageTaskPresenter implements MessageTaskContract.PresenterInterface {
    private MessageTaskContract.ViewInterface viewInterface;

    public MessageTaskPresenter(MessageTaskContract.ViewInterface viewInterface) {
        this.viewInterface = viewInterface;
        this.viewInterface.setPresenter(this);
    }

    @Override
    public void getAllMessage(String pre_id, int page_size) {
        // The result arrives through the listener rather than a return value; the view does its
        // own switch to the UI thread.
        HttpUtils.getInstance().doPost(ServerInterface.getServerApi("notice/my_list/"), getAllMessageJson(pre_id, page_size), new HttpResponseListener() {
            @Override
            public void onResponse(String responseJson) {
                // The body is parsed with a new Gson; malformed JSON makes Gson throw inside this
                // callback instead of reaching the view.
                viewInterface.resultGetAllMessage(new Gson().fromJson(responseJson, MessageResponseEntity.class), null, false);
            }

            @Override
            public void onFailure(String message) {
                // A failure passes a null entity with noNetwork false, which the view shows as a
                // toast of message.
                viewInterface.resultGetAllMessage(null, message, false);
            }

            @Override
            public void noNetwork(String message) {
                viewInterface.resultGetAllMessage(null, message, true);
            }
        });
    }

    /**
     * @param pre_id message id
     * @param page_size request count
     * @return json string
     */
    private String getAllMessageJson(String pre_id, int page_size) {
        MessageRequestEntity messageRequestEntity = new MessageRequestEntity();
        messageRequestEntity.setPre_id(pre_id);
        messageRequestEntity.setPage_size(page_size);
        // Gson leaves out null fields by default, so a first-page request with a null pre_id sends
        // no pre_id key.
        return new Gson().toJson(messageRequestEntity);
    }

}
