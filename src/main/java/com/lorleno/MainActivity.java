/*
 * Runs the signed-in user's main screen. A user who is not signed in is sent to LoginActivity
 * instead. Otherwise it swaps five fragments in one container, following the bottom RadioGroup
 * and, under the third tab, a second RadioGroup of feed tabs. changeFragmentByCheckedId turns a
 * checked button id into a slot of the fragments array. It creates the slot's fragment on first
 * use, tagged with its slot index, hides the one shown before and records the new slot in current.
 * A "wawaSign" extra, at launch or in a new intent, opens the fourth tab instead of the first.
 */
package com.lorleno;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lorleno.app.LorleNoApplication;
import com.lorleno.ui.dynamic.AllDynamicFragment;
import com.lorleno.ui.dynamic.MyDynamicFragment;
import com.lorleno.ui.home.HomeFragment;
import com.lorleno.ui.message.MsgFragment;
import com.lorleno.ui.mine.LoginActivity;
import com.lorleno.ui.mine.MineFragment;
import com.umeng.socialize.UMShareAPI;

/**
 * 主页: 首页、消息、动态、我的 四个底部标签
 */
public class MainActivity extends AppCompatActivity {
    /**
     * 我的标签上的新赞红点
     */
    public View newFavor;
    private RadioGroup menu;
    /**
     * Second row of tabs, shown only under the third bottom tab; its checked button picks slot 2
     * or 3.
     */
    private RadioGroup feedTabs;
    private View homeAdd;
    // 首页, 消息, 全部动态, 关注动态, 我的
    private Fragment[] fragments = new Fragment[5];
    /**
     * Slot now shown; -1 until the first switch, which then hides every other fragment that
     * already exists.
     */
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked before setContentView, so a signed-out start never builds the layout.
        if (!LorleNoApplication.getLocalStore().getLogin()) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        if (savedInstanceState != null) {
            for (int i = 0; i < fragments.length; i++) {
                // The tags are the slot numbers given in changeFragmentByCheckedId; a slot stays
                // null if that fragment was never created.
                fragments[i] = getSupportFragmentManager().findFragmentByTag(String.valueOf(i));
            }
        }
        newFavor = findViewById(R.id.newFavor);
        menu = (RadioGroup) findViewById(R.id.menu);
        feedTabs = (RadioGroup) findViewById(R.id.feed_tabs);
        // 首页的“+”：弹出菜单(创建群、搜索用户、筛选用户)
        homeAdd = findViewById(R.id.home_add);
        homeAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs queued transactions first, so a home fragment just added is attached before
                // showPop; newFragment only puts a HomeFragment in slot 0.
                getSupportFragmentManager().executePendingTransactions();
                ((HomeFragment) fragments[0]).showPop();
            }
        });
        menu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                changeFragmentByCheckedId(checkedId);
            }
        });
        feedTabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any change of feed tab reruns the third tab's switch, which reads the newly
                // checked feed tab; e.g. checking feed_mine gives slot 3.
                changeFragmentByCheckedId(R.id.menu3);
            }
        });
        // With the extra set, the first tab is not checked here, so slot 0 stays empty until the
        // user picks it.
        if (getIntent().getBooleanExtra("wawaSign", false)) {
            setMenu4Status();
        } else {
            ((RadioButton) findViewById(R.id.menu1)).setChecked(true);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getBooleanExtra("wawaSign", false)) {
            setMenu4Status();
        }
    }

    /**
     * 选中第4个标签(我的)
     */
    public void setMenu4Status() {
        ((RadioButton) findViewById(R.id.menu4)).setChecked(true);
        // setChecked already switches through the listener unless menu4 was checked before; then
        // this call does the switch. When slot 4 is already shown, it only resets the visibility
        // of the feed tabs and "+" and returns.
        changeFragmentByCheckedId(R.id.menu4);
    }

    public void changeFragmentByCheckedId(int checkedId) {
        int index;
        if (checkedId == R.id.menu1) {
            index = 0;
        } else if (checkedId == R.id.menu2) {
            index = 1;
        } else if (checkedId == R.id.menu3) {
            index = feedTabs.getCheckedRadioButtonId() == R.id.feed_mine ? 3 : 2;
        } else if (checkedId == R.id.menu4) {
            index = 4;
        } else {
            return;
        }
        // Visibility is set before the same-slot check, so picking the current tab again still
        // puts the feed tabs and the "+" right.
        feedTabs.setVisibility(checkedId == R.id.menu3 ? View.VISIBLE : View.GONE);
        homeAdd.setVisibility(checkedId == R.id.menu1 ? View.VISIBLE : View.GONE);
        if (index == current) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // With current -1 after a restart, any restored fragment may be visible, so every one but
        // the target is hidden.
        if (current >= 0) {
            transaction.hide(fragments[current]);
        } else {
            for (int i = 0; i < fragments.length; i++) {
                if (i != index && fragments[i] != null) {
                    transaction.hide(fragments[i]);
                }
            }
        }
        if (fragments[index] == null) {
            fragments[index] = newFragment(index);
            transaction.add(R.id.main_content, fragments[index], String.valueOf(index));
        } else {
            transaction.show(fragments[index]);
        }
        // Allowing state loss lets a switch after state saving, e.g. from onNewIntent, commit
        // instead of throwing; current is updated now although the transaction runs later.
        transaction.commitAllowingStateLoss();
        current = index;
    }

    private Fragment newFragment(int index) {
        switch (index) {
            case 0:
                return new HomeFragment();
            case 1:
                return new MsgFragment();
            case 2:
                return new AllDynamicFragment();
            case 3:
                return new MyDynamicFragment();
            default:
                return new MineFragment();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // Results of requests a fragment started itself reach it through super; the others are
        // passed to every tab.
        if ((requestCode & 0xffff0000) == 0) {
            for (Fragment fragment : fragments) {
                if (fragment != null) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }
}
