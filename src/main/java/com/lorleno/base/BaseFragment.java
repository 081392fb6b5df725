package com.lorleno.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Lazy loading: onVisible() (which calls loadData()) runs when the fragment's view exists and it
 * is shown, whether a ViewPager selects it (setUserVisibleHint) or a host shows it (onHiddenChanged);
 * onInvisible() runs when it stops being shown.
 */
public class BaseFragment extends Fragment {
    private boolean prepared;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        prepared = true;
        if (getUserVisibleHint() && !isHidden()) {
            onVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        boolean changed = isVisibleToUser != getUserVisibleHint();
        super.setUserVisibleHint(isVisibleToUser);
        if (prepared && changed && !isHidden()) {
            if (isVisibleToUser) {
                onVisible();
            } else {
                onInvisible();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (prepared && getUserVisibleHint()) {
            if (hidden) {
                onInvisible();
            } else {
                onVisible();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        prepared = false;
    }

    protected void onVisible() {
        loadData();
    }

    protected void onInvisible() {
    }

    protected void loadData() {
    }
}
