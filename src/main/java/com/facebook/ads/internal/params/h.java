/*
 * Collects device, app and session values into a string map of request parameters. A one-time
 * static setup is guarded by the state counter a: 0 means not started or failed, 1 means running,
 * and 2 means done. Setup loads a cached "AFP" value from shared preferences and recomputes it on
 * a background thread, writing the result back. a() retries setup whenever the state has fallen
 * back to 0, and adds "AFP" only once a value exists.
 */
package com.facebook.ads.internal.params;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.ads.AdSettings;
import com.facebook.ads.internal.e_2;
import com.facebook.ads.internal.util.p;
import com.facebook.ads.internal.util.u;
import com.facebook.ads.internal.util.y;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicInteger;

public class h {

    /**
     * Filled once in the static block; its d field supplies "ROOTED".
     */
    private static final p.a c;
    private final Context d;
    /**
     * 0 = not started or failed, 1 = setup running, 2 = value computed.
     */
    private static final AtomicInteger a = new AtomicInteger(0);
    /**
     * Volatile because the background task writes it while a() reads it on the caller's thread.
     */
    private static volatile String b = null;

    /**
     * With getAFP true, construction blocks until the background task finishes or fails.
     */
    public h(Context context, boolean getAFP) {
        this.d = context;
        a(context, getAFP);
    }
    
    private static void a(final Context context, boolean getAFP) {
        // Only the caller that moves the state from 0 to 1 runs setup; while the state is 1 or 2,
        // every other call returns at once.
        if (a.compareAndSet(0, 1)) {
            try {
                g.a();
                j.a(context);
                final SharedPreferences prefs = context.getSharedPreferences(
                        "FBAdPrefs", 0);
                // Serves the value cached by an earlier run until the task replaces it.
                b = prefs.getString("AFP", null);
                
                FutureTask<Boolean> initTask = new FutureTask<>(
                        new Callable<Boolean>() {
                            @Override
                            public Boolean call() {
                                try {
                                    b = u.a(
                                            context,
                                            context.getPackageName());
                                    prefs.edit().putString("AFP", b).apply();
                                    a.set(2);
                                    return true;
                                } catch (RuntimeException e) {
                                    // Resets the state so the next a() retries. The rethrow makes
                                    // the FutureTask fail, so initTask.get() throws, and the outer
                                    // catch resets the state again.
                                    a.set(0);
                                    throw e;
                                }
                            }
                        });
                // A new single-thread executor per setup; shutdown() still lets the submitted task
                // run, then lets the thread end.
                ExecutorService executor = Executors.newSingleThreadExecutor();
                executor.submit(initTask);
                executor.shutdown();
                // Without getAFP the method returns before the task ends, and a() uses whatever b
                // holds at that moment.
                if (getAFP) {    
                    initTask.get();
                }
            } catch (Exception e) {
                // Catches failures from g.a(), j.a() or initTask.get(), including interruption,
                // and re-arms setup.
                a.set(0);
            }
        }
    }

    public Map<String, String> a() {
        // Non-blocking retry of setup in case an earlier attempt failed.
        a(d, false);
        Map<String, String> params = new HashMap<String, String>();
        float density = d.getResources().getDisplayMetrics().density;
        int width = d.getResources().getDisplayMetrics().widthPixels;
        int height = d.getResources().getDisplayMetrics().heightPixels;
        params.put("SDK", "android");
        params.put("SDK_VERSION", "4.25.0");
        params.put("LOCALE", Locale.getDefault().toString());
        params.put("DENSITY", String.valueOf(density));
        // Pixels divided by density, truncated: 1080 px at density 2.625 gives 411.43, stored as
        // "411".
        params.put("SCREEN_WIDTH", String.valueOf((int) (width / density)));
        params.put("SCREEN_HEIGHT", String.valueOf((int) (height / density)));
        params.put("ATTRIBUTION_ID", j.n);
        params.put("ID_SOURCE", j.q);
        params.put("OS", "Android");
        params.put("OSVERS", j.a);
        params.put("BUNDLE", j.d);
        params.put("APPNAME", j.e);
        params.put("APPVERS", j.f);
        params.put("APPBUILD", String.valueOf(j.g_3));
        params.put("CARRIER", j.i);
        params.put("MAKE", j.b_3);
        params.put("MODEL", j.c_3);
        params.put("ROOTED", String.valueOf(c.d));
        params.put("INSTALLER", j.h);
        params.put("SDK_CAPABILITY", e_2.b());
        params.put("NETWORK_TYPE", String.valueOf(y.c(d).g));

        // Append session parameters
        params.put("SESSION_TIME", com.facebook.ads.internal.util.g.a(g.b()));
        params.put("SESSION_ID", g.c());

        // Missing when nothing was cached and the task has not finished or has failed.
        if (b != null) {
            params.put("AFP", b);
        }

        params.put("UNITY", String.valueOf(com.facebook.ads.internal.util.g.a(d)));

        String mediationService = AdSettings.getMediationService();
        // Added only when a mediation service has been set.
        if (mediationService != null) {
            params.put("MEDIATION_SERVICE", mediationService);
        }

        return params;
    }

    static {
        // Runs once at class load, before any constructor or a() call reads c.
        c = p.a();
    }
}
