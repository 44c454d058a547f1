/*
 * Sends error reports to local logging and to AdManager.reportError, tagging each with a caller's
 * line number read at a fixed depth of the current stack trace. logError, logWithJson and
 * logThrowable all end in reportLog and differ in what they log locally and how the report name is
 * built. logMessage reports directly, and only when a tag is given.
 */
package com.dralatec.traceback.core;

import android.text.TextUtils;
import android.util.Log;

import com.dralatec.traceback.LogUtils;

import org.json.JSONObject;

public final class TraceLogger {

    public static void logError(String callingClassName, String message, Throwable e, boolean toServer) {
        // A fixed depth into the trace, so adding or removing a wrapper call between the real
        // caller and this method shifts which line gets reported.
        int lineNumber = Thread.currentThread().getStackTrace()[4].getLineNumber();
        // With toServer, the message goes to the external log and the throwable, if any, to the
        // local log. Otherwise a line-number note goes to the external log and the message and
        // throwable to the local log. Both paths then report with a decoded prefix plus the line
        // number as the name.
        switch (toServer ? 3 : 96) {
            default:
                LogUtils.ExtLogError(decodeString('\u1627', "", "", "", 31436866).intern() + lineNumber);
                LogUtils.LogError(callingClassName, message, e);
                break;
            case 3:
                LogUtils.ExtLogError(message);
                switch (e == null ? 0 : 1) {
                    case 0:
                        break;
                    case 1:
                        LogUtils.LogError(callingClassName, decodeString('\0', "", "", "", 0).intern(), e);
                        break;
                }
                break;
        }
        reportLog(callingClassName, message, decodeString('\0', "", "", "", 0).intern() + lineNumber, lineNumber, e, null, false);

    }

    public static void logWithJson(String callingClassName, String message, String logTag, Throwable e, JSONObject context) {
        // Reads one frame deeper than the other entry points, so it expects one more wrapper frame
        // above it.
        int lineNumber = Thread.currentThread().getStackTrace()[5].getLineNumber();
        reportLog(callingClassName, message, logTag, lineNumber, e, context, true);
    }

    public static void logThrowable(String callingClassName, String message, String logTag, Throwable e) {
        int lineNumber = Thread.currentThread().getStackTrace()[4].getLineNumber();
        reportLog(callingClassName, message, logTag, lineNumber, e, null, false);
    }

    /**
     * Reports the error. If addLineNumberToName is TRUE, the line number is appended
     * to the name and the error is also logged locally.
     */
    private static void reportLog(String callingClassName, String message, String logTag, int lineNumber, Throwable e, JSONObject context, boolean addLineNumberToName) {
        String name;

        // When false, logTag is used unchanged. When true, the name becomes the tag, a decoded
        // separator and the line, for example "net" plus separator plus "42", and the error is
        // also logged locally.
        switch (addLineNumberToName ? 1 : 0) {
            case 0:
                name = logTag;
                break;
            default:
                name = logTag + decodeString('\u8b7f', "", "", "", 1768036113).intern() + lineNumber;
                LogUtils.ExtLogError(decodeString('\0', "", "", "", -321671067).intern() + name + decodeString('\u275f', "", "", "", -1825939056).intern());
                LogUtils.LogError(callingClassName, message, e);
                break;
        }

        // Log.getStackTraceString gives an empty string for a null throwable, so reports without
        // one carry an empty trace.
        AdManager.getInstance().reportError(callingClassName, message, name, Log.getStackTraceString(e), context);
    }


    public static void logMessage(String callingClassName, String message, String logTag, String extraContext) {
        int lineNumber = Thread.currentThread().getStackTrace()[4].getLineNumber();
        // A null or empty tag means nothing is logged or reported.
        if (!TextUtils.isEmpty(logTag)) {
            String name = logTag + decodeString('\u8b7f', "", "", "", 1768036113).intern() + lineNumber;
            LogUtils.ExtLogError(decodeString('\0', "", "", "", -321671067).intern() + name + decodeString('\u275f', "", "", "", -1825939056).intern());
            LogUtils.LogError(callingClassName, message + ((extraContext != null) ? (decodeString('\uc3f8', "", "", "", 1520913298).intern() + extraContext) : ""));
            // extraContext fills the stack-trace slot of reportError.
            AdManager.getInstance().reportError(callingClassName, message, name, extraContext, null);
        }
    }

    private static char xorKey = '\ue2ff';
    private static int callCount = 0;

    private static int callIndex = 1;

    // Decodes an obfuscated string constant.
    private static String decodeString(char key, String suffix, String prefix, String paramString, int serialKey) {
        ++callCount;
        char[] paramArray1 = paramString.toCharArray();
        ++callCount;
        // Both branches read prefix, so callIndex does not change the result.
        char[] paramArray2 = (char[])((++callIndex % 2 == 0) ? prefix.toCharArray() : prefix.toCharArray());
        char[] paramArray3 = suffix.toCharArray();
        char[] decodedArray = paramArray1.clone();
        char[] auxKey = paramArray3.clone();
        decodedArray[0] ^= key;
        auxKey[2] += (char)serialKey;
        char[] result = new char[paramArray2.length];
        for(int i = 0; i < paramArray2.length; ++i) {
            StateMixer.mix(decodedArray, auxKey, i);
            // Each output char is the input char XORed with the mixed state char at (i + 3) % 4
            // and with xorKey.
            result[i] = (char)((((long)(paramArray2[i] ^ decodedArray[(i + 3) % 4])) ^ xorKey));
        }
        return new String(result);
    }

}
