/*
 * Shows a screen for writing a comment on a post, with an optional single picked image and an
 * emoji panel. Typing and picking or removing an image turn the send button on or off. Sending
 * with an image first requests an upload token and key list, uploads the file on a background
 * thread, then posts the comment with the upload result; without an image it posts at once. A soft
 * keyboard listener sizes the emoji panel to the keyboard's height and swaps it with the keyboard.
 * On success it may set a result code chosen by intent_type, then finishes.
 */
package com.lorleno.ui.dynamic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.hyphenate.easeui.view.GlideImageLoader;
import com.lorleno.R;
import com.lorleno.adapter.MyFragmentPagerAdapter;
import com.lorleno.app.Constant;
import com.lorleno.app.EmojiConfig;
import com.lorleno.app.LorleNoApplication;
import com.lorleno.ui.talktip.EmojiFragment;
import com.lorleno.util.MethodUtils;
import com.lorleno.util.PerfectClickListener;
import com.lorleno.util.SoftKeyboardStateHelper;
import com.lorleno.util.SystemBarUtils;
import com.lorleno.view.EmojiEditText;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddReplyActivity extends AppCompatActivity {
    @BindView(R.id.btngoback)
    LinearLayout btngoback;
    @BindView(R.id.textView)
    TextView textView;
    @BindView(R.id.id_commit)
    LinearLayout idCommit;
    @BindView(R.id.post_image)
    ImageView postImage;
    @BindView(R.id.ll_del)
    LinearLayout llDel;
    @BindView(R.id.post_image_all)
    RelativeLayout postImageAll;
    @BindView(R.id.id_content)
    EmojiEditText idContent;
    @BindView(R.id.postblog_pic)
    LinearLayout postblogPic;
    @BindView(R.id.change_icon)
    ImageView changeIcon;
    @BindView(R.id.postblog_emoji)
    LinearLayout postblogEmoji;
    @BindView(R.id.postblog)
    LinearLayout postblog;
    @BindView(R.id.iv_del)
    ImageView ivDel;
    @BindView(R.id.post_text)
    TextView postText;
    @BindView(R.id.reply_emoji_content)
    ViewPager replyEmojiContent;
    @BindView(R.id.viewpager_emoji)
    LinearLayout viewpagerEmoji;
    @BindView(R.id.bottom)
    LinearLayout bottom;
    @BindView(R.id.emoji)
    LinearLayout emoji;
    /**
     * Images chosen in the picker; the picker limit is 1 and every later step reads only index 0.
     * An empty list with empty text disables sending.
     */
    private ArrayList<ImageItem> mSelectPath = new ArrayList<>();
    /**
     * Filled by upload completions, each result wrapped in brackets; replyPost clears it before an
     * upload, and addComment sends only its first entry as imgs.
     */
    private ArrayList<String> uploadList;
    private boolean ShowImoji = false;
    /**
     * Request code given to the picker and checked again in onActivityResult.
     */
    private int IMAGE_PICKER = 100;
    /**
     * bid, position and intent_type are read from the launching intent in initView; position is
     * only echoed back in the result intent.
     */
    private String is_reply = "-1", bid, position, intent_type;
    private ArrayList<Fragment> fragmentList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_reply);
        ButterKnife.bind(this);//绑定布局,初始化控件
        initView();
        // ImagePicker is obtained through getInstance, so these settings carry over to the picker
        // that showImg starts later.
        initPhotoImage();
    }

    private void initPhotoImage() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);                      //显示拍照按钮
        imagePicker.setCrop(false);                           //是否允许裁剪（单选才有效）
        imagePicker.setSaveRectangle(true);                   //是否按矩形区域保存
        imagePicker.setSelectLimit(1);                        //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(800);                       //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);                      //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1000);                         //保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);                         //保存文件的高度。单位像素
    }

    private void initView() {
        Intent intent = getIntent();
        bid = intent.getStringExtra("bid");
        position = intent.getStringExtra("position");
        intent_type = intent.getStringExtra("intent_type");
        // Only the exact string "1" changes the title; a missing extra or any other value keeps
        // the layout's title.
        if (intent.getStringExtra("is_reply") != null && intent.getStringExtra("is_reply").equals("1")) {
            textView.setText("评论回复");
        }
        textView.getPaint().setFakeBoldText(true);
        uploadList = new ArrayList<>();
        //创建ViewPager的数据源
        fragmentList = new ArrayList<>();
        // The emoji pager has a single page.
        fragmentList.add(new EmojiFragment());

        replyEmojiContent.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
        idContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // This runs with the old text, so its state can lag one edit; afterTextChanged
                // repeats the check on the new text and its result is the one that stays. Example:
                // typing the first letter, this sees "" and disables, then afterTextChanged sees
                // "a" and enables.
                if (mSelectPath.size() == 0 && idContent.getText().toString().isEmpty()) {
                    postText.setTextColor(getResources().getColor(R.color.confirm_def));
                    // Clearing the listener is what blocks taps on commit; the grey colour only
                    // marks it.
                    idCommit.setOnClickListener(null);
                } else {
                    postText.setTextColor(getResources().getColor(R.color.white));
                    idCommit.setOnClickListener(perfectclickListener);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mSelectPath.size() == 0 && idContent.getText().toString().isEmpty()) {
                    postText.setTextColor(getResources().getColor(R.color.confirm_def));
                    idCommit.setOnClickListener(null);
                } else {
                    postText.setTextColor(getResources().getColor(R.color.white));
                    idCommit.setOnClickListener(perfectclickListener);
                }

            }
        });
        // The task runs once, after 50 ms, on the Timer's own thread; flags 2 and 1 are
        // SHOW_FORCED and HIDE_IMPLICIT_ONLY of InputMethodManager.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(idContent, 2);
                imm.toggleSoftInput(2, 1);
            }
        }, 50);
        SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(postblog);
        softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                // Example: a keyboard of 800 px with a 96 px navigation bar gives the pager 704
                // and the panel 632; without a navigation bar the pager subtracts the action bar
                // height instead and the panel is the keyboard height minus 72.
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) replyEmojiContent.getLayoutParams();
                LinearLayout.LayoutParams viewpager_emojiLayoutParams = (LinearLayout.LayoutParams) viewpagerEmoji.getLayoutParams();
                if (SystemBarUtils.hasNavigationBar(AddReplyActivity.this)) {
                    linearParams.height = keyboardHeightInPx - SystemBarUtils.getNavigationBarHeight(AddReplyActivity.this);
                    viewpager_emojiLayoutParams.height = keyboardHeightInPx - SystemBarUtils.getNavigationBarHeight(AddReplyActivity.this) - 72;
                } else {
                    linearParams.height = keyboardHeightInPx - SystemBarUtils.getActionBarHeight(AddReplyActivity.this);
                    viewpager_emojiLayoutParams.height = keyboardHeightInPx - 72;
                }
                replyEmojiContent.setLayoutParams(linearParams);
                viewpagerEmoji.setLayoutParams(viewpager_emojiLayoutParams);
                // While the keyboard is up, the panel holds the keyboard's height with the pager
                // hidden in it, and the face icon shows that the next tap opens emoji.
                viewpagerEmoji.setVisibility(View.VISIBLE);
                replyEmojiContent.setVisibility(View.GONE);
                changeIcon.setImageResource(R.drawable.face_selector);
            }

            @Override
            public void onSoftKeyboardClosed() {
                // isShown is true only when the pager and all its ancestors are visible; then the
                // keyboard closed because emoji were opened, so the panel stays and the icon
                // offers the keyboard back, otherwise the panel collapses.
                if (!replyEmojiContent.isShown()) {
                    changeIcon.setImageResource(R.drawable.face_selector);
                    viewpagerEmoji.setVisibility(View.GONE);
                } else {
                    changeIcon.setImageResource(R.drawable.keyboard_selector);
                    viewpagerEmoji.setVisibility(View.VISIBLE);
                    replyEmojiContent.setVisibility(View.VISIBLE);
                }
            }
        });

        // id_commit and ll_del get this listener only later, through the enable checks and
        // onActivityResult.
        btngoback.setOnClickListener(perfectclickListener);
        postblogPic.setOnClickListener(perfectclickListener);
        postblogEmoji.setOnClickListener(perfectclickListener);
    }

    private PerfectClickListener perfectclickListener = new PerfectClickListener() {
        @Override
        protected void onNoDoubleClick(View v) {
            // One listener serves every clickable view; the view id picks the action.
            switch (v.getId()) {
                case R.id.btngoback:
                    finish();
                    break;
                case R.id.postblog_pic:
                    // The panel and keyboard are hidden before the picker opens.
                    viewpagerEmoji.setVisibility(View.GONE);
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(idContent.getWindowToken(), 0);
                    showImg();
                    break;
                case R.id.postblog_emoji:
                    // This flag, together with whether the emoji pager is showing, decides which
                    // mode the emoji button toggles to. The flag changes nowhere else.
                    if (ShowImoji == true && replyEmojiContent.getVisibility() == View.VISIBLE) {
                        ShowImoji = false;
                        closeEmoji();
                    } else {
                        changeIcon.setImageResource(R.drawable.keyboard_selector);
                        ShowImoji = true;
                        openEmoji();
                    }
                    break;
                case R.id.ll_del:
                    // The preview view is detached, not only hidden; onActivityResult adds it back
                    // when indexOfChild reports it missing.
                    postImageAll.removeView(postImage);
                    postImageAll.setVisibility(View.GONE);
                    // Drops the only selected image; checkCommit then disables sending if the text
                    // is empty too.
                    mSelectPath.remove(0);
                    checkCommit();
                    break;
                case R.id.id_commit:
                    replyPost();
                    break;
            }
        }
    };

    /**
     * Every touch passes through here first; raw screen coordinates are used to match
     * getLocationOnScreen in isTouchPointInView.
     */
    public boolean dispatchTouchEvent(MotionEvent event) {

        int x = (int) event.getRawX();
        int y = (int) event.getRawY();

        boolean isHandled = false;
        // isTouchPointInView returns true for points outside emoji, so touches outside that area
        // collapse both emoji views and hide the keyboard; the event is then still dispatched to
        // the window's views, with onTouchEvent as fallback.
        if (isTouchPointInView(emoji, x, y)) {
            viewpagerEmoji.setVisibility(View.GONE);
            replyEmojiContent.setVisibility(View.GONE);
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(emoji.getWindowToken(), 0);
            }
            isHandled = getWindow().superDispatchTouchEvent(event) || onTouchEvent(event);
            return isHandled;
        } else {
            return super.dispatchTouchEvent(event);
        }
    }

    /**
     * 触摸点在控件区域之外时返回true
     */
    private boolean isTouchPointInView(View view, int x, int y) {
        // A null view counts as inside. Example: a view at screen (0,1500) measuring 1080x300
        // returns false for (500,1700) and true for (500,1000); edges count as inside.
        if (view != null) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int left = location[0];
            int top = location[1];
            int right = left + view.getMeasuredWidth();
            int bottom = top + view.getMeasuredHeight();
            if (y >= top && y <= bottom && x >= left
                    && x <= right) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back hides the panel and finishes, and the key is still passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            viewpagerEmoji.setVisibility(View.GONE);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    public void showImg() {
        Intent intent = new Intent(this, ImageGridActivity.class);
        // The current selection goes to the picker under the IMAGES extra.
        intent.putExtra("IMAGES", mSelectPath);
        startActivityForResult(intent, IMAGE_PICKER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1004 for request IMAGE_PICKER is handled; any other result leaves the
        // selection and preview unchanged.
        if (resultCode == 1004) {
            if (data != null && requestCode == IMAGE_PICKER) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                postImageAll.setVisibility(View.VISIBLE);
                if (postImageAll.indexOfChild(postImage) <= -1) {
                    postImageAll.addView(postImage);
                }
                // The new selection replaces the old one rather than merging; the preview loads
                // the first path through Glide.
                mSelectPath = images;
                String ico = mSelectPath.get(0).getPath();
                Glide.with(this).load(ico).into(postImage);
                checkCommit();
                // The delete button works only after an image has been shown.
                llDel.setOnClickListener(perfectclickListener);
            }
        }
    }

    /**
     * Same rule as the text watcher, needed after image changes because those fire no text events.
     */
    private void checkCommit() {
        if (mSelectPath.size() == 0 && idContent.getText().toString().isEmpty()) {
            postText.setTextColor(getResources().getColor(R.color.confirm_def));
            idCommit.setOnClickListener(null);
        } else {
            postText.setTextColor(getResources().getColor(R.color.white));
            idCommit.setOnClickListener(perfectclickListener);
        }
    }

    private void replyPost() {
        // With an image, the comment is sent only after the token request and upload complete;
        // clearing uploadList keeps a previous attempt's result out of the completion count.
        if (mSelectPath.size() > 0) {
            ImageItem media = mSelectPath.get(0);
            uploadList.clear();
            getToken(media.getPath());
        } else {
            addComment();
        }
    }

    /**
     * 调用评论接口
     */
    private void addComment() {
        // bid and uid are always sent; content is left out when the field is empty, which allows
        // an image-only comment.
        HashMap<String, String> params = new HashMap<>();
        params.put("bid", bid);
        params.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        if (!idContent.getText().toString().equals("")) {
            String content_tmp = idContent.getText().toString();
            // The pattern matches bracketed runs such as "[100]"; each match found in codeMap is
            // replaced everywhere in the text by its mapped value, and unmapped matches stay as
            // typed. The matcher keeps scanning the original string, so replacements do not shift
            // its positions.
            String REGEX = "\\[[1[0-9]{2}]+\\]";
            Pattern pattern = Pattern.compile(REGEX);
            Matcher matcher = pattern.matcher(content_tmp);
            while (matcher.find()) {
                String group = matcher.group();
                if (EmojiConfig.codeMap.get(group) != null) {
                    content_tmp = content_tmp.replace(group, EmojiConfig.codeMap.get(group));
                }
            }
            params.put("content", content_tmp);
        }
        if (mSelectPath.size() > 0) {
            // Reads the first upload result; with an image selected this is reached through the
            // upload completion.
            params.put("imgs", uploadList.get(0));
        }
        OkHttpUtils.post(Constant.replyBlog)
                .params(params)
                .params(LorleNoApplication.GetToken(params, Constant.replyBlog, AddReplyActivity.this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // isNetDataSuccess decides on the response; when it fails nothing happens
                        // here and the screen stays open.
                        if (MethodUtils.isNetDataSuccess(s, AddReplyActivity.this)) {
                            MethodUtils.MyToast(AddReplyActivity.this, "评论成功");
                            Intent intent = new Intent();
                            // intent_type "1" returns 101 and "2" returns 102, both carrying
                            // position; null or any other value finishes with no result set.
                            if (intent_type != null) {
                                if (intent_type.equals("1")) {
                                    //传递回复动态详情的请求码
                                    intent.setClass(AddReplyActivity.this, MyDynamicFragment.class);
                                    intent.putExtra("position", position);
                                    setResult(101, intent);
                                } else if (intent_type.equals("2")) {
                                    //传递回复动态详情的请求码
                                    intent.setClass(AddReplyActivity.this, DynamicActivity.class);
                                    intent.putExtra("position", position);
                                    setResult(102, intent);
                                }
                            }
                            finish();
                        }
                    }
                });
    }

    /**
     * 获得上传图片Token
     */
    public void getToken(final String path) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        // Asks for one upload; the response gives a token and a paths array whose entries
        // UploadImage uses as upload keys.
        int num = 1;
        map.put("num", "" + num);
        map.put("sct", LorleNoApplication.GetSct());
        OkHttpUtils.get(Constant.imgToken)
                .params(map)
                .params(LorleNoApplication.GetToken(map, Constant.imgToken, AddReplyActivity.this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // Code 0 means success; otherwise the server's message is shown and no
                            // comment is sent. A parse error is only logged, so nothing is posted
                            // either.
                            if (jsonObject.getInt("code") == 0) {
                                String token = jsonObject.getJSONObject("result").getString("token");
                                JSONArray jsonArray = jsonObject.getJSONObject("result").getJSONArray("paths");
                                UploadImage(path, token, jsonArray);
                            } else {
                                MethodUtils.MyToast(AddReplyActivity.this, jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * 上传图片方法
     */
    private void UploadImage(final String imagePaths, final String ImageToken, final JSONArray FileNames) {

        // The upload loop runs on a new thread, leaving the UI thread free.
        new Thread() {
            @Override
            public void run() {
                // One upload per returned key, each of the same local file, keyed by the returned
                // name plus the extension from the last dot: "/sdcard/DCIM/a.jpg" with key
                // "img/123" becomes "img/123.jpg".
                for (int i = 0; i < FileNames.length(); i++) {
                    try {
                        LorleNoApplication.GetUpLoadManage().put(imagePaths, FileNames.getString(i) + imagePaths.substring(imagePaths.lastIndexOf(".")), ImageToken, new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject res) {
                                //res包含hash、key等信息，具体字段取决于上传策略的设置。
                                if (res == null) {
                                    // A file the uploader refuses (e.g. empty) completes on this
                                    // upload thread, so the toast goes to the UI thread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            MethodUtils.MyToast(AddReplyActivity.this, "图片上传失败");
                                        }
                                    });
                                    return;
                                }
                                // The whole response JSON is stored as text inside brackets.
                                String name = res.toString();
                                uploadList.add("[" + name + "]");
                                // The comment is posted once the result count equals the number of
                                // keys; with one key the first success triggers it. A failed
                                // upload returns early without adding, so the comment is then
                                // never sent.
                                if (uploadList.size() == FileNames.length()) {
                                    addComment();
                                }
                            }
                        }, new UploadOptions(null, null, false, new UpProgressHandler() {
                            @Override
                            public void progress(String key, double percent) {
                            }
                        }, new UpCancellationSignal() {
                            @Override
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
     * Hiding the keyboard lets the keyboard closed listener see the pager showing and switch the
     * icon to the keyboard.
     */
    private void openEmoji() {
        viewpagerEmoji.setVisibility(View.VISIBLE);
        replyEmojiContent.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(idContent.getWindowToken(), 0);
    }

    /**
     * The pager hides and the edit text takes focus while the panel stays visible, keeping the
     * space until the keyboard appears.
     */
    private void closeEmoji() {
        replyEmojiContent.setVisibility(View.GONE);
        idContent.requestFocus();

        // 延时弹出软键盘
        final Timer timer = new Timer();
        viewpagerEmoji.setVisibility(View.VISIBLE);
        // Runs once after 20 ms; cancelling the timer inside the task ends its thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(idContent, 2);
                imm.toggleSoftInput(2, 1);
                timer.cancel();
            }
        }, 20);
    }

}
