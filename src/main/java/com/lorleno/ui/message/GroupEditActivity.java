/*
 * Lets the user view and change a group's name, introduction and header image. When the launching
 * intent carries a non-empty "GroupId", the group detail is fetched and fills the three fields.
 * Name and introduction edits each open their own screen for a result, passing the current text,
 * its length and the group id, and the returned text is shown when the screen closes. Picking an
 * image runs a chain: the picker result shows the file locally, getToken fetches an upload token
 * and a list of target paths, and UploadImage uploads the file once per path on a worker thread.
 * When the count of collected responses in uploadList equals the path count, uploadGroupIntroduce
 * posts them to the server.
 */
package com.lorleno.ui.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.hyphenate.easeui.view.GlideImageLoader;
import com.lorleno.R;
import com.lorleno.app.Constant;
import com.lorleno.app.LorleNoApplication;
import com.lorleno.model.RoomDetailBean;
import com.lorleno.util.GsonUtils;
import com.lorleno.util.MethodUtils;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupEditActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * headerBg shows the current group image and is also the tap target that opens the image
     * picker.
     */
    @BindView(R.id.header_bg)
    ImageView headerBg;
    @BindView(R.id.change_groupBg)
    TextView changeGroupBg;
    @BindView(R.id.edit_GroupName)
    LinearLayout editGroupName;
    @BindView(R.id.group_name)
    TextView groupName;
    @BindView(R.id.edit_GroupIntroduce)
    LinearLayout editGroupIntroduce;
    @BindView(R.id.group_summary)
    TextView groupSummary;

    /**
     * Title-bar views; initHeader configures back, title and rightImage, and the rest are bound
     * but not set up in this class.
     */
    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.left_image)
    ImageView leftImage;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.textView2)
    TextView textView2;
    @BindView(R.id.right_image)
    ImageView rightImage;
    @BindView(R.id.click_right)
    LinearLayout clickRight;

    /**
     * Request codes for startActivityForResult. onActivityResult tells the three returning screens
     * apart by these values (0, 1 and 100), so they must stay distinct.
     */
    private int GROUP_NAME = 0;
    private int GROUP_INTRODUCE = 1;
    /**
     * Stays empty unless onCreate finds a non-empty "GroupId" extra; it is sent with every request
     * and forwarded to both child edit screens.
     */
    private String groupId = "";
    /**
     * Written only by GainGroupName from the server response and then copied into the name and
     * summary views.
     */
    private String beforeName = "";
    private String beforeIntroduce = "";
    /**
     * Replaced wholesale by each picker result; only the first item is ever read.
     */
    private List<ImageItem> mSelectPath = new ArrayList<>();
    /**
     * One response string per finished upload of the current batch; its size is compared with the
     * number of target paths to decide when to post.
     */
    private ArrayList<String> uploadList = new ArrayList<>();
    /**
     * Local file path of the most recently picked image, shown in headerBg before any upload
     * completes.
     */
    private String groupIcon = "";
    private int IMAGE_PICKER = 100;    //相片选择
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_edit);
        // Binding must happen before initHeader, which dereferences the bound view fields.
        ButterKnife.bind(this);
        initHeader();
        initPhotoImage();
        // Without a usable id, no group detail is requested and the views keep their layout
        // defaults.
        if (getIntent() != null && !StringUtils.isNullOrEmpty(getIntent().getStringExtra("GroupId"))) {
            groupId = getIntent().getStringExtra("GroupId");
            GainGroupName();
        }
    }

    private void initHeader(){
        back.setOnClickListener(this);
        title.setText("编辑群资料");
        title.getPaint().setFakeBoldText(true);
        rightImage.setVisibility(View.GONE);
        // header_bg is also listed in @OnClick, so both routes lead into the same onClick switch.
        headerBg.setOnClickListener(this);
    }

    /**
     * 图片选择
     */
    private void initPhotoImage(){
        // Configures the shared picker instance opened by showImage: a single image, camera
        // allowed, and a rectangular 800x800 crop box. The saved output is as wide as the window
        // and 800 pixels high.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);                      //显示拍照按钮
        imagePicker.setCrop(true);                            //允许裁剪（单选才有效）
        imagePicker.setSaveRectangle(true);                   //是否按矩形区域保存
        imagePicker.setMultiMode(false);                       //是否多选
        imagePicker.setSelectLimit(1);                        //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(800);                       //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);                      //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(MethodUtils.getWindowWidth(this));                      //保存文件的宽度。单位像素
        imagePicker.setOutPutY(800);                     //保存文件的高度。单位像素
    }

    /**
     * Handler for both ButterKnife bindings and plain listeners; the switch dispatches on the
     * clicked view id.
     */
    @OnClick({R.id.back, R.id.edit_GroupName, R.id.edit_GroupIntroduce,R.id.header_bg})
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.back:
                finish();
                break;
            case R.id.header_bg:
                showImage();
                break;
            case R.id.edit_GroupName:
                Intent intentName = new Intent(GroupEditActivity.this, GroupEditNameActivity.class);
                Bundle bundleName = new Bundle();
                // The text length lets the name screen start its countdown; for example, a
                // 5-character name gives it 48 - 5 = 43 remaining.
                if(groupName.getText() != null)
                {
                    bundleName.putString("GroupName",groupName.getText().toString());
                    bundleName.putInt("GroupNameNumber",groupName.getText().toString().length());
                }
                else
                {
                    bundleName.putString("GroupName","");
                    bundleName.putInt("GroupNameNumber",0);
                }
                bundleName.putString("GroupId",groupId);
                intentName.putExtras(bundleName);
                // The name screen returns its text under "InputName" with request code GROUP_NAME.
                startActivityForResult(intentName,GROUP_NAME);
                break;
            case R.id.edit_GroupIntroduce:
                Intent intentIntroduce = new Intent(GroupEditActivity.this, GroupEditIntroduceActivity.class);
                Bundle bundleIntroduce = new Bundle();
                // The length works the same way here; a 20-character introduction starts the
                // introduction screen at 140 - 20 = 120.
                if(groupSummary.getText() != null)
                {
                    bundleIntroduce.putString("GroupIntroduce",groupSummary.getText().toString());
                    bundleIntroduce.putInt("GroupIntroduceNumber",groupSummary.getText().toString().length());
                }
                else
                {
                    bundleIntroduce.putString("GroupIntroduce","");
                    bundleIntroduce.putInt("GroupIntroduceNumber",0);
                }
                bundleIntroduce.putString("GroupId",groupId);
                intentIntroduce.putExtras(bundleIntroduce);
                startActivityForResult(intentIntroduce,GROUP_INTRODUCE);
                break;
        }
    }

    /**
     * 打开图片库选择图片
     */
    private void showImage()
    {
        // The picker's selection returns to onActivityResult under IMAGE_PICKER.
        Intent intent = new Intent(GroupEditActivity.this, ImageGridActivity.class);
        startActivityForResult(intent, IMAGE_PICKER);
    }


    /**
     * Requests an upload token for one file ("num" is 1), signed with extra parameters from
     * GetToken. On code 0 it reads the token and the "paths" array and starts the upload. Any
     * other code shows the server's message, and malformed JSON is only printed.
     */
    private void getToken(final String path){
        HashMap<String,String> paramsToken = new HashMap<>();
        paramsToken.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        paramsToken.put("num","1");
        paramsToken.put("sct", LorleNoApplication.GetSct());
        OkHttpUtils.get(Constant.imgToken)
                .params(paramsToken)
                .params(LorleNoApplication.GetToken(paramsToken,Constant.imgToken,this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            if (jsonObject.getInt("code") == 0)//成功
                            {
                                String token = jsonObject.getJSONObject("result").getString("token");
                                JSONArray jsonArray = jsonObject.getJSONObject("result").getJSONArray("paths");    //返回七牛字段数组
                                // Resetting before each batch makes the completion count start
                                // from zero for this pick only.
                                uploadList.clear();
                                UploadImage(path,token,jsonArray);
                            } else {
                                MethodUtils.MyToast(GroupEditActivity.this,jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Runs on a new thread and uploads the same local file once for every key in FileNames, each
     * with its own completion handler. Completions can arrive in any order; only their count
     * matters.
     */
    private void UploadImage(final String imagePaths, final String ImageToken, final JSONArray FileNames)
    {
        new Thread()
        {
            @Override
            public void run()
            {
                for (int i = 0; i < FileNames.length(); i++)
                {
                    try {
                        // The remote key is the returned path plus the local file's extension; for
                        // example, path "k1" and local file "/x/pic.jpg" give "k1.jpg".
                        LorleNoApplication.GetUpLoadManage().put(imagePaths, FileNames.getString(i)+ imagePaths.substring(imagePaths.lastIndexOf(".")),
                                ImageToken, new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo info, JSONObject res) {
                                        // Completions arrive one per put. The group info is posted
                                        // only when the number of collected responses equals the
                                        // number of paths. A failed upload delivers no
                                        // response body and is reported on the UI thread.
                                        if (res == null) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(GroupEditActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                            return;
                                        }
                                        // With one returned path, the first successful completion
                                        // already reaches the count. ArrayList.toString then sends
                                        // a bracketed list such as "[{...}]" as the url.
                                        uploadList.add(res.toString());
                                        if(uploadList.size() == FileNames.length())
                                        {
                                            uploadGroupIntroduce(uploadList.toString());
                                        }
                                    }
                                }, new UploadOptions(null, null, false,
                                new UpProgressHandler(){
                                    public void progress(String key, double percent){ }
                                }, new UpCancellationSignal(){
                                    public boolean isCancelled()
                                    {
                                        return false;
                                    }}));
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * 上传群图片地址
     */
    private void uploadGroupIntroduce(String url){
        HashMap<String,String> params = new HashMap<>();
        params.put("groupid",groupId);
        params.put("url",url);

        OkHttpUtils.post(Constant.editGroupInfo)
                .params(params)
                .params(LorleNoApplication.GetToken(params,Constant.editGroupInfo,this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (MethodUtils.isNetDataSuccess(s , GroupEditActivity.this)) {
                            Toast.makeText(GroupEditActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The child screens call setResult(-1), which equals RESULT_OK, so only confirmed edits
        // reach these branches.
        if(resultCode == this.RESULT_OK) {
            Bundle bundle = data.getExtras();
            // Both checks are independent, but with distinct request codes at most one matches.
            if(requestCode == GROUP_NAME ) {
                groupName.setText(bundle.getString("InputName"));
            }
            if(requestCode == GROUP_INTRODUCE  ) {
                groupSummary.setText(bundle.getString("InputIntroduce"));
            }
        }

        //选择图片后
        if (requestCode == IMAGE_PICKER && data != null)
        {
            ArrayList<ImageItem> imagesTemp = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
            mSelectPath = imagesTemp;
            groupIcon = mSelectPath.get(0).getPath();
            // The header shows the local file at once, before the token, upload and post chain
            // below has finished.
            Glide.with(this).load(groupIcon).into(headerBg);
            getToken(mSelectPath.get(0).getPath());
        }
    }

    /**
     * 获取群信息
     */
    private void GainGroupName(){
        final HashMap<String,String> paramsRoomDetail = new HashMap<>();
        paramsRoomDetail.put("groupid",groupId);
        paramsRoomDetail.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        OkHttpUtils.get(Constant.chatRoomDatail)
                .params(paramsRoomDetail)
                .params(LorleNoApplication.GetToken(paramsRoomDetail,Constant.chatRoomDatail,this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if(MethodUtils.isNetDataSuccess(s , GroupEditActivity.this)) {
                            RoomDetailBean chatRoomDetailBean = GsonUtils.getInstance().fromJson(s, RoomDetailBean.class);
                            beforeName = chatRoomDetailBean.getResult().getName();
                            beforeIntroduce = chatRoomDetailBean.getResult().getGroup_summary();
                            groupName.setText(beforeName);
                            groupSummary.setText(beforeIntroduce);
                            // Loading through the application context ties the Glide request to
                            // the app rather than to this activity's lifecycle.
                            Glide.with(LorleNoApplication.getAppContext()).load( chatRoomDetailBean.getResult().getGroup_url()).into(headerBg);
                        }
                    }
                });
    }
}
