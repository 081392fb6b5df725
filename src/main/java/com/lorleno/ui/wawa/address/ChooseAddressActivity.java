/*
 * Shows the user's saved delivery addresses as a list and hands the tapped one back to the screen
 * that opened it. onCreate binds the views and creates a ReceiveAddressPresenter with this
 * activity as its view. onResume asks the presenter for page 1, and the presenter answers through
 * setAddressList, which builds a new adapter each time. Tapping a row finishes with result code 1
 * and the address fields as extras, and the back button finishes with code 2. The per-row edit
 * button and the new-address button open EditAddressActivity, and returning from it triggers
 * another onResume reload.
 */
package com.lorleno.ui.wawa.address;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorleno.R;
import com.lorleno.app.Constant;
import com.lorleno.base.baseadapter.CommonAdapter;
import com.lorleno.base.baseadapter.MultiItemTypeAdapter;
import com.lorleno.base.baseadapter.base.ViewHolder;
import com.lorleno.model.wawa.AddressListBean;
import com.lorleno.model.wawa.DeliveryInfoBean;
import com.lorleno.presenter.wawapresenter.ReceiveAddressPresenter;
import com.lorleno.view.wawaview.IReceiveAddressView;
import com.lzy.okhttputils.OkHttpUtils;

import java.util.List;

/**
 * 选择地址-页面
 */

public class ChooseAddressActivity extends AppCompatActivity implements IReceiveAddressView {
//    title:选择收货地址
//    RecyclerView:地址列表
//    item地址布局
//    item数据：id:地址id、Nickname：收件人、Phone：手机号码、Type：类型(1默认地址，其他为普通地址) Province：省、City：市、Area：区、Detail:输入的详细地址

    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.click_finish)
    LinearLayout save;
    @BindView(R.id.finish_txt)
    TextView rightText;
    @BindView(R.id.choose_address)
    RecyclerView mRecyclerView;
    @BindView(R.id.new_address)
    Button newAddress;

    /**
     * Created in onCreate; onResume still checks it for null before sending the first request.
     */
    private ReceiveAddressPresenter presenter;
    /**
     * Replaced on every setAddressList call rather than updated, so each reload rebinds the whole
     * list.
     */
    private CommonAdapter<AddressListBean.ResultBean.RstBean> adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_address);
        // Must run before initHeader, which writes to the bound title and rightText views.
        ButterKnife.bind(this);
        presenter = new ReceiveAddressPresenter(this);
        initHeader();
    }

    //初始化头部
    private void initHeader() {
        title.setText("选择收货地址");
        // The shared header's right-hand label is hidden, since this screen has nothing to save.
        rightText.setVisibility(View.GONE);
        title.getPaint().setFakeBoldText(true);
    }

    @OnClick({R.id.back, R.id.new_address})
    void onSelected(View v) {
        switch (v.getId()) {
            case R.id.back:
                //返回，结果码为2
                Intent backIntent = new Intent();
                // Code 2 means nothing was picked; a row tap uses code 1 instead.
                setResult(2, backIntent);
                finish();
                break;
            case R.id.new_address:
                //新建地址
                Intent intent = new Intent(this, EditAddressActivity.class);
                // No "name" extra is sent, and EditAddressActivity reads its absence as creating a
                // new address; false starts its default switch off.
                intent.putExtra("isNullAddress", false);
                startActivity(intent);
                break;
        }
    }

    //回到当前页面刷新地址列表
    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            // Runs on first display and again after every return from EditAddressActivity, so
            // added or edited addresses show up; the request always asks for page 1.
            presenter.getAddressListInfo(String.valueOf(1));
        }
    }

    /**
     * This screen only requests the list, so delivery, delete and save replies have no work to do
     * here.
     */
    @Override
    public void setDeliveryInfo(DeliveryInfoBean.ResultBean deliveryInfo) {

    }

    @Override
    public void setAddressList(final List<AddressListBean.ResultBean.RstBean> addressList, String pageCount) {
        // The list passed in is captured by the item-click listener below, which indexes it by
        // adapter position.
        adapter = new CommonAdapter<AddressListBean.ResultBean.RstBean>(this, R.layout.item_choose_address, addressList) {
            @Override
            protected void convert(ViewHolder holder, final AddressListBean.ResultBean.RstBean rstBean, int position) {
                TextView namePhone = (TextView) holder.getView(R.id.choose_namePhone);
                TextView detail = (TextView) holder.getView(R.id.choose_detail);
                LinearLayout edit = (LinearLayout) holder.getView(R.id.choose_editor);

                namePhone.setText(rstBean.getNickname() + " " + rstBean.getPhone());

                // Type 1 marks the default address; any other value is shown as a normal one.
                if (rstBean.getType() == 1) {
                    SpannableString string = new SpannableString("[默认地址]  " + rstBean.getProvince() + "—" + rstBean.getCity() + "—" + rstBean.getArea() + "—" + rstBean.getDetail());
                    // The prefix "[默认地址]" is six characters ('[', four characters, ']'), so span
                    // 0..6 colours only the tag and 6..length colours everything after it,
                    // including the two spaces.
                    string.setSpan(new ForegroundColorSpan(Color.parseColor("#ffb22c")), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    string.setSpan(new ForegroundColorSpan(Color.parseColor("#81838e")), 6, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    detail.setText(string);
                } else {
                    detail.setText(rstBean.getProvince() + "—" + rstBean.getCity() + "—" + rstBean.getArea() + "—" + rstBean.getDetail());
                }

                // Sends the same seven fields as a row tap, but not the type; the "name" extra
                // makes EditAddressActivity open in edit mode.
                edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //编辑地址
                        Intent intent = new Intent(ChooseAddressActivity.this, EditAddressActivity.class);
                        intent.putExtra("id", rstBean.getId());
                        intent.putExtra("name", rstBean.getNickname());
                        intent.putExtra("phone", rstBean.getPhone());
                        intent.putExtra("province", rstBean.getProvince());
                        intent.putExtra("city", rstBean.getCity());
                        intent.putExtra("area", rstBean.getArea());
                        intent.putExtra("detail", rstBean.getDetail());
                        ChooseAddressActivity.this.startActivity(intent);
                    }
                });
            }
        };
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                //点击条目：回传所选地址
                Intent intent = new Intent();
                // position indexes the captured addressList, which is the data of the adapter
                // built in this call.
                intent.putExtra("id", addressList.get(position).getId());
                intent.putExtra("name", addressList.get(position).getNickname());
                intent.putExtra("phone", addressList.get(position).getPhone());
                intent.putExtra("province", addressList.get(position).getProvince());
                intent.putExtra("city", addressList.get(position).getCity());
                intent.putExtra("area", addressList.get(position).getArea());
                intent.putExtra("detail", addressList.get(position).getDetail());
                ChooseAddressActivity.this.setResult(1, intent);
                ChooseAddressActivity.this.finish();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long presses unhandled.
                return false;
            }
        });
    }

    @Override
    public void deleteSucceed() {

    }

    @Override
    public void saveSucceed() {

    }

    @Override
    public Context getContext() {
        // Hands the activity itself to users of the view interface that need a Context.
        return this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending OkHttp requests tagged Constant.getAddressList, so a late list reply is
        // not delivered to this finished activity.
        OkHttpUtils.getInstance().cancelTag(Constant.getAddressList);
    }
}
