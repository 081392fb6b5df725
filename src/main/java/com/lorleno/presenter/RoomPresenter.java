/*
 * Fetches the home chat room list for the stored user and hands it to the view. getRoomList puts
 * the user's uid into a parameter map, adds the token parameters that GetToken returns for that
 * map and the endpoint, and sends a GET that answers from cache first and then from the network.
 * Both callbacks run the same success check, parse the body into a ChatRoomBean and pass its
 * result list to IRoomView.setRoomList, so one call can reach the view twice.
 */
package com.lorleno.presenter;

import com.lorleno.app.Constant;
import com.lorleno.app.LorleNoApplication;
import com.lorleno.model.ChatRoomBean;
import com.lorleno.util.GsonUtils;
import com.lorleno.util.MethodUtils;
import com.lorleno.view.interfaceview.IRoomView;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.GetRequest;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 首页聊天室的presenter
 */

public class RoomPresenter implements IRoomPresenter {

    /**
     * View that supplies the Context for the token and success check and receives the parsed room
     * list; set once in the constructor.
     */
    private IRoomView iRoomView;

    public RoomPresenter(IRoomView iRoomView) {
        this.iRoomView = iRoomView;
    }


    @Override
    public void getRoomList() {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        // GetToken receives the map with the uid entry already in it; entries put into the map
        // after this call are not passed to it.
        GetRequest getRequest = OkHttpUtils.get(Constant.homeChatRoomList)
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .params(map)
                .params(LorleNoApplication.GetToken(map, Constant.homeChatRoomList, iRoomView.getContext()));
        getRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (MethodUtils.isNetDataSuccess(s, iRoomView.getContext())) {
                    ChatRoomBean chatRoomBean = GsonUtils.getInstance()
                            .fromJson(s, ChatRoomBean.class);
                    List<ChatRoomBean.ResultEntity> roomList = chatRoomBean.getResult();
                    iRoomView.setRoomList(roomList);
                }
            }

            // Runs when a cached body exists and repeats onSuccess's parsing, so setRoomList must
            // cope with being called first with cached data and then with fresh data.
            @Override
            public void onCacheSuccess(String s, Call call) {
                if (MethodUtils.isNetDataSuccess(s, iRoomView.getContext())) {
                    ChatRoomBean chatRoomBean = GsonUtils.getInstance()
                            .fromJson(s, ChatRoomBean.class);
                    List<ChatRoomBean.ResultEntity> roomList = chatRoomBean.getResult();
                    iRoomView.setRoomList(roomList);
                }
            }
        });
    }
}
