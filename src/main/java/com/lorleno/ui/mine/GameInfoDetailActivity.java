/*
 * Shows one saved game entry and lets its owner change the region and rank through a bottom
 * picker, save the change, or delete the entry. onCreate reads gid, uid, isDel and position from
 * the Intent, then initData loads the entry; initView fills the screen and starts initGameInfo,
 * which loads every game's region and rank choices and only then enables the two pickers. The
 * loaded curGameQu and curGameDuan are the baseline: after each picker change the Save label is
 * turned on only while the shown values differ from them. Saving or deleting posts to the server
 * and finishes on success, so the list screen reloads on restart.
 */
package com.lorleno.ui.mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.hyphenate.easeui.utils.AnimationUtil;
import com.hyphenate.easeui.view.GlideRoundTransform;
import com.lorleno.R;
import com.lorleno.app.Constant;
import com.lorleno.app.LorleNoApplication;
import com.lorleno.base.BaseActivity;
import com.lorleno.model.GameBean;
import com.lorleno.model.GameDetailInfoBean;
import com.lorleno.util.GsonUtils;
import com.lorleno.util.MethodUtils;
import com.lorleno.view.EasyPickerView;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.GetRequest;
import com.lzy.okhttputils.request.PostRequest;
import com.qiniu.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 游戏详情页面
 */
public class GameInfoDetailActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.finish_txt)
    TextView finishTxt;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.click_finish)
    LinearLayout clickFinish;
    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.game_pic)
    ImageView gamePic ;
    @BindView(R.id.game_name)
    TextView gameName ;
    @BindView(R.id.del)
    TextView del ;
    @BindView(R.id.game_qu_info)
    TextView gameQuInfo;
    @BindView(R.id.game_duan_info)
    TextView gameDuanInfo;
    @BindView(R.id.gamequ)
    LinearLayout gamequ ;
    @BindView(R.id.gameduan)
    LinearLayout gameduan ;
    @BindView(R.id.del_game)
    LinearLayout delGame ;
    /**
     * Holds the most recently opened picker; showPopup replaces it on every call and the dismiss
     * listener works on whatever it holds then.
     */
    private PopupWindow mPopWindow;
    /**
     * Choice lists for the current game, filled by initGameInfo; they stay null until a game name
     * matches.
     */
    private ArrayList<String> gameDuanList;
    private ArrayList<String> gameQuList;
    private String gid ;
    private String curGameName ;
    private String curGameQu ;
    private String curGameDuan ;
    private String uid ;
    private String isDel ;
    private List<GameBean.ResultEntity> gameList = new ArrayList<>() ;
    /**
     * Receives the "position" extra, which carries the entry's ugid and is sent as ugid by
     * editText.
     */
    private String position ;
    /**
     * "0" while the open picker has not finished a scroll, "1" afterwards; confirm uses it to
     * decide whether to write the first item itself.
     */
    private String isScroll ="0";
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_info_detail);
        ButterKnife.bind(this);
        // Each extra is kept only when non-empty, so any missing one leaves its field null.
        if(getIntent() != null &&  !StringUtils.isNullOrEmpty(getIntent().getStringExtra("gid"))){
            gid = getIntent().getStringExtra("gid");
        }
        if(getIntent() != null &&  !StringUtils.isNullOrEmpty(getIntent().getStringExtra("uid"))){
           uid = getIntent().getStringExtra("uid");
        }
        if(getIntent() != null &&  !StringUtils.isNullOrEmpty(getIntent().getStringExtra("isDel"))){
           isDel = getIntent().getStringExtra("isDel");
        }
        if(getIntent() != null &&  !StringUtils.isNullOrEmpty(getIntent().getStringExtra("position"))){
           position = getIntent().getStringExtra("position");
        }
        initHeader();
        //初始化数据
        initData();
    }

    private void initData() {
        //http请求-获取游戏详情
        HashMap<String, String> map = new HashMap<>();
        // The entry is looked up by its gid alone; no user id is sent with this request.
        map.put("id", gid);
        GetRequest request = OkHttpUtils.get(Constant.gameDetailInfo)
                .params(map)
                .params(LorleNoApplication.GetToken(map, Constant.gameDetailInfo , this));

        request.execute(new StringCallback() {
            @Override   //请求成功
            public void onSuccess(String s, Call call, Response response) {
                if (MethodUtils.isNetDataSuccess(s, GameInfoDetailActivity.this)) {
                    GameDetailInfoBean gameDetailInfoBean = GsonUtils.getInstance().fromJson(s, GameDetailInfoBean.class);
                    initView(gameDetailInfoBean);
                }
            }
        });
    }
    //初始化视图
    private void initView(GameDetailInfoBean gameDetailInfoBean) {

        // A null isDel counts as deletable; only an explicit "0" hides the delete text, and then
        // the delete row gets no click listener at all.
        if(isDel!=null&&isDel.equals("0")){
            del.setVisibility(View.GONE);
        }else {
            del.setVisibility(View.VISIBLE);
            delGame.setOnClickListener(this);

        }
        // curGameName is set before initGameInfo runs because that request's callback matches the
        // downloaded games against this name.
        curGameName = gameDetailInfoBean.getResult().getGame();
        initGameInfo();
        curGameQu = gameDetailInfoBean.getResult().getQu();
        curGameDuan = gameDetailInfoBean.getResult().getDan();

       //游戏图标
        Glide.with(LorleNoApplication.getAppContext()).load(gameDetailInfoBean.getResult().getUrl()).transform(new GlideRoundTransform(this, 12)).into(gamePic);
        gameName.setText(curGameName);
        gameQuInfo.setText(curGameQu);
        gameDuanInfo.setText(curGameDuan);
    }

    private void initHeader(){
        //返回标题
        back.setOnClickListener(this);
        title.setText("游戏详情");
        title.getPaint().setFakeBoldText(true);
        // Save starts in the default color with no click listener, so it does nothing until a
        // picker change makes it differ from the loaded values.
        finishTxt.setText("保存");
        finishTxt.setTextColor(getResources().getColor(R.color.confirm_def));
    }
    @Override
    public void onClick(View view) {

        switch (view.getId()){
            //返回标题
            case R.id.back:
                finish();
                break;
            // Delete asks for confirmation first; only the positive button reaches delGame.
            case R.id.del_game:
                showDelgame();
                break;
            // Type 2 selects the region list and type 3 the rank list; showPopup branches on these
            // numbers to know which field to update.
            case R.id.gamequ:
                showPopup(gameQuList,2);
                break;
            case R.id.gameduan:
                showPopup(gameDuanList,3);
                break;
            case R.id.finish_txt:
                editText();
                break;
        }
    }
    /**
     * The negative button only closes the dialog, leaving the entry untouched.
     */
    private void showDelgame(){
        final AlertDialog.Builder builder  = new AlertDialog.Builder(this);

        builder.setMessage("你确定要删除此游戏");
        builder.setTitle("提示");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                delGame();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
    private void delGame() {
        //http请求-删除游戏
        HashMap<String, String> map = new HashMap<>();
        // Deletion is sent by the entry id only; on success the page closes and the list screen
        // refetches in onRestart.
        map.put("id",gid);
        PostRequest request = OkHttpUtils.post(Constant.delPersonalGameInfo)
                .params(map)
                .params(LorleNoApplication.GetToken(map, Constant.delPersonalGameInfo, this));

        request.execute(new StringCallback() {
            @Override   //请求成功
            public void onSuccess(String s, Call call, Response response) {
                if (MethodUtils.isNetDataSuccess(s, GameInfoDetailActivity.this)) {

                    finish();
                }
            }
        });
    }
    private void initGameInfo() {
        //http请求-获取全部游戏的区服和段位
        HashMap<String, String> map = new HashMap<>();
        // The map stays empty, so only the token parameters are sent with this request.
        GetRequest request = OkHttpUtils.get(Constant.allGameInfo)
                .params(LorleNoApplication.GetToken(map, Constant.allGameInfo, this));

        request.execute(new StringCallback() {
            @Override   //请求成功
            public void onSuccess(String s, Call call, Response response) {
                if (MethodUtils.isNetDataSuccess(s, GameInfoDetailActivity.this)) {
                    GameBean gameBean = GsonUtils.getInstance().fromJson(s, GameBean.class);
                    gameList = gameBean.getResult() ;
                    // The loop does not stop at the first match, so if two games share the name
                    // the last one supplies the lists.
                    for (int i=0;i<gameList.size();i++){
                        if(gameList.get(i).getName().equals( curGameName)){
                            gameQuList = (ArrayList<String>) gameList.get(i).getQu();
                            gameDuanList = (ArrayList<String>) gameList.get(i).getDan();
                        }

                    }
                    // The region and rank rows get their listeners only after the choice lists are
                    // loaded, so the pickers cannot open before this response arrives.
                    gamequ.setOnClickListener(GameInfoDetailActivity.this);
                    gameduan.setOnClickListener(GameInfoDetailActivity.this);
                }
            }
        });
    }
    /*  显示底部选择弹窗    */
    public void showPopup(final ArrayList<String> hDataList, final int type) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.chosegame_pop, null);
        View view = contentView;
        // Resetting the flag on each open means a scroll from an earlier picker does not affect
        // this one's confirm.
        isScroll = "0";
        EasyPickerView epvH = (EasyPickerView) view.findViewById(R.id.epv_h);
        LinearLayout confirm = (LinearLayout) view.findViewById(R.id.confirm);
        epvH.setDataList(hDataList);
        epvH.setOnScrollChangedListener(new EasyPickerView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int curIndex) {
            }
            @Override
            public void onScrollFinished(int curIndex) {
                // Once set, isScroll stays "1" until the next picker opens. Confirm then keeps
                // whatever text the scroll wrote.
                isScroll = "1";
                // Region and rank are compared together, so changing one back to its loaded value
                // still leaves Save on if the other differs.
                if(2 == type){
                    gameQuInfo.setVisibility(View.VISIBLE);
                    gameQuInfo.setText(hDataList.get(curIndex));
                    // Save is enabled while the region or rank shown differs from the loaded one.
                    if(!curGameQu.equals(gameQuInfo.getText().toString()) || !curGameDuan.equals(gameDuanInfo.getText().toString())){
                        finishTxt.setTextColor(getResources().getColor(R.color.white));
                        finishTxt.setOnClickListener(GameInfoDetailActivity.this);

                    }else {
                        finishTxt.setTextColor(getResources().getColor(R.color.confirm_def));
                        finishTxt.setOnClickListener(null);
                    }
                }else if(3 == type){
                    gameDuanInfo.setVisibility(View.VISIBLE);
                    gameDuanInfo.setText(hDataList.get(curIndex));
                    if(!curGameQu.equals(gameQuInfo.getText().toString()) || !curGameDuan.equals(gameDuanInfo.getText().toString())){
                        finishTxt.setTextColor(getResources().getColor(R.color.white));
                        finishTxt.setOnClickListener(GameInfoDetailActivity.this);

                    }else {
                        finishTxt.setTextColor(getResources().getColor(R.color.confirm_def));
                        finishTxt.setOnClickListener(null);
                    }
                }



            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the picker was never scrolled, confirm writes the first list item, index 0,
                // and re-checks Save; e.g. with a loaded rank equal to item 0 and an unchanged
                // region, Save turns back off.
                if(2 == type){
                   if(isScroll.equals("0")){
                       {
                           gameQuInfo.setText(hDataList.get(0));
                           if(!curGameQu.equals(gameQuInfo.getText().toString()) || !curGameDuan.equals(gameDuanInfo.getText().toString())){
                               finishTxt.setTextColor(getResources().getColor(R.color.white));
                               finishTxt.setOnClickListener(GameInfoDetailActivity.this);

                           }else {
                               finishTxt.setTextColor(getResources().getColor(R.color.confirm_def));
                               finishTxt.setOnClickListener(null);
                           }
                       }
                   }
                }else if(3 == type){
                    if(isScroll.equals("0")){
                        gameDuanInfo.setVisibility(View.VISIBLE);
                        gameDuanInfo.setText(hDataList.get(0));
                        if(!curGameQu.equals(gameQuInfo.getText().toString()) || !curGameDuan.equals(gameDuanInfo.getText().toString())){
                            finishTxt.setTextColor(getResources().getColor(R.color.white));
                            finishTxt.setOnClickListener(GameInfoDetailActivity.this);

                        }else {
                            finishTxt.setTextColor(getResources().getColor(R.color.confirm_def));
                            finishTxt.setOnClickListener(null);
                        }
                    }
                }
                // The popup closes whether or not anything was written.
                mPopWindow.dismiss();
            }
        });
        // The popup is sized to its content, takes focus, and is shown at the bottom of the window
        // anchored on the title view.
        mPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopWindow.setFocusable(true);// 取得焦点
        mPopWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
        // The screen is dimmed to 0.95 alpha while the picker is up; the dismiss listener restores
        // 1.
        backgroundAlpha(0.95f);
        // The enter animation is started on the content view before showAtLocation displays it.
        mPopWindow.getContentView().startAnimation(AnimationUtil.createInAnimation(this, 0));
        mPopWindow.showAtLocation(title, Gravity.BOTTOM, 0, 0);
        mPopWindow.setOnDismissListener(new poponDismissListener());

    }


  /*  显示弹窗屏幕背景半透明 */
    private void backgroundAlpha(float bgAlpha) {
        // Changing alpha on the window's attributes only takes effect once they are set back with
        // setAttributes.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Runs on every dismissal, whether from confirm or from touching elsewhere, so the dimming is
     * always undone.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
            mPopWindow.getContentView().startAnimation(AnimationUtil.createOutAnimation(GameInfoDetailActivity.this, 0));
        }
    }
    /**
     * Sends the texts currently on screen, not the baseline fields, so whatever the pickers wrote
     * is what gets saved along with the unchanged game name.
     */
    private void editText(){
        HashMap<String,String> map = new HashMap<>();
        map.put("ugid",position);
        // The logged-in user's uid is sent, not the uid extra of the viewed profile.
        map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        map.put("game",gameName.getText().toString());
        map.put("qu",gameQuInfo.getText().toString());
        map.put("dan",gameDuanInfo.getText().toString());
        PostRequest request = OkHttpUtils.post(Constant.editGameInfo)
                .params(map)
                .params(LorleNoApplication.GetToken(map, Constant.editGameInfo , GameInfoDetailActivity.this));

        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (MethodUtils.isNetDataSuccess(s, GameInfoDetailActivity.this)) {

                    // Finishing on success sends the user back to the list, whose onRestart
                    // fetches the updated entry.
                    finish();

                }
            }
        });
    }
}
