/*
 * A bottom popup for filtering users by gender, game, region and rank, each shown as a tag group
 * with "全部" at index 0. Picking a game rebuilds the region and rank groups from that game's entry
 * in gameList, and the select listeners record the chosen strings in four fields. Confirm fills
 * any unset field with "全部", turns gender into a code, passes the four values to the callback and
 * dismisses. Windows are opened through showChooseUserPopWindow, which keeps the latest instance
 * in a static field so that dissmissChooseUserPopWindow can close it. The activity stays dimmed to
 * 0.7 alpha until dismissal.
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
import com.lorleno.util.LogUtils;
import com.lorleno.util.MethodUtils;
import com.lorleno.util.PerfectClickListener;
import com.lorleno.util.SystemBarUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class ChooseUserPopWindow extends android.widget.PopupWindow {
    private TagFlowLayout gender_choose;
    private TagFlowLayout game_choose;
    private TagFlowLayout addressChoose;
    private TagFlowLayout gradeChoose;

    /**
     * Hold the chosen tag texts. They stay null until a select listener fires, and confirm treats
     * null as "全部".
     */
    private String genderParam;
    private String gameParam;
    private String quParam;
    private String duanParam;

    private Activity mActivity;
    /**
     * The most recently shown window; its dismiss listener clears it.
     */
    static ChooseUserPopWindow chooseUserPopWindow;
    private int popHeight;
    /**
     * Backing arrays for the region and rank tags. The select listeners index into these arrays,
     * so they are replaced whenever a game is picked.
     */
    private String[] addressQu;
    private String[] gradeDan;
    private String[] gender = {"全部", "男", "女"};
    private String[] game = {"全部", "王者荣耀", "英雄联盟", "DOTA2", "守望先锋", "绝地求生"};
    private TagAdapter<String> quAdapter;
    private TagAdapter<String> duanAdapter;
    private TagAdapter<String> gameAdapter;
    private TextView confirm;

    /**
     * Private, so open it through showChooseUserPopWindow. gameList entries are read by game tag
     * position minus one, so entry k must belong to game[k + 1].
     */
    private ChooseUserPopWindow(final Activity context, final List<GameBean.ResultEntity> gameList, final ChooseCallback chooseCallback) {
        mActivity = context;
        final LayoutInflater mInflater = LayoutInflater.from(mActivity);
        //导入layout
        View chooseUserPop = LayoutInflater.from(context).inflate(R.layout.popup_chooseuser_bottom, null);
        gender_choose = (TagFlowLayout) chooseUserPop.findViewById(R.id.gender_choose);
        game_choose = (TagFlowLayout) chooseUserPop.findViewById(R.id.game_choose);
        addressChoose = (TagFlowLayout) chooseUserPop.findViewById(R.id.address_choose);
        gradeChoose = (TagFlowLayout) chooseUserPop.findViewById(R.id.grade_choose);
        confirm = (TextView) chooseUserPop.findViewById(R.id.confirm);
        confirm.setOnClickListener(new PerfectClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The tags start visually on "全部", but no select event fires for that default, so
                // untouched groups arrive here as null.
                if (genderParam == null) {
                    genderParam = "全部";
                }
                if (gameParam == null) {
                    gameParam = "全部";
                }
                if (quParam == null) {
                    quParam = "全部";
                }
                if (duanParam == null) {
                    duanParam = "全部";
                }
                LogUtils.i(genderParam + "---" + gameParam+ "----" + quParam + "---" + duanParam);
                HashMap<String, String> map = new HashMap<>();
                // Gender is sent as a code: "全部" becomes "0", "男" becomes "1" and "女" becomes "2".
                // Game, region and rank are sent as their tag text.
                if (genderParam.equals("全部")) {
                    map.put("genderParam", "0");
                } else if (genderParam.equals("男")) {
                    map.put("genderParam", "1");
                } else if (genderParam.equals("女")) {
                    map.put("genderParam", "2");
                }
                map.put("gameParam", gameParam);
                map.put("quParam", quParam);
                map.put("duanParam", duanParam);

                // The callback receives the map before the window closes.
                chooseCallback.onSuccess(map);
                dismiss();
            }
        });
        // Until a game is picked, region and rank offer only "全部".
        List<String> qu = new ArrayList<>();
        qu.add(0, "全部");
        addressQu = qu.toArray(new String[qu.size()]);
        List<String> dan = new ArrayList<>();
        dan.add(0, "全部");
        gradeDan = dan.toArray(new String[dan.size()]);

        TagAdapter<String> genderAdapter = new TagAdapter<String>(gender) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) mInflater.inflate(R.layout.tag_itemview, gender_choose, false);
                tv.setText(s);
                return tv;
            }
        };
        gender_choose.setAdapter(genderAdapter);
        // Only marks the first tag as selected; genderParam is still null at this point.
        genderAdapter.setSelectedList(0);
        gender_choose.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                LogUtils.i(selectPosSet.toString());
                // The set holds the selected positions, and the loop keeps the last one it visits.
                // An empty set, as after a deselect, leaves the previous value unchanged.
                for (Integer i : selectPosSet) {
                    genderParam = gender[i];
                }
            }
        });
        gameAdapter = new TagAdapter<String>(game) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) mInflater.inflate(R.layout.tag_itemview, game_choose, false);
                tv.setText(s);
                return tv;
            }
        };
        game_choose.setAdapter(gameAdapter);
        gameAdapter.setSelectedList(0);
        game_choose.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                LogUtils.i(selectPosSet.toString());
                for (Integer i : selectPosSet) {
                    gameParam = game[i];
                }

            }
        });
        game_choose.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, final int position, FlowLayout parent) {
                // Position 0 is "全部", so tapping it leaves region and rank as they were. For a
                // position p > 0 the entry is gameList.get(p - 1): tapping "英雄联盟" at position 2
                // reads entry 1.
                if (position > 0) {
                    // Earlier region and rank choices belong to the previous game, so they are
                    // reset, and confirm falls back to "全部" unless new ones are picked.
                    quParam = null;
                    duanParam = null;
                    qu.clear();
                    qu.add(0, "全部");
                    qu.addAll(gameList.get(position - 1).getQu());
                    // Reassigning the field lets the region select listener index into the new
                    // array.
                    addressQu = qu.toArray(new String[qu.size()]);
                    quAdapter = new TagAdapter<String>(addressQu) {
                        @Override
                        public View getView(FlowLayout parent, int position, String s) {
                            TextView tv = (TextView) mInflater.inflate(R.layout.tag_itemview, addressChoose, false);
                            tv.setText(s);
                            return tv;
                        }
                    };
                    addressChoose.setAdapter(quAdapter);
                    quAdapter.setSelectedList(0);
                    dan.clear();
                    dan.add(0, "全部");
                    dan.addAll(gameList.get(position - 1).getDan());
                    gradeDan = dan.toArray(new String[dan.size()]);
                    duanAdapter = new TagAdapter<String>(gradeDan) {
                        @Override
                        public View getView(FlowLayout parent, int position, String s) {
                            TextView tv = (TextView) mInflater.inflate(R.layout.tag_itemview, gradeChoose, false);
                            tv.setText(s);
                            return tv;
                        }
                    };
                    gradeChoose.setAdapter(duanAdapter);
                    duanAdapter.setSelectedList(0);
                }
                return false;
            }
        });
        // The initial adapter covers only the "全部" array and is replaced once a game is tapped.
        quAdapter = new TagAdapter<String>(addressQu) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) mInflater.inflate(R.layout.tag_itemview, addressChoose, false);
                tv.setText(s);
                return tv;
            }
        };
        addressChoose.setAdapter(quAdapter);
        quAdapter.setSelectedList(0);
        addressChoose.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                LogUtils.i(selectPosSet.toString());
                for (Integer i : selectPosSet) {
                    quParam = addressQu[i];
                }
            }
        });
        duanAdapter = new TagAdapter<String>(gradeDan) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) mInflater.inflate(R.layout.tag_itemview, gradeChoose, false);
                tv.setText(s);
                return tv;
            }
        };
        gradeChoose.setAdapter(duanAdapter);
        duanAdapter.setSelectedList(0);
        gradeChoose.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                LogUtils.i(selectPosSet.toString());
                for (Integer i : selectPosSet) {
                    duanParam = gradeDan[i];
                }
            }
        });


        //设置菜单View
        this.setContentView(chooseUserPop);
        //设置弹出窗体的宽显示全屏
        this.setWidth(WindowManager.LayoutParams.FILL_PARENT);

        // The height is the window height minus 480/2208 of it. With a navigation bar, the bar's
        // height is added and a further 72 subtracted. Multiplying before dividing keeps the
        // integer result from truncating early. For example, without a bar, a window height of
        // 2208 gives 2208 − 480 = 1728.
        if (SystemBarUtils.hasNavigationBar(context)) {
            popHeight = MethodUtils.getWindowHeight(context) +
                    SystemBarUtils.getNavigationBarHeight(context) - MethodUtils.getWindowHeight(context) * 480 / 2208 - 72;
        } else {
            popHeight = MethodUtils.getWindowHeight(context) - MethodUtils.getWindowHeight(context) * 480 / 2208;

        }
        //设置底部高
        this.setHeight(popHeight);

        //将自定义动画资源文件设置给PopupWindow
        this.setAnimationStyle(R.style.popAnim);

        this.setFocusable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
        //设置监听
        this.setOnDismissListener(new poponDismissListener());

        //设置背景灰色
        backgroundAlpha(0.7f);
    }


    /**
     * Builds a fresh window on every call, replaces the static reference with it, then shows it at
     * the bottom of v's window.
     */
    public static void showChooseUserPopWindow(final Activity context, View v, List<GameBean.ResultEntity> gameList, ChooseCallback chooseCallBack) {
        chooseUserPopWindow = new ChooseUserPopWindow(context, gameList, chooseCallBack);
        chooseUserPopWindow.showAtLocation((v), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Closes only the window that the static field currently points to.
     */
    public static void dissmissChooseUserPopWindow(){
        if(chooseUserPopWindow != null){
            chooseUserPopWindow.dismiss();
        }
    }

    public interface ChooseCallback {

        /**
         * Receives the keys "genderParam", "gameParam", "quParam" and "duanParam".
         */
        void onSuccess(HashMap<String, String> param);

    }


    /**
     * 为弹出窗口实现监听类
     */
    class poponDismissListener implements OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
            // Clears the static field only if it still points at this window, so closing an older
            // window does not drop a newer one.
            if (chooseUserPopWindow == ChooseUserPopWindow.this) {
                chooseUserPopWindow = null;
            }
        }
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    private void backgroundAlpha(float bgAlpha) {
        // Alpha covers the whole activity window, not just the popup.
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        mActivity.getWindow().setAttributes(lp);
    }
}
