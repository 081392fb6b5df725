/*
 * Builds a group-creation screen that collects a name, an introduction, a join mode and a cropped
 * avatar through child screens started for a result, and shows a grid of members that ends in an
 * add tile. Publishing runs three network steps in a row: it fetches an upload token and target
 * paths, uploads the chosen image once per path on a background thread, and, once every upload has
 * reported back, posts the room with the '#'-joined invitee uids. It then opens the new group chat
 * and finishes. If the screen starts with a "userId" extra, that user's profile is fetched first
 * and added as an invitee, and the member grid is built only after that response.
 */
package com.lorleno.ui.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.hyphenate.easeui.view.GlideImageLoader;
import com.lorleno.R;
import com.lorleno.app.Constant;
import com.lorleno.app.LorleNoApplication;
import com.lorleno.base.baseadapter.CommonAdapter;
import com.lorleno.base.baseadapter.MultiItemTypeAdapter;
import com.lorleno.base.baseadapter.base.ViewHolder;
import com.lorleno.model.ContactBean;
import com.lorleno.model.ProfileCardBean;
import com.lorleno.ui.chat.ChatActivity;
import com.lorleno.ui.home.RoomNameActivity;
import com.lorleno.ui.mine.OtherUserCardActivity;
import com.lorleno.util.GsonUtils;
import com.lorleno.util.MethodUtils;
import com.lorleno.util.ObjectSerializer;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.utils.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建群
 */
public class CreateGroupActivity extends AppCompatActivity implements View.OnClickListener {
    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.right_image)
    ImageView rightImage;
    @BindView(R.id.left_image)
    ImageView leftImage;
    @BindView(R.id.click_right)
    LinearLayout clickRight;
    @BindView(R.id.group_bg)
    ImageView groupBg;
    @BindView(R.id.group_name_txt)
    TextView groupNameTxt;
    @BindView(R.id.ico_next)
    ImageView icoNext;
    @BindView(R.id.group_name)
    LinearLayout groupName;
    @BindView(R.id.group_introduce)
    TextView groupIntroduce;
    @BindView(R.id.group_summary)
    RelativeLayout groupSummary;
    @BindView(R.id.join_way_text)
    TextView joinWayText;
    @BindView(R.id.group_joinWay)
    LinearLayout groupJoinWay;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.create_room_scroll)
    ScrollView createRoomScroll;
    @BindView(R.id.create_room_publish_btn)
    Button createRoomPublishBtn;
    /**
     * Created in initMember; sortInviteUids calls notifyDataSetChanged on it, so initMember must
     * have run before an invite result arrives.
     */
    private CommonAdapter<ContactBean.ResultEntity> userAdapter;
    /**
     * Holds the JSON text of each successful upload response. It is cleared before each upload
     * round, and its size is compared with the number of target paths to tell when the round is
     * complete.
     */
    private ArrayList<String> uploadList = new ArrayList<>();
    /**
     * Kept in the shape [members..., empty placeholder]; the adapter and the click listener treat
     * the last entry as the add tile.
     */
    private ArrayList<ContactBean.ResultEntity> memberList = new ArrayList<>(); //房间成员列表
    /**
     * Replaced by each picker result; publishing requires at least one entry and uploads only the
     * first.
     */
    private List<ImageItem> mSelectPath = new ArrayList<>();    //选中的头像

    /**
     * Set to the number of invitees in the latest invite result.
     */
    private int inviteMember = 0;   //邀请的成员数量
    /**
     * Local path of the first picked image, shown in groupBg.
     */
    private String groupIcon = "";  //群头像
    /**
     * Serialized invitee list exactly as the invite screen returned it; it is sent back to that
     * screen under "Members" each time the add tile is tapped.
     */
    private String respons_uids = "";   //所选择的用户
    /**
     * Built from the profile response when the screen is opened with a "userId" extra.
     */
    private ContactBean.ResultEntity inviteBean;
    /**
     * Publishing is refused while this is empty, but createGroup sends groupNameTxt's text rather
     * than this field.
     */
    private String groupname = "";  //群名称
    private String summary = "";    //群介绍
    /**
     * '#'-joined uids of the invited users, e.g. "12#34#56"; null until an invite result or a
     * preloaded user arrives.
     */
    private StringBuffer stringBuffer;  //拼接的用户uid字符串
    /**
     * Holds the "userId" extra, which is sent as "other_uid" in the profile request.
     */
    private String username = "";
    /**
     * Request code for the image picker; onActivityResult handles it under the literal case 104.
     */
    private int IMAGE_PICKER = 104;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group);
        ButterKnife.bind(this);
        // Click listeners are attached here and the picker is configured here, both before any
        // preloaded profile or tap can arrive.
        initHeader();
        initPhotoImage();
        // With a "userId" extra the member grid waits for the profile request, so if that request
        // fails no grid is built.
        if (getIntent() != null && !StringUtils.isNullOrEmpty(getIntent().getStringExtra("userId"))) {
            username = getIntent().getStringExtra("userId");
            HashMap<String, String> parameters = new HashMap<String, String>();
            parameters.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
            parameters.put("other_uid", username);   //需要查看的用户id
            OkHttpUtils.get(Constant.profileCard)
                    .params(parameters)
                    .params(LorleNoApplication.GetToken(parameters, Constant.profileCard, this))
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            if (MethodUtils.isNetDataSuccess(s, CreateGroupActivity.this)) {
                                ProfileCardBean profileCardBean = GsonUtils.getInstance().fromJson(s, ProfileCardBean.class);
                                inviteBean = new ContactBean.ResultEntity();
                                inviteBean.setNickname(profileCardBean.getResult().getNickname());
                                inviteBean.setUrl(profileCardBean.getResult().getUrl());
                                inviteBean.setUid(profileCardBean.getResult().getUid());
                                // Added before initMember runs, so the list becomes [invitee,
                                // current user, placeholder].
                                memberList.add(inviteBean);
                                // Seeds the uid string with this single user, so publishing
                                // without opening the invite screen still sends them as "uids".
                                stringBuffer = new StringBuffer().append(inviteBean.getUid());
                                initMember();
                            }
                        }
                    });
        }else{
            initMember();
        }
    }

    /**
     * 初始化图片选择器
     */
    private void initPhotoImage() {
        // The picker is a shared instance, so these settings apply to every picker screen opened
        // afterwards.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);                      //显示拍照按钮
        imagePicker.setCrop(true);                            //允许裁剪（单选才有效）
        imagePicker.setSaveRectangle(true);                   //是否按矩形区域保存
        // Single selection with a limit of one; crop only takes effect in this mode.
        imagePicker.setMultiMode(false);
        imagePicker.setSelectLimit(1);                        // 选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(800);                       //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);                      //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        // The output width follows the screen while the height is fixed, e.g. a 1080px-wide screen
        // saves a 1080×800 image from an 800×800 crop box.
        imagePicker.setOutPutX(MethodUtils.getWindowWidth(CreateGroupActivity.this));                        //保存文件的宽度。单位像素
        imagePicker.setOutPutY(800);
    }

    /**
     * 初始化布局
     */
    private void initHeader() {
        back.setOnClickListener(this);
        title.setText("创建群");
        title.getPaint().setFakeBoldText(true);
        rightImage.setVisibility(View.GONE);
        groupBg.setOnClickListener(this);
        groupName.setOnClickListener(this);
        groupSummary.setOnClickListener(this);
        createRoomPublishBtn.setOnClickListener(this);
        groupJoinWay.setOnClickListener(this);
        // Placeholder text; the real name replaces it after the name screen returns.
        groupNameTxt.setText("点击填写群名称");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.create_room_publish_btn://发布
                // Checks run in a fixed order of name, then introduction, then avatar, and only
                // the first missing item is reported.
                if (StringUtils.isNullOrEmpty(groupname)){
                    MethodUtils.MyToast(CreateGroupActivity.this, "请填写群名称");
                }else{
                    if (StringUtils.isNullOrEmpty(summary)){
                        MethodUtils.MyToast(CreateGroupActivity.this, "请填写群介绍");
                    }else{
                        if (mSelectPath.size()>0){
                            // Disabled before the token request so that further taps cannot start
                            // a second upload-and-create chain while this one runs.
                            createRoomPublishBtn.setEnabled(false);
                            getToken(mSelectPath.get(0).getPath());
                        }else {
                            MethodUtils.MyToast(CreateGroupActivity.this, "请选择群头像");
                        }
                    }
                }
                break;
            case R.id.group_bg://群头像
                showImage();
                break;
            case R.id.group_name://点击群名称
                Intent intent = new Intent(CreateGroupActivity.this, RoomNameActivity.class);
                startActivityForResult(intent, 100);
                break;
            case R.id.group_summary://点击群介绍
                Intent intentintroduce = new Intent(CreateGroupActivity.this, ModifyGroupIntroduceActivity.class);
                startActivityForResult(intentintroduce, 102);
                break;
            case R.id.group_joinWay:    //群加入验证方式
                Intent intentJoinWay = new Intent(CreateGroupActivity.this, GroupJoinWayActivity.class);
                startActivityForResult(intentJoinWay, 103);
                break;
        }
    }

    /**
     * 显示相册
     */
    private void showImage(){
        Intent intent = new Intent(this, ImageGridActivity.class);
        startActivityForResult(intent, IMAGE_PICKER);
    }

    /**
     * 获取七牛云的Token
     * @param path 本地地址
     */
    private void getToken(final String path){
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        parameters.put("num", "1");
        parameters.put("sct", LorleNoApplication.GetSct());
        OkHttpUtils.get(Constant.imgToken)
                .params(parameters)
                .params(LorleNoApplication.GetToken(parameters, Constant.imgToken, this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // A code of 0 means success; the result carries one token for every
                            // upload and an array of target paths.
                            if (jsonObject.getInt("code")==0){
                                //拿到token
                                String token = jsonObject.getJSONObject("result").getString("token");
                                JSONArray jsonArray = jsonObject.getJSONObject("result").getJSONArray("paths");
                                // Cleared so that a retry after a failed round counts completions
                                // from zero again.
                                uploadList.clear();
                                UploadImage(path, token, jsonArray);
                            }else {
                                // The server's message is shown and the button is re-enabled so
                                // the user can try again.
                                MethodUtils.MyToast(CreateGroupActivity.this, jsonObject.getString("message"));
                                createRoomPublishBtn.setEnabled(true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            createRoomPublishBtn.setEnabled(true);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        createRoomPublishBtn.setEnabled(true);
                    }
                });
    }

    /**
     * 上传图片
     *
     * @param imagePaths 本地图片地址
     * @param ImageToken 上传用的token
     * @param FileNames  服务端返回的文件名
     */
    private void UploadImage(final String imagePaths, final String ImageToken, final JSONArray FileNames) {
        // Uploads run off the main thread; the loop starts one put for each target path, all from
        // the same local file.
        new Thread() {
            @Override
            public void run() {
                for (int i = 0; i < FileNames.length(); i++) {
                    try {
                        // Each key is the server path plus the local file's extension, e.g. the
                        // path "g/abc" and the file "/sdcard/x.jpg" give "g/abc.jpg".
                        LorleNoApplication.GetUpLoadManage().put(imagePaths, FileNames.getString(i) + imagePaths.substring(imagePaths.lastIndexOf(".")), ImageToken, new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject res) {
                                //res包含hash、key等信息，具体字段取决于上传策略的设置。
                                if (!info.isOK() || res == null) {
                                    // An upload refused before it starts (e.g. an empty file)
                                    // is reported on the upload thread, not the main one.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            createRoomPublishBtn.setEnabled(true);
                                            MethodUtils.MyToast(CreateGroupActivity.this, "上传失败");
                                        }
                                    });
                                    return;
                                }
                                uploadList.add(res.toString());
                                //全部上传完成
                                if (uploadList.size() == FileNames.length()) {
                                    createGroup(uploadList);
                                }
                            }
                        }, new UploadOptions(null, null, false,
                                new UpProgressHandler() {
                                    public void progress(String key, double percent) {
                                    }
                                },
                                new UpCancellationSignal() {
                                    public boolean isCancelled() {
                                        return false;
                                    }
                                }));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * 调用接口创建群聊房间
     * @param uploadList    上传返回的图片数据
     */
    private void createGroup(ArrayList<String> uploadList){
        HashMap<String, String> parameters = new HashMap<String, String>();
        // The creator is identified by the current user's uid under "hxid".
        parameters.put("hxid", LorleNoApplication.getLocalStore().getUserData().getUid());    //房间创建者
        // The name is read from the label, which shows groupname once the name screen has
        // returned.
        parameters.put("name", groupNameTxt.getText().toString());  //房间名称
        // "uids" is omitted when nobody was invited.
        if (stringBuffer!=null && !StringUtils.isNullOrEmpty(stringBuffer.toString())){
            parameters.put("uids", stringBuffer.toString());   //邀请的成员
        }
        // open_type is "1" only when the label exactly matches this text from the join-way screen;
        // the default text and any other choice send "0".
        if (joinWayText.getText().toString().equals("只需邀请加入")){
            parameters.put("open_type", "1");
        }else{
            parameters.put("open_type", "0");
        }
        parameters.put("summary", groupIntroduce.getText().toString()); //群介绍
        if (uploadList !=null && uploadList.size()>0){
            // ArrayList.toString wraps the entries in brackets with ", " between them, e.g. one
            // upload gives "[<its response JSON>]".
            parameters.put("url", uploadList.toString());   //上传图片的路径
        }
        OkHttpUtils.post(Constant.createRoom)
                .params(parameters)
                .params(LorleNoApplication.GetToken(parameters, Constant.createRoom, this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (MethodUtils.isNetDataSuccess(s, CreateGroupActivity.this)){
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                // The "result" field holds the new group's id, which opens the
                                // chat as chatType 2. Calling finish removes this screen from the
                                // back stack.
                                String groupId = jsonObject.getString("result");
                                Intent intent = new Intent(CreateGroupActivity.this, ChatActivity.class);
                                intent.putExtra("userId", groupId);
                                intent.putExtra("chatType", 2);
                                intent.putExtra("roomName", groupNameTxt.getText().toString());
                                startActivity(intent);
                                finish();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A response without a "result" string re-enables publishing; no
                                // room screen is opened.
                                createRoomPublishBtn.setEnabled(true);
                            }

                        }else{
                            createRoomPublishBtn.setEnabled(true);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        createRoomPublishBtn.setEnabled(true);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; each case acts whenever data is returned.
        switch (requestCode){
            case 100://群名称
                if (data!=null){
                    groupname = data.getStringExtra("roomname");
                    groupNameTxt.setText(groupname);
                }
                break;
            case 101: // 邀请好友
                if (data != null) {
                    // The same serialized string feeds both steps below: one rebuilds the grid and
                    // the other rebuilds the '#'-joined uid string.
                    respons_uids = data.getStringExtra("inviteUsers");
                    sortInviteUids(respons_uids);   //处理邀请的成员
                    stroeUids(respons_uids);
                }
                break;
            case 102://群介绍
                if (data!=null){
                    summary = data.getStringExtra("groupIntroduce");
                    groupIntroduce.setText(summary);
                }
                break;
            case 103:
                if (data!=null){
                    String joinRoom = data.getStringExtra("joinWay");
                    // The chosen label is shown here and compared again in createGroup to decide
                    // open_type.
                    joinWayText.setText(joinRoom);
                }
                break;
            case 104://群头像
                if (data!=null){
                    // The picker returns its selection as a serializable list under this key.
                    ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                    mSelectPath = images;
                    groupIcon = images.get(0).getPath();
                    Glide.with(LorleNoApplication.getAppContext()).load(groupIcon).into(groupBg);
                }
                break;
        }
    }

    /**
     * 邀请成员的列表
     * @param s 邀请的成员
     */
    private void sortInviteUids(String s){
        try {
            // A null or empty list leaves the grid unchanged.
            ArrayList<ContactBean.ResultEntity> list = (ArrayList<ContactBean.ResultEntity>) ObjectSerializer.deserialize(s);
            if (list !=null && list.size()>0){
                // Clearing drops any preloaded invitee and rebuilds the list as [current user,
                // invitees..., placeholder], e.g. three invitees give five entries with the add
                // tile at index 4.
                memberList.clear();
                ContactBean.ResultEntity resultEntity = new ContactBean.ResultEntity();
                resultEntity.setUid(LorleNoApplication.getLocalStore().getUserData().getUid());
                resultEntity.setUrl(LorleNoApplication.getLocalStore().getUserData().getUrl());
                resultEntity.setNickname(LorleNoApplication.getLocalStore().getUserData().getNickname());
                memberList.add(resultEntity);
                inviteMember = list.size();
                memberList.addAll(list);
                ContactBean.ResultEntity addMore = new ContactBean.ResultEntity();
                memberList.add(addMore);
                // userAdapter was built on memberList, so changing the list in place and notifying
                // it is enough.
                userAdapter.notifyDataSetChanged();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 拼接字符串的uids
     * @param uids 序列化的邀请成员
     */
    private void stroeUids(String uids){
        // A fresh buffer replaces the earlier uids; if deserializing throws, it stays empty and
        // createGroup leaves out "uids".
        stringBuffer = new StringBuffer();
        try {
            ArrayList<ContactBean.ResultEntity> list = (ArrayList<ContactBean.ResultEntity>) ObjectSerializer.deserialize(uids);
            for (int i=0;i<list.size();i++){
                // No separator comes before the first uid, e.g. uids 12, 34 and 56 give
                // "12#34#56".
                if (i==0){
                    stringBuffer.append(list.get(i).getUid());
                }else{
                    stringBuffer.append("#"+list.get(i).getUid());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();

        }

    }

    /**
     * 初始化邀请的成员
     */
    private void initMember(){
        ContactBean.ResultEntity resultEntity = new ContactBean.ResultEntity();
        resultEntity.setUid(LorleNoApplication.getLocalStore().getUserData().getUid());
        resultEntity.setUrl(LorleNoApplication.getLocalStore().getUserData().getUrl());
        resultEntity.setNickname(LorleNoApplication.getLocalStore().getUserData().getNickname());
        // The current user is appended after any preloaded invitee, then the empty placeholder is
        // added last to act as the add tile.
        memberList.add(resultEntity);
        ContactBean.ResultEntity addMore = new ContactBean.ResultEntity();
        memberList.add(addMore);
        // Five avatars per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 5);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        userAdapter = new CommonAdapter<ContactBean.ResultEntity>(CreateGroupActivity.this,R.layout.item_headerimage_168,memberList) {
            @Override
            protected void convert(ViewHolder holder, ContactBean.ResultEntity itemUserBean, int position) {
                ImageView headerimage = holder.getView(R.id.header_image);
                // The last position always shows the add icon; other cells reset their listener
                // because recycled views may still carry the add tile's listener.
                if (position== memberList.size()-1){
                    headerimage.setImageResource(R.drawable.ico_add);
                    headerimage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent members = new Intent(CreateGroupActivity.this,CreateRoomInviteActivity.class);
                            members.putExtra("type", "type_createroom");
                            // Passes back the previous selection, which is empty until the first
                            // invite result.
                            members.putExtra("Members" , respons_uids);
                            startActivityForResult(members, 101);
                        }
                    });
                }else{
                    headerimage.setOnClickListener(null);
                    headerimage.setClickable(false);
                    Glide.with(LorleNoApplication.getAppContext()).load(itemUserBean.getUrl()).into(headerimage);
                }
                // The placeholder has no nickname, so the add tile's label is set from a null
                // value.
                holder.setText(R.id.nickname, itemUserBean.getNickname());
            }
        };
        mRecyclerView.setAdapter(userAdapter);
        //点击跳转到个人信息
        userAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Members only: the last position is the add button.
                if (position<memberList.size()-1){
                    Intent intent = new Intent(CreateGroupActivity.this, OtherUserCardActivity.class);
                    intent.putExtra("uid", memberList.get(position).getUid());
                    startActivity(intent);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }
}
