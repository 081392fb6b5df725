/*
 * Contract for loading one page of posts of a given list type.
 */
package com.lorleno.presenter;

public interface IDynamicPresenter {
    void getDynamicList(int pageIndex, int listType);
}
