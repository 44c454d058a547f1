/* Stand-in for the MoPub SDK: only what this project calls. No network; see adstandin.AdPlaceholder. */
package com.mopub.nativeads;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import adstandin.AdPlaceholder;

/** Inflates the app's ad row and fills it with the placeholder ad: title "Ad", icons in the placeholder colour. */
public class MoPubStaticNativeAdRenderer {
    private final ViewBinder binder;

    public MoPubStaticNativeAdRenderer(ViewBinder binder) {
        this.binder = binder;
    }

    View createAdView(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(binder.layoutId, parent, false);
    }

    void renderAdView(View view) {
        TextView title = view.findViewById(binder.titleId);
        if (title != null) title.setText("Ad");
        for (int id : new int[]{binder.iconImageId, binder.privacyInformationIconImageId}) {
            ImageView icon = id == 0 ? null : (ImageView) view.findViewById(id);
            if (icon != null) icon.setImageDrawable(new ColorDrawable(AdPlaceholder.COLOR));
        }
    }
}
