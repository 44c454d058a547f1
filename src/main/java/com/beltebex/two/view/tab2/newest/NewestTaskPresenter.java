/*
 * Fetches a page of newest books by posting a JSON body of page and page size to the elite/latest/
 * endpoint, then hands each outcome back to the view. A success is parsed with Gson into a
 * BookListEntity; failures and a missing network are both reported as a null entity with the
 * message and the flag set.
 */
package com.beltebex.two.view.tab2.newest;

import com.beltebex.two.entity.common.BookListEntity;
import com.beltebex.two.entity.newest.NewestRequestEntity;
import com.beltebex.two.http.HttpUtils;
import com.beltebex.two.http.ServerInterface;
import com.beltebex.two.listeners.HttpResponseListener;
import com.google.gson.Gson;

public class NewestTaskPresenter implements NewestTaskContract.PresenterInterface {

    private NewestTaskContract.ViewInterface viewInterface;

    public NewestTaskPresenter(NewestTaskContract.ViewInterface viewInterface) {
        this.viewInterface = viewInterface;
        // This must stay in the constructor: NewestFragment.init creates the presenter without
        // keeping the reference and relies on setPresenter having run before its first request.
        this.viewInterface.setPresenter(this);
    }

    @Override
    public void getNewest(int page, int page_size) {
        HttpUtils.getInstance().doPost(ServerInterface.getServerApi("elite/latest/"), getNewestJson(page, page_size), new HttpResponseListener() {
            @Override
            public void onResponse(String responseJson) {
                viewInterface.resultOfGetNewest(new Gson().fromJson(responseJson, BookListEntity.class), null, false);
            }

            @Override
            public void onFailure(String message) {
                // Failures reuse the no-network flag, so the view shows the no-network state for
                // these errors too.
                viewInterface.resultOfGetNewest(null, message, true);
            }

            @Override
            public void noNetwork(String message) {
                viewInterface.resultOfGetNewest(null, message, true);
            }
        });

    }

    private String getNewestJson(int page, int page_size) {
        NewestRequestEntity newestRequestEntity = new NewestRequestEntity();
        newestRequestEntity.setPage(page);
        newestRequestEntity.setPage_size(page_size);
        return new Gson().toJson(newestRequestEntity);
    }
}
