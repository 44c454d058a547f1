// Stand-in for the Smaato SDK (com.smaato.soma.video): the view of a video ad. Nothing here loads
// video ads; it holds the parsed ad it is given.
package com.smaato.soma.video;

import android.content.Context;
import android.widget.FrameLayout;

public class VASTView extends FrameLayout {
    private final VastAd vastAd;

    public VASTView(Context context, VastAd vastAd) {
        super(context);
        this.vastAd = vastAd;
    }

    public VastAd getVastAd() { return vastAd; }
}
