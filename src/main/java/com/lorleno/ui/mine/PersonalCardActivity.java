/*
 * Shows the signed-in user's own profile card. It requests the card with the current uid as both
 * uid and other_uid, parses the JSON into a ProfileCardBean, and fills the header, counts, post
 * thumbnails, game icons and joined-room list. The request runs from onCreate and again on every
 * onResume. Because of the cache-first mode, one request can render twice, so each dynamic
 * container is emptied before it is refilled. Tapping the background image opens a popup whose
 * buttons route back through the same onClick, and the background pickers return under request
 * codes 501 and 601, which trigger a reload.
 */
package com.lorleno.ui.mine;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.chaychan.library.ExpandableLinearLayout;
import com.hyphenate.easeui.ui.BigImagePreviewActivity;
import com.hyphenate.easeui.ui.GPreviewActivity;
import com.hyphenate.easeui.ui.ThumbViewInfo;
import com.hyphenate.easeui.utils.AnimationUtil;
import com.hyphenate.easeui.view.GlideRoundTransform;
import com.lorleno.R;
import com.lorleno.app.Constant;
import com.lorleno.app.LorleNoApplication;
import com.lorleno.base.BaseActivity;
import com.lorleno.model.ProfileCardBean;
import com.lorleno.ui.chat.ChatActivity;
import com.lorleno.ui.dynamic.BgDetailActivity;
import com.lorleno.ui.dynamic.DynamicActivity;
import com.lorleno.ui.dynamic.OnlineBgActivity;
import com.lorleno.ui.message.ContactsActivity;
import com.lorleno.util.ChangebgUtil;
import com.lorleno.util.GsonUtils;
import com.lorleno.util.InitImgOptions;
import com.lorleno.util.MethodUtils;
import com.lorleno.view.XCRoundImageViewByXfermode;
import com.luck.picture.lib.model.PictureConfig;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;
import com.yalantis.ucrop.entity.LocalMedia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Acts as the click listener both for its own views and for the background popup's views, and
 * dispatches on the view id.
 */
public class PersonalCardActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.image_bg)
    ImageView imageBg;
    @BindView(R.id.nickname)
    TextView nickname;
    @BindView(R.id.gender)
    ImageView gender;
    @BindView(R.id.summary)
    TextView summary;
    @BindView(R.id.friendNum)
    TextView friendNum;
    @BindView(R.id.friends)
    LinearLayout friends;
    @BindView(R.id.noticeNum)
    TextView noticeNum;
    @BindView(R.id.notice)
    LinearLayout notice;
    @BindView(R.id.fansNum)
    TextView fansNum;
    @BindView(R.id.fans)
    LinearLayout fans;
    @BindView(R.id.iv_personal)
    ImageView ivPersonal;
    @BindView(R.id.personal_info)
    RelativeLayout personalInfo;
    @BindView(R.id.iv_trend)
    ImageView ivTrend;
    @BindView(R.id.mytrends)
    RelativeLayout mytrends;
    @BindView(R.id.mytrends_content)
    LinearLayout mytrendsContent;
    @BindView(R.id.iv_game)
    ImageView ivGame;
    @BindView(R.id.game_info)
    RelativeLayout gameInfo;
    @BindView(R.id.game_pic)
    LinearLayout gamePic;
    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.header_image)
    XCRoundImageViewByXfermode headerImage;
    @BindView(R.id.star)
    TextView star;
    @BindView(R.id.birthday)
    TextView birthday;
    @BindView(R.id.city)
    TextView city;
    /**
     * Replaced on every render. The avatar click handler reads the large image URL from it; that
     * listener is attached only in initView after this field is assigned.
     */
    private ProfileCardBean profileCardBean;
    /**
     * Holds the single picked local image path that is handed to the background detail screen.
     */
    private ArrayList<String> BigImageList = new ArrayList<>();
    /**
     * Passed to the image preview; cleared and refilled with exactly one entry on each avatar tap.
     */
    private ArrayList<ThumbViewInfo> mThumbViewInfoList = new ArrayList<>();
    @BindView(R.id.iv_room)
    ImageView ivRoom;
    @BindView(R.id.personal_room)
    RelativeLayout personalRoom;
    @BindView(R.id.my_room)
    ExpandableLinearLayout myRoom;
    @BindView(R.id.favor_num)
    TextView favorNum;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_card);
        // Binding has to happen before any annotated field is used, including the back listener on
        // the next line.
        ButterKnife.bind(this);
        back.setOnClickListener(this);
        initData();
    }

    /**
     * Builds the request parameters from the current uid, appends the token parameters computed
     * from that map and the endpoint, and hands any accepted response to initView.
     */
    private void initData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        map.put("other_uid", LorleNoApplication.getLocalStore().getUserData().getUid());

        // FIRST_CACHE_THEN_REQUEST delivers a cached body to onCacheSuccess before the network
        // body reaches onSuccess, so a single call can render the card twice.
        OkHttpUtils.get(Constant.profileCard).cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST).params(map).params(LorleNoApplication.GetToken(map,Constant.profileCard,this)).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Only a body that the helper accepts as successful is parsed; otherwise the
                // current card stays on screen unchanged.
                if (MethodUtils.isNetDataSuccess(s, PersonalCardActivity.this)) {
                    ProfileCardBean profileCardBean = GsonUtils.getInstance().fromJson(s, ProfileCardBean.class);
                    initView(profileCardBean);
                }
            }

            @Override
            public void onCacheSuccess(String s, Call call) {
                    // The cached body goes through the same check and render path as the network
                    // body, so a stale card appears first and is then overwritten.
                    if (MethodUtils.isNetDataSuccess(s, PersonalCardActivity.this)) {
                        ProfileCardBean profileCardBean = GsonUtils.getInstance().fromJson(s, ProfileCardBean.class);
                        initView(profileCardBean);
                    }

            }
        });
    }

    /**
     * Renders the whole card from one response and then attaches the click listeners. It can run
     * several times for the same activity, which is why every container it fills is cleared first.
     */
    private void initView(ProfileCardBean profileCardBean) {
        this.profileCardBean = profileCardBean;
        // Images load through the application context, and a fallback drawable is shown when
        // loading fails.
        Glide.with(LorleNoApplication.getAppContext()).load(profileCardBean.getResult().getBei_url()).error(R.drawable.mine_header_bg).into(imageBg);
        Glide.with(LorleNoApplication.getAppContext()).load(profileCardBean.getResult().getUrl()).error(R.drawable.placeholder_headp).into(headerImage);
        favorNum.setText(profileCardBean.getResult().getFavor());
        nickname.setText(profileCardBean.getResult().getNickname());
        summary.setText(profileCardBean.getResult().getSummary());
        // Sex "1" selects the male icon; every other value selects the female icon.
        if (profileCardBean.getResult().getSex().equals("1")) {
            //male
            gender.setImageResource(R.drawable.ico_male);
        } else {
            //female
            gender.setImageResource(R.drawable.ico_female);
        }
        //朋友
        friendNum.setText(profileCardBean.getResult().getFriends());
        //关注
        noticeNum.setText(profileCardBean.getResult().getFollow());
        //粉丝
        fansNum.setText(profileCardBean.getResult().getFans());
        //星座
        star.setText(profileCardBean.getResult().getStar());
        //生日
        birthday.setText(profileCardBean.getResult().getBirthday());
        //城市
        city.setText(profileCardBean.getResult().getCity());
        //动态
        String has_blog = profileCardBean.getResult().getHas_blog();
        // Cleared before refilling because the cached and the network responses both render into
        // this container.
        mytrendsContent.removeAllViews();
        // When has_blog is "1", each image gets a thumbnail; any other value shows a single
        // add-picture icon instead. If has_blog is "1" but the image list is null or empty, the
        // area stays empty.
        if (has_blog.equals("1")) {
            List<ProfileCardBean.ResultEntity.ImagesEntity> images = profileCardBean.getResult().getImages();
            if (images != null && images.size() > 0) {
                for (int i = 0; i < images.size(); i++) {

                    ImageView imageView = new ImageView(this);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    // LayoutParams sizes are raw pixels, so each thumbnail is 210x210 px with 36
                    // px right and bottom margins, whatever the screen density.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(210, 210);
                    layoutParams.setMargins(0, 0, 36, 36);
                    imageView.setLayoutParams(layoutParams);
                    Glide.with(LorleNoApplication.getAppContext()).load(images.get(i).getUrl_small()).into(imageView);
                    mytrendsContent.addView(imageView);

                }
            }
        } else {
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(270, 270);
            layoutParams.setMargins(0, 0, 72, 42);
            imageView.setLayoutParams(layoutParams);
            imageView.setImageResource(R.drawable.ico_addpic);
            mytrendsContent.addView(imageView);
        }

        //游戏
        gamePic.removeAllViews();
        // Game icons are 168x168 px, loaded with a GlideRoundTransform that takes a corner value
        // of 12.
        List<ProfileCardBean.ResultEntity.GamesEntity> gameList = profileCardBean.getResult().getGames();
        if (gameList != null && gameList.size() > 0) {
            for (int i = 0; i < gameList.size(); i++) {
                ImageView imageView = new ImageView(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(168, 168);
                layoutParams.setMargins(0, 0, 36, 36);
                imageView.setLayoutParams(layoutParams);
                Glide.with(LorleNoApplication.getAppContext()).load(gameList.get(i).getUrl()).transform(new GlideRoundTransform(this, 12)).into(imageView);
                gamePic.addView(imageView);

            }

        }
        //房间
        final List<ProfileCardBean.ResultEntity.RoomsEntity> roomList = profileCardBean.getResult().getRooms();
        // Emptied first so that repeated renders do not stack duplicate room rows.
        myRoom.removeAllViews();
        // The whole room section is hidden when the list is null or empty.
        if (roomList != null&&roomList.size()>0) {
            personalRoom.setVisibility(View.VISIBLE);
            for (int i = 0; i < roomList.size(); i++) {
                // Id and name are copied into final locals per row, so each click listener opens
                // the room it was built for.
                final String roomid = roomList.get(i).getRoomid();
                final String name = roomList.get(i).getName();
                // Inflated with a null parent, so the inflater does not apply the row root's XML
                // layout params.
                View view = LayoutInflater.from(PersonalCardActivity.this).inflate(R.layout.item_join_room,null);
                new ViewHolder(view,roomList.get(i)).refreshUI();
                myRoom.addItem(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the group chat (chatType 2) for this room and then reports the
                        // entry to the server. The report does not wait for the chat screen.
                        Intent intent = new Intent(PersonalCardActivity.this, ChatActivity.class);
                        intent.putExtra("userId", roomid);
                        intent.putExtra("chatType", 2);
                        intent.putExtra("roomName", name);
                        startActivity(intent);
                        enterRoom(roomid);
                    }
                });

            }
        }else{
            personalRoom.setVisibility(View.GONE);
        }
        // Listeners are attached only after data arrives, so these areas ignore taps until the
        // first render.
        personalInfo.setOnClickListener(this);
        mytrends.setOnClickListener(this);
        gameInfo.setOnClickListener(this);
        friends.setOnClickListener(this);
        notice.setOnClickListener(this);
        fans.setOnClickListener(this);
        headerImage.setOnClickListener(this);
        imageBg.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Besides the page's own views, this also receives taps on the popup views registered in
        // ShowBgChose.
        switch (v.getId()) {
            case R.id.back:
                this.finish();
                break;
            case R.id.personal_info:
                Intent intent = new Intent(PersonalCardActivity.this, PersonalInfoActivity.class);
                intent.putExtra("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
                startActivity(intent);
                break;
            case R.id.header_image:
                // Clearing first keeps the large avatar at index 0, which matches the position
                // used for the bounds and for the preview.
                mThumbViewInfoList.clear();
                mThumbViewInfoList.add(new ThumbViewInfo(profileCardBean.getResult().getBig_url()));
                // Bounds must be stored before the preview starts so that it can animate from the
                // avatar's on-screen rectangle.
                computeBoundsBackward(v, 0);
                GPreviewActivity.startActivity(this, BigImagePreviewActivity.class, mThumbViewInfoList, 0);
                break;
            case R.id.notice:
                Intent intentfollow = new Intent(PersonalCardActivity.this, ContactsActivity.class);
                intentfollow.putExtra("contact_type", "contact_type_follows");
                intentfollow.putExtra("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
                startActivity(intentfollow);
                break;
            case R.id.image_bg:
                ShowBgChose();
                break;
            case R.id.friends:
                Intent intentFriends = new Intent(PersonalCardActivity.this, ContactsActivity.class);
                intentFriends.putExtra("contact_type", "contact_type_friends");
                intentFriends.putExtra("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
                startActivity(intentFriends);
                break;
            case R.id.fans:
                Intent intentfans = new Intent(PersonalCardActivity.this, ContactsActivity.class);
                intentfans.putExtra("contact_type", "contact_type_fans");
                intentfans.putExtra("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
                startActivity(intentfans);
                break;
            case R.id.mytrends:
                Intent mytrends = new Intent(PersonalCardActivity.this, DynamicActivity.class);
                mytrends.putExtra("other_uid", LorleNoApplication.getLocalStore().getUserData().getUid());
                startActivity(mytrends);
                break;
            case R.id.game_info:
                Intent intentgame = new Intent(PersonalCardActivity.this, GameInfoActivity.class);
                intentgame.putExtra("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
                intentgame.putExtra("type", "mine");
                startActivity(intentgame);
                break;
            // chosebody is the full-screen root of the popup, so tapping the dimmed area acts like
            // the close button and only dismisses.
            case R.id.chosebody:
            case R.id.closedialog:
                if (ChangebgUtil.popupWindow != null && ChangebgUtil.popupWindow.isShowing()) {
                    ChangebgUtil.popupWindow.dismiss();
                }
                break;
            // Dismisses the popup, then opens the online picker; its result comes back under
            // request code 501.
            case R.id.online_bg:
                if (ChangebgUtil.popupWindow != null && ChangebgUtil.popupWindow.isShowing()) {
                    ChangebgUtil.popupWindow.dismiss();
                }
                Intent bgIntent = new Intent(PersonalCardActivity.this, OnlineBgActivity.class);
                bgIntent.putExtra("type", "2");
                startActivityForResult(bgIntent, 501);
                break;
            case R.id.local_bg:
                if (ChangebgUtil.popupWindow != null && ChangebgUtil.popupWindow.isShowing()) {
                    ChangebgUtil.popupWindow.dismiss();
                }
                // The local picker leads to the detail screen under request code 601.
                showImg();
                break;
            default:
                break;
        }
    }

    /**
     * 为GPreviewActivity设置打开的起始位置
     * 说明：这里的起始位置是传递的View在手机屏幕上的坐标位置，用于做一个图片缩放动画
     *
     * @param position 点击的ImageView下标
     */
    private void computeBoundsBackward(View v, int position) {
        // Fills the rectangle with the visible part of the view in screen coordinates; a partly
        // hidden view yields a clipped rectangle.
        Rect bounds = new Rect();
        v.getGlobalVisibleRect(bounds);
        mThumbViewInfoList.get(position).setBounds(bounds);
    }

    /**
     * Opens the picture picker with the shared options. On selection, only the first picked item
     * is used: it is wrapped as a one-page list (page 1 of 1, type "2") and sent to the background
     * detail screen under request code 601.
     */
    public void showImg() {
        PictureConfig.getPictureConfig().init(InitImgOptions.options).openPhoto(PersonalCardActivity.this, new PictureConfig.OnSelectResultCallback() {
            @Override
            public void onSelectSuccess(List<LocalMedia> list) {
                // 结果回调
                BigImageList.clear();
                Intent bgdetailIntent = new Intent(PersonalCardActivity.this, BgDetailActivity.class);
                // Reuses the field list, so the extra always carries exactly one path.
                BigImageList.add(list.get(0).getPath());
                bgdetailIntent.putStringArrayListExtra("ImageUrl", BigImageList);
                bgdetailIntent.putExtra("page", 1);
                bgdetailIntent.putExtra("pageTotal", BigImageList.size());
                bgdetailIntent.putExtra("type", "2");
                startActivityForResult(bgdetailIntent, 601);

            }
        });


    }

    /**
     * Reloads the card after either background screen returns any data intent. The resultCode is
     * not checked, and a null intent leaves the card as it is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            switch (requestCode) {
                case 501:
                case 601:
                    initData();
                    break;
            }
        }
    }

    /**
     * Builds and shows the full-screen background chooser popup. Its four clickable views all
     * report to this activity's onClick.
     */
    public void ShowBgChose() {
        View inflate = LayoutInflater.from(this).inflate(R.layout.change_bg,
                null);
        RelativeLayout chosebody = (RelativeLayout) inflate.findViewById(R.id.chosebody);
        chosebody.setOnClickListener(this);
        LinearLayout online_bg = (LinearLayout) inflate.findViewById(R.id.online_bg);
        online_bg.setOnClickListener(this);
        LinearLayout local_bg = (LinearLayout) inflate.findViewById(R.id.local_bg);
        local_bg.setOnClickListener(this);
        LinearLayout closedialog = (LinearLayout) inflate.findViewById(R.id.closedialog);
        closedialog.setOnClickListener(this);
        // Stored in a static field of ChangebgUtil so that onClick can dismiss it later; each call
        // replaces the previous reference.
        ChangebgUtil.popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置PopupWindow是否能响应外部点击事件
        ChangebgUtil.popupWindow.setFocusable(true);
        // A background drawable is set together with focusable so that the window handles outside
        // touches and the back key.
        ChangebgUtil.popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
        // 设置变暗的透明度
        inflate.getBackground().setAlpha(180);
        // The enter animation starts on the content view just before the window is shown at the
        // bottom of the screen.
        ChangebgUtil.popupWindow.getContentView().startAnimation(AnimationUtil.createInAnimation(this, 0));
        // 实现在底部显示
        ChangebgUtil.popupWindow.showAtLocation(headerImage, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Reports the room entry, sending the current uid as both uid and uids, type "1", and the room
     * id as groupid. The response body is ignored.
     */
    private void enterRoom(String roomid) {
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        params.put("uids", LorleNoApplication.getLocalStore().getUserData().getUid());
        params.put("type", "1");
        params.put("groupid", roomid);
        OkHttpUtils.get(Constant.enterRoom).params(params).params(LorleNoApplication.GetToken(params,Constant.enterRoom,PersonalCardActivity.this)).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-fetches every time the activity comes to the foreground, including right after
        // onCreate, so changes made on screens opened from here show up on return.
        initData();
    }

    @Override
    protected void onDestroy() {
        // Hands this activity to ChangebgUtil.release before the base class tears down.
        ChangebgUtil.release(this);
        super.onDestroy();
    }

    /**
     * Binds one joined-room row. One holder is created per row and not kept; refreshUI is called
     * once, right after construction.
     */
    class ViewHolder {
        ProfileCardBean.ResultEntity.RoomsEntity roomEntity;
        TextView roomname;
        TextView summary;
        TextView isQunzhu;

        public ViewHolder(View view, ProfileCardBean.ResultEntity.RoomsEntity roomEntity) {
            this.roomEntity = roomEntity;
            roomname = (TextView) view.findViewById(R.id.roomname);
            summary = (TextView) view.findViewById(R.id.summary);
            isQunzhu = (TextView) view.findViewById(R.id.is_qunzhu);
        }

        private void refreshUI() {
            roomname.setText(roomEntity.getName());
            summary.setText(roomEntity.getDescriptionname());
            // Room type "0" shows the is_qunzhu label; any other type hides it.
            if (roomEntity.getType().equals("0")) {
                isQunzhu.setVisibility(View.VISIBLE);
            } else {
                isQunzhu.setVisibility(View.GONE);
            }
        }
    }
}
