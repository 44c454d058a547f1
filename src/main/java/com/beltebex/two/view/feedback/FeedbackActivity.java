/*
 * Collects a feedback message and up to three pictures, then submits them through the presenter.
 * Pictures are chosen in an external image selector, scaled on a background task into picList, and
 * shown by FeedbackPicAdapter, whose add and delete tiles reach this activity only through
 * EventBus events handled here. On save, pictures are uploaded first, and the tag ids in that
 * reply are joined and sent with the message in a second request while one progress dialog stays
 * up across both calls. originImagePaths and picList are kept index-aligned so that a deletion can
 * remove the same entry from both.
 */
package com.beltebex.two.view.feedback;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beltebex.two.R;
import com.beltebex.two.base.BaseActivity;
import com.beltebex.two.entity.base.BaseHttpResponseEntity;
import com.beltebex.two.entity.feedback.EventBusAddPic;
import com.beltebex.two.entity.feedback.EventBusDeletePic;
import com.beltebex.two.entity.feedback.FeedbackSavePicResponseEntity;
import com.beltebex.two.utils.CustomImageUtils;
import com.beltebex.two.utils.ToastUtils;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FeedbackActivity extends BaseActivity implements FeedbackTaskContract.ViewInterface {

    @BindView(R.id.custom_toolbar)
    Toolbar customToolbar;
    @BindView(R.id.feedback_message)
    EditText feedbackMessage;
    @BindView(R.id.feed_pic_list)
    RecyclerView feed_pic_list;

    /**
     * One non-cancelable dialog, reused for image scaling and for the upload and send requests;
     * each outcome that ends a flow dismisses it.
     */
    private ProgressDialog progressDialog;
    /**
     * Raw paths returned by the selector, handed back to it as its initial selection and kept
     * parallel to picList by index.
     */
    private ArrayList<String> originImagePaths = new ArrayList<>();
    /**
     * Taken from the launching intent; each is null when its extra is absent, and all three are
     * forwarded unchanged to the send request.
     */
    private String book_id, chapter_id, cmt_id;
    /**
     * Set through setPresenter by the FeedbackTaskPresenter constructor during init, so it is null
     * until init has run.
     */
    private FeedbackTaskContract.PresenterInterface presenterInterface;
    /**
     * Scaled files for upload; the adapter holds this same list instance, so it is only cleared
     * and refilled, never replaced.
     */
    private ArrayList<File> picList = new ArrayList<>();
    private FeedbackPicAdapter feedbackPicAdapter;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ButterKnife.bind(this);
        book_id = getIntent().getStringExtra("book_id");
        chapter_id = getIntent().getStringExtra("chapter_id");
        cmt_id = getIntent().getStringExtra("cmt_id");
        init();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so add and delete events from the adapter
        // reach this activity only while it is started.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    private void init() {
        // The constructor hands itself back through setPresenter; the new instance is held only by
        // presenterInterface.
        new FeedbackTaskPresenter(this);
        setSupportActionBar(customToolbar);
        getSupportActionBar().setTitle(R.string.feedback_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.progress_dialog_message_waiting));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        feedbackPicAdapter = new FeedbackPicAdapter(this, picList);
        feed_pic_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        feed_pic_list.setAdapter(feedbackPicAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_feedback, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                break;
            case R.id.menu_save:
                save();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void save() {
        hideKeyboard();
        // An empty message stops the save with a field error and sends no request; the message is
        // checked before the pictures.
        if (TextUtils.isEmpty(feedbackMessage.getText().toString())) {
            feedbackMessage.setError(getString(R.string.feedback_message_null));
        } else if (picList.size() > 0) {
            progressDialog.show();
            presenterInterface.saveFeedbackPic(picList);
        } else {
            progressDialog.show();
            presenterInterface.sendFeedback(book_id, chapter_id, cmt_id, null, feedbackMessage.getText().toString());
        }
    }

    @Override
    public void resultOfSaveFeedbackPic(final FeedbackSavePicResponseEntity feedbackSavePicResponseEntity, final String message, final boolean noNetwork) {
        if (this != null) {
            // Moves the result onto the UI thread before touching the dialog or showing toasts,
            // whatever thread the listener reports on.
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (noNetwork) {
                        progressDialog.dismiss();
                        ToastUtils.getInstance().showShortMessage(message);
                    } else if (feedbackSavePicResponseEntity != null) {
                        // On upload success the dialog is left showing because the send request
                        // below continues the same flow; only the failure branches dismiss it
                        // here.
                        if ("success".equals(feedbackSavePicResponseEntity.getError_code())) {
                            StringBuilder stringBuilder = new StringBuilder();
                            // Joins the returned tag ids with a "||" separator and no trailing
                            // one, so ids A, B, C become "A||B||C" and a single id is sent alone.
                            for (int i = 0; i < feedbackSavePicResponseEntity.getList().size(); i++) {
                                stringBuilder.append(feedbackSavePicResponseEntity.getList().get(i).getTag_id());
                                if (i != feedbackSavePicResponseEntity.getList().size() - 1) {
                                    stringBuilder.append("||");
                                }
                            }
                            presenterInterface.sendFeedback(book_id, chapter_id, cmt_id, stringBuilder.toString(), feedbackMessage.getText().toString());
                        } else {
                            progressDialog.dismiss();
                            ToastUtils.getInstance().showShortMessage(feedbackSavePicResponseEntity.getError_msg());
                        }
                    } else {
                        progressDialog.dismiss();
                        ToastUtils.getInstance().showShortMessage(message);
                    }
                }
            });
        }
    }

    @Override
    public void resultOfSendFeedback(final BaseHttpResponseEntity baseHttpResponseEntity, final String message, final boolean noNetwork) {
        if (this != null) {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Dismissed first because every outcome of the send ends the flow; only a
                    // success also closes the activity, after showing the server's message as a
                    // long toast.
                    progressDialog.dismiss();
                    if (noNetwork) {
                        ToastUtils.getInstance().showShortMessage(message);
                    } else if (baseHttpResponseEntity != null) {
                        if ("success".equals(baseHttpResponseEntity.getError_code())) {
                            ToastUtils.getInstance().showLongMessage(baseHttpResponseEntity.getError_msg());
                            FeedbackActivity.this.finish();
                        } else {
                            ToastUtils.getInstance().showShortMessage(baseHttpResponseEntity.getError_msg());
                        }
                    } else {
                        ToastUtils.getInstance().showShortMessage(message);
                    }
                }
            });
        }
    }

    @Override
    public void setPresenter(FeedbackTaskContract.PresenterInterface presenter) {
        this.presenterInterface = presenter;
    }

    private void selectPic() {
        Intent intent = new Intent(this, ImagesSelectorActivity.class);
        // Allows at most three images, the same limit at which the adapter drops its add tile;
        // request code 0 is the one onActivityResult checks.
        intent.putExtra("selector_max_image_number", 3);
        intent.putExtra("selector_min_image_size", 50 * 1024);
        intent.putExtra("selector_show_camera", true);
        intent.putStringArrayListExtra("selector_initial_selected_list", originImagePaths);
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed selection replaces the old one, and a cancelled selector leaves both
        // lists untouched; the whole new selection is rescaled, replacing all earlier files.
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == 0) {
                originImagePaths.clear();
                originImagePaths.addAll(data.getStringArrayListExtra("selector_results"));
                new ScaleImage().execute(originImagePaths);
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusAddPic eventBusAddPic) {
        selectPic();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusDeletePic eventBusDeletePic) {
        // Takes the index from picList before the file is removed from it, relying on both lists
        // sharing the order ScaleImage produced; reversing these two removals would lose the
        // index.
        originImagePaths.remove(picList.indexOf(eventBusDeletePic.getPic()));
        picList.remove(eventBusDeletePic.getPic());
        feedbackPicAdapter.notifyDataSetChanged();
    }

    /**
     * Scales each selected image to a file for upload while the blocking dialog is shown. Results
     * replace picList, which the adapter reads, on the UI thread.
     */
    class ScaleImage extends AsyncTask<ArrayList<String>, Void, ArrayList<File>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Blocks further input while scaling runs; onPostExecute dismisses the dialog.
            progressDialog.show();
        }

        @Override
        protected ArrayList<File> doInBackground(ArrayList<String>... imagePath) {
            ArrayList<File> files = new ArrayList<>();
            // Only the first varargs list is used, and output files keep input order, which keeps
            // picList aligned with originImagePaths.
            for (String s : imagePath[0]) {
                files.add(CustomImageUtils.getInstance().scale(s));
            }
            return files;
        }

        @Override
        protected void onPostExecute(ArrayList<File> list) {
            super.onPostExecute(list);
            progressDialog.dismiss();
            // Refills the shared list in place so the adapter's reference stays valid.
            picList.clear();
            picList.addAll(list);
            feedbackPicAdapter.notifyDataSetChanged();
        }
    }
}
