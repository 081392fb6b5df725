/*
 * Previews one local image from the "ImageUrl" list and, once confirmed, uploads it and applies it
 * as a background. The work runs as three chained requests. First, upload asks the server for an
 * upload token and a key base. Next, the upload manager sends the file under that key. Last,
 * OnlineBgActivity.setBg reports the key and closes the screen with result code 601. The confirm
 * button is disabled while this runs and is enabled again at whichever step reports failure.
 */
package com.lorleno.ui.dynamic;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lorleno.R;
import com.lorleno.app.Constant;
import com.lorleno.app.LorleNoApplication;
import com.lorleno.model.PostTokenBean;
import com.lorleno.util.GsonUtils;
import com.lorleno.util.MethodUtils;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Previews a picture from the device ("ImageUrl" at "page") and, on confirm, uploads it through
 * qiniu and sets it as the card background ("type" "2") or the post feed's cover ("type" "3").
 */
public class BgDetailActivity extends AppCompatActivity {

    /**
     * Local file path of the previewed image. It is used for the Glide preview, as the upload
     * source and for the key's extension.
     */
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bg_detail);
        List<String> images = getIntent().getStringArrayListExtra("ImageUrl");
        // "page" is 1-based, so its default of 1 selects the first entry. It must lie between 1
        // and the list size.
        path = images.get(getIntent().getIntExtra("page", 1) - 1);
        Glide.with(this).load(new File(path)).into((ImageView) findViewById(R.id.bg_image));
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.bg_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button first stops a second tap from starting another upload while
                // the requests are pending.
                v.setEnabled(false);
                upload();
            }
        });
    }

    private void upload() {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        // Asks for a single upload slot; only the first returned path is used.
        map.put("num", "1");
        map.put("type", "0");
        map.put("sct", LorleNoApplication.GetSct());
        OkHttpUtils.get(Constant.getToken)
                .params(map)
                .params(LorleNoApplication.GetToken(map, Constant.getToken, this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (!MethodUtils.isNetDataSuccess(s, BgDetailActivity.this)) {
                            findViewById(R.id.bg_confirm).setEnabled(true);
                            return;
                        }
                        PostTokenBean.ResultBean token = GsonUtils.getInstance().fromJson(s, PostTokenBean.class).getResult();
                        // The key keeps the local file's extension. For example, a returned path
                        // "p" and a file ending ".jpg" give the key "p.jpg".
                        String key = token.getPaths().get(0) + path.substring(path.lastIndexOf("."));
                        LorleNoApplication.GetUpLoadManage().put(path, key, token.getToken(), new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject res) {
                                if (info.isOK()) {
                                    // The server is told the uploaded key, not a URL. Result code
                                    // 601 lets the caller tell this path apart from a preset pick,
                                    // which uses 501. The button is passed so it can be enabled
                                    // again if the server refuses.
                                    OnlineBgActivity.setBg(BgDetailActivity.this, key, 601, findViewById(R.id.bg_confirm));
                                } else {
                                    MethodUtils.MyToast(BgDetailActivity.this, "图片上传失败");
                                    findViewById(R.id.bg_confirm).setEnabled(true);
                                }
                            }
                        }, null);
                    }
                });
    }
}
