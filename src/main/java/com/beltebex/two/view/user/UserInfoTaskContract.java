package com.beltebex.two.view.user;

import com.beltebex.two.base.BasePresenterInterface;
import com.beltebex.two.base.BaseViewInterface;
import com.beltebex.two.entity.common.LoginResponseEntity;

import java.io.File;

public class UserInfoTaskContract {
    interface ViewInterface extends BaseViewInterface<PresenterInterface> {
        void resultOfUploadHead(LoginResponseEntity responseEntity, String message, boolean noNetwork);
    }

    interface PresenterInterface extends BasePresenterInterface {
        void uploadHead(File picture);
    }
}
