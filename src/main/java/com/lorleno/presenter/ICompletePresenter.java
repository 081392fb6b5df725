/*
 * Declares setMoreInfo, which takes picked ImageItems and a string, and getToken, which takes a
 * path.
 */
package com.lorleno.presenter;

import com.lzy.imagepicker.bean.ImageItem;

import java.util.List;

public interface ICompletePresenter {
       void  setMoreInfo(final List<ImageItem> images, String s);
        void  getToken(final String path);
}
