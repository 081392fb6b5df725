/*
 * Shows another user's profile card, with header, stats, blog thumbnails, games, dolls, follow
 * state and joined rooms, and routes taps to the related screens. initData reads the target uid
 * from the launching Intent and requests the profile card, and each successful response is handed
 * to initView, which fills every view and only then registers most click listeners. onClick then
 * starts other activities with that uid or calls addFavor, addNotice or delNotice. Those three
 * send requests and update the favor count or the follow icon and label in place, sharing the uid,
 * isFollow, IsFollow and profileCardBean fields.
 */
package com.lorleno.ui.mine;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.chaychan.library.ExpandableLinearLayout;
import com.hyphenate.easeui.ui.BigImagePreviewActivity;
import com.hyphenate.easeui.ui.GPreviewActivity;
import com.hyphenate.easeui.ui.ThumbViewInfo;
import com.hyphenate.easeui.view.GlideRoundTransform;
import com.lorleno.R;
import com.lorleno.app.Constant;
import com.lorleno.app.LorleNoApplication;
import com.lorleno.base.BaseActivity;
import com.lorleno.model.ProfileCardBean;
import com.lorleno.ui.chat.ChatActivity;
import com.lorleno.ui.dynamic.DynamicActivity;
import com.lorleno.ui.message.ContactsActivity;
import com.lorleno.ui.message.GroupDetailActivity;
import com.lorleno.ui.wawa.OtherWawaActivity;
import com.lorleno.util.GsonUtils;
import com.lorleno.util.LogUtils;
import com.lorleno.util.MethodUtils;
import com.lorleno.view.LikeStar;
import com.lorleno.view.XCRoundImageViewByXfermode;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;
import com.qiniu.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that also acts as its own click listener, so onClick switches on the clicked view's id;
 * every view it listens to must have a case there or the tap falls to default and does nothing.
 */
public class OtherUserCardActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These view fields are filled by ButterKnife.bind in onCreate, so they stay null until after
     * setContentView and bind have run.
     */
    @BindView(R.id.header_image)
    XCRoundImageViewByXfermode headerImage;
    @BindView(R.id.nickname)
    TextView nickname;
    @BindView(R.id.favor_num)
    TextView favorNum;
    @BindView(R.id.summary)
    TextView summary;
    @BindView(R.id.start_favor)
    LinearLayout startFavor;
    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.trends)
    LinearLayout trends;
    @BindView(R.id.wawa)
    LinearLayout wawa;
    @BindView(R.id.personal_info)
    RelativeLayout personalInfo;
    @BindView(R.id.mytrends)
    RelativeLayout mytrends;
    @BindView(R.id.more)
    LinearLayout more;
    @BindView(R.id.linearLayout)
    LinearLayout linearLayout;
    @BindView(R.id.friendNum)
    TextView friendNum;
    @BindView(R.id.friends)
    LinearLayout friends;
    @BindView(R.id.followNum)
    TextView followNum;
    @BindView(R.id.follow)
    LinearLayout follow;
    @BindView(R.id.fansNum)
    TextView fansNum;
    @BindView(R.id.fans)
    LinearLayout fans;
    @BindView(R.id.game_info)
    RelativeLayout gameInfo;
    @BindView(R.id.birthday)
    TextView birthday;
    @BindView(R.id.gender)
    ImageView gender;
    @BindView(R.id.city)
    TextView city;
    @BindView(R.id.game_pic)
    LinearLayout gamePic;
    @BindView(R.id.myWawa)
    LinearLayout myWawa;
    @BindView(R.id.chat)
    LinearLayout chat;
    @BindView(R.id.image_bg)
    ImageView imageBg;
    @BindView(R.id.iv_trend)
    ImageView ivTrend;
    @BindView(R.id.iv_room)
    ImageView ivRoom;
    @BindView(R.id.iv_game)
    ImageView ivGame;
    @BindView(R.id.iv_personal)
    ImageView ivPersonal;
    @BindView(R.id.tv_nick)
    TextView tvNick;
    @BindView(R.id.star)
    TextView star;
    @BindView(R.id.add_notice)
    LinearLayout addNotice;
    @BindView(R.id.followStatus)
    ImageView followStatus;
    @BindView(R.id.followStatusTxt)
    TextView followStatusTxt;
    @BindView(R.id.personal_room)
    RelativeLayout personalRoom;
    @BindView(R.id.my_room)
    ExpandableLinearLayout myRoom;
    @BindView(R.id.favor_status)
    ImageView favorStatus;
    /**
     * Decides what tapping the follow button does: true sends delNotice, false sends addNotice.
     * initView sets it from the status string, addNotice sets it to true and delNotice to false. A
     * status other than "0", "1" or "2" leaves it unchanged, which at start is true.
     */
    private boolean IsFollow = true;
    @BindView(R.id.mLikeStar)
    LikeStar mLikeStar;
    /**
     * Raw follow status as a string, "0", "1" or "2" in the branches below. It is replaced by each
     * profile load and each add or delete response, and passed to ChatActivity as followType.
     */
    private String isFollow = "0";
    /**
     * Last profile response shown; stays null until initView runs, and the header preview and chat
     * cases read it.
     */
    private ProfileCardBean profileCardBean;
    /**
     * Target user's id, set only when the Intent carries a non-empty "uid" extra; it is sent as
     * other_uid or follow_uid and passed to every screen opened from here.
     */
    private String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only the back button gets its listener here; the others are attached at the end of
        // initView, so before a profile has loaded, taps on them do nothing.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_user_card);
        ButterKnife.bind(this);
        back.setOnClickListener(this);
        initData();
    }

    /**
     * Sends the profile request only if the launch Intent has a non-empty "uid" extra; otherwise
     * no request is made, the screen keeps its layout defaults and only back works.
     */
    private void initData() {
        Intent otherInfoIntent = getIntent();
        if (otherInfoIntent != null && !StringUtils.isNullOrEmpty(getIntent().getStringExtra("uid"))) {
            uid = getIntent().getStringExtra("uid");
            // The map holds the logged-in user's uid and the viewed user's uid. It must be
            // complete before GetToken is called, because GetToken receives the same map and
            // endpoint and its result is added as more parameters.
            HashMap<String, String> map = new HashMap<>();
            map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
            map.put("other_uid", uid);
            // FIRST_CACHE_THEN_REQUEST can deliver a cached body to onCacheSuccess and then the
            // network body to onSuccess, so initView may run twice for one screen; that is why it
            // clears each container before adding views.
            OkHttpUtils.get(Constant.profileCard)
                    .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                    .params(map)
                    .params(LorleNoApplication.GetToken(map, Constant.profileCard, this))
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {

                            // The body is parsed into ProfileCardBean and shown only when
                            // MethodUtils.isNetDataSuccess returns true for it.
                            if (MethodUtils.isNetDataSuccess(s, OtherUserCardActivity.this)) {
                                final ProfileCardBean profileCardBean = GsonUtils.getInstance().fromJson(s, ProfileCardBean.class);
                                initView(profileCardBean);
                            }
                        }

                        @Override
                        public void onCacheSuccess(String s, Call call) {

                            // Same handling for a cached body, so a stored copy is shown at once
                            // and then replaced if the network reply also passes the check.
                            if (MethodUtils.isNetDataSuccess(s, OtherUserCardActivity.this)) {
                                final ProfileCardBean profileCardBean = GsonUtils.getInstance().fromJson(s, ProfileCardBean.class);
                                initView(profileCardBean);
                            }
                        }
                    });
        }

    }

    /**
     * Stores the bean, fills the text and icon views, rebuilds the trends, games, dolls and rooms
     * containers from the lists, sets the follow state, then registers the click listeners.
     * Running it again with newer data replaces the views rather than appending to them.
     */
    private void initView(final ProfileCardBean profileCardBean) {
        this.profileCardBean = profileCardBean;
        // The background and avatar loads through Glide happen only on the main thread; otherwise
        // these two images are skipped while the rest of the view still updates.
        if (Util.isOnMainThread()) {
            Glide.with(LorleNoApplication.getAppContext()).load(profileCardBean.getResult().getBei_url()).error(R.drawable.mine_header_bg).into(imageBg);
            Glide.with(LorleNoApplication.getAppContext()).load(profileCardBean.getResult().getUrl()).error(R.drawable.placeholder_headp).into(headerImage);
        }
        nickname.setText(profileCardBean.getResult().getNickname());
        summary.setText(profileCardBean.getResult().getSummary());
        // today_fav is parsed as an integer: any value above zero, for example "1", shows the zan
        // icon, and "0" shows zan_t.
        if (Integer.parseInt(profileCardBean.getResult().getToday_fav()) > 0) {
            favorStatus.setImageResource(R.drawable.zan);
        } else {
            favorStatus.setImageResource(R.drawable.zan_t);
        }
        // Only sex "1" shows the male icon; any other value, including an empty string, shows the
        // female icon.
        if (profileCardBean.getResult().getSex().equals("1")) {
            gender.setImageResource(R.drawable.ico_male);
        } else {
            gender.setImageResource(R.drawable.ico_female);
        }
        // Counts are shown as the strings the server sent, with no formatting; addFavor later
        // parses favorNum's text back to a number.
        favorNum.setText(profileCardBean.getResult().getFavor());
        friendNum.setText(profileCardBean.getResult().getFriends());
        followNum.setText(profileCardBean.getResult().getFollow());
        fansNum.setText(profileCardBean.getResult().getFans());
        tvNick.setText(profileCardBean.getResult().getNickname());
        star.setText(profileCardBean.getResult().getStar());
        birthday.setText(profileCardBean.getResult().getBirthday());
        city.setText(profileCardBean.getResult().getCity());

        // has_blog must be "1" to list blog images; with "1" but an empty or null image list,
        // trends is left empty, while any other value adds one placeholder picture.
        String has_blog = profileCardBean.getResult().getHas_blog();
        trends.removeAllViews();
        if (has_blog.equals("1")) {
            //有动态图片
            List<ProfileCardBean.ResultEntity.ImagesEntity> imagesEntities = profileCardBean.getResult().getImages();
            if (imagesEntities != null && imagesEntities.size() > 0) {
                for (int i = 0; i < imagesEntities.size(); i++) {
                    final ImageView imageView = new ImageView(this);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    // Each thumbnail is a 210 by 210 pixel view with 36 pixels of right and bottom
                    // margin, so each one takes 246 pixels of width in the row.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(210, 210);
                    layoutParams.setMargins(0, 0, 36, 36);
                    imageView.setLayoutParams(layoutParams);
                    Glide.with(LorleNoApplication.getAppContext()).load(imagesEntities.get(i).getUrl_small()).into(imageView);
                    trends.addView(imageView);
                }
            }
        } else {
            //无动态图片
            final ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(210, 210);
            layoutParams.setMargins(0, 0, 36, 36);
            imageView.setLayoutParams(layoutParams);
            Glide.with(LorleNoApplication.getAppContext()).load(R.drawable.ico_nopic).into(imageView);
            trends.addView(imageView);
        }


        // Game icons are 168 by 168 pixels, loaded with a GlideRoundTransform built with 12; with
        // no games the container stays empty, unlike trends and dolls, which show a placeholder.
        gamePic.removeAllViews();
        List<ProfileCardBean.ResultEntity.GamesEntity> game_List = profileCardBean.getResult().getGames();
        if (game_List != null && game_List.size() > 0) {
            for (int i = 0; i < game_List.size(); i++) {
                ImageView imageView = new ImageView(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(168, 168);
                layoutParams.setMargins(0, 0, 36, 36);
                imageView.setLayoutParams(layoutParams);
                Glide.with(LorleNoApplication.getAppContext()).load(game_List.get(i).getUrl()).transform(new GlideRoundTransform(this, 12)).into(imageView);
                gamePic.addView(imageView);
            }
        }


        // Doll images use the same 210 pixel size as trends, with a ta_bj_ background behind each
        // one and a GlideRoundTransform built with 10.
        wawa.removeAllViews();
        List<ProfileCardBean.ResultEntity.MywawasEntity> wawa_List = profileCardBean.getResult().getMywawas();
        if (wawa_List != null && wawa_List.size() > 0) {
            //有娃娃
            for (int i = 0; i < wawa_List.size(); i++) {
                ImageView imageView = new ImageView(this);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(210, 210);
                layoutParams.setMargins(0, 0, 36, 36);
                imageView.setLayoutParams(layoutParams);

                imageView.setBackgroundResource(R.drawable.ta_bj_);
                Glide.with(LorleNoApplication.getAppContext()).load(wawa_List.get(i).getUrl()).transform(new GlideRoundTransform(this, 10)).into(imageView);
                wawa.addView(imageView);
            }
        } else {
            //空的娃娃墙
            final ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(210, 210);
            layoutParams.setMargins(0, 0, 36, 36);
            imageView.setLayoutParams(layoutParams);
            Glide.with(LorleNoApplication.getAppContext()).load(R.drawable.ico_nopic).into(imageView);
            wawa.addView(imageView);
        }
        // Maps the status to the icon, label and IsFollow: "0" means not followed, so IsFollow is
        // false, while "1" and "2" both count as followed and differ only in icon and label.
        isFollow = profileCardBean.getResult().getIsFollow();
        if (isFollow.equals("0")) {
            followStatus.setImageResource(R.drawable.ico_follow_nor);
            followStatusTxt.setText("加关注");
            IsFollow = false;
        } else if (isFollow.equals("1")) {
            followStatus.setImageResource(R.drawable.ico_follow_sel);
            followStatusTxt.setText("已经关注");
            IsFollow = true;
        } else if (isFollow.equals("2")) {
            followStatus.setImageResource(R.drawable.ico_follow_each);
            followStatusTxt.setText("互相关注");
            IsFollow = true;
        }
        // The rooms section is shown only when the list has entries; with an empty or null list
        // the whole personal room block is hidden.
        List<ProfileCardBean.ResultEntity.RoomsEntity> rooms = profileCardBean.getResult().getRooms();
        myRoom.removeAllViews();
        if (rooms != null && rooms.size() > 0) {
            personalRoom.setVisibility(View.VISIBLE);
            for (int i = 0; i < rooms.size(); i++) {

                // roomid is copied into a final local so each row's click listener opens
                // GroupDetailActivity with its own room id, not the last one in the loop.
                final String roomid = rooms.get(i).getRoomid();
                String groupName = rooms.get(i).getName();
                // Each row is inflated with a null parent and added through addItem on the
                // expandable layout; the ViewHolder fills it right away and is not kept
                // afterwards.
                View view = LayoutInflater.from(this).inflate(R.layout.item_join_room, null);
                ViewHolder viewHolder = new ViewHolder(view, rooms.get(i));
                viewHolder.refreshUI();
                myRoom.addItem(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(OtherUserCardActivity.this, GroupDetailActivity.class);
                        intent.putExtra("groupId", roomid);
                        startActivity(intent);
                    }
                });
            }

        } else {
            personalRoom.setVisibility(View.GONE);
        }
        // Listeners are attached here, after the data is shown, so onClick can read
        // profileCardBean for the header and chat cases. On a second initView call the same
        // listener is simply set again.
        more.setOnClickListener(this);
        personalInfo.setOnClickListener(this);
        mytrends.setOnClickListener(this);
        gameInfo.setOnClickListener(this);
        chat.setOnClickListener(this);
        addNotice.setOnClickListener(this);
        headerImage.setOnClickListener(this);
        startFavor.setOnClickListener(this);
        myWawa.setOnClickListener(this);
        friends.setOnClickListener(this);
        follow.setOnClickListener(this);
        fans.setOnClickListener(this);
    }

    /**
     * Each case either finishes, opens another screen with the viewed uid, or starts a favor or
     * follow request; the extra names passed differ by target, for example "other_uid" for
     * DynamicActivity and "userId" for ChatActivity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.personal_info:
                Intent intent = new Intent(this, OtherUserInfoActivity.class);
                intent.putExtra("uid", uid);
                startActivity(intent);
                break;

            case R.id.header_image:
                // The preview list is cleared and filled with one entry for the large avatar
                // before its bounds are computed, because computeBoundsBackward reads the entry at
                // the given index and would fail on an empty list.
                mThumbViewInfoList.clear();
                mThumbViewInfoList.add(new ThumbViewInfo(profileCardBean.getResult().getBig_url()));
                computeBoundsBackward(v, 0);
                GPreviewActivity.startActivity(this,BigImagePreviewActivity.class,mThumbViewInfoList,0);
                break;
            case R.id.start_favor:
                addFavor();
                break;
            case R.id.friends:
                // The three contact cases open the same ContactsActivity and differ only in the
                // contact_type extra: friends, follows or fans.
                Intent intentFriends = new Intent(this, ContactsActivity.class);
                intentFriends.putExtra("contact_type", "contact_type_friends");
                intentFriends.putExtra("uid", uid);
                startActivity(intentFriends);
                break;
            case R.id.follow:
                Intent intentfollow = new Intent(this, ContactsActivity.class);
                intentfollow.putExtra("contact_type", "contact_type_follows");
                intentfollow.putExtra("uid", uid);
                startActivity(intentfollow);
                break;
            case R.id.fans:
                Intent intentfans = new Intent(this, ContactsActivity.class);
                intentfans.putExtra("contact_type", "contact_type_fans");
                intentfans.putExtra("uid", uid);
                startActivity(intentfans);
                break;
            case R.id.mytrends:
                Intent mytrends = new Intent(this, DynamicActivity.class);
                mytrends.putExtra("other_uid", uid);
                startActivity(mytrends);
                break;
            case R.id.game_info:
                Intent intentgame = new Intent(this, GameInfoActivity.class);
                intentgame.putExtra("uid", uid);
                // type "other" is passed along with the uid for the game info screen.
                intentgame.putExtra("type", "other");
                startActivity(intentgame);
                break;
            case R.id.myWawa:
                Intent intentWawa = new Intent(this, OtherWawaActivity.class);
                intentWawa.putExtra("uid", uid);
                startActivity(intentWawa);
                break;
            case R.id.more:
                Intent intentMore = new Intent(this, MoreActivity.class);
                intentMore.putExtra("uid", uid);
                startActivity(intentMore);
                break;
            case R.id.chat:
                Intent intentChat = new Intent(this, ChatActivity.class);
                // chatType 1 is passed to the chat screen together with the current follow status
                // string.
                intentChat.putExtra("chatType", 1);
                intentChat.putExtra("userId", uid);
                intentChat.putExtra("followType", isFollow);
                // The chat screen opens only when a profile has loaded, since the user name is
                // taken from it.
                if (profileCardBean != null) {
                    intentChat.putExtra("userName", profileCardBean.getResult().getNickname());
                    startActivity(intentChat);
                }
                break;

            case R.id.add_notice:
                // Tapping toggles by the IsFollow flag: followed users get delNotice, others get
                // addNotice. When uid equals the literal "150007", a followed state sends no
                // request at all.
                if (IsFollow) {
                    if (!uid.equals("150007")) {
                        delNotice();
                    }
                } else {
                    addNotice();
                }


            default:
                break;
        }
    }

    /**
     * Holds the thumbnails handed to the image preview; for the avatar it always holds exactly one
     * entry, index 0.
     */
    private ArrayList<ThumbViewInfo> mThumbViewInfoList = new ArrayList<>();
    /**
     * @param v
     * @param index 视图下标
     */
    private void computeBoundsBackward(View v, int index) {
        // Records where the tapped view sits on screen and stores that rectangle on the entry at
        // index, so the preview screen gets the thumbnail's position along with the image.
        Rect bounds = new Rect();
        v.getGlobalVisibleRect(bounds);
        mThumbViewInfoList.get(index).setBounds(bounds);
    }

    /**
     * Sends a favor request with the same uid pair as the profile request. It does not check
     * today_fav first, so any refusal from the server comes back through the non-zero code branch.
     */
    private void addFavor() {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        map.put("other_uid", uid);
        OkHttpUtils.get(Constant.addFavor)
                .params(map)
                .params(LorleNoApplication.GetToken(map, Constant.addFavor, this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // A code of 0 counts as success here; this handler reads the JSON
                            // itself rather than calling isNetDataSuccess.
                            if (jsonObject.getInt("code") == 0) {
                                favorStatus.setImageResource(R.drawable.zan);
                                //点赞动画
                                mLikeStar.startFavor(OtherUserCardActivity.this, favorStatus);
                                //点赞数+1
                                String num = favorNum.getText().toString();
                                int favor = Integer.parseInt(num);
                                favor++;
                                favorNum.setText(favor + "");
                            } else {
                                // On any other code the server's message is shown in the custom
                                // toast; a body that is not valid JSON or lacks these keys only
                                // prints the stack trace.
                                showToast(jsonObject.getString("message"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Static, so one Toast built on the application context is shared by every instance of this
     * activity and reused across calls.
     */
    private static Toast toast = null;

    //    自定义toast
    private void showToast(String warning) {

        // A fresh layout is inflated on each call, but it is used only when the shared toast is
        // first created; later calls instead update the text view inside the toast's existing
        // view.
        View layout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.warning_toast_zan, null);

        TextView text = (TextView) layout.findViewById(R.id.warning_zan_text);
        text.setText(warning);

        if (toast == null) {
            toast = new Toast(getApplicationContext());

            // The toast sits at the top of the screen at full width with no offset.
            toast.setGravity(Gravity.TOP | Gravity.START | Gravity.FILL_HORIZONTAL, 0, 0);


            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(layout);
        } else {

            ((TextView) toast.getView().findViewById(R.id.warning_zan_text)).setText(warning);
        }
        toast.show();
    }

    /**
     * Follow request: sends the viewer uid, follow_uid and an sct value, plus GetToken's result
     * for that map. On success the status in the result replaces isFollow and drives the icon and
     * label.
     */
    private void addNotice() {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        map.put("follow_uid", uid);
        map.put("sct", LorleNoApplication.GetSct());
        OkHttpUtils.get(Constant.addNotice)
                .params(map)
                .params(LorleNoApplication.GetToken(map, Constant.addNotice, this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (MethodUtils.isNetDataSuccess(s, OtherUserCardActivity.this)) {
                            // IsFollow is set to true as soon as the response passes the check,
                            // before the result string is read, so even a result of "0" leaves the
                            // next tap sending delNotice.
                            IsFollow = true;
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                // "result" is read as a string; "2", "0" and "1" each choose an
                                // icon and label, and any other value leaves both unchanged while
                                // still being stored in isFollow.
                                String type = jsonObject.getString("result");
                                isFollow = type;
                                LogUtils.i(type);
                                if (type.equals("2")) {
                                    followStatus.setImageResource(R.drawable.ico_follow_each);
                                    followStatusTxt.setText("互相关注");
                                } else if (type.equals("0")) {
                                    followStatus.setImageResource(R.drawable.ico_follow_nor);
                                    followStatusTxt.setText("未关注");
                                } else if (type.equals("1")) {
                                    followStatus.setImageResource(R.drawable.ico_follow_sel);
                                    followStatusTxt.setText("已经关注");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                });
    }

    /**
     * Unfollow request built like addNotice but sent to delNotice; on success it sets IsFollow to
     * false and applies the same mapping from result to icon and label.
     */
    private void delNotice() {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        map.put("follow_uid", uid);
        map.put("sct", LorleNoApplication.GetSct());
        OkHttpUtils.get(Constant.delNotice)
                .params(map)
                .params(LorleNoApplication.GetToken(map, Constant.delNotice, this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (MethodUtils.isNetDataSuccess(s, OtherUserCardActivity.this)) {
                            // IsFollow becomes false whatever result comes back, so the next tap
                            // sends addNotice even if the result is "1" or "2".
                            IsFollow = false;
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                String type = jsonObject.getString("result");
                                isFollow = type;
                                LogUtils.i(type);
                                if (type.equals("2")) {
                                    followStatus.setImageResource(R.drawable.ico_follow_each);
                                    followStatusTxt.setText("互相关注");
                                } else if (type.equals("0")) {
                                    followStatus.setImageResource(R.drawable.ico_follow_nor);
                                    followStatusTxt.setText("未关注");
                                } else if (type.equals("1")) {
                                    followStatus.setImageResource(R.drawable.ico_follow_sel);
                                    followStatusTxt.setText("已经关注");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                    }
                });
    }
    /**
     * Inner, non-static holder that binds one room row's views to a RoomsEntity; it is built and
     * refreshed once per row in initView.
     */
    class ViewHolder {

        ProfileCardBean.ResultEntity.RoomsEntity roomEntity;
        TextView isQunzhu;

        XCRoundImageViewByXfermode headerImg;

        TextView roomname;

        TextView summary;

        /**
         * Looks up the row's image, name, summary and is_qunzhu views by id in the inflated item
         * layout.
         */
        public ViewHolder(View view, ProfileCardBean.ResultEntity.RoomsEntity roomEntity) {

            this.roomEntity = roomEntity;
            headerImg = (XCRoundImageViewByXfermode) view.findViewById(R.id.room_image);
            roomname = (TextView) view.findViewById(R.id.roomname);
            summary = (TextView) view.findViewById(R.id.summary);
            isQunzhu = (TextView) view.findViewById(R.id.is_qunzhu);
        }

        /**
         * The room image is loaded only from the first URL in the list; with a null or empty list
         * no load starts and the layout's default image stays.
         */
        private void refreshUI() {
            if (roomEntity.getUrl() != null && roomEntity.getUrl().size() > 0) {
                Glide.with(LorleNoApplication.getAppContext()).load(roomEntity.getUrl().get(0)).error(R.drawable.ico_roomall_a).into(headerImg);
            }

            roomname.setText(roomEntity.getName());
            summary.setText(roomEntity.getDescriptionname());
            // Type "0" shows the is_qunzhu label; any other type hides it.
            if (roomEntity.getType().equals("0")) {
                isQunzhu.setVisibility(View.VISIBLE);
            } else {
                isQunzhu.setVisibility(View.GONE);
            }

        }
    }

}
