/*
 * Pairs the notify screen's view and presenter: the presenter fetches or saves settings, and the
 * view receives each result.
 */
package com.beltebex.two.view.setting.notify;

import com.beltebex.two.base.BasePresenterInterface;
import com.beltebex.two.base.BaseViewInterface;
import com.beltebex.two.entity.setting.ModifyNotifyResponseEntity;
import com.beltebex.two.entity.setting.NotifyResponseEntity;

/**
 * @Description : 消息推送 - 契约
 */

public class NotifyTaskContract {

    interface ViewInterface extends BaseViewInterface<PresenterInterface>{

        /**
         * The presenter passes either an entity or an error message; noNetwork is true only when
         * no connection was found.
         */
        void resultOfGetSettings(NotifyResponseEntity notifyResponseEntity, String message, boolean noNetwork);

        void resultOfSave(ModifyNotifyResponseEntity entity, String message, boolean noNetwork);
    }

    interface PresenterInterface extends BasePresenterInterface {

        void getSettings();

        void save(String key, String value);
    }
}
