/*
 * Pairs the history screen's presenter, which makes three server requests, with the view's three
 * matching result callbacks. Each callback gets either a parsed response with a null message, or a
 * null response with a message and a noNetwork flag that tells a missing network apart from
 * another failure.
 */
package com.beltebex.two.view.tab1.history;

import com.beltebex.two.base.BasePresenterInterface;
import com.beltebex.two.base.BaseViewInterface;
import com.beltebex.two.entity.base.BaseHttpResponseEntity;
import com.beltebex.two.entity.history.HistoryResponseEntity;

public class HistoryTaskContract {
    interface PresenterInterface extends BasePresenterInterface {
        void getHistory(int page, int page_size);

        void clearAllHistory();

        void historyDestroy(String chapter_ids);
    }

    interface ViewInterface extends BaseViewInterface<PresenterInterface> {
        void resultOfGetHistory(HistoryResponseEntity historyResponseEntity, String message,
                                boolean noNetwork);

        void resultOfClearAllHistory(BaseHttpResponseEntity baseHttpResponseEntity, String message,
                                     boolean noNetwork);

        void resultOfHistoryDestroy(BaseHttpResponseEntity baseHttpResponseEntity,
                                    String message, boolean noNetwork);
    }
}
