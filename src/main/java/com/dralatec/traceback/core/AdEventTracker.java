/*
 * Tracks the life of each ad, keyed by its ad hash, and hands every event object to AdManager for
 * dispatch. The handler classes enrich a message through onAdShown, putDisplayTime,
 * putDisplayCount, fillAdvertiserId and handleClick, then call sendEvent. sendEvent runs the
 * registered processors and moves the integration and IV fields into a separate object before
 * dispatching. Per-ad state lives in shownHashes, clickCounts, displayCounts and redirectFlags.
 * The handlers read startTime and lastClosedTime to compute display time and to drop repeated
 * shows. handleClick stores one click record per package in keevaStorage with a time one week
 * ahead, and restoreCache deletes records whose time has passed.
 */
package com.dralatec.traceback.core;

import android.text.TextUtils;

import com.dralatec.traceback.AdListener;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.LocalEventConsts;
import com.dralatec.traceback.LogUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdEventTracker {

    /**
     * Hook that receives the outgoing event and may return extra fields. applyProcessors merges a
     * non-null result into the event; a null result adds nothing.
     */
    public interface Processor {
        JSONObject process(JSONObject eventObject);
    }

    /**
     * Reference point for every time-displayed value, which is the event timestamp minus this
     * field. onAdShown resets it for full-screen ads from the message timestamp, and
     * StartTimeHandler resets it to now. Example: shown at 10000 and closed at 13500 gives 3500.
     */
    long startTime = System.currentTimeMillis();
    /**
     * Timestamp of the latest close, written by CloseHandler. Its safe-mode path builds a show
     * only when the next close comes more than 2000 ms after this value.
     */
    long lastClosedTime = 0L;
    AdListener listener;

    /**
     * Hashes of ads currently taken as shown. onAdShown adds them and CloseHandler removes them,
     * so a second show of a full-screen ad before its close is dropped.
     */
    HashSet shownHashes = new HashSet();

    /**
     * Non-redirect click count per hash. onAdShown resets it to 0 on every accepted show, and
     * RedirectHandler increments it.
     */
    HashMap clickCounts = new HashMap();
    /**
     * Display count per hash. It is reset to 0 on a full-screen show and incremented by
     * DisplayHandler, and by RedirectCountHandler only while the hash is not flagged in
     * redirectFlags.
     */
    HashMap displayCounts = new HashMap();
    /**
     * Per-hash flag that DisplayHandler sets to true. While it is true, RedirectCountHandler does
     * not count again, so a display followed by a redirect count adds one, not two. A full-screen
     * show resets it to false.
     */
    HashMap redirectFlags = new HashMap();

    /**
     * A set, so a processor equal to one already registered is kept once, and the order in which
     * processors run is not defined.
     */
    private HashSet processors = new HashSet();

    /**
     * Mixed into every character by decryptString, together with the character index and the mask.
     */
    private static long keySeed = 7042022313917985491L;
    private static char[] cipherChars = {};
    // Counters stepped along the event paths; no decision depends on them.
    static int guardA = 0;
    static int guardB = 1;


    /**
     * Uses the same lock as applyProcessors, so a registration made during a dispatch waits until
     * the iteration ends.
     */
    public final synchronized void addProcessor(Processor processor) {
        this.processors.add(processor);
    }

    /**
     * Each processor changes the message in place and sees the fields merged from the processors
     * before it.
     */
    private synchronized void applyProcessors(JSONObject eventObject) {
        Iterator it = this.processors.iterator();
        while (it.hasNext()) {
            JSONObject append = ((Processor) it.next()).process(eventObject);
            if (append != null) {
                AdUtils.merge(eventObject, append);
            }
        }
    }

    /**
     * Last step of every handler. It removes control keys, lets the processors add fields, then
     * dispatches the message together with a side object that holds the integration and IV values.
     * If building that side object throws JSONException, the error is logged with the origin and
     * nothing is dispatched.
     */
    final void sendEvent(String origin, JSONObject message) {
        // An empty or missing hash is removed, so the outgoing event never carries a blank hash
        // key.
        if (message.optString(LocalEventConsts.EVENT_KEY_AD_HASH, "").equals("")) {
            guardB = (guardA + 121) % 128;
            message.remove(LocalEventConsts.EVENT_KEY_AD_HASH);
        }

        message.optBoolean(LocalEventConsts.EVENT_KEY_USE_SAFE_MODE, false);
        // The safe-mode flag only steers the handlers' logic and is removed before dispatch.
        message.remove(LocalEventConsts.EVENT_KEY_USE_SAFE_MODE);
        applyProcessors(message);

        try {
            JSONObject keeva = new JSONObject();
            // remove returns the value and deletes the key, so these fields travel only in the
            // side object. With org.json, putting a null value leaves the side object without that
            // key.
            keeva.put(LocalEventConsts.EVENT_KEY_INTEGRATION, message.remove(LocalEventConsts.EVENT_KEY_INTEGRATION));
            keeva.put(LocalEventConsts.EVENT_KEY_IV, message.remove(LocalEventConsts.EVENT_KEY_IV));

            AdManager.getInstance().dispatch(origin, message, keeva, true);
        }
        catch (JSONException e) {
            LogUtils.LogError(decryptString('\0', 0, 15).intern(), decryptString('\u894f', 15, 39).intern() + origin);
        }
    }

    // Decodes an entry of the string table.
    static String decryptString(char mask, int offset, int length) {

        // Each output character is the table character at offset + i XORed with i * keySeed and
        // the mask. The char cast keeps the low 16 bits of the long result.
        char[] result = new char[length];
        for (int i = 0; i < length; ++i) {
            guardB = (guardA + 51) % 128;
            result[i] = (char) (cipherChars[offset + i] ^ i * keySeed ^ mask);
        }

        return new String(result);
    }

    /**
     * handleClick and restoreCache both build storage keys through this method, so the prefix must
     * stay the same for writes and lookups.
     */
    static String keyFor(String key) {
        return decryptString('\u0142', 890, 19).intern() + key;
    }

    /**
     * Records a show. A repeat show of a hash already in shownHashes is ignored for full-screen
     * types (anything except banner, native and native HTML) unless force-send is set; banners and
     * natives are always recorded again. State is updated even when do-not-send stops the listener
     * call and the event.
     */
    public final void onAdShown(JSONObject message) {

        boolean doNotSend = false;
        String hash = message.optString(LocalEventConsts.EVENT_KEY_AD_HASH, "");

        boolean forceSend = message.optBoolean(LocalEventConsts.EVENT_KEY_FORCE_SEND_EVENT);
        // Force-send and any time-displayed value are cleared, so neither reaches the show event.
        message.remove(LocalEventConsts.EVENT_KEY_FORCE_SEND_EVENT);

        message.remove(LocalEventConsts.EVENT_KEY_TIME_DISPLAYED);
        int adType = message.optInt(LocalEventConsts.EVENT_KEY_AD_TYPE);

        if (!forceSend && shownHashes.contains(hash)) {
            if (Advertising.AdType.fromInt(adType) != Advertising.AdType.BANNER &&
                Advertising.AdType.fromInt(adType) != Advertising.AdType.NATIVE &&
                Advertising.AdType.fromInt(adType) != Advertising.AdType.NATIVE_HTML) {

                return;
            }
        }

        // Clicks are counted from zero again for every accepted show, whatever the ad type.
        clickCounts.put(hash, 0);
        if (Advertising.AdType.fromInt(adType) != Advertising.AdType.BANNER &&
            Advertising.AdType.fromInt(adType) != Advertising.AdType.NATIVE &&
            Advertising.AdType.fromInt(adType) != Advertising.AdType.NATIVE_HTML) {

            guardA = (guardB + 117) % 128;
            // Later display times are measured from this show's timestamp, or from now when the
            // message has none.
            startTime = message.optLong(LocalEventConsts.EVENT_KEY_TIMESTAMP, System.currentTimeMillis());
            displayCounts.put(hash, 0);
            redirectFlags.put(hash, false);
        }

        shownHashes.add(hash);

        // Only the presence of the key is checked, so even a false value stops the event.
        doNotSend = message.has(LocalEventConsts.EVENT_KEY_DO_NOT_SEND_EVENT);
        if (doNotSend) {

            return;
        }

        if (listener != null) {
            listener.adDisplayed(message.optString(LocalEventConsts.EVENT_KEY_INTEGRATION), Advertising.AdType.fromInt(adType));
        }


        fillAdvertiserId(message);

        sendEvent(decryptString('\ub655', 54, 12).intern(), message);
    }

    /**
     * Finds the advertiser package: first from the click URL when no package is set, then from the
     * advertiser id when its type is PACKAGE_NAME. If AdManager has no ad for that package, a
     * record is stored with two time fields: the click time plus weekMillis, and the click time
     * itself. Otherwise the message is flagged with a table-named boolean. Example: a click at
     * 1000 stores 604801000.
     */
    static void handleClick(JSONObject message) {
        if (message.has(LocalEventConsts.EVENT_KEY_CLICK_URL)) {

            guardA = (guardB + 99) % 128;
            if (!message.has(LocalEventConsts.EVENT_KEY_AD_PACKAGE)) {

                guardA = (guardB + 67) % 128;
                try {
                    message.put(LocalEventConsts.EVENT_KEY_AD_PACKAGE, AdUtils.packageFromUrl(message.optString(LocalEventConsts.EVENT_KEY_CLICK_URL)));
                }
                catch (JSONException e) {
                    LogUtils.LogError(decryptString('\0', 0, 15).intern(), decryptString('\0', 439, 35).intern() + e.getLocalizedMessage());
                }
            }

        }

        // The null default makes a missing package return null; TextUtils.isEmpty treats null and
        // "" alike.
        String packageName = message.optString(LocalEventConsts.EVENT_KEY_AD_PACKAGE, (String) null);
        if (TextUtils.isEmpty(packageName)) {
            if (message.optInt(LocalEventConsts.EVENT_KEY_ADVERTISER_ID_TYPE, -1) == Advertising.AdvertiserIdType.PACKAGE_NAME.getValue()) {

                packageName = message.optString(LocalEventConsts.EVENT_KEY_ADVERTISER_ID);
            }

        }


        if (!TextUtils.isEmpty(packageName)) {

            guardB = (guardA + 63) % 128;
            if (!AdManager.getInstance().hasAd(packageName)) {

                JSONObject keevaData = AdUtils.toRecord(message);
                // The raw timestamp is dropped here and written again below under its own
                // table-named key, next to the shifted one.
                keevaData.remove(LocalEventConsts.EVENT_KEY_TIMESTAMP);

                Long timestamp = Long.valueOf(message.optLong(LocalEventConsts.EVENT_KEY_TIMESTAMP, System.currentTimeMillis()) + weekMillis);
                try {
                    keevaData.put(decryptString('\0', 554, 9).intern(), timestamp);
                    keevaData.put(decryptString('\u9d98', 563, 3).intern(), message.optLong(LocalEventConsts.EVENT_KEY_TIMESTAMP, System.currentTimeMillis()));
                }
                catch (JSONException e) {
                    LogUtils.LogError(decryptString('\0', 0, 15).intern(), decryptString('\ub958', 566, 38).intern() + e.getLocalizedMessage());
                }

                AdManager.getInstance().keevaStorage.set(keyFor(packageName), keevaData.toString());
            }
            else {
                try {
                    message.put(decryptString('\u36a1', 474, 9).intern(), true);
                }
                catch (JSONException e) {
                    LogUtils.LogError(decryptString('\0', 0, 15).intern(), decryptString('\0', 483, 38).intern() + e.getLocalizedMessage());
                }

            }

        }

    }
    /**
     * 7 days is 604,800,000 ms. restoreCache checks the shifted timestamp against the current
     * time.
     */
    static final long weekMillis = TimeUnit.DAYS.toMillis(7L);

    /**
     * Writes the current display count for the hash, 0 when there is none. Callers only invoke
     * this when the count is above 1.
     */
    final void putDisplayCount(JSONObject message) {
        String hash = message.optString(LocalEventConsts.EVENT_KEY_AD_HASH, "");

        int count = ((Integer) displayCounts.get(hash) != null ? ((Integer) displayCounts.get(hash)).intValue() : 0);
        try {
            message.put(decryptString('\0', 688, 7).intern(), count);
        }
        catch (JSONException e) {
            LogUtils.LogError(decryptString('\0', 0, 15).intern(), decryptString('\0', 695, 30).intern() + e.getLocalizedMessage());
        }
    }

    /**
     * Adds time displayed (message timestamp, or now, minus startTime) only for full-screen types
     * and only when the value is absent. If the ad type is missing or not numeric, getInt throws;
     * the error is logged and the message stays unchanged.
     */
    final void putDisplayTime(JSONObject message) {
        try {
            boolean hasTimeDisplayed = message.has(LocalEventConsts.EVENT_KEY_TIME_DISPLAYED);
            if (hasTimeDisplayed) {

                return;
            }

            int adType = message.getInt(LocalEventConsts.EVENT_KEY_AD_TYPE);
            boolean notApplicable = (Advertising.AdType.fromInt(adType) == Advertising.AdType.BANNER || Advertising.AdType.fromInt(adType) == Advertising.AdType.NATIVE || Advertising.AdType.fromInt(adType) == Advertising.AdType.NATIVE_HTML);

            if (notApplicable) {

                return;
            }

            guardB = (guardA + 31) % 128;
            message.put(LocalEventConsts.EVENT_KEY_TIME_DISPLAYED, message.optLong(LocalEventConsts.EVENT_KEY_TIMESTAMP, System.currentTimeMillis()) - startTime);
        }
        catch (JSONException e) {
            LogUtils.LogError(decryptString('\0', 0, 15).intern(), decryptString('\ufe1a', 867, 13).intern() + LocalEventConsts.EVENT_KEY_TIME_DISPLAYED + decryptString('\u9f16', 880, 10).intern() + e.getLocalizedMessage());
        }

    }

    /**
     * When no advertiser id is present, it reads the final URL, or the destination URL when the
     * final URL is empty. It tries packageFromUrl, then amazonIdFromUrl, then domainFromUrl. The
     * first non-empty result sets both the id and its matching AdvertiserIdType. If all three are
     * empty, nothing is added.
     */
    static void fillAdvertiserId(JSONObject message) {
        if (!message.has(LocalEventConsts.EVENT_KEY_ADVERTISER_ID)) {

            guardA = (guardB + 77) % 128;
            try {
                String url = message.optString(LocalEventConsts.EVENT_KEY_FINAL_URL);
                if (TextUtils.isEmpty(url)) {
                    url = message.optString(LocalEventConsts.EVENT_KEY_DESTINATION_URL);
                }

                String packageId = AdUtils.packageFromUrl(url);
                if (!TextUtils.isEmpty(packageId)) {

                    message.put(LocalEventConsts.EVENT_KEY_ADVERTISER_ID, packageId);
                    message.put(LocalEventConsts.EVENT_KEY_ADVERTISER_ID_TYPE, Advertising.AdvertiserIdType.PACKAGE_NAME
                            .getValue());
                }
                else {
                    String amazonId = AdUtils.amazonIdFromUrl(url);
                    if (!TextUtils.isEmpty(amazonId)) {

                        guardA = (guardB + 81) % 128;
                        message.put(LocalEventConsts.EVENT_KEY_ADVERTISER_ID, amazonId);
                        message.put(LocalEventConsts.EVENT_KEY_ADVERTISER_ID_TYPE, Advertising.AdvertiserIdType.AMAZON_ID
                                .getValue());
                    }
                    else {
                        String domain = AdUtils.domainFromUrl(url);
                        if (!TextUtils.isEmpty(domain)) {

                            message.put(LocalEventConsts.EVENT_KEY_ADVERTISER_ID, domain);
                            message.put(LocalEventConsts.EVENT_KEY_ADVERTISER_ID_TYPE, Advertising.AdvertiserIdType.DOMAIN
                                    .getValue());
                        }

                    }

                }

            }
            catch (JSONException e) {
                LogUtils.LogError(decryptString('\0', 0, 15).intern(), decryptString('\0', 521, 33).intern(), e);
            }
        }

    }

    /**
     * Looks up the stored click records and deletes each one whose shifted timestamp (the key
     * written by handleClick) is earlier than now. A record with no such field reads as 0 and is
     * deleted. A record that fails to parse is logged and kept.
     */
    static void restoreCache() {
        Map map = AdManager.getInstance().keevaStorage.getAll(keyFor(decryptString('\0', 725, 1).intern()));

        Iterator it = map.keySet().iterator();
        while (it.hasNext()) {

            guardA = (guardB + 73) % 128;
            String key = (String) it.next();
            try {
                JSONObject record = new JSONObject((String) map.get(key));

                if (System.currentTimeMillis() <= record.optLong(decryptString('\0', 554, 9).intern())) continue;

                guardA = (guardB + 121) % 128;
                AdManager.getInstance().keevaStorage.remove(key);
            }
            catch (JSONException e) {
                LogUtils.LogError(decryptString('\0', 0, 15).intern(), decryptString('\0', 804, 50).intern() + e.getLocalizedMessage());
            }

        }
    }


}
