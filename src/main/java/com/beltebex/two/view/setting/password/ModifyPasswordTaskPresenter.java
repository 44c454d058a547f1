/*
 * Sends a password change to the server and reports the outcome to its view. The constructor
 * registers itself with the view, and modifyPassword posts a JSON body from getRequestJson to the
 * users/update_password/ endpoint. Each of the three listener callbacks maps to one
 * resultOfModifyPassword call, and each uses its own pattern of arguments.
 */
package com.beltebex.two.view.setting.password;

import com.beltebex.two.entity.setting.ModifyPasswordRequestEntity;
import com.beltebex.two.entity.setting.ModifyPasswordResponseEntity;
import com.beltebex.two.http.HttpUtils;
import com.beltebex.two.http.ServerInterface;
import com.beltebex.two.listeners.HttpResponseListener;
import com.google.gson.Gson;

public class ModifyPasswordTaskPresenter implements ModifyPasswordTaskContract.PresenterInterface {
    private ModifyPasswordTaskContract.ViewInterface  viewInterface;

    public ModifyPasswordTaskPresenter(ModifyPasswordTaskContract.ViewInterface viewInterface) {
        this.viewInterface = viewInterface;
        // Registering here means constructing the presenter is enough; the view holds the only
        // reference to it.
        this.viewInterface.setPresenter(this);
    }

    @Override
    public void modifyPassword(String oldPassword, String newPassword) {
        HttpUtils.getInstance().doPost(
                ServerInterface.getServerApi("users/update_password/"),
                getRequestJson(oldPassword, newPassword),
                new HttpResponseListener() {
                    @Override
                    public void onResponse(String body) {
                        // The body is parsed with Gson into the response entity, and the message
                        // is null, so the view reads the text from the entity's error_msg.
                        viewInterface.resultOfModifyPassword(new Gson().fromJson(body, ModifyPasswordResponseEntity.class), null, false);
                    }

                    @Override
                    public void onFailure(String message) {
                        // Failure and no-network both pass a null entity. Only the last flag tells
                        // the view which case it is.
                        viewInterface.resultOfModifyPassword(null, message, false);
                    }

                    @Override
                    public void noNetwork(String message) {
                        viewInterface.resultOfModifyPassword(null, message, true);
                    }
                }
        );
    }

    private String getRequestJson(String oldPassword, String newPassword){
        ModifyPasswordRequestEntity requestEntity = new ModifyPasswordRequestEntity();
        // The old hash goes into old_pw and the new hash into user_pw.
        requestEntity.setOld_pw(oldPassword);
        requestEntity.setUser_pw(newPassword);
        return new Gson().toJson(requestEntity);
    }
}
