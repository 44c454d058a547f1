/* Stand-in for Google Mobile Ads' AdMob mediation adapter: only its class is named (as the key of a network-extras bundle). */
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
