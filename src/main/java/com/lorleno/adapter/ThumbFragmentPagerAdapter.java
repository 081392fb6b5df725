package com.lorleno.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lorleno.base.BaseFragment;

import java.util.List;

/** The two like-list pages of ThumbUpActivity. */
public class ThumbFragmentPagerAdapter extends FragmentPagerAdapter {
    private final List<BaseFragment> mFragments;

    public ThumbFragmentPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
