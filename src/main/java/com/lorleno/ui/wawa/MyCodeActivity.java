/*
 * Shows the user's invite code and builds a shareable image from it. onCreate sets up the header
 * and asks the myInviteCode endpoint for the code. On a successful response, the result's code
 * field is shown, and setShareView inflates a detached layout with the user's avatar, nickname and
 * code and turns on the share button. A share click draws that layout to a bitmap and opens the
 * share popup, and onActivityResult passes share results to Umeng.
 */
package com.lorleno.ui.wawa;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.lorleno.R;
import com.lorleno.app.Constant;
import com.lorleno.app.LorleNoApplication;
import com.lorleno.util.MethodUtils;
import com.lorleno.util.PopupUtil;
import com.lorleno.util.SetViewSizeUtil;
import com.lorleno.util.ViewToImageUtil;
import com.lorleno.view.RoundImageView;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.umeng.socialize.UMShareAPI;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCodeActivity extends AppCompatActivity implements View.OnClickListener {
    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.mycode)
    TextView mycode;
    @BindView(R.id.codetxt)
    TextView codetxt;
    @BindView(R.id.ruletext)
    TextView ruletext;
    @BindView(R.id.inviterule)
    TextView inviterule;
    @BindView(R.id.share)
    ImageView share;
    /**
     * A detached layout that is never added to the screen; each successful response rebuilds it
     * and it is only drawn to a bitmap.
     */
    private View shareView;
    private PopupUtil mPopupUtil;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_code);
        ButterKnife.bind(this);
        initHeader();
        getInviteCode();
        mPopupUtil = new PopupUtil();
    }

    private void getInviteCode() {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());

        // Only onSuccess is overridden, so a failed request leaves the code blank and the share
        // button without a listener.
        OkHttpUtils.get(Constant.myInviteCode)
                .params(params)
                .params(LorleNoApplication.GetToken(params, Constant.myInviteCode, this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (MethodUtils.isNetDataSuccess(s, MyCodeActivity.this)) {
                            try {
                                JSONObject object = new JSONObject(s);
                                // getString returns the nested result as text, which is then
                                // parsed again to read its code field.
                                String result = object.getString("result");
                                JSONObject objectIn = new JSONObject(result);
                                String code = objectIn.getString("code");
                                mycode.setText(code);
                                setShareView(code);
                            } catch (JSONException e) {
                                // A parse error is only logged, so the code stays blank and share
                                // stays off.
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    private void setShareView(String code) {
        // Inflated with no parent, so it gets no layout params from the screen.
        shareView = LayoutInflater.from(this).inflate(R.layout.share_invitationcode, null);
        RoundImageView headerImage = (RoundImageView) shareView.findViewById(R.id.share_invitation_userHeader);
        TextView nickName = (TextView) shareView.findViewById(R.id.share_invitation_nickname);
        TextView inviteCode = (TextView) shareView.findViewById(R.id.share_invitation_code);
        Glide.with(MyCodeActivity.this).load(LorleNoApplication.getLocalStore()
                .getUserData().getUrl())
                .into(headerImage);
        nickName.setText(LorleNoApplication.getLocalStore().getUserData().getNickname());
        inviteCode.setText(code);
        // An inflated view that is not attached has no size until it is measured and laid out, and
        // this call happens before share can draw it.
        SetViewSizeUtil.layoutView(shareView,this);
        // The share listener is set only here, after a successful code response, so share does
        // nothing before it and shareView is never null when shared.
        share.setOnClickListener(this);
    }

    private void initHeader() {
        back.setOnClickListener(this);
        inviterule.getPaint().setFakeBoldText(true);
        String content = "每邀请一个小伙伴注册并输入邀请码,双方都有机会获得60金币的奖励，"
                +"最多可邀请100人最高可获得6000金币的奖励";
        SpannableString spannableString = new SpannableString(content);
        // The spans colour characters 25 to 28 and 47 to 52 of content, with the end index
        // exclusive; editing the text moves these ranges.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ffb22c")),25,29,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ffb22c")),47,53,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ruletext.setText(spannableString);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.share:
                // Draws the current shareView to a new bitmap on every click and shares it from a
                // popup anchored on the back button.
                Bitmap bitmap = ViewToImageUtil.viewSaveToImage(shareView);
                mPopupUtil.showSharePop(bitmap, this, back, new PopupUtil.CallBack() {
                    @Override
                    public void click(View v) {

                    }
                });
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets the Umeng share SDK finish a share that it started from this screen.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
