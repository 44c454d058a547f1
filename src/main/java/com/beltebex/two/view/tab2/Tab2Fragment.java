package com.beltebex.two.view.tab2;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beltebex.two.R;
import com.beltebex.two.base.BaseFragment;
import com.beltebex.two.view.search.SearchActivity;

import java.util.ArrayList;

/**
 * tab 2 fragment: the discover pages (popular, newest, directory) under a tab bar, and the search
 * box that opens the book search.
 */
public class Tab2Fragment extends BaseFragment {
    /**
     * Kept with the fragment, so a recreated view pages over the same child fragments.
     */
    private ArrayList<Fragment> fragmentArrayList = new ArrayList<>();

    public static Tab2Fragment newInstance() {
        return new Tab2Fragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab2, container, false);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        // Child fragment manager, so the pages belong to this tab; all three pages stay alive.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new Tab2LayoutAdapter(getChildFragmentManager(), getActivity(), fragmentArrayList));
        ((TabLayout) view.findViewById(R.id.tab_layout)).setupWithViewPager(viewPager);
        view.findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SearchActivity.class));
            }
        });
        return view;
    }
}
