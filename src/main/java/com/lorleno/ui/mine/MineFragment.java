/*
 * Shows the signed-in user's profile page: it fetches the profile for the stored uid from the
 * mineInfo endpoint, fills the bound views with the result and sends taps to other screens.
 * getData runs when the activity is created, on every resume, when the fragment becomes visible,
 * and then every 60 seconds through a self-reposting Runnable on the fragment's Handler. Each
 * response is parsed into MineBean and handed to setData, which keeps it in mineData for the click
 * handlers. Badge visibility comes from boolean flags in SharedPreferences, and the matching click
 * handlers set those flags to true. A daily sign-in calls everyDaySign, then refreshes the data
 * and floats a frame animation on a temporary layer added to the window. Background changes go
 * through a popup held in ChangebgUtil.popupWindow, and their results return through
 * onActivityResult with request codes 501 and 601.
 */
package com.lorleno.ui.mine;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.hyphenate.easeui.ui.BigImagePreviewActivity;
import com.hyphenate.easeui.ui.GPreviewActivity;
import com.hyphenate.easeui.ui.ThumbViewInfo;
import com.hyphenate.easeui.utils.AnimationUtil;
import com.lorleno.MainActivity;
import com.lorleno.R;
import com.lorleno.app.Constant;
import com.lorleno.app.LorleNoApplication;
import com.lorleno.base.BaseFragment;
import com.lorleno.model.MineBean;
import com.lorleno.ui.dynamic.BgDetailActivity;
import com.lorleno.ui.dynamic.DynamicActivity;
import com.lorleno.ui.dynamic.OnlineBgActivity;
import com.lorleno.ui.message.ContactsActivity;
import com.lorleno.ui.wawa.MyCodeActivity;
import com.lorleno.ui.wawa.MyInputCodeActivity;
import com.lorleno.ui.wawa.MyWawaActivity;
import com.lorleno.ui.wawa.PayActivity;
import com.lorleno.util.ChangebgUtil;
import com.lorleno.util.GsonUtils;
import com.lorleno.util.InitImgOptions;
import com.lorleno.util.MethodUtils;
import com.lorleno.util.SharedPreferencesUtils;
import com.lorleno.view.XCRoundImageViewByXfermode;
import com.luck.picture.lib.model.PictureConfig;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.GetRequest;
import com.yalantis.ucrop.entity.LocalMedia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Implements OnClickListener so that one onClick sorts taps by view id, both for the page's own
 * views and for the views inside the background popup that ShowBgChose also wires to this
 * fragment.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.header_image)
    XCRoundImageViewByXfermode headerImage;
    @BindView(R.id.gender)
    ImageView gender;
    @BindView(R.id.nickname)
    TextView nickname;
    @BindView(R.id.summary)
    TextView summary;
    @BindView(R.id.friends)
    TextView friends;
    @BindView(R.id.follow)
    TextView follow;
    @BindView(R.id.fans)
    TextView fans;
    @BindView(R.id.personal_info)
    LinearLayout personalInfo;
    @BindView(R.id.personal_group)
    LinearLayout personalGroup;
    @BindView(R.id.game_info)
    LinearLayout gameInfo;
    @BindView(R.id.setting)
    LinearLayout setting;
    @BindView(R.id.imageView)
    ImageView imageView;
    @BindView(R.id.friendsClick)
    LinearLayout friendsClick;
    @BindView(R.id.followClick)
    LinearLayout followClick;
    @BindView(R.id.fansClick)
    LinearLayout fansClick;
    @BindView(R.id.signImage)
    ImageView signImage;
    @BindView(R.id.sign_txt)
    TextView signTxt;
    @BindView(R.id.daySign)
    RelativeLayout daySign;
    @BindView(R.id.favor)
    LinearLayout favor;
    @BindView(R.id.increase_favor)
    TextView increaseFavor;
    @BindView(R.id.favor_num)
    TextView favorNum;
    @BindView(R.id.start_favor)
    RelativeLayout startFavor;
    @BindView(R.id.money_count)
    TextView moneyCount;
    @BindView(R.id.myWawa)
    LinearLayout myWawa;
    @BindView(R.id.myInputCode)
    LinearLayout myInputCode;

    @BindView(R.id.iv_sign)
    ImageView ivSign;
    @BindView(R.id.myInviteCode)
    LinearLayout myInviteCode;
    @BindView(R.id.myinputcode_badge)
    ImageView myinputcodeBadge;
    @BindView(R.id.mysetting_badge)
    ImageView mysettingBadge;
    @BindView(R.id.mycode_badge)
    ImageView mycodeBadge;
    @BindView(R.id.myMoney)
    LinearLayout myMoney;
    @BindView(R.id.mytrends)
    LinearLayout mytrends;
    /**
     * Comes from ButterKnife.bind in onCreateView and is released in onDestroyView; unbinding sets
     * the bound view fields back to null.
     */
    Unbinder unbinder;
    /**
     * The last profile result given to setData. It is null until the first response arrives, which
     * is why the header_image and start_favor branches check it.
     */
    private MineBean.ResultEntity mineData;

    /**
     * A new overlay is created by each setAnim call, and that overlay is removed from the decor
     * view when its animation ends.
     */
    private ViewGroup anim_mask_layout;
    /**
     * Holds the single entry passed to the big-image preview; it is cleared and refilled on each
     * avatar tap.
     */
    private ArrayList<ThumbViewInfo> mThumbViewInfoList;
    @BindView(R.id.mine_fans)
    LinearLayout mineFans;


    /**
     * Holds the one picked local image path that is sent to BgDetailActivity.
     */
    private ArrayList<String> BigImageList = new ArrayList<>();
    /**
     * Bound to the Looper of the thread that builds the fragment, so posted runnables run there;
     * onVisible and onDestroyView clear all of its callbacks.
     */
    private final Handler handler = new Handler();
    /**
     * Measured in milliseconds, as postDelayed expects, and used both for the first delay and for
     * each repeat.
     */
    private final int SPLASH_DISPLAY_LENGHT = 60000; //延迟六十秒

    public MineFragment() {
        mThumbViewInfoList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root of fragment_mine gets no layout params from a
        // container.
        View view = inflater.inflate(R.layout.fragment_mine, null);
        // The @BindView fields stay null until this runs, so any code that touches them must come
        // after onCreateView.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The settings badge shows only while both flags are still false; once either one is true
        // it is hidden. Neither flag is written in this class.
        boolean wawaSettingPoint = SharedPreferencesUtils.getBooleanData("wawaSettingPoint", false);
        boolean manageAddressPoint = SharedPreferencesUtils.getBooleanData("manageAddressPoint", false);
        if (!wawaSettingPoint && !manageAddressPoint) {
            mysettingBadge.setVisibility(View.VISIBLE);
        } else {
            mysettingBadge.setVisibility(View.GONE);
        }

        // A missing key reads as false, so this badge shows until the myInviteCode click stores
        // true.
        boolean mycodePoint = SharedPreferencesUtils.getBooleanData("mycodePoint", false);
        if (mycodePoint) {
            mycodeBadge.setVisibility(View.GONE);
        } else {
            mycodeBadge.setVisibility(View.VISIBLE);
        }

        // Works the same way as the invite-code badge; the myInputCode click stores true and hides
        // it.
        boolean myInputCodePoint = SharedPreferencesUtils.getBooleanData("myInputCodePoint", false);
        if (myInputCodePoint) {
            myinputcodeBadge.setVisibility(View.GONE);
        } else {
            myinputcodeBadge.setVisibility(View.VISIBLE);
        }
        // signImage is not registered here. setData attaches its listener only when the server
        // reports sign_status "0".
        personalInfo.setOnClickListener(this);
        mytrends.setOnClickListener(this);

        personalGroup.setOnClickListener(this);
        gameInfo.setOnClickListener(this);
        setting.setOnClickListener(this);
        headerImage.setOnClickListener(this);
        friendsClick.setOnClickListener(this);
        followClick.setOnClickListener(this);
        fansClick.setOnClickListener(this);
        imageView.setOnClickListener(this);

        startFavor.setOnClickListener(this);

        myWawa.setOnClickListener(this);
        myInputCode.setOnClickListener(this);
        myInviteCode.setOnClickListener(this);
        myMoney.setOnClickListener(this);
        // First fetch. With FIRST_CACHE_THEN_REQUEST, setData can run twice: once with cached data
        // and once with the network answer.
        getData();
        // The cast assumes that iv_sign's drawable is an AnimationDrawable. Starting it from post
        // runs the animation after the view is attached to its window.
        final AnimationDrawable drawable = (AnimationDrawable) ivSign.getDrawable();
        ivSign.post(new Runnable() {
            @Override
            public void run() {
                drawable.start();
            }
        });
    }

    /**
     * 每隔六十秒刷新一次数据
     **/
    @Override
    protected void onVisible() {
        super.onVisible();
        // Fetches at once when the fragment becomes visible, in addition to the timed fetches
        // below.
        getData();
        // Each call drops any earlier chain on the fragment's Handler and starts a new repeating
        // chain.
        handler.removeCallbacksAndMessages(null);
        // The runnable reposts itself before it fetches, so an exception from getData, which is
        // caught and ignored, does not break the chain. The chain stops only when the handler's
        // callbacks are removed.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    handler.postDelayed(this, SPLASH_DISPLAY_LENGHT);
                    getData();
                } catch (Exception e) {
                }
            }
        };
        // The first tick comes after 60000 ms. For example, becoming visible at t=0 gives fetches
        // at 0 s, 60 s, 120 s and so on.
        handler.postDelayed(runnable, SPLASH_DISPLAY_LENGHT);

    }

    /**
     * Requests the profile for the stored uid. GetToken is given the same map with uid already in
     * it, plus the endpoint, and whatever it returns is added as more request params.
     */
    public void getData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        // FIRST_CACHE_THEN_REQUEST sends any cached body to onCacheSuccess first and the network
        // body to onSuccess afterwards.
        OkHttpUtils.get(Constant.mineInfo)
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .params(params)
                .params(LorleNoApplication.GetToken(params, Constant.mineInfo, getActivity()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The body is parsed with Gson only when isNetDataSuccess accepts it; any
                        // other body is ignored here.
                        if (MethodUtils.isNetDataSuccess(s, getActivity())) {
                            MineBean mineBean = GsonUtils.getInstance().fromJson(s, MineBean.class);
                            setData(mineBean.getResult());
                        }
                    }

                    @Override
                    public void onCacheSuccess(String s, Call call) {
                        // Uses the same parsing as onSuccess, so cached data fills the page before
                        // the network answers.
                        if (MethodUtils.isNetDataSuccess(s, getActivity())) {
                            MineBean mineBean = GsonUtils.getInstance().fromJson(s, MineBean.class);
                            setData(mineBean.getResult());
                        }
                    }
                });
    }

    /**
     * Stores the result before the view check, so the click handlers see the newest data even when
     * the views are gone. It then returns without touching any views if the fragment is detached
     * or unbound (imageView is null after unbind).
     */
    public void setData(MineBean.ResultEntity mineData) {
        this.mineData = mineData;
        if (getActivity() == null || imageView == null) {
            return;
        }
        // Expects a non-null URL. An empty one skips loading and leaves the current background in
        // place.
        if (!mineData.getBeiUrl().isEmpty()) {
            // Loads with the application context rather than this fragment. The placeholder and
            // the error image both fall back to mine_header_bg.
            Glide.with(LorleNoApplication.getAppContext())
                    .load(mineData.getBeiUrl())
                    .placeholder(R.drawable.mine_header_bg)
                    .error(R.drawable.mine_header_bg)
                    .into(imageView);
        }
        // The avatar is loaded with no placeholder or error image, whatever the URL is.
        Glide.with(LorleNoApplication.getAppContext())
                .load(mineData.getUrl())
                .into(headerImage);

        nickname.setText(mineData.getNickname());
        summary.setText(mineData.getSummary());
        // favor is shown as is here, but it must also be an integer string, because
        // Integer.parseInt reads it below and throws NumberFormatException otherwise.
        favorNum.setText(mineData.getFavor());
        friends.setText(mineData.getFriend());
        follow.setText(mineData.getFollow());
        fans.setText(mineData.getFans());
        // Only "1" selects the male icon; any other value, including an empty string, selects the
        // female icon.
        if (mineData.getSex().equals("1")) {
            gender.setImageResource(R.drawable.ico_male);
        } else {
            gender.setImageResource(R.drawable.ico_female);
        }

        // favorNum is the count stored when the user last opened the favor screen. When nothing is
        // stored, the current count is the default, so the difference is zero and no increase is
        // shown.
        int favorNum = SharedPreferencesUtils.getIntShareData("favorNum", Integer.parseInt(mineData.getFavor()));

        // Also toggles MainActivity's newFavor indicator, which requires the host activity to be a
        // MainActivity.
        if (Integer.parseInt(mineData.getFavor()) - favorNum > 0) {
            ((MainActivity) getActivity()).newFavor.setVisibility(View.VISIBLE);
            increaseFavor.setVisibility(View.VISIBLE);
            int increaseFavorNum = Integer.parseInt(mineData.getFavor()) - favorNum;
            // For example, a stored 40 and a current 45 give "+5", while a stored 50 and a current
            // 200 give 150, shown as "99+". A difference of zero or less hides both indicators.
            if (increaseFavorNum > 99) {
                increaseFavor.setText("99+");
            } else {
                increaseFavor.setText("+" + String.valueOf(increaseFavorNum));
            }
        } else {
            ((MainActivity) getActivity()).newFavor.setVisibility(View.GONE);
            increaseFavor.setVisibility(View.GONE);
        }
        moneyCount.setText(mineData.getFee_count());

        // Only sign_status "0" attaches the click listener and shows the sign selector. Other
        // values show qiandaobtn_close and set no listener here; everyDaySign removes the listener
        // after a successful sign-in.
        if (mineData.getSign_status().equals("0")) {
            signImage.setOnClickListener(this);
            signImage.setImageResource(R.drawable.everyday_sign_selector);
        } else {
            signImage.setImageResource(R.drawable.qiandaobtn_close);
        }
    }

    @Override
    public void onClick(View v) {

        // Ids that are not listed here match no case and do nothing.
        switch (v.getId()) {
            case R.id.personal_info:
                startActivity(new Intent(getActivity(), PersonalInfoActivity.class));
                break;
            case R.id.header_image:
                // The large avatar URL comes from mineData, so taps before the first response do
                // nothing.
                if (mineData == null) {
                    break;
                }
                // Makes a single entry at index 0. computeBoundsBackward then stores the tapped
                // view's visible rectangle in it before the preview opens.
                mThumbViewInfoList.clear();
                mThumbViewInfoList.add(new ThumbViewInfo(mineData.getBig_url()));
                computeBoundsBackward(v, 0);
                GPreviewActivity.startActivity(getActivity(), BigImagePreviewActivity.class, mThumbViewInfoList, 0);
                break;
            case R.id.start_favor:
                // The current count is stored as favorNum, so the next setData measures any
                // increase from this value.
                increaseFavor.setVisibility(View.GONE);
                if (mineData != null) {
                    SharedPreferencesUtils.putIntShareData("favorNum", Integer.parseInt(mineData.getFavor()));
                }
                Intent intentThumb = new Intent(getActivity(), ThumbUpActivity.class);
                startActivity(intentThumb);

                break;

            case R.id.mytrends:
                // Opens DynamicActivity with the signed-in user's own uid passed as other_uid.
                Intent intent = new Intent(getActivity(), DynamicActivity.class);
                intent.putExtra("other_uid", LorleNoApplication.getLocalStore().getUserData().getUid());
                startActivity(intent);
                break;
            case R.id.game_info:
                Intent intentGame = new Intent(getActivity(), GameInfoActivity.class);
                intentGame.putExtra("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
                intentGame.putExtra("type", "mine");
                startActivity(intentGame);
                break;
            case R.id.myWawa:
                Intent intentWawa = new Intent(getActivity(), MyWawaActivity.class);
                startActivity(intentWawa);
                break;

            // Tapping the popup's backdrop or its close control only dismisses the shared popup.
            // The null and isShowing checks make a tap after the popup has closed do nothing.
            case R.id.chosebody:
            case R.id.closedialog:
                if (ChangebgUtil.popupWindow != null && ChangebgUtil.popupWindow.isShowing()) {
                    ChangebgUtil.popupWindow.dismiss();
                }
                break;

            case R.id.online_bg:
                if (ChangebgUtil.popupWindow != null && ChangebgUtil.popupWindow.isShowing()) {
                    ChangebgUtil.popupWindow.dismiss();
                }
                // Request code 501 brings the chosen online background back through
                // onActivityResult.
                Intent bgIntent = new Intent(getActivity(), OnlineBgActivity.class);
                bgIntent.putExtra("type", "2");
                startActivityForResult(bgIntent, 501);

                break;

            case R.id.local_bg:
                if (ChangebgUtil.popupWindow != null && ChangebgUtil.popupWindow.isShowing()) {
                    ChangebgUtil.popupWindow.dismiss();
                }
                // The popup is dismissed before the picker opens; the picked image is handled in
                // showImg.
                showImg();
                break;
            case R.id.imageView:

                // A tap on the header background opens the background chooser popup.
                ShowBgChose();
                break;
            case R.id.friendsClick:
                // The friends, follows and fans lists, and personal_group below, all open
                // ContactsActivity; they differ only in contact_type.
                Intent intentFriends = new Intent(getActivity(), ContactsActivity.class);
                intentFriends.putExtra("contact_type", "contact_type_friends");
                intentFriends.putExtra("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
                startActivity(intentFriends);
                break;
            case R.id.followClick:
                Intent intentfollow = new Intent(getActivity(), ContactsActivity.class);
                intentfollow.putExtra("contact_type", "contact_type_follows");
                intentfollow.putExtra("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
                startActivity(intentfollow);
                break;
            case R.id.fansClick:
                Intent intentfans = new Intent(getActivity(), ContactsActivity.class);
                intentfans.putExtra("contact_type", "contact_type_fans");
                intentfans.putExtra("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
                startActivity(intentfans);
                break;

            case R.id.signImage:
                // Reached only after setData has attached the listener. The tapped view is passed
                // so that its image and listener can be changed after a successful sign-in.
                everyDaySign(v);
                break;

            case R.id.myMoney:
                Intent intentGold = new Intent(getActivity(), PayActivity.class);
                startActivity(intentGold);
                break;

            case R.id.myInviteCode:
                // Storing true hides this badge now and on later runs of onActivityCreated.
                SharedPreferencesUtils.putBooleanShareData("mycodePoint", true);
                mycodeBadge.setVisibility(View.GONE);
                startActivity(new Intent(getActivity(), MyCodeActivity.class));
                break;

            case R.id.myInputCode:
                SharedPreferencesUtils.putBooleanShareData("myInputCodePoint", true);
                myinputcodeBadge.setVisibility(View.GONE);
                startActivity(new Intent(getActivity(), MyInputCodeActivity.class));
                break;
            case R.id.personal_group:
                Intent intentRooms = new Intent(getActivity(), ContactsActivity.class);
                intentRooms.putExtra("contact_type", "contact_type_rooms");
                intentRooms.putExtra("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
                startActivity(intentRooms);
                break;
            case R.id.setting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                // Also registers the host activity with LorleNoApplication under the key
                // "MainActivity".
                LorleNoApplication.addDestoryActivity(getActivity(), "MainActivity");
                break;
        }
    }

    /**
     * Sends the sign request with the same uid and token params as getData but without a cache
     * mode. On success it refetches the profile, plays the floating animation, shows the closed
     * image and removes the listener, so the same view cannot send again until setData attaches
     * one.
     */
    private void everyDaySign(final View view) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        OkHttpUtils.get(Constant.everyDaySign)
                .params(params)
                .params(LorleNoApplication.GetToken(params, Constant.everyDaySign, getActivity()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // getActivity is checked because the response can arrive after the
                        // fragment has detached.
                        if (getActivity() != null && MethodUtils.isNetDataSuccess(s, getActivity())) {
                            getData();
                            sendFavor(view);
                            ((ImageView) view).setImageResource(R.drawable.qiandaobtn_close);
                            view.setOnClickListener(null);
                        }
                    }
                });
    }

    /**
     * Builds a temporary ImageView that runs sign_anim, and passes it to setAnim together with the
     * tapped view's position in the window.
     */
    public void sendFavor(View view) {
        int[] start_location = new int[2];
        view.getLocationInWindow(start_location);
        start_location[0] = start_location[0];


        ImageView sendFavor = new ImageView(getActivity());
        sendFavor.setImageResource(R.drawable.sign_anim);

        // The cast requires sign_anim to be an animation-list drawable. As in onActivityCreated,
        // the frame animation starts from post.
        final AnimationDrawable drawable = (AnimationDrawable) sendFavor.getDrawable();
        sendFavor.post(new Runnable() {
            @Override
            public void run() {
                drawable.start();
            }
        });

        setAnim(sendFavor, start_location);
    }

    /**
     * @Description: 设置动画
     */
    private void setAnim(final View v, int[] start_location) {
        // Each call creates its own overlay, so overlapping sign animations each add and remove a
        // separate layer.
        anim_mask_layout = null;
        anim_mask_layout = createAnimLayout();
        // v is added with default params first; addViewToAnimLayout then replaces them with
        // margins that place it near the screen's center.
        anim_mask_layout.addView(v);
        final ViewGroup layer = anim_mask_layout;
        final View view = addViewToAnimLayout(anim_mask_layout, v,
                start_location);

        // Moves the image 100 pixels up from its laid-out position.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -100);
        translateAnimation.setInterpolator(new LinearInterpolator());
        translateAnimation.setRepeatCount(0);
        translateAnimation.setFillAfter(true);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setRepeatCount(0);
        alphaAnimation.setFillAfter(true);
        // Scales from 20% to 90% about the view's top-left corner, because no pivot is given.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.2f, 0.9f, 0.2f, 0.9f);
        scaleAnimation.setRepeatCount(0);
        scaleAnimation.setFillAfter(true);

        // Passing false lets each child keep its own interpolator. setDuration on the set gives
        // both children 500 ms.
        AnimationSet set = new AnimationSet(false);
        set.setFillAfter(false);
        set.addAnimation(translateAnimation);
        set.addAnimation(scaleAnimation);
        set.setDuration(500);

        view.startAnimation(set);

        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                v.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removing the layer is posted so that it happens after the animation callback,
                // which runs while the view tree is being drawn.
                v.setVisibility(View.GONE);
                layer.post(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup parent = (ViewGroup) layer.getParent();
                        if (parent != null) {
                            parent.removeView(layer);
                        }
                    }
                });
            }
        });

    }

    /**
     * Writes v's visible rectangle, in the root view's coordinates, into the entry at index. That
     * index must already exist; onClick fills the list just before calling this.
     */
    private void computeBoundsBackward(View v, int index) {
        Rect bounds = new Rect();
        v.getGlobalVisibleRect(bounds);
        mThumbViewInfoList.get(index).setBounds(bounds);
    }

    /**
     * Inflates change_bg, sends its four controls to onClick and shows it as a full-screen,
     * focusable popup at the bottom of the window. The popup is kept in the static
     * ChangebgUtil.popupWindow so that onClick can dismiss it, and onDestroyView passes the
     * activity to ChangebgUtil.release.
     */
    public void ShowBgChose() {

        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.change_bg, null);
        RelativeLayout chosebody = (RelativeLayout) inflate.findViewById(R.id.chosebody);
        chosebody.setOnClickListener(this);
        LinearLayout online_bg = (LinearLayout) inflate.findViewById(R.id.online_bg);
        online_bg.setOnClickListener(this);
        LinearLayout local_bg = (LinearLayout) inflate.findViewById(R.id.local_bg);
        local_bg.setOnClickListener(this);
        LinearLayout closedialog = (LinearLayout) inflate.findViewById(R.id.closedialog);
        closedialog.setOnClickListener(this);

        ChangebgUtil.popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A focusable popup receives key events such as back.
        ChangebgUtil.popupWindow.setFocusable(true);
        // 必须要给调用这个方法
        ChangebgUtil.popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
        // The root of change_bg must define a background, or getBackground returns null here.
        inflate.getBackground().setAlpha(180);   // 设置背景透明度（取值范围为0~255）
        ChangebgUtil.popupWindow.getContentView().startAnimation(AnimationUtil.createInAnimation(getActivity(), 0));    // 载入淡入动画效果
        ChangebgUtil.popupWindow.showAtLocation(mytrends, Gravity.BOTTOM, 0, 0);   // 在底部显示
    }


    public void showImg() {
        // Opens the picture picker with InitImgOptions.options. On success only the first selected
        // item is used, and it is sent to BgDetailActivity as a one-item list (page 1 of 1) with
        // request code 601.
        PictureConfig.getPictureConfig().init(InitImgOptions.options).openPhoto(getActivity(), new PictureConfig.OnSelectResultCallback() {
            @Override
            public void onSelectSuccess(List<LocalMedia> resultList) {
                // Cleared first so that an earlier pick does not stay in the list.
                BigImageList.clear();
                Intent intent = new Intent(getActivity(), BgDetailActivity.class);
                BigImageList.add(resultList.get(0).getPath());
                intent.putStringArrayListExtra("ImageUrl", BigImageList);
                intent.putExtra("page", 1);
                intent.putExtra("pageTotal", BigImageList.size());
                intent.putExtra("type", "2");
                startActivityForResult(intent, 601);
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with no data Intent are ignored whatever the request code is; the choice depends
        // only on data and requestCode.
        if (data != null) {
            switch (requestCode) {
                case 501:
                case 601:

                    HashMap<String, String> params = new HashMap<>();
                    params.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
                    // This refetch sets no cache mode, so only the network response reaches
                    // setData here.
                    OkHttpUtils.get(Constant.mineInfo)
                            .params(params)
                            .params(LorleNoApplication.GetToken(params, Constant.mineInfo, getActivity()))
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    if (MethodUtils.isNetDataSuccess(s, getActivity())) {
                                        MineBean mineBean = GsonUtils.getInstance().fromJson(s, MineBean.class);
                                        setData(mineBean.getResult());
                                    }
                                }
                            });

                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On first display this fetch comes on top of the one from onActivityCreated. Only the
        // settings badge is re-read on resume; the other two badges change through their own
        // clicks.
        getData();
        boolean wawaSettingPoint = SharedPreferencesUtils.getBooleanData("wawaSettingPoint", false);
        boolean manageAddressPoint = SharedPreferencesUtils.getBooleanData("manageAddressPoint", false);
        if (!wawaSettingPoint && !manageAddressPoint) {
            mysettingBadge.setVisibility(View.VISIBLE);
        } else {
            mysettingBadge.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes every pending runnable on handler, which stops the 60-second refresh chain.
        // unbind comes last and sets the bound fields back to null, which setData detects through
        // imageView.
        handler.removeCallbacksAndMessages(null);
        ChangebgUtil.release(getActivity());
        unbinder.unbind();
    }

    /**
     * @Description: 创建动画层
     */
    private ViewGroup createAnimLayout() {
        // Adds a full-size (-1 is MATCH_PARENT) transparent LinearLayout as the last child of the
        // decor view, so it draws above the activity's content. The fragment must be attached,
        // because getActivity is dereferenced.
        ViewGroup rootView = (ViewGroup) getActivity().getWindow().getDecorView();
        LinearLayout animLayout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -1);
        animLayout.setLayoutParams(lp);
        animLayout.setId(Integer.MAX_VALUE);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }

    /**
     * @Description: 将View添加到动画层
     */
    private View addViewToAnimLayout(final ViewGroup vg, final View view,
                                     int[] location) {
        // For a 1080x1920 window this gives leftMargin 460 and topMargin 960 pixels, so the view's
        // top-left corner sits 80 px left of the center line.
        int x = MethodUtils.getWindowWidth(getActivity()) / 2 - 80;  // *号左右帧移动的横坐标的大小
        int y = MethodUtils.getWindowHeight(getActivity()) / 2;  //*号的 高度
        // -2 is WRAP_CONTENT, so the image keeps the size of its drawable.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, -2);
        lp.leftMargin = x;
        lp.topMargin = y;
        view.setLayoutParams(lp);
        return view;
    }
}
