/*
 * Shows the details of one item picked by the id and pid intent extras, either the user's own item
 * (isMe) or another user's (otherUid). onCreate reads the extras and sets up the header. Each
 * onResume calls initData, which posts to myWawaDetail and hands the result to initView. initView
 * fills in the text and status, builds a horizontal image strip, attaches the click listeners and
 * prepares an off-screen share view. share renders that view to a bitmap, so sharing works only
 * after a detail load has succeeded. The delivery action opens a confirmation popup that leads to
 * ReceiveAddressActivity, and the give action opens MyGiveFriendsActivity.
 */
package com.lorleno.ui.wawa;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.hyphenate.easeui.utils.AnimationUtil;
import com.lorleno.R;
import com.lorleno.app.Constant;
import com.lorleno.app.LorleNoApplication;
import com.lorleno.base.baseadapter.CommonAdapter;
import com.lorleno.base.baseadapter.base.ViewHolder;
import com.lorleno.model.MyWawaDetailBean;
import com.lorleno.ui.wawa.address.ReceiveAddressActivity;
import com.lorleno.util.GsonUtils;
import com.lorleno.util.MethodUtils;
import com.lorleno.util.PopupUtil;
import com.lorleno.util.SetViewSizeUtil;
import com.lorleno.util.SysApplication;
import com.lorleno.util.ViewToImageUtil;
import com.lorleno.view.RoundImageView;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.PostRequest;
import com.qiniu.android.utils.StringUtils;
import com.umeng.socialize.UMShareAPI;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 娃娃详情
 */
public class WawaDetailActivity extends AppCompatActivity implements View.OnClickListener{
 @BindView(R.id.left_image)
 ImageView leftImage;
 @BindView(R.id.back)
 LinearLayout back;
 @BindView(R.id.title)
 TextView title;
 @BindView(R.id.click_finish)
 LinearLayout clickRight;
 @BindView(R.id.finish_txt)
 TextView share;
 @BindView(R.id.wawa_details_name)
 TextView wawaName;
 @BindView(R.id.wawa_details_gold)
 TextView gold;
 @BindView(R.id.wawa_details_size)
 TextView size;
 @BindView(R.id.wawa_details_states)
 TextView states;
 @BindView(R.id.wawa_details_nameMin)
 TextView wawaNameMin;
 @BindView(R.id.wawa_details_time)
 TextView time;
 @BindView(R.id.wawa_details_recycler)
 RecyclerView mRecyclerView;
 @BindView(R.id.wawa_details_delivery)
 LinearLayout delivery;
 @BindView(R.id.wawa_details_give)
 LinearLayout give;
 @BindView(R.id.wawa_details_btn)
 LinearLayout btn;
 @BindView(R.id.mScrollView)
 ScrollView mScrollView;
 //分享的时候计算大小的view
 private View shareSuccessView;
 private MyWawaDetailBean.ResultBean result;
 //是否是自己的详情
 private boolean isMe;
 private PopupWindow popupWindow;
 private String pid = "";
 private String id = "";
 //其他人uid
 private String otherUid = "";
 private String goodId;

 @Override
 protected void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  setContentView(R.layout.activity_wawa_detail);
  ButterKnife.bind(this);
  if(getIntent()!=null){
   Intent intent = getIntent();
   // If the extra is missing, the screen defaults to showing the user's own item.
   if(intent.getBooleanExtra("isMe",true)){
    isMe = true;
    btn.setVisibility(View.VISIBLE);
   }else{
    isMe = false;
    btn.setVisibility(View.GONE);
    // Set only on this branch, and it is sent as other_uid when the screen is not the user's own.
    otherUid = intent.getStringExtra("otherUid");
   }
   Log.i("获取数据",getIntent().getBooleanExtra("isMe",true)+"---");
   pid = intent.getStringExtra("pid");
   id = intent.getStringExtra("id");
  }
  // This must run after isMe is set, because initHeader uses it to decide whether sharing is
  // offered.
  initHeader();
  //初始化分享弹窗
  sharePopup = new PopupUtil();
 }
/**
 * Holds an optional video screenshot first, followed by the item's image URLs.
 */
private List<String> wawadetailList = new ArrayList<>();
 private CommonAdapter<String> commonAdapter;
 private void initData(){
  HashMap<String,String> map = new HashMap<>();
  // uid is always the logged-in user, and only other_uid changes between the two cases.
  if(isMe){
   map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
   map.put("other_uid",LorleNoApplication.getLocalStore().getUserData().getUid());
  }else{
   map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
   map.put("other_uid",otherUid);
  }
  map.put("id",id);
  map.put("pid",pid);
  OkHttpUtils.post(Constant.myWawaDetail)
   .params(map)
   .tag(Constant.myWawaDetail)
   .params(LorleNoApplication.GetToken(map, Constant.myWawaDetail, this))
   .execute(new StringCallback() {
    @Override
    public void onSuccess(String s, Call call, Response response) {
     // A response that fails the check is ignored, and the views keep whatever they showed before.
     if(MethodUtils.isNetDataSuccess(s,WawaDetailActivity.this)) {
      MyWawaDetailBean  wawaDetailBean = GsonUtils.getInstance().fromJson(s, MyWawaDetailBean.class);
      initView(wawaDetailBean.getResult());
     }
    }
   });
 }

 private void initView( final MyWawaDetailBean.ResultBean result){
  // Cleared because onResume fetches again on every return, and the list would otherwise collect
  // duplicates.
  wawadetailList.clear();
  // Stored before setWawaShareView, which reads this.result.
  this.result = result;
  //初始化设置分享和保存的大小
  setWawaShareView();
  //设置数据
  goodId = result.getId();
  wawaName.setText(result.getName());
  wawaNameMin.setText(result.getName());
  size.setText(result.getInfo());
  time.setText(result.getTime_str());
  gold.setText(result.getFee()+"金币");
  //1 已发货 0 已申请 其他 寄存中
  if(isMe){
   // For the user's own item, the action bar shows only when the status is neither 1 nor 0, for
   // example 2.
   if(result.getPost_status() == 1){
    states.setText("已发货");
    btn.setVisibility(View.GONE);
   }else if(result.getPost_status() == 0){
    states.setText("已申请");
    btn.setVisibility(View.GONE);
   }else{
    states.setText("寄存中");
    btn.setVisibility(View.VISIBLE);
   }
  }else{
   if(result.getPost_status() == 1){
    states.setText("已发货");
   }else if(result.getPost_status() == 0){
    states.setText("已申请");
   }else{
    states.setText("寄存中");
   }
   // Another user's item never shows the action bar, whatever its status.
   btn.setVisibility(View.GONE);
  }
  // An empty screenshot string adds no leading entry, and the play overlay depends on that.
  if(result.getVideo_screen().length() != 0){
   wawadetailList.add(this.result.getVideo_screen());
  }
  for(int i = 0;i<result.getUrl().size();i++){
   wawadetailList.add(result.getUrl().get(i));
  }
  commonAdapter = new CommonAdapter<String>(WawaDetailActivity.this,
   R.layout.wawa_details_item, wawadetailList) {
   @Override
   protected void convert(ViewHolder holder, String s, final int position) {
    ImageView img = holder.getView(R.id.wawa_details_itemImg);
    ImageView play = holder.getView(R.id.wawa_details_play);
    // Example: with 3 image URLs and a screenshot, the list holds 4, which differs from 3, so
    // position 0 shows the play button. With no screenshot both counts are 3 and no row shows it.
    if(position == 0 && wawadetailList.size() != result.getUrl().size()){
     play.setVisibility(View.VISIBLE);
    }else{
     play.setVisibility(View.GONE);
    }

    Glide.with(WawaDetailActivity.this).load(wawadetailList.get(position)).into(img);
    // The listener is set on every row, but only the row at position 0 can have a visible play
    // button.
    play.setOnClickListener(new View.OnClickListener() {
     @Override
     public void onClick(View v) {
      Intent intent = new Intent(WawaDetailActivity.this, WawaVideoViewActivity.class);
      intent.putExtra("videoUrl", result.getVideo_url());
      startActivity(intent);
     }
    });
   }
  };
  LinearLayoutManager manager = new LinearLayoutManager(this);
  manager.setOrientation(LinearLayoutManager.HORIZONTAL);
  mRecyclerView.setLayoutManager(manager);
  mRecyclerView.setAdapter(commonAdapter);
  // These listeners are assigned again on each load, and the new listeners replace the old ones.
  back.setOnClickListener(this);
  clickRight.setOnClickListener(this);
  give.setOnClickListener(this);
  delivery.setOnClickListener(this);
 }

 @Override
 protected void onResume() {
  super.onResume();
  initData();
 }

 private void initHeader() {
  title.setText("娃娃详情");
  title.getPaint().setFakeBoldText(true);
  // Sharing is offered only for the user's own item. For others the share text is hidden.
  if(isMe){
   share.setText("分享");
  }else{
   share.setVisibility(View.GONE);
  }
 }

 @Override
 public void onClick(View v) {
  switch (v.getId()) {
   case R.id.back:
    finish();
    break;
   case R.id.click_finish:
    //分享
    share(v);
    break;
   case R.id.wawa_details_delivery:
    //待发货
    showBottomPop();
    break;
   case R.id.wawa_details_give:
    //赠送给好友
    Intent intentGive = new Intent(this , MyGiveFriendsActivity.class);
    // The id stored from the last loaded result, so it is null until initView has run.
    intentGive.putExtra("goodsId", goodId);
    startActivity(intentGive);
    SysApplication.getInstance().putActivity("WawaDetailActivity",this);
    break;
   default:
    break;
  }
 }

 /**
  * 分享
  */
 private PopupUtil sharePopup;
 private void share(View v) {
  // shareSuccessView is created in initView, so this depends on a detail load having finished.
  Bitmap bitmap = ViewToImageUtil.viewSaveToImage(shareSuccessView);
  sharePopup.showSharePop(bitmap, this, v, new PopupUtil.CallBack() {
   @Override
   public void click(View v) {
   }
  });
 }

 /**
  * 设置分享的view
  */
 private void setWawaShareView() {
  // Inflated without a parent and never attached, and it exists only to be drawn into the shared
  // bitmap.
  shareSuccessView = LayoutInflater.from(this)
   .inflate(R.layout.share_succeed,null);
  RoundImageView headerImage = (RoundImageView) shareSuccessView.findViewById(R.id.share_succeed_userHeader);
  ImageView wawaPic = (ImageView) shareSuccessView.findViewById(R.id.share_wawa);
  TextView nickName = (TextView) shareSuccessView.findViewById(R.id.share_nickname);
  TextView wawa_Name = (TextView) shareSuccessView.findViewById(R.id.share_wawaname);
  TextView share_time= (TextView) shareSuccessView.findViewById(R.id.share_time);
  // Formats the current time as month, day, hour and minute for the share card.
  SimpleDateFormat formatter  = new SimpleDateFormat ("MM月dd日    HH:mm:    ");
  Date  curDate  =  new Date(System.currentTimeMillis());//获取当前时间
  String  str  =  formatter.format(curDate);
  share_time.setText(str);
  Glide.with(LorleNoApplication.getAppContext())
   .load(LorleNoApplication.getLocalStore().getUserData().getUrl())
   .asBitmap()
   .centerCrop()
   .into(headerImage);
  String picUrl="";
  // When a video URL exists, the second image is used. Example: with a video and URLs [a, b], b is
  // shown, and with no video, a is shown.
  if(!StringUtils.isNullOrEmpty(result.getVideo_url())){
   picUrl = result.getUrl().get(1);
  }else{
   picUrl=result.getUrl().get(0);
  }
  Glide.with(LorleNoApplication.getAppContext()).load(picUrl).asBitmap().centerCrop().into(wawaPic);
  nickName.setText(LorleNoApplication.getLocalStore().getUserData().getNickname());
  wawa_Name.setText(result.getName());
  // Gives the unattached view a size and layout so it can be drawn to a bitmap.
  SetViewSizeUtil.layoutView(shareSuccessView , this);
 }
 @Override
 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
  super.onActivityResult(requestCode, resultCode, data);
  // Passes activity results on to the share SDK so it can finish its share flows.
  UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
 }

 /**
  * 待发货
  */
 private void showBottomPop() {
  // The popup asks the user to confirm shipping, with its text saying one item bears the postage.
  View view = LayoutInflater.from(this).inflate(R.layout.pop_bottom_option, null);
  TextView delContent = (TextView) view.findViewById(R.id.del_content);
  delContent.setText("两个娃娃才包邮，一个娃娃运费将由用户承担，确认发货吗？");
  RelativeLayout chosebody = (RelativeLayout) view.findViewById(R.id.chosebody);
  // Tapping the dimmed backdrop closes the popup.
  chosebody.setOnClickListener(new View.OnClickListener() {
   @Override
   public void onClick(View v) {
    if (popupWindow != null && popupWindow.isShowing()) {
     popupWindow.dismiss();
    }
   }
  });
  LinearLayout do_option = (LinearLayout) view.findViewById(R.id.do_option);
  // Confirming opens the address screen for goodId, then closes the popup.
  do_option.setOnClickListener(new View.OnClickListener() {
   @Override
   public void onClick(View v) {
    Intent intentSend = new Intent(WawaDetailActivity.this , ReceiveAddressActivity.class);
    intentSend.putExtra("goodId",goodId);
    startActivity(intentSend);
    if (popupWindow != null && popupWindow.isShowing()) {
     popupWindow.dismiss();
    }
   }
  });
  LinearLayout closedialog = (LinearLayout) view.findViewById(R.id.closedialog);
  closedialog.setOnClickListener(new View.OnClickListener() {
   @Override
   public void onClick(View v) {
    if (popupWindow != null && popupWindow.isShowing()) {
     popupWindow.dismiss();
    }
   }
  });
  // The full-screen size lets the backdrop take taps outside the option panel.
  popupWindow = new PopupWindow(view,  ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
  popupWindow.setFocusable(true);
  // A non-null background lets a focusable PopupWindow handle back presses and outside touches on
  // older platform versions.
  popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
  // An alpha of 180 out of 255 dims the content behind the popup.
  view.getBackground().setAlpha(180);
  popupWindow.getContentView().startAnimation(AnimationUtil.createInAnimation(this, 0));
  // The back view only supplies the window the popup attaches to, and Gravity.BOTTOM places the
  // popup at the bottom of that window.
  popupWindow.showAtLocation(back, Gravity.BOTTOM, 0, 0 );
 }

 @Override
 protected void onDestroy() {
  super.onDestroy();
  // Cancels a pending detail request so its callback does not update a destroyed activity.
  OkHttpUtils.getInstance().cancelTag(Constant.myWawaDetail);

 }
}
