/*
 * Fires tracker URLs as HTTP GET requests on a background AsyncTask, one request at a time.
 * deliver starts a FetchTask only while no other is running. The running flag is set on start and
 * cleared when the task finishes or is cancelled, so a URL delivered during a fetch is logged and
 * dropped rather than queued. The response body is read only to log it.
 */
package com.galtalin.base.ads.internal.tracker;

import android.os.AsyncTask;

import com.galtalin.base.ads.internal.utils.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Provides methods to call
 * the different tracking
 * pixel providers.
 */
public final class RemoteTrackerClient implements UrlCallback {

    FetchTask task;
    boolean running = false;

    private class FetchTask extends AsyncTask<String, Void, Void> {
        @Override
        protected final Void doInBackground(final String... urls) {
            return fetchUrl(urls);
        }

        @Override
        protected final void onPostExecute(final Void result) {
            super.onPostExecute(result);
            // Cleared on completion so that the next deliver call can start a new fetch.
            RemoteTrackerClient.this.running = false;
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            RemoteTrackerClient.this.running = true;
        }

        @Override
        protected final void onCancelled() {
            super.onCancelled();
            RemoteTrackerClient.this.running = false;
        }

        /**
         * Only the first URL is requested, even if several are passed. URL and IO errors are
         * logged rather than rethrown, and the connection is disconnected in finally whenever it
         * was opened.
         */
        private Void fetchUrl(final String... urls) {
            HttpURLConnection httpConn = null;
            StringBuffer response = new StringBuffer();
            try {
                URL pingurl = new URL(urls[0]);
                httpConn = (HttpURLConnection) pingurl.openConnection();
                httpConn.setRequestMethod("GET");
                int responseCode = httpConn.getResponseCode();
                Logger.d("\nSending 'GET' request to URL : " + urls[0]);
                Logger.d("Response Code : " + responseCode);

                // The body is read and logged only for a 200 response; other codes are just
                // logged.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader reader;
                    reader = new BufferedReader(
                            new InputStreamReader(httpConn.getInputStream()),
                            1024);

                    String line;
                    response = new StringBuffer();

                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }
                    reader.close();
                    Logger.d(response.toString());
                }
            } catch (MalformedURLException ex1) {
                Logger.w("MalformedURLException in NetworkManager :: ", ex1);
            } catch (IOException ex2) {
                Logger.w("IOException in NetworkManager :: ", ex2);
            } finally {
                if (httpConn != null) {
                    httpConn.disconnect();
                }
            }
            return null;
        }
    }

    @Override
    public final void deliver(final String url) {
        // running is set here as well as in onPreExecute. Until onPostExecute or onCancelled
        // clears it, further calls are dropped with a warning.
        if (!running) {
            task = new FetchTask();
            task.execute(url);
            running = true;
        } else {
            Logger.w("RemoteTrackerClient :: one task is already in running state");
        }
    }
}
