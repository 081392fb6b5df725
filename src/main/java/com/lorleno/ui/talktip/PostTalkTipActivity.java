/*
 * Lets a logged-in user write a text post, attach images or a video, upload the media to storage
 * and then publish the post. Commit asks the server for an upload token and one file name per
 * file. UploadImage or UploadVideo then push each file from a background thread. The completion
 * that brings uploadList up to the file count calls SendMessage, which posts the text with the
 * upload results. uploadList, progressDialog and isCancelled are shared between the upload
 * callbacks and the UI, and a back press sets isCancelled. The rest handles the keyboard, an emoji
 * panel sized to the keyboard height, the image/video choice popup and the camera-then-storage
 * permission chain.
 */
package com.lorleno.ui.talktip;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hyphenate.easeui.utils.AnimationUtil;
import com.hyphenate.easeui.view.GlideImageLoader;
import com.lorleno.R;
import com.lorleno.adapter.FullyGridLayoutManager;
import com.lorleno.adapter.GridImageAdapter;
import com.lorleno.adapter.MyFragmentPagerAdapter;
import com.lorleno.app.Constant;
import com.lorleno.app.EmojiConfig;
import com.lorleno.app.LorleNoApplication;
import com.lorleno.base.BaseActivity;
import com.lorleno.model.PostTokenBean;
import com.lorleno.ui.dynamic.MyDynamicFragment;
import com.lorleno.ui.mine.LoginActivity;
import com.lorleno.util.GsonUtils;
import com.lorleno.util.LogUtils;
import com.lorleno.util.MethodUtils;
import com.lorleno.util.PerfectClickListener;
import com.lorleno.util.SoftKeyboardStateHelper;
import com.lorleno.util.SystemBarUtils;
import com.lorleno.view.EmojiEditText;
import com.luck.picture.lib.model.FunctionOptions;
import com.luck.picture.lib.model.PictureConfig;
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
import com.yalantis.ucrop.entity.LocalMedia;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 发布动态
 */
public class PostTalkTipActivity extends BaseActivity {

    /**
     * Image grid; it is hidden while a video is attached and shown again when the video is
     * deleted.
     */
    private RecyclerView mRecyclerView;
    private GridImageAdapter adapter;
    private LinearLayout click_right;
    private LinearLayout back;
    private LinearLayout ll_postEmoji;
    private LinearLayout postblog_pic;
    private ImageView postblog_takevideo;
    /**
     * Rebuilt on every ShowChoice call, so it holds only the most recent popup; the permission
     * callback dismisses it and assumes ShowChoice ran first.
     */
    private PopupWindow choicePopupWindow;
    /**
     * One dialog is created in InitView and reused across uploads; its showing state also decides
     * whether the final upload completion sends the post.
     */
    private ProgressDialog progressDialog;
    private FrameLayout post_video;
    private TextView title;
    private LinearLayout emoji;
    private ImageView postblog_emoji;
    private TextView right_txt;
    /**
     * Outer container of the emoji area; its height is set from the keyboard height so the panel
     * can take the keyboard's place.
     */
    private LinearLayout viewpager_emoji;
    private ViewPager emoji_content;
    /**
     * Pixel size of a frame grabbed from the video in Commit; sent as width and height with a
     * video post, and left at 0 if no frame could be read.
     */
    private int VideoScreenHeight;
    private int VideoScreenWidth;
    /**
     * One request code is used for both the camera and the storage request, so
     * onRequestPermissionsResult tells them apart by permissions[0], not by code.
     */
    private int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 1;

    private TextView post_text;

    /**
     * Picker options read by ShowVideo; ShowVideo overwrites selectMode and selectType with 2
     * before building its options.
     */
    private int selectMode = 1;
    private int maxSelectNum = 9;
    private boolean isCheckNumMode = false;
    private int selectType = 1;
    private boolean isShow = true;

    private int copyMode = 0;
    private boolean enablePreview = true;
    private boolean isPreviewVideo = true;
    private boolean isCompress = true;
    private LinearLayout btngoback;
    /**
     * Images chosen through ImagePicker; it is replaced as a whole on each picker result and
     * shrunk by the grid's delete action.
     */
    private List<ImageItem> mSelectPath = new ArrayList<>();

    /**
     * Media from the video picker; only index 0 is shown and read for frame size, but every entry
     * is counted and uploaded.
     */
    private List<LocalMedia> videoPath = new ArrayList<>();
    /**
     * Upload results for the current post, one JSON string per finished file; Commit clears it
     * before each attempt and SendMessage serializes it.
     */
    private ArrayList<String> uploadList;

    //声明一个volatile变量isCancelled用来标识上传是否已被取消
    private volatile boolean isCancelled = false;
    /**
     * True after the emoji button opened the panel; keyboard events and outside touches can hide
     * the panel without resetting it.
     */
    private boolean ShowImoji = false;
    /**
     * Remembers which picker the user chose (Type_CAMERA for images, Type_VIDEO for video), so the
     * picker can still open after an asynchronous permission grant.
     */
    private int Type = 0;

    private int Type_CAMERA = 0;

    private int Type_VIDEO = 1;
    //视频截图
    private ImageView video_screen_cut;
    //删除视频上传的截图
    private ImageView video_delete;
    //显示播放按钮
    private ImageView post_video_play;
    //文字内容
    public EmojiEditText id_content;

    /**
     * Request code for ImagePicker's grid; onActivityResult accepts results only under this code.
     */
    private int IMAGE_PICKER = 100;

    /**
     * The grid adapter reports taps here. Type 0 opens the image picker with the current
     * selection. Type 1 removes the image at that position and redraws the grid.
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick(int type, int position) {
            switch (type) {
                case 0:
                    ShowPhotoImage();
                    break;
                case 1:// 删除图片
                    mSelectPath.remove(position);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // InitView must run before initPhotoImage only in the sense that the views exist for later
        // callbacks; the picker settings take effect when ShowPhotoImage launches the grid.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_talk_tip);
        InitView();
        initPhotoImage();
    }

    /**
     * 初始化相册配置
     */
    private void initPhotoImage() {
        // ImagePicker is a process-wide singleton, so these settings also apply to any other
        // screen that opens it after this one.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());                         //设置图片加载器
        imagePicker.setShowCamera(true);                                            //显示拍照按钮
        imagePicker.setCrop(true);                                                  //允许裁剪（单选才有效）
        imagePicker.setSaveRectangle(true);                                         //是否按矩形区域保存
        imagePicker.setSelectLimit(9);                                              //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);                        //裁剪框的形状
        imagePicker.setFocusWidth(800);                                             //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);                                            //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1000);                                               //保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);

    }

    /**
     * Looks up every view and wires the listeners. It also builds the one-page emoji pager and a
     * three-column grid, and opens the keyboard shortly after start. The layout must contain all
     * of these ids, or a later cast or call fails.
     */
    private void InitView() {
        title = (TextView) findViewById(R.id.title);
        title.setText("动态");
        click_right = (LinearLayout) findViewById(R.id.click_right);
        back = (LinearLayout) findViewById(R.id.back);
        right_txt = (TextView) findViewById(R.id.right_txt);
        right_txt.setText("发布");
        postblog_pic = (LinearLayout) findViewById(R.id.postblog_pic);
        postblog_emoji = (ImageView) findViewById(R.id.postblog_emoji);
        ll_postEmoji = (LinearLayout) findViewById(R.id.ll_postEmoji);
        TextPaint tp = title.getPaint();
        tp.setFakeBoldText(true);
        post_text = (TextView) findViewById(R.id.post_text);
        post_video = (FrameLayout) findViewById(R.id.post_video);
        video_screen_cut = (ImageView) findViewById(R.id.video_screen_cut);
        video_delete = (ImageView) findViewById(R.id.video_delete);
        post_video_play = (ImageView) findViewById(R.id.post_video_play);
        viewpager_emoji = (LinearLayout) findViewById(R.id.viewpager_emoji);
        emoji_content = (ViewPager) findViewById(R.id.emoji_content);
        id_content = (EmojiEditText) findViewById(R.id.id_content);
        mRecyclerView = (RecyclerView) findViewById(R.id.postblog_showimage);
        emoji = (LinearLayout) findViewById(R.id.emoji);
        //发布图片框
        ll_postEmoji.setOnClickListener(perfectclickListener);
        postblog_pic.setOnClickListener(perfectclickListener);
        //标题头部右边完成按钮
        click_right.setOnClickListener(perfectclickListener);
        back.setOnClickListener(perfectclickListener);
        //视频上传区域隐藏显示
        post_video.setVisibility(View.GONE);
        //删除视频，并隐藏视频预览区域
        video_delete.setOnClickListener(perfectclickListener);
        // The dialog is created now but configured and shown only from the first upload progress
        // callback.
        progressDialog = new ProgressDialog(PostTalkTipActivity.this);
        List<Fragment> mFragmentList = new ArrayList<>();
        mFragmentList.add(new EmojiFragment());
        MyFragmentPagerAdapter adapter1 = new MyFragmentPagerAdapter(getSupportFragmentManager(), mFragmentList);
        emoji_content.setAdapter(adapter1);
        //适配列表
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 3, 1, false);
        mRecyclerView.setLayoutManager(manager);
        adapter = new GridImageAdapter(this, onAddPicClickListener);
        mRecyclerView.setAdapter(adapter);
        // Allocated here, because Commit clears it and the upload callbacks append to it.
        uploadList = new ArrayList<>();
        //文字的变化 如果大于0则完成按钮高亮白色显示
        id_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the color of the publish text changes; an empty or whitespace-only text
                // still lets Commit run and post whatever media is attached.
                if (s.toString().trim().length() > 0) {
                    right_txt.setTextColor(getResources().getColor(R.color.white));
                } else {
                    right_txt.setTextColor(getResources().getColor(R.color.buttonUnClicked));
                }
            }
        });
        // A 50 ms delay gives the window time to attach before the keyboard is requested; the
        // TimerTask runs on the Timer's own thread.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(id_content, 2);
                inputManager.toggleSoftInput(2, 1);
            }
        }, 50);

        // Watches the root layout so the emoji area can be resized to match the keyboard height
        // each time the keyboard opens.
        SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(findViewById(R.id.postblog));
        softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                // Both heights are derived from the keyboard height. For example, a keyboard of
                // 800 px with a 120 px navigation bar gives the page 800-120=680 and the container
                // 680-72=608. Without a navigation bar the page subtracts the action bar height
                // instead, and the container is just 800-72=728.
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) emoji_content.getLayoutParams(); //取控件当前的布局参数
                LinearLayout.LayoutParams viewpager_emoji_LP = (LinearLayout.LayoutParams) viewpager_emoji.getLayoutParams();
                if (SystemBarUtils.hasNavigationBar(PostTalkTipActivity.this)) {
                    linearParams.height = keyboardHeightInPx - SystemBarUtils.getNavigationBarHeight(PostTalkTipActivity.this);// 控件的高强制设成
                    viewpager_emoji_LP.height = keyboardHeightInPx - SystemBarUtils.getNavigationBarHeight(PostTalkTipActivity.this) - 72;// 控件的高强制设成
                } else {
                    linearParams.height = keyboardHeightInPx - SystemBarUtils.getActionBarHeight(PostTalkTipActivity.this);// 控件的高强制设成
                    viewpager_emoji_LP.height = keyboardHeightInPx - 72;// 控件的高强制设成
                }
                emoji_content.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
                viewpager_emoji.setLayoutParams(viewpager_emoji_LP);
                // The container is made visible to reserve the space while the page itself stays
                // hidden, so only the keyboard shows over it.
                viewpager_emoji.setVisibility(View.VISIBLE);
                emoji_content.setVisibility(View.GONE);

                postblog_emoji.setImageResource(R.drawable.face_selector);
            }

            @Override
            public void onSoftKeyboardClosed() {
                // isShown is false when the page or any ancestor is not visible; in that case the
                // emoji area collapses with the keyboard.
                if (emoji_content.isShown() == false) {
                    postblog_emoji.setImageResource(R.drawable.face_selector);
                    viewpager_emoji.setVisibility(View.GONE);
                } else {
                    postblog_emoji.setImageResource(R.drawable.keyboard_selector);
                    viewpager_emoji.setVisibility(View.VISIBLE);
                    emoji_content.setVisibility(View.VISIBLE);
                }
            }
        });
        // Tapping the video preview returns focus to the text field and reopens the keyboard after
        // the same 50 ms delay used at start.
        post_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                id_content.requestFocus();
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    public void run() {
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(id_content, 2);
                        inputManager.toggleSoftInput(2, 1);
                    }
                }, 50);
            }
        });
    }

    /**
     * 未登录时跳转登录，否则上传图片或视频后发布
     */
    private void Commit() {
        // A user who is not logged in is sent to LoginActivity, and nothing is uploaded or posted.
        if (!LorleNoApplication.getLocalStore().getLogin()) {
            Intent intent = new Intent();
            intent.setClass(this, LoginActivity.class);
            startActivity(intent);
        } else {
            // Results of an earlier attempt are dropped, so the completion count in the upload
            // handlers starts again from zero.
            uploadList.clear();
            // Images take priority: when both images and a video are selected, only the images are
            // uploaded and the video is ignored.
            if (mSelectPath.size() > 0) {
                GetToken(0, mSelectPath.size());
            } else if (videoPath.size() > 0) {
                // The frame is read only to learn the video's pixel width and height, which
                // SendMessage sends with the video URL.
                MediaMetadataRetriever media = new MediaMetadataRetriever();
                media.setDataSource(videoPath.get(0).getPath());
                Bitmap bitmap = media.getFrameAtTime();
                try {
                    media.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // A null frame leaves VideoScreenWidth and VideoScreenHeight at their previous
                // values, which are 0 on a first attempt.
                if (bitmap != null) {
                    VideoScreenHeight = bitmap.getHeight();
                    VideoScreenWidth = bitmap.getWidth();
                }
                GetToken(1, videoPath.size());
            } else {
                // Text-only post: type 2 matches neither branch in SendMessage, so no imgs or
                // video_url field is sent.
                SendMessage(2, "");
            }
        }
    }

    /**
     * Asks the token endpoint for an upload token and num storage file names, signed by
     * LorleNoApplication.GetToken over the same map. On a successful reply the type picks the
     * uploader: 1 goes to UploadVideo, any other value to UploadImage. If the reply fails the
     * check in MethodUtils.isNetDataSuccess, nothing is uploaded.
     */
    private void GetToken(final int type, int num) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        map.put("num", String.valueOf(num));
        map.put("type", "" + type);
        map.put("sct", LorleNoApplication.GetSct());
        OkHttpUtils.get(Constant.getToken).params(map).params(LorleNoApplication.GetToken(map, Constant.getToken, this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (MethodUtils.isNetDataSuccess(s, PostTalkTipActivity.this)) {
                            PostTokenBean postTokenBean = GsonUtils.getInstance().fromJson(s, PostTokenBean.class);
                            String token = postTokenBean.getResult().getToken();
                            // The uploaders loop over this list and index the local files by the
                            // same position, so it must not be longer than the selection.
                            List<String> paths = postTokenBean.getResult().getPaths();
                            if (type == 1) {
                                UploadVideo(videoPath, token, paths, type);
                            } else {
                                UploadImage(mSelectPath, token, paths, type);
                            }
                        }
                    }
                });
    }

    /**
     * Builds the post request and sends it to the dynamic endpoint. Type 0 adds the image results,
     * type 1 adds the video URL and size, and any other type sends text only. key is the storage
     * key of the last upload and matters only for video.
     */
    private void SendMessage(final int type, String key) {
        Map<String, String> map = new HashMap<>();
        LogUtils.i(LorleNoApplication.getLocalStore().getUserData().getUid());
        map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        String content_tmp = id_content.getText().toString();
        // Bracketed tokens matched by this pattern are looked up in EmojiConfig.codeMap; only
        // tokens found there are replaced, so any other bracketed text is posted as typed.
        String REGEX = "\\[[1[0-9]{2}]+\\]";

        Pattern pattern = Pattern.compile(REGEX);
        Matcher matcher = pattern.matcher(content_tmp);


        while (matcher.find()) {
            String face = matcher.group();
            if (EmojiConfig.codeMap.get(face) == null) {
                continue;
            }
            String faceCode = EmojiConfig.codeMap.get(face);
            // replace swaps every occurrence of the token at once. For example, if codeMap maps
            // "[101]", then "hi[101][101]" has both copies replaced on the first match.
            content_tmp = content_tmp.replace(face, faceCode);
        }
        map.put("content", content_tmp);
        map.put("source", "3");
        map.put("sct", LorleNoApplication.GetSct());

        if (type == 0) {
            if (uploadList.size() > 0) {
                // List.toString sends the results as one string in the form "[r1, r2]", where each
                // r is the JSON text returned by storage for one file.
                map.put("imgs", uploadList.toString());
            }
        } else if (type == 1) {
            if (uploadList.size() > 0) {
                // A dot at position 1 or later marks an extension, and "_z" is inserted before it.
                // For example, "abc.mp4" becomes "abc_z.mp4". split keeps only the first two
                // pieces, so "a.b.mp4" gives "a_z.b". A key with no dot, or with its only dot at
                // position 0, is sent unchanged.
                if (key.indexOf(".") > 0) {
                    String[] split = key.split("\\.");
                    String s = split[0] + "_z." + split[1];
                    map.put("video_url", s);
                } else {
                    map.put("video_url", key);
                }
                map.put("width", String.valueOf(VideoScreenWidth));
                map.put("height", String.valueOf(VideoScreenHeight));
            }
        }
        //发布动态
        OkHttpUtils.post(Constant.postDynamic).params(map)
                .params(LorleNoApplication.GetToken(map, Constant.postDynamic, this)).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (MethodUtils.isNetDataSuccess(s, PostTalkTipActivity.this)) {
                    MethodUtils.MyToast(PostTalkTipActivity.this, "发帖成功");
                    //返回上一页
                    Intent intent = new Intent(PostTalkTipActivity.this, MyDynamicFragment.class);
                    setResult(301, intent);
                }
                // finish runs whether or not the server accepted the post; result code 301 is set
                // only on success.
                finish();
            }
        });
    }

    /**
     * Starts one thread that queues a storage upload per server file name. The local path comes
     * from the same index in imagePaths, and the name gets ".png" for type 0 or ".mp4" otherwise.
     * The put calls only start the uploads. Each upload then reports through its own handlers, and
     * the completion that raises uploadList to the file count hands off to SendMessage.
     */
    private void UploadImage(final List<ImageItem> imagePaths, String ImageToken, final List<String> FileNames, final int type) {
        new Thread() {
            @Override
            public void run() {
                for (int a = 0; a < FileNames.size(); a++) {
                    String filename = "";
                    String mediapath = "";
                    if (type == 0) {
                        filename = FileNames.get(a) + ".png";
                        mediapath = imagePaths.get(a).getPath();
                    } else {
                        filename = FileNames.get(a) + ".mp4";
                        mediapath = imagePaths.get(a).getPath();
                    }
                    // Every upload uses the same token from GetToken and is cancelled through
                    // isCancelled, which onKeyDown sets on back.
                    LorleNoApplication.GetUpLoadManage().put(mediapath, filename, ImageToken, new UpCompletionHandler() {
                                @Override
                                public void complete(String key, ResponseInfo info, JSONObject res) {
                                    // a cancelled (or failed) upload delivers no response body
                                    if (res == null) {
                                        return;
                                    }
                                    // Results are appended in completion order, not selection
                                    // order, so the imgs list can be ordered differently from the
                                    // grid.
                                    uploadList.add(res.toString());
                                    if (uploadList.size() == FileNames.size()) {
                                        // The post is sent only if the dialog is still showing. If
                                        // the screen finished first (back key, or onStop while
                                        // finishing), the uploads end without a post being made.
                                        if (progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                            // key belongs to the file that completed last; for
                                            // images SendMessage ignores it.
                                            SendMessage(type, key);
                                        }
                                    }
                                }
                            }, new UploadOptions(null, null, false,
                                    new UpProgressHandler() {
                                        public void progress(String key, double percent) {
                                            // The style is set on every progress tick, but a
                                            // ProgressDialog's style can only change before it is
                                            // first shown; later calls only repeat the value.
                                            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                            if (type == 1) {
                                                progressDialog.setMessage("正在上传视频,请稍候...");
                                            } else if (type == 0) {
                                                progressDialog.setMessage("正在上传图片,请稍候...");
                                            }
                                            // The progress bar counts finished files out of the
                                            // selected count. For example, 2 of 5 images done
                                            // shows "2/5". The dialog is configured on each
                                            // progress tick and shown on the first one, unless
                                            // the screen is finishing (back dismissed it).
                                            progressDialog.setProgress(uploadList.size());
                                            progressDialog.setCancelable(true);
                                            progressDialog.setProgressNumberFormat("%1d/%2d");
                                            progressDialog.setMax(imagePaths.size());
                                            if (progressDialog != null && !progressDialog.isShowing() && !isFinishing()) {
                                                progressDialog.show();
                                            }
                                        }
                                    }, new UpCancellationSignal() {
                                @Override
                                public boolean isCancelled() {
                                    return isCancelled;
                                }
                            }));
                }

            }
        }.start();
    }


    /**
     * Same flow as UploadImage, but for LocalMedia entries from the video picker. GetToken calls
     * it only with type 1, so names normally get ".mp4". With several videos, the key of the last
     * one to finish becomes the posted video_url.
     */
    private void UploadVideo(final List<LocalMedia> imagePaths, String ImageToken, final List<String> FileNames, final int type) {
        new Thread() {
            @Override
            public void run() {
                for (int a = 0; a < FileNames.size(); a++) {
                    String filename = "";
                    String mediapath = "";

                    if (type == 0) {
                        filename = FileNames.get(a) + ".png";
                        mediapath = imagePaths.get(a).getPath();
                    } else {
                        filename = FileNames.get(a) + ".mp4";
                        mediapath = imagePaths.get(a).getPath();
                    }

                    LorleNoApplication.GetUpLoadManage().put(mediapath, filename, ImageToken, new UpCompletionHandler() {
                                @Override
                                public void complete(String key, ResponseInfo info, JSONObject res) {
                                    if (res == null) {
                                        return;
                                    }
                                    // Each finished video adds one entry, so the SendMessage in
                                    // the completion handler runs once the count reaches the
                                    // number of server file names.
                                    uploadList.add(res.toString());
                                    if (uploadList.size() == FileNames.size()) {
                                        // Same gate as the image upload: if the screen finished
                                        // and dismissed the dialog first, no post is sent.
                                        if (progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                            // The key passed here is turned into video_url by
                                            // SendMessage, with "_z" inserted before the
                                            // extension.
                                            SendMessage(type, key);
                                        }
                                    }
                                }
                            }, new UploadOptions(null, null, false,
                                    new UpProgressHandler() {
                                        public void progress(String key, double percent) {
                                            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                            if (type == 1) {
                                                progressDialog.setMessage("正在上传视频,请稍候...");
                                            } else if (type == 0) {
                                                progressDialog.setMessage("正在上传图片,请稍候...");
                                            }
                                            // Progress shows whole files finished out of the
                                            // selected count, not the byte percent the callback
                                            // receives.
                                            progressDialog.setProgress(uploadList.size());
                                            progressDialog.setCancelable(true);
                                            progressDialog.setProgressNumberFormat("%1d/%2d");
                                            progressDialog.setMax(imagePaths.size());
                                            if (progressDialog != null && !progressDialog.isShowing() && !isFinishing()) {
                                                progressDialog.show();
                                            }
                                        }
                                    }, new UpCancellationSignal() {
                                @Override
                                public boolean isCancelled() {
                                    return isCancelled;
                                }
                            }));
                }

            }
        }.start();
    }


    /**
     * Handles the clickable views this screen registers, including the two popup entries created
     * in ShowChoice.
     */
    private PerfectClickListener perfectclickListener = new PerfectClickListener() {
        @Override
        protected void onNoDoubleClick(View v) {
            switch (v.getId()) {
                case R.id.postblog_pic:
                    ShowChoice();
                    break;
                // The keyboard is hidden before finish so it does not stay on screen over the
                // previous activity.
                case R.id.back:
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    PostTalkTipActivity.this.finish();
                    break;
                case R.id.click_right:
                    Commit();
                    break;
                // Clearing videoPath makes Commit fall through to a text-only post unless images
                // are still selected.
                case R.id.video_delete:
                    videoPath.clear();
                    mRecyclerView.setVisibility(View.VISIBLE);
                    post_video.setVisibility(View.GONE);
                    break;
                case R.id.ll_postEmoji:
                    // ShowImoji, together with whether the emoji page is showing, decides the
                    // toggle direction, since the keyboard or a touch outside can close the panel
                    // without updating the flag.
                    if (ShowImoji == true && emoji_content.getVisibility() == View.VISIBLE) {
                        ShowImoji = false;
                        closeEmoji();
                    } else {
                        postblog_emoji.setImageResource(R.drawable.keyboard_selector);
                        ShowImoji = true;
                        openEmoji();
                    }
                    break;
                // Asks for camera first, then storage. The picker opens only when both are held;
                // otherwise onRequestPermissionsResult continues the chain using Type.
                case R.id.choice_photo:
                    Type = Type_CAMERA;
                    if (ContextCompat.checkSelfPermission(PostTalkTipActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(PostTalkTipActivity.this, new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
                    } else {
                        if (ContextCompat.checkSelfPermission(PostTalkTipActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(PostTalkTipActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
                        } else {
                            ShowPhotoImage();
                            choicePopupWindow.dismiss();
                        }
                    }
                    break;
                // Same permission chain as the photo entry, but Type_VIDEO makes the callback open
                // the video picker.
                case R.id.choice_video:
                    Type = Type_VIDEO;
                    if (ContextCompat.checkSelfPermission(PostTalkTipActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(PostTalkTipActivity.this, new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
                    } else {
                        if (ContextCompat.checkSelfPermission(PostTalkTipActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(PostTalkTipActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
                        } else {
                            ShowVideo();
                            choicePopupWindow.dismiss();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 页面结束时关闭进度框
     */
    @Override
    protected void onStop() {
        // Dismissing here only when finishing avoids hiding the dialog in a plain trip to the
        // background, where the uploads keep running.
        super.onStop();
        // Dismissing here as the screen finishes (back) also means a later upload completion will
        // find the dialog hidden and skip SendMessage: the progress handlers no longer show it.
        if (isFinishing() && progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 监听是否退出 以及上传图片是否取消图片
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back also hides the emoji panel. A dialog still showing means an upload is running, so
        // the flag is raised and the storage uploads see it through their cancellation signal.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            viewpager_emoji.setVisibility(View.GONE);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
                isCancelled = true;
            }
            PostTalkTipActivity.this.finish();
        }
        // The key event is still passed on after finish, so the default back handling also runs.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 权限回调申请是否成功
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result means the request was interrupted, and the popup is left open.
        if (grantResults.length == 0) {
            return;
        }
        // Camera granted: if storage is still missing, a second request is made and this method
        // runs again for it. Otherwise the picker chosen in Type opens and the popup closes.
        if (permissions[0].toString().equals(Manifest.permission.CAMERA) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (ContextCompat.checkSelfPermission(PostTalkTipActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(PostTalkTipActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
            } else {
                if (Type == Type_CAMERA) {
                    ShowPhotoImage();
                } else if (Type == Type_VIDEO) {
                    ShowVideo();
                }
                choicePopupWindow.dismiss();
            }
        }
        // Storage granted, which is the last step of the chain, so the picker chosen in Type
        // opens.
        if (permissions[0].toString().equals(Manifest.permission.READ_EXTERNAL_STORAGE) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (Type == Type_CAMERA) {
                ShowPhotoImage();
            } else if (Type == Type_VIDEO) {
                ShowVideo();
            }
            choicePopupWindow.dismiss();
        }
        // Any denial of the first permission in the result closes the popup without opening a
        // picker.
        if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
            choicePopupWindow.dismiss();
        }
    }

    /**
     * Shows the emoji page and container, then hides the keyboard; the keyboard-closed callback
     * then sees the page showing and keeps the panel up.
     */
    private void openEmoji() {
        viewpager_emoji.setVisibility(View.VISIBLE);
        emoji_content.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(id_content.getWindowToken(), 0);
    }

    /**
     * Hides the emoji page but leaves the container visible, then raises the keyboard after 20 ms.
     * The Timer cancels itself after its single run, so its thread ends.
     */
    private void closeEmoji() {
        emoji_content.setVisibility(View.GONE);
        id_content.requestFocus();
        final Timer timer = new Timer();
        viewpager_emoji.setVisibility(View.VISIBLE);
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(id_content, 2);
                inputManager.toggleSoftInput(2, 1);
                // 输入法已经被弹出了。
                timer.cancel();
            }
        }, 20);
    }

    /***
     * 显示弹出窗口
     */
    public void ShowChoice() {
        // 加载popupWindow的布局文件

        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_videoimage_choice, null);
        // 设置按钮的点击事件
        TextView choice_photo = (TextView) contentView.findViewById(R.id.choice_photo);
        // Both entries share the activity's debounced listener, so their handling lives in the
        // choice_photo and choice_video cases.
        choice_photo.setOnClickListener(perfectclickListener);

        TextView choice_video = (TextView) contentView.findViewById(R.id.choice_video);
        choice_video.setOnClickListener(perfectclickListener);

        // 创建PopupWindow对象，第二、三个参数分别是宽高
        choicePopupWindow = new PopupWindow(contentView, 800, 300);
        // 需要设置一下此参数，点击外边可消失
        choicePopupWindow.setFocusable(true);
        //设置点击窗口外边窗口消失
        choicePopupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
        // The window is dimmed while the popup is open; poponDismissListener sets it back to fully
        // opaque.
        backgroundAlpha(0.95f);
        WindowManager m = (WindowManager) getSystemService(WINDOW_SERVICE);
        choicePopupWindow.getContentView().startAnimation(AnimationUtil.createInAnimation(this, 0));
        choicePopupWindow.showAtLocation((View) findViewById(R.id.postblog), Gravity.CENTER, 0, 0);
        choicePopupWindow.setOnDismissListener(new poponDismissListener());
        // The emoji panel and the keyboard are hidden so the popup is not drawn over them.
        viewpager_emoji.setVisibility(View.GONE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(id_content.getWindowToken(), 0);
    }

    //设置屏幕的透明度
    private void backgroundAlpha(float bgAlpha) {
        // alpha on the window attributes fades the whole activity window; 1 is opaque and lower
        // values let the content behind show through.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    //当PoPupWindow消失屏幕变亮
    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            // Runs however the popup closes, whether by an outside tap, a permission result or a
            // picker opening, so the dimming never outlives the popup.
            backgroundAlpha(1f);
            choicePopupWindow.getContentView().startAnimation(AnimationUtil.createOutAnimation(PostTalkTipActivity.this, 0));
        }
    }

    public void ShowPhotoImage() {
        // The current selection is passed under "IMAGES", so the grid can open with those images
        // already chosen.
        Intent intent = new Intent(this,ImageGridActivity.class);
        intent.putExtra("IMAGES",(Serializable)mSelectPath);
        startActivityForResult(intent,IMAGE_PICKER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only ImagePicker's result code 1004 with data is accepted; a cancelled pick leaves the
        // selection as it was.
        if(resultCode == 1004 && data != null  && requestCode == IMAGE_PICKER){
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
            // The new result replaces the old selection in place, and the adapter gets the same
            // list object.
            mSelectPath.clear();
            mSelectPath.addAll(images);
            adapter.setList(mSelectPath);
            adapter.notifyDataSetChanged();

        }
    }

    /**
     * Opens the PictureConfig picker in video mode with compression, a 60-second recording limit,
     * up to maxSelectNum items and 4 columns. The result arrives in resultCallback, not in
     * onActivityResult.
     */
    public void ShowVideo() {
        selectType = 2;
        selectMode = 2;
        FunctionOptions options = new FunctionOptions.Builder()
                //图片或视频或混合
                .setType(selectType)
                //是否压缩
                .setCompress(isCompress)
//能设置图片的压缩率
                .setEnablePixelCompress(true)
//能设置图片的压缩率
                .setEnableQualityCompress(true)
                //最大选择数量
                .setMaxSelectNum(maxSelectNum)
                //多选或单选
                .setSelectMode(selectMode)
                //是否显示拍照按钮
                .setShowCamera(isShow)
                //点击预览
                .setEnablePreview(enablePreview)
                //点击预览视频
                .setPreviewVideo(isPreviewVideo)
                //录制视频的质量
                .setRecordVideoDefinition(1)
                //录制视频的秒数
                .setRecordVideoSecond(60)
                //是否预览图片(GIF播放器)
                .setGif(true)
                //压缩等级
                .setGrade(3)
                //数字模式
                .setCheckNumMode(isCheckNumMode)
                // 每行显示图片
                .setImageSpanCount(4)
                .create();
        // 打开视频选择器
        PictureConfig.getPictureConfig().init(options).openPhoto(this, resultCallback);
    }

    private PictureConfig.OnSelectResultCallback resultCallback = new PictureConfig.OnSelectResultCallback() {
        @Override
        public void onSelectSuccess(List<LocalMedia> resultList) {


            // The selection list itself is kept, so it replaces rather than adds to any earlier
            // video choice.
            videoPath = resultList;
            if (mSelectPath != null) {
                // 2 为视频类型
                if (2 == videoPath.get(0).getType()) {
                    String path = videoPath.get(0).getPath();
                    Log.i("视频----", path);
                    post_video.setVisibility(View.VISIBLE);
                    //设置默认的图片
                    Glide.with(PostTalkTipActivity.this).
                            load(path).
                            error(R.drawable.icon_empty).
                            placeholder(R.drawable.icon_empty).
                            into(video_screen_cut);

                    // A second load into the same view, with a half-size thumbnail; Glide replaces
                    // the first request on that view with this one.
                    Glide.with(PostTalkTipActivity.this).
                            load(path).
                            thumbnail(0.5f)
                            .into(video_screen_cut);
                    mRecyclerView.setVisibility(View.GONE);
                }

            }
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Raw screen coordinates are used, to match the getLocationOnScreen values in
        // isTouchPointInView.
        int eventX = (int) ev.getRawX();
        int eventY = (int) ev.getRawY();
        // A touch outside the emoji bar closes the emoji panel and the keyboard. This runs on
        // every event of the gesture, moves included, before the event is delivered.
        if(isTouchPointInView(emoji,eventX,eventY)){
            viewpager_emoji.setVisibility(View.GONE);
            emoji_content.setVisibility(View.GONE);
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            if(imm != null){
                imm.hideSoftInputFromWindow(emoji.getWindowToken(),0);
            }
            // Sends the event to the window, then to onTouchEvent if the window did not handle it,
            // like Activity's default dispatch but without its onUserInteraction call.
            return getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    // 触点在控件范围之外时返回true
    private boolean isTouchPointInView(View view,int x,int y){
        // A null view counts as inside, so no touch closes the panel.
        if(view != null){
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int left = location[0];
            int top = location[1];
            int right = left + view.getMeasuredWidth();
            int bottom = top + view.getMeasuredHeight();
            // The edges count as inside. For example, a view at (0, 1500) that is 1080x120 spans y
            // 1500 to 1620, so y=1000 is outside and y=1620 is inside.
            if(y < top || y > bottom || x < left || x > right)
                return true;
        }
        return false;
    }
}
