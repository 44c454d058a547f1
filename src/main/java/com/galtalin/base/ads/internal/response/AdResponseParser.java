/*
 * Turns the server's JSON ad response into an AdResponse. It reads the ad format and size from
 * "avDtls", the network list from "aNetwrks" and six tracker URL lists from "trckrs". A missing
 * "avDtls" or "avType", or an unknown format value, yields null. A null input yields an empty
 * AdResponse whose trackers stay null. Networks are kept in the order the server sent them, and
 * AdResponse.getSortedNetworks orders them by priority later. Missing tracker lists become empty
 * groups, so callers can iterate every group of a parsed response.
 */
package com.galtalin.base.ads.internal.response;

import com.galtalin.base.ads.XmAdSize;
import com.galtalin.base.ads.internal.AdFormat;
import com.galtalin.base.ads.internal.server.TrackerEventType;
import com.galtalin.base.ads.internal.request.AdDetails;
import com.galtalin.base.ads.internal.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the response parser.
 */
public final class AdResponseParser {

    /**
     * Returns null only when the ad details or the format can't be resolved; malformed JSON in res
     * is thrown to the caller as JSONException.
     */
    public static  AdResponse parse(final String res)
        throws JSONException   {
        Logger.d(res);
        String adSize;
        String[] widthHeight;
        AdResponse adResponse = new AdResponse();
        // A null body skips all parsing and returns the default AdResponse: an empty network list,
        // a fresh AdDetails and null trackers.
        if (res != null) {
            JSONObject resBody = new JSONObject(res);
            JSONObject avDetails;
            try{
                avDetails = resBody.getJSONObject("avDtls");
            } catch (JSONException e) {
                Logger.e("Ad response parse error at avDtls:" + e.getMessage());
                // Without the ad details block nothing else can be interpreted, so the whole
                // response is rejected rather than partly filled.
                return null;
            }
            Integer aNdType;
            try {
                aNdType = avDetails.getInt("avType");
            } catch (JSONException e) {
                Logger.e("Ad response parse error at avType:" + e.getMessage());
                return null;
            }
            // The last format whose value matches avType wins
            AdFormat adFormat = null;
            for (AdFormat avType : AdFormat.values()) {
                adFormat = (avType.mValue == aNdType) ? avType : adFormat;
            }
            // No AdFormat carries the received avType value, so the response is rejected.
            if (adFormat == null) {
                Logger.e("Ad response parse error at AdFormat: adFormat not found");
                return null;
            } else {
                try {
                    // avSize is optional. When it is absent the size falls back to 0 x 0, and the
                    // failure is logged only for BANNER; other formats accept its absence
                    // silently.
                    adSize = avDetails.getString("avSize");
                } catch (JSONException e) {
                    adSize = "";
                    if (adFormat.equals(AdFormat.BANNER)) {
                        Logger.e("Ad response parse error at avSize:" + e.getMessage());
                    }
                }
                int width = 0;
                int height = 0;
                // The size string is split on an uppercase X, so "320X50" gives width 320 and
                // height 50, while "" or "320x50" contains no uppercase X and leaves both at 0.
                if (adSize.contains("X")) {
                    widthHeight = adSize.split("X");
                    width = Integer.valueOf(widthHeight[0]);
                    height = Integer.valueOf(widthHeight[1]);
                }
                XmAdSize adRequestSize = new XmAdSize(width, height);
                AdDetails adDetails = new AdDetails();
                adDetails.adFormat = adFormat;
                adDetails.adSize = adRequestSize;
                adResponse.adFormat = adDetails;
                // Networks are built into a local list and assigned after the loop. A
                // JSONException on any entry stops the loop but keeps the entries already added,
                // and a missing "aNetwrks" array leaves the list empty.
                List<AdNetwork> xmNetworks = new ArrayList<>();
                try {
                    JSONArray xmNetworksArray = resBody.getJSONArray("aNetwrks");
                    if (xmNetworksArray != null) {
                        int len = xmNetworksArray.length();
                        for (int i = 0; i < len; i++) {
                            JSONObject xmNetwork = xmNetworksArray.getJSONObject(i);
                            AdNetwork adNetwork = new AdNetwork();
                            // Every key read below is required. One missing key in an entry,
                            // including in its aNUsrInfo or aNParams, ends parsing of that entry
                            // and of all entries after it.
                            int networkId = xmNetwork.getInt("aNId");
                            int userId = xmNetwork.getInt("aUId");
                            String name = xmNetwork.getString("aNName");
                            int priority = xmNetwork.getInt("priority");
                            String tag = xmNetwork.getString("tag");

                            JSONObject usrInfoObject = xmNetwork.getJSONObject("aNUsrInfo");
                            UserInfo info = new UserInfo();
                            JSONArray infoArray = usrInfoObject.getJSONArray("aNParams");
                            // Each aNParams item becomes a NetworkParam in server order, and
                            // duplicate param names are kept.
                            for (int j = 0; j < infoArray.length(); j++) {
                                JSONObject paramObj = infoArray.getJSONObject(j);
                                String param = paramObj.getString("param");
                                String value = paramObj.getString("value");
                                info.addParam(new NetworkParam(param, value));

                            } // UserInfo item array
                            adNetwork.networkId = networkId;
                            adNetwork.userId = userId;
                            adNetwork.name = name;
                            // priority is only stored here; the ordering happens when AdResponse
                            // sorts by it, lowest value first.
                            adNetwork.priority = priority;
                            adNetwork.tag = tag;
                            adNetwork.userInfo = info;
                            xmNetworks.add(adNetwork);
                        }
                    }

                } catch (JSONException e) {
                    Logger.e("No Ad Networks returned from GaltaLin server.");
                }
                adResponse.networks = xmNetworks;

                // Parse trackers
                JSONObject trackersJson;
                try {
                    // A missing "trckrs" object is replaced by an empty one, so each lookup below
                    // falls into its own empty-array fallback and every tracker group is created
                    // with no URLs.
                    trackersJson = resBody.getJSONObject("trckrs");
                } catch (JSONException e) {
                    trackersJson = new JSONObject();
                }
                JSONArray imprsJson;
                try {
                    imprsJson = trackersJson.getJSONArray("imprs");
                } catch (JSONException e) {
                    imprsJson = new JSONArray();
                }
                // The same pattern repeats for each tracker key: read the array or default to an
                // empty one, copy its strings into a new list, and wrap that list with its event
                // type.
                List<String> urls = new ArrayList<>();
                for (int j = 0; j < imprsJson.length(); j++) {
                    urls.add(imprsJson.getString(j));
                }
                TrackerUrlGroup imprsUrlGroup = new TrackerUrlGroup(TrackerEventType.IMPRESSION, urls);
                JSONArray clicksJson;
                try {
                    clicksJson = trackersJson.getJSONArray("clcks");
                } catch (JSONException e) {
                    clicksJson = new JSONArray();
                }
                List<String> clicksUrls = new ArrayList<>();
                for (int k = 0; k < clicksJson.length(); k++) {
                    clicksUrls.add(clicksJson.getString(k));
                }
                TrackerUrlGroup clicksUrlGroup = new TrackerUrlGroup(TrackerEventType.CLICK, clicksUrls);
                JSONArray batteryStatusJson;
                try {
                    batteryStatusJson = trackersJson.getJSONArray("batr");
                } catch (JSONException e) {
                    batteryStatusJson = new JSONArray();
                }
                List<String> batteryUrls = new ArrayList<>();
                for (int k = 0; k < batteryStatusJson.length(); k++) {
                    batteryUrls.add(batteryStatusJson.getString(k));
                }
                TrackerUrlGroup batteryStatusUrlGroup = new TrackerUrlGroup(TrackerEventType.BATTERY, batteryUrls);
                JSONArray aNReqsJson;
                try {
                    aNReqsJson = trackersJson.getJSONArray("aNReqs");
                } catch (JSONException e) {
                    aNReqsJson = new JSONArray();
                }
                List<String> aNReqstlUrls = new ArrayList<>();
                for (int k = 0; k < aNReqsJson.length(); k++) {
                    aNReqstlUrls.add(aNReqsJson.getString(k));
                }
                TrackerUrlGroup aNReqsUrlGroup = new TrackerUrlGroup(TrackerEventType.NETWORK_REQUEST, aNReqstlUrls);
                JSONArray videoTrackersJson;
                try {
                    videoTrackersJson = trackersJson.getJSONArray("vidComp");
                } catch (JSONException e) {
                    videoTrackersJson = new JSONArray();
                }
                List<String> videoCompleteionUrls = new ArrayList<>();
                for (int k = 0; k < videoTrackersJson.length(); k++) {
                    videoCompleteionUrls.add(videoTrackersJson.getString(k));
                }
                TrackerUrlGroup videoCompltnUrlGroup = new TrackerUrlGroup(TrackerEventType.VIDEO_COMPLETION, videoCompleteionUrls);
                JSONArray bitratetTrackerJson;
                try {
                    bitratetTrackerJson = trackersJson.getJSONArray("br");

                } catch (JSONException ex) {
                    bitratetTrackerJson = new JSONArray();
                }
                List<String> bitrateTrackersUrlsxy = new ArrayList<>();
                for (int k = 0; k < bitratetTrackerJson.length(); k++) {
                    bitrateTrackersUrlsxy.add(bitratetTrackerJson.getString(k));
                }
                TrackerUrlGroup bitratetrackerGroup = new TrackerUrlGroup(TrackerEventType.BITRATE, bitrateTrackersUrlsxy);
                // The constructor's defaults are all overwritten here, so each of the six groups
                // holds exactly the URLs parsed above.
                TrackerSet trackers = new TrackerSet();
                trackers.impressions = imprsUrlGroup;
                trackers.clicks = clicksUrlGroup;
                trackers.batteryStatus = batteryStatusUrlGroup;
                trackers.networkRequests = aNReqsUrlGroup;
                trackers.videoCompletions = videoCompltnUrlGroup;
                trackers.bitrates = bitratetrackerGroup;
                adResponse.trackers = trackers;
            }
        }
        // Reached both for a null body and for a fully parsed one; the two differ in whether
        // trackers is set.
        return adResponse;
    }
}
