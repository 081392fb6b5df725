/*
 * Shows the game profile list of the user whose uid arrives in the Intent, and lets the owner open
 * each entry for editing or add a new one. onCreate wires the header, then initData fetches the
 * list, and its success callback hands the parsed bean to initView, which rebuilds the
 * RecyclerView adapter. gameList, isDel and uid are shared between initView, the adapter's row
 * binding and onClick, which passes them on to GameInfoDetailActivity. onRestart repeats the
 * fetch, so adds, edits and deletes made in the started activities show up on return.
 */
package com.lorleno.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.hyphenate.easeui.view.GlideRoundTransform;
import com.lorleno.R;
import com.lorleno.app.Constant;
import com.lorleno.app.LorleNoApplication;
import com.lorleno.base.BaseActivity;
import com.lorleno.base.baseadapter.CommonAdapter;
import com.lorleno.base.baseadapter.MultiItemTypeAdapter;
import com.lorleno.base.baseadapter.base.ViewHolder;
import com.lorleno.model.PersonalGameBean;
import com.lorleno.util.GsonUtils;
import com.lorleno.util.MethodUtils;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.GetRequest;
import com.qiniu.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 游戏资料页面
 */
public class GameInfoActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.finish_txt)
    TextView finishTxt;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.click_finish)
    LinearLayout clickFinish;
    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.add_game)
    LinearLayout addGame ;
    /**
     * Collects whether the opened detail page may delete its game: "1" while more than one game is
     * listed, "0" otherwise.
     */
    private List<View> delList = new ArrayList<>() ;
    List<PersonalGameBean.ResultEntity> gameList = new ArrayList<>() ;
    private String isDel = "1" ;
    private String uid ;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_info);
        ButterKnife.bind(this);
        // uid is only taken from a non-empty extra; otherwise it stays null.
        if(getIntent() != null && !StringUtils.isNullOrEmpty( getIntent().getStringExtra("uid"))){
            uid = getIntent().getStringExtra("uid");
        }
        initHeader();
        //初始化数据
        initData();
    }

    private void initData() {
        //http请求-获取个人游戏资料
        HashMap<String, String> map = new HashMap<>();
        // Sends the logged-in user's uid together with the viewed uid as other_uid, so the server
        // is asked about another user's profile.
        map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        map.put("other_uid",uid);
        // The token parameters are computed from the same filled map and URL, so the map must be
        // complete before GetToken is called.
        GetRequest request = OkHttpUtils.get(Constant.personalGameInfo)
                .params(map)
                .params(LorleNoApplication.GetToken(map, Constant.personalGameInfo , this));

        request.execute(new StringCallback() {
            @Override   //请求成功
            public void onSuccess(String s, Call call, Response response) {
                // The body is parsed and the views rebuilt only when isNetDataSuccess accepts it;
                // otherwise the screen keeps its previous state.
                if (MethodUtils.isNetDataSuccess(s, GameInfoActivity.this)) {
                    PersonalGameBean personalGameBean = GsonUtils.getInstance().fromJson(s, PersonalGameBean.class);
                    initView(personalGameBean);
                }
            }
        });
    }
    //初始化视图
    private void initView( PersonalGameBean personalGameBean) {
        List<PersonalGameBean.ResultEntity> result = personalGameBean.getResult();
        // gameList must be the same list the adapter shows, because onClick turns a row's tag back
        // into an index into it.
        gameList = result ;
        // The add button is offered only to the owner and only below five entries: with 4 games it
        // is visible and clickable, with 5 it is hidden and its listener removed.
        if(uid.equals(LorleNoApplication.getLocalStore().getUserData().getUid())){
            if(gameList.size()<5){
                addGame.setVisibility(View.VISIBLE);
                addGame.setOnClickListener(this);
            }else {
                addGame.setVisibility(View.GONE);
                addGame.setOnClickListener(null);
            }
        }else {
            addGame.setVisibility(View.GONE);
            addGame.setOnClickListener(null);
        }
        // With a single game isDel becomes "0", so the detail page hides its delete option and the
        // last game cannot be removed from there.
        if(gameList.size()>1){
            isDel = "1" ;
        }else {
            isDel = "0" ;
        }

        CommonAdapter<PersonalGameBean.ResultEntity> commonAdapter = new CommonAdapter<PersonalGameBean.ResultEntity>(this,
                R.layout.item_game_info, result) {
            @Override
            protected void convert(ViewHolder holder, PersonalGameBean.ResultEntity resultEntity, int position) {
                //游戏编辑入口
                LinearLayout game = holder.getView(R.id.edit_opt) ;
                //游戏图标
                ImageView game_pic = holder.getView(R.id.show_game_ico);
                //游戏编辑图标
                ImageView get_edit =  holder.getView(R.id.get_edit) ;
                //游戏图片
                Glide.with(LorleNoApplication.getAppContext()).load(resultEntity.getUrl()).transform(new GlideRoundTransform(GameInfoActivity.this, 12)).into(game_pic);
                //游戏标题
                holder.setText(R.id.game_name, resultEntity.getGame());
                //游戏区服信息
                holder.setText(R.id.game_qu_info, resultEntity.getQu());
                //游戏段位信息
                holder.setText(R.id.game_duan_info, resultEntity.getDan());

                // Only the owner gets the edit icon and a click handler; the row position is
                // stored as the tag that onClick reads back.
                if(uid.equals(LorleNoApplication.getLocalStore().getUserData().getUid())){
                    get_edit.setVisibility(View.VISIBLE);
                    game.setOnClickListener(GameInfoActivity.this); ;
                    game.setTag(position);

                }else {
                    get_edit.setVisibility(View.GONE);
                    game.setOnClickListener(null); ;
                }
            }
        };
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(commonAdapter);

        // Both item callbacks do nothing, so row taps are handled only through the edit_opt
        // listener set in convert.
        commonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }
    private void initHeader(){
        //返回标题
        back.setOnClickListener(this);
        title.setText("游戏资料");
        title.getPaint().setFakeBoldText(true);
        finishTxt.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // One listener serves the back button, the add button and every row's edit area, told
        // apart by view id.
        switch (view.getId()){
            //返回标题
            case R.id.back:
                finish();
                break;
            case R.id.add_game:
                startActivity(new Intent(this,AppendGameActivity.class));
                break;
            case R.id.edit_opt:
                int position = (int)view.getTag();
                Intent intent = new Intent(this, GameInfoDetailActivity.class);
                intent.putExtra("gid",gameList.get(position).getUgid());
                intent.putExtra("uid",uid);
                intent.putExtra("isDel",isDel);
                // The "position" extra carries the entry's ugid, not the row index; the detail
                // page sends it back as ugid when saving.
                intent.putExtra("position",gameList.get(position).getUgid());
                startActivity(intent);

                break;
        }
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        // Refetches every time the activity comes back to the front, replacing the adapter with
        // fresh data.
        initData();
    }
}
