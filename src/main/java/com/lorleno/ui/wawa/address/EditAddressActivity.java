/*
 * Collects a recipient's name, phone, region and street detail, and saves them through
 * ReceiveAddressPresenter as a new address or as changes to an existing one. onCreate picks the
 * mode from the launching intent: a "name" extra means edit and prefills the fields; otherwise the
 * page creates an address and shows the default switch. The region comes from a BottomDialog
 * picker. onAddressSelected stores the chosen codes, and getSelectedArea turns them back into the
 * province, city and area names that the save sends. The presenter's saveSucceed reply closes the
 * page with result code 2.
 */
package com.lorleno.ui.wawa.address;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorleno.R;
import com.lorleno.model.wawa.AddressListBean;
import com.lorleno.model.wawa.DeliveryInfoBean;
import com.lorleno.presenter.wawapresenter.ReceiveAddressPresenter;
import com.lorleno.view.wawaview.IReceiveAddressView;
import com.smarttop.library.bean.City;
import com.smarttop.library.bean.County;
import com.smarttop.library.bean.Province;
import com.smarttop.library.bean.Street;
import com.smarttop.library.db.manager.AddressDictManager;
import com.smarttop.library.widget.AddressSelector;
import com.smarttop.library.widget.BottomDialog;
import com.smarttop.library.widget.OnAddressSelectedListener;

import java.util.List;

/**
 * 编辑地址页面
 */

public class EditAddressActivity extends AppCompatActivity implements IReceiveAddressView, OnAddressSelectedListener,AddressSelector.OnDialogCloseListener {
//    title：编辑收货地址
//    右上角：保存
//    view ：编辑地址布局
//    收件人：EditText：name
//    联系电话：EditText：phone
//    所在区域：TextView：location
//    详细地址：EditText：detail

    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.click_finish)
    LinearLayout save;
    @BindView(R.id.finish_txt)
    TextView rightText;

    @BindView(R.id.edit_name)
    EditText name;
    @BindView(R.id.edit_phone)
    EditText phone;
    @BindView(R.id.edit_detail)
    EditText detail;
    @BindView(R.id.choose_location)
    TextView location;
    @BindView(R.id.choose)
    LinearLayout choose;

    @BindView(R.id.edit_default)
    LinearLayout defaultAddress;
    @BindView(R.id.edit_switch)
    Switch defaultSwitch;

    private ReceiveAddressPresenter presenter;
    private InputMethodManager inputMethodManager;

    private AddressSelector selector;
    /**
     * Codes from the last picker choice; a level left unpicked is stored as an empty string before
     * lookup.
     */
    private String provinceCode, cityCode, countyCode, streetCode;
    private BottomDialog dialog;
    /**
     * province, city and area are the values the save sends; in edit mode they come from the
     * intent, and after a pick they come from getSelectedArea.
     */
    private String province, city, county, street, area;
    private AddressDictManager addressDictManager;
    /**
     * isNew chooses add or edit at save time; isDefault follows the switch and only matters when
     * adding.
     */
    private boolean isNew = false, isDefault;
    /**
     * getIntExtra gives 0 when the extra is absent; only the edit path sends this id.
     */
    private int id;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_address);
        ButterKnife.bind(this);
        presenter = new ReceiveAddressPresenter(this);
        // Used to hide the keyboard before the region picker opens.
        inputMethodManager = (InputMethodManager) this.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        if (getIntent() != null) {
            // The "name" extra marks edit mode; ChooseAddressActivity sends it only from a row's
            // edit button.
            if (getIntent().getStringExtra("name") != null) {
                isNew = false;
                Intent intent = getIntent();
                id = intent.getIntExtra("id", 0);
                name.setText(intent.getStringExtra("name"));
                phone.setText(intent.getStringExtra("phone"));
                // Shows the stored region in the same dash-joined form that getSelectedArea
                // writes.
                location.setText(intent.getStringExtra("province") + "—" + intent.getStringExtra("city") + "—" + intent.getStringExtra("area"));

                province = intent.getStringExtra("province");
                city = intent.getStringExtra("city");
                area = intent.getStringExtra("area");

                detail.setText(intent.getStringExtra("detail"));

                // Moves each cursor to the end of its prefilled text.
                name.setSelection(intent.getStringExtra("name").length());
                phone.setSelection(intent.getStringExtra("phone").length());
                detail.setSelection(intent.getStringExtra("detail").length());


            } else {
                isNew = true;
            }
        }
        // The default-switch row is shown only when adding, because editAddress takes no default
        // flag.
        if (isNew) {
            defaultAddress.setVisibility(View.VISIBLE);
        } else {
            defaultAddress.setVisibility(View.GONE);
        }
        // Installs the switch listener; this must happen before setChecked below, or the initial
        // value would never reach isDefault.
        initHeader();
        // A first address (no address saved yet) starts as the default.
        defaultSwitch.setChecked(getIntent().getBooleanExtra("isNullAddress", false));
        // Creates the AddressSelector to obtain its AddressDictManager, which turns picked codes
        // into names.
        initSelectAddress();
    }

    @Override
    public void setDeliveryInfo(DeliveryInfoBean.ResultBean deliveryInfo) {

    }

    @Override
    public void setAddressList(List<AddressListBean.ResultBean.RstBean> addressList, String pageCount) {

    }

    @Override
    public void deleteSucceed() {

    }

    /**
     * The result is set and the page closes once the save is answered, so the screen that reloads
     * on return finds the saved address.
     */
    @Override
    public void saveSucceed() {
        // Code 2 matches ChooseAddressActivity's back result; that screen reloads its list in
        // onResume either way.
        Intent intent = new Intent();
        setResult(2, intent);
        finish();
    }

    /**
     * 初始化头部
     */
    private void initHeader() {
        title.setText("编辑收货地址");
        title.getPaint().setFakeBoldText(true);
        rightText.setText("保存");
        // isDefault starts false and follows the switch, so an untouched switch saves a normal
        // address unless isNullAddress turned it on.
        defaultSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isDefault = true;
                } else {
                    isDefault = false;
                }
            }
        });
    }

    /**
     *
     * @param v 头部左上角返回键：关闭页面
     *           右上角保存键：调用接口：判断是否为新建地址，(1).新建地址，判断是否默认：是：接口标志位为1，否：标志位为0
     *                                 （2）.编辑地址，直接调用编辑地址接口
     *          所在区域：弹出地址选择器
     */
    @OnClick({R.id.choose, R.id.click_finish, R.id.back})
    void onSelected(View v) {
        switch (v.getId()) {
            case R.id.back:

                finish();
                break;
            case R.id.choose:
                inputMethodManager.hideSoftInputFromWindow(location.getWindowToken(), 0);
                // The dialog is built on the first tap and shown again afterwards, keeping its
                // listeners and styling.
                if (dialog != null) {
                    dialog.show();
                } else {
                    dialog = new BottomDialog(this);
                    dialog.setOnAddressSelectedListener(this);
                    dialog.setDialogDismisListener(this);
                    dialog.setTextSize(14);
                    dialog.setIndicatorBackgroundColor(R.color.gold);
                    dialog.setTextSelectedColor(R.color.black);
                    dialog.setTextUnSelectedColor(R.color.gold);
                    dialog.show();
                }
                break;
            case R.id.click_finish:
                // All four fields must be non-blank after trimming; otherwise the prompt below is
                // shown and nothing is sent.
                if (name.getText().toString().trim().length() != 0
                        && phone.getText().toString().trim().length() != 0
                        && location.getText().toString().trim().length() != 0
                        && detail.getText().toString().trim().length() != 0) {

                    // Only length is checked: a trimmed number of 10 characters is rejected, while
                    // 11 or more passes whatever the characters are.
                    if (phone.getText().toString().trim().length() < 11) {

                        Toast.makeText(this, "手机号填写有误", Toast.LENGTH_SHORT).show();

                    } else {
                        // New addresses send a flag of 1 or 0 taken from the switch; edits send
                        // the id and no flag.
                        if (isNew) {
                            if (isDefault) {
                                // The untrimmed texts are sent, while the checks above used
                                // trimmed ones.
                                presenter.addAddressInfo(name.getText().toString(), phone.getText().toString(), province,
                                        city, area, detail.getText().toString(), 1);
                            } else {
                                presenter.addAddressInfo(name.getText().toString(), phone.getText().toString(), province,
                                        city, area, detail.getText().toString(), 0);
                            }
                        } else {
                            presenter.editAddress(id, name.getText().toString(), phone.getText().toString(), province, city, area, detail.getText().toString());
                        }
                    }
                } else {
                    Toast.makeText(this, "请完善相关信息后保存", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * 地址选择器
     */
    private void initSelectAddress() {
        selector = new AddressSelector(this);
        addressDictManager = selector.getAddressDictManager();
        selector.setTextSize(14);
        selector.setIndicatorBackgroundColor(R.color.gold);
        selector.setTextSelectedColor(R.color.gold);
        selector.setTextUnSelectedColor(android.R.color.black);
    }


    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onAddressSelected(Province province, City city, County county, Street street) {
        // Each missing level becomes an empty code, so getSelectedArea always has a string to look
        // up.
        provinceCode = province == null ? "" : province.code;
        cityCode = city == null ? "" : city.code;
        countyCode = county == null ? "" : county.code;
        streetCode = street == null ? "" : street.code;

        // Temporary text that getSelectedArea replaces straight away; the street name follows the
        // county with no separator.
        String text = (province == null ? "" : province.name) + "—"
                + (city == null ? "" : city.name) + "—" + (county == null ? "" : county.name)
                + (street == null ? "" : street.name);
        location.setText(text);
        if (dialog != null) {
            dialog.dismiss();
        }
        // Called after the dialog is dismissed; it overwrites province, city and area.
        getSelectedArea();
    }

    @Override
    public void dialogclose() {
        // Only dismisses the dialog; the stored codes and names are left as they were.
        if (dialog != null) {
            dialog.dismiss();
        }
    }


    /**
     * 获取选中的地址
     */
    private void getSelectedArea() {

        // Looks each code up in the selector's dictionary; in edit mode the results replace the
        // names that came from the intent.
        province = addressDictManager.getProvince(provinceCode);
        city = addressDictManager.getCity(cityCode);
        county = addressDictManager.getCounty(countyCode);
        street = addressDictManager.getStreet(streetCode);
        // area joins county and street with no separator, so county "X" and street "Y" give "XY";
        // this is the value the save sends as area.
        area = county + street;

        location.setText(province + "—" + city + "—" + area);
    }
}
