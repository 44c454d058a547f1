/*
 * Common request body that every API request entity extends. The constructor fills app
 * credentials, language, time zone, the stored user session, saved location, the age flag, app
 * version, package name, current hour, VPN state and VIP level, so subclasses only add their own
 * parameters. All values are read once, when the object is created. A request built before login
 * or a location change therefore carries the older values unless a setter replaces them. Creating
 * any request entity needs the preference, system info, network and application singletons to be
 * available.
 */
package com.beltebex.two.entity.base;

import com.beltebex.two.base.BaseApplication;
import com.beltebex.two.constants.Constants;
import com.beltebex.two.utils.CustomSharedPreferences;
import com.beltebex.two.utils.NetworkStatusUtils;
import com.beltebex.two.utils.SystemInfoUtils;
import com.beltebex.two.view.launcher.FirstLauncher;

public class BaseHttpRequestEntity {

    /**
     * Both credential fields start from fixed defaults and go out with every request unless a
     * setter replaces them.
     */
    private String secret = "YOUR_SECRET";//列表应用秘钥
    private String appId = "YOUR_APP_ID";//列表应用id
    private String lang;
    private String time_zone;
    private String user_id;
    private String token;
    private String lc_lat;
    private String lc_long;
    private String country;
    private String city;
    private String lc_dev;
    private String lc_eighteen;
    private String lc_v;
    private String lc_vpn;//是否开启VPN
    private String package_name;
    private String lc_hour;//当前活动时间
    /**
     * Read with getIntValue from the stored VIP key; as an int it cannot be null, unlike the
     * string fields.
     */
    private int is_vip;

    /**
     * Every subclass constructor runs this implicitly, so building any request performs these
     * preference reads and system queries. No step reads a field set earlier, so their order does
     * not matter.
     */
    public BaseHttpRequestEntity() {
        SystemInfoUtils.getInstance();
        // A system language of "pt" is sent as "br"; any other code, for example "en", passes
        // through unchanged. getSystemLanguage is called a second time for the non-pt value.
        lang = "pt".equals(SystemInfoUtils.getSystemLanguage()) ? "br" : SystemInfoUtils.getSystemLanguage();
        SystemInfoUtils.getInstance();
        time_zone = SystemInfoUtils.getCurrentTimeZone();
        // Session and location values are taken as stored, with no default applied here, so
        // whatever getStringValue returns for a missing key is sent as is.
        user_id = CustomSharedPreferences.getInstance().getStringValue("key_user_id");//用户id
        token = CustomSharedPreferences.getInstance().getStringValue("key_token");//用户token
        lc_lat = CustomSharedPreferences.getInstance().getStringValue("key_of_location_user_latitude");
        lc_long = CustomSharedPreferences.getInstance().getStringValue("key_of_location_user_longitude");
        country = CustomSharedPreferences.getInstance().getStringValue("key_of_location_user_country");
        city = CustomSharedPreferences.getInstance().getStringValue("key_of_location_user_city");
        // A missing age flag (null) is sent as "0", while a stored value such as "1" is kept. The
        // preference is read twice, once for the null test and once for the value.
        lc_eighteen = CustomSharedPreferences.getInstance().getStringValue(Constants.KEY_OF_18) == null ? "0" : CustomSharedPreferences.getInstance().getStringValue(Constants.KEY_OF_18);
        lc_v = SystemInfoUtils.getInstance().getAppVersion();//apk 版本号
        // Needs BaseApplication.getInstance() to return a non-null application, since
        // getPackageName is called on it.
        package_name = BaseApplication.getInstance().getPackageName();
        lc_hour = FirstLauncher.getTime();
        lc_vpn = NetworkStatusUtils.getInstance().isVpnUsed();
        // The device field is always sent empty unless setLc_dev changes it.
        lc_dev = "";
        is_vip = CustomSharedPreferences.getInstance().getIntValue(Constants.KEY_OF_IS_VIP);

    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getTime_zone() {
        return time_zone;
    }

    public void setTime_zone(String time_zone) {
        this.time_zone = time_zone;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getLc_lat() {
        return lc_lat;
    }

    public void setLc_lat(String lc_lat) {
        this.lc_lat = lc_lat;
    }

    public String getLc_long() {
        return lc_long;
    }

    public void setLc_long(String lc_long) {
        this.lc_long = lc_long;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getLc_dev() {
        return lc_dev;
    }

    public void setLc_dev(String lc_dev) {
        this.lc_dev = lc_dev;
    }

    public String getLc_eighteen() {
        return lc_eighteen;
    }

    public void setLc_eighteen(String lc_eighteen) {
        this.lc_eighteen = lc_eighteen;
    }

    public String getLc_v() {
        return lc_v;
    }

    public void setLc_v(String lc_v) {
        this.lc_v = lc_v;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getLc_hour() {
        return lc_hour;
    }

    public void setLc_hour(String lc_hour) {
        this.lc_hour = lc_hour;
    }

    public String getLc_vpn() {
        return lc_vpn;
    }

    public void setLc_vpn(String lc_vpn) {
        this.lc_vpn = lc_vpn;
    }

    public int getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(int is_vip) {
        this.is_vip = is_vip;
    }
}
