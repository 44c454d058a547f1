/*
 * Helpers for book-screen tests that talk to a StubServer over HTTP and read RecyclerView rows.
 * post sends a JSON body and parses the JSON reply. login builds on post to sign a seed user in,
 * stores the user id and token in CustomSharedPreferences, and returns the same pair as a JSON
 * fragment that callers splice into later request bodies. count reads a list's adapter size, and
 * row forces a layout so that a bound row's view can be fetched.
 */
package com.beltebex.two.view.book;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.beltebex.two.utils.CustomSharedPreferences;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stubserver.StubServer;

/** Book screen tests: seed users signed in, rows of the screen's lists. */
public final class BookTestSupport {

    /**
     * Login request bodies for two seed accounts, passed as the credentials argument of login.
     */
    public static final String READER = "{\"email\":\"reader@example.com\",\"password\":\"75b311c454fe22a3bc8aa7a2f5d14c10\"}";
    public static final String ANA = "{\"email\":\"ana@example.com\",\"password\":\"e43b1b60e975f1ae3e0c761e6bde4cb0\"}";

    private BookTestSupport() {
    }

    /** A POST straight to the replacement server. */
    public static JsonObject post(StubServer server, String path, String json) {
        // baseUrl and path are joined directly, so callers pass paths such as "oauth/login/" with
        // no leading slash.
        Request request = new Request.Builder().url(server.baseUrl() + path)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        // Each call uses a new OkHttpClient, and try-with-resources closes the response. The reply
        // must be a JSON object, because getAsJsonObject throws on anything else.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject();
        } catch (IOException e) {
            // The IOException is wrapped in an unchecked exception so that test methods need not
            // declare it.
            throw new UncheckedIOException(e);
        }
    }

    /** Signs a seed user in as the login screen stores it; returns the "user_id, token" JSON fields. */
    public static String login(StubServer server, String credentials) {
        // The reply must carry an "info" object holding user_id and token, or the reads below
        // fail.
        JsonObject info = post(server, "oauth/login/", credentials).getAsJsonObject("info");
        // Stored under the keys the screens read, so any screen opened afterwards acts as this
        // user.
        CustomSharedPreferences.getInstance().putStringValue("key_user_id", info.get("user_id").getAsString());
        CustomSharedPreferences.getInstance().putStringValue("key_token", info.get("token").getAsString());
        // With user_id 7 and token abc this returns "user_id":"7","token":"abc" with no braces, so
        // callers wrap it as "{" + auth + ",\"book_id\":\"1\"}".
        return "\"user_id\":\"" + info.get("user_id").getAsString() + "\",\"token\":\"" + info.get("token").getAsString() + "\"";
    }

    public static int count(RecyclerView list) {
        // A list with no adapter yet counts as empty, so polling can start before the fragment
        // attaches one.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The laid-out row at position of list. */
    public static View row(RecyclerView list, int position) {
        // Measuring and laying out on a 480 by 4000 box makes the RecyclerView bind view holders.
        // A position that is not bound gives null, and reading itemView then throws.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
