/*
 * Sends ad requests to the SDK's server over HTTP on a background AsyncTask and reports the
 * outcome to a response listener on the main thread. requestAd starts one RequestTask at a time.
 * It is guarded by the running flag, which the task's callbacks clear when it finishes or is
 * cancelled, and cancel acts only while that flag is set. RequestTask posts the request's JSON,
 * reads a 200 body and hands it to AdResponseParser. onPostExecute turns a missing result or a
 * non-200 status into SERVER_NO_DATA. fetchAds and sendEvent each start their own task, and
 * nothing keeps track of it.
 */
package com.galtalin.base.ads.internal.network2;

import android.os.AsyncTask;
import android.support.annotation.NonNull;

import com.galtalin.base.ads.XmErrorCode;
import com.galtalin.base.ads.internal.brinfo.BrInfoRequest;
import com.galtalin.base.ads.internal.brinfo.BrInfoTask;
import com.galtalin.base.ads.internal.network.InitListener;
import com.galtalin.base.ads.internal.network.InitTask;
import com.galtalin.base.ads.internal.network.StringPair;
import com.galtalin.base.ads.internal.request.AdRequest;
import com.galtalin.base.ads.internal.response.AdLoadResult;
import com.galtalin.base.ads.internal.response.AdResponseParser;
import com.galtalin.base.ads.internal.utils.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;

public final class DefaultNetworkManager implements NetworkManager {
    /**
     * Base url of the SDK's server, such as "http://127.0.0.1:8080/". Each endpoint is this base
     * plus its path. It starts as the system property "galtalin.serverBase"; null (the default)
     * keeps each endpoint's own host.
     */
    public static String serverBase = System.getProperty("galtalin.serverBase");

    /**
     * Stays true from the start of a RequestTask until onPostExecute or onCancelled resets it;
     * while it is true, requestAd ignores new calls.
     */
    boolean running;
    /**
     * The task most recently started by requestAd; cancel reaches it only through this field.
     */
    private RequestTask requestTask;

    /**
     * The url of one server endpoint: serverBase + path when a base is set, else host + path.
     */
    public static String endpoint(String host, String path) {
        return (serverBase != null ? serverBase : host) + path;
    }

    @Override
    public final void requestAd(AdRequest adRequest, NetworkRequestHandler.ResponseListener responseListener) {
        // A second call while a request is in flight is dropped, and its listener is never called.
        if (!this.running) {
            this.requestTask = new RequestTask(adRequest, responseListener);
            this.requestTask.execute(new Void[0]);
            // AsyncTask.execute runs onPreExecute synchronously on the calling thread, so the flag
            // is already true before this line.
            this.running = true;
        }

    }

    /**
     * Nothing is stored for this task, so cancel() cannot stop it.
     */
    @Override
    public final void fetchAds(StringPair networkToAdType, InitListener listener) {
        (new InitTask(networkToAdType, listener)).execute(new Void[0]);
    }

    @Override
    public final void sendEvent(BrInfoRequest request) {
        (new BrInfoTask(request)).execute(new Void[0]);
    }

    @Override
    public final void cancel() {
        if (this.running) {
            // cancel(true) may interrupt the background thread; AsyncTask then calls onCancelled
            // instead of onPostExecute, so the listener gets no callback for a cancelled request.
            this.requestTask.cancel(true);
        }

    }

    /**
     * Raw AsyncTask type, so doInBackground and onPostExecute exchange Object values; the value
     * passed is always an AdLoadResult or null.
     */
    private final class RequestTask extends AsyncTask {
        private String url;
        private AdRequest request;
        private NetworkRequestHandler.ResponseListener listener;

        @Override
        protected final Object doInBackground(Object[] params) {
            return this.sendRequest(this.request);
        }

        @Override
        protected final void onPostExecute(Object result) {
            AdLoadResult loadResult = (AdLoadResult) result;
            DefaultNetworkManager.this.running = false;
            // sendRequest returns a result only when a body was read, and only a 200 reads a body.
            // Every other outcome arrives here as null and is reported as SERVER_NO_DATA.
            if (loadResult != null && loadResult.status == 200) {
                this.listener.onSuccess(loadResult.response);
            } else {
                this.listener.onServerFailure(XmErrorCode.SERVER_NO_DATA);
            }

        }

        public RequestTask(AdRequest adRequest, NetworkRequestHandler.ResponseListener responseListener) {
            // The url is fixed when the task is built, so a later change to serverBase affects
            // only tasks created afterwards.
            this.url = endpoint("https://delivery.examplemedia.example/", "api/v2/networks");
            this.request = adRequest;
            this.listener = responseListener;
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            DefaultNetworkManager.this.running = true;
        }

        @Override
        protected final void onCancelled() {
            super.onCancelled();
            // Clearing the flag lets a new requestAd start after a cancel.
            DefaultNetworkManager.this.running = false;
        }

        /**
         * Posts the request and returns the parsed result, or null when the
         * body is empty or the request fails.
         */
        private AdLoadResult sendRequest(@NonNull AdRequest adRequest) {
            HttpURLConnection urlConnection = null;

            try {
                // toJson runs twice, once for the log and once for the body, and rebuilds the JSON
                // each time.
                Logger.debug("\nSending adRequest to examplemedia server : " + adRequest.toJson());
                urlConnection = (HttpURLConnection) (new URL(this.url)).openConnection();
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/json");
                // setDoOutput(true) must precede getOutputStream, which sends the POST body.
                urlConnection.setDoOutput(true);
                urlConnection.setRequestProperty("Connection", "close");
                OutputStreamWriter writer = new OutputStreamWriter(urlConnection.getOutputStream(), "UTF-8");
                writer.write(adRequest.toJson());
                // Closing the writer flushes the UTF-8 JSON to the connection before the response
                // is read.
                writer.close();
                urlConnection.connect();
                AdLoadResult adLoadResult = new AdLoadResult();
                // getResponseCode waits for the server's reply; the later calls reuse the same
                // code.
                adLoadResult.status = urlConnection.getResponseCode();
                String body = "";
                if (urlConnection.getResponseCode() == 200) {
                    InputStream inputStream = urlConnection.getInputStream();
                    StringBuilder builder = new StringBuilder();
                    // Each line is rejoined with '\n', so a non-empty body always ends with a
                    // newline; InputStreamReader here uses the platform default charset.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        builder.append(line).append('\n');
                    }
                    body = builder.toString();
                } else {
                    // Only 400 gets its own error code; every other non-200 status maps to
                    // UNSPECIFIED.
                    switch (urlConnection.getResponseCode()) {
                        case 400:
                            adLoadResult.errorCode = XmErrorCode.BAD_REQUEST;
                            break;
                        default:
                            adLoadResult.errorCode = XmErrorCode.UNSPECIFIED;
                    }

                }

                // An empty body falls through to the final null return. This covers every non-200
                // status and a 200 with no content.
                if (!body.isEmpty()) {
                    new AdResponseParser();
                    // A JSONException from a malformed body is caught below and also leads to
                    // null.
                    adLoadResult.response = AdResponseParser.parse(body);
                    return adLoadResult;
                }
            } catch (MalformedURLException e) {
                Logger.error("MalformedURLException in NetworkManager :: ", e);
            } catch (IOException e) {
                Logger.error("IOException in NetworkManager :: ", e);
            } catch (JSONException e) {
                Logger.error("JSONException in NetworkManager :: ", e);
            } finally {
                // Runs on success and on failure alike, releasing the connection.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }

            }

            return null;
        }
    }
}
