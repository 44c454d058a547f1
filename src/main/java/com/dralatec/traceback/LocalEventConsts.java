package com.dralatec.traceback;

/**
 * Names of the library's local events (also used as local broadcast actions) and the keys of
 * their data.
 */
public final class LocalEventConsts {
    private static final String P = "com.dralatec.traceback.";

    public static final String EVENT_ACTIVITY_CREATED = P + "ACTIVITY_CREATED";
    public static final String EVENT_ACTIVITY_STARTED = P + "ACTIVITY_STARTED";
    public static final String EVENT_ACTIVITY_RESUMED = P + "ACTIVITY_RESUMED";
    public static final String EVENT_ACTIVITY_PAUSED = P + "ACTIVITY_PAUSED";
    public static final String EVENT_ACTIVITY_STOPPED = P + "ACTIVITY_STOPPED";
    public static final String EVENT_ACTIVITY_SAVE_INSTANCE_STATE = P + "ACTIVITY_SAVE_INSTANCE_STATE";
    public static final String EVENT_ACTIVITY_DESTROYED = P + "ACTIVITY_DESTROYED";
    public static final String EVENT_APP_TO_FOREGROUND = P + "APP_TO_FOREGROUND";
    public static final String EVENT_APP_TO_BACKGROUND = P + "APP_TO_BACKGROUND";
    public static final String EVENT_NETWORK_CONNECTED = P + "NETWORK_CONNECTED";
    public static final String EVENT_NETWORK_DISCONNECTED = P + "NETWORK_DISCONNECTED";

    /** Posted by the integrations for the core. */
    public static final String EVENT_AD_DISPLAYED = P + "AD_DISPLAYED";
    public static final String EVENT_AD_CLICKED = P + "AD_CLICKED";
    public static final String EVENT_AD_CLOSED = P + "AD_CLOSED";
    public static final String EVENT_CLICK_EXTRA = P + "CLICK_EXTRA";
    public static final String EVENT_IMP_EXTRA = P + "IMP_EXTRA";

    /** Posted by IntegrationUtils' listeners to an integration, with its id appended. */
    public static final String EVENT_INTG_AD_DISPLAYED = P + "INTG_AD_DISPLAYED";
    public static final String EVENT_INTG_AD_CLICKED = P + "INTG_AD_CLICKED";
    public static final String EVENT_INTG_AD_CLOSED = P + "INTG_AD_CLOSED";

    public static final String EVENT_KEY_ACTIVITY = "activity";
    public static final String EVENT_KEY_USER_INFO = "user_info";
    public static final String EVENT_KEY_OBJECT_UUID = "object_uuid";
    public static final String EVENT_KEY_ADVERTISER_ID = "advertiser_id";
    public static final String EVENT_KEY_ADVERTISER_ID_TYPE = "advertiser_id_type";
    public static final String EVENT_KEY_AD_HASH = "ad_hash";
    public static final String EVENT_KEY_AD_PACKAGE = "ad_package";
    public static final String EVENT_KEY_AD_TYPE = "ad_type";
    public static final String EVENT_KEY_CLICK_SOURCE = "click_source";
    public static final String EVENT_KEY_CLICK_URL = "click_url";
    public static final String EVENT_KEY_DESTINATION_URL = "destination_url";
    public static final String EVENT_KEY_FINAL_URL = "final_url";
    public static final String EVENT_KEY_DO_NOT_SEND_EVENT = "do_not_send_event";
    public static final String EVENT_KEY_FORCE_SEND_EVENT = "force_send_event";
    public static final String EVENT_KEY_INTEGRATION = "integration";
    public static final String EVENT_KEY_IV = "iv";
    public static final String EVENT_KEY_SIV = "siv";
    public static final String EVENT_KEY_IS_REDIRECT = "is_redirect";
    public static final String EVENT_KEY_TIMESTAMP = "timestamp";
    public static final String EVENT_KEY_TIME_DISPLAYED = "time_displayed";
    public static final String EVENT_KEY_USE_SAFE_MODE = "use_safe_mode";

    private LocalEventConsts() {
    }
}
