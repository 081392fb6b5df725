/*
 * Callbacks through which a presenter hands the post detail screen the post and one page of
 * comments, each with a type, plus the page count.
 */
package com.lorleno.view.interfaceview;

import android.content.Context;

import com.lorleno.model.CommentBean;
import com.lorleno.model.ItemDynamicBean;

import java.util.List;

/**
 * A post with its comments (DynamicDetailActivity), fed by DynamicDetailPresenter.
 */
public interface IDynamicDetailView {
    Context getContent();

    void setDetailInfo(ItemDynamicBean.ResultBean resultBean, int type);

    void setCommentList(List<CommentBean.ResultBean.RstBean> replysBeen, int pagecount, int type);
}
