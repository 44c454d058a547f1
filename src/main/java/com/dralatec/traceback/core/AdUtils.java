package com.dralatec.traceback.core;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dralatec.traceback.IntegrationUtils;
import com.dralatec.traceback.LocalEventConsts;
import com.dralatec.traceback.LocalEventManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/** Helpers of the core: event data, ad URLs, and the objects that broadcasts refer to by id. */
final class AdUtils {
    private static final WeakHashMap<Object, String> uuids = new WeakHashMap<>();
    private static final Map<String, WeakReference<Object>> objects = new HashMap<>();

    private AdUtils() {
    }

    static long timestamp() {
        return System.currentTimeMillis();
    }

    /** The id under which a broadcast refers to obj; the same for all events of obj. */
    static synchronized String objectUuid(Object obj, String event) {
        String uuid = uuids.get(obj);
        if (uuid == null) {
            for (Iterator<WeakReference<Object>> it = objects.values().iterator(); it.hasNext(); ) {
                if (it.next().get() == null) it.remove();
            }
            uuid = UUID.randomUUID().toString();
            uuids.put(obj, uuid);
            objects.put(uuid, new WeakReference<>(obj));
        }
        return uuid;
    }

    private static synchronized Object objectFor(String uuid) {
        WeakReference<Object> ref = uuid != null ? objects.get(uuid) : null;
        return ref != null ? ref.get() : null;
    }

    /**
     * Turns a library broadcast into the local event of the same name: the data is its user info,
     * the arguments the objects it refers to.
     */
    static void handleIntent(Intent intent) {
        JSONObject data;
        try {
            String userInfo = intent.getStringExtra(LocalEventConsts.EVENT_KEY_USER_INFO);
            data = userInfo != null ? new JSONObject(userInfo) : new JSONObject();
        } catch (JSONException e) {
            data = new JSONObject();
        }
        List<Object> args = new ArrayList<>();
        for (String key : new String[]{LocalEventConsts.EVENT_KEY_OBJECT_UUID, LocalEventConsts.EVENT_KEY_OBJECT_UUID + 1}) {
            if (intent.hasExtra(key)) args.add(objectFor(intent.getStringExtra(key)));
        }
        LocalEventManager.post(intent.getAction(), data, args.toArray());
    }

    static JSONObject toRecord(JSONObject json) {
        try {
            return new JSONObject(json.toString());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    static void merge(JSONObject target, JSONObject append) {
        IntegrationUtils.copyJSONEntries(target, append);
    }

    /** The app package that an app-store URL points at, or null. */
    static String packageFromUrl(String url) {
        if (TextUtils.isEmpty(url)) return null;
        Uri uri = Uri.parse(url);
        boolean store = "market".equals(uri.getScheme())
                || ("play.google.com".equals(uri.getHost()) && String.valueOf(uri.getPath()).startsWith("/store/apps/details"));
        return store ? IntegrationUtils.getQueryParameter(url, "id") : null;
    }

    /** The Amazon app id (ASIN) that an Amazon app-store URL points at, or null. */
    static String amazonIdFromUrl(String url) {
        if (TextUtils.isEmpty(url)) return null;
        Uri uri = Uri.parse(url);
        boolean store = "amzn".equals(uri.getScheme()) || String.valueOf(uri.getHost()).matches("(.*\\.)?amazon\\.[a-z.]+");
        return store ? IntegrationUtils.getQueryParameter(url, "asin") : null;
    }

    /** The host of a web URL, or null. */
    static String domainFromUrl(String url) {
        if (TextUtils.isEmpty(url)) return null;
        Uri uri = Uri.parse(url);
        return "http".equals(uri.getScheme()) || "https".equals(uri.getScheme()) ? uri.getHost() : null;
    }
}
