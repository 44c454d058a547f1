/*
 * Holds the string keys under which the app stores settings and request records, plus fixed values
 * for in-app billing and the reader page. A key only names an entry; what it holds is set by the
 * code that writes it. KEY_OF_HTTP_HEADER and KEY_OF_REQUEST_JSON are the same string, so writing
 * through either name overwrites what the other one stored. The reader page states are plain ints
 * that are compared directly.
 */
package com.beltebex.two.constants;

/**
 * Preference keys and fixed values shared by the whole app.
 */
public class Constants {

    // ---------------------------------------------- 网络请求记录 ----------------------------------------------
    // 最后一次请求（url-----json）
    public static final String KEY_OF_REQUEST_JSON = "key_of_request_json";
    // 最后一次返回的数据
    public static final String KEY_OF_RESPONSE_JSON = "key_of_response_json";
    // The request record is the header that error reports quote, so both names read the same key.
    public static final String KEY_OF_HTTP_HEADER = KEY_OF_REQUEST_JSON;

    // ---------------------------------------------- 用户设置 ----------------------------------------------
    // "1" 允许显示成人内容
    public static final String KEY_OF_18 = "key_of_18";
    // int 1 是会员
    public static final String KEY_OF_IS_VIP = "key_of_is_vip";
    // int 广告类型，0 不显示
    public static final String KEY_OF_SHOW_ADS = "key_of_show_ads";
    /**
     * Two separate keys, so the values stored under them never overwrite each other.
     */
    public static final String KEY_OF_COIN = "key_of_coin";
    public static final String KEY_OF_COIN_INS = "key_of_coin_ins";

    // ---------------------------------------------- 公共配置 ----------------------------------------------
    public static final String KEY_OF_IMAGE_COMPRESS_WIDTH = "key_of_image_compress_width";
    /**
     * The width and height keys are paired and are read together as one size.
     */
    public static final String KEY_OF_IMAGE_COMPRESS_HEIGHT = "key_of_image_compress_height";
    /**
     * The minimum picture size is kept as its own width and height pair, apart from the compress
     * size.
     */
    public static final String KEY_OF_MIN_PIC_SIZE_WIDTH = "key_of_min_pic_size_width";
    public static final String KEY_OF_MIN_PIC_SIZE_HEIGHT = "key_of_min_pic_size_height";
    public static final String KEY_OF_ENABLE_IMAGE_KIND = "key_of_enable_image_kind";
    /**
     * These three keys name stored remote settings, not the values themselves.
     */
    public static final String AD_REFRESH = "ad_refresh";
    public static final String GOOGLE_PLAY_PACKAGE = "google_play_package";
    public static final String GOOGLE_PLAY_URL = "google_play_url";
    // 支持的语言和漫画源（JSON）
    public static final String KEY_OF_LANG_ARR = "key_of_lang_arr";
    /**
     * Like KEY_OF_LANG_ARR, this key holds a JSON text that must be parsed before use.
     */
    public static final String KEY_OF_MANGA_FROM_LIST = "key_of_manga_from_list";

    // ---------------------------------------------- 内购 ----------------------------------------------
    public static final String KEY_OF_SUBSCRIPTION_STATUS = "key_of_subscription_status";
    /**
     * Subscription and one-time purchase states are kept under different keys, so each can be
     * cleared alone.
     */
    public static final String KEY_OF_IN_APP_STATUS = "key_of_in_app_status";
    /**
     * The token and order id are stored apart from the status flags.
     */
    public static final String KEY_OF_PURCHASE_TOKEN = "key_of_purchase_token";
    public static final String KEY_OF_ORDER_ID = "key_of_order_id";
    // In-app Billing API version and item types
    public static final int API_VERSION = 3;
    /**
     * The item type strings that billing calls take, one for one-time items and one for
     * subscriptions.
     */
    public static final String INAPP = "inapp";
    public static final String SUBS = "subs";
    /**
     * A billing reply code is compared against this value; any other value means failure.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    // Google Play order ids begin with this
    public static final String GOOGLE_ORDER_ID_BEGIN = "GPA.";
    // 商品id
    public static final String REMOVE_AD_FOREVER = "remove_ad_forever";
    /**
     * The year and month product ids differ from the forever one, so each is bought as its own
     * item.
     */
    public static final String REMOVE_AD_YEAR = "remove_ad_year";
    public static final String REMOVE_AD_MONTH = "remove_ad_month";

    // ---------------------------------------------- 阅读页 ----------------------------------------------
    // 页面状态：顶部有上一章 / 底部有下一章 / 无
    public static final int NO_STATUS = 0;
    /**
     * Each state is a distinct value; only one applies to a page at a time.
     */
    public static final int IS_T_HAS_PRE = 1;
    public static final int IS_B_HAS_NEXT = 2;
}
