/*
 * Fetches directory data for one view. The constructor registers itself as that view's presenter.
 * getDirectory posts an empty base request to the book/category/ endpoint and passes the
 * Gson-parsed reply, or the failure, to resultOfGetDirectory.
 */
package com.beltebex.two.view.tab2.directory;

import com.beltebex.two.entity.base.BaseHttpRequestEntity;
import com.beltebex.two.http.HttpUtils;
import com.beltebex.two.http.ServerInterface;
import com.beltebex.two.listeners.HttpResponseListener;
import com.beltebex.two.view.tab2.directory.entity.EntityResponseGenre;
import com.google.gson.Gson;

public class DirectoryTaskPresenter implements DirectoryTaskContract.PresenterInterface {

    private DirectoryTaskContract.ViewInterface viewInterface;

    public DirectoryTaskPresenter(DirectoryTaskContract.ViewInterface viewInterface) {
        this.viewInterface = viewInterface;
        this.viewInterface.setPresenter(this);
    }



    @Override
    public void getDirectory() {
        HttpUtils.getInstance().doPost(ServerInterface.getServerApi("book/category/"), getNewestJson(), new HttpResponseListener() {
            @Override
            public void onResponse(String responseStr) {
                // The reply is passed on without checking its error code, which the view does
                // itself.
                viewInterface.resultOfGetDirectory(new Gson().fromJson(responseStr, EntityResponseGenre.class), null, false);
            }

            @Override
            public void onFailure(String errorMsg) {
                // Both failure paths send a null response with the flag set, so the view shows the
                // retry row in either case.
                viewInterface.resultOfGetDirectory(null, errorMsg, true);
            }

            @Override
            public void noNetwork(String errorMsg) {
                viewInterface.resultOfGetDirectory(null, errorMsg, true);
            }
        });
    }

    /**
     * The request body is the JSON of a default BaseHttpRequestEntity with no fields set here.
     */
    private String getNewestJson() {
        BaseHttpRequestEntity requestEntity = new BaseHttpRequestEntity();

        return new Gson().toJson(requestEntity);
    }
}
