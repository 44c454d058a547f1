/*
 * Builds a SendOrderToServiceEntity from its three arguments, posts it as JSON to the USERS_PAID
 * endpoint through HttpUtils and forwards the outcome to the view. The constructor registers
 * itself with the view, so creating the presenter is enough to wire both sides.
 */
package com.beltebex.two.view.buy;

import com.beltebex.two.entity.base.BaseHttpResponseEntity;
import com.beltebex.two.entity.buy.SendOrderToServiceEntity;
import com.beltebex.two.http.APIConstants;
import com.beltebex.two.http.HttpUtils;
import com.beltebex.two.http.ServerInterface;
import com.beltebex.two.listeners.HttpResponseListener;
import com.google.gson.Gson;

/**
 * Tells the server about a completed purchase (users/paid/).
 */
public class RemoveAdTaskPresenter implements RemoveAdTaskContract.PresenterInterface {
    private RemoveAdTaskContract.ViewInterface viewInterface;

    public RemoveAdTaskPresenter(RemoveAdTaskContract.ViewInterface viewInterface) {
        this.viewInterface = viewInterface;
        this.viewInterface.setPresenter(this);
    }

    @Override
    public void sendOrder(String paid_mark, String exp_time, String content) {
        SendOrderToServiceEntity entity = new SendOrderToServiceEntity();
        entity.setPaid_mark(paid_mark);
        entity.setExp_time(exp_time);
        entity.setContent(content);
        // Each listener branch calls resultOfSendOrder once: a parsed body, or null with the
        // failure message, with noNetwork true only in the no-network branch.
        HttpUtils.getInstance().doPost(ServerInterface.getServerApi(APIConstants.USERS_PAID), new Gson().toJson(entity),
                new HttpResponseListener() {
                    @Override
                    public void onResponse(String body) {
                        // The whole body is parsed as BaseHttpResponseEntity; the view shows its
                        // error_msg as a toast.
                        viewInterface.resultOfSendOrder(new Gson().fromJson(body, BaseHttpResponseEntity.class), null, false);
                    }

                    @Override
                    public void onFailure(String message) {
                        viewInterface.resultOfSendOrder(null, message, false);
                    }

                    @Override
                    public void noNetwork(String message) {
                        viewInterface.resultOfSendOrder(null, message, true);
                    }
                });
    }
}
