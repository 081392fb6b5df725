/*
 * Shows the user's delivery addresses and lets them pick a default, edit, delete or add one.
 * onCreate binds the views and asks ReceiveAddressPresenter for page "1" of the list. The
 * presenter answers through setAddressList, which builds a fresh adapter each time. Choosing a
 * default changes the local list first and then posts the change directly with OkHttpUtils. A
 * delete is confirmed in a bottom popup held in the static ChangebgUtil.popupWindow, and
 * deleteSucceed then reloads the list. The field id is written both while rows bind and when a row
 * is tapped.
 */
package com.lorleno.ui.wawa.address;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hyphenate.easeui.utils.AnimationUtil;
import com.lorleno.R;
import com.lorleno.app.Constant;
import com.lorleno.app.LorleNoApplication;
import com.lorleno.base.baseadapter.CommonAdapter;
import com.lorleno.base.baseadapter.base.ViewHolder;
import com.lorleno.model.wawa.AddressListBean;
import com.lorleno.model.wawa.DeliveryInfoBean;
import com.lorleno.presenter.wawapresenter.ReceiveAddressPresenter;
import com.lorleno.util.ChangebgUtil;
import com.lorleno.util.MethodUtils;
import com.lorleno.view.wawaview.IReceiveAddressView;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 管理收货地址页面
 */
public class ManageAddressActivity extends AppCompatActivity implements IReceiveAddressView {


    @BindView(R.id.back)
    LinearLayout back;

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.click_finish)
    LinearLayout save;

    @BindView(R.id.finish_txt)
    TextView rightText;

    //地址列表
    @BindView(R.id.manage_address)
    RecyclerView mRecyclerView;
    //添加新收货地址
    @BindView(R.id.manage_newAddress)
    Button newAddress;

    /**
     * Replaced with a new instance on every setAddressList call rather than updated in place.
     */
    private CommonAdapter<AddressListBean.ResultBean.RstBean> adapter;

    //临时的Id
    private int id = 0;
    /**
     * Built at field initialisation with this activity as its view, so its results come back
     * through the IReceiveAddressView methods below.
     */
    private ReceiveAddressPresenter presenter = new ReceiveAddressPresenter(this);
    /**
     * True when the last list received from the presenter was empty.
     */
    private boolean isNullAddress;
    /**
     * Position of the last bound row whose type is 1.
     */
    private int currentPosition;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_address);
        ButterKnife.bind(this);
        // The request is asynchronous; the rows appear only once the presenter calls
        // setAddressList.
        presenter.getAddressListInfo(String.valueOf(1));
        initHeader();
    }

    /**
     * 顶部UI初始化
     */
    private void initHeader() {
        title.setText("管理收货地址");
        rightText.setVisibility(View.GONE);
        title.getPaint().setFakeBoldText(true);
    }

    /**
     * The generated ManageAddressActivity_ViewBinding routes clicks on both views here, filtered
     * through its debouncing listener.
     */
    @OnClick({R.id.back, R.id.manage_newAddress})
    void onSelected(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.manage_newAddress:
                // Starts EditAddressActivity with no extras, unlike the row's edit button, which
                // passes the row's fields.
                Intent newIntent = new Intent(this, EditAddressActivity.class);
                startActivity(newIntent);
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs when the activity returns from being stopped, for example after EditAddressActivity
        // closes, so changes made there are loaded again.
        presenter.getAddressListInfo(String.valueOf(1));
    }

    //设置默认地址
    private void changeDefault() {
        final String uri = Constant.changeDefault;
        HashMap<String, String> params = new HashMap<>();
        // id is the default row just tapped; a refused change reloads the list from the server.
        params.put("id", String.valueOf(id));
        params.put("type", String.valueOf(1));
        // Both the params map and the uri go to LorleNoApplication.GetToken, and its result is
        // sent as a second set of params alongside id and type.
        OkHttpUtils.post(uri).params(params).params(LorleNoApplication.GetToken(params, uri, this)).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // On success nothing more is done, because the tapped row already shows as the
                // default.
                if (!MethodUtils.isNetDataSuccess(s, ManageAddressActivity.this)) {
                    presenter.getAddressListInfo(String.valueOf(1));
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // A network error also reloads the list, so the default marks match the server
                // again.
                presenter.getAddressListInfo(String.valueOf(1));
            }
        });
    }

    @Override
    public void setDeliveryInfo(DeliveryInfoBean.ResultBean resultBean) {

    }

    @Override
    public void setAddressList(final List<AddressListBean.ResultBean.RstBean> addressList, String currentPage) {
        // An empty list still gets an adapter below, so the RecyclerView simply shows no rows.
        if (addressList.size() == 0) {
            isNullAddress = true;
        } else {
            isNullAddress = false;
        }
        // The click handlers below change this same addressList object, so the adapter sees their
        // changes without a new fetch.
        adapter = new CommonAdapter<AddressListBean.ResultBean.RstBean>(this, R.layout.item_manage_address, addressList) {

            @Override
            protected void convert(ViewHolder holder, final AddressListBean.ResultBean.RstBean rstBean, final int position) {
                TextView namePhone = holder.getView(R.id.manage_namePhone);
                TextView detail = holder.getView(R.id.manage_detail);
                ImageView delete = holder.getView(R.id.manage_delete);
                ImageView edit = holder.getView(R.id.manage_edit);
                LinearLayout defaultAddress = holder.getView(R.id.manage_default);
                final ImageView dot = holder.getView(R.id.default_dot);
                final TextView txt = holder.getView(R.id.default_text);

                // Both branches set dot, colour and text because recycled rows keep the previous
                // row's state. Binding a type 1 row also records its id and position.
                if (rstBean.getType() == 1) {
                    id = rstBean.getId();
                    currentPosition = position;
                    dot.setImageResource(R.drawable.checked);
                    txt.setTextColor(Color.parseColor("#00b7f1"));
                    txt.setText("默认地址");
                } else {
                    dot.setImageResource(R.drawable.dot_big);
                    txt.setTextColor(Color.parseColor("#81838e"));
                    txt.setText("设为默认地址");
                }
                // A new listener is set on every bind, so it always captures the bean and position
                // of the row currently shown.
                defaultAddress.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing every flag before setting the tapped one leaves exactly one row
                        // with type 1; notifyDataSetChanged rebinds the rows' marks, and
                        // changeDefault posts the tapped id at once.
                        for (int i = 0; i < addressList.size(); i++) {
                            addressList.get(i).setType(0);
                        }
                        // Example with three rows where row 2 is tapped: rows 0 and 1 get type 0
                        // and row 2 gets type 1.
                        addressList.get(position).setType(1);
                        notifyDataSetChanged();
                        // Set here because the rebind requested by notifyDataSetChanged runs only
                        // on a later layout pass, after changeDefault has already read id.
                        id = rstBean.getId();
                        changeDefault();
                    }
                });
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletion waits for confirmation in the popup; the row's own id is
                        // passed, not the id field.
                        showBottomPop(rstBean.getId());
                    }
                });
                edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ManageAddressActivity.this, EditAddressActivity.class);
                        // Unlike the add button, this passes the row's id and all its fields as
                        // extras.
                        intent.putExtra("id", rstBean.getId());
                        intent.putExtra("name", rstBean.getNickname());
                        intent.putExtra("phone", rstBean.getPhone());
                        intent.putExtra("province", rstBean.getProvince());
                        intent.putExtra("city", rstBean.getCity());
                        intent.putExtra("area", rstBean.getArea());
                        intent.putExtra("detail", rstBean.getDetail());
                        startActivity(intent);
                    }
                });
                namePhone.setText(rstBean.getNickname() + " " + rstBean.getPhone());
                // Example: province A, city B, area C and detail D are shown as "A—B—C—D".
                detail.setText(rstBean.getProvince() + "—" + rstBean.getCity() + "—" + rstBean.getArea() + "—" + rstBean.getDetail());
            }
        };
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(adapter);
    }

    //展示底部弹出选项
    private void showBottomPop(final int id) {
        // The parameter id hides the field id, so the confirm handler deletes the row that was
        // tapped.
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_bottom_option, null);
        //填充值
        ((TextView) contentView.findViewById(R.id.del_content)).setText("确定删除吗？");
        //关闭窗口
        RelativeLayout chosebody = (RelativeLayout) contentView.findViewById(R.id.chosebody);
        // The chosebody, confirm and cancel handlers each check for null and isShowing before
        // dismissing the shared static popup.
        chosebody.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ChangebgUtil.popupWindow != null && ChangebgUtil.popupWindow.isShowing()) {
                    ChangebgUtil.popupWindow.dismiss();
                }
            }
        });
        //点击执行
        LinearLayout do_option = (LinearLayout) contentView.findViewById(R.id.do_option);
        do_option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is refreshed afterwards only through the presenter's deleteSucceed
                // callback.
                presenter.deleteAddress(id);
                if (ChangebgUtil.popupWindow != null && ChangebgUtil.popupWindow.isShowing()) {
                    ChangebgUtil.popupWindow.dismiss();
                }
            }
        });
        //取消点击
        LinearLayout closedialog = (LinearLayout) contentView.findViewById(R.id.closedialog);
        closedialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ChangebgUtil.popupWindow != null && ChangebgUtil.popupWindow.isShowing()) {
                    ChangebgUtil.popupWindow.dismiss();
                }
            }
        });
        // Each call replaces the static popup, so the handlers above and onDestroy act on the
        // latest one.
        ChangebgUtil.popupWindow = new PopupWindow(contentView,
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        //需要设置一下此参数，点击外边可消失
        ChangebgUtil.popupWindow.setFocusable(true);
        ChangebgUtil.popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
        // The layout must give contentView a background, or getBackground() returns null and this
        // line throws. An alpha of 180 out of 255 leaves it partly see-through.
        contentView.getBackground().setAlpha(180);//半透明背景
        //设置点击窗口外边窗口消失
        ChangebgUtil.popupWindow.setOutsideTouchable(true);
        ChangebgUtil.popupWindow.getContentView().startAnimation(AnimationUtil.createInAnimation(this, 0));
        // The popup is full screen and placed at the bottom. The back view serves only as the
        // anchor that supplies a window.
        ChangebgUtil.popupWindow.showAtLocation(back, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void deleteSucceed() {
        // Reloads page "1", so the removed row drops out when the new adapter is built.
        presenter.getAddressListInfo(String.valueOf(1));
    }

    @Override
    public void saveSucceed() {

    }

    @Override
    public Context getContext() {
        // Lets the presenter obtain a Context from its view.
        return this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any OkHttpUtils requests that carry the Constant.getAddressList tag.
        OkHttpUtils.getInstance().cancelTag(Constant.getAddressList);
        ChangebgUtil.release(this);
    }
}
