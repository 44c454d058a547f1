// Stand-in for Facebook Audience Network (com.facebook.ads.internal): the SDK version, which the
// traceback integration reads from the first static String field.
package com.facebook.ads.internal;

public class AdSdkVersion {
    public static final String BUILD = "4.25.0";
}
