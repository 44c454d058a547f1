/*
 * Posts a BrInfoRequest as JSON on an AsyncTask background thread and returns the response body as
 * the task result. onPreExecute sets running, and onPostExecute or onCancelled clears it, so it is
 * true only while a send is in flight. sendRequest returns the body text on status 200, an empty
 * string on any other status, and null when an IOException occurs.
 */
package com.galtalin.base.ads.internal.brinfo;

import android.os.AsyncTask;
import android.support.annotation.NonNull;

import com.galtalin.base.ads.internal.network2.DefaultNetworkManager;
import com.galtalin.base.ads.internal.utils.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public final class BrInfoTask extends AsyncTask {

    private BrInfoRequest request;

    /**
     * Fixed per task when the task is built, combining a default base and the review path through
     * DefaultNetworkManager.endpoint.
     */
    private String url = DefaultNetworkManager.endpoint("http://test-tracking.acme.example:8080/", "tracking/api/v1/review");
    private boolean running;

    public BrInfoTask(BrInfoRequest request) {
        this.request = request;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        this.running = true;
    }

    @Override
    protected final Object doInBackground(Object[] objects) {
        // The returned string reaches onPostExecute, which does nothing with it beyond clearing
        // running.
        String result = sendRequest(request);
        Logger.debug("\nSent brandInfo to acme server : " + result);
        return result;
    }

    @Override
    protected final void onPostExecute(Object result) {
        this.running = false;
    }

    @Override
    protected final void onCancelled() {
        super.onCancelled();
        this.running = false;
    }

    private String sendRequest(@NonNull BrInfoRequest request) {
        HttpURLConnection httpURLConnection = null;
        String result = "";
        try {

            // toJson is called here and again for the body, so the JSON is built twice per send.
            Logger.debug("\nSending BRInfoRequest to acme server : " + request.toJson());
            httpURLConnection = (HttpURLConnection) new URL(this.url).openConnection();
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setRequestProperty("Content-Type", "application/json");
            // setDoOutput must come before getOutputStream, which otherwise refuses to open a
            // stream for the POST body.
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setRequestProperty("Connection", "close");

            // The body is fully written and the writer closed before getResponseCode reads the
            // status.
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(httpURLConnection.getOutputStream(), "UTF-8");
            outputStreamWriter.write(request.toJson());
            outputStreamWriter.close();

            httpURLConnection.connect();

            if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = httpURLConnection.getInputStream();

                StringBuilder builder = new StringBuilder();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                String inputLine;
                while ((inputLine = bufferedReader.readLine()) != null) {
                    // Each line gets a trailing newline, so a one-line body "ok" becomes "ok\n".
                    builder.append(inputLine).append("\n");
                }
                result = builder.toString();
            } else {
                // Non-OK responses are ignored and yield an empty result
                httpURLConnection.getResponseCode();
            }
        } catch (MalformedURLException e) {
            Logger.error("MalformedURLException in BRInfoTask :: ", e);
            result = null;

        } catch (IOException e) {
            Logger.error("IOException in BRInfoTask :: ", e);
            result = null;

        } finally {
            // Disconnect runs on every path, including after a caught exception.
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }

        return result;
    }
}
