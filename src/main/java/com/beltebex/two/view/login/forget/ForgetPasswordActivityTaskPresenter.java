/*
 * Sends a password-reset request for one email and reports the outcome to the view. findPassword
 * serializes the email through getRequestJson and posts it with HttpUtils. It then maps the
 * response, failure and no-network callbacks onto findPasswordResult as entity or null, message
 * and flag.
 */
package com.beltebex.two.view.login.forget;

import com.beltebex.two.entity.base.BaseHttpResponseEntity;
import com.beltebex.two.entity.forget.ForgetPasswordRequestEntity;
import com.beltebex.two.http.HttpUtils;
import com.beltebex.two.http.ServerInterface;
import com.beltebex.two.listeners.HttpResponseListener;
import com.google.gson.Gson;

public class ForgetPasswordActivityTaskPresenter implements ForgetPasswordActivityTaskContract.PresenterInterface {

    private ForgetPasswordActivityTaskContract.ViewInterface viewInterface;

    public ForgetPasswordActivityTaskPresenter(ForgetPasswordActivityTaskContract.ViewInterface viewInterface) {
        this.viewInterface = viewInterface;
        // Hands itself to the view at construction, which is how the activity gets its
        // presenterInterface.
        viewInterface.setPresenter(this);
    }

    @Override
    public void findPassword(String email) {
        HttpUtils.getInstance().doPost(ServerInterface.getServerApi("register/forgotten/"),
                getRequestJson(email),
                new HttpResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        viewInterface.findPasswordResult(new Gson().fromJson(response, BaseHttpResponseEntity.class),
                                null,false);
                    }

                    @Override
                    public void onFailure(String error_message) {
                        // A null entity with a false flag makes the view show error_message as a
                        // toast.
                        viewInterface.findPasswordResult(null,error_message,false);
                    }

                    @Override
                    public void noNetwork(String message) {
                        viewInterface.findPasswordResult(null,message,true);
                    }
                });
    }

    private String getRequestJson(String email){
        ForgetPasswordRequestEntity requestEntity = new ForgetPasswordRequestEntity();
        requestEntity.setEmail(email);
        // With Gson's defaults, a null email is left out of the body instead of being written as
        // null.
        return new Gson().toJson(requestEntity);
    }
}
