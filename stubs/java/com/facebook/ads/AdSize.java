/* Stand-in for Facebook Audience Network, com.facebook.ads (public types): only what this project calls. No network; see adstandin.AdPlaceholder. */
package com.facebook.ads;

public class AdSize {
    final int width;
    final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
