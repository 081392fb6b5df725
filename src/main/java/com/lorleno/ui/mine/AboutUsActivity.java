/*
 * Shows the installed version. On tap, it asks the versionUpdate endpoint for the latest version
 * for this platform. It then shows either the new-version text with that version, or the
 * up-to-date text. isNewer decides between them by comparing the dotted versions part by part as
 * numbers.
 */
package com.lorleno.ui.mine;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.lorleno.R;
import com.lorleno.app.Constant;
import com.lorleno.app.LorleNoApplication;
import com.lorleno.util.MethodUtils;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 关于我们：当前版本与检查更新
 */
public class AboutUsActivity extends AppCompatActivity {
    private TextView updateTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        ((TextView) findViewById(R.id.title)).setText("关于我们");
        // The header's right-hand button is not used on this screen.
        findViewById(R.id.click_right).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.about_version)).setText("当前版本 " + Constant.version);
        updateTxt = (TextView) findViewById(R.id.about_update_txt);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.about_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap sends a new request; nothing stops repeated taps.
                checkVersion();
            }
        });
    }

    private void checkVersion() {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        // Sends the platform id from Constant.dev_platform as "type".
        map.put("type", Constant.dev_platform);
        OkHttpUtils.get(Constant.versionUpdate)
                .params(map)
                .params(LorleNoApplication.GetToken(map, Constant.versionUpdate, this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (MethodUtils.isNetDataSuccess(s, AboutUsActivity.this)) {
                            try {
                                // getString throws JSONException if "result" or "version" is
                                // missing. The catch only logs, and the update text stays as it
                                // was.
                                String version = new JSONObject(s).getJSONObject("result").getString("version");
                                updateTxt.setText(isNewer(version, Constant.version) ? "发现新版本 " + version : "已是最新版本");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /** Compares "1.10" and "1.2" part by part as numbers. */
    private boolean isNewer(String server, String local) {
        // The dot is escaped because split takes a regex, where a bare "." would match any
        // character.
        String[] a = server.split("\\."), b = local.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            // The shorter version is padded with 0. "1.2" against "1.2.1" compares 0 with 1 at
            // i=2, so the result is false. A part that is not a number throws
            // NumberFormatException.
            int x = i < a.length ? Integer.parseInt(a[i]) : 0, y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        // Equal versions, such as "1.2" and "1.2.0", count as not newer.
        return false;
    }
}
