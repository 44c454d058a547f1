// Stand-in for Facebook Audience Network (com.facebook.ads.internal): the controller behind a
// displayed ad; the traceback integration looks for it in an ad's fields. The stand-in ads hold
// none.
package com.facebook.ads.internal;

public class DisplayAdController {
}
