/*
 * Shows the details of one wawa identified by a pid passed in the launching intent. onCreate binds
 * the views, sets up the header and sends a tagged GET request. On a successful response the JSON
 * is parsed, and its name, info, price and image list fill the text views and a horizontal image
 * list. The request tag lets onDestroy cancel a call still in flight, and the back area finishes
 * the activity.
 */
package com.lorleno.ui.wawa;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.lorleno.R;
import com.lorleno.app.Constant;
import com.lorleno.app.LorleNoApplication;
import com.lorleno.base.baseadapter.CommonAdapter;
import com.lorleno.base.baseadapter.base.ViewHolder;
import com.lorleno.model.wawa.WawaDetailBean;
import com.lorleno.util.GsonUtils;
import com.lorleno.util.MethodUtils;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class RecordWawaDetailActivity extends AppCompatActivity {


    @BindView(R.id.record_details_gold)
    TextView gold;
    @BindView(R.id.record_details_recycler)
    RecyclerView mRecyclerView;
    @BindView(R.id.record_details_nameMin)
    TextView wawaNameMin;
    @BindView(R.id.record_details_name)
    TextView wawaName;
    @BindView(R.id.record_details_size)
    TextView size;
    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.left_image)
    ImageView leftImage;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.finish_txt)
    TextView share;
    @BindView(R.id.click_finish)
    LinearLayout clickRight;
    /**
     * Starts empty but becomes null if the intent carries no pid extra, since getStringExtra
     * returns null in that case.
     */
    private String pid = "";
    private CommonAdapter<String> commonAdapter;
    /**
     * Backs the adapter; initView only appends to it, and initData runs once per onCreate.
     */
    private List<String> wawadetailList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_wawa_detail);
        // Binding must come after setContentView and before initHeader, which writes to the bound
        // title and share views.
        ButterKnife.bind(this);

        if (getIntent() != null) {
            pid = getIntent().getStringExtra("pid");
        }
        initHeader();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void initData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("pid", pid);
        // The URL doubles as the tag so onDestroy can cancel the call by the same value. The
        // parameters are pid plus whatever GetToken builds from the map, URL and activity.
        OkHttpUtils.get(Constant.wawaDetail)
                .tag(Constant.wawaDetail)
                .params(map)
                .params(LorleNoApplication.GetToken(map, Constant.wawaDetail, RecordWawaDetailActivity.this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Views are filled only when isNetDataSuccess accepts the body; otherwise
                        // nothing on screen changes.
                        if (MethodUtils.isNetDataSuccess(s, RecordWawaDetailActivity.this)) {
                            WawaDetailBean wawaDetailBean = GsonUtils.getInstance().fromJson(s, WawaDetailBean.class);
                            initView(wawaDetailBean.getResult());
                        }
                    }
                });
    }

    private void initView(WawaDetailBean.ResultEntity result) {

        wawaName.setText(result.getName());
        wawaNameMin.setText(result.getName());
        size.setText(result.getInfo());
        // The price is shown with a fixed suffix appended, so a price of 30 gives 30 followed by
        // that suffix.
        gold.setText(result.getPrice() + "金币");
        // Copies each image URL from the result into the adapter's list in order; an empty list
        // leaves the horizontal list blank.
        for (int i = 0; i < result.getImg().size(); i++) {
            wawadetailList.add(result.getImg().get(i));
        }
        commonAdapter = new CommonAdapter<String>(this, R.layout.wawa_details_item, wawadetailList) {
            @Override
            protected void convert(ViewHolder holder, String s, int position) {
                ImageView img = holder.getView(R.id.wawa_details_itemImg);
                ImageView play = holder.getView(R.id.wawa_details_play);
                play.setVisibility(View.GONE);
                // Loads the URL at this position from the backing list into the item image; the
                // play icon is hidden for every item.
                Glide.with(RecordWawaDetailActivity.this).load(wawadetailList.get(position)).into(img);
            }
        };
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(commonAdapter);

    }

    private void initHeader() {
        title.setText("娃娃详情");
        title.getPaint().setFakeBoldText(true);
        // Hides the header's right-side text, so only the back area and the title remain in the
        // header.
        share.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the detail request if it is still running, so onSuccess does not fill views of a
        // destroyed activity.
        OkHttpUtils.getInstance().cancelTag(Constant.wawaDetail);
    }

    @OnClick(R.id.back)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
