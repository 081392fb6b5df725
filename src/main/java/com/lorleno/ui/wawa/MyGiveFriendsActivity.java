/*
 * Lets the user pick a friend to receive the item whose id arrives in the "goodsId" extra.
 * onCreate binds views, sets up the header and requests the friend list. initView fills a
 * filterable ListView that narrows as the user types in the search field. Tapping a friend hides
 * the keyboard and opens a bottom confirmation popup held in the static ChangebgUtil.popupWindow,
 * which onClick, onStop and the popup's own listeners all dismiss. Confirming sends the gift
 * through giveFriends, which on success shows a toast, finishes and asks SysApplication to close
 * its activities.
 */
package com.lorleno.ui.wawa;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hyphenate.easeui.utils.AnimationUtil;
import com.lorleno.R;
import com.lorleno.app.Constant;
import com.lorleno.app.LorleNoApplication;
import com.lorleno.model.ContactBean;
import com.lorleno.util.ChangebgUtil;
import com.lorleno.util.GsonUtils;
import com.lorleno.util.MethodUtils;
import com.lorleno.util.SysApplication;
import com.lorleno.view.SearchEditText;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.qiniu.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class MyGiveFriendsActivity extends AppCompatActivity implements View.OnClickListener {

    @BindView(R.id.left_image)
    ImageView leftImage;
    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.right_image)
    ImageView rightImage;
    @BindView(R.id.click_right)
    LinearLayout clickRight;
    @BindView(R.id.mListView)
    ListView mListView;
    @BindView(R.id.mSearchEditText)
    SearchEditText mSearchEditText;
    /**
     * Sent as "mypids" when giving. It stays null unless the intent carries a non-empty "goodsId"
     * extra.
     */
    private String goodsId;
    /**
     * Replaced by the server's list on each successful response, not refilled.
     */
    private List<ContactBean.ResultEntity> friendList = new ArrayList<>();
    private SearchFriendAdapter<Object> objectSearchFriendAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_give_friends);
        ButterKnife.bind(this);
        initHeader();
        initData();
        if (getIntent()!=null && !StringUtils.isNullOrEmpty(getIntent().getStringExtra("goodsId"))){
            goodsId = getIntent().getStringExtra("goodsId");
        }
    }

    /**
     * Asks for the friends of the current user (other_uid is the user's own uid, type "1"). Only a
     * success response reaches initView.
     */
    private void initData() {
        Map<String, String> params = new HashMap<>();
        params.put("other_uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        params.put("type", "1");
        OkHttpUtils.get(Constant.friendsList)
                .params(params)
                .tag(Constant.friendsList)
                .params(LorleNoApplication.GetToken(params, Constant.friendsList, this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (MethodUtils.isNetDataSuccess(s, MyGiveFriendsActivity.this)) {
                            ContactBean contactBean = GsonUtils.getInstance().fromJson(s, ContactBean.class);
                            initView(contactBean);
                        }
                    }
                });
    }

    private void initView(ContactBean contactBean) {
        // Empties the list object the field pointed to before the field is switched to the
        // response's list.
        friendList.clear();
        friendList = contactBean.getResult();
        // A new adapter is built for every response. Its callback supplies the tapped friend's uid
        // and name.
        objectSearchFriendAdapter = new SearchFriendAdapter<>(this, friendList, new SearchFriendAdapter.CallBack() {
            @Override
            public void click(View v, String uid, String name) {
                closeKeyBoard();
                showBottomPop(uid, name);
            }
        });
        mListView.setAdapter(objectSearchFriendAdapter);
        //表示允许文本过滤
        mListView.setTextFilterEnabled(true);
        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty query filters with null, clearing the filter so the full list shows.
                if (TextUtils.isEmpty(s.toString())) {
                    objectSearchFriendAdapter.getFilter().filter(null);
                } else {
                    objectSearchFriendAdapter.getFilter().filter(s.toString());
                }
            }
        });
    }

    //收起键盘
    private void closeKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        // Uses the search field's window token, the view that may hold the soft keyboard.
        imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
    }

    //给好友
    private void giveFriends(String tuid) {
        // The current user is the giver (fuid), the chosen friend the receiver (tuid), and goodsId
        // identifies the item.
        Map<String, String> params = new HashMap<>();
        params.put("fuid", LorleNoApplication.getLocalStore().getUserData().getUid());
        params.put("tuid", tuid);
        params.put("mypids", goodsId);
        OkHttpUtils.get(Constant.giveWawaToOther)
                .params(params)
                .params(LorleNoApplication.GetToken(params, Constant.giveWawaToOther, this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (MethodUtils.isNetDataSuccess(s, MyGiveFriendsActivity.this)) {
                            // Closes this screen first, then calls SysApplication's
                            // closeAllActivity.
                            MethodUtils.MyToast(MyGiveFriendsActivity.this,"赠送成功");
                            finish();
                            SysApplication.getInstance().closeAllActivity();
                        }
                    }
                });
    }

    private void initHeader() {
        title.setText("赠送好友");
        title.getPaint().setFakeBoldText(true);
        back.setOnClickListener(this);
        rightImage.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            // The popup's close button registers this activity as its listener (see
            // showBottomPop), so its tap is handled here.
            case R.id.closedialog:
                if (ChangebgUtil.popupWindow != null && ChangebgUtil.popupWindow.isShowing()) {
                    ChangebgUtil.popupWindow.dismiss();
                }
                break;
        }
    }

    /**
     * Builds a full-screen confirmation popup naming the friend. The backdrop and the close button
     * dismiss it; the option row sends the gift for uid and then dismisses it.
     */
    private void showBottomPop(final String uid, String name) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_bottom_option, null);
        TextView del_content = (TextView) contentView
                .findViewById(R.id.del_content);
        del_content.setText("确定送给 @" + name + " 吗？");
        RelativeLayout chosebody = (RelativeLayout) contentView.findViewById(R.id.chosebody);
        chosebody.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ChangebgUtil.popupWindow != null && ChangebgUtil.popupWindow.isShowing()) {
                    ChangebgUtil.popupWindow.dismiss();
                }
            }
        });
        LinearLayout do_option = (LinearLayout) contentView
                .findViewById(R.id.do_option);
        do_option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gift request is sent before the popup is dismissed, and dismissing it does
                // not affect the request.
                giveFriends(uid);
                if (ChangebgUtil.popupWindow != null && ChangebgUtil.popupWindow.isShowing()) {
                    ChangebgUtil.popupWindow.dismiss();
                }

            }
        });
        LinearLayout closedialog = (LinearLayout) contentView
                .findViewById(R.id.closedialog);
        closedialog.setOnClickListener(this);

        // Stored in a static field, so each new popup replaces the reference that onClick and
        // onStop dismiss.
        ChangebgUtil.popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ChangebgUtil.popupWindow.setFocusable(true);
        // A PopupWindow needs a background drawable for outside touches and back presses to
        // dismiss it.
        ChangebgUtil.popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
        // Alpha 180 of 255 keeps the full-screen backdrop partly see-through as a shade.
        contentView.getBackground().setAlpha(180);//设置背景阴影
        ChangebgUtil.popupWindow.setOutsideTouchable(true);
        ChangebgUtil.popupWindow.getContentView().startAnimation(AnimationUtil.createInAnimation(this, 0));
        // The back view only supplies a window token; the popup is placed at the bottom of that
        // window.
        ChangebgUtil.popupWindow.showAtLocation(back, Gravity.BOTTOM, 0, 0);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismisses the popup when the activity stops, so it does not stay up after the screen is
        // left.
        if (ChangebgUtil.popupWindow != null && ChangebgUtil.popupWindow.isShowing()) {
            ChangebgUtil.popupWindow.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a friend-list request that is still pending. The gift request has no tag, so it
        // is not cancelled here.
        OkHttpUtils.getInstance().cancelTag(Constant.friendsList);
        ChangebgUtil.release(this);
    }
}
