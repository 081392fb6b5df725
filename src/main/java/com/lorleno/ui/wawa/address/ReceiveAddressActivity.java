/*
 * Shows the delivery screen for the items whose ids come in the goodId extra. It asks the
 * presenter for delivery info, and setDeliveryInfo fills the address block, the postage row and
 * the item list, then sets up the ship button. Tapping the address area opens EditAddressActivity
 * when there is no address and ChooseAddressActivity otherwise. onActivityResult then either
 * applies the chosen address directly or reloads the delivery info. The ship button checks the
 * current province against a list of blocked regions, then opens a bottom confirmation popup whose
 * confirm action posts the shipment through checkInfo. The fields isNullAddress, id and province
 * carry the current address between these steps.
 */
package com.lorleno.ui.wawa.address;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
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
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.hyphenate.easeui.utils.AnimationUtil;
import com.lorleno.R;
import com.lorleno.app.Constant;
import com.lorleno.app.LorleNoApplication;
import com.lorleno.base.baseadapter.CommonAdapter;
import com.lorleno.base.baseadapter.base.ViewHolder;
import com.lorleno.model.wawa.AddressListBean;
import com.lorleno.model.wawa.DeliveryInfoBean;
import com.lorleno.presenter.wawapresenter.ReceiveAddressPresenter;
import com.lorleno.ui.wawa.PayActivity;
import com.lorleno.util.ChangebgUtil;
import com.lorleno.util.SysApplication;
import com.lorleno.view.wawaview.IReceiveAddressView;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @des 收货地址
 */
public class ReceiveAddressActivity extends AppCompatActivity implements IReceiveAddressView {

    @BindView(R.id.goods_address)
    LinearLayout goodsAddress;
    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.click_finish)
    LinearLayout save;
    @BindView(R.id.finish_txt)
    TextView rightText;
    @BindView(R.id.default_address)
    LinearLayout addressInfo;
    @BindView(R.id.edit_address)
    TextView editAddress;
    @BindView(R.id.address_namePhone)
    TextView namePhone;
    @BindView(R.id.address_address)
    TextView address;
    @BindView(R.id.receive_btn)
    Button receiveBtn;
    @BindView(R.id.receive_recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.receive_postage)
    LinearLayout postage;
    @BindView(R.id.postage_money)
    TextView postageNum;

    private ReceiveAddressPresenter presenter;
    /**
     * True until setDeliveryInfo finds at least one saved address. It decides whether the ship
     * button is enabled and whether tapping the address area opens the editor or the chooser.
     */
    private boolean isNullAddress = true;
    /**
     * Item ids from the launching intent. They are sent as mypids on submit and passed on every
     * delivery-info reload, and stay null if the extra is absent.
     */
    private String goodId = null;
    /**
     * Id of the address currently shown, sent as aid. It is set from the first returned address or
     * from the chooser result, and is 0 if that result carries no id.
     */
    private int id;
    /**
     * Province of the shown address, compared with the blocked-region list each time the ship
     * button is tapped.
     */
    private String province;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_address);
        ButterKnife.bind(this);
        presenter = new ReceiveAddressPresenter(this);
        // Requests delivery info for the passed item ids. The result arrives later through
        // setDeliveryInfo, which builds the rest of the screen.
        if (getIntent() != null) {
            goodId = getIntent().getStringExtra("goodId");
            presenter.getDeliveryInfo(goodId);
        }
        initHeader();
    }

    private void initHeader() {
        title.setText("收货详情");
        title.getPaint().setFakeBoldText(true);
        // The shared header's right-side action has no role on this screen.
        rightText.setVisibility(View.GONE);
    }

    /**
     * Sets the ship button from isNullAddress. With no address it gets the closeBtn background and
     * no listener, so taps do nothing. Otherwise it gets the choseconfirm background and a
     * listener that screens the province before anything is submitted.
     */
    private void setRecevieBtn() {
        if (isNullAddress) {
            receiveBtn.setBackgroundResource(R.color.closeBtn);
            receiveBtn.setOnClickListener(null);
        } else {
            receiveBtn.setBackgroundResource(R.color.choseconfirm);
            receiveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Any of these six province values blocks shipping and only shows a notice
                    // whose two buttons both just dismiss it, leaving the user to pick another
                    // address. The match is exact string equality against the stored province
                    // text.
                    if (province.equals("新疆") || province.equals("西藏") || province.equals("台湾") || province.equals("香港") ||
                            province.equals("澳门") || province.equals("钓鱼岛")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ReceiveAddressActivity.this);
                        builder.setMessage("所选地区暂不支持发货，请重新选择发货地址");
                        builder.setTitle("提示");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    } else {
                        // Only an allowed province reaches the confirmation popup, and that popup
                        // is the one path to checkInfo.
                        showBottomPop();
                    }
                }
            });
        }
    }

    /**
     * Click handler for goods_address and back. Request code 2 goes to the editor when there is no
     * address and code 1 goes to the chooser. onActivityResult tells the results apart by these
     * codes.
     */
    @OnClick({R.id.goods_address, R.id.back})
    void onSelected(View view) {
        switch (view.getId()) {
            case R.id.goods_address:
                if (isNullAddress) {
                    Intent intent = new Intent(this, EditAddressActivity.class);
                    intent.putExtra("isNullAddress", true);
                    startActivityForResult(intent, 2);
                } else {
                    startActivityForResult(new Intent(this, ChooseAddressActivity.class), 1);
                }
                break;

            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Posts the shipment with the user id, the current address id and the item ids, plus the
     * params LorleNoApplication.GetToken builds from the same map. The request is tagged with the
     * URL constant so onDestroy can cancel it. Code 0 means success, code 1 with the exact
     * low-balance message offers a top-up, and any other code shows a mismatch toast. A body that
     * is not JSON, or lacks the fields read, is only printed.
     */
    private void checkInfo() {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        map.put("aid", String.valueOf(id));
        map.put("mypids", goodId);
        OkHttpUtils
                .post(Constant.submitReceive)
                .params(map)
                .tag(Constant.submitReceive)
                .params(LorleNoApplication.GetToken(map, Constant.submitReceive, this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            if (jsonObject.getInt("code") == 0) {
                                Toast.makeText(ReceiveAddressActivity.this, "发货成功", Toast.LENGTH_SHORT).show();
                                finish();
                                SysApplication.getInstance().closeAllActivity();
                            } else if (jsonObject.getInt("code") == 1 && jsonObject.getString("message").equals("余额不足以扣除邮费，请进行充值")) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(ReceiveAddressActivity.this);
                                builder.setMessage("余额不足以扣除邮费，是否进行充值");
                                builder.setTitle("提示");
                                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Confirming opens PayActivity for a top-up while this
                                        // screen stays open, so the shipment can be tried again
                                        // after returning.
                                        Intent intent = new Intent(ReceiveAddressActivity.this, PayActivity.class);
                                        startActivity(intent);
                                    }
                                });
                                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.create().show();
                            } else {
                                Toast.makeText(ReceiveAddressActivity.this, "提交的娃娃数据与用户信息不匹配，请重新选择", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                });
    }

    /**
     * Presenter callback with the delivery info. Only the first address in the list is shown, and
     * its id and province become the current selection. An empty list hides the address block and
     * shows the add-address prompt. The postage row and item list are then rebuilt and the ship
     * button set again, so this method is also the refresh path after the editor or chooser
     * reports a change.
     */
    @Override
    public void setDeliveryInfo(DeliveryInfoBean.ResultBean deliveryInfoBean) {
        if (deliveryInfoBean.getAddress().size() != 0) {
            isNullAddress = false;
            addressInfo.setVisibility(View.VISIBLE);
            editAddress.setVisibility(View.GONE);
            DeliveryInfoBean.ResultBean.AddressBean addressBean = deliveryInfoBean.getAddress().get(0);
            province = addressBean.getProvince();
            id = addressBean.getId();
            namePhone.setText(addressBean.getNickname() + " " + addressBean.getPhone());
            address.setText(addressBean.getProvince() + "—" + addressBean.getCity() + "—" + addressBean.getArea() + "—" + addressBean.getDetail());
        } else {
            isNullAddress = true;
            addressInfo.setVisibility(View.GONE);
            editAddress.setVisibility(View.VISIBLE);
        }

        final List<DeliveryInfoBean.ResultBean.ProductsBean> productsBeans = deliveryInfoBean.getProducts();
        // Postage is shown only when exactly one item is being shipped, and the row is hidden for
        // none or several. Example: one item with postage 10 shows "10金币".
        if (productsBeans.size() == 1) {
            postage.setVisibility(View.VISIBLE);
            postageNum.setText(productsBeans.get(0).getPostage() + "金币");
        } else {
            postage.setVisibility(View.GONE);
        }

        // A new adapter is built on each call and replaces the old one, so a reload shows the
        // fresh product list. Each row loads the item image with Glide and shows its name and time
        // string.
        adapter = new CommonAdapter<DeliveryInfoBean.ResultBean.ProductsBean>(this, R.layout.item_takegoods_address, productsBeans) {
            @Override
            protected void convert(ViewHolder viewHolder, DeliveryInfoBean.ResultBean.ProductsBean productsBean, int position) {
                ImageView img = (ImageView) viewHolder.getView(R.id.wawa_img);
                TextView name = (TextView) viewHolder.getView(R.id.wawa_name);
                TextView time = (TextView) viewHolder.getView(R.id.wawa_time);
                Glide.with(ReceiveAddressActivity.this).load(productsBean.getImg()).into(img);
                name.setText(productsBean.getName());
                time.setText(productsBean.getTime_str());
            }
        };

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(adapter);
        // Runs after isNullAddress and province are set above, because the button state is chosen
        // from isNullAddress at this moment.
        setRecevieBtn();

    }

    @Override
    public void setAddressList(List<AddressListBean.ResultBean.RstBean> rst, String total) {

    }

    @Override
    public void deleteSucceed() {

    }

    @Override
    public void saveSucceed() {

    }

    /**
     * Adapter built by setDeliveryInfo and replaced on every reload.
     */
    private CommonAdapter<DeliveryInfoBean.ResultBean.ProductsBean> adapter;

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Handles three cases. The chooser returning result 1 applies the selected address from the
     * extras without a server round trip. The editor (request 2) returning 2, or the chooser
     * returning 2, triggers a full reload through the presenter. Any other combination, including
     * a cancelled pick or null data, leaves the screen unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == 1 && data != null) {
            province = data.getStringExtra("province");
            id = data.getIntExtra("id", 0);
            namePhone.setText(data.getStringExtra("name") + " " + data.getStringExtra("phone"));
            // Only the text, id and province change here, not isNullAddress or the button. This
            // path is reached only from the chooser, which opens only when an address already
            // existed, so the button is already enabled.
            address.setText(data.getStringExtra("province") + "—" + data.getStringExtra("city") + "—" + data.getStringExtra("area") + "—" + data.getStringExtra("detail"));
        }
        if (requestCode == 2 && resultCode == 2 && data != null) {
            presenter.getDeliveryInfo(goodId);
        }
        if (requestCode == 1 && resultCode == 2 && data != null) {
            presenter.getDeliveryInfo(goodId);
        }
    }

    /**
     * Builds a full-screen popup from pop_bottom_option and stores it in the static
     * ChangebgUtil.popupWindow, which each handler dismisses and onDestroy passes to
     * ChangebgUtil.release. Tapping chosebody or closedialog only dismisses it. do_option calls
     * checkInfo and then dismisses at once, without waiting for the response.
     */
    private void showBottomPop() {
        View bottomView = LayoutInflater.from(this).inflate(R.layout.pop_bottom_option, null);//引用pop_bottom_option.xml文件
        TextView content = (TextView) bottomView.findViewById(R.id.del_content);
        content.setText("确定发货吗？");
        RelativeLayout parentView = (RelativeLayout) bottomView.findViewById(R.id.chosebody);
        parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ChangebgUtil.popupWindow != null && ChangebgUtil.popupWindow.isShowing()) {
                    ChangebgUtil.popupWindow.dismiss();
                }
            }
        });
        LinearLayout do_option = (LinearLayout) bottomView.findViewById(R.id.do_option);
        do_option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkInfo();
                if (ChangebgUtil.popupWindow != null && ChangebgUtil.popupWindow.isShowing()) {
                    ChangebgUtil.popupWindow.dismiss();
                }
            }
        });


        LinearLayout closedialog = (LinearLayout) bottomView.findViewById(R.id.closedialog);//弹窗子类
        closedialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ChangebgUtil.popupWindow != null && ChangebgUtil.popupWindow.isShowing()) {
                    ChangebgUtil.popupWindow.dismiss();
                }
            }
        });

        ChangebgUtil.popupWindow = new PopupWindow(bottomView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        ChangebgUtil.popupWindow.setFocusable(true);
        // A background drawable is set alongside setFocusable and setOutsideTouchable so the popup
        // reacts to outside touches and the back key.
        ChangebgUtil.popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
        // Alpha 180 out of 255 leaves the popup's backdrop at about 71% opacity, dimming the
        // screen behind it.
        bottomView.getBackground().setAlpha(180);//0~255透明度值
        ChangebgUtil.popupWindow.setOutsideTouchable(true);
        ChangebgUtil.popupWindow.getContentView().startAnimation(AnimationUtil.createInAnimation(this, 0));
        // back only serves as the anchor view for showing the window, and the content sits at the
        // bottom of the full-screen popup.
        ChangebgUtil.popupWindow.showAtLocation(back, Gravity.BOTTOM, 0, 0);

    }


    /**
     * Cancels pending requests by the submit tag and the getDeliveryInfo tag so their callbacks do
     * not reach this finished screen, then hands the shared popup to ChangebgUtil.release.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkHttpUtils.getInstance().cancelTag(Constant.submitReceive);
        OkHttpUtils.getInstance().cancelTag(Constant.getDeliveryInfo);
        ChangebgUtil.release(this);
    }
}
