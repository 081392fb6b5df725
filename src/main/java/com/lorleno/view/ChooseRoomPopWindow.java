/*
 * Builds a bottom popup with four tag groups: room size, game, region and time, each starting with
 * 全部 selected. Each group's listener stores the chosen text in a field. Choosing a game rebuilds
 * the region group from that game's region list and resets the region choice. Confirm turns the
 * four fields into a map for the callback and dismisses the popup. While it is built and shown,
 * the activity window is dimmed to alpha 0.7, and dismissal restores 1.
 */
package com.lorleno.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorleno.R;
import com.lorleno.model.GameBean;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 房间筛选：房间模式（人数）、游戏、区服、时间，确定后以map交给回调
 */
public class ChooseRoomPopWindow extends PopupWindow {
    private String[] user = {"全部", "2人", "3人", "5人"};
    private String[] time = {"全部", "白天", "晚上"};
    private String[] game;
    private String[] addressQu = {"全部"};
    private String userParam = "全部";
    private String gameParam = "全部";
    private String quParam = "全部";
    private String timeParam = "全部";
    private Activity mActivity;
    private LayoutInflater mInflater;
    private TagFlowLayout addressChoose;

    /**
     * Private, so the popup is created and shown only through showChooseRoomPopWindow.
     */
    private ChooseRoomPopWindow(Activity context, final List<GameBean.ResultEntity> gameList, final ChooseCallback chooseCallback) {
        mActivity = context;
        mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(R.layout.popup_chooseroom_bottom, null);
        TagFlowLayout userChoose = (TagFlowLayout) view.findViewById(R.id.user_choose);
        TagFlowLayout gameChoose = (TagFlowLayout) view.findViewById(R.id.game_choose);
        addressChoose = (TagFlowLayout) view.findViewById(R.id.address_choose);
        TagFlowLayout timeChoose = (TagFlowLayout) view.findViewById(R.id.time_choose);
        // Slot 0 holds 全部, so game position i maps to gameList entry i - 1. An empty list gives
        // only 全部.
        game = new String[gameList.size() + 1];
        game[0] = "全部";
        for (int i = 0; i < gameList.size(); i++) {
            game[i + 1] = gameList.get(i).getName();
        }
        setTags(userChoose, user, new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // The field keeps the text of the last position in the set. An empty set leaves
                // the previous value.
                for (Integer i : selectPosSet) {
                    userParam = user[i];
                }
            }
        });
        setTags(gameChoose, game, new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                for (Integer i : selectPosSet) {
                    gameParam = game[i];
                    List<String> qu = new ArrayList<>();
                    qu.add("全部");
                    // Position 0 is 全部, which has no regions of its own, so only 全部 is offered.
                    if (i > 0) {
                        qu.addAll(gameList.get(i - 1).getQu());
                    }
                    addressQu = qu.toArray(new String[qu.size()]);
                    // Reset because the previous region may not exist for the newly chosen game.
                    quParam = "全部";
                    // Installing a new adapter through setTags selects position 0, matching the
                    // reset quParam.
                    setQuTags();
                }
            }
        });
        // Before any game is chosen, the region group offers only 全部.
        setQuTags();
        setTags(timeChoose, time, new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                for (Integer i : selectPosSet) {
                    timeParam = time[i];
                }
            }
        });
        view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> map = new HashMap<>();
                // Room size is sent as digits: 全部 becomes "0" and "3人" becomes "3". The other
                // three values are sent as displayed text.
                map.put("userParam", userParam.equals("全部") ? "0" : userParam.replace("人", ""));
                map.put("gameParam", gameParam);
                map.put("quParam", quParam);
                map.put("timeParam", timeParam);
                chooseCallback.onSuccess(map);
                dismiss();
            }
        });
        setContentView(view);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // The focusable popup gets a background drawable so it can close on an outside touch or
        // the back key.
        setBackgroundDrawable(new BitmapDrawable());
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        // The window is dimmed already in the constructor, before showAtLocation runs.
        backgroundAlpha(0.7f);
    }

    private void setQuTags() {
        setTags(addressChoose, addressQu, new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                for (Integer i : selectPosSet) {
                    quParam = addressQu[i];
                }
            }
        });
    }

    private void setTags(final TagFlowLayout layout, String[] tags, TagFlowLayout.OnSelectListener listener) {
        TagAdapter<String> adapter = new TagAdapter<String>(tags) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                // Passing the layout as parent with attachToRoot false lets the tag's layout
                // params come from its XML without adding it twice.
                TextView tv = (TextView) mInflater.inflate(R.layout.tag_itemview, layout, false);
                tv.setText(s);
                return tv;
            }
        };
        layout.setAdapter(adapter);
        // Preselects position 0 so the visible choice matches the field's initial 全部.
        adapter.setSelectedList(0);
        layout.setOnSelectListener(listener);
    }

    public static void showChooseRoomPopWindow(Activity context, View v, List<GameBean.ResultEntity> gameList, ChooseCallback chooseCallback) {
        new ChooseRoomPopWindow(context, gameList, chooseCallback).showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    public interface ChooseCallback {
        void onSuccess(HashMap<String, String> map);
    }

    private void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window through its attributes, not of a single
        // view.
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        mActivity.getWindow().setAttributes(lp);
    }
}
