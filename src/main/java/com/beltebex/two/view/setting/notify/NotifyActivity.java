/*
 * Shows and edits the user's push-notification settings: a do-not-disturb switch with start and
 * end times, plus sound and vibration switches. On create it first draws the switches from values
 * cached in CustomSharedPreferences, then asks the presenter to fetch the server's values, caches
 * them and redraws. Each switch change or picked time goes to the presenter's save at once, and a
 * successful reply writes the returned key and value into the cache. Presenter callbacks are
 * re-posted to the UI thread before they touch any view.
 */
package com.beltebex.two.view.setting.notify;

import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beltebex.two.R;
import com.beltebex.two.base.BaseActivity;
import com.beltebex.two.entity.setting.ModifyNotifyResponseEntity;
import com.beltebex.two.entity.setting.NotifyResponseEntity;
import com.beltebex.two.utils.CustomSharedPreferences;
import com.beltebex.two.utils.DateUtils;
import com.beltebex.two.utils.ToastUtils;

/**
 * @Description : 消息推送 - 页面
 */

public class NotifyActivity extends BaseActivity implements NotifyTaskContract.ViewInterface, CompoundButton.OnCheckedChangeListener,
        View.OnClickListener, TimePickerDialog.OnTimeSetListener {

    @BindView(R.id.custom_toolbar)
    Toolbar customToolbar;
    @BindView(R.id.toggle_time)
    CheckBox toggleTime;
    @BindView(R.id.time_layout)
    LinearLayout timeLayout;
    @BindView(R.id.from_time)
    TextView fromTime;
    @BindView(R.id.from_time_layout)
    RelativeLayout fromTimeLayout;
    @BindView(R.id.to_time)
    TextView toTime;
    @BindView(R.id.to_time_layout)
    RelativeLayout toTimeLayout;
    @BindView(R.id.toggle_voice)
    CheckBox toggleVoice;
    @BindView(R.id.toggle_shock)
    CheckBox toggleShock;

    /**
     * Set by setPresenter, which the NotifyTaskPresenter constructor calls from init; it is null
     * until then, so init must create the presenter before getSettings or save is called.
     */
    private NotifyTaskContract.PresenterInterface presenterInterface;
    /**
     * Shown only while the initial settings load; resultOfGetSettings dismisses it on every
     * outcome, and saves never show it.
     */
    private ProgressDialog progressDialog;

//免打扰时间段开关（1为开启，0为关闭）
    private String KEY_DND_OPEN = "dnd_open";
//开始
    private String KEY_DND_START_HOUR = "dnd_start_hour";
//结束
    private String KEY_DND_END_HOUR = "dnd_end_hour";
//是否开启声音（1为开启，0为关闭）
    private String KEY_NOTICE_VOICE = "notice_voice";
//是否开启震动（1为开启，0为关闭）
    private String KEY_NOTICE_SHOCK = "notice_shock";

/**
 * 是否选择的开始时间
 */
    private boolean isFromTime = true;
//开始时间文本内容
    private String from_time_text ;
//结束时间文本内容
    private String to_time_text ;
//时间文本分割符
    private String split = ":";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify);
        // Fills the @BindView fields from the layout just set; drawView and the listeners use
        // them, so this must follow setContentView and come before init.
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        // The instance is not kept here: its constructor hands itself back through setPresenter.
        new NotifyTaskPresenter(this);
        setSupportActionBar(customToolbar);
        getSupportActionBar().setTitle(R.string.notify_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        progressDialog = new ProgressDialog(NotifyActivity.this);
        progressDialog.setMessage(getString(R.string.progress_dialog_message_loading));
        // Draws the cached values first so the screen is filled while the request is pending; any
        // cached value other than "1", including null, shows a switch as off.
        drawView();
        progressDialog.show();
        presenterInterface.getSettings();
    }

    @Override
    public void resultOfGetSettings(final NotifyResponseEntity notifyResponseEntity, final String message, final boolean noNetwork) {
        if (this != null) {
            // The handling touches the dialog and views, so it is moved onto the UI thread.
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                    if (noNetwork) {//没有网络
                        ToastUtils.getInstance().showShortMessage(message);
                    }else if (notifyResponseEntity!=null) {//正常响应或错误响应

                        // All five values are cached before drawView, which reads them back from
                        // the preferences rather than from the entity.
                        if ("success".equals(notifyResponseEntity.getError_code())) {//正常响应
                            CustomSharedPreferences.getInstance().putStringValue(KEY_DND_OPEN, notifyResponseEntity.getInfo().getDnd_open());
                            CustomSharedPreferences.getInstance().putStringValue(KEY_NOTICE_VOICE, notifyResponseEntity.getInfo().getNotice_voice());
                            CustomSharedPreferences.getInstance().putStringValue(KEY_NOTICE_SHOCK, notifyResponseEntity.getInfo().getNotice_shock());
                            CustomSharedPreferences.getInstance().putStringValue(KEY_DND_START_HOUR, notifyResponseEntity.getInfo().getDnd_start_hour());
                            CustomSharedPreferences.getInstance().putStringValue(KEY_DND_END_HOUR, notifyResponseEntity.getInfo().getDnd_end_hour());
                            drawView();
                        } else {
                            ToastUtils.getInstance().showShortMessage(notifyResponseEntity.getError_msg());
                        }

                    } else {//其他错误
                        ToastUtils.getInstance().showShortMessage(message);
                    }
                }
            });



        }

    }

    private void drawView() {

        // Only the string "1" counts as on; "0", null or anything else unchecks the box. The
        // do-not-disturb switch also shows or hides the time rows.
        if ("1".equals(CustomSharedPreferences.getInstance().getStringValue(KEY_DND_OPEN))) {
            toggleTime.setChecked(true);
            timeLayout.setVisibility(View.VISIBLE);
        }else {
            toggleTime.setChecked(false);
            timeLayout.setVisibility(View.GONE);
        }
        if ("1".equals(CustomSharedPreferences.getInstance().getStringValue(KEY_NOTICE_VOICE))) {
            toggleVoice.setChecked(true);
        }else {
            toggleVoice.setChecked(false);
        }
        if ("1".equals(CustomSharedPreferences.getInstance().getStringValue(KEY_NOTICE_SHOCK))) {
            toggleShock.setChecked(true);
        }else {
            toggleShock.setChecked(false);
        }
        // Null becomes an empty string, which showTimePicker treats as "start from the current
        // time".
        from_time_text = CustomSharedPreferences.getInstance().getStringValue(KEY_DND_START_HOUR) == null ? "" : CustomSharedPreferences.getInstance().getStringValue(KEY_DND_START_HOUR);
        to_time_text = CustomSharedPreferences.getInstance().getStringValue(KEY_DND_END_HOUR) == null ? "" : CustomSharedPreferences.getInstance().getStringValue(KEY_DND_END_HOUR);
        fromTime.setText(from_time_text);
        toTime.setText(to_time_text);
        // Listeners are attached after the boxes are set, so the setChecked calls of the first
        // draw do not reach onCheckedChanged and send saves.
        toggleTime.setOnCheckedChangeListener(this);
        fromTimeLayout.setOnClickListener(this);
        toTimeLayout.setOnClickListener(this);
        toggleVoice.setOnCheckedChangeListener(this);
        toggleShock.setOnCheckedChangeListener(this);
    }

    @Override
    public void resultOfSave(final ModifyNotifyResponseEntity entity, final String message, final boolean noNetwork) {
        if (this != null) {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (noNetwork) {//没有网络
                        ToastUtils.getInstance().showShortMessage(message);
                    }else if (entity!=null) {//正常响应或错误响应
                        if ("success".equals(entity.getError_code())) {//正常响应
                            // The key carried in the reply picks which cached value to update; a
                            // key matching none of the five constants is ignored.
                            if (KEY_DND_OPEN.equals(entity.getKey())) {
                                CustomSharedPreferences.getInstance().putStringValue(KEY_DND_OPEN, entity.getValue());
                            }else if (KEY_NOTICE_VOICE.equals(entity.getKey())) {
                                CustomSharedPreferences.getInstance().putStringValue(KEY_NOTICE_VOICE, entity.getValue());
                            }else if (KEY_NOTICE_SHOCK.equals(entity.getKey())) {
                                CustomSharedPreferences.getInstance().putStringValue(KEY_NOTICE_SHOCK, entity.getValue());
                            }else if (KEY_DND_START_HOUR.equals(entity.getKey())) {
                                CustomSharedPreferences.getInstance().putStringValue(KEY_DND_START_HOUR, entity.getValue());
                            }else if (KEY_DND_END_HOUR.equals(entity.getKey())) {
                                CustomSharedPreferences.getInstance().putStringValue(KEY_DND_END_HOUR, entity.getValue());
                            }

                        } else {
                            ToastUtils.getInstance().showShortMessage(entity.getError_msg());
                        }

                    } else {//其他错误
                        ToastUtils.getInstance().showShortMessage(message);
                    }

                }
            });

        }

    }

    @Override
    public void setPresenter(NotifyTaskContract.PresenterInterface presenter) {
        this.presenterInterface = presenter;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in init closes the screen; the item is still passed on to the
        // superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Each switch sends "1" or "0" under its key right away; the time rows are shown or hidden
        // at once without waiting for the server's reply.
        switch (compoundButton.getId()) {
            case R.id.toggle_time:
                presenterInterface.save(KEY_DND_OPEN, isChecked ? "1":"0");
                if (isChecked) {
                    timeLayout.setVisibility(View.VISIBLE);
                }else {
                    timeLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.toggle_voice:
                presenterInterface.save(KEY_NOTICE_VOICE, isChecked ? "1":"0");
                break;
            case R.id.toggle_shock:
                presenterInterface.save(KEY_NOTICE_SHOCK, isChecked ? "1":"0");
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.from_time_layout:
                // Records which time is being edited, because both pickers report to the same
                // onTimeSet.
                isFromTime = true;
                showTimePicker();
                break;
            case R.id.to_time_layout:
                isFromTime = false;
                showTimePicker();
                break;
        }
    }

    /**
     * Seeds the picker from the stored text split on the ":" separator, e.g. "22:30" gives hour 22
     * and minute 30; an empty text falls back to the current hour and minute from DateUtils. The
     * dialog runs in 24-hour mode and reports to onTimeSet.
     */
    private void showTimePicker() {
        String[] time;
        if (isFromTime) {
            if (TextUtils.isEmpty(from_time_text)){
                time = new String[]{DateUtils.getInstance().getCurrentHour()+"", DateUtils.getInstance().getCurrentMinute()+""};
            }else {
                time = from_time_text.split(split);
            }
        }else {
            if (TextUtils.isEmpty(to_time_text)){
                time = new String[]{DateUtils.getInstance().getCurrentHour()+"", DateUtils.getInstance().getCurrentMinute()+""};
            }else {
                time = to_time_text.split(split);
            }
        }
        TimePickerDialog dialog = new TimePickerDialog(this, this, Integer.valueOf(time[0]), Integer.valueOf(time[1]), true);
        dialog.show();
    }

    @Override
    public void onTimeSet(TimePicker timePicker, int i, int i1) {
        if (isFromTime) {
            from_time_text = DateUtils.getInstance().formatHourAndMinute(i, i1);
            fromTime.setText(from_time_text);
            presenterInterface.save(KEY_DND_START_HOUR, from_time_text);
        }else {
            to_time_text = DateUtils.getInstance().formatHourAndMinute(i, i1);
            toTime.setText(to_time_text);
            presenterInterface.save(KEY_DND_END_HOUR, to_time_text);
        }
    }
}
