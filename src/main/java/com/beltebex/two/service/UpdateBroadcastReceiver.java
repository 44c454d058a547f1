/*
 * Opens the package installer for a finished download, but only when the download id in the
 * broadcast equals the one stored under key_of_apk_download_enqueue.
 */
package com.beltebex.two.service;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.beltebex.two.utils.CustomSharedPreferences;

public class UpdateBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context mContext, Intent intent) {
        // A missing extra gives -1 and an unset stored id reads as 0, so such a broadcast never
        // matches.
        long myDownloadID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        long reference = CustomSharedPreferences.getInstance().getLongValue("key_of_apk_download_enqueue");

        if (reference == myDownloadID) {
            String serviceString = Context.DOWNLOAD_SERVICE;
            DownloadManager dManager = (DownloadManager) mContext.getSystemService(serviceString);
            Intent install = new Intent(Intent.ACTION_VIEW);
            Uri downloadFileUri = dManager.getUriForDownloadedFile(myDownloadID);
            // DownloadManager returns null when the file is not available, e.g. after a failed
            // download, and then nothing is launched.
            if (downloadFileUri == null) {
                return;
            }
            install.setDataAndType(downloadFileUri, "application/vnd.android.package-archive");
            // Required to start an activity from a receiver's context.
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(install);
        }
    }
}
