package com.beltebex.two.view.user;

import com.beltebex.two.entity.common.LoginResponseEntity;
import com.beltebex.two.http.HttpUtils;
import com.beltebex.two.http.ServerInterface;
import com.beltebex.two.listeners.HttpResponseListener;
import com.beltebex.two.utils.CustomSharedPreferences;
import com.google.gson.Gson;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Uploads a new head picture (users/upload_head/) as a multipart form, like the feedback pictures.
 * The answer carries the user's info with the new picture address and time.
 */
public class UserInfoTaskPresenter implements UserInfoTaskContract.PresenterInterface {
    private UserInfoTaskContract.ViewInterface viewInterface;

    public UserInfoTaskPresenter(UserInfoTaskContract.ViewInterface viewInterface) {
        this.viewInterface = viewInterface;
        this.viewInterface.setPresenter(this);
    }

    @Override
    public void uploadHead(File picture) {
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("secret", "YOUR_SECRET")
                .addFormDataPart("appId", "YOUR_APP_ID")
                .addFormDataPart("user_id", CustomSharedPreferences.getInstance().getStringValue("key_user_id"))
                .addFormDataPart("token", CustomSharedPreferences.getInstance().getStringValue("key_token"))
                .addFormDataPart("head_pic", "head.jpg", RequestBody.create(MediaType.parse("image/jpeg"), picture))
                .build();
        HttpUtils.getInstance().uploadFile(ServerInterface.getServerApi("users/upload_head/"), body, new HttpResponseListener() {
            @Override
            public void onResponse(String responseJson) {
                viewInterface.resultOfUploadHead(new Gson().fromJson(responseJson, LoginResponseEntity.class), null, false);
            }

            @Override
            public void onFailure(String message) {
                viewInterface.resultOfUploadHead(null, message, false);
            }

            @Override
            public void noNetwork(String message) {
                viewInterface.resultOfUploadHead(null, message, true);
            }
        });
    }
}
