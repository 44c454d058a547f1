package com.beltebex.two.view.comment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.beltebex.two.R;
import com.beltebex.two.base.BaseActivity;
import com.beltebex.two.entity.comment.CommentPublishRequestEntity;
import com.beltebex.two.entity.comment.CommentPublishResponseEntity;
import com.beltebex.two.http.APIConstants;
import com.beltebex.two.http.HttpUtils;
import com.beltebex.two.http.ServerInterface;
import com.beltebex.two.listeners.HttpResponseListener;
import com.beltebex.two.utils.ToastUtils;
import com.google.gson.Gson;

/**
 * Writes a comment on the book given as extra book_id. On success the new comment goes back as the
 * Serializable extra commentEntity with RESULT_OK.
 */
public class CommentActivity extends BaseActivity {

    private EditText commentEdit;
    private Button commentSend;
    private String book_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        book_id = getIntent().getStringExtra("book_id");
        setSupportActionBar((Toolbar) findViewById(R.id.custom_toolbar));
        getSupportActionBar().setTitle(R.string.comment_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        commentEdit = (EditText) findViewById(R.id.comment_edit);
        commentSend = (Button) findViewById(R.id.comment_send);
        commentSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    private void send() {
        String content = commentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            commentEdit.setError(getString(R.string.comment_null));
            return;
        }
        commentSend.setEnabled(false);
        HttpUtils.getInstance().doPost(ServerInterface.getServerApi(APIConstants.COMMENTS_CREATE),
                new Gson().toJson(new CommentPublishRequestEntity(book_id, content)), new HttpResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        result(new Gson().fromJson(response, CommentPublishResponseEntity.class), null);
                    }

                    @Override
                    public void onFailure(String msg) {
                        result(null, msg);
                    }

                    @Override
                    public void noNetwork(String msg) {
                        result(null, msg);
                    }
                });
    }

    private void result(final CommentPublishResponseEntity entity, final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                commentSend.setEnabled(true);
                if (entity == null) {
                    ToastUtils.getInstance().showShortMessage(message);
                } else if ("success".equals(entity.getError_code()) && entity.getCmt_info() != null) {
                    setResult(RESULT_OK, new Intent().putExtra("commentEntity", entity.getCmt_info()));
                    finish();
                } else {
                    ToastUtils.getInstance().showShortMessage(entity.getError_msg());
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
