/*
 * Tracks which of an application's activities are started and reports lifecycle steps as local
 * broadcasts through BroadcastHub. getInstance lazily builds one shared tracker. On API 14 and
 * above it is a LifecycleTracker, which registers for activity lifecycle callbacks, weakly holds
 * the latest resumed activity and every started one, and announces app-to-foreground when the
 * first counted activity starts and app-to-background when the last one stops outside a
 * configuration change. Below API 14 a LegacyTracker answers isForeground by scanning running
 * processes and never returns an activity. stop unregisters the callbacks.
 */
package com.dralatec.traceback.core;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.dralatec.traceback.LocalEventConsts;
import com.dralatec.traceback.LogUtils;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ActivityTracker {

    /**
     * Shared tracker, created once by getInstance and not cleared here, so later calls ignore
     * their arguments.
     */
    private static ActivityTracker instance;

    /**
     * The four key chars go to TeaCipher.decrypt in the order keyA, keyD, keyB, keyC.
     */
    private static char keyA = '\ucba9';
    private static char keyB = '\ud9c3';
    private static char keyC = '\uec1c';
    private static char keyD = '\u7486';

    /**
     * Set from the most recently stopped activity. A rotation stops and restarts an activity, and
     * this flag keeps that from producing background and foreground broadcasts.
     */
    boolean changingConfigurations = false;

    /**
     * application and activity are used only on the first call; activity may be null.
     */
    public static ActivityTracker getInstance(Application application, Activity activity) {
        if (instance == null) {
            // Application.ActivityLifecycleCallbacks exist only from API 14, so older devices get
            // the process-polling tracker.
            if (Build.VERSION.SDK_INT < 14) {
                instance = new LegacyTracker();
                LogUtils.LogDebug(decodeBlock("").intern(), decodeBlock("").intern());
                return instance;
            }
            instance = new LifecycleTracker(application, activity);
            return instance;
        }
        return instance;
    }

    // Decodes an obfuscated string constant; the first decoded char holds the length.
    private static String decodeBlock(String encoded) {
        char[] source = encoded.toCharArray();
        char[] decoded = new char[source.length];
        char[] pair = new char[2];
        // Decrypts two chars per step in the scratch array pair, so the input is expected to have
        // an even length.
        for (int i = 0; i < source.length; i += 2) {
            pair[0] = source[i];
            pair[1] = source[i + 1];
            TeaCipher.decrypt(pair, keyA, keyD, keyB, keyC);
            decoded[i] = pair[0];
            decoded[i + 1] = pair[1];
        }
        // new String copies length chars starting at index 1; with length 5 it takes decoded[1]
        // through decoded[5], and anything after is ignored.
        char length = decoded[0];
        return new String(decoded, 1, length);
    }

    public abstract Activity getActivity();

    public abstract boolean isForeground();

    public abstract void stop();

    /**
     * Callback-driven tracker. activeActivities holds each activity between its start and stop
     * callbacks, so its size is the number of started activities. activityRef points at the latest
     * resumed activity, or at the first one created or started.
     */
    @TargetApi(14) static final class LifecycleTracker extends ActivityTracker implements Application.ActivityLifecycleCallbacks {

        @Override
        public final synchronized boolean isForeground() {
            return activeActivities.size() > 0;
        }

        @Override
        public final Activity getActivity() {
            return activityRef != null ? activityRef.get() : null;
        }

        public LifecycleTracker(Application application, Activity activity) {

            // Weak references keep the tracker from holding the application or its activities in
            // memory.
            applicationRef = new WeakReference<>(application);
            // A given activity counts as started at once, because callbacks registered afterwards
            // will not report a start that already happened.
            if (activity != null) {
                activityRef = new WeakReference<>(activity);
                synchronized (this) {
                    activeActivities.put(activity, true);
                }
            }
            application.registerActivityLifecycleCallbacks(this);
        }

        @Override
        public final void stop() {
            // Unregisters only if the application is still reachable; the singleton and its counts
            // are not reset.
            if (applicationRef != null) {
                Application application = applicationRef.get();
                if (application != null) {
                    application.unregisterActivityLifecycleCallbacks(this);
                }
            }
        }

        @Override
        public final void onActivityResumed(Activity activity) {
            // Each resume replaces activityRef, so getActivity follows the most recently resumed
            // activity.
            activityRef = new WeakReference<>(activity);
            broadcastEvent(activity, LocalEventConsts.EVENT_ACTIVITY_RESUMED);
        }

        @Override
        public final void onActivityPaused(Activity activity) {
            broadcastEvent(activity,  LocalEventConsts.EVENT_ACTIVITY_PAUSED);
        }

        @Override
        public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Only the first creation sets activityRef. notifyAll wakes threads waiting on the
            // ActivityTracker.class monitor for that first reference.
            synchronized (ActivityTracker.class) {
                if (activityRef == null) {
                    activityRef = new WeakReference<>(activity);
                    ActivityTracker.class.notifyAll();
                }
            }
            broadcastEvent(activity,  LocalEventConsts.EVENT_ACTIVITY_CREATED, savedInstanceState);
        }

        @Override
        public final void onActivityStarted(Activity activity) {
            // Fills activityRef when no create or resume callback was seen, for example when the
            // tracker was built after onCreate.
            if (activityRef == null) {
                activityRef = new WeakReference<>(activity);
            }

            synchronized (this) {
                activeActivities.put(activity, true);
            }

            broadcastEvent(activity,  LocalEventConsts.EVENT_ACTIVITY_STARTED);


            // The activity stays counted in activeActivities even when its class name matches the
            // excluded constant.
            if (!activity.getLocalClassName().equals(decodeString("", '\u949c', -866451554, "", "").intern()))
            // one specific activity class does not trigger EVENT_APP_TO_FOREGROUND
            {

                synchronized (this) {
                    // Size 1 means this is the only started activity. For example, A stops (map
                    // empty), then B starts, size becomes 1 and the foreground broadcast goes out,
                    // unless A's stop was a configuration change.
                    if ((activeActivities.size() == 1) && !changingConfigurations) {
                        BroadcastHub.getInstance(activity.getApplicationContext()).sendBroadcast(new Intent(LocalEventConsts.EVENT_APP_TO_FOREGROUND));
                        LogUtils.LogDebug(decodeString("", '\u039e', 1213334837, "", "").intern(), decodeString("", '\u02f0', 1102810261, "", "").intern());
                    } else {
                        LogUtils.LogDebug(decodeString("", '\u039e', 1213334837, "", "").intern(), decodeString("", '\u07f8', 0, "", "").intern());
                    }
                }

            }
        }

        @Override
        public final void onActivityStopped(Activity activity) {
            broadcastEvent(activity,  LocalEventConsts.EVENT_ACTIVITY_STOPPED);

            // Stored before the removal so that both the decision below and the next
            // onActivityStarted see it.
            changingConfigurations = activity.isChangingConfigurations();

            // -1 means no decision: the activity was not tracked or belongs to the excluded class.
            int remainingActivities = -1;
            synchronized (this) {
                // the activity leaves the count either way, as it entered it on start
                if (activeActivities.remove(activity) != null && !activity.getLocalClassName().equals(decodeString("", '\u949c', -866451554, "", "").intern()))
                // one specific activity class does not trigger EVENT_APP_TO_BACKGROUND
                {
                    remainingActivities = activeActivities.size();
                }
            }

            if (remainingActivities >= 0) {
                // With two activities started, one stopping leaves 1 and only logs. The last one
                // stopping normally leaves 0, which broadcasts the background event and notifies
                // AdManager.
                if ((remainingActivities == 0) && !changingConfigurations) {
                    BroadcastHub.getInstance(activity.getApplicationContext()).sendBroadcast(new Intent(LocalEventConsts.EVENT_APP_TO_BACKGROUND));
                    AdManager.getInstance().onAppToBackground();
                    LogUtils.LogDebug(decodeString("", '\u039e', 1213334837, "", "").intern(), decodeString("", '\ub1b2', 1137048082, "", "").intern());
                } else {
                    LogUtils.LogDebug(decodeString("", '\u039e', 1213334837, "", "").intern(), decodeString("", '\u07f8', 0, "", "").intern());
                }
            }
        }

        @Override
        public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            broadcastEvent(activity,  LocalEventConsts.EVENT_ACTIVITY_SAVE_INSTANCE_STATE, outState);
        }

        @Override
        public final void onActivityDestroyed(Activity activity) {
            broadcastEvent(activity,  LocalEventConsts.EVENT_ACTIVITY_DESTROYED);
        }

        private static void broadcastEvent(Activity activity, String event) {
            broadcastEvent(activity, event, null);
        }

        /**
         * The intent's action is the event name. It carries a JSON string naming the activity
         * class, AdUtils.objectUuid of the activity under EVENT_KEY_OBJECT_UUID + "", and, when a
         * bundle is given, objectUuid of the bundle under EVENT_KEY_OBJECT_UUID + 1. A
         * JSONException drops the broadcast and logs an error instead.
         */
        private static void broadcastEvent(Activity activity, String event, Bundle param) {
            LogUtils.LogDebug(decodeString("", '\u039e', 1213334837, "", "").intern(), decodeString("", '\0', 835362647, "", "").intern()
                    + event + decodeString("", '\ua477', 1644561981, "", "").intern() + activity);
            try {
                Intent intent = new Intent(event)
                        .putExtra(LocalEventConsts.EVENT_KEY_USER_INFO, (new JSONObject()).put(LocalEventConsts.EVENT_KEY_ACTIVITY, activity.getClass().getName()).toString())
                        .putExtra((LocalEventConsts.EVENT_KEY_OBJECT_UUID + ""), AdUtils.objectUuid(activity, event));
                if (param != null) intent.putExtra((LocalEventConsts.EVENT_KEY_OBJECT_UUID + 1), AdUtils.objectUuid(param, event));
                BroadcastHub.getInstance(activity.getApplicationContext()).sendBroadcast(intent);
            } catch (JSONException e) {
                LogUtils.LogError(decodeString("", '\u039e', 1213334837, "", "").intern(), decodeString("", '\0', 1925785936, "", "").intern() + e.getLocalizedMessage());
            }
        }

        private WeakReference<Activity> activityRef;
        /**
         * Activities are weak keys with value true. An activity that is collected without a stop
         * callback drops out, which also lowers isForeground's count. Guarded by this.
         */
        private WeakHashMap activeActivities = new WeakHashMap<>();

        private WeakReference<Application> applicationRef;


        // Decodes an obfuscated string constant.
        private static String decodeString(String keySource, char key, int offset, String encoded, String auxSource) {

            char[] auxChars = auxSource.toCharArray();
            char[] data = encoded.toCharArray();
            char[] keyChars = keySource.toCharArray();

            char[] state = keyChars.clone();
            char[] aux = auxChars.clone();
            state[0] ^= key;
            aux[2] += (char) offset;
            char[] result = new char[data.length];

            // StateMixer.mix updates the state for index i. Each output char is then the input
            // char XORed with one state char and with serialKey.
            for (int i = 0; i < data.length; i++) {
                StateMixer.mix(state, aux, i);
                result[i] = (char) (data[i] ^ state[(i + 3) % 4] ^ serialKey);
            }

            return new String(result);
        }
        /**
         * Only the low 16 bits of this value affect the result, because of the char cast.
         */
        private static long serialKey = -5995728115888049955L;


    }

    /**
     * Polling tracker for devices below API 14; it registers nothing and keeps no activity.
     */
    static final class LegacyTracker extends ActivityTracker {

        private LegacyTracker() {
        }

        @Override
        public final boolean isForeground() {

            // Requires AdManager's context to be set before isForeground is called.
            Context context = AdManager.getInstance().context;
            char[] serviceName = new char[8];

            // The system service name is computed into eight chars from keyChars, serialKey and a
            // constant, and the result is cast to ActivityManager.
            for (int paramIndex = 0; paramIndex < 8; paramIndex++) {
                serviceName[paramIndex] = (char) ((keyChars[paramIndex] ^ paramIndex * serialKey) ^ 1676L);
            }

            List<ActivityManager.RunningAppProcessInfo> procList = ((ActivityManager) context.getSystemService(new String(serviceName).intern())).getRunningAppProcesses();

            if (procList != null) {
                String procName = AdManager.getInstance().context.getPackageName();
                for (Iterator<ActivityManager.RunningAppProcessInfo> it = procList.iterator(); it.hasNext(); ) {
                    ActivityManager.RunningAppProcessInfo info = it.next();
                    // Importance 100 is RunningAppProcessInfo.IMPORTANCE_FOREGROUND, so this is
                    // true only when this package's process is in the foreground; a null list
                    // yields false.
                    if (info.importance == 100 && info.processName.equals(procName)) {
                        return true;
                    }
                }
            }

            return false;
        }

        /**
         * Always return null if pre-ICS_4
         */

        @Override
        public final Activity getActivity() {
            return null;
        }

        /**
         * Nothing was registered, so there is nothing to undo.
         */
        @Override
        public final void stop() {
        }


        private static long serialKey = 4196098170877926140L;
        private static char[] keyChars = {};

    }

}
