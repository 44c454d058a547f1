package com.galtalin.base.ads.adsettings;

import android.support.annotation.NonNull;

import com.galtalin.base.ads.internal.utils.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**********************************
 + Ad Setting to contain the ad targeting parameters.
 *********************************/
public class XmAdSettings {

    private String[] testDevices;
    private boolean testing;
    private XmLocation location;

    /**
     * Each setter stores one key in this map. Setting the same field again overwrites the earlier
     * value.
     */
    private Map<String,String> targetingParams = new HashMap<String, String>();

    /**
     * Add location parameters for galtalin ad targeting.
     * @param latitude latitude
     * @param longitude longitude
     * @param accuracy accuracy
     */
    public void setLocation(double latitude, double longitude, double accuracy) {
      // Replaces any location set earlier.
      location = new XmLocation(latitude,longitude,accuracy);
    }

    /**
     * Enable test mode
     * @param value TRUE : enable test ads
     *              FALSE : disable test ads (default)
     */
    public void setTesting(boolean value) {
      testing = value;
    }

    /**
     * Set test-device id's.
     * @param devices test device ids
     */
    public void setTestDevices(String[] devices) {
      testDevices = devices;
    }

    public String[] getDevices(){
        // Callers always get an array, empty when no devices were set. A set array is returned as
        // is, not copied.
        if(testDevices==null){
            return new String[0];
        }else{
            return testDevices;
        }
    }

    public XmLocation getLocation() {
      return location;
    }

    public boolean isTesting() {
      return testing;
    }

    /**
     * Specify your end user's age.
     * @param age end user's age
     */
    public void setAge(int age) {
        targetingParams.put("age",String.valueOf(age));
    }

    /**
     * Set end user gender.
     * @param gender end user's gender
     */
    public void setGender(@NonNull XmGender gender) {
        targetingParams.put("gender",gender.getValue());
    }

    /**
     * Set date-of-birth
     * @param year the year
     * @param month the month
     * @param date the date
     */
    public void setDateOfBirth(int year, int month, int date) {
        // No zero padding is added, so (1990, 3, 7) gives "1990-3-7".
        targetingParams.put("dob",year+"-"+month+"-"+date);
    }

    /**
     * Set end users area-code
     * @param areaCode user areaCode
     */
    public void setAreaCode(@NonNull String areaCode) {
        targetingParams.put("area_code",areaCode);
    }

    /**
     * Set end user's income
     * @param income end user's income
     */
    public void setIncome(@NonNull int income) {
        targetingParams.put("income",String.valueOf(income));
    }

    /**
     * Set end user's education level
     * @param education
     */
    public void setEducation(@NonNull String education) {
        targetingParams.put("education",education);
    }

    /**
     * Set end user's marital status
     * @param maritalStatus
     */
    public void setMartialStatus(@NonNull XmMaritalStatus maritalStatus) {
        targetingParams.put("marital_status",maritalStatus.getValue());
    }

    /**
     * Set end user's preferred language
     * @param language language
     */
    public void setLanguage(@NonNull String language) {
        targetingParams.put("language",language);
    }

    /**
     * Set end user's sexual orientation
     * @param sexualOrientation
     */
    public void setSexualOrientation(@NonNull XmSexualOrientation sexualOrientation) {
        targetingParams.put("sexual_orientation",sexualOrientation.getValue());
    }


    /**
     * Set keywords
     * @param keywords keywords
     */
    public void setKeyWords(@NonNull String keywords) {
        targetingParams.put("keywords",keywords);
    }

    /**
     * Set key/value pair values.
     * @param extraParams
     */
    public void setExtraParameterSet(@NonNull Map<String, String> extraParams) {
        // An empty map is ignored and keeps any earlier extra_params value. A non-empty map is
        // stored in its string form, which getTargetingParams parses back into a nested JSON
        // object.
        if(extraParams!=null && extraParams.size()>0)
            targetingParams.put("extra_params", extraParams.toString());
    }

    public JSONObject getTargetingParams() {
        JSONObject object = null;
        // With no targeting values this returns an empty object rather than null.
        if(targetingParams==null || targetingParams.size() == 0) {
            return new JSONObject();
        }else{
            object = new JSONObject();
            try {
                for (Map.Entry<String, String> entry :targetingParams.entrySet()) {
                    // extra_params is the only key nested as an object. All other values stay
                    // strings.
                    if(entry.getKey().equals("extra_params"))
                        object.put(entry.getKey(), new JSONObject(entry.getValue()));
                    else
                        object.put(entry.getKey(), entry.getValue());
                }
            } catch (JSONException e) {
                // On a parse error, the entries put before it are kept and that partial object is
                // still returned.
                Logger.error("AdSetting json formatting error ::",e);
            }
        }
        return object;
    }
}
