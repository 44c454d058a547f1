/*
 * Turns the init JSON body into a ServerResponse. message and cntryCode are required, and a
 * missing one throws JSONException to the caller. The stb object and the aNetwrks array are
 * optional; each is parsed in its own try block, so a failure there only leaves that field null. A
 * null input yields a ServerResponse with every field null.
 */
package com.galtalin.base.ads.internal.network;

import com.galtalin.base.ads.internal.response.AdNetwork;
import com.galtalin.base.ads.internal.response.NetworkParam;
import com.galtalin.base.ads.internal.response.UserInfo;
import com.galtalin.base.ads.internal.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

 public final class ResponseParser {

     public static ServerResponse parse(String responseString) throws JSONException {

          // Logs the raw body before any parsing.
          Logger.debug(responseString);
          ServerResponse response = new ServerResponse();

         if(responseString != null) {
             JSONObject responseJSON = new JSONObject(responseString);

             response.message = responseJSON.getString("message");
             response.countryCode = responseJSON.getString("cntryCode");

             try {
                 // If stb is absent or not an object, or stbk is missing, the catch leaves stbInfo
                 // null and logs a warning.
                 JSONObject stbJSONObj = responseJSON.getJSONObject("stb");

                 if(stbJSONObj != null) {
                     StbInfo stbInfo = new StbInfo();
                     stbInfo.stbKey = stbJSONObj.getString("stbk");
                     response.stbInfo = stbInfo;
                 }
             } catch (Exception e) {
                 Logger.warning("stb is null. No data for stb");
                 response.stbInfo = null;
             }


             try {
                 // Any bad entry, such as one lacking tag or aNParams, abandons the whole list:
                 // the entries built so far are discarded and networkList stays null.
                 JSONArray networksJSONArray = responseJSON.getJSONArray("aNetwrks");
                 List<AdNetwork> networks = new ArrayList<>();

                 for(int i=0; i<networksJSONArray.length(); i++) {
                     AdNetwork network = new AdNetwork();

                     JSONObject networkNode = (JSONObject) networksJSONArray.getJSONObject(i);

                     int aNId = networkNode.getInt("aNId");
                     int aUId = networkNode.getInt("aUId");
                     String aNName = networkNode.getString("aNName");
                     String tag = networkNode.getString("tag");

                     JSONObject userInfoJSONObj = networkNode.getJSONObject("aNUsrInfo");
                     UserInfo userInfo = new UserInfo();

                     JSONArray networkParamsJSONArray =userInfoJSONObj.getJSONArray("aNParams");

                     // Each aNParams element supplies a param and value pair, added to the
                     // UserInfo in array order.
                     for(int j=0; j<networkParamsJSONArray.length(); j++) {
                         JSONObject networkParamJSONObj = networkParamsJSONArray.getJSONObject(j);
                         String param = networkParamJSONObj.getString("param");
                         String value = networkParamJSONObj.getString("value");

                         NetworkParam networkParam = new NetworkParam(param, value);
                         userInfo.addParam(networkParam);
                     }

                     network.networkId = aNId;
                     network.userId = aUId;
                     network.name = aNName;
                     network.tag = tag;
                     network.userInfo = userInfo;

                     networks.add(network);
                 }

                 // Every successful parse replaces networks on the same shared instance, so
                 // earlier ServerResponse objects see the newest list too.
                 AdNetworkList networkList = AdNetworkList.getInstance();

                 networkList.networks = networks;
                 response.networkList = networkList;
             } catch (Exception e) {
                 Logger.error("Exception during network list parsing:", e);
             }

             // paramsByNetwork is always left null by this parser.
             response.paramsByNetwork = null;
         }
         return response;
     }
}
