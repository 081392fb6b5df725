/*
 * Hands a ViewPager the fragment at each position, taken from a list kept as given. Titles come
 * from a parallel list when the three-argument constructor is used.
 */
package com.lorleno.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/** Pages of fragments, with a title each when titles are given. */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
    private final List<? extends Fragment> mFragments;
    private List<String> mTitleList;

    public MyFragmentPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    public MyFragmentPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments, List<String> titleList) {
        this(fm, fragments);
        mTitleList = titleList;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // With no title list every title is null; otherwise titles match fragments by index, so
        // the list needs an entry for each page.
        return mTitleList == null ? null : mTitleList.get(position);
    }
}
