/* Stand-in for the Tappx SDK: only what this project calls. No network; see adstandin.AdPlaceholder. */
package com.tappx.sdk.android;

/** Why a load failed; the stand-in's loads do not fail, so no error is ever reported. */
public enum TappxAdError {
}
