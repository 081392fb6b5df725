/*
 * Narrows the pages to BaseFragment and passes no titles, so every page title is null.
 */
package com.lorleno.adapter;

import android.support.v4.app.FragmentManager;

import com.lorleno.base.BaseFragment;

import java.util.List;

/** The two like-list pages of ThumbUpActivity. */
public class ThumbFragmentPagerAdapter extends MyFragmentPagerAdapter {

    public ThumbFragmentPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm, fragments);
    }
}
