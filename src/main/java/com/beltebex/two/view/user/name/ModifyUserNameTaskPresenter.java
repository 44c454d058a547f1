package com.beltebex.two.view.user.name;

import com.beltebex.two.entity.base.BaseHttpResponseEntity;
import com.beltebex.two.entity.register.RegisterCheckUsernameRequestEntity;
import com.beltebex.two.http.HttpUtils;
import com.beltebex.two.http.ServerInterface;
import com.beltebex.two.listeners.HttpResponseListener;
import com.google.gson.Gson;

/**
 * Saves a new user name (users/update_name/).
 */
public class ModifyUserNameTaskPresenter implements ModifyUserNameTaskContract.PresenterInterface {
    private ModifyUserNameTaskContract.ViewInterface viewInterface;

    public ModifyUserNameTaskPresenter(ModifyUserNameTaskContract.ViewInterface viewInterface) {
        this.viewInterface = viewInterface;
        this.viewInterface.setPresenter(this);
    }

    @Override
    public void modifyUserName(String user_name) {
        RegisterCheckUsernameRequestEntity requestEntity = new RegisterCheckUsernameRequestEntity();
        requestEntity.setUser_name(user_name);
        HttpUtils.getInstance().doPost(ServerInterface.getServerApi("users/update_name/"), new Gson().toJson(requestEntity),
                new HttpResponseListener() {
                    @Override
                    public void onResponse(String body) {
                        viewInterface.resultOfModifyUserName(new Gson().fromJson(body, BaseHttpResponseEntity.class), null, false);
                    }

                    @Override
                    public void onFailure(String message) {
                        viewInterface.resultOfModifyUserName(null, message, false);
                    }

                    @Override
                    public void noNetwork(String message) {
                        viewInterface.resultOfModifyUserName(null, message, true);
                    }
                });
    }
}
