package com.dralatec.traceback.core;

import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.UserAdActionsCallback;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Receives the outcome of an ad-actions request and reports it to a UserAdActionsCallback. A
 * failure turns the HTTP status, or -1 when there is no result, into an error message. A success
 * parses the JSON into AdAction objects, stores the raw JSON and a timestamp in keevaStorage, and
 * then hands the list to the callback. onFailure and a completed onSuccess both call
 * AdManager.access$3300 before the callback. Every log tag and message text comes from decode.
 */
final class AdActionsHandler implements AdListener {
    private UserAdActionsCallback callback;
    private AdManager manager;

    AdActionsHandler(AdManager manager, UserAdActionsCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public final void onFailure(HttpResult result) {
        AdManager.access$3300(manager);
        int statusCode;
        // A null result has no status, so -1 takes its place in the message.
        if (result == null) {
            statusCode = -1;
        } else {
            statusCode = result.status.code;
        }
        // The status code is appended after the decoded prefix, so the log and onAdActionsFailed
        // receive the same text.
        String errorMsg = decode('\u792f', 36, 117).intern()
                + statusCode;
        LogUtils.LogError(decode('\u2a1b', 16, 0).intern(),
                errorMsg);
        callback.onAdActionsFailed(errorMsg);
    }

    private static long seed = 9101579288564848838L;
    private static char[] table = new char[]{};

    // Decodes an obfuscated string constant.
    private static String decode(char xorKey, int len, int offset) {
        // Each output char is table[offset + i] XORed with i * seed and with xorKey, keeping the
        // low 16 bits. At i = 0 the product is 0, so the first char is just table[offset] ^
        // xorKey.
        char[] result = new char[len];
        int counter = 0;
        while (counter < len) {
            int charOffset = offset + counter;
            char char1 = table[charOffset];
            // An int times a long is computed as a long and may wrap. Only its low 16 bits survive
            // the char cast.
            long indexHash = counter * seed;
            char decodedChar = (char) (char1 ^ indexHash ^ xorKey);
            result[counter] = decodedChar;
            counter++;
        }
        return new String(result);
    }

    @Override
    public final void onSuccess(JSONObject data) {
        try {
            LogUtils.LogDebug(decode('\u2a1b', 16, 0).intern(), decode('\000', 32, 16).intern() + data.toString());
            // Parsing runs before anything is stored, so JSON that access$3100 rejects leaves the
            // saved copy and timestamp unchanged and goes to the catch block.
            ArrayList<AdAction> actions = AdManager.access$3100(data);
            manager.keevaStorage.set(decode('\000', 14, 48).intern(), data.toString());
            manager.keevaStorage.set(decode('\ua09a', 19, 62).intern(), Long.toString(AdUtils.timestamp()));
            AdManager.access$3300(manager);
            callback.onAdActionsReceived(actions);
        } catch (Exception e) {
            String errMsg = decode('\000', 36, 81).intern()
                    + e.getLocalizedMessage();
            LogUtils.LogError(decode('\u2a1b', 16, 0).intern(), errMsg);
            callback.onAdActionsFailed(errMsg);
        }
    }
}
