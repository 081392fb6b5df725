/*
 * Shows the claw-machine settings screen with three switches for background music, sound effects
 * and camera. Each switch is read from and written back to SharedPreferencesUtils under a Constant
 * key. onCreate binds the views, marks the settings red dot as seen, hides the right title button
 * and sets each switch from its stored value. A tap on a row goes through onClick to toggle, which
 * flips that switch and stores the new state at once, so the stored value matches the switch after
 * every tap.
 */
package com.lorleno.ui.wawa;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.lorleno.R;
import com.lorleno.app.Constant;
import com.lorleno.util.SharedPreferencesUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * 娃娃机设置：背景音乐、音效、摄像头
 */
public class WawaSettingActivity extends AppCompatActivity implements View.OnClickListener {
    @BindView(R.id.left_image)
    ImageView leftImage;
    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.right_image)
    ImageView rightImage;
    @BindView(R.id.click_right)
    LinearLayout clickRight;
    @BindView(R.id.musicSwitch)
    Switch musicSwitch;
    @BindView(R.id.clickMusic)
    LinearLayout clickMusic;
    @BindView(R.id.soundSwitch)
    Switch soundSwitch;
    @BindView(R.id.clickSound)
    LinearLayout clickSound;
    @BindView(R.id.cameraSwitch)
    Switch cameraSwitch;
    @BindView(R.id.clickCamara)
    LinearLayout clickCamara;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wawa_setting);
        // Must come after setContentView, because the bound fields are looked up in the inflated
        // layout.
        ButterKnife.bind(this);
        // 看过设置后，“我的”页设置入口的红点不再显示
        SharedPreferencesUtils.putBooleanShareData("wawaSettingPoint", true);
        title.setText("娃娃机设置");
        clickRight.setVisibility(View.GONE);
        // A key that was never stored reads as true, so all three options start switched on for a
        // new install.
        musicSwitch.setChecked(SharedPreferencesUtils.getBooleanData(Constant.WAWAMUSICBG, true));
        soundSwitch.setChecked(SharedPreferencesUtils.getBooleanData(Constant.WAWASOUND, true));
        cameraSwitch.setChecked(SharedPreferencesUtils.getBooleanData(Constant.WAWACAMARA, true));
        back.setOnClickListener(this);
        clickMusic.setOnClickListener(this);
        clickSound.setOnClickListener(this);
        clickCamara.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.clickMusic:
                toggle(musicSwitch, Constant.WAWAMUSICBG);
                break;
            case R.id.clickSound:
                toggle(soundSwitch, Constant.WAWASOUND);
                break;
            case R.id.clickCamara:
                toggle(cameraSwitch, Constant.WAWACAMARA);
                break;
        }
    }

    private void toggle(Switch s, String key) {
        // The stored value is read back from the switch after it is flipped, so a row tapped while
        // on stores false.
        s.setChecked(!s.isChecked());
        SharedPreferencesUtils.putBooleanShareData(key, s.isChecked());
    }
}
