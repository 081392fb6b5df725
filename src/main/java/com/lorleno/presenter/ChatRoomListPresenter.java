/*
 * Fetches the current user's message list for a chat-room list view. getChatRoomList reads the
 * stored uid, sends it to Constant.msgList together with the token parameters built by
 * LorleNoApplication.GetToken, and hands the raw "result" string to the view. Because the request
 * uses CacheMode.IF_NONE_CACHE_REQUEST, a cached copy, when present, comes through onCacheSuccess.
 * Both paths run the same success check and parse, so the view may be filled from either one.
 */
package com.lorleno.presenter;

import com.lorleno.app.Constant;
import com.lorleno.app.LorleNoApplication;
import com.lorleno.util.MethodUtils;
import com.lorleno.view.interfaceview.IChatRoomListView;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatRoomListPresenter implements IChatRoomListPresenter {
    /**
     * Held for the presenter's lifetime and also supplies the Context used for token building and
     * response checks.
     */
    private IChatRoomListView iChatRoomListView;

    public ChatRoomListPresenter(IChatRoomListView iChatRoomListView) {
        this.iChatRoomListView = iChatRoomListView;
    }

    @Override
    public void getChatRoomList() {
        HashMap<String, String> params = new HashMap<>();
        // Requires a stored user, because uid is read from the local store before the request is
        // built.
        String uid = LorleNoApplication.getLocalStore().getUserData().getUid();
        params.put("uid", uid);
        // The same params map is added as query params and also passed to GetToken, whose result
        // is added as further params.
        OkHttpUtils.get(Constant.msgList)
                .cacheMode(CacheMode.IF_NONE_CACHE_REQUEST)
                .params(params)
                .params(LorleNoApplication.
                        GetToken(params,
                                Constant.msgList,
                                iChatRoomListView.getContext()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (MethodUtils.isNetDataSuccess(s, iChatRoomListView.getContext())) {
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                // If "result" is absent, getString throws. The catch only logs, so
                                // the view is left unchanged.
                                String result = jsonObject.getString("result");
                                iChatRoomListView.setChatRoomList(result);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                    }

                    @Override
                    public void onCacheSuccess(String s, Call call) {
                        // Same handling as onSuccess; keep the two in step when changing the
                        // parse.
                        if (MethodUtils.isNetDataSuccess(s, iChatRoomListView.getContext())) {
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                String result = jsonObject.getString("result");
                                iChatRoomListView.setChatRoomList(result);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }
}
