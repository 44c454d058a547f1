/*
 * Sends the bookshelf's five server requests and hands each outcome to the view the presenter was
 * built with. Each public method turns a request entity into JSON with Gson and posts it through
 * HttpUtils to a path resolved by ServerInterface. It then routes the three listener outcomes to
 * the view's matching result method. A success passes the parsed entity with a null error and a
 * false flag; a failure or missing network passes null with the message instead.
 */
package com.beltebex.two.view.tab1.bookshelf;

import com.beltebex.two.entity.base.BaseHttpRequestEntity;
import com.beltebex.two.entity.base.BaseHttpResponseEntity;
import com.beltebex.two.entity.bookshelf.BookshelfRequestEntity;
import com.beltebex.two.entity.bookshelf.BookshelfResponseEntity;
import com.beltebex.two.entity.bookshelf.BookshelfUnFollowRequestEntity;
import com.beltebex.two.entity.bookshelf.SurpriseEntity;
import com.beltebex.two.entity.bookshelf.TopRequestEntity;
import com.beltebex.two.http.HttpUtils;
import com.beltebex.two.http.ServerInterface;
import com.beltebex.two.listeners.HttpResponseListener;
import com.google.gson.Gson;

public class BookshelfTaskPresenter implements BookshelfTaskContract.PresenterInterface {
    /**
     * The presenter's only state; the callbacks of every request report to this view.
     */
    private BookshelfTaskContract.ViewInterface viewInterface;
    public BookshelfTaskPresenter(BookshelfTaskContract.ViewInterface viewInterface){
        this.viewInterface = viewInterface;
        // Registering here means a caller only has to construct the presenter; the view receives
        // it through setPresenter.
        this.viewInterface.setPresenter(this);
    }
    @Override
    public void getFollowList(String check_time) {
        // This is the only request that sends a value supplied by the caller in addition to the
        // base request fields.
        HttpUtils.getInstance().doPost(ServerInterface.getServerApi("follow/show/"), getFollowListJson(check_time),
                new HttpResponseListener() {
                    @Override
                    public void onResponse(String responseJson) {
                        // Only this request catches parse errors, reporting a null result, an
                        // empty error and needShowError true. In the other methods HttpUtils
                        // reports a Gson exception through onFailure.
                        try{
                            viewInterface.resultOfGetFollowList(new Gson().fromJson(responseJson, BookshelfResponseEntity.class),null,false);
                        }catch (Exception e){
                            viewInterface.resultOfGetFollowList(null,"",true);
                        }
                    }

                    @Override
                    public void onFailure(String failMsg) {
                        // For this request, both a failure and a missing network set needShowError
                        // to true.
                        viewInterface.resultOfGetFollowList(null,failMsg,true);
                    }

                    @Override
                    public void noNetwork(String noNetworkMsg) {
                        viewInterface.resultOfGetFollowList(null,noNetworkMsg,true);
                    }
                });
    }

    @Override
    public void unFollow(String book_ids) {
        HttpUtils.getInstance().doPost(ServerInterface.getServerApi("follow/destroy/"), getUnFollowJson(book_ids),
                new HttpResponseListener() {
                    @Override
                    public void onResponse(String responseJson) {
                        viewInterface.resultOfUnFollow(new Gson().fromJson(responseJson, BaseHttpResponseEntity.class),null,false);
                    }

                    @Override
                    public void onFailure(String failMsg) {
                        // A failure passes needShowError as false; only the noNetwork path sets it
                        // to true. setTop, cancelTop and getSurprise follow the same pattern.
                        viewInterface.resultOfUnFollow(null,failMsg,false);
                    }

                    @Override
                    public void noNetwork(String noNetworkMsg) {
                        viewInterface.resultOfUnFollow(null,noNetworkMsg,true);
                    }
                });
    }

    @Override
    public void setTop(String book_id, String set_top) {
        // setTop and cancelTop send the same body built by getTopJson; they differ only in the
        // path and in which result method is called.
        HttpUtils.getInstance().doPost(ServerInterface.getServerApi("follow/set_top/"), getTopJson(book_id,set_top),
                new HttpResponseListener() {
                    @Override
                    public void onResponse(String responseJson) {
                        viewInterface.resultOfSetTop(new Gson().fromJson(responseJson, BaseHttpResponseEntity.class),null,false);
                    }

                    @Override
                    public void onFailure(String failMsg) {
                        viewInterface.resultOfSetTop(null,failMsg,false);
                    }

                    @Override
                    public void noNetwork(String noNetworkMsg) {
                        viewInterface.resultOfSetTop(null,noNetworkMsg,true);
                    }
                });
    }

    @Override
    public void cancelTop(String book_id, String set_top) {
        HttpUtils.getInstance().doPost(ServerInterface.getServerApi("follow/cancel_top/"), getTopJson(book_id,set_top),
                new HttpResponseListener() {
                    @Override
                    public void onResponse(String responseJson) {
                        viewInterface.resultOfCancelTop(new Gson().fromJson(responseJson, BaseHttpResponseEntity.class),null,false);
                    }

                    @Override
                    public void onFailure(String failMsg) {
                        viewInterface.resultOfCancelTop(null,failMsg,false);
                    }

                    @Override
                    public void noNetwork(String noNetworkMsg) {
                        viewInterface.resultOfCancelTop(null,noNetworkMsg,true);
                    }
                });
    }

    @Override
    public void getSurprise() {
        // This request takes no parameters; the body holds only the base request fields.
        HttpUtils.getInstance().doPost(ServerInterface.getServerApi("elite/random/"), getSurpriseJson(),
                new HttpResponseListener() {
                    @Override
                    public void onResponse(String responseJson) {
                        viewInterface.resultOfSurprise(new Gson().fromJson(responseJson, SurpriseEntity.class),null,false);
                    }

                    @Override
                    public void onFailure(String failMsg) {
                        viewInterface.resultOfSurprise(null,failMsg,false);
                    }

                    @Override
                    public void noNetwork(String noNetworkMsg) {
                        viewInterface.resultOfSurprise(null,noNetworkMsg,true);
                    }
                });
    }

    /**
     * 获取 网络请求 json
     * @return
     */
    private String getFollowListJson(String check_time){
        // A new Gson is made for each call, so requests share no serializer. If check_time is
        // null, Gson's default settings leave the field out of the JSON.
        BookshelfRequestEntity bookshelfRequestEntity = new BookshelfRequestEntity();
        bookshelfRequestEntity.setCheck_time(check_time);
        return new Gson().toJson(bookshelfRequestEntity);
    }

    /**
     * 获取停止追更的网络请求 json
     * @param book_ids
     * @return
     */
    private String getUnFollowJson(String book_ids){
        BookshelfUnFollowRequestEntity bookshelfUnFollowRequestEntity = new BookshelfUnFollowRequestEntity();
        // All ids travel as one string; how several ids are joined is up to the caller.
        bookshelfUnFollowRequestEntity.setBook_ids(book_ids);
        return new Gson().toJson(bookshelfUnFollowRequestEntity);
    }

    /**
     * 获取置顶/取消置顶的 json
     * @param book_id
     * @param set_top
     * @return
     */
    private String getTopJson(String book_id, String set_top){
        TopRequestEntity topRequestEntity = new TopRequestEntity();
        topRequestEntity.setBook_id(book_id);
        // Both values are sent as strings, exactly as the caller passed them.
        topRequestEntity.setSet_top(set_top);
        return new Gson().toJson(topRequestEntity);
    }

    /**
     * 获取惊喜的 json 字串
     * @return
     */
    private String getSurpriseJson(){
        // The body is just a default BaseHttpRequestEntity with no extra fields set.
        return new Gson().toJson(new BaseHttpRequestEntity());
    }
}
