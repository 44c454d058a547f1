package com.beltebex.two.view.content;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A page of ContentViewPagerAdAdapter that shows the native ad placed at its position by the
 * reader's MoPubStreamAdPlacer.
 */
public class AdFragment extends Fragment {

    private static final String KEY_POSITION = "key_position";

    public static AdFragment newInstance(int position) {
        AdFragment fragment = new AdFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return ((ContentViewActivity) getActivity()).getStreamAdPlacer()
                .getAdView(getArguments().getInt(KEY_POSITION), null, container);
    }
}
