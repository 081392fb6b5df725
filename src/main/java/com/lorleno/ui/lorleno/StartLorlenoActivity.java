/*
 * A settings screen where the user picks a game, its qu and its dan, and saves them to their
 * profile. On creation it fires three independent requests: the current lorleno record, the user's
 * added games (for ugid lookup) and the games not yet added. The record's callback fills the
 * header and then loads the qu and dan option lists. One click listener routes every tap by view
 * id. A single picker popup serves all three choices, selected by a type code. Saving calls the
 * add endpoint when the shown game is in the not-added list and the edit endpoint otherwise.
 */
package com.lorleno.ui.lorleno;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.hyphenate.easeui.utils.AnimationUtil;
import com.hyphenate.easeui.view.GlideRoundTransform;
import com.lorleno.R;
import com.lorleno.app.Constant;
import com.lorleno.app.LorleNoApplication;
import com.lorleno.model.GameBean;
import com.lorleno.model.LorlenoBean;
import com.lorleno.model.PersonalGameBean;
import com.lorleno.model.PersonalNotAddGameBean;
import com.lorleno.util.GsonUtils;
import com.lorleno.util.MethodUtils;
import com.lorleno.util.PerfectClickListener;
import com.lorleno.view.EasyPickerView;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class StartLorlenoActivity extends AppCompatActivity {

    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.finish_txt)
    TextView rightText;
    @BindView(R.id.click_finish)
    LinearLayout save;
    @BindView(R.id.game_pic)
    ImageView gamePic;
    @BindView(R.id.game_name)
    TextView gameName;
    @BindView(R.id.game_qu_info)
    TextView gameQuInfo;
    @BindView(R.id.qu_more)
    ImageView quMore;
    @BindView(R.id.game_duan_info)
    TextView gameDuanInfo;
    @BindView(R.id.duan_more)
    ImageView duanMore;
    @BindView(R.id.game_more)
    ImageView gameMore;
    @BindView(R.id.games)
    LinearLayout games;
    @BindView(R.id.activity_start_lorleno)
    LinearLayout activityStartLorleno;
    @BindView(R.id.gameduan)
    LinearLayout gameduan;
    @BindView(R.id.gamequ)
    LinearLayout gamequ;

    /**
     * Holds only the most recently shown picker. The confirm handler and the dismiss listener both
     * act on this field, so they always touch the popup opened last.
     */
    private PopupWindow mPopWindow;

    private List<PersonalGameBean.ResultEntity> userGameInfo = new ArrayList<>();  // 用户已添加的游戏资料，用于查找 ugid
    private String is_edit = "1";
    /**
     * Name of the game shown in the header. It is the key used to look up the qu and dan lists
     * inside gameList, and it is set by checkLorleNo and by both picker paths.
     */
    private String curGameName = "";
    private String curGameIco;
    private String ugid;
    private String isShow;

    /**
     * These lists start empty and are later replaced by the lists taken from the matching gameList
     * entry rather than filled in place. The casts rely on Gson building a List field as an
     * ArrayList.
     */
    private ArrayList<String> gameQuList = new ArrayList<>();
    private ArrayList<String> gameDuanList = new ArrayList<>();
    private ArrayList<String> gameNameList = new ArrayList<>();

    /**
     * Every game from the allGameInfo endpoint, in server order. gameNameList is built from it in
     * the same order, so an index picked in the game popup also indexes this list for the icon
     * URL.
     */
    private List<GameBean.ResultEntity> gameList;
    /**
     * Names the user has not added yet. At save time, a match against the shown game name sends
     * the request to addGame instead of editGameInfo.
     */
    private ArrayList<String> userNotAddGame = new ArrayList<>();

    private boolean is_GameExist = true;
    /**
     * These scroll flags are set to 1 once the matching picker finishes a scroll. A value of 0 at
     * confirm time means the user accepted the default first entry without scrolling.
     */
    private int is_scroll = 0;
    private int is_quscroll = 0;
    private int is_duanscroll = 0;


    /**
     * Binds the views, then starts loading. The header texts stay unset until getLorleno's
     * response arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_lorleno);
        ButterKnife.bind(this);
        // Each list is emptied before any request starts, so later responses fill the lists from a
        // known empty state.
        gameQuList.clear();
        gameDuanList.clear();
        userNotAddGame.clear();
        initView();
    }

    private void initView() {
        initHeader();
        getLorleno();
        getUserGame();
        getUserNotAddGame();
        // The handler is attached before checkLorleNo runs, so the game row is tappable until that
        // response says otherwise.
        games.setOnClickListener(perfectClickListener);
    }

    private void initHeader() {
        title.setText("游戏设置");
        rightText.setText("保存");
        title.getPaint().setFakeBoldText(true);
        save.setOnClickListener(perfectClickListener);
        back.setOnClickListener(perfectClickListener);
    }

    /**
     * Fetches the user's current lorleno record. Only a response that MethodUtils accepts reaches
     * checkLorleNo, so the header is left unchanged on failure.
     */
    private void getLorleno() {
        HashMap<String, String> param = new HashMap<>();
        param.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        OkHttpUtils.get(Constant.checkLorleno)
                .params(LorleNoApplication.GetToken(param, Constant.checkLorleno, this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String res, Call call, Response response) {
                        if (MethodUtils.isNetDataSuccess(res, StartLorlenoActivity.this)) {
                            LorlenoBean lorlenoBean = GsonUtils.getInstance().fromJson(res, LorlenoBean.class);
                            checkLorleNo(lorlenoBean);
                        }
                    }
                });
    }

    /**
     * Fills the icon, name, qu and dan from the record, then requests the option lists for that
     * game. Editing stays open only when type equals "0".
     */
    private void checkLorleNo(LorlenoBean lorlenoBean) {
        Glide.with(LorleNoApplication.getAppContext()).load(lorlenoBean.getResult().getUrl())
                .transform(new GlideRoundTransform(this, 12))
                .into(gamePic);
        gameName.setText(lorlenoBean.getResult().getGame());
        gameQuInfo.setText(lorlenoBean.getResult().getQu());
        gameDuanInfo.setText(lorlenoBean.getResult().getDan());
        curGameName = lorlenoBean.getResult().getGame();
        initGameInfo();
        if (lorlenoBean.getResult().getType().equals("0")) {    // 没有开黑可以编辑
            games.setOnClickListener(perfectClickListener);
        } else {
            // For any type other than "0", all three rows lose their handlers. The qu and dan rows
            // then also stay locked after initGameInfo responds, because that callback checks the
            // games row first.
            games.setOnClickListener(null);
            gamequ.setOnClickListener(null);
            gameduan.setOnClickListener(null);
        }
    }

    /**
     * No uid is sent, so this request returns the catalogue of all games, not the user's games.
     */
    private void initGameInfo() {  // 初始化qu, duan 参数
        HashMap<String, String> param = new HashMap<>();
        OkHttpUtils.get(Constant.allGameInfo)
                .params(LorleNoApplication.GetToken(param, Constant.allGameInfo, this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String res, Call call, Response response) {
                        if (MethodUtils.isNetDataSuccess(res, StartLorlenoActivity.this)) {
                            GameBean gameBean = GsonUtils.getInstance().fromJson(res, GameBean.class);
                            gameList = gameBean.getResult();
                            // The loop does not break, so when names repeat the last matching
                            // entry supplies the lists. When no game matches, the lists stay as
                            // they were.
                            for (int i = 0; i < gameList.size(); i++) {
                                if (gameList.get(i).getName().equals(curGameName)) {
                                    gameQuList = (ArrayList<String>) gameList.get(i).getQu();
                                    gameDuanList = (ArrayList<String>) gameList.get(i).getDan();
                                }
                            }
                            // qu and dan become clickable only once their option lists have
                            // loaded, so their popups never open on empty data from this path;
                            // they stay locked while a running lorleno has locked the game row.
                            if (games.hasOnClickListeners()) {
                                gamequ.setOnClickListener(perfectClickListener);
                                gameduan.setOnClickListener(perfectClickListener);
                            }
                        }
                    }
                });
    }

    /**
     * PerfectClickListener routes taps through onNoDoubleClick, so every tappable row and both
     * header buttons share this single dispatcher.
     */
    private PerfectClickListener perfectClickListener = new PerfectClickListener() {
        @Override
        protected void onNoDoubleClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    // Back returns result code 2 and save returns 0, which lets the caller tell a
                    // cancel apart from a save.
                    setResult(2, new Intent());
                    finish();
                    break;
                case R.id.click_finish:
                    setResult(0, new Intent());
                    // The flag is reset on each save, because a value left over from an earlier
                    // tap would otherwise decide between add and edit. Example: with not-added
                    // list [A, B] and shown name "B", the flag becomes false and addGameInfo runs;
                    // with "C", modifyGameInfo runs.
                    is_GameExist = true;
                    for (int i = 0; i < userNotAddGame.size(); i++) {    // 当前用户所拥有游戏与得到还未添加的游戏对比
                        if (userNotAddGame.get(i).equals(gameName.getText().toString())) {
                            is_GameExist = false;
                            break;
                        }
                    }
                    if (is_GameExist) {     // 调用编辑游戏接口
                        modifyGameInfo();
                    } else {                // 调用添加游戏接口
                        addGameInfo();
                    }
                    break;
                case R.id.games:
                    // getAllGame is asynchronous, so the flag reset on the next line happens
                    // before its popup appears.
                    getAllGame();
                    is_scroll = 0;
                    break;
                case R.id.gamequ:
                    // Nothing opens while the lists are still empty, which happens before
                    // initGameInfo or getAllGame has loaded them.
                    if (!gameQuList.isEmpty()) {
                        showPopup(gameQuList, 2);
                    }
                    is_quscroll = 0;
                    break;
                case R.id.gameduan:
                    if (!gameDuanList.isEmpty()) {
                        showPopup(gameDuanList, 3);
                    }
                    is_duanscroll = 0;
                    break;

            }
        }
    };

    /**
     * Sends the shown texts with type "1" to the add endpoint. The activity closes only on a
     * successful response, so on failure the user stays on the screen.
     */
    private void addGameInfo() {
        HashMap<String, String> param = new HashMap<>();
        param.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        param.put("game", gameName.getText().toString());
        param.put("qu", gameQuInfo.getText().toString());
        param.put("dan", gameDuanInfo.getText().toString());
        param.put("type", "1");
        OkHttpUtils.post(Constant.addGame)
                .params(LorleNoApplication.GetToken(param, Constant.addGame, this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String res, Call call, Response response) {
                        if (MethodUtils.isNetDataSuccess(res, StartLorlenoActivity.this)) {
                            Toast.makeText(StartLorlenoActivity.this, "保存游戏资料成功", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                });

    }

    /**
     * Finds the ugid of the user's saved entry for the shown game, then posts the shown texts to
     * the edit endpoint. The lookup reads userGameInfo, which is filled by getUserGame's response.
     */
    private void modifyGameInfo() {
        HashMap<String, String> param = new HashMap<>();
        // The loop stops at the first entry whose game name matches the shown name.
        for (int i = 0; i < userGameInfo.size(); i++) {
            if (userGameInfo.get(i).getGame().equals(gameName.getText().toString())) {
                ugid = userGameInfo.get(i).getUgid();
                break;
            }
        }
        param.put("ugid", ugid);
        param.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        param.put("game", gameName.getText().toString());
        param.put("qu", gameQuInfo.getText().toString());
        param.put("dan", gameDuanInfo.getText().toString());

        OkHttpUtils.post(Constant.editGameInfo)
                .params(LorleNoApplication.GetToken(param, Constant.editGameInfo, this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String res, Call call, Response response) {
                        if (MethodUtils.isNetDataSuccess(res, StartLorlenoActivity.this)) {
                            Toast.makeText(StartLorlenoActivity.this, "保存游戏资料成功", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                });
    }

    /**
     * Appends one name per result to userNotAddGame. onCreate clears the list and this runs once
     * per creation, so the names are not duplicated.
     */
    private void getUserNotAddGame() {
        HashMap<String, String> param = new HashMap<>();
        param.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        OkHttpUtils.get(Constant.getGameInfoRemain)
                .params(LorleNoApplication.GetToken(param, Constant.getGameInfoRemain, this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String res, Call call, Response response) {
                        if (MethodUtils.isNetDataSuccess(res, StartLorlenoActivity.this)) {
                            PersonalNotAddGameBean notAddGameBean = GsonUtils.getInstance().fromJson(res, PersonalNotAddGameBean.class);
                            List<PersonalNotAddGameBean.ResultBean> resultlist = notAddGameBean.getResult();
                            for (int i = 0; i < resultlist.size(); i++) {
                                userNotAddGame.add(resultlist.get(i).getName());
                            }
                        }
                    }
                });
    }

    /**
     * Type 1 picks a game, type 2 a qu and type 3 a dan. Each finished scroll writes the choice
     * into the matching view at once. Confirm only fills in the first entry when no scroll
     * happened, then closes the popup.
     */
    public void showPopup(final ArrayList<String> hDataList, final int type) {
        View rootView = LayoutInflater.from(this).inflate(R.layout.chosegame_pop, null);
        EasyPickerView epvH = (EasyPickerView) rootView.findViewById(R.id.epv_h);
        LinearLayout confirm = (LinearLayout) rootView.findViewById(R.id.confirm);

        epvH.setDataList(hDataList);
        epvH.setOnScrollChangedListener(new EasyPickerView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int curIndex) {
            }

            @Override
            public void onScrollFinished(int curIndex) {
                // Example: scrolling the game list to index 2 sets the name to gameNameList[2] and
                // the icon to gameList[2]. It then resets qu and dan to the first option of that
                // game's lists, which replaces the earlier qu and dan choice.
                if (1 == type) {
                    is_scroll = 1;
                    curGameName = hDataList.get(curIndex);
                    gameName.setText(curGameName);
                    curGameIco = gameList.get(curIndex).getUrl();
                    Glide.with(StartLorlenoActivity.this).load(curGameIco)
                            .transform(new GlideRoundTransform(StartLorlenoActivity.this, 12))
                            .into(gamePic);
                    for (int i = 0; i < gameList.size(); i++) {  // 对比当滑动到哪个游戏的时候的qu dan数据
                        if (gameList.get(i).getName().equals(curGameName)) {
                            gameQuList = (ArrayList<String>) gameList.get(i).getQu();
                            gameQuInfo.setText(gameQuList.get(0));
                            gameDuanList = (ArrayList<String>) gameList.get(i).getDan();
                            gameDuanInfo.setText(gameDuanList.get(0));
                        }
                    }
                } else if (2 == type) {
                    // Setting the flag stops the confirm handler from overwriting this choice with
                    // the first entry.
                    gameQuInfo.setText(hDataList.get(curIndex));
                    is_quscroll = 1;
                } else if (3 == type) {
                    gameDuanInfo.setText(hDataList.get(curIndex));
                    is_duanscroll = 1;
                }
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == type) {
                    // With no scroll, the picker shows the first game, so the name and icon come
                    // from index 0, and qu and dan are reset to that game's first options.
                    if (0 == is_scroll) {
                        curGameName = hDataList.get(0);
                        gameName.setText(curGameName);
                        curGameIco = gameList.get(0).getUrl();
                        Glide.with(LorleNoApplication.getAppContext()).load(curGameIco)
                                .transform(new GlideRoundTransform(StartLorlenoActivity.this, 12))
                                .into(gamePic);
                        for (int i = 0; i < gameList.size(); i++) {  // 未滑动时取第一个游戏的qu dan数据
                            if (gameList.get(i).getName().equals(curGameName)) {
                                gameQuList = (ArrayList<String>) gameList.get(i).getQu();
                                gameDuanList = (ArrayList<String>) gameList.get(i).getDan();
                                gameQuInfo.setText(gameQuList.get(0));
                                gameDuanInfo.setText(gameDuanList.get(0));
                            }
                        }
                    }
                } else if (2 == type) {
                    if (0 == is_quscroll) {
                        gameQuInfo.setText(hDataList.get(0));
                    }
                } else if (3 == type) {
                    if (0 == is_duanscroll) {
                        gameDuanInfo.setText(hDataList.get(0));
                    }
                }
                // Dismissing runs poponDismissListener, which restores the window alpha.
                mPopWindow.dismiss();
            }
        });

        // The popup sizes to its content and is anchored at the bottom of the screen through the
        // rightText view.
        mPopWindow = new PopupWindow(rootView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A focusable popup takes key and touch focus, so the screen behind it receives no taps
        // while it is open.
        mPopWindow.setFocusable(true);
        mPopWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
        // The window is dimmed to 0.95 while the popup shows. Every way of dismissing it ends in
        // the dismiss listener below, which sets the alpha back to 1.
        backgroundAlpha(0.95f);
        mPopWindow.getContentView().startAnimation(AnimationUtil.createInAnimation(this, 0));
        mPopWindow.showAtLocation(rightText, Gravity.BOTTOM, 0, 0);
        mPopWindow.setOnDismissListener(new poponDismissListener());
    }

    /**
     * Changes the whole activity window's alpha through its layout attributes. Values run from 0
     * (transparent) to 1 (opaque).
     */
    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * It restores full window opacity and plays the out animation on the popup content that
     * mPopWindow points to.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
            mPopWindow.getContentView().startAnimation(AnimationUtil.createOutAnimation(StartLorlenoActivity.this, 0));
        }
    }

    /**
     * Reloads the full catalogue each time the game row is tapped, rebuilds the name list and
     * opens the game picker. It also reloads the qu and dan lists for the current game and makes
     * those rows tappable.
     */
    private void getAllGame() {
        HashMap<String, String> param = new HashMap<>();
        OkHttpUtils.get(Constant.allGameInfo)
                .params(LorleNoApplication.GetToken(param, Constant.allGameInfo, this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String res, Call call, Response response) {
                        if (MethodUtils.isNetDataSuccess(res, StartLorlenoActivity.this)) {
                            GameBean gameBean = GsonUtils.getInstance().fromJson(res, GameBean.class);
                            gameList = gameBean.getResult();
                            // The list is cleared first, so repeated taps do not add the names
                            // twice.
                            gameNameList.clear();
                            for (int i = 0; i < gameList.size(); i++) {
                                gameNameList.add(gameList.get(i).getName());
                                if (gameList.get(i).getName().equals(curGameName)) {
                                    gameQuList = (ArrayList<String>) gameList.get(i).getQu();
                                    gamequ.setOnClickListener(perfectClickListener);
                                    gameDuanList = (ArrayList<String>) gameList.get(i).getDan();
                                    gameduan.setOnClickListener(perfectClickListener);
                                }
                            }
                            // The popup opens only on a successful response. On failure the tap
                            // has no visible effect.
                            showPopup(gameNameList, 1);
                        }
                    }
                });
    }

    /**
     * Loads the user's saved game entries into userGameInfo, which replaces the list as a whole.
     * modifyGameInfo depends on this list to find the ugid.
     */
    private void getUserGame() {
        HashMap<String, String> param = new HashMap<>();
        param.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        // other_uid is set to the user's own uid, so the request asks for the user's own games.
        param.put("other_uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        OkHttpUtils.get(Constant.personalGameInfo)
                .params(param)
                .params(LorleNoApplication.GetToken(param, Constant.personalGameInfo, this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String res, Call call, Response response) {
                        if (MethodUtils.isNetDataSuccess(res, StartLorlenoActivity.this)) {
                            PersonalGameBean personalGameBean = GsonUtils.getInstance().fromJson(res, PersonalGameBean.class);
                            userGameInfo = personalGameBean.getResult();
                        }
                    }
                });
    }

    /**
     * Registered in onStart and unregistered in onStop, so it can only receive "main.RefreshIndex"
     * broadcasts while the activity is started.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter unreadFilter = new IntentFilter();
        unreadFilter.addAction("main.RefreshIndex");
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, unreadFilter);
    }

    @Override
    protected void onStop() {
        // It is unregistered before super.onStop, so the register and unregister calls stay paired
        // across every start and stop cycle.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        super.onStop();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


}
