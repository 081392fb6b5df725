/*
 * Shows the items returned by the Constant.myWawaUnDelivery request in a two-column grid, lets the
 * user tick any number of them, and passes the ticked ids to MyGiveFriendsActivity. initData
 * fetches and hands the parsed list to initView, which refills myWawaList, rebuilds the adapter
 * and clears the selection. A shared set of ids drives the check icons and whether the give button
 * has a listener at all, so the button can only act while at least one item is ticked.
 */
package com.lorleno.ui.wawa;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.hyphenate.easeui.view.GlideRoundTransform;
import com.lorleno.R;
import com.lorleno.app.Constant;
import com.lorleno.app.LorleNoApplication;
import com.lorleno.base.baseadapter.CommonAdapter;
import com.lorleno.base.baseadapter.base.ViewHolder;
import com.lorleno.base.baseadapter.wrapper.HeaderAndFooterWrapper;
import com.lorleno.model.wawa.MyWawaBean;
import com.lorleno.util.GsonUtils;
import com.lorleno.util.MethodUtils;
import com.lorleno.util.SysApplication;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Response;

public class GiveWawaActivity extends AppCompatActivity implements View.OnClickListener {

    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.click_right)
    LinearLayout clickRight;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.wawa_give)
    Button wawaGive;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.right_txt)
    TextView rightTxt;
    private CommonAdapter<MyWawaBean.ResultEntity> commonAdapter;
    /**
     * Backing list that the adapter reads; refilled in place by initView and indexed by the row
     * click handlers.
     */
    private List<MyWawaBean.ResultEntity> myWawaList = new ArrayList<>();
    /**
     * Ids of the ticked items; as a HashSet it ignores a repeated id and iterates in hash order.
     */
    private Set<String> set = new HashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_give_wawa);
        ButterKnife.bind(this);
        initHeader();
        initData();
    }

    /**
     * Requests the list for the current user's uid with the token params added from the same map
     * and URL, and builds the grid only when isNetDataSuccess accepts the response.
     */
    private void initData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        // Tagged with its URL so onDestroy can cancel it by that key.
        OkHttpUtils.get(Constant.myWawaUnDelivery)
                .tag(Constant.myWawaUnDelivery)
                .params(map)
                .params(LorleNoApplication.GetToken(map, Constant.myWawaUnDelivery, this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (MethodUtils.isNetDataSuccess(s, GiveWawaActivity.this)) {
                            MyWawaBean myWawaBean = GsonUtils.getInstance().fromJson(s, MyWawaBean.class);
                            List<MyWawaBean.ResultEntity> rst = myWawaBean.getResult();
                            initView(rst);
                        }
                    }
                });
    }

    /**
     * Resets the selection and disables the give button before any row binds, so a fresh load
     * never starts with stale ticks.
     */
    private void initView(final List<MyWawaBean.ResultEntity> rst) {
        set.clear();
        wawaGive.setBackgroundResource(R.drawable.wawa_give_close_bg);
        wawaGive.setOnClickListener(null);
        myWawaList.clear();
        myWawaList.addAll(rst);
        // A new adapter is made on each load; a reload after onRestart therefore loses earlier
        // ticks.
        commonAdapter = new CommonAdapter<MyWawaBean.ResultEntity>(this, R.layout.item_mywawa_edit, myWawaList) {
            @Override
            protected void convert(ViewHolder holder, final MyWawaBean.ResultEntity wawaBean, final int position) {
                ImageView wawaPic = holder.getView(R.id.wawaPic);

                Glide.with(GiveWawaActivity.this).load(wawaBean.getUrl()).transform(new GlideRoundTransform(GiveWawaActivity.this, 5)).into(wawaPic);
                holder.setText(R.id.wawaName,wawaBean.getName());
                holder.setText(R.id.time,wawaBean.getTime_str());
                final RelativeLayout checkClick = holder.getView(R.id.checkClick);
                final ImageView check = holder.getView(R.id.checkImg);
                checkClick.setVisibility(View.VISIBLE);
                // Every bind recomputes the button from set, so its look and listener follow the
                // current selection after a rebind; the listener is this screen's onClick.
                if (set.size() > 0) {
                    wawaGive.setBackgroundResource(R.drawable.wawa_give_bg);
                    wawaGive.setOnClickListener(GiveWawaActivity.this);
                } else {
                    wawaGive.setBackgroundResource(R.drawable.wawa_give_close_bg);
                    wawaGive.setOnClickListener(null);
                }
                checkClick.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ImageView img = (ImageView) checkClick.findViewById(R.id.checkImg);
                        // The item is found at position - 1, which assumes position counts the one
                        // header view added below.
                        if (set.contains(myWawaList.get(position - 1).getId())) {
                            set.remove(myWawaList.get(position - 1).getId());
                            img.setImageResource(R.drawable.wawa_unchecked);
                        } else {
                            img.setImageResource(R.drawable.dot_press);
                            set.add(myWawaList.get(position - 1).getId());
                        }

                        // Recomputed after every toggle, so unticking the last item takes the
                        // listener off again.
                        if (set.size() > 0) {
                            wawaGive.setBackgroundResource(R.drawable.wawa_give_bg);
                            wawaGive.setOnClickListener(GiveWawaActivity.this);
                        } else {
                            wawaGive.setBackgroundResource(R.drawable.wawa_give_close_bg);
                            wawaGive.setOnClickListener(null);
                        }
                    }
                });
                // Rows are recycled, so the icon is reset from set on every bind.
                if (set.contains(myWawaList.get(position-1).getId())){
                    check.setImageResource(R.drawable.dot_press);
                }else{
                    check.setImageResource(R.drawable.wawa_unchecked);
                }
            }
        };
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));

        // Wraps the adapter so the notice header sits in front of the rows.
        HeaderAndFooterWrapper headerAndFooterWrapper = new HeaderAndFooterWrapper(commonAdapter);

        TextView header = (TextView) LayoutInflater.from(this).inflate(R.layout.warn_header, null);
        header.setPadding(0, 18, 0, 0);
        header.setText("选择要送出的娃娃");
        headerAndFooterWrapper.addHeaderView(header);
        mRecyclerView.setAdapter(headerAndFooterWrapper);
    }

    private void initHeader() {
        title.setText("我的娃娃");
        title.getPaint().setFakeBoldText(true);
        rightTxt.setVisibility(View.GONE);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.wawa_give:
                // The button only has this listener while set is non-empty, so the builder always
                // ends with a '#'.
                StringBuilder stringBuilder = new StringBuilder();
                for (String value : set) {
                    stringBuilder.append(value + "#");
                }

                // Dropping the trailing '#': ids "12" and "7" build "12#7#" and become "12#7" (the
                // order depends on the HashSet).
                String goodId = stringBuilder.toString().substring(0, stringBuilder.toString().length() - 1);  //去除最后一个#号
                Intent intentGive = new Intent(GiveWawaActivity.this, MyGiveFriendsActivity.class);
                // The extra key here is "goodsId".
                intentGive.putExtra("goodsId", goodId);
                startActivity(intentGive);
                // Registers this screen under the key "GiveWawaActivity" with SysApplication after
                // starting the next screen.
                SysApplication.getInstance().putActivity("GiveWawaActivity",GiveWawaActivity.this);
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the list when the screen comes back, which also clears the current selection in
        // initView.
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending list request so its callback does not reach this finished screen.
        OkHttpUtils.getInstance().cancelTag(Constant.myWawaUnDelivery);
    }
}
