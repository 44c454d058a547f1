/*
 * Pairs the settings view with its presenter: the view asks destroyFCMToken to drop the device's
 * push token and receives the outcome through resultOfDestroyFCMToken.
 */
package com.beltebex.two.view.setting;

import com.beltebex.two.base.BasePresenterInterface;
import com.beltebex.two.base.BaseViewInterface;
import com.beltebex.two.entity.base.BaseHttpResponseEntity;

public class SettingTaskContract {
    interface ViewInterface extends BaseViewInterface<PresenterInterface> {
        void resultOfDestroyFCMToken(BaseHttpResponseEntity responseEntity, String message, boolean noNetwork);
    }

    interface PresenterInterface extends BasePresenterInterface {
        void destroyFCMToken(String fcm_token);
    }
}
