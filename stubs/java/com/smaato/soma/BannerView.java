// Stand-in for the Smaato SDK (com.smaato.soma): an inline banner.
package com.smaato.soma;

import android.content.Context;

public class BannerView extends BaseView {
    public BannerView(Context context) {
        super(context);
    }
}
