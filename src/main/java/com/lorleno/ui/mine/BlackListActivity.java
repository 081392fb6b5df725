/*
 * Shows the logged-in user's blacklist from the myBlackList endpoint. Each row shows a nickname
 * and avatar; the avatar opens that user's card. The remove button calls delBlackList and, on
 * success, fetches the whole list again. blackList holds the raw JSON rows, is shared with the
 * adapter, and is refilled in place by getBlackList.
 */
package com.lorleno.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorleno.R;
import com.lorleno.app.Constant;
import com.lorleno.app.LorleNoApplication;
import com.lorleno.base.baseadapter.CommonAdapter;
import com.lorleno.base.baseadapter.base.ViewHolder;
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
 * 黑名单
 */
public class BlackListActivity extends AppCompatActivity {
    /**
     * Raw row objects read through optString, so a missing field shows "".
     */
    private List<JSONObject> blackList = new ArrayList<>();
    private CommonAdapter<JSONObject> adapter;
    private TextView empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_black_list);
        ((TextView) findViewById(R.id.title)).setText("黑名单");
        findViewById(R.id.click_right).setVisibility(View.GONE);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        empty = (TextView) findViewById(R.id.black_empty);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.black_recyclerView);
        // Listeners are set again on each bind, because recycled rows must point at the user they
        // now show.
        adapter = new CommonAdapter<JSONObject>(this, R.layout.item_black_list, blackList) {
            @Override
            protected void convert(ViewHolder holder, final JSONObject user, int position) {
                holder.setText(R.id.black_nickname, user.optString("nickname"));
                ImageView avatar = holder.getView(R.id.black_avatar);
                // Shows the placeholder image if the avatar fails to load.
                Glide.with(LorleNoApplication.getAppContext()).load(user.optString("url")).error(R.drawable.placeholder_headp).into(avatar);
                avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(BlackListActivity.this, OtherUserCardActivity.class);
                        // Opens the other-user card with the row's uid; no own-uid check is made
                        // here.
                        intent.putExtra("uid", user.optString("uid"));
                        startActivity(intent);
                    }
                });
                holder.getView(R.id.black_remove).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes the user by uid; the list changes only after the server
                        // confirms.
                        removeBlack(user.optString("uid"));
                    }
                });
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        getBlackList();
    }

    private void getBlackList() {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        OkHttpUtils.get(Constant.myBlackList)
                .params(map)
                .params(LorleNoApplication.GetToken(map, Constant.myBlackList, this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (MethodUtils.isNetDataSuccess(s, BlackListActivity.this)) {
                            // Cleared before parsing. If parsing fails partway, the rows read
                            // before the error stay, and the adapter is still refreshed.
                            blackList.clear();
                            try {
                                // getJSONArray throws if "result" is missing or not an array; the
                                // list is then left empty.
                                JSONArray result = new JSONObject(s).getJSONArray("result");
                                for (int i = 0; i < result.length(); i++) {
                                    blackList.add(result.getJSONObject(i));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            adapter.notifyDataSetChanged();
                            // The empty hint is shown only when no rows remain.
                            empty.setVisibility(blackList.isEmpty() ? View.VISIBLE : View.GONE);
                        }
                    }
                });
    }

    private void removeBlack(String otherUid) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        // other_uid is the user to take off the list.
        map.put("other_uid", otherUid);
        OkHttpUtils.get(Constant.delBlackList)
                .params(map)
                .params(LorleNoApplication.GetToken(map, Constant.delBlackList, this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (MethodUtils.isNetDataSuccess(s, BlackListActivity.this)) {
                            MethodUtils.MyToast(BlackListActivity.this, "已移出黑名单");
                            // Fetches the list again instead of dropping the row locally, so the
                            // screen shows what the server now holds.
                            getBlackList();
                        }
                    }
                });
    }
}
