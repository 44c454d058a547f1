package com.beltebex.two.view.user.name;

import com.beltebex.two.base.BasePresenterInterface;
import com.beltebex.two.base.BaseViewInterface;
import com.beltebex.two.entity.base.BaseHttpResponseEntity;

public class ModifyUserNameTaskContract {
    interface ViewInterface extends BaseViewInterface<PresenterInterface> {
        void resultOfModifyUserName(BaseHttpResponseEntity responseEntity, String message, boolean noNetwork);
    }

    interface PresenterInterface extends BasePresenterInterface {
        void modifyUserName(String user_name);
    }
}
