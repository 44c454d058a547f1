/*
 * Defines the two sides of the password change. The view gets either a parsed response or a
 * message with a no-network flag, and the presenter takes the old and new password strings as the
 * activity passes them, already hashed.
 */
package com.beltebex.two.view.setting.password;

import com.beltebex.two.base.BasePresenterInterface;
import com.beltebex.two.base.BaseViewInterface;
import com.beltebex.two.entity.setting.ModifyPasswordResponseEntity;

public class ModifyPasswordTaskContract {
    interface ViewInterface extends BaseViewInterface<PresenterInterface> {
        void resultOfModifyPassword(ModifyPasswordResponseEntity responseEntity, String message, boolean noNetwork);
    }

    interface PresenterInterface extends BasePresenterInterface {
        void modifyPassword(String oldPassword, String newPassword);
    }
}
