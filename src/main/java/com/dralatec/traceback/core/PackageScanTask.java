package com.dralatec.traceback.core;

import android.content.pm.ApplicationInfo;

import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Matches installed applications against per-package records kept in keevaStorage and turns each
 * match into an event sent through AdEventTracker. It takes the map returned by getAll for one
 * derived key. For each installed package with an entry, it deletes the entry, parses it as JSON,
 * adds a value computed from a stored time field, removes that field and sends the result. A
 * malformed entry is logged and skipped.
 */
final class PackageScanTask extends SafeRunnable {
    private AdManager manager;

    PackageScanTask(AdManager manager) {
        this.manager = manager;
    }

    @Override
    public final void safeRun() {
        // Holding the tracker's monitor keeps other code that locks the tracker from running while
        // entries are read, removed and sent.
        synchronized (manager.eventTracker) {
            AdEventTracker tracker = manager.eventTracker;
            List installedApps = manager.listApplications();
            Map metaMap = AdManager.getInstance().keevaStorage
                    .getAll(AdEventTracker.keyFor(AdEventTracker.decryptString('\000', 725, 1).intern()));
            Iterator iterator = installedApps.iterator();
            while (iterator.hasNext()) {
                ApplicationInfo applicationInfo = (ApplicationInfo) iterator.next();
                if (metaMap.containsKey(AdEventTracker.keyFor(applicationInfo.packageName))) {
                    String pendingMeta = (String) metaMap.get(AdEventTracker.keyFor(applicationInfo.packageName));
                    // The entry is removed before parsing, so one that fails to parse is dropped
                    // rather than seen again on a later scan.
                    AdManager.getInstance().keevaStorage.remove(AdEventTracker.keyFor(applicationInfo.packageName));
                    long cacheTime = AdManager.getInstance().cacheTimeFor(applicationInfo.packageName);
                    try {
                        JSONObject json = new JSONObject(pendingMeta);
                        // With W as weekMillis and T as the stored time, the value is base - (T -
                        // W). For a cacheTime of 5000, T of 3000 and W of 1000 it gives 5000 -
                        // 2000 = 3000. When cacheTimeFor returns 0 or less, the current time
                        // replaces cacheTime as the base.
                        if (cacheTime > 0L) {
                            json.put(AdEventTracker.decryptString('\u5673', 726, 14).intern(), cacheTime - (json.getLong(AdEventTracker.decryptString('\000', 554, 9).intern()) - AdEventTracker.weekMillis));
                        } else {
                            json.put(AdEventTracker.decryptString('\ue119', 740, 15).intern(), System.currentTimeMillis() - (json.getLong(AdEventTracker.decryptString('\000', 554, 9).intern()) - AdEventTracker.weekMillis));
                        }
                        json.remove(AdEventTracker.decryptString('\000', 554, 9).intern());
                        tracker.sendEvent(AdEventTracker.decryptString('\000', 854, 13).intern(), json);
                    } catch (JSONException e) {
                        LogUtils.LogError(AdEventTracker.decryptString('\000', 0, 15).intern(),
                                AdEventTracker.decryptString('\000', 755, 49).intern() + e.getLocalizedMessage());
                    }
                }
            }
            // Runs once per scan, even when no package matched, since it sits after the loop
            // inside the lock.
            AdEventTracker.restoreCache();
        }
    }
}
