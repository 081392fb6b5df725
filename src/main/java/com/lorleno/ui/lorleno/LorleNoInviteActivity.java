/*
 * Shows the signed-in user's list of invitations in a paged, pull-to-refresh RecyclerView.
 * onCreate asks LorleNoMsgPresenter for page 1, and each result comes back through
 * setMyInviteLorleNoList, which fills or extends the shared dataList. The first result builds the
 * adapter; later results only notify it. Tapping a row fetches the invite detail and opens
 * ChatActivity. A long press opens a popup that deletes the row on the server and then from
 * dataList, passing a section marker on to the next row.
 */
package com.lorleno.ui.lorleno;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.hyphenate.easeui.utils.AnimationUtil;
import com.hyphenate.easeui.view.LocalLinkMovementMethod;
import com.lorleno.R;
import com.lorleno.app.Constant;
import com.lorleno.app.LorleNoApplication;
import com.lorleno.base.baseadapter.CommonAdapter;
import com.lorleno.base.baseadapter.base.ViewHolder;
import com.lorleno.model.LorlenoCreateBean;
import com.lorleno.presenter.LorleNoMsgPresenter;
import com.lorleno.ui.chat.ChatActivity;
import com.lorleno.ui.message.MsgFragment;
import com.lorleno.ui.mine.OtherUserCardActivity;
import com.lorleno.util.ChangebgUtil;
import com.lorleno.util.MethodUtils;
import com.lorleno.util.SharedPreferencesUtils;
import com.lorleno.view.RoundImageView;
import com.lorleno.view.SwipeRefreshView;
import com.lorleno.view.interfaceview.ILorlenoMsgView;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.GetRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Acts as the presenter's view and also as the click listener for the header back button and the
 * popup's controls, telling them apart by view id in onClick.
 */
public class LorleNoInviteActivity extends AppCompatActivity implements ILorlenoMsgView, View.OnClickListener {

    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.left_image)
    ImageView leftImage;
    @BindView(R.id.click_right)
    LinearLayout clickRight;
    @BindView(R.id.right_image)
    ImageView rightImage;
    @BindView(R.id.title)
    TextView title;
    /**
     * This is built during field initialisation, so the presenter holds this activity before
     * onCreate runs. Its results arrive in setMyInviteLorleNoList.
     */
    private LorleNoMsgPresenter mLorleNoMsgPresenter = new LorleNoMsgPresenter(this);
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.mSwipeRefreshView)
    SwipeRefreshView mSwipeRefreshView;
    /**
     * This list backs the adapter directly, so each add, remove or clear must be followed by a
     * notify call for the RecyclerView to stay in step.
     */
    ArrayList<LorlenoCreateBean.ResultEntity.RstEntity> dataList = new ArrayList<>();
    private CommonAdapter<LorlenoCreateBean.ResultEntity.RstEntity> commonAdapter;
    /**
     * pageIndex is the last page requested and pageCount is the total pages the server last
     * reported; onLoad compares the two to decide whether another page exists.
     */
    private int pageIndex = 1;
    private int pageCount = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kai_hei_invite);
        ButterKnife.bind(this);
        initHeader();
        // Must run after ButterKnife.bind, because mSwipeRefreshView is null until binding.
        mSwipeRefreshView.setColorSchemeColors(getResources().getColor(R.color.App_Theme_Color));
        mSwipeRefreshView.setOnLoadListener(new SwipeRefreshView.OnLoadListener() {

            @Override
            public void onLoad() {
                // The next page is requested only while the last one asked for is below pageCount.
                if (pageIndex < pageCount) {
                    // Example: with pageCount 3, loads request pages 2 and then 3, and a third
                    // load only shows the toast. Type 1 tells setMyInviteLorleNoList to append
                    // rather than replace.
                    pageIndex = pageIndex + 1;
                    mLorleNoMsgPresenter.getLorlenoInviteList(LorleNoApplication.getLocalStore().getUserData().getUid(), String.valueOf(pageIndex), 1);
                } else {
                    Toast.makeText(LorleNoInviteActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
                }
            }
        });
        mSwipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A refresh restarts at page 1 with type 0, so the result replaces everything
                // shown instead of appending.
                pageIndex = 1;
                mLorleNoMsgPresenter.getLorlenoInviteList(LorleNoApplication.getLocalStore().getUserData().getUid(), String.valueOf(pageIndex), 0);
            }
        });
        // Type 0 below also clears the list when the response arrives; clearing here only empties
        // it before the first request goes out.
        dataList.clear();
        mLorleNoMsgPresenter.getLorlenoInviteList(LorleNoApplication.getLocalStore().getUserData().getUid(), String.valueOf(pageIndex), 0);
    }

    private void initHeader() {
        back.setOnClickListener(this);
        title.setText("开黑邀请");
        title.getPaint().setFakeBoldText(true);
        rightImage.setVisibility(View.GONE);
    }

    @Override
    public void setMyInviteLorleNoList(List<LorlenoCreateBean.ResultEntity.RstEntity> rst, String pageCount, int type) {
        // pageCount arrives as a string; a value such as "3" becomes 3, and a non-numeric value
        // makes parseInt throw before any list update.
        this.pageCount = Integer.parseInt(pageCount);
        // Both the load-more and the refresh indicators are stopped, whichever kind of request
        // produced this result.
        mSwipeRefreshView.setLoading(false);
        mSwipeRefreshView.setRefreshing(false);
        if (type == 0) {
            dataList.clear();
            dataList.addAll(rst);
        } else {
            dataList.addAll(rst);
        }
        // The adapter and layout manager are created only on the first response, so the
        // RecyclerView has no adapter until then.
        if (commonAdapter != null) {
            commonAdapter.notifyDataSetChanged();
        } else {
            commonAdapter = new CommonAdapter<LorlenoCreateBean.ResultEntity.RstEntity>(this, R.layout.item_lorleno_invite, dataList) {
                @Override
                protected void convert(ViewHolder holder, final LorlenoCreateBean.ResultEntity.RstEntity msgBean, final int position) {
                    String content = msgBean.getContent();
                    TextView lorleno_msg = holder.getView(R.id.lorleno_msg);
                    lorleno_msg.setText(msgBean.getNickname());
                    lorleno_msg.setMovementMethod(LocalLinkMovementMethod.getInstance());
                    // Only the text after the first '#' is shown: "a#b" shows "b". With no '#',
                    // split has one element and lorleno_content keeps whatever it held before.
                    String[] split = content.split("#");
                    if (split.length > 1) {
                        holder.setText(R.id.lorleno_content, split[1]);
                    }
                    holder.setText(R.id.time, msgBean.getTime_str());
                    RoundImageView header_image = holder.getView(R.id.header_image);
                    Glide.with(LorleNoApplication.getAppContext()).load(msgBean.getUrl()).into(header_image);
                    ImageView agree_status = holder.getView(R.id.agree_status);
                    TextView agreed = holder.getView(R.id.agreed);
                    // Only "0", "6" and "4" are handled; any other show_opt leaves both views as
                    // they were when this row was last bound.
                    if (msgBean.getShow_opt().equals("0")) {
                        agree_status.setVisibility(View.VISIBLE);
                        agreed.setVisibility(View.GONE);
                    } else if (msgBean.getShow_opt().equals("6")) {
                        agree_status.setVisibility(View.GONE);
                        agreed.setVisibility(View.VISIBLE);
                        agreed.setText("已过期");
                    } else if (msgBean.getShow_opt().equals("4")) {
                        agree_status.setVisibility(View.VISIBLE);
                        agreed.setVisibility(View.VISIBLE);
                        agreed.setText("已同意");
                    }
                    RelativeLayout mRootView = holder.getView(R.id.mRootView);
                    LinearLayout checkClick = holder.getView(R.id.checkClick);
                    checkClick.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The analytics event is logged on every tap, including taps on rows
                            // whose show_opt is "6", which open nothing.
                            MobclickAgent.onEvent(LorleNoInviteActivity.this , "lorleno_agree");
                            if(!msgBean.getShow_opt().equals("6")) {
                                // position is the adapter position captured when this row was
                                // bound, and checkCanOpen later uses it to read the nickname from
                                // dataList.
                                checkCanOpen(msgBean.getHlid(), msgBean.getUid(), position, v);
                            }
                        }
                    });
                    mRootView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            showBottomMenu(position);
                            // Returning false reports the long press as not consumed.
                            return false;
                        }
                    });
                    LinearLayout personal_info = holder.getView(R.id.personal_info);
                    personal_info.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent mIntent = new Intent(LorleNoInviteActivity.this, OtherUserCardActivity.class);
                            mIntent.putExtra("uid", msgBean.getUid());
                            startActivity(mIntent);
                        }
                    });
                }
            };
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mRecyclerView.setAdapter(commonAdapter);
        }
    }

    @Override
    public void setMyCreateLorleNoList(List<LorlenoCreateBean.ResultEntity.RstEntity> rst, String pageCount, int type) {

    }
    @Override
    public Activity getContext() {
        return this;
    }
    private void showBottomMenu(final int postion) {
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_save_image, null);  //获取自定义的弹窗布局
        ((TextView)inflate.findViewById(R.id.del_content)).setText("确定删除该条数据吗");
        ((TextView)inflate.findViewById(R.id.confirm)).setText("确认");
        RelativeLayout chosebody = (RelativeLayout) inflate.findViewById(R.id.chosebody);
        // Clicks on the popup body go to this activity's onClick, which acts only on the back and
        // closedialog ids, so they do nothing.
        chosebody.setOnClickListener(this);
        LinearLayout do_option = (LinearLayout) inflate.findViewById(R.id.do_option);
        do_option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion uses the position captured when the menu opened.
                updateMsgList(postion);
            }
        });
        LinearLayout closedialog = (LinearLayout) inflate.findViewById(R.id.closedialog);
        closedialog.setOnClickListener(this);
        // The popup lives in a static field on ChangebgUtil, so onClick and updateMsgList can
        // dismiss whichever one was last shown.
        ChangebgUtil.popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ChangebgUtil.popupWindow.setFocusable(true);
        ChangebgUtil.popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
        // Alpha 180 of 255 leaves the popup's root background about 70% opaque. This assumes the
        // inflated layout's root has a background.
        inflate.getBackground().setAlpha(180);
        ChangebgUtil.popupWindow.getContentView().startAnimation(AnimationUtil.createInAnimation(this, 0));
        ChangebgUtil.popupWindow.showAtLocation(mRecyclerView, Gravity.BOTTOM, 0, 0);
    }
    private void updateMsgList(final int postion) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        // Reads the row's hlid now, before the request is sent, so the request names the row that
        // was long-pressed.
        map.put("hlid", dataList.get(postion).getHlid());
        OkHttpUtils.get(Constant.delLorlenoInvite)
                .params(map)
                .params(LorleNoApplication.GetToken(map, Constant.delLorlenoInvite,this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (MethodUtils.isNetDataSuccess(s,LorleNoInviteActivity.this)) {
                            // The last row has no successor to take its marker, so it is just
                            // removed.
                            if (postion == dataList.size() - 1) {
                                dataList.remove(postion);
                                commonAdapter.notifyDataSetChanged();
                            } else {
                                // the next item takes over the section head marker
                                if (dataList.get(postion).getSort_type().equals("1") && dataList.size() > 1) {
                                    dataList.get(postion + 1).setSort_type("1");
                                    dataList.remove(postion);
                                    commonAdapter.notifyDataSetChanged();
                                } else {
                                    dataList.remove(postion);
                                        commonAdapter.notifyDataSetChanged();
                                }
                            }
                        }

                    }
                });
        // The popup is dismissed as soon as the request is queued, without waiting for the
        // server's reply.
        if (ChangebgUtil.popupWindow != null && ChangebgUtil.popupWindow.isShowing()) {
            ChangebgUtil.popupWindow.dismiss();
        }
    }
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.closedialog:
                if (ChangebgUtil.popupWindow != null && ChangebgUtil.popupWindow.isShowing()) {
                    ChangebgUtil.popupWindow.dismiss();
                }
                break;
        }
    }

    private void checkCanOpen(final String hid, final String uid, final int postion, View v) {
        // The flag for each hlid defaults to true, so the first open of any invite takes the first
        // branch.
        boolean booleanData = SharedPreferencesUtils.getBooleanData(Constant.KAIHEIPARAM + hid, true);
        if(booleanData) {
            HashMap<String, String> map = new HashMap<>();
            map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
            map.put("hlid", hid);
            OkHttpUtils.get(Constant.inviteDetail)
                    .params(map)
                    .params(LorleNoApplication.GetToken(map, Constant.inviteDetail, this))
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            if (MethodUtils.isNetDataSuccess(s, LorleNoInviteActivity.this)) {
                                // Once the detail call succeeds, the flag is cleared so later
                                // opens of this hlid take the second branch. That branch sends the
                                // same request but omits the KAIHEICHATPARAM extra.
                                SharedPreferencesUtils.putBooleanShareData(Constant.KAIHEIPARAM + hid, false);
                                Intent intent = new Intent(LorleNoInviteActivity.this, ChatActivity.class);
                                intent.putExtra("userId", uid);
                                intent.putExtra(Constant.KAIHEICHATPARAM, "lorleno");
                                // The nickname is read from dataList when the response arrives. If
                                // rows were removed in the meantime, this index may point at a
                                // different row or fall outside the list.
                                intent.putExtra("userName", dataList.get(postion).getNickname());
                                startActivity(intent);
                            }
                        }
                    });
        } else {
            HashMap<String, String> map = new HashMap<>();
            map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
            map.put("hlid", hid);
            OkHttpUtils.get(Constant.inviteDetail)
                    .params(map)
                    .params(LorleNoApplication.GetToken(map, Constant.inviteDetail, this))
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            if (MethodUtils.isNetDataSuccess(s, LorleNoInviteActivity.this)) {
                                Intent intent = new Intent(LorleNoInviteActivity.this, ChatActivity.class);
                                intent.putExtra("userId", uid);
                                intent.putExtra("userName", dataList.get(postion).getNickname());
                                startActivity(intent);
                            }
                        }
                    });
        }
    }

    @Override
    public void finish() {
        // The Intent only carries the result; finish() does not start MsgFragment.
        Intent intent = new Intent(this, MsgFragment.class);
        // Result code 100 is set as the screen finishes, with an Intent that names MsgFragment.
        setResult(100, intent);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // ChangebgUtil holds the popup in a static field shared across calls; release is handed
        // this activity once it is being destroyed.
        ChangebgUtil.release(this);
    }
}
