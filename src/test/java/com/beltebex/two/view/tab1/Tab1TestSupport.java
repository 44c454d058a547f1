package com.beltebex.two.view.tab1;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltebex.two.constants.Constants;

import com.beltebex.two.utils.CustomSharedPreferences;
import com.galtalin.base.ads.internal.utils.DeviceIdProvider;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import stubserver.StubServer;

/** Tab 1 tests: the seed reader signed in, a fragment in a plain activity, rows of a list. */
public final class Tab1TestSupport {

    private Tab1TestSupport() {
    }

    /** A POST straight to the replacement server, as the app's requests carry user_id and token. */
    public static JsonObject post(StubServer server, String path, String json) {
        Request request = new Request.Builder().url(server.baseUrl() + path)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Signs the seed reader (user 1) in as the login screen stores it, and returns "user_id, token" JSON fields. */
    public static String login(StubServer server) {
        JsonObject info = post(server, "oauth/login/",
                "{\"email\":\"reader@example.com\",\"password\":\"755fbe7e0e0f7d762259253b06c238ea\"}").getAsJsonObject("info");
        CustomSharedPreferences prefs = CustomSharedPreferences.getInstance();
        prefs.putStringValue("key_user_id", info.get("user_id").getAsString());
        prefs.putStringValue("key_token", info.get("token").getAsString());
        return "\"user_id\":\"" + info.get("user_id").getAsString() + "\",\"token\":\"" + info.get("token").getAsString() + "\"";
    }

    /** Starts a plain activity showing fragment and lets it lay out. */
    public static ActivityController<AppCompatActivity> host(Fragment fragment) {
        CustomSharedPreferences.getInstance().putStringValue("language", "en");
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Turns ads on (show_ads 5) with the bundled SDK started, as the app's start does. */
    public static void adsOn() {
        CustomSharedPreferences.getInstance().putIntValue(Constants.KEY_OF_SHOW_ADS, 5);
        DeviceIdProvider.prefs(RuntimeEnvironment.getApplication()).edit().putString(DeviceIdProvider.KEY_APP_ID, "app1")
                .putString(DeviceIdProvider.KEY_PUB_ID, "pub1").commit();
    }

    /** The stand-in networks' ad ("Ad") inside view, or null. */
    public static TextView findAd(View view) {
        if (view instanceof TextView && "Ad".contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = findAd(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The laid-out row at position of list. */
    public static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
