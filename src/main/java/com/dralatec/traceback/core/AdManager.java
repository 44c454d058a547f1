package com.dralatec.traceback.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.HandlerThread;

import com.dralatec.traceback.LocalEventConsts;
import com.dralatec.traceback.LocalEventManager;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;
import com.dralatec.traceback.TracebackListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The library's hub: it starts the trackers and integrations, queues the events of the ads shown
 * and clicked, and sends them to the server.
 */
public final class AdManager {
    private static final String TAG = "AdManager";
    private static final int BATCH = 50;

    /** The integrations loaded at start, by the name their package and class are built from. */
    static String[] componentNames = {"Smaato", "FacebookAN"};

    private static AdManager instance;
    private static Holder holder;

    Context context;
    KeevaStorage keevaStorage;
    AdEventTracker eventTracker;
    EventQueue queue;
    Handler handler;
    /** The events being sent; empty when no upload is under way. */
    List<JsonRecord> pendingRecords = new ArrayList<>();
    private String userId;
    private boolean started;
    private boolean adActionsRequested;
    private Thread worker;

    /** Holds the handler of the library's background thread, made when first needed. */
    static final class Holder {
        final Handler handler;

        Holder() {
            HandlerThread thread = new HandlerThread("traceback");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
    }

    public static synchronized AdManager getInstance() {
        if (instance == null) instance = new AdManager();
        return instance;
    }

    static synchronized Holder holder() {
        if (holder == null) holder = new Holder();
        return holder;
    }

    /** Starts the library once; activity is null when it was started with the application. */
    public void start(Application application, Activity activity, String key, String userId) {
        synchronized (this) {
            if (started) return;
            context = application;
            // The server settings are hidden strings, empty in this build: this throws, and the
            // library stays idle.
            Config config = Config.getInstance();
            config.token = key;
            this.userId = userId;
            keevaStorage = new KeevaStorage(context);
            queue = new EventQueue(keevaStorage);
            eventTracker = new AdEventTracker();
            started = true;
        }
        LocalEventManager.register(LocalEventConsts.EVENT_AD_DISPLAYED, new AdShownHandler(eventTracker));
        LocalEventManager.register(LocalEventConsts.EVENT_AD_CLICKED, new RedirectHandler(eventTracker));
        LocalEventManager.register(LocalEventConsts.EVENT_AD_CLOSED, new CloseHandler(eventTracker));
        LocalEventManager.register(LocalEventConsts.EVENT_CLICK_EXTRA, new ClickHandler(eventTracker));
        LocalEventManager.register(LocalEventConsts.EVENT_IMP_EXTRA, new ImpressionHandler(eventTracker));

        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{LocalEventConsts.EVENT_ACTIVITY_CREATED, LocalEventConsts.EVENT_ACTIVITY_STARTED,
                LocalEventConsts.EVENT_ACTIVITY_RESUMED, LocalEventConsts.EVENT_ACTIVITY_PAUSED,
                LocalEventConsts.EVENT_ACTIVITY_STOPPED, LocalEventConsts.EVENT_ACTIVITY_SAVE_INSTANCE_STATE,
                LocalEventConsts.EVENT_ACTIVITY_DESTROYED, LocalEventConsts.EVENT_APP_TO_FOREGROUND,
                LocalEventConsts.EVENT_APP_TO_BACKGROUND, LocalEventConsts.EVENT_NETWORK_CONNECTED,
                LocalEventConsts.EVENT_NETWORK_DISCONNECTED}) {
            filter.addAction(action);
        }
        BroadcastHub.getInstance(context).registerReceiver(new NetworkReceiver(this), filter);
        context.registerReceiver(new ConnectivityReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        ActivityTracker.getInstance(application, activity);

        worker = new Thread(new WorkerLoop(this), "traceback-worker");
        worker.start();
        holder().handler.post(new PackageScanTask(this));
        new ReceiverRegistrar(this, activity).run();
        flush();
    }

    /** Queues an event for the server; with sendNow the worker is woken to send it. */
    void dispatch(String origin, JSONObject event, JSONObject keeva, boolean sendNow) throws JSONException {
        queue.add(new JSONObject().put("origin", origin).put("event", event).put("keeva", keeva).put("user", userId));
        if (sendNow) flush();
    }

    /** Wakes the worker, which sends the queued events. */
    synchronized void flush() {
        notifyAll();
    }

    synchronized boolean hasPending() {
        return !pendingRecords.isEmpty();
    }

    /** Sends the oldest queued events, unless an upload is under way; the caller holds the lock. */
    void flushPending() {
        if (!pendingRecords.isEmpty()) return;
        pendingRecords.addAll(queue.peek(BATCH));
        if (pendingRecords.isEmpty()) return;
        JSONArray events = new JSONArray();
        for (JsonRecord record : pendingRecords) {
            events.put(record.json);
        }
        Config config = Config.getInstance();
        try {
            send(config.buildUrl(config.path), new JSONObject().put("token", config.token).put("events", events), new AdListener() {
                @Override
                public void onSuccess(JSONObject json) {
                    new EventFlushTask(AdManager.this).run();
                }

                @Override
                public void onFailure(HttpResult result) {
                    synchronized (AdManager.this) {
                        pendingRecords.clear();
                    }
                }
            });
        } catch (JSONException e) {
            pendingRecords.clear();
        }
    }

    void onAppToBackground() {
        flush();
    }

    /** Whether the app with this package is installed. */
    boolean hasAd(String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    List<ApplicationInfo> listApplications() {
        return context.getPackageManager().getInstalledApplications(0);
    }

    /** When the app with this package was installed, or 0 when it is not. */
    long cacheTimeFor(String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return 0L;
        }
    }

    /** Sends an error report to the server; nothing while the library is not started. */
    void reportError(String className, String message, String name, String stack, JSONObject context) {
        if (!started) return;
        Config config = Config.getInstance();
        try {
            send(config.buildUrl(config.logEndpoint), new JSONObject().put("token", config.token).put("class", className)
                    .put("message", message).put("name", name).put("stack", stack).put("context", context), null);
        } catch (JSONException e) {
            LogUtils.LogError(TAG, "cannot report an error", e);
        }
    }

    /** POSTs body as JSON on a thread of its own and tells the listener, if any, the outcome. */
    private static void send(final String url, final JSONObject body, final AdListener listener) {
        new Thread(new SafeRunnable() {
            @Override
            public void safeRun() {
                int code = -1;
                JSONObject response = null;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    connection.setRequestProperty("Content-Type", "application/json");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.toString().getBytes("UTF-8"));
                    }
                    code = connection.getResponseCode();
                    if (code / 100 == 2) {
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        try (InputStream in = connection.getInputStream()) {
                            byte[] buffer = new byte[4096];
                            for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
                        }
                        String text = bytes.toString("UTF-8").trim();
                        response = text.isEmpty() ? new JSONObject() : new JSONObject(text);
                    }
                } catch (Exception e) {
                    LogUtils.LogError(TAG, "request to the server failed", e);
                } finally {
                    if (connection != null) connection.disconnect();
                }
                if (listener == null) return;
                if (response != null) listener.onSuccess(response);
                else listener.onFailure(code < 0 ? null : new HttpResult(code));
            }
        }, "traceback-http").start();
    }

    /** Parses the ad-actions response. */
    static ArrayList<AdAction> access$3100(JSONObject data) throws JSONException {
        JSONArray list = data.getJSONArray("actions");
        ArrayList<AdAction> actions = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            actions.add(new AdAction(list.getJSONObject(i)));
        }
        return actions;
    }

    /** The ad-actions request has its answer. */
    static void access$3300(AdManager manager) {
        manager.adActionsRequested = false;
    }

    /** Whether the worker should wait a little before sending: an upload is under way. */
    static boolean access$3800(AdManager manager) {
        return manager.hasPending();
    }

    /** The worker has stopped. */
    static void access$3900(AdManager manager) {
        manager.worker = null;
    }

    /** The upload is over. */
    static void access$4800(AdManager manager) {
        manager.pendingRecords.clear();
    }

    /** Loads and starts the integration of this class name; a missing one is skipped. */
    static void access$5000(AdManager manager, String className, Activity activity) {
        try {
            TracebackListener listener = (TracebackListener) Class.forName(className).newInstance();
            listener.initialize(activity != null ? activity : manager.context);
            LogUtils.LogDebug(TAG, "integration started: " + className);
        } catch (ClassNotFoundException | NoClassDefFoundError e) {
            LogUtils.LogDebug(TAG, "no integration " + className);
        } catch (Exception e) {
            LogUtils.LogError(TAG, "integration " + className + " failed", e);
        }
    }
}
