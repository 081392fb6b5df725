/*
 * Reads two values for the signed-in user, the message notice and the count of new friends. Each
 * value is taken straight from the "result" key of the JSON body instead of being mapped to a
 * bean. Both requests take the uid from the local store and add the GetToken parameters for their
 * endpoint. The notice request is cache-first, so setNotice can be called with a cached value and
 * then again with the network value; the friend count goes to the network only.
 */
package com.lorleno.presenter;

import android.app.Activity;

import com.lorleno.app.Constant;
import com.lorleno.app.LorleNoApplication;
import com.lorleno.util.MethodUtils;
import com.lorleno.view.interfaceview.IMsgView;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgPresenter implements IMsgPresenter {
    /**
     * The field is protected, so subclasses can reach the view directly.
     */
    protected IMsgView iMsgView;

    public MsgPresenter(IMsgView iMsgView) {
        this.iMsgView = iMsgView;
    }

    @Override
    public void getMsgList() {
        HashMap<String ,String >map=new HashMap<>();
        map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        OkHttpUtils.get(Constant.msgList)
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .params(map)
                .params(LorleNoApplication.GetToken(map,Constant.msgList,iMsgView.getContext()))
                .execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (MethodUtils.isNetDataSuccess(s, iMsgView.getContext())) {
                    try {
                        // The body is parsed with org.json rather than Gson. If "result" cannot be
                        // read, the JSONException is only printed and setNotice is not called.
                        JSONObject jsonObject=new JSONObject(s);
                        String result=jsonObject.getString("result");
                        iMsgView.setNotice(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onCacheSuccess(String s, Call call) {
                // The cached body gets the same handling; a cached failure response is filtered
                // out by isNetDataSuccess before parsing.
                if (MethodUtils.isNetDataSuccess(s, iMsgView.getContext())) {
                    try {
                        JSONObject jsonObject=new JSONObject(s);
                        String result=jsonObject.getString("result");
                        iMsgView.setNotice(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    @Override
    public void getNewFriendsNum() {
        HashMap<String   ,String  > map=new HashMap<>();
        map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        OkHttpUtils.get(Constant.getNewFriendsNum)
                .params(map)
                .params(LorleNoApplication.GetToken(map,Constant.getNewFriendsNum, (Activity) iMsgView.getContext()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (MethodUtils.isNetDataSuccess(s, iMsgView.getContext())) {
                            try {
                                JSONObject jsonObject=new JSONObject(s);
                                // The count is read as a string and handed to the view without
                                // conversion.
                                String newFriendNum=jsonObject.getString("result");
                                iMsgView.setNewFriendsNum(newFriendNum);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                });

    }


}
