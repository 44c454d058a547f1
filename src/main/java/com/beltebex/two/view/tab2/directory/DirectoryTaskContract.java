/*
 * Pairs the directory view with its presenter. getDirectory fetches the data and answers through
 * resultOfGetDirectory with either a parsed response, or an error message and a no-network flag.
 */
package com.beltebex.two.view.tab2.directory;

import com.beltebex.two.base.BasePresenterInterface;
import com.beltebex.two.base.BaseViewInterface;
import com.beltebex.two.view.tab2.directory.entity.EntityResponseGenre;

public class DirectoryTaskContract {

    interface ViewInterface extends BaseViewInterface<PresenterInterface> {

        void resultOfGetDirectory(EntityResponseGenre entityResponseGenre, String errorMsg, boolean isNoInternet);
    }

    interface PresenterInterface extends BasePresenterInterface {

        void getDirectory();
    }
}
