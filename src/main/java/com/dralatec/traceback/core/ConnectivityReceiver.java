/*
 * Listens for one system broadcast action and turns it into a connected or disconnected local
 * event. When the intent's boolean extra reports a loss, the disconnected event is sent at once.
 * Otherwise a worker thread checks the active network and then requests the configured host plus a
 * path, and it reports connected only on HTTP 200. The result is kept in a static flag guarded by
 * the class lock and read through isConnected. Every tag, message, header and service name is
 * built by decode from the shared key and table.
 */
package com.dralatec.traceback.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dralatec.traceback.LocalEventConsts;
import com.dralatec.traceback.LogUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * This class listens to the connectivity changes and broadcasts a local event
 * with an update of the connectivity status.
 */
public final class ConnectivityReceiver extends BroadcastReceiver {
    private static long decodeKey = 2658186105030476358L;
    private static char[] encodedChars = {};
    /**
     * decodeKey and encodedChars are declared before this because static fields initialize in
     * textual order and decode reads both.
     */
    private static String TAG = decode('\udb38', 380, 27).intern();

    /**
     * Written from the receiving thread and from worker threads, so both access paths are
     * synchronized.
     */
    private static boolean connected = false;

    @Override
    public final void onReceive(final Context context, Intent intent) {

        String action = intent.getAction();

        if (action.equals(decode('\0', 0, 36).intern())) {

            LogUtils.LogDebug(TAG, decode('\0', 36, 27).intern());

            // With the default of false, a missing extra is treated as not lost and leads to the
            // reachability check.
            boolean globalDisconnected = intent.getBooleanExtra(decode('\u0e6f', 63, 14).intern(), false);

            if(globalDisconnected) {
                LogUtils.LogDebug(TAG, decode('\0', 77, 31).intern());
                BroadcastHub.getInstance(context.getApplicationContext()).sendBroadcast(new Intent(LocalEventConsts.EVENT_NETWORK_DISCONNECTED));
                setConnected(false);
            } else {

                // The reachability check does network I/O, so it runs off the main thread
                new Thread() {
                    @Override
                    public void run() {
                        // The event is sent before the flag is updated, so a listener that calls
                        // isConnected while handling it can still see the previous value.
                        if (hasActiveNetwork()) {
                            BroadcastHub.getInstance(context.getApplicationContext()).sendBroadcast(new Intent(LocalEventConsts.EVENT_NETWORK_CONNECTED));
                            setConnected(true);
                        } else {
                            BroadcastHub.getInstance(context.getApplicationContext()).sendBroadcast(new Intent(LocalEventConsts.EVENT_NETWORK_DISCONNECTED));
                            setConnected(false);
                        }
                    }
                }.start();

            }
        }
    }

    public static synchronized boolean isConnected() {
        return connected;
    }

    private static synchronized void setConnected(boolean connectivityStatus) {
        connected = connectivityStatus;
    }

    /**
     * Returns true only if an active network exists, reports connected and the server answers 200;
     * the request blocks, so Android requires it off the main thread.
     */
    public static boolean hasActiveNetwork() {
        // AdManager must already hold a context, or this line fails before any check is made.
        Context context = AdManager.getInstance().context;
        ConnectivityManager connMgr = (ConnectivityManager)
                context.getSystemService(decode('\0', 368, 12).intern());
        NetworkInfo net_info = connMgr.getActiveNetworkInfo();
        if (net_info == null) {
            return false;
        }

        if (net_info.isConnected()) {
            LogUtils.LogDebug(TAG, decode('\0', 108, 8).intern() + net_info.getTypeName() + decode('\0', 116, 50).intern());

            return checkServerReachable();
        } else {
            return false;
        }
    }

    // Decodes an obfuscated string from the encoded character table
    private static String decode(char seed, int offset, int length) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            // The char cast keeps only the low 16 bits of the XOR; at i = 0 the key term is zero,
            // so the first char depends only on the table and the seed.
            chars[i] = (char) (encodedChars[offset + i] ^ i * decodeKey ^ seed);
        }
        return new String(chars);
    }

    private static boolean isUrlReachable(String urlString) throws IOException {

        HttpURLConnection urlc = null;
        try {
            URL url = new URL(urlString);
            urlc = (HttpURLConnection) url.openConnection();
            urlc.setRequestProperty(decode('\0', 166, 10).intern(), decode('\uf9c5', 176, 4).intern());
            urlc.setRequestProperty(decode('\0', 180, 10).intern(), decode('\0', 190, 5).intern());
            // Only connecting is limited to 1500 ms; no read timeout is set, so getResponseCode
            // can wait longer.
            urlc.setConnectTimeout(1500);
            urlc.connect();
            LogUtils.LogDebug(TAG, decode('\ud2da', 195, 43).intern());
            // Any other status, including other 2xx codes, counts as unreachable.
            if (urlc.getResponseCode() == 200) {   //200 is OK
                LogUtils.LogDebug(TAG, decode('\0', 238, 22).intern() + urlString + decode('\0', 260, 2).intern());
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        } finally {
            if (urlc != null) {
                try {
                    urlc.getInputStream().close();
                } finally {
                    // The inner finally still disconnects when closing the stream throws.
                    urlc.disconnect();
                }
            }
        }
    }

    private static boolean checkServerReachable() {
        try {
            // The path is joined by plain concatenation, so any separator has to be part of host
            // or the suffix.
            if(isUrlReachable(Config.getInstance().host + decode('\u14f9', 262, 5).intern())) {
                return true;
            } else {
                LogUtils.LogError(TAG, decode('(', 267, 66).intern());
                return false;
            }
        } catch (Exception e) {
            LogUtils.LogError(TAG, decode('\ud936', 333, 35).intern(), e);
            return false;
        }
    }
}
