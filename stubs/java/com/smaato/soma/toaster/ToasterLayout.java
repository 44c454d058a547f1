// Stand-in for the Smaato SDK (com.smaato.soma.toaster): a toaster banner.
package com.smaato.soma.toaster;

import android.content.Context;

import com.smaato.soma.BaseView;

public class ToasterLayout extends BaseView {
    public ToasterLayout(Context context) {
        super(context);
    }
}
