/*
 * Fetches four social lists for a given user id: friends, fans by page, follows, and chat rooms.
 * Each method builds a parameter map, adds GetToken's parameters, and requests with
 * FIRST_CACHE_THEN_REQUEST. Every cached body is also passed to the view, so a setter can run
 * twice for one call: first with stored data, then with fresh data. Each body is checked by
 * MethodUtils.isNetDataSuccess, then parsed with Gson, or with org.json plus Gson for rooms,
 * before reaching the matching IFriendsView setter.
 */
package com.lorleno.presenter;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.lorleno.app.Constant;
import com.lorleno.app.LorleNoApplication;
import com.lorleno.model.ContactBean;
import com.lorleno.model.ContactRoomBean;
import com.lorleno.model.FansBean;
import com.lorleno.util.GsonUtils;
import com.lorleno.util.MethodUtils;
import com.lorleno.view.interfaceview.IFriendsView;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendsPresenter implements IFriendsPresenter {
    /**
     * Serves both as the target of every result and as the source of the Context used for GetToken
     * and for the success check.
     */
    private IFriendsView iFriendsView;

    public FriendsPresenter(IFriendsView iFriendsView) {
        this.iFriendsView = iFriendsView;
    }

    @Override
    public void getFriendsList(String uid) {
        HashMap<String, String> actionMap = new HashMap<>();
        // The caller supplies the user whose friends are listed, rather than the id being read
        // from the local store.
        actionMap.put("other_uid", uid);
        OkHttpUtils.get(Constant.friendsList)
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .params(actionMap)
                .params(LorleNoApplication.GetToken(actionMap, Constant.friendsList, ((Activity)iFriendsView.getContext())))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (MethodUtils.isNetDataSuccess(s, iFriendsView.getContext())) {
                            ContactBean contactBean = GsonUtils.getInstance().fromJson(s, ContactBean.class);
                            List<ContactBean.ResultEntity> result = contactBean.getResult();
                            // The whole friend list arrives in one body; no page parameter is
                            // sent.
                            iFriendsView.setFriensData(result);
                        }
                    }
                    @Override
                    public void onCacheSuccess(String s, Call call) {
                        if (MethodUtils.isNetDataSuccess(s, iFriendsView.getContext())) {
                            ContactBean contactBean = GsonUtils.getInstance().fromJson(s, ContactBean.class);
                            List<ContactBean.ResultEntity> result = contactBean.getResult();
                            iFriendsView.setFriensData(result);
                        }
                    }
                });
    }

    @Override
    public void getFansList(String uid, String pagerIndex, final int type) {
        HashMap<String, String> actionMap = new HashMap<>();
        actionMap.put("other_uid", uid);
        actionMap.put("page", pagerIndex);
        OkHttpUtils.get(Constant.FansList)
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .params(actionMap)
                .params(LorleNoApplication.GetToken(actionMap, Constant.FansList, ((Activity)iFriendsView.getContext())))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (MethodUtils.isNetDataSuccess(s, iFriendsView.getContext())) {
                            FansBean fansBean = GsonUtils.getInstance().fromJson(s, FansBean.class);
                            FansBean.ResultEntity result = fansBean.getResult();
                            // The result object is passed whole, so paging details stay inside
                            // FansBean.ResultEntity for the view to read.
                            iFriendsView.setFansData(result,type);
                        }
                    }

                    @Override
                    public void onCacheSuccess(String s, Call call) {
                        if (MethodUtils.isNetDataSuccess(s, iFriendsView.getContext())) {
                            FansBean fansBean = GsonUtils.getInstance().fromJson(s, FansBean.class);
                            FansBean.ResultEntity result = fansBean.getResult();
                            // A cached fans page is delivered with the same type as the network
                            // page.
                            iFriendsView.setFansData(result,type);
                        }
                    }
                });
    }

    @Override
    public void getFollowList(String uid) {
        HashMap<String, String> actionMap = new HashMap<>();
        actionMap.put("other_uid", uid);
        // Follow lists use the same ContactBean shape as friends, so both are parsed the same way
        // and differ only in endpoint and setter.
        OkHttpUtils.get(Constant.followsList)
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .params(actionMap)
                .params(LorleNoApplication.GetToken(actionMap, Constant.followsList, ((Activity)iFriendsView.getContext())))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (MethodUtils.isNetDataSuccess(s, iFriendsView.getContext())) {
                            ContactBean contactBean = GsonUtils.getInstance().fromJson(s, ContactBean.class);
                            List<ContactBean.ResultEntity> result = contactBean.getResult();
                            iFriendsView.setFollowData(result);
                        }
                    }

                    @Override
                    public void onCacheSuccess(String s, Call call) {
                        if (MethodUtils.isNetDataSuccess(s, iFriendsView.getContext())) {
                            ContactBean contactBean = GsonUtils.getInstance().fromJson(s, ContactBean.class);
                            List<ContactBean.ResultEntity> result = contactBean.getResult();
                            iFriendsView.setFollowData(result);
                        }
                    }
                });
    }

    @Override
    public void getChatRoomList(String uid) {
        HashMap<String, String> actionMap = new HashMap<>();
        // Chat rooms are requested with the key uid, not other_uid as the other three lists use.
        actionMap.put("uid", uid);
        OkHttpUtils.get(Constant.chatRoomList)
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .params(actionMap)
                .params(LorleNoApplication.GetToken(actionMap, Constant.chatRoomList, ((Activity)iFriendsView.getContext())))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (MethodUtils.isNetDataSuccess(s, iFriendsView.getContext())) {
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                // result is read as text and parsed again as an object. Key "0"
                                // holds the created rooms and key "1" the joined rooms, and each
                                // is parsed as a JSON array of ContactRoomBean.
                                String result = jsonObject.getString("result");
                                JSONObject jsonObject1 = new JSONObject(result);
                                String creator = jsonObject1.getString("0");
                                String join = jsonObject1.getString("1");
                                // TypeToken keeps the generic element type, so Gson builds
                                // ContactRoomBean objects instead of plain maps.
                                Type type1 = new TypeToken<List<ContactRoomBean>>() {
                                }.getType();
                                List<ContactRoomBean> createdChatRooms = new ArrayList<>();
                                createdChatRooms = GsonUtils.getInstance().fromJson(creator, type1);
                                List<ContactRoomBean> joinedChatRooms = new ArrayList<>();
                                joinedChatRooms = GsonUtils.getInstance().fromJson(join, type1);
                                // The raw ArrayList casts match setRoomData's parameters. For a
                                // List target, Gson builds an ArrayList by default, so the casts
                                // hold for parsed arrays.
                                iFriendsView.setRoomData((ArrayList)createdChatRooms,(ArrayList)joinedChatRooms);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onCacheSuccess(String s, Call call) {
                        if (MethodUtils.isNetDataSuccess(s, iFriendsView.getContext())) {
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                String result = jsonObject.getString("result");
                                JSONObject jsonObject1 = new JSONObject(result);
                                String creator = jsonObject1.getString("0");
                                String join = jsonObject1.getString("1");
                                Type type1 = new TypeToken<List<ContactRoomBean>>() {
                                }.getType();
                                List<ContactRoomBean> createdChatRooms = new ArrayList<>();
                                createdChatRooms = GsonUtils.getInstance().fromJson(creator, type1);
                                List<ContactRoomBean> joinedChatRooms = new ArrayList<>();
                                joinedChatRooms = GsonUtils.getInstance().fromJson(join, type1);
                                // The cached room lists take the same parsing path, so the view
                                // can receive created and joined rooms twice per call.
                                iFriendsView.setRoomData((ArrayList)createdChatRooms,(ArrayList)joinedChatRooms);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }
}
