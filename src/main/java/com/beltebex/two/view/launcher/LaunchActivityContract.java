/*
 * Pairs the launch screen's view and presenter contracts. The presenter starts a config request
 * and two push-token requests. The view gets each outcome as a response entity, an error message
 * and a flag that tells a missing network apart from other failures.
 */
package com.beltebex.two.view.launcher;

import com.beltebex.two.base.BasePresenterInterface;
import com.beltebex.two.base.BaseViewInterface;
import com.beltebex.two.entity.base.BaseHttpResponseEntity;
import com.beltebex.two.entity.launcher.PublicConfigResponseEntity;

public class LaunchActivityContract {

  interface ViewInterface extends BaseViewInterface<PresenterInterface> {
    void resultOfGetPublicConfig(PublicConfigResponseEntity resultStatus, String message, boolean noNetwork);

    void resultOfFCMCreateToken(BaseHttpResponseEntity resultStatus, String message, boolean noNetwork);

    void resultOfFCMRefreshToken(BaseHttpResponseEntity resultStatus, String message, boolean noNetwork);
  }

  interface PresenterInterface extends BasePresenterInterface {
    void getPublicConfig();

    void FCMCreateToken(String FCMToken);

    void FCMRefreshToken(String oldFCMToken, String newFCMToken);
  }

}
