/*
 * Fetches one page of popular books by POSTing a JSON body with page and page_size to the
 * elite/hot/ endpoint, and passes the parsed reply to the view. The constructor registers itself
 * with the view, so creating it is all the wiring needed.
 */
package com.beltebex.two.view.tab2.popular;

import com.beltebex.two.entity.common.BookListEntity;
import com.beltebex.two.entity.popular.EliteHotRequestEntity;
import com.beltebex.two.http.HttpUtils;
import com.beltebex.two.http.ServerInterface;
import com.beltebex.two.listeners.HttpResponseListener;
import com.google.gson.Gson;

public class PopularTaskPresenter implements PopularTaskContract.PresenterInterface {
	private PopularTaskContract.ViewInterface viewInterface;

	public PopularTaskPresenter(PopularTaskContract.ViewInterface viewInterface) {
		this.viewInterface = viewInterface;
		// Gives the view its presenter straight away, so the view can call getEliteHot as soon as
		// this constructor returns.
		this.viewInterface.setPresenter(this);
	}
	@Override
	public void getEliteHot(int page, int page_size) {
		HttpUtils.getInstance().doPost(ServerInterface.getServerApi("elite/hot/"), getEliteHotJson(page,page_size), new HttpResponseListener() {
			@Override
			public void onResponse(String responseString) {
				// A successful reply is parsed into BookListEntity with Gson; the view still
				// checks its error code.
				viewInterface.resultOfGetEliteHot(new Gson().fromJson(responseString, BookListEntity.class), null, false);
			}
			@Override
			public void onFailure(String errorString) {
				// Failure and no network both report noNetwork true, so the view handles them in
				// the same way.
				viewInterface.resultOfGetEliteHot(null, errorString, true);
			}
			@Override
			public void noNetwork(String errorString) {
				viewInterface.resultOfGetEliteHot(null, errorString, true);
			}
		});
	}
	private String getEliteHotJson(int page, int page_size) {
		EliteHotRequestEntity eliteHotRequestEntity = new EliteHotRequestEntity();
		eliteHotRequestEntity.setPage(page);
		eliteHotRequestEntity.setPage_size(page_size);
		return new Gson().toJson(eliteHotRequestEntity);
	}
}
