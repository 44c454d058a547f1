/*
 * Implements TracebackListener for the Facebook Audience Network SDK. Strings used as JSON keys,
 * URL prefixes, a charset name and a regular expression are rebuilt at run time by decodeString
 * from one shared byte table. initialize must run before the click tracker, event sender and error
 * reporter fields are set. fillEventData stamps an event with the ad type, listener name and
 * version, and the SDK version read by reflection. isAdUrl and isTrackableUrl sort URLs by prefix,
 * and extractUrl searches an object's fields for a string accepted by extractStringField.
 */
package com.dralatec.traceback.integrations.facebookan;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.ads.internal.AdSdkVersion;
import com.facebook.ads.internal.DisplayAdController;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.IntegrationUtils;
import com.dralatec.traceback.LocalEventConsts;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.TracebackListener;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Facebook Audience Network implementation of the Traceback Listener.
 */
class FacebookAnListener implements TracebackListener {

    /**
     * decodeString makes each string STRING_START minus readKey5 characters long, so a readKey5 of
     * 539 gives 8 characters.
     */
    private final static short STRING_START = 547;
    // encoded string constants, read by decodeString
    private final static byte[] encodedStrings  = {
            81, -87, 116, 9, -4, -1, 3, -42, -11, 0, 64, 1, -11, 9, -15, 13, -3, 5, -3, -44,
            45, -3, 5, -3, -46, 43, 12, 0, -4, 3, -57, -11, 0, 62, -63, 56, -5, 2, 2, -3, 13, 0, -4, -61, 53, 12, -2,
            -62, 50, 3, 15, -68, 50, 3, -5, 4, 5, 7, -6, -6, 2, 14, -4, -1, 3, -42, -11, 0, 64, 1, -11, 9, -15, 13, -3,
            5, -3, 0, 0, 0, 0, 107, -18, -25, 36, 3, -44, 29, 19, -19, -6, -52, -4, -1, 3, -42, -11, 0, 64, 1, -11, 9,
            -15, 13, -3, 5, -3, -44, 45, -3, 5, -3, -46, 43, 12, 0, -4, -54, -11, 0, 62, -63, 56, -5, 2, 2, -3, 13, 0,
            -4, -61, 53, 12, -2, -62, 50, 3, 15, -68, 50, 3, -5, 4, 5, 7, -6, -6, 2, 14, 0, 116, -93, 67, -2, 19, -17,
            5, -72, 8, 76, -75, -9, 91, 2, -54, 52, 8, -57, 52, -3, 8, -57, -2, 5, -4, 0, 0, 0, 96, -3, -70, 8, 76, 5,
            -9, -11, 10, -9, -62, 76, -18, -28, 35, 5, -13, 11, -23, 29, -6, -67, -9, 1, 28, 0, -29, 7, 78, -7, -10, 1,
            1, 3, 5, -9, -1, -61, 2, -9, 91, 45, 0, -3, 3, -82, 67, 15, -13, -4, 19, -11, 5, -7, -71, 69, 17, -17, 9, 6,
            -84, 74, 9, -4, -1, -52, -26, -4, 3, -3, 2, 0, 0, 106, 1, -18, 2, 16, 0, -84, 29, -29, 7, -1, 1, -7, 11,
            -11, 69, 9, -11, 12, -11, 1, -16, -3, -9, -6, 44, -2, 3, -1, -1, -9, 9, 6, -76, 34, 9, -4, -1, -32, 69, 1,
            -2, -9, 5, -7, 2, -3, 19, -81, 76, -18, -25, 36, 3, -44, 29, 19, -19, -56, 0, 18, 116, -66, -6, 3, 7, -10,
            2, -5, 2, 2, -3, 13, 0, -4, -14, 5, -10, 11, 8, -73, 69, -14, 15, -32, 21, 4, -8, 10, 6, -1, -76, 62, 15,
            -7, -11, 17, -11, 6, -1, -70, 1, -9, 91, -114, 109, -21, 17, -82, 84, -18, -28, 28, -25, 36, 3, -80, 29,
            -29, 84, -18, -25, 36, 3, -53, -50, 107, -18, -25, 36, 3, -80, 29, -29, 70, 15, -7, -11, 17, -11, 6, -1,
            -70, 75, 1, -18, 2, 16, 0, -75, -9, 91, -114, 0, 107, -2, 7, -89, 91, -114, 0, 0, 109, -21, 17, -82, 84,
            -18, -28, 28, -15, 33, -5, 3, -13, -69, 29, -29, 15, 55, -4, -1, 3, -42, 33, -44, 46, -2, -44, 46, 22, 1,
            -5, 3, -13, -10, -28, 30, -2, 3, -2, -58, 5, 54, -50, 4, 56, -44, -50, 0, 0, 109, -21, 17, -82, 84, -18,
            -28, 28, -19, 33, -11, 9, -34, 29, 5, -3, -75, 29, -29, 15, 55, -4, -1, 3, -42, 33, -44, 46, -2, -44, 46,
            18, 1, -11, 9, -15, 13, -3, 5, -3, -16, -28, 30, -2, 3, -2, -58, 5, 54, -50, 4, 56, -44, -50, 0, 0, 109,
            -21, 17, -82, 84, -18, -21, 20, 19, -17, 5, -3, 14, -83, 29, -29, 68, 11, -12, 18, -8, -8, 9, 6, -70, 57,
            -2, 15, -47, 39, -7, 8, -8, 9, 6, -1, -49, 55, -37, 13, 6, -25, 19, 12, -8, -61, -1, 65, 12, -7, -1, -69, 2,
            50, -43, 45, -47, 59, 5, 0, -9, 13, -42, 12, -7, -1, -30, 63, -12, 19, -17, 5, -64, 76, -18, -28, 28, -15,
            33, -5, 3, -13, -60, 18, -50, 0, 0, 96, -3, -70, 8, -7, 83, -18, -21, 20, 19, -17, 5, -3, 14, -74, -9, 91,
            -114, 0, 0, 0, 107, -18, -21, 20, 19, -17, 5, -3, 14, -83, 29, -29, 68, 11, -12, 18, -8, -8, 9, 6, -70, 57,
            -2, 15, -47, 39, -7, 8, -8, 9, 6, -1, -49, 55, -37, 13, 6, -25, 19, 12, -8, -61, -1, 65, 12, -7, -1, -69, 2,
            50, -43, 45, -47, 59, 5, 0, -9, 13, -42, 12, -7, -1, -30, 63, -12, 19, -17, 5, -64, 76, -18, -28, 28, -19,
            33, -11, 9, -34, 29, 5, -3, -66, 18, -50, 0, 0, 0, 96, -3, -70, 8, 76, -18, -21, 20, 19, -17, 5, -3, 14,
            -74, -9, 91, -114, 0, 0, 0, 0, 109, -21, 17, -82, 84, -18, -28, 35, 5, -13, 11, -23, 29, -6, -76, 29, -29,
            68, 1, -2, 12, -11, 1, -16, -3, -9, -6, 44, -2, 3, -1, -1, -9, 9, 6, -76, 76, -18, -21, 20, 19, -17, 5, -3,
            14, -24, -43, 45, -47, 69, 2, -19, 17, 1, -2, -9, 5, -7, -63, 76, -18, -21, 20, 19, -17, 5, -3, 14, -24,
            -43, 45, -47, 59, 5, -10, 1, 19, -41, 23, -62, -1, 69, -3, 5, -3, -46, -22, 2, -9, 11, -11, 21, -12, 0, 18,
            -50, 0, 0, 0, 116, -116, 0, 0, 116, -116, 0, 0, 96, -3, -70, 8, 76, -18, -21, 20, 19, -17, 5, -3, 14, -74,
            -9, 91, -114, 0, 0, 0, 107, -18, -25, 36, 3, -44, 29, 19, -19, -6, -52, -6, 4, 3, -7, 2, -1, -14, -25, 11,
            -4, -1, 3, -42, -11, 0, 68, 1, -5, 3, -13, 12, -2, -63, 56, -5, 2, 2, -3, 13, 0, -4, -61, -4, 0, -2, -1,
            -11, -33, 38, 27, 2, 2, -3, 13, 0, -4, -42, 35, -24, 29, 10, 1, -15, 9, -9, 13, -4, -11, 2, 2, 8, -8, 9, 6,
            -43, 27, 0, 0, 0, 116, 0, 0, 116, 0, 0, 0, 107, -18, -25, 36, 3, -44, 29, 19, -19, -6, -52, 0, 107, -18,
            -28, 28, -25, 36, 3, -72, 75, 1, -18, 2, 16, 0, -75, 18, 54, -61, 29, -29, 7, 67, 9, -76, 20, 54, -61, 29,
            -29, 84, -18, -21, 20, 19, -17, 5, -3, 14, -24, -43, 45, -34, -81, -12, 16, -7, 18, 54, -61, 29, -29, 84,
            -18, -28, 35, 5, -13, 11, -23, 29, -6, -49
    };
    /**
     * Mixed into several call arguments, such as decodeKey | 0x1d0, so changing it changes which
     * bytes are read and how long the results are.
     */
    private static int decodeKey             = 38;
    /**
     * Both counters are rewritten modulo 128 by decodeString and the URL checks, so each stays
     * between 0 and 127.
     */
    private static int decodeStateA          = 0;
    private static int decodeStateB          = 1;
    HashMap cache = new HashMap();
    /**
     * Built once during class initialization by joining decoded pieces with three LocalEventConsts
     * keys. It sits after encodedStrings and decodeKey because static initializers run in source
     * order; placed earlier, decodeString would read a null table.
     */
    static final String integrationKey  = decodeString(681, (short)(int) encodedStrings[9], (byte)(int) encodedStrings[237]) + LocalEventConsts.EVENT_KEY_DESTINATION_URL + decodeString((short)(int) encodedStrings[441], (short)529, 86) + decodeString(832, (short)(decodeKey | 0x1d0), (byte)(int) encodedStrings[2]) + decodeString(930, (short)531, (byte)(int) encodedStrings[2]) + LocalEventConsts.EVENT_KEY_FINAL_URL + decodeString((short)(int) encodedStrings[9], (short)(int)(encodedStrings[9] | 531), 86) + decodeString((short)(int) encodedStrings[233], (short)542, (byte)(int) encodedStrings[2]) + decodeString((short)(int) encodedStrings[33], (short)532, (byte)(int) encodedStrings[2]) + LocalEventConsts.EVENT_KEY_CLICK_SOURCE + decodeString((short)(int)(encodedStrings[448] + 1), (short)537, 86) + decodeString((short)(int) encodedStrings[565], (short)543, (byte)(int) encodedStrings[2]) + decodeString((short)(decodeKey | 0x2d0), (short)483, (byte)(int) encodedStrings[2]) + decodeString(858, (short)531, (byte)(int) encodedStrings[2]) + decodeString(48, (short)529, (byte)(int) encodedStrings[2]) + decodeString((short)(decodeKey | 0x291), (short)((decodeKey | 0x291) & 0xf68), (byte)(int) encodedStrings[2]) + decodeString((short)(int) encodedStrings[17], (short)(encodedStrings[17] | 0x218), (byte)(int) encodedStrings[9]);

    private AdClickTracker clickTracker;
    private AdEventSender eventSender;
    private FacebookNativeAdTracker errorReporter;

    @Override
    public void initialize(Context context) {
        // Each call creates fresh helpers and replaces any from an earlier call; the context is
        // not used.
        clickTracker = new AdClickTracker();
        eventSender = new AdEventSender();
        errorReporter = new FacebookNativeAdTracker();
    }
    @Override
    public String getListenerName() {
        // Decodes 8 characters (547 - 539) starting at table index 319 (1007 - 688); fillEventData
        // writes the same value as the integration name.
        return decodeString(688, (short)539, (byte)(int) encodedStrings[812]);
    }
    @Override
    public String getListenerVersion() {
        // Decodes 5 characters (547 - 542) from index 245 (1007 - 762); fillEventData reuses it as
        // the integration version.
        return decodeString(762, (short)542, (byte)(int) encodedStrings[394]);
    }

    @Override
    public String getSdkVersion() {
        String adSdkVersion = null;
        try {
            // Reads the first String-typed field of AdSdkVersion as a static field; any Throwable,
            // including a missing SDK class, is swallowed, so the method then returns null.
            Field adSdkVersionField = IntegrationUtils.getFirstFieldOfType(AdSdkVersion.class, String.class);
            adSdkVersion = (String) adSdkVersionField.get(null);
        } catch (Throwable e) {
        }
        return adSdkVersion;
    }

    @Override
    public String getMinSdkVersion() {
        // Both bounds decode 6 characters (547 - 541) with the same start value and differ only in
        // table index: 314 here and 872 for the maximum.
        return decodeString(693, (short)541, (byte)-(int) encodedStrings[331]);
    }

    @Override
    public String getMaxSdkVersion() {
        return decodeString(135, (short)541, (byte)-(int) encodedStrings[331]);
    }

    @Override
    public void shutdown() {
    }

    /**
     * Fills evtJson in place and returns the same object. If a put throws JSONException, the error
     * is logged and evtJson comes back holding only the keys written before the failure.
     */
    final JSONObject fillEventData(JSONObject evtJson, Advertising.AdType adType, String logMsg) {
        try {
            // The log message goes first, so it is present even when a later put fails.
            evtJson.put(decodeString((short)(int) (encodedStrings[206] + 1), (short)536, (byte)(int) encodedStrings[15]), logMsg);
            // A null adType maps to case 0, so getValue is never called on null; apart from the ad
            // type, both branches write the same keys.
            switch (adType != null ? 1 : 0) {
                case 0:
                    Integer num = null;
                    int nullTypeState = decodeStateA + 43;
                    decodeStateB = nullTypeState % 128;
                    // num is a null Integer, and JSONObject.put with a null value removes the key,
                    // so events without an ad type carry no ad type entry.
                    evtJson.put(LocalEventConsts.EVENT_KEY_AD_TYPE, num);
                    evtJson.put(LocalEventConsts.EVENT_KEY_INTEGRATION, decodeString(688, (short)539, (byte)(int) encodedStrings[812]));
                    evtJson.put(LocalEventConsts.EVENT_KEY_IV, decodeString(762, (short)542, (byte)(int) encodedStrings[394]));
                    // getSdkVersion may return null, which likewise leaves this key absent.
                    evtJson.put(LocalEventConsts.EVENT_KEY_SIV, getSdkVersion());
                    int nullDoneState = decodeStateA + 33;
                    decodeStateB = nullDoneState % 128;
                    return evtJson;
                default:
                    int typeState = decodeStateB + 85;
                    decodeStateA = typeState % 128;
                    evtJson.put(LocalEventConsts.EVENT_KEY_AD_TYPE, adType.getValue());
                    evtJson.put(LocalEventConsts.EVENT_KEY_INTEGRATION, decodeString(688, (short)539, (byte)(int) encodedStrings[812]));
                    evtJson.put(LocalEventConsts.EVENT_KEY_IV, decodeString(762, (short)542, (byte)(int) encodedStrings[394]));
                    evtJson.put(LocalEventConsts.EVENT_KEY_SIV, getSdkVersion());
                    int typeDoneState = decodeStateA + 33;
                    decodeStateB = typeDoneState % 128;
                    return evtJson;
            }
        } catch (JSONException e) {
            LogUtils.LogError(decodeString((short)(decodeKey | 65), (short)522, (byte)-(int) encodedStrings[7]), decodeString(788, (short)520, (byte)(int) encodedStrings[35]) + e.getLocalizedMessage());
            return evtJson;
        }
    }

    /**
     * Returns true only for a non-empty URL that, after URL-decoding, starts with either of two
     * decoded prefixes. For a null url, decode throws, the catch keeps null, and isEmpty then
     * yields false.
     */
    static boolean isTrackableUrl(String url) {
        try {
            // An unsupported charset name or a malformed escape lands in the catch, leaving url as
            // it was passed.
            url = URLDecoder.decode(url, decodeString(130, (short)542, (byte)(decodeKey + 2)));
        } catch (Exception e) {
            // keep the undecoded value
        }
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        int startState = decodeStateB + 11;
        decodeStateA = startState % 128;
        // Either prefix is enough to accept the URL; one that matches neither returns false.
        if (url.startsWith(decodeString(915, (short)489, (byte)(int) encodedStrings[812]))) {
            return true;
        }
        if (!url.startsWith(decodeString(1003, (short)488, (byte)(int) encodedStrings[812]))) {
            return false;
        }
        int endState = decodeStateA + 91;
        decodeStateB = endState % 128;
        return true;
    }

    /**
     * Returns the string extractStringField yields for the first field value accepted by the
     * checker, or null when IntegrationUtils.getObjectField finds none.
     */
    final String extractUrl(Object obj) {
        String str = null;
        IntegrationUtils.ObjectField storedField = IntegrationUtils.getObjectField(obj, new IntegrationUtils.ObjectFieldChecker() {
            @Override
            public final boolean check(IntegrationUtils.ObjectField objectField) {
                // Null values are rejected before extractStringField runs, so it only sees real
                // objects.
                return objectField.getValue() != null && FacebookAnListener.extractStringField(objectField.getValue()) != null;
            }
        }, new IntegrationUtils.FieldGetter() {
            @Override
            public final Field[] get(Object obj) {
                // Lists only fields declared by the object's own class, so inherited fields are
                // not offered by this getter.
                return obj.getClass().getDeclaredFields();
            }
        }, Arrays.asList(decodeString((short)(int) (encodedStrings[2] - 1), (short)534, (byte)-(int) encodedStrings[244])), 4);
        // A found field's value is passed through extractStringField again to produce the result;
        // with no match, the initial null is returned.
        switch (storedField != null ? '\'' : 't') {
            case '\'':
                Object value = storedField.getValue();
                return extractStringField(value);
            case 't':
                return str;
            default:
                return str;
        }
    }

    /**
     * True when a non-empty URL starts with one of two decoded prefixes and is not accepted by
     * isTrackableUrl. The prefixes here are tested on the raw URL, while isTrackableUrl decodes
     * first.
     */
    static boolean isAdUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (!url.startsWith(decodeString((short)(decodeKey | 0x58), (short)535, (byte)(int) encodedStrings[812]))) {
            int prefixState = decodeStateA + 77;
            decodeStateB = prefixState % 128;
            if (!url.startsWith(decodeString(945, (short)531, (byte)(int) encodedStrings[812]))) {
                return false;
            }
            int altPrefixState = decodeStateB + 49;
            decodeStateA = altPrefixState % 128;
        }
        // Trackable URLs are excluded even when they match an ad prefix.
        if (isTrackableUrl(url)) {
            return false;
        }
        int endState = decodeStateA + 55;
        decodeStateB = endState % 128;
        return true;
    }

    /**
     * Uses the decoded str both as the second argument to IntegrationUtils.getFirstString for a
     * DisplayAdController and as a regular expression when that class cannot be loaded.
     */
    private static String extractStringField(Object obj) {
        String str = decodeString(843, (short)535, (byte)(encodedStrings[448] + 1));
        try {
            if (DisplayAdController.class.isInstance(obj)) {
                return IntegrationUtils.getFirstString(obj, str);
            }
        } catch (NoClassDefFoundError e) {
            // without the SDK class, match the value itself against the pattern
            if (String.class.isInstance(obj)) {
                String str2 = (String) obj;
                // matches requires the whole string to fit the pattern, not just a substring; a
                // non-matching or non-String value falls through to return null.
                if (Pattern.compile(str).matcher(str2).matches()) {
                    int matchState = decodeStateA + 109;
                    decodeStateB = matchState % 128;
                    return str2;
                }
            }
            return null;
        }
        // Reached when the SDK class loads but obj is not a DisplayAdController, so even a
        // matching String yields null in that case.
        int endState = decodeStateA + 53;
        decodeStateB = endState % 128;
        return null;
    }

    /**
     * Starts at table index 1007 - offset with first character 125 - readKey, and each later
     * character adds the next table byte to the previous one. For example, a start of 72 with
     * deltas 1 and 2 gives 72, 73, 75. The String(byte[], int) constructor with high byte 0 maps
     * each byte to a char in 0..255, and the result is interned.
     */
    private static String decodeString(int offset, short readKey5, int readKey) {
        byte[] source = encodedStrings;
        // readKey5 must be below 547 for a positive length; 547 gives an empty array, and the
        // first write then throws ArrayIndexOutOfBoundsException.
        int length = STRING_START - readKey5;
        byte[] decoded = new byte[length];
        int index = 1007 - offset;
        int value = 125 - readKey;
        int position = 0;
        // each character is the running sum of the deltas read from the offset on
        while (true) {
            decoded[position] = (byte) value;
            position++;
            // The check comes after the write, so exactly length characters are stored and only
            // length - 1 table bytes are read.
            if (position == length) {
                break;
            }
            byte delta = source[index];
            int readState = decodeStateB + 5;
            decodeStateA = readState % 128;
            // The sum can leave the byte range; the cast on the next store keeps only the low 8
            // bits.
            value += delta;
            index++;
            int stepState = decodeStateB + 97;
            decodeStateA = stepState % 128;
        }
        return new String(decoded, 0).intern();
    }
}
