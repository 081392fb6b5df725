/*
 * Shows the fans list one page at a time, reusing the parent's list and pull-to-refresh. The first
 * load and every refresh reset to page 1 and replace the rows (type 0). Bottom loading asks for
 * the next page with type 1, so setFansData appends it. The pageCount from each reply limits how
 * far loading can go.
 */
package com.lorleno.ui.message;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.lorleno.model.FansBean;
import com.lorleno.util.MethodUtils;
import com.lorleno.view.SwipeRefreshView;

/**
 * 通讯录的粉丝页, 分页加载
 */
public class FanFragment extends FriendsFragment {

    /**
     * 1-based number of the last page requested.
     */
    private int pageIndex = 1;
    /**
     * Starts at 1, so until a reply arrives, load-more stops at once with the no-more-data toast.
     */
    private int pageCount = 1;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mSwipeRefreshView.setOnLoadListener(new SwipeRefreshView.OnLoadListener() {
            @Override
            public void onLoad() {
                // With pageIndex 2 and pageCount 3, page 3 is requested; at 3 of 3 the loading
                // spinner is cleared and the toast is shown instead.
                if (pageIndex < pageCount) {
                    pageIndex++;
                    mFriendsPresenter.getFansList(uid, String.valueOf(pageIndex), 1);
                } else {
                    mSwipeRefreshView.setLoading(false);
                    MethodUtils.MyToast(getActivity(), "没有更多数据了");
                }
            }
        });
    }

    @Override
    protected void load() {
        pageIndex = 1;
        mFriendsPresenter.getFansList(uid, "1", 0);
    }

    @Override
    public void setFansData(FansBean.ResultEntity fansList, int type) {
        // A page count that is not a number throws NumberFormatException here, before any rows are
        // shown.
        pageCount = Integer.parseInt(fansList.getPageCount());
        showUsers(fansList.getRst(), type == 1);
    }
}
