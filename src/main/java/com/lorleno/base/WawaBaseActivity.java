/*
 * Polls the server for the latest catch while one of these screens is resumed. onResume posts a
 * runnable that sends a request and reposts itself every RECORD_POLL_MS, and onPause removes it. A
 * reply with code 0 and a result is turned back into JSON and compared with a static last record
 * shared by all these screens. Only a differing record is stored and passed to setGaughtRecord,
 * which subclasses override.
 */
package com.lorleno.base;

import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.lorleno.app.Constant;
import com.lorleno.app.LorleNoApplication;
import com.lorleno.model.wawa.GaughtRecordAllBean;
import com.lorleno.util.GsonUtils;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Base of the claw-machine screens: while one is in front it asks every few seconds for the
 * latest catch and passes each new one to setGaughtRecord ("X 抓到 Y").
 */
public class WawaBaseActivity extends AppCompatActivity {
    private static final int RECORD_POLL_MS = 5000;
    /** The last catch shown, across these screens, so each catch is announced once. */
    private static String lastRecord;
    private final Handler recordHandler = new Handler();
    private final Runnable recordPoll = new Runnable() {
        @Override
        public void run() {
            getCaughtRecord();
            // Reposts without waiting for the reply, so a request goes out every 5 s even when
            // earlier ones are slow.
            recordHandler.postDelayed(this, RECORD_POLL_MS);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        recordHandler.post(recordPoll);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops future polls only; the reply to a request already sent can still arrive after
        // this.
        recordHandler.removeCallbacks(recordPoll);
    }

    private void getCaughtRecord() {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        OkHttpUtils.get(Constant.getCaughtRecord)
                .params(params)
                .params(LorleNoApplication.GetToken(params, Constant.getCaughtRecord, this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            // A reply that is not JSON, lacks an int "code" or has a nonzero one
                            // is dropped, and so is any reply once the screen is finishing.
                            if (isFinishing() || new JSONObject(s).getInt("code") != 0) {
                                return;
                            }
                        } catch (JSONException e) {
                            return;
                        }
                        GaughtRecordAllBean bean = GsonUtils.getInstance().fromJson(s, GaughtRecordAllBean.class);
                        if (bean.getResult() == null) {
                            return;
                        }
                        // Compares the re-serialized result by content; e.g. the same catch
                        // returned by two polls matches and is shown only once.
                        String record = GsonUtils.getInstance().toJson(bean.getResult());
                        if (!record.equals(lastRecord)) {
                            lastRecord = record;
                            setGaughtRecord(bean.getResult());
                        }
                    }
                });
    }

    /** Shows a new catch; the screens draw it their own way. */
    public void setGaughtRecord(GaughtRecordAllBean.ResultBean result) {
    }
}
