/*
 * Turns the view's save requests into HTTP calls through HttpUtils and reports back through the
 * view interface. Each call maps the listener's three outcomes the same way: a response body is
 * parsed with Gson into the entity, a failure passes a null entity with its message, and no
 * network passes a null entity with noNetwork set. Picture uploads go as a multipart form, and
 * feedback text goes as JSON.
 */
package com.beltebex.two.view.feedback;

import com.beltebex.two.entity.base.BaseHttpResponseEntity;
import com.beltebex.two.entity.feedback.FeedbackRequestEntity;
import com.beltebex.two.entity.feedback.FeedbackSavePicResponseEntity;
import com.beltebex.two.http.HttpUtils;
import com.beltebex.two.http.ServerInterface;
import com.beltebex.two.listeners.HttpResponseListener;
import com.beltebex.two.utils.CustomSharedPreferences;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class FeedbackTaskPresenter implements FeedbackTaskContract.PresenterInterface {

    private FeedbackTaskContract.ViewInterface viewInterface;

    /**
     * Registers itself on the view at construction, so creating it is all the view needs to do to
     * get its presenter.
     */
    public FeedbackTaskPresenter(FeedbackTaskContract.ViewInterface viewInterface) {
        this.viewInterface = viewInterface;
        this.viewInterface.setPresenter(this);
    }

    @Override
    public void saveFeedbackPic(ArrayList<File> picList) {
        HttpUtils.getInstance().uploadFile(ServerInterface.getServerApi("user_report/upload_pic/"), getSaveFeedbackPicJson(picList), new HttpResponseListener() {
            @Override
            public void onResponse(String responseJson) {
                // The message is null for a parsed response; the view reads the entity's own error
                // code and message instead.
                viewInterface.resultOfSaveFeedbackPic(new Gson().fromJson(responseJson, FeedbackSavePicResponseEntity.class), null, false);
            }

            @Override
            public void onFailure(String message) {
                viewInterface.resultOfSaveFeedbackPic(null, message, false);
            }

            @Override
            public void noNetwork(String message) {
                viewInterface.resultOfSaveFeedbackPic(null, message, true);
            }
        });
    }

    @Override
    public void sendFeedback(String book_id, String chapter_id, String cmt_id, String file_list, String content) {
        HttpUtils.getInstance().doPost(ServerInterface.getServerApi("user_report/create/"), getFeedbackJson(book_id, chapter_id, cmt_id, file_list, content), new HttpResponseListener() {
            @Override
            public void onResponse(String responseJson) {
                viewInterface.resultOfSendFeedback(new Gson().fromJson(responseJson, BaseHttpResponseEntity.class), null, false);
            }

            @Override
            public void onFailure(String message) {
                viewInterface.resultOfSendFeedback(null, message, false);
            }

            @Override
            public void noNetwork(String message) {
                viewInterface.resultOfSendFeedback(null, message, true);
            }
        });
    }

    private String getFeedbackJson(String book_id, String chapter_id, String cmt_id, String file_list, String content) {
        FeedbackRequestEntity feedbackRequestEntity = new FeedbackRequestEntity();
        feedbackRequestEntity.setBook_id(book_id);
        feedbackRequestEntity.setChapter_id(chapter_id);
        feedbackRequestEntity.setCmt_id(cmt_id);
        // file_list is the "||"-joined tag id string from an upload, or null when no pictures were
        // sent; with Gson's default settings a null field is left out of the JSON.
        feedbackRequestEntity.setFile_list(file_list);
        feedbackRequestEntity.setContent(content);
        return new Gson().toJson(feedbackRequestEntity);
    }

    private MultipartBody getSaveFeedbackPicJson(ArrayList<File> pic_list) {
        MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder();
        // Besides the files, the form carries the app credentials plus the stored user id and
        // token read from shared preferences.
        multipartBodyBuilder.setType(MultipartBody.FORM);
        multipartBodyBuilder.addFormDataPart("secret", "YOUR_SECRET");
        multipartBodyBuilder.addFormDataPart("appId", "YOUR_APP_ID");
        multipartBodyBuilder.addFormDataPart("user_id", CustomSharedPreferences.getInstance().getStringValue("key_user_id"));
        multipartBodyBuilder.addFormDataPart("token", CustomSharedPreferences.getInstance().getStringValue("key_token"));
        // Each file becomes a part named by its index, so the second file goes as report_pic[1]
        // with file name 1.jpg, and every part is typed image/jpeg.
        for (int i = 0; i < pic_list.size(); i++) {
            RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpeg"), pic_list.get(i));
            multipartBodyBuilder.addFormDataPart("report_pic[" + String.valueOf(i) + "]", String.valueOf(i) + ".jpg", requestBody);
        }
        return multipartBodyBuilder.build();
    }
}
