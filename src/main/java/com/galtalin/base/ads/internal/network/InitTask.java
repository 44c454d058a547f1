/*
 * Fetches the init configuration with a GET on an AsyncTask background thread and hands the parsed
 * ServerResponse to an InitListener. fetch returns a NetworkResult only when the status is 200 and
 * the body is non-empty and parses; every other outcome becomes null. onPostExecute, on the UI
 * thread, turns null or a non-200 status into SERVER_NO_DATA, so each completed run gives the
 * listener one callback.
 */
package com.galtalin.base.ads.internal.network;

import android.os.AsyncTask;

import com.galtalin.base.ads.XmErrorCode;
import com.galtalin.base.ads.internal.network2.DefaultNetworkManager;
import com.galtalin.base.ads.internal.utils.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;

public final class InitTask extends AsyncTask {

    private InitListener listener;
    private StringPair request;

    @Override
    protected final Object doInBackground(Object[] objects) {
        return fetch(request);
    }

    @Override
    protected final void onPostExecute(Object response) {
        // listener must be non-null, since both branches call it.
        NetworkResult result = (NetworkResult)response;

        if(result != null && result.statusCode == HttpURLConnection.HTTP_OK) {
            listener.onSuccess(result.response);
        } else {
            listener.onError(XmErrorCode.SERVER_NO_DATA);
        }
    }

    public InitTask(StringPair request, InitListener listener) {
        this.request = request;
        this.listener = listener;
    }

    private static NetworkResult fetch(StringPair request) {
        HttpURLConnection httpURLConnection = null;
        try {
            // With request.first "a1", request.second "p9" and a '/' separator, the endpoint
            // string is followed by "/?appId=a1&pubId=p9"; the values are appended as given.
            String urlString = DefaultNetworkManager.endpoint("https://delivery.acme.example/", "mediation/api/v2/mediate/init") +
                    (File.separator + "?appId=" + request.first + "&pubId=" + request.second);

            httpURLConnection = (HttpURLConnection) new URL(urlString).openConnection();
            httpURLConnection.setRequestMethod("GET");

            NetworkResult result = new NetworkResult();
            // Later getResponseCode calls return the status already read here.
            result.statusCode = httpURLConnection.getResponseCode();
            String responseString = "";

            if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = httpURLConnection.getInputStream();

                StringBuilder builder = new StringBuilder();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                String inputLine;
                while ((inputLine = bufferedReader.readLine()) != null) {
                    builder.append(inputLine).append("\n");
                }

                responseString = builder.toString();
            } else {
                // A 400 maps to BAD_REQUEST and any other non-200 status to UNSPECIFIED.
                switch (httpURLConnection.getResponseCode()) {
                    case HttpURLConnection.HTTP_BAD_REQUEST:
                        result.errorCode = XmErrorCode.BAD_REQUEST;
                        break;
                    default:
                        result.errorCode = XmErrorCode.UNSPECIFIED;
                        break;
                }
            }

            // Only a 200 fills responseString, so any other status, or an empty 200 body, returns
            // null here and the listener gets SERVER_NO_DATA.
            if (!responseString.isEmpty()) {
                new ResponseParser();
                // A missing message or cntryCode key throws JSONException, caught below, so fetch
                // returns null.
                result.response = ResponseParser.parse(responseString);
            } else {
                return null;
            }

            return result;

        } catch(MalformedURLException e) {
            Logger.error("MalformedURLException in NetworkManager :: ", e);
        } catch(IOException e) {
            Logger.error("IOException in NetworkManager :: ", e);
        } catch(JSONException e) {
            Logger.error("JSONException in NetworkManager :: ", e);
        } catch(Exception e) {
            Logger.error("Exception in NetworkManager :: ", e);
        } finally {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }

        return null;
    }
}
