package com.lorleno.presenter;

public interface IGroupPresenter {
    /**
     * type 0 = refresh, 1 = load more
     */
    void getGroupList(int page, int type);
}
