/*
 * Runs a recharge screen. It loads the user's avatar, nickname and coin count, then lets the user
 * pick a preset amount or type one, and pays it through WeChat or Alipay. The amount is kept in
 * RECHRAGEAMOUNT and the method in payType. Confirm checks the amount and opens a popup to choose
 * the method, and the popup's pay button posts both to the server for a prepay order. The reply is
 * parsed by method and passed either to the WeChat SDK or to an Alipay PayTask on a background
 * thread, while orderId remembers the order. The server then confirms the payment in
 * checkWechatPayResult, which runs after the Alipay result message or after a local
 * "pay.RefreshIndex" broadcast, and closes the screen on success. Touch dispatch and a keyboard
 * listener hide the keyboard and shift the layout while the user types.
 */
package com.lorleno.ui.wawa;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.hyphenate.easeui.utils.AnimationUtil;
import com.lorleno.R;
import com.lorleno.app.Constant;
import com.lorleno.app.LorleNoApplication;
import com.lorleno.model.AliPayBean;
import com.lorleno.model.MineBean;
import com.lorleno.model.PayResult;
import com.lorleno.model.WeChatPrePayBean;
import com.lorleno.util.GsonUtils;
import com.lorleno.util.MethodUtils;
import com.lorleno.util.SoftKeyboardStateHelper;
import com.lorleno.util.SystemBarUtils;
import com.lorleno.view.RoundImageView;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.GetRequest;
import com.lzy.okhttputils.request.PostRequest;
import com.qiniu.android.utils.StringUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class PayActivity extends FragmentActivity   implements View.OnClickListener {
     /**
      * App id given to the WeChat SDK; each prepay reply replaces it with its own appid before the
      * request is built.
      */
     private String WX_APPID = "";
    @BindView(R.id.back)
    LinearLayout back;
     @BindView(R.id.click_finish)
    LinearLayout clickRight;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.finish_txt)
    TextView rightTxt;
     @BindView(R.id.left_image)
    ImageView leftImage;
     @BindView(R.id.gradeOne)
    RadioButton gradeOne;
    @BindView(R.id.gradeTwo)
    RadioButton gradeTwo;
    @BindView(R.id.gradeThree)
    RadioButton gradeThree;
    @BindView(R.id.gradeFour)
    RadioButton gradeFour;
     @BindView(R.id.mRadioGroup)
    RadioGroup mRadioGroup;
    /**
     * Tags for the four preset buttons; PAYGRADE records which one was checked last.
     */
    private String FIRSTGRADE="firstGrade";
    private String SECONDGRADE="secondGrade";
    private String THREEGRADE="thridGrade";
    private String FOURGRADE="fourGrade";
    private String PAYGRADE=THREEGRADE;
    /**
     * Amount as a decimal string, sent as "money". The preset buttons and the input box set it,
     * and it is emptied when custom entry opens.
     */
    private String RECHRAGEAMOUNT= "10";
    /**
     * Payment method sent as pay_type: 0 for WeChat, 1 for Alipay. The popup sets it and onResume
     * resets it.
     */
    private int payType=0;
     private PopupWindow mPopWindow;
      @BindView(R.id.selfDefineMoney)
    TextView selfDefineMoney;
    @BindView(R.id.mEditText)
    EditText mEditText;
     @BindView(R.id.confirm)
    ImageView confirm;
    @BindView(R.id.inputMoney)
    LinearLayout inputMoney;
    @BindView(R.id.rootView)
    LinearLayout rootView;

     @BindView(R.id.activityPay)
    RelativeLayout activityPay;
    /**
     * Compared with the keyboard height to decide whether rootView is shifted while the keyboard
     * is open.
     */
    private int bottomHeight;
    private int height;
     @BindView(R.id.headerImage)
    RoundImageView headerImage;
    @BindView(R.id.nickname)
    TextView nickname;
    @BindView(R.id.record)
    TextView record;
    @BindView(R.id.personalInfo)
    RelativeLayout personalInfo;
    public static final String PID = "";

    /*
       * 支付宝支付业务：入参app_id
    */
    public static final String APPID = "ALIPAY_APP_ID_PLACEHOLDER";

    /*
     * 支付宝账户登录授权业务：入参target_id值
     */
    public static final String TARGET_ID = "";

    /*
    *  商户私钥，pkcs8格式
    */
    public static final String RSA_PRIVATE = "";
    public static final String RSA2_PRIVATE = "";
     /**
      * Message what value that marks an Alipay result posted to mHandler.
      */
     private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    /**
     * Order of the latest payment: prepayid for WeChat, order_id for Alipay. The result query
     * sends it.
     */
    private String orderId = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         setContentView(R.layout.activity_wawa_pay);
        // Views must be bound here, before initHeader, initInsoftMode and initData touch them.
        ButterKnife.bind(this);
         initHeader();
        initInsoftMode();
         initData();
    }
 @Override
    protected void onResume() {
        super.onResume();
         // Every resume makes WeChat the method again, for example after coming back from a
         // payment app, until the popup's choice changes it.
         payType=0;
    }
private void initData() {
       HashMap<String, String> map = new HashMap<>();
        // The same uid map is sent as plain params and also given to GetToken, whose returned
        // params are added to the request.
        map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
         ((GetRequest)( (GetRequest) OkHttpUtils.get(Constant.mineInfo).params(map))
                .params(LorleNoApplication.GetToken(map, Constant.mineInfo,this)))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Only a reply accepted by isNetDataSuccess is parsed; any other reply
                        // leaves the header as it was.
                        if (MethodUtils.isNetDataSuccess(s, PayActivity.this)) {
                            MineBean mineBean = GsonUtils.getInstance().fromJson(s, MineBean.class);
                             initView(mineBean);
                        }
                    }
                });
    }

  private void initView(MineBean mineBean) {
      // Glide loads with the application context, so the request is not tied to this activity's
      // lifecycle.
      Glide.with(LorleNoApplication.getAppContext()).load(mineBean.getResult().getUrl()).into(headerImage);
        nickname.setText(mineBean.getResult().getNickname());
        record.setText("娃娃币:" + mineBean.getResult().getFee_count());

  }
  private void initInsoftMode(){
        SoftKeyboardStateHelper softKeyboardStateHelper= new SoftKeyboardStateHelper(rootView);
          softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                 // The navigation bar height is removed from the reported keyboard height when a
                 // bar is present.
                 if(SystemBarUtils.hasNavigationBar(PayActivity.this)){
                    height=keyboardHeightInPx-SystemBarUtils.getNavigationBarHeight(PayActivity.this);
                }else{
                     height=keyboardHeightInPx;
                }
                  if(bottomHeight<=height){
                    // With bottomHeight at 0, an 800px keyboard and a 100px bar give height 700
                    // and offset 0 - 700 + 500 = -200, so the top margin becomes -200 and the
                    // content moves up 200px. A keyboard under 500px gives a positive margin.
                    int offset = bottomHeight - height+500;
                    ViewGroup.MarginLayoutParams lp=(ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
                        lp.topMargin=offset;
                        rootView.setLayoutParams(lp);
                }
             }
            @Override
            public void onSoftKeyboardClosed() {
                ViewGroup.MarginLayoutParams lp=(ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
                // The margin is only reset when it has changed, which avoids an extra layout pass.
                if(lp.topMargin!=0){
                    lp.topMargin = 0;
                    rootView.setLayoutParams(lp);
                }
             }
         });
   }

    private void initHeader() {
         title.setText("充值");
        title.getPaint().setFakeBoldText(true);
        back.setOnClickListener(this);
         rightTxt.setText("账单");
         clickRight.setOnClickListener(this);
        confirm.setOnClickListener(this);
         selfDefineMoney.setOnClickListener(this);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
             @Override
            public void afterTextChanged(Editable s) {
                // Every edit copies the text into the amount and strips leading zeros. "0050"
                // becomes "50" and "0" becomes "", which confirm treats as no amount.
                RECHRAGEAMOUNT = s.toString();
                if (RECHRAGEAMOUNT.startsWith("0")) {
                     RECHRAGEAMOUNT = RECHRAGEAMOUNT.replaceFirst("^0*", "");
                }
            }
        });
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // clearCheck reports id -1, which matches no case, so clearing the group leaves
                // the amount as it is.
                switch (checkedId) {
                    case R.id.gradeOne:
                        // Each preset first closes custom entry and the keyboard, then fixes the
                        // amount.
                        initInputBox();
                        PAYGRADE=FIRSTGRADE;
                        RECHRAGEAMOUNT="10";
                         break;
                    case R.id.gradeTwo:
                        initInputBox();
                        PAYGRADE=SECONDGRADE;
                         RECHRAGEAMOUNT="20";
                        break;
                    case R.id.gradeThree:
                        initInputBox();
                        PAYGRADE=THREEGRADE;
                         RECHRAGEAMOUNT="50";
                        break;
                    case R.id.gradeFour:
                        initInputBox();
                        PAYGRADE=FOURGRADE;
                         RECHRAGEAMOUNT="100";
                         break;
                }
            }
        });

    }

      /**
       * Created with the no-argument constructor while the activity is built, so it uses the main
       * thread's looper and handleMessage can touch views.
       */
      @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                     // 判断resultStatus 为9000则代表支付成功
                     checkWechatPayResult();
                    if (TextUtils.equals(resultStatus, "9000")) {
                         // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                      }
                    break;
                }
                default:
                    break;
            }
        }
    };
     public void payV2(AliPayBean aliPayBean) {
          // orderId is stored before the thread starts, so the result check that follows uses this
          // order.
          orderId=aliPayBean.getResult().getOrder_id();
          final String orderInfo = aliPayBean.getResult().getOrder_str();
         Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(PayActivity.this);
                // Blocks until the user leaves the Alipay flow, then returns the result map, which
                // is posted to mHandler as msg.obj.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());
                 Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
         // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    @Override
    public void onClick(View v) {
          switch (v.getId()) {
              case R.id.close:
                // Close only acts on a popup that is showing, and it also restores full window
                // alpha.
                if (mPopWindow != null && mPopWindow.isShowing()) {
                    mPopWindow.dismiss();
                    backgroundAlpha(1f);
                }
                break;
            case R.id.confirm:
                // An empty amount gives the invalid-amount toast. A value under 10, such as "5",
                // gives the minimum toast, and 10 or more opens the payment popup.
                if(!StringUtils.isNullOrEmpty(RECHRAGEAMOUNT)){

                    if (Long.valueOf(RECHRAGEAMOUNT) <10) {
                        MethodUtils.MyToast(PayActivity.this, "亲，要充值大于10元的整金额数哦!");
                     } else {
                        showPayPop();
                    }
                }else{
                    MethodUtils.MyToast(PayActivity.this, "请输入有效金额");

                }

                 break;
            case R.id.back:
                finish();
                break;
            case R.id.click_finish: {
                Intent intent = new Intent(this, AccountActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.selfDefineMoney:
                // Clearing the group and the text empties the amount, so the user must type one
                // before confirm accepts it.
                mRadioGroup.clearCheck();
                mEditText.setText("");
                InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Toggles the soft keyboard, then swaps the custom-amount label for the input row.
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                selfDefineMoney.setVisibility(View.GONE);
                inputMoney.setVisibility(View.VISIBLE);
                break;
              case R.id.pay:
                // The prepay request is sent before the popup closes, using the payType chosen in
                // the popup.
                getPrePayData();
                if (mPopWindow != null && mPopWindow.isShowing()) {
                    mPopWindow.dismiss();
                    backgroundAlpha(1f);
                }
                break;
            default:
                break;
         }
    }
    /**
     * Asks the server for a prepay order. payType is taken when the request is sent, and it
     * decides whether the body is parsed as a WeChat or an Alipay order.
     */
    private void getPrePayData(){
        final int requestPayType = payType;
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        // The amount is sent exactly as stored, after leading zeros have been stripped.
        map.put("money", RECHRAGEAMOUNT);
        map.put("pay_type", String.valueOf(requestPayType));
        ((PostRequest)((PostRequest) OkHttpUtils.post(Constant.weChatPay).params(map))
                .params(LorleNoApplication.GetToken(map,Constant.weChatPay,this)))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if(MethodUtils.isNetDataSuccess(s,PayActivity.this)) {
                            // The reply shape follows the request's method: 0 means WeChat prepay
                            // fields, and any other value means an Alipay order string.
                            if(requestPayType==0){
                                WeChatPrePayBean weChatPrePayBean = GsonUtils.getInstance().fromJson(s  , WeChatPrePayBean.class);
                                wechatPay(weChatPrePayBean);
                              }else{
                                AliPayBean aliPayBean = GsonUtils.getInstance().fromJson(s  , AliPayBean.class);
                                payV2(aliPayBean);
                             }
                         }

                    }
                });
    }

    private void showPayPop() {
        View inflate = LayoutInflater.from(this).inflate(R.layout.pop_pay, null);
        LinearLayout close = (LinearLayout) inflate.findViewById(R.id.close);
        RadioGroup mChoiceRadioGroup = (RadioGroup) inflate.findViewById(R.id.mChoiceRadioGroup);
        TextView pay = (TextView) inflate.findViewById(R.id.pay);
         TextView rechargeAmount = (TextView) inflate.findViewById(R.id.rechargeAmount);
        // The popup shows the amount captured when it opens.
        rechargeAmount.setText("￥" + RECHRAGEAMOUNT);
        pay.getPaint().setFakeBoldText(true);
        close.setOnClickListener( this);
        pay.setOnClickListener( this);
        mChoiceRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes  int checkedId) {
                 // The weChatPay button selects 0, and any other checked id selects 1.
                 if(checkedId==R.id.weChatPay){
                    payType=0;
                }else{
                    payType=1;
                }
            }
        });
        // A popup that is already showing is dismissed before it is replaced, so one stays on
        // screen.
        if (mPopWindow != null && mPopWindow.isShowing()) {
            mPopWindow.dismiss();
        }
        mPopWindow = new PopupWindow(inflate, ViewGroup.LayoutParams
                .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Not focusable and not outside-touchable, so a tap outside does not close it; in this
        // code it closes through close or pay.
        mPopWindow.setFocusable(false);
        mPopWindow.setOutsideTouchable(false);
        mPopWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
        // Dims the window slightly while the popup is open; close and pay set it back to 1.
        backgroundAlpha(0.95f);
        mPopWindow.getContentView().startAnimation(AnimationUtil.createInAnimation(this, 0));
        mPopWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }
  private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;  //0.0-1.0
        getWindow().setAttributes(lp);
    }
/*
   * 调起微信支付,传入APPID
    */
 public void   wechatPay( WeChatPrePayBean weChatPrePayBean ) {
       // The prepayid becomes orderId for the later server check, and the reply's appid replaces
       // WX_APPID.
       orderId=weChatPrePayBean.getResult().getPrepayid();
       WX_APPID= weChatPrePayBean.getResult().getAppid();
        IWXAPI mWxApi = WXAPIFactory.createWXAPI(this, WX_APPID, true);
        mWxApi.registerApp(WX_APPID);
         if (mWxApi != null  ) {
            // Every field is copied as received from the server reply, including sign, so the
            // request matches what the server produced.
            PayReq req = new PayReq();
             req.appId = WX_APPID;
            req.partnerId = weChatPrePayBean.getResult().getPartnerid();
            req.prepayId = weChatPrePayBean.getResult().getPrepayid();
            req.nonceStr = weChatPrePayBean.getResult().getNonce_str();
            req.timeStamp =weChatPrePayBean.getResult().getTimestamp();
            req.packageValue =weChatPrePayBean.getResult().getPackage_wx();
            req.sign = weChatPrePayBean.getResult().getSign();
             // The payment outcome is not delivered to this method; confirmation waits for the
             // broadcast handled in onReceive.
             mWxApi.sendReq(req);
        }
    }
    /**
     * 服务器判断支付结果
     */
     private void checkWechatPayResult() {
         HashMap<String, String> map = new HashMap<>();
         // Sends the current orderId, which is empty until a payment has started.
         map.put("order_id", orderId);
        ((GetRequest) ((GetRequest) OkHttpUtils.get(Constant.getPayResult).params(map))
                .params(LorleNoApplication.GetToken(map, Constant.getPayResult, this)))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (MethodUtils.isNetDataSuccess(s, PayActivity.this)) {
                            // Only a reply accepted by isNetDataSuccess shows the success toast
                            // and closes the screen; any other reply leaves it open.
                            Toast.makeText(PayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                           finish();
                         }
                    }
                });
    }

    private void initInputBox(){
        // Brings back the custom-amount label, hides the input row, and closes the keyboard if one
        // is shown.
        selfDefineMoney.setVisibility(View.VISIBLE);
        inputMoney.setVisibility(View.GONE);
        if(isSoftInputShow(this)){
            closeKeybord(mEditText,this);
        }

    }

    /** 打开输入法键盘  */
    public static void openKeybord(EditText mEditText, Context mContext) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the keyboard onto the given field, then toggles with SHOW_FORCED as well.
        imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /** 关闭输入法键盘 */
    public static void closeKeybord(EditText mEditText, Context mContext) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard through the window token of the given field.
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    /**
     * 检测输入法键盘是否显示
     */
    public static boolean isSoftInputShow(Activity activity) {
        boolean shown = false;
        View view = activity.getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
            // Counts as shown when the input manager is active and the window has a focused view;
            // the keyboard itself is not measured.
            if (inputmanger.isActive() && activity.getWindow().getCurrentFocus() != null)
            shown = true;
        }
        return shown;
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Hides the keyboard when the screen stops, so it does not stay over the next screen.
        if(isSoftInputShow(this)){
            closeKeybord(mEditText,this);
        }
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean sup;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // On a press, the keyboard is hidden when isShouldHideInput says the touch fell
            // outside both the field and confirm; normal dispatch then follows.
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        //必不可少
        sup = getWindow().superDispatchTouchEvent(ev) ? true : onTouchEvent(ev);
        return sup;
    }

    public boolean isShouldHideInput(View v, MotionEvent event) {
        boolean clickInput;
        // Only a focused EditText is checked; any other focus, or none, returns false.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            int[] commitTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            // Bounds are in window coordinates to match the event's x and y. The tests are strict,
            // so a field at left 40 with width 200 only counts x strictly between 40 and 240.
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            confirm.getLocationInWindow(commitTop);
            int buttonLeft = commitTop[0];
            int buttonTop = commitTop[1];
            int buttonBottom=buttonTop+confirm.getHeight();
            int buttonRight = buttonLeft + confirm.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                clickInput = false;
            } else if (event.getX() > buttonLeft&& event.getX() < buttonRight
                    && event.getY() > buttonTop  && event.getY() < buttonBottom) {
                 // 点击的是确认按钮区域，不隐藏键盘
                clickInput = false;
            } else {
                //点击其他区域，隐藏键盘
                clickInput = true;
            }
            return clickInput;
        }
        return false;
    }
    @Override
    public void onStart() {
        // 实例化过滤器并设置要过滤的广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("pay.RefreshIndex");
         // 注册广播
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);
        super.onStart();
    }
    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }
    // BroadcastReceiver负责接收Broadcast广播
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any non-null intent with the filtered action starts a server check with the current
            // orderId.
            if (intent != null) {
                checkWechatPayResult();
             }
        }
    };
}
