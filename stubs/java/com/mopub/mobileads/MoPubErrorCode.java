/* Stand-in for the MoPub SDK: only what this project calls. No network; see adstandin.AdPlaceholder. */
package com.mopub.mobileads;

/** Why a load failed; the stand-in's loads do not fail, so no code is ever reported. */
public enum MoPubErrorCode {
}
