/*
 * Every request sends the stored user's uid in a map, adds what LorleNoApplication.GetToken
 * returns for that map and URL, and acts only when MethodUtils.isNetDataSuccess accepts the
 * response. getDynamicInfo must succeed before followPoster or favorOpt is called, since both
 * change the stored post and favorOpt also sends the stored bid. commentList takes its bid from
 * the caller instead. Each type argument is handed back to the view unchanged.
 */
package com.lorleno.presenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorleno.R;
import com.lorleno.app.Constant;
import com.lorleno.app.LorleNoApplication;
import com.lorleno.model.CommentBean;
import com.lorleno.model.FavorBean;
import com.lorleno.model.ItemDynamicBean;
import com.lorleno.util.GsonUtils;
import com.lorleno.util.MethodUtils;
import com.lorleno.view.interfaceview.IDynamicDetailView;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Loads a post (Constant.getDynamicInfo) and its comments (Constant.replyList), follows its
 * poster and likes or unlikes it. The last loaded post is kept so a like toggles its own state.
 */
public class DynamicDetailPresenter {
    private IDynamicDetailView iDynamicDetailView;
    /**
     * Set together with dynamicInfo, only after a successful load, so the stored post and the bid
     * sent by favorOpt always belong to the same response.
     */
    private String bid;
    private ItemDynamicBean.ResultBean dynamicInfo;

    public DynamicDetailPresenter(IDynamicDetailView iDynamicDetailView) {
        this.iDynamicDetailView = iDynamicDetailView;
    }

    /**
     * A rejected response leaves the earlier post and bid in place, and the view is not called.
     */
    public void getDynamicInfo(final String bid, final int type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        map.put("bid", bid);
        OkHttpUtils.get(Constant.getDynamicInfo)
                .params(map)
                .params(LorleNoApplication.GetToken(map, Constant.getDynamicInfo, iDynamicDetailView.getContent()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (MethodUtils.isNetDataSuccess(s, iDynamicDetailView.getContent())) {
                            // Saved here rather than before the request, so a failed load cannot
                            // pair a new bid with the old post.
                            DynamicDetailPresenter.this.bid = bid;
                            dynamicInfo = GsonUtils.getInstance().fromJson(s, ItemDynamicBean.class).getResult();
                            iDynamicDetailView.setDetailInfo(dynamicInfo, type);
                        }
                    }
                });
    }

    /**
     * page goes out as given; the view receives the rows, the page count as an int and type.
     */
    public void commentList(String bid, String page, final int type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        map.put("bid", bid);
        map.put("page", page);
        OkHttpUtils.get(Constant.replyList)
                .params(map)
                .params(LorleNoApplication.GetToken(map, Constant.replyList, iDynamicDetailView.getContent()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (MethodUtils.isNetDataSuccess(s, iDynamicDetailView.getContent())) {
                            CommentBean.ResultBean result = GsonUtils.getInstance().fromJson(s, CommentBean.class).getResult();
                            // pageCount arrives as a string; a non-numeric value makes
                            // Integer.parseInt throw NumberFormatException inside the callback,
                            // and the view is not called.
                            iDynamicDetailView.setCommentList(result.getRst(), Integer.parseInt(result.getPageCount()), type);
                        }
                    }
                });
    }

    /**
     * Follows the poster; on success the follow button is hidden.
     */
    public void followPoster(String uid, final ImageView showFollow) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        map.put("follow_uid", uid);
        // follow_uid is the poster; sct comes from LorleNoApplication.GetSct and is put in the map
        // before GetToken is called with it.
        map.put("sct", LorleNoApplication.GetSct());
        OkHttpUtils.get(Constant.addNotice)
                .params(map)
                .params(LorleNoApplication.GetToken(map, Constant.addNotice, iDynamicDetailView.getContent()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (MethodUtils.isNetDataSuccess(s, iDynamicDetailView.getContent())) {
                            // Keeps the stored post in step with the hidden button, so its
                            // isFollow reads "1" without a reload.
                            dynamicInfo.setIsFollow("1");
                            showFollow.setVisibility(View.GONE);
                            MethodUtils.MyToast(iDynamicDetailView.getContent(), "关注成功");
                        }
                    }
                });
    }

    /**
     * Likes the post, or removes the like when it is liked, then shows the state and the count
     * the server returns ("赞" for none).
     */
    public void favorOpt(final ImageView zanShow, final TextView zanNum) {
        // Read once before the request; the callback flips from this value, not from whatever
        // dynamicInfo holds when the answer arrives.
        final boolean liked = "1".equals(dynamicInfo.getIslike());
        // The chosen URL is used both for the POST and for GetToken, so GetToken is given the
        // endpoint actually called.
        String url = liked ? Constant.delfavor : Constant.favor;
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        map.put("bid", bid);
        OkHttpUtils.post(url)
                .params(map)
                .params(LorleNoApplication.GetToken(map, url, iDynamicDetailView.getContent()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (MethodUtils.isNetDataSuccess(s, iDynamicDetailView.getContent())) {
                            String num = GsonUtils.getInstance().fromJson(s, FavorBean.class).getResult();
                            dynamicInfo.setIslike(liked ? "0" : "1");
                            dynamicInfo.setFavor_num(num);
                            zanShow.setImageResource(liked ? R.drawable.ico_like_a_nor : R.drawable.ico_like_a_sel);
                            // Example: liked was "1" and the server returns "0": islike becomes
                            // "0", favor_num "0", the icon turns to ico_like_a_nor and the label
                            // reads "赞"; a return of "5" shows "5".
                            zanNum.setText("0".equals(num) ? "赞" : num);
                        }
                    }
                });
    }
}
