/*
 * Shows the server's preset backgrounds in a grid and applies the one the user taps. onCreate
 * binds an adapter over the urls list. It then fetches the list from Constant.bgOnline, sending
 * only the uid, and refreshes the grid when the reply arrives. The static setBg sends a chosen URL
 * to the same endpoint together with the calling activity's "type" extra. BgDetailActivity also
 * calls setBg after its own upload. Each screen therefore finishes with its own result code, which
 * tells the caller which path applied the background.
 */
package com.lorleno.ui.dynamic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lorleno.R;
import com.lorleno.app.Constant;
import com.lorleno.app.LorleNoApplication;
import com.lorleno.util.MethodUtils;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Lists the server's preset backgrounds (Constant.bgOnline); tapping one sets it as the card
 * background ("type" "2") or the post feed's cover ("type" "3") and returns a result Intent.
 */
public class OnlineBgActivity extends AppCompatActivity {

    /**
     * Filled only by the list request. The adapter reads this list directly, so every change must
     * be followed by notifyDataSetChanged.
     */
    private List<String> urls = new ArrayList<>();
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_bg);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        GridView grid = (GridView) findViewById(R.id.bg_grid);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public Object getItem(int position) {
                return urls.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled cells are reused. Full width, a 300-pixel height, centre crop and the
                // placeholder colour are applied on every bind.
                ImageView image = convertView == null ? new ImageView(OnlineBgActivity.this) : (ImageView) convertView;
                image.setLayoutParams(new GridView.LayoutParams(-1, 300));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setBackgroundResource(R.color.buttonUnClicked);
                // Glide loads into the reused view, replacing any image requested for the cell's
                // previous position.
                Glide.with(OnlineBgActivity.this).load(urls.get(position)).into(image);
                return image;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No retry view is passed here. The grid stays clickable, so after a refused set
                // the user can simply tap again.
                setBg(OnlineBgActivity.this, urls.get(position), 501, null);
            }
        });
        // The list request sends only the uid. setBg calls the same endpoint but also sends "type"
        // and "url".
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        OkHttpUtils.get(Constant.bgOnline)
                .params(map)
                .params(LorleNoApplication.GetToken(map, Constant.bgOnline, this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (MethodUtils.isNetDataSuccess(s, OnlineBgActivity.this)) {
                            try {
                                JSONArray result = new JSONObject(s).getJSONArray("result");
                                for (int i = 0; i < result.length(); i++) {
                                    // URLs are appended in the server's order without clearing
                                    // first, and that order becomes the grid order.
                                    urls.add(result.getJSONObject(i).getString("url"));
                                }
                                adapter.notifyDataSetChanged();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Sets url as the background of the screen's "type" (Constant.bgOnline); on success toasts,
     * answers resultCode and closes; on failure enables retry again (when given).
     */
    static void setBg(final AppCompatActivity activity, String url, final int resultCode, final View retry) {
        // "type" is read from the calling activity's Intent, so each caller forwards the value it
        // was started with.
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        map.put("type", activity.getIntent().getStringExtra("type"));
        map.put("url", url);
        OkHttpUtils.get(Constant.bgOnline)
                .params(map)
                .params(LorleNoApplication.GetToken(map, Constant.bgOnline, activity))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (MethodUtils.isNetDataSuccess(s, activity)) {
                            MethodUtils.MyToast(activity, "背景设置成功");
                            // The empty Intent carries no data. The caller learns only the result
                            // code: 501 for a preset, 601 for an upload.
                            activity.setResult(resultCode, new Intent());
                            activity.finish();
                        } else if (retry != null) {
                            retry.setEnabled(true);
                        }
                    }
                });
    }
}
