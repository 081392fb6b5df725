/*
 * Drives a game-choice screen. It loads the game catalog, posts the chosen game, qu and dan, and
 * for one submission type turns the response into a logged-in session. getAllGame and goHome both
 * replace the shared gameList, and goHome with type 2 hands off to setUserinfo. setUserinfo builds
 * a User, registers analytics and a push alias, caches display entries, uploads the last known
 * location, stores the user, then logs in to EMClient. Only after that login succeeds does the
 * view go home and the store mark the user as logged in. Every request takes its Context from the
 * view and adds token params from LorleNoApplication.GetToken.
 */
package com.lorleno.presenter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.lorleno.app.Constant;
import com.lorleno.app.LorleNoApplication;
import com.lorleno.cache.UserCacheManager;
import com.lorleno.model.GameBean;
import com.lorleno.model.User;
import com.lorleno.model.UserBean;
import com.lorleno.util.GsonUtils;
import com.lorleno.util.LogUtils;
import com.lorleno.util.MethodUtils;
import com.lorleno.util.ObjectSerializer;
import com.lorleno.view.interfaceview.IChoseGameView;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class ChoseGamePresenter implements IChoseGamePresenter {
    private IChoseGameView iChoseGameView;
    /**
     * Replaced, not merged, by each successful catalog response from getAllGame or from goHome
     * with type 1.
     */
    private List<GameBean.ResultEntity> gameList;
    /**
     * Set only in goHome's submit branch. The other methods take uid from the store or from the
     * response, not from this field.
     */
    private String uid;
    /**
     * Written and read only inside upLoadAddressInfo.
     */
    private String locationProvider;
    /**
     * Reused across calls and cleared before each refill, so names from an earlier load do not
     * linger.
     */
    private ArrayList<String> gameName;

    public ChoseGamePresenter(IChoseGameView iChoseGameView) {
        this.iChoseGameView = iChoseGameView;
        gameName = new ArrayList<>();
    }

    /**
     * Type 1 also builds the name list and opens the popup, while any other value only passes the
     * catalog to the view. For example, a three-game catalog with type 1 leaves three names in
     * gameName and calls showPopup(gameName, 1).
     */
    @Override
    public void getAllGame(final int type) {
        HashMap<String,String> params = new HashMap<>();
        // params stays empty and only feeds GetToken, so the request carries just the token
        // params.
        OkHttpUtils.get(Constant.allGameInfo)
                .params(LorleNoApplication.
                        GetToken(params,
                                Constant.allGameInfo,
                                iChoseGameView.getContent()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (MethodUtils.isNetDataSuccess(s, iChoseGameView.getContent())) {
                            GameBean gameBean = GsonUtils.getInstance().fromJson(s,GameBean.class);
                            gameList = gameBean.getResult();
                            iChoseGameView.getAllGameInfo(gameList);
                            if (1 == type) {
                                gameName.clear();
                                for (int i = 0; i < gameList.size(); i++) {
                                    gameName.add(gameList.get(i).getName());
                                }
                                iChoseGameView.showPopup(gameName, 1);
                            }
                        }
                    }
                });
    }

    /**
     * Inputs must be non-null, since isEmpty is called on each. The first empty field wins: with
     * game and gamequ both "", only "请选择游戏" is shown and nothing is sent.
     */
    public void goHome(String game,String gamequ,String gameduan,final int type) {
        if (game.isEmpty()) {
            iChoseGameView.showMsg("请选择游戏");
        } else if (gamequ.isEmpty()) {
            iChoseGameView.showMsg("请选择游戏区/服");
        } else if (gameduan.isEmpty()) {
            iChoseGameView.showMsg("请选择游戏段位");
        }else {
            uid = LorleNoApplication.getLocalStore().getUserData().getUid();
            HashMap<String,String> params = new HashMap<>();
            params.put("uid",uid);
            params.put("game",game);
            params.put("qu",gamequ);
            params.put("dan",gameduan);
            // Sent as text, so type 2 becomes "2".
            params.put("type","" + type);
            OkHttpUtils.post(Constant.addGame)
                    .params(params)
                    .params(LorleNoApplication.
                            GetToken(params,
                                    Constant.addGame,
                                    iChoseGameView.getContent()))
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            if (MethodUtils.isNetDataSuccess(s, iChoseGameView.getContent())){
                                // Type 1 expects a GameBean-shaped reply and then clears the
                                // view's inputs. Type 2 expects a UserBean-shaped reply. Any other
                                // type does nothing after the success check.
                                if (1 == type) {
                                    Log.i("获取数据", s);
                                    GameBean gameBean = GsonUtils.getInstance().fromJson(s, GameBean.class);
                                    gameList = gameBean.getResult();
                                    iChoseGameView.getAllGameInfo(gameList);
                                    iChoseGameView.clean();
                                }else if (2 == type){
                                    setUserinfo(s);
                                }

                            }

                        }
                    });
        }
    }

    private void setUserinfo(String s) {
        User user = new User();
        final UserBean userBean = GsonUtils.getInstance().fromJson(s,UserBean.class);
        user.setUid(userBean.getResult().getUid());
        user.setNickname(userBean.getResult().getNickname());
        user.setUrl(userBean.getResult().getUrl());
        user.setBirthday(userBean.getResult().getBirthday());
        user.setProvince(userBean.getResult().getProvince());
        user.setCity(userBean.getResult().getCity());
        user.setHuanXinuid(userBean.getResult().getHuanXinuid());
        user.setHuanXinPassword(userBean.getResult().getHuanXinPassword());
        user.setSummary(userBean.getResult().getSummary());
        user.setSid(userBean.getResult().getSid());
        user.setSex(userBean.getResult().getSex());
        // A non-empty games list is serialized to a String with ObjectSerializer, while a null or
        // empty list stores "". On IOException the error is only logged and gameInfo is left
        // unset.
        if (userBean.getResult().getGames() != null &&
                userBean.getResult().getGames().size() > 0) {
            try {
                String o = ObjectSerializer.serialize(userBean.getResult().getGames());
                user.setGameInfo(o);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else {
            user.setGameInfo("");
        }

        MobclickAgent.onProfileSignIn(user.getUid());
        // Registers the uid as a push alias of type "LORLENO.API". The callback only logs its
        // result.
        PushAgent.getInstance(iChoseGameView.getContent()).addAlias(userBean.getResult().getUid(),
                "LORLENO.API", new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean b, String s) {
                LogUtils.i(b + "------" + s);
            }
        });
        // Caches the new user's display name and avatar under the huanXinuid, then adds three
        // fixed ids with names and icon URLs.
        UserCacheManager.save(userBean.getResult().getHuanXinuid(),
                userBean.getResult().getNickname(),
                userBean.getResult().getUrl());

        UserCacheManager.save("150860", "群通知", "http://img.gamehost.example/group_icon/homenotes@3x.png");
        UserCacheManager.save("150007", "红蓝小秘书", "http://img.gamehost.example/group_icon/official@3x.png");
        UserCacheManager.save("00000002", "群消息", "http://img.gamehost.example/group_icon/ico_roomall_b@3x.png?imageView2/1/w/168/h/168");

        /**
         * 上传地理位置信息
         */
        upLoadAddressInfo(userBean.getResult().getUid());

        // Stored before the EMClient login, so sendNewsLog, which is reached only from the login
        // callback, reads this user's uid from the store.
        LorleNoApplication.getLocalStore().storeUserData(user);
        EMClient.getInstance().login(userBean.getResult().getHuanXinuid(),
                userBean.getResult().getHuanXinPassword(), new EMCallBack() {
            @Override
            public void onSuccess() {
                EMClient.getInstance().updateCurrentUserNick(userBean.getResult().getNickname());
                // getContent must return an Activity here, since runOnUiThread is called on it.
                iChoseGameView.getContent().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, EMConversation> conversationMap = EMClient.getInstance().chatManager().getAllConversations();
                        // An empty conversation map is the only case that sends the message-log
                        // request.
                        if (conversationMap.isEmpty()) {
                            //如果没有会话，就请求消息记录
                            sendNewsLog();
                        }
                    }
                });

                iChoseGameView.Go2Home();
                // The login flag is set only on this success path. onError leaves it as it was.
                LorleNoApplication.getLocalStore().setLoginIn(true);
            }

            @Override
            public void onProgress(int i, String s) {

            }

            @Override
            public void onError(int i, final String s) {
                iChoseGameView.getContent().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Shows only a generic message; the error code and text go to the log.
                        iChoseGameView.showMsg("系统繁忙，请稍后再试~");
                    }
                });

                LogUtils.i(s + "---" + i);
            }
        });
    }

    /**
     * 消息记录请求，没有会话时调用
     */
    private void sendNewsLog() {
        // Its response is not read; onSuccess has an empty body.
        HashMap<String,String> params = new HashMap<>();
        String uid = LorleNoApplication.getLocalStore().getUserData().getUid();
        params.put("uid",uid);
        OkHttpUtils.get(Constant.newsLog)
                .params(params)
                .params(LorleNoApplication.
                        GetToken(params, Constant.newsLog, iChoseGameView.getContent()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {

                    }
                });

    }

    /**
     * 上传地理位置信息
     */
    private void upLoadAddressInfo(final String uid) {
        LocationManager locationManager = (LocationManager)
                iChoseGameView.getContent().getSystemService(Context.LOCATION_SERVICE);
        // Only enabled providers are listed. GPS is preferred, then network, and with neither the
        // method shows a toast and returns without sending anything.
        List<String> list = locationManager.getProviders(true);
        if (list.contains(LocationManager.GPS_PROVIDER)) {
            locationProvider = LocationManager.GPS_PROVIDER;
        } else if (list.contains(LocationManager.NETWORK_PROVIDER)) {
            locationProvider = LocationManager.NETWORK_PROVIDER;
        } else {
            // 当没有可用的位置提供器时，弹出Toast提示用户
            MethodUtils.MyToast(iChoseGameView.getContent(), "没有可用的地理位置");
            return;
        }

        // Either location permission is enough. If neither is granted, the method returns
        // silently.
        if (ActivityCompat.checkSelfPermission(iChoseGameView.getContent(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(iChoseGameView.getContent(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Uses only the last known fix, which may be null, in which case nothing is sent.
            Location location = locationManager.getLastKnownLocation(locationProvider);
            if (location != null) {
                // Both coordinates are rounded half-up to six decimals, for example 116.4073968
                // becomes 116.407397. new BigDecimal(double) takes the exact binary value, so a
                // value that looks like an exact half may round either way.
                BigDecimal bigDecimal = new BigDecimal(location.getLongitude());
                BigDecimal decimal = bigDecimal.setScale(6,BigDecimal.ROUND_HALF_UP);
                BigDecimal bigDecimal1 = new BigDecimal(location.getLatitude());
                BigDecimal decimal1 = bigDecimal1.setScale(6,BigDecimal.ROUND_HALF_UP);
                LogUtils.i("经度" + decimal + "纬度" + decimal1);
                HashMap<String,String> params = new HashMap<>();
                params.put("uid",uid);
                // String.valueOf keeps the scale of 6, so 30.5 is sent as "30.500000".
                params.put("longitude",String.valueOf(decimal));
                params.put("latitude",String.valueOf(decimal1));
                OkHttpUtils.get(Constant.upLoadAdress)
                        .params(params)
                        .params(LorleNoApplication.
                                GetToken(params,Constant.upLoadAdress,iChoseGameView.getContent()))
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                if (MethodUtils.isNetDataSuccess(s,iChoseGameView.getContent())) {

                                }
                            }
                        });
            }
        }
    }

}
