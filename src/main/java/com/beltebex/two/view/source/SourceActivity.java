/*
 * Lets the user pick a content source grouped by language, then continues into the app with that
 * choice. init turns the language and site lists stored in preferences into a flat list of title
 * rows and site rows for the adapter. It marks as selected the site that matches the saved source
 * and language. A selection, from an EventBus click event or the auto button, writes
 * "key_of_source" and "language" to preferences. It then starts a thread that posts a delayed
 * message to handler, which relaunches LauncherActivity on a fresh task, or on first use opens
 * MainActivity. Events are received only between onResume and onPause.
 */
package com.beltebex.two.view.source;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beltebex.two.R;
import com.beltebex.two.base.BaseActivity;
import com.beltebex.two.constants.Constants;
import com.beltebex.two.entity.launcher.SupportLanguageEntity;
import com.beltebex.two.entity.launcher.SupportSiteEntity;
import com.beltebex.two.entity.source.EventBusSourceClickEntity;
import com.beltebex.two.entity.source.SourceContentEntity;
import com.beltebex.two.entity.source.SourceTitleEntity;
import com.beltebex.two.utils.CustomSharedPreferences;
import com.beltebex.two.utils.SystemInfoUtils;
import com.beltebex.two.view.launcher.LauncherActivity;
import com.beltebex.two.view.main.MainActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SourceActivity extends BaseActivity {
    @BindView(R.id.source_list)
    RecyclerView sourceList;
    @BindView(R.id.auto)
    Button auto;
    @BindView(R.id.back)
    ImageView back;

    /**
     * Both lists are filled from preferences in init; supportSiteList also drives the auto choice.
     */
    private ArrayList<SupportSiteEntity> supportSiteList = new ArrayList<>();
    private ArrayList<SupportLanguageEntity> supportLanguageList = new ArrayList<>();

    /**
     * Holds, for each site group, one SourceTitleEntity followed by one SourceContentEntity per
     * site. Indexes match adapter positions, which onMessageEvent relies on.
     */
    private ArrayList<Object> supportSiteEntityArrayList = new ArrayList<>();

    private SourceAdapter sourceAdapter;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_source);
        ButterKnife.bind(this);

        // showMenu controls whether the back arrow is visible and whether the back key can leave
        // the screen.
        showMenu = getIntent().getBooleanExtra("showMenu", false);

        init();
    }

    private boolean showMenu;

    @Override
    protected void onResume() {
        super.onResume();
        // Registering only while resumed means source clicks are handled only while this screen is
        // in the foreground.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    private void init() {
        if (showMenu) {
            back.setVisibility(View.VISIBLE);
        } else {
            back.setVisibility(View.GONE);
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getString(R.string.progress_dialog_message_waiting));

        // Both preferences are expected to hold JSON arrays of objects, since jsonToArrayList
        // iterates the parsed array directly.
        supportLanguageList.addAll(jsonToArrayList(CustomSharedPreferences.getInstance().getStringValue(Constants.KEY_OF_LANG_ARR),
                SupportLanguageEntity.class));

        supportSiteList.addAll(jsonToArrayList(CustomSharedPreferences.getInstance().getStringValue(Constants.KEY_OF_MANGA_FROM_LIST),
                SupportSiteEntity.class));

        for (SupportSiteEntity supportSiteEntity : supportSiteList) {
            // If no language code matches the site's lang, the title row is added with its title
            // unset.
            SourceTitleEntity sourceTitleEntity = new SourceTitleEntity();
            for (SupportLanguageEntity supportLanguageEntity : supportLanguageList) {
                if (supportSiteEntity.getLang().equals(supportLanguageEntity.getCode())) {
                    sourceTitleEntity.setTitle(supportLanguageEntity.getLanguage());
                    break;
                }
            }

            supportSiteEntityArrayList.add(sourceTitleEntity);

            for (String str : supportSiteEntity.getSite()) {
                SourceContentEntity sourceContentEntity = new SourceContentEntity();

                sourceContentEntity.setLanguage(supportSiteEntity.getLang());
                // Spaces are stripped, so "Some Site" becomes "SomeSite". This stripped form is
                // what gets saved as key_of_source and compared below.
                sourceContentEntity.setContent(str.replace(" ", ""));

                // the stored language "pt" corresponds to the site language "br"
                if (supportSiteEntity.getLang().equals(
                        "pt".equals(CustomSharedPreferences.getInstance().getStringValue("language")) ?
                                "br" :
                                CustomSharedPreferences.getInstance().getStringValue("language"))) {
                    // A row is selected only if its group's lang matches the saved language, with
                    // "pt" read as "br", and its stripped name equals the saved source.
                    if (sourceContentEntity.getContent().equals(CustomSharedPreferences.getInstance().getStringValue("key_of_source"))) {
                        sourceContentEntity.setSelected(true);
                    } else {
                        sourceContentEntity.setSelected(false);
                    }
                } else {
                    sourceContentEntity.setSelected(false);
                }
                supportSiteEntityArrayList.add(sourceContentEntity);
            }
        }

        sourceList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        sourceAdapter = new SourceAdapter(this, supportSiteEntityArrayList);
        sourceList.setAdapter(sourceAdapter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusSourceClickEntity event) {
        progressDialog.show();

        for (int i = 0; i < supportSiteEntityArrayList.size(); i++) {
            if (supportSiteEntityArrayList.get(i) instanceof SourceContentEntity) {
                // The event position indexes supportSiteEntityArrayList directly. Title rows are
                // skipped, so only site rows have their selection changed.
                if (i == event.getPosition()) {
                    ((SourceContentEntity) supportSiteEntityArrayList.get(i)).setSelected(true);
                } else {
                    ((SourceContentEntity) supportSiteEntityArrayList.get(i)).setSelected(false);
                }
            }
        }

        sourceAdapter.notifyDataSetChanged();

        CustomSharedPreferences.getInstance().putStringValue("key_of_source", event.getSource());
        // This reverses the mapping in init: the site language "br" is stored as the app language
        // "pt".
        CustomSharedPreferences.getInstance().putStringValue("language",
                "br".equals(event.getLanguage()) ? "pt" : event.getLanguage());
        // The thread only schedules a message 2000 ms ahead. handler was created on the main
        // thread during construction, so its callback runs there.
        new Thread(new Wait()).start();
    }

    @OnClick({R.id.auto, R.id.back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.auto:
                progressDialog.show();
                // The first group whose lang equals the system language wins. A "pt" system
                // language also matches a "br" group.
                String systemLanguage = SystemInfoUtils.getSystemLanguage();
                for (SupportSiteEntity entity : supportSiteList) {
                    if (systemLanguage.equals(entity.getLang()) ||
                            ("pt".equals(systemLanguage) && "br".equals(entity.getLang()))) {
                        // If the matched group has no sites, the previous key_of_source stays and
                        // only the language changes.
                        if (entity.getSite() != null && entity.getSite().size() > 0) {
                            CustomSharedPreferences.getInstance().putStringValue("key_of_source", entity.getSite().get(0).replace(" ", ""));
                        }

                        CustomSharedPreferences.getInstance()
                                .putStringValue("language",
                                        "br".equals(entity.getLang()) ? "pt" : entity.getLang());
                        break;
                    }
                }
                // If no group matches, nothing is written, but the delayed navigation still runs.
                new Thread(new Wait()).start();
                break;
            default:
                break;
        }
    }

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // On first use (key_of_set_site false) the flag is set and MainActivity opens. Later,
            // the saved language is applied and the app restarts from LauncherActivity.
            if (CustomSharedPreferences.getInstance().getBooleanValue("key_of_set_site")) {
                SystemInfoUtils.changeAppLanguage(getResources(), CustomSharedPreferences.getInstance().getStringValue("language"));
                clearStack();
                Intent intent = new Intent(SourceActivity.this, LauncherActivity.class);
                // NEW_TASK together with CLEAR_TASK discards every existing activity in the task,
                // so screens are rebuilt with the new language.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            } else {
                CustomSharedPreferences.getInstance().setBooleanValue("key_of_set_site", true);
                Intent intent = new Intent(SourceActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
            return false;
        }
    });

    @Override
    public void onBackPressed() {
        // When showMenu is false, the back key is ignored, so the user must pick a source or use
        // auto.
        if (showMenu) {
            finish();
        }
    }

    /**
     * Parses the string into a list of JsonObject, then converts each one to clazz. For example, a
     * two-element array yields a two-element ArrayList of clazz.
     */
    public static <T> ArrayList<T> jsonToArrayList(String json, Class<T> clazz) {
        Type type = new TypeToken<ArrayList<JsonObject>>() {
        }.getType();
        ArrayList<JsonObject> jsonObjects = new Gson().fromJson(json, type);

        ArrayList<T> arrayList = new ArrayList<>();
        for (JsonObject jsonObject : jsonObjects) {
            arrayList.add(new Gson().fromJson(jsonObject, clazz));
        }
        return arrayList;
    }

    private class Wait implements Runnable {

        @Override
        public void run() {
            // The 2000 ms delay keeps the progress dialog visible before the handler dismisses it
            // and navigates.
            handler.sendEmptyMessageDelayed(0, 2000);
        }
    }
}
