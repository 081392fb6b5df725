/*
 * Gathers a game, a qu and a dan, then submits them through ChoseGamePresenter.goHome along with
 * the launch type. The game list reaches getAllGameInfo and is kept in gameList. The qu and dan
 * pickers look up the chosen game by name in that list, so a game must be chosen first. The
 * presenter drives the screen through its callbacks: showPopup opens a choice dialog, clean resets
 * the form after an add, and Go2Home opens MainActivity as a fresh task.
 */
package com.lorleno.ui.mine;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.lorleno.MainActivity;
import com.lorleno.R;
import com.lorleno.model.GameBean;
import com.lorleno.presenter.ChoseGamePresenter;
import com.lorleno.util.MethodUtils;
import com.lorleno.view.interfaceview.IChoseGameView;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加游戏 (extra "type": 1 从我的游戏添加, 2 注册后选择第一个游戏并进入主页)
 */
public class AppendGameActivity extends AppCompatActivity implements IChoseGameView, View.OnClickListener {
    /**
     * Defaults to 1 when the extra is missing.
     */
    private int type;
    private ChoseGamePresenter choseGamePresenter;
    private List<GameBean.ResultEntity> gameList;
    private TextView gameName, gameQu, gameDan;
    /**
     * An empty string means not chosen yet; goHome receives these values as they are.
     */
    private String game = "", qu = "", dan = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_append_game);
        type = getIntent().getIntExtra("type", 1);
        ((TextView) findViewById(R.id.title)).setText(type == 2 ? "选择你的游戏" : "添加游戏");
        findViewById(R.id.back).setVisibility(type == 2 ? View.GONE : View.VISIBLE);
        gameName = (TextView) findViewById(R.id.game_name);
        gameQu = (TextView) findViewById(R.id.game_qu_info);
        gameDan = (TextView) findViewById(R.id.game_duan_info);
        findViewById(R.id.back).setOnClickListener(this);
        gameName.setOnClickListener(this);
        gameQu.setOnClickListener(this);
        gameDan.setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);
        choseGamePresenter = new ChoseGamePresenter(this);
        choseGamePresenter.getAllGame(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.game_name:
                choseGamePresenter.getAllGame(1);
                break;
            case R.id.game_qu_info:
            case R.id.game_duan_info:
                // Returns null both when the list has not arrived and when no game is chosen, and
                // either case shows the choose-a-game prompt.
                GameBean.ResultEntity entity = chosenGame();
                if (entity == null) {
                    showMsg("请选择游戏");
                } else if (v.getId() == R.id.game_qu_info) {
                    // Copies the entry's options into a new ArrayList, the type that showPopup
                    // takes.
                    showPopup(new ArrayList<>(entity.getQu()), 2);
                } else {
                    showPopup(new ArrayList<>(entity.getDan()), 3);
                }
                break;
            case R.id.confirm:
                choseGamePresenter.goHome(game, qu, dan, type);
                break;
        }
    }

    /**
     * Linear search by name; the first entry whose name equals the chosen game wins.
     */
    private GameBean.ResultEntity chosenGame() {
        if (gameList != null) {
            for (GameBean.ResultEntity entity : gameList) {
                if (entity.getName().equals(game)) {
                    return entity;
                }
            }
        }
        return null;
    }

    @Override
    public Activity getContent() {
        return this;
    }

    @Override
    public void getAllGameInfo(List<GameBean.ResultEntity> gameList) {
        // Replaces any earlier list, so later lookups use the latest reply.
        this.gameList = gameList;
    }

    /**
     * type 1 游戏, 2 区服, 3 段位
     */
    @Override
    public void showPopup(final ArrayList<String> list, final int type) {
        // The dialog items come from the list in order, so which indexes straight back into list.
        new AlertDialog.Builder(this)
                .setItems(list.toArray(new String[list.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String value = list.get(which);
                        if (type == 1) {
                            // Choosing a different game clears qu and dan, since they came from
                            // the old game's options. Picking the same game keeps them.
                            if (!value.equals(game)) {
                                qu = "";
                                dan = "";
                                gameQu.setText("");
                                gameDan.setText("");
                            }
                            game = value;
                            gameName.setText(value);
                        } else if (type == 2) {
                            qu = value;
                            gameQu.setText(value);
                        } else {
                            dan = value;
                            gameDan.setText(value);
                        }
                    }
                }).show();
    }

    @Override
    public void showMsg(String msg) {
        MethodUtils.MyToast(this, msg);
    }

    @Override
    public void clean() {
        // Resets the fields and labels so another game can be added straight away.
        game = "";
        qu = "";
        dan = "";
        gameName.setText("");
        gameQu.setText("");
        gameDan.setText("");
        showMsg("添加成功");
    }

    @Override
    public void Go2Home() {
        // Posts to the UI thread, so the presenter may call this from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(AppendGameActivity.this, MainActivity.class);
                // NEW_TASK with CLEAR_TASK drops the existing task, so back from MainActivity
                // cannot return to this screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
    }
}
