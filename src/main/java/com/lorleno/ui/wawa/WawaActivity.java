/*
 * Runs one remote claw-machine session. Two live camera feeds play through native SmartPlayerJni
 * players, and timed polls fetch machine occupancy, chat (danmu) messages and onlookers. A turn
 * starts when checkCanStartGame or playAgainOrNot gets code 0: isOnGame is set, changeGameStatus
 * swaps the layouts, screen capture is requested and the 30-second MyCount starts. Moves and the
 * drop go through controlWawaMachine. The drop (type "4") starts getCatchResult polling, and after
 * a catch the recording is uploaded and its key saved. onDestroy clears the polling handlers,
 * releases audio and closes both players.
 */
package com.lorleno.ui.wawa;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.media.SoundPool;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.daniulive.smartplayer.SmartPlayerJni;
import com.eventhandle.SmartEventCallback;
import com.lorleno.R;
import com.lorleno.app.Constant;
import com.lorleno.app.LorleNoApplication;
import com.lorleno.base.baseadapter.CommonAdapter;
import com.lorleno.base.baseadapter.MultiItemTypeAdapter;
import com.lorleno.base.baseadapter.base.ViewHolder;
import com.lorleno.model.MineBean;
import com.lorleno.model.PostTokenBean;
import com.lorleno.model.wawa.CatchWawaDetailBean;
import com.lorleno.model.wawa.CatchWawaResultBean;
import com.lorleno.model.wawa.DanmuBean;
import com.lorleno.model.wawa.GaughtRecordAllBean;
import com.lorleno.model.wawa.OnLookersBean;
import com.lorleno.model.wawa.StartButtonStatusBean;
import com.lorleno.ui.home.HomeUserFragment;
import com.lorleno.ui.mine.OtherUserCardActivity;
import com.lorleno.ui.wawa.dragbackactivity.DragBackActivity;
import com.lorleno.util.GsonUtils;
import com.lorleno.util.MethodUtils;
import com.lorleno.util.PerfectClickListener;
import com.lorleno.util.PopupUtil;
import com.lorleno.util.ScreenRecorder;
import com.lorleno.util.SetViewSizeUtil;
import com.lorleno.util.SharedPreferencesUtils;
import com.lorleno.util.ViewToImageUtil;
import com.lorleno.view.RoundImageView;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.GetRequest;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.utils.StringUtils;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.umeng.socialize.UMShareAPI;
import com.videoengine.NTRenderer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述 抓娃娃页面
 * @Class WawaActivity
 */
public class WawaActivity extends DragBackActivity implements View.OnClickListener {
    /**
     * Log tag for the native player's event and playback messages; getCatchResult logs under the
     * same literal.
     */
    private static final String TAG = "SmartPlayer";
    @BindView(R.id.wawa_back)
    ImageView back;
    /**
     * Overlay shown together with beforeGame and hidden while the user's turn runs, in both
     * changeGameStatus and initControlBottom.
     */
    @BindView(R.id.wawa_mengceng)
    LinearLayout mengceng;

    /**
     * Opens WawaSettingActivity with REQUEST_CODE, so coming back reruns the music setup in
     * onActivityResult.
     */
    @BindView(R.id.wawa_setting)
    ImageView clickRight;
    /**
     * Its drawable is replaced in onCreate with an animation that onResume starts; a click opens
     * WawaBottomActivity, the same as an upward swipe on upTo.
     */
    @BindView(R.id.wawa_turn)
    ImageView turn;

    /**
     * payPrice and gamePayPrice show the same price: one in the pre-game panel, one in the in-game
     * panel.
     */
    @BindView(R.id.payPrice)
    TextView payPrice;
    @BindView(R.id.game_payPrice)
    TextView gamePayPrice;

    @BindView(R.id.addDanmaku)
    ImageView addDanmaku;
    private AnimationDrawable animationDrawable;
    @BindView(R.id.onlookermore)
    LinearLayout onlookermore;
    @BindView(R.id.onLookers)
    RecyclerView onLookers;
    @BindView(R.id.pay)
    ImageView pay;
    /**
     * myAccount and gameMyAccount are the balance in the two panels: first the fee from the detail
     * request, then the fee_count from getGoldCount once a turn starts.
     */
    @BindView(R.id.myAccount)
    TextView myAccount;
    @BindView(R.id.game_myAccount)
    TextView gameMyAccount;
    /**
     * The four direction buttons get touch listeners only from changeGameStatus while isOnGame is
     * true; startCatchWawa and MyCount.onFinish remove them again.
     */
    @BindView(R.id.left)
    ImageView left;
    @BindView(R.id.top)
    ImageView top;
    @BindView(R.id.bottom)
    ImageView bottom;
    @BindView(R.id.right)
    ImageView right;
    /**
     * Swipe area watched by setGestureListener; an upward drag of more than 10 px opens the bottom
     * screen.
     */
    @BindView(R.id.wawa_upToBottom)
    LinearLayout upTo;
    @BindView(R.id.catchWawa)
    ImageView catchWawa;
    /**
     * onGame and beforeGame are the two panels; exactly one is visible after changeGameStatus or
     * initControlBottom sets them.
     */
    @BindView(R.id.onGame)
    RelativeLayout onGame;
    @BindView(R.id.beforeGame)
    LinearLayout beforeGame;
    @BindView(R.id.userList_number)
    TextView userListNum;
    @BindView(R.id.topLayout)
    LinearLayout topLayout;
    @BindView(R.id.start)
    ImageView start;
    @BindView(R.id.mLinearLayout)
    LinearLayout mLinearLayout;
    @BindView(R.id.saveVideo)
    Button saveVideo;
    @BindView(R.id.wawa_bgm)
    LinearLayout bgm;
    @BindView(R.id.wawa_yinxiao)
    LinearLayout sound;
    @BindView(R.id.wawa_bgm_img)
    ImageView bgmImg;
    @BindView(R.id.wawa_yinxiao_img)
    ImageView soundImg;
    @BindView(R.id.wawa_game_music)
    LinearLayout wawaGameMusic;
    @BindView(R.id.wawa_nickname)
    LinearLayout nameLayout;
    @BindView(R.id.wawa_game_camera)
    ImageView gameCamera;


    @BindView(R.id.player_header)
    FrameLayout playerBg;
    /**
     * Visible from the drop until getCatchResult receives code 0 or 1.
     */
    @BindView(R.id.catchResultTxt)
    TextView catchResultTxt;
    @BindView(R.id.danmuRecyclerView)
    RecyclerView danmuRecyclerView;
    @BindView(R.id.wawa_header)
    LinearLayout headerLayout;
    /**
     * Shows MyCount's remaining whole seconds, then "已下爪..." once the claw has dropped.
     */
    @BindView(R.id.timeCounter)
    TextView timeCounter;
    /**
     * Bar with the current player's nickname and avatar; initButtonStatus shows it only while the
     * machine is busy and isShow is true.
     */
    @BindView(R.id.wawa_user)
    LinearLayout wawaHeader;
    @BindView(R.id.playerNickname)
    TextView playerNickname;
    @BindView(R.id.wawa_userHeader)
    ImageView userHeader;
    /**
     * A tap anywhere on it toggles isShow, hiding or restoring the header bars.
     */
    @BindView(R.id.allScreen)
    RelativeLayout allScreen;
    @BindView(R.id.camera_turn)
    ImageView cameraTurn;

    /**
     * Loading animation started by the player's first start event and hidden by its resolution
     * event, both through handler.
     */
    @BindView(R.id.wawa_loading)
    ImageView loading;
    /**
     * Cached drawable of loading; it is set back to null on stop so that a later start reads it
     * again.
     */
    private AnimationDrawable animationloading;
    /**
     * Recreated on every onlooker poll with the latest list.
     */
    private CommonAdapter<OnLookersBean.ResultEntity.RstEntity> adapter;
    /**
     * True while the user's turn accepts controls. changeGameStatus reads it to pick the layout.
     * startCatchWawa clears it so that MyCount.onFinish does not drop a second time after a manual
     * drop.
     */
    private boolean isOnGame = false;
    /**
     * The global catch notification, created once in setGaughtRecord and reused for later records.
     */
    private PopupWindow popupWindow;
    private Runnable dismissRunnable;
    /**
     * Header visibility, flipped by each tap on allScreen and read by initButtonStatus on every
     * 500 ms poll.
     */
    private boolean isShow = true;
    private View shareSuccessView;
    /**
     * Shared by both players' EventHande instances, so only the first start event from either feed
     * shows the loading animation.
     */
    private boolean isFirstloading = true;
    /**
     * True while mSurfaceView (the first feed) is shown. Both camera toggles flip it, and it
     * selects which direction code each button sends.
     */
    private boolean isFront = true;
    /**
     * Each field holds the newest thread for its direction. A thread keeps looping only while it
     * is still the stored one, so a new press retires the older thread at its next check.
     */
    private volatile TopThread topThread;
    private volatile BottomThread bottomThread;
    private volatile LeftThread leftThread;
    private volatile RightThread rightThread;
    private String playerUrl = "";
    private String pushUrl = "";
    /**
     * Taken from the "pull_flow3" extra and played by libPlayer1 into mSurfaceView1, which starts
     * hidden.
     */
    private String machinePlayerUrl = "";
    /**
     * Taken from the "pull_flow2" extra and played by libPlayer into mSurfaceView, the feed shown
     * first.
     */
    private String machineOtherPlayerUrl = "";
    /**
     * mid and pid identify the machine and product. They go into most requests here and are
     * returned to the caller with result 100.
     */
    private String mid = "";
    private String pid = "";
    private TXLivePusher mLivePusher;
    private TXLivePushConfig mLivePushConfig;
    /**
     * Sent as text to the start, result and play-again requests, and shown with "金币" in both
     * panels.
     */
    private String price = "";
    /**
     * wawaUrl and wawaName fill the picture and name on the success share card.
     */
    private String wawaUrl = "";
    private String wawaName = "";
    @BindView(R.id.header_player_push)
    TXCloudVideoView mPushView;
    private MediaPlayer mMediaPlayer;


    private PopWawaFail popWawaFail;
    private View shareFailView;
    private PopWawaSuccess popWawaSuccess;
    private PopWawaPay wawaPayPop;
    private PopupUtil sharePopup;
    /**
     * Collects the JSON responses of finished uploads. When its size equals the number of target
     * paths, the video key is saved to the server.
     */
    private ArrayList<String> uploadList = new ArrayList<>();
    /**
     * The time value sent with each danmu poll, starting at the detail's time_str minus 6.
     * getDanmuData steps it forward before every request.
     */
    private long danMuTimeSign;
    /**
     * Accumulates every danmu batch; setDanmuView rebuilds its adapter over the whole list each
     * time.
     */
    private List<DanmuBean.ResultEntity> danmuList;
    private SoundPool sp;//声音池，游戏其余较小音效
    /**
     * Maps keys 1 to 7 to the sample ids SoundPool returns: 1 catch, 2 fail, 3 move, 4 recharge, 5
     * success, 6 time up, 7 prepare, after the raw resources loaded. playSounds looks up its
     * argument here.
     */
    private HashMap<Integer, Integer> spMap = new HashMap<Integer, Integer>();
    /**
     * Read by initMusicIcon to set the icons; the click handlers and initMusicBg read the
     * preference again.
     */
    private boolean music;
    /**
     * Like music: read by initMusicIcon and re-read from preferences by the click handler and
     * playSounds.
     */
    private boolean soundEffect;

    /**
     * Created on the main thread, so player event callbacks can change the loading view through
     * it. what 0 starts the loading animation and what 1 stops it. setGaughtRecord also posts its
     * dismissal here.
     */
    final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                // The drawable is read lazily because the loading view's image is only needed once
                // the first stream starts.
                if (animationloading == null) {
                    animationloading = (AnimationDrawable) loading.getDrawable();
                }
                animationloading.start();
                loading.setVisibility(View.VISIBLE);
            }
            if (msg.what == 1) {
                // The null check makes a second resolution event, such as one from the other
                // player, do nothing once loading is already hidden.
                if (animationloading != null) {
                    animationloading.stop();
                    loading.setVisibility(View.GONE);
                    animationloading = null;
                }
            }
            return true;
        }
    });
    /**
     * Period in ms of the danmu and onlooker poll; getDanmuData's +3 step matches one 3000 ms
     * period.
     */
    private final int SPLASH_DISPLAY_LENGHT = 3000;
    final Handler buttonHandler = new Handler();
    /**
     * Period in ms of the start-button status poll.
     */
    private final int Button_Status_LENGHT = 500;
    final Handler danmuHandler = new Handler();
    private Runnable danmuRunnable;
    /**
     * Counts danmu polls; only the poll that finds it at 1 adds 6 instead of 3.
     */
    private int danMuTimeFlag = 0;
    private MediaProjectionManager mMediaProjectionManager;
    private static final int REQUEST_CODE = 1;
    /**
     * Non-null only while a screen recording runs; stopRecord quits it and sets it back to null.
     */
    private ScreenRecorder mRecorder;
    /**
     * Absolute path of the latest recording file, used by the media scan and by every upload.
     */
    private String videoUrl;
    private Runnable runnable;
    /**
     * The running 30-second turn timer. It is replaced at each new turn and cancelled on a manual
     * drop, a catch or onDestroy.
     */
    private MyCount myCount;
    private Runnable buttonRunnable;
    /**
     * mPosY is the Y of the last touch-down on upTo and mCurPosY the Y of the latest move; their
     * difference at touch-up decides the swipe.
     */
    private double mPosY = 0;
    private double mCurPosY = 0;

    /**
     * Handles the buttons registered in initHeader and changeGameStatus. The API 21 mark covers
     * the start case, which reaches starRecordVideo and its MediaProjection calls.
     */
    PerfectClickListener perfectClickListenter = new PerfectClickListener() {
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        protected void onNoDoubleClick(View v) {
            switch (v.getId()) {
                case R.id.start:
                    checkCanStartGame();
                    break;
                case R.id.onlookermore:
                    Intent intent1 = new Intent(WawaActivity.this, OnLookersActivity.class);
                    intent1.putExtra("pid", pid);
                    intent1.putExtra("mid", mid);
                    startActivity(intent1);
                    break;
                case R.id.wawa_back:
                    // Sets result 100 carrying mid and pid, as onBackPressed does; the intent only
                    // carries the extras back to the caller.
                    Intent intentFinish = new Intent(WawaActivity.this, HomeUserFragment.class);
                    intentFinish.putExtra("mid", mid);
                    intentFinish.putExtra("pid", pid);
                    setResult(100, intentFinish);
                    finish();
                    break;
                case R.id.wawa_setting:
                    Intent settingIntent = new Intent(WawaActivity.this, WawaSettingActivity.class);
                    startActivityForResult(settingIntent, REQUEST_CODE);
                    break;
                case R.id.pay:
                    Intent intent = new Intent(WawaActivity.this, PayActivity.class);
                    intent.putExtra("PayType", 0);
                    startActivity(intent);
                    break;
                case R.id.wawa_turn:
                    Intent bottomIntent = new Intent(WawaActivity.this, WawaBottomActivity.class);
                    bottomIntent.putExtra("pid", pid);
                    bottomIntent.putExtra("mid", mid);
                    startActivity(bottomIntent);
                    overridePendingTransition(R.anim.wawabottom_enter_anim, R.anim.wawatop_out_anim);
                    break;
                case R.id.catchWawa:
                    //下爪
                    if (myCount != null) {
                        // Cancelling first stops MyCount.onFinish from running after the manual
                        // drop. The guard skips this when no timer exists, as after a resumed
                        // turn.
                        myCount.cancel();
                        timeCounter.setText("已下爪...");
                    }
                    startCatchWawa();
                    break;
                default:
                    break;
            }
        }
    };

    static {
        // Loads the native player library when the class is initialised, before any SmartPlayerJni
        // call in onCreate.
        System.loadLibrary("SmartPlayer");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持屏幕常亮
        setContentView(R.layout.activity_wawa);
        ButterKnife.bind(this);

        // Each extra is copied only when non-empty, so missing extras leave the fields at "" and
        // the URLs at "" rather than null.
        if (getIntent() != null) {
            if (!StringUtils.isNullOrEmpty(getIntent().getStringExtra("mid"))) {
                mid = getIntent().getStringExtra("mid");
            }
            if (!StringUtils.isNullOrEmpty(getIntent().getStringExtra("pid"))) {
                pid = getIntent().getStringExtra("pid");
            }
            if (!StringUtils.isNullOrEmpty(getIntent().getStringExtra("price"))) {
                price = getIntent().getStringExtra("price");
            }
            if (!StringUtils.isNullOrEmpty(getIntent().getStringExtra("wawaUrl"))) {
                wawaUrl = getIntent().getStringExtra("wawaUrl");
            }
            if (!StringUtils.isNullOrEmpty(getIntent().getStringExtra("wawaName"))) {
                wawaName = getIntent().getStringExtra("wawaName");
            }
            if (!StringUtils.isNullOrEmpty(getIntent().getStringExtra("plug_flow"))) {
                pushUrl = getIntent().getStringExtra("plug_flow");
            }
            if (!StringUtils.isNullOrEmpty(getIntent().getStringExtra("pull_flow1"))) {
                playerUrl = getIntent().getStringExtra("pull_flow1");
            }
            if (!StringUtils.isNullOrEmpty(getIntent().getStringExtra("pull_flow2"))) {
                machineOtherPlayerUrl = getIntent().getStringExtra("pull_flow2");
            }
            if (!StringUtils.isNullOrEmpty(getIntent().getStringExtra("pull_flow3"))) {
                machinePlayerUrl = getIntent().getStringExtra("pull_flow3");
            }
        }

        // initButtonStatusHandler starts the 500 ms status poll at once. initData's response later
        // starts the 3000 ms danmu poll. initControlBottom checks once whether this user already
        // holds the machine.
        sharePopup = new PopupUtil();
        initHeader();
        initButtonStatusHandler();
        danmuList = new ArrayList<>();
        mMediaProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        initData();
        initControlBottom();
        turn.setImageResource(R.drawable.wawa_up_animation);
        // Both player objects must exist before the posted runnable below calls startPlayPlayer
        // and startPlayPlayer1.
        libPlayer = new SmartPlayerJni();
        libPlayer1 = new SmartPlayerJni();
        myContext = getApplicationContext();
        // Posting waits until mLinearLayout has been laid out, so getHeight returns the measured
        // height that CreateView and CreateView1 use for 16:9 sizing.
        mLinearLayout.post(new Runnable() {
            @Override
            public void run() {
                height = mLinearLayout.getHeight();
                boolean bViewCreated = CreateView();
                if (bViewCreated) {
                    startPlayPlayer();
                }
                boolean bViewCreated1 = CreateView1();
                if (bViewCreated1) {
                    startPlayPlayer1();
                }
            }
        });
        // Hidden until a status poll reports a busy machine.
        wawaHeader.setVisibility(View.GONE);
    }

    /**
     * One-shot occupancy check on opening. Status "1" means nobody holds the machine. A busy
     * machine whose uid equals the local user's is treated as this user's turn and resumes the
     * in-game controls; this path starts no MyCount or recording.
     */
    private void initControlBottom() {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        map.put("mid", mid);
        map.put("pid", pid);
        OkHttpUtils.get(Constant.getStartButtonStatus)
                .params(map)
                .params(LorleNoApplication.GetToken(map, Constant.getStartButtonStatus, this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (MethodUtils.isNetDataSuccess(s, WawaActivity.this)) {
                            StartButtonStatusBean startButtonStatusBean = GsonUtils.getInstance().fromJson(s
                                    , StartButtonStatusBean.class);
                            if (startButtonStatusBean.getResult().getStatus().equals("1")) {
                                //status为1说明现在没人占用游戏
                                beforeGame.setVisibility(View.VISIBLE);
                                mengceng.setVisibility(View.VISIBLE);
                                onGame.setVisibility(View.GONE);
                            } else if (startButtonStatusBean.getResult().getUid().equals(LorleNoApplication.getLocalStore().getUserData().getUid())) {
                                //返回的uid跟自己一样，说明是自己在玩
                                beforeGame.setVisibility(View.GONE);
                                mengceng.setVisibility(View.GONE);
                                onGame.setVisibility(View.VISIBLE);
                                isOnGame = true;
                                changeGameStatus();

                            } else {
                                beforeGame.setVisibility(View.VISIBLE);
                                mengceng.setVisibility(View.VISIBLE);
                                onGame.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }

    /**
     * The runnable reschedules itself before fetching, so an exception from either fetch is
     * swallowed without stopping the 3000 ms loop. It runs once per successful initData.
     */
    private void initDanmuHandler() {
        danmuRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    danmuHandler.postDelayed(this, SPLASH_DISPLAY_LENGHT);
                    getDanmuData();
                    getOnLookers();
                } catch (Exception e) {
                }
            }
        };
        danmuHandler.postDelayed(danmuRunnable, SPLASH_DISPLAY_LENGHT);
    }

    /**
     * Same self-rescheduling pattern as the danmu loop, polling occupancy every 500 ms until
     * onDestroy clears buttonHandler.
     */
    private void initButtonStatusHandler() {
        buttonRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    buttonHandler.postDelayed(this, Button_Status_LENGHT);
                    getStartButtonStatus();
                } catch (Exception e) {
                }
            }
        };
        buttonHandler.postDelayed(buttonRunnable, Button_Status_LENGHT);
    }

    /**
     * Called from onResume, onActivityResult and the music toggle. The SoundPool and its seven
     * samples are created only on the first call. The background track then follows the
     * WAWAMUSICBG preference, which defaults to true.
     */
    private void initMusicBg() {
        if (sp == null) {
            //第一个参数：允许有多少个声音流同时播放
            //第二个参数：声音流类型
            //第三个参数：声音的品质
            sp = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
            //添加音频流，并将音乐id与Map关联
            spMap.put(1, sp.load(this, R.raw.gamecatch, 1));
            spMap.put(2, sp.load(this, R.raw.fail, 1));
            spMap.put(3, sp.load(this, R.raw.move, 1));
            spMap.put(4, sp.load(this, R.raw.recharge, 1));
            spMap.put(5, sp.load(this, R.raw.success, 1));
            spMap.put(6, sp.load(this, R.raw.timefinish, 1));
            spMap.put(7, sp.load(this, R.raw.prepare, 1));
        }
        if (SharedPreferencesUtils.getBooleanData(Constant.WAWAMUSICBG, true)) {
            playMusic();
        } else {
            // Turning music off releases the player only if it is currently playing; mMediaPlayer
            // stays set otherwise.
            if (mMediaPlayer != null) {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                }
            }
        }
    }

    /**
     * Creates the looping track only when none exists, so repeated onResume calls do not stack
     * players. onStop releases it and sets it to null, so the next onResume builds a fresh one.
     */
    private void playMusic() {
        if (mMediaPlayer == null) {
            mMediaPlayer = MediaPlayer.create(this, R.raw.musicbg);
            mMediaPlayer.setLooping(true);
            mMediaPlayer.start();
        }
    }

    /**
     * Plays a spMap key (1 to 7) at the ratio of the current to the maximum music volume, on both
     * channels. For example, volume 9 of 15 gives 0.6. It needs sp, which initMusicBg creates in
     * onResume. Nothing plays when the WAWASOUND preference is false.
     */
    public void playSounds(int sound) {
        if (SharedPreferencesUtils.getBooleanData(Constant.WAWASOUND, true)) {
            AudioManager am = (AudioManager) getSystemService(WawaActivity.AUDIO_SERVICE);
            //返回当前音乐流的最大音量
            float audioMaxVolumn = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            float audioCurrentVolumn = am.getStreamVolume(AudioManager.STREAM_MUSIC);
            //浮点类型   值为0.0f--1.0f
            float volumnRatio = audioCurrentVolumn / audioMaxVolumn;
            //播放音频
            sp.play(
                    spMap.get(sound),  //播放的音乐id
                    volumnRatio, //左声道音量
                    volumnRatio, //右声道音量
                    1, //优先级，0最低
                    0, //循环次数，0无不循环，-1无永远循环
                    1   //回放速度    0.5--2.0之间    1为正常速度
            );
        }

    }

    /**
     * Fetches the session detail; initView then fills the balances and starts the danmu poll.
     */
    private void initData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        map.put("mid", mid);
        map.put("pid", pid);
        OkHttpUtils.get(Constant.catchWawaDetailData)
                .params(map)
                .params(LorleNoApplication.GetToken(map, Constant.catchWawaDetailData, this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (MethodUtils.isNetDataSuccess(s, WawaActivity.this)) {
                            CatchWawaDetailBean catchWawaDetailBean = GsonUtils.getInstance().fromJson(s, CatchWawaDetailBean.class);
                            initView(catchWawaDetailBean);
                        }
                    }
                });
    }

    /**
     * Refreshes both balance labels from the account's fee_count after a turn has been paid for.
     */
    private void getGoldCount() {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        OkHttpUtils.get(Constant.mineInfo)
                .params(map)
                .params(LorleNoApplication.GetToken(map, Constant.mineInfo, this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (MethodUtils.isNetDataSuccess(s, WawaActivity.this)) {
                            MineBean mineBean = GsonUtils.getInstance().fromJson(s, MineBean.class);
                            myAccount.setText(mineBean.getResult().getFee_count() + "金币");
                            gameMyAccount.setText(mineBean.getResult().getFee_count() + "金币");
                        }
                    }
                });
    }


    /**
     * Long.valueOf throws NumberFormatException if time_str is not a whole number, and then the
     * danmu poll never starts. Example: time_str "1000" gives a first sign of 994.
     */
    private void initView(CatchWawaDetailBean catchWawaDetailBean) {
        myAccount.setText(catchWawaDetailBean.getResult().getFee() + "金币");
        gameMyAccount.setText(catchWawaDetailBean.getResult().getFee() + "金币");
        payPrice.setText(price + "金币");
        gamePayPrice.setText(price + "金币");
        danMuTimeSign = Long.valueOf(catchWawaDetailBean.getResult().getTime_str()) - 6;
        Log.i("传的时间", catchWawaDetailBean.getResult().getTime_str() + "");
        initDanmuHandler();
    }

    private void getOnLookers() {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        map.put("mid", mid);
        map.put("pid", pid);
        // Asks for page 1 with four entries, the number of avatars the horizontal strip shows.
        map.put("page", "1");
        map.put("num", String.valueOf("4"));
        map.put("type", "1");
        OkHttpUtils.get(Constant.onLookers)
                .params(map)
                .params(LorleNoApplication.GetToken(map, Constant.onLookers, this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (MethodUtils.isNetDataSuccess(s, WawaActivity.this)) {
                            OnLookersBean onLookersBean = GsonUtils.getInstance().fromJson(s, OnLookersBean.class);
                            List<OnLookersBean.ResultEntity.RstEntity> rst = onLookersBean.getResult().getRst();
                            initLookers(rst);
                        }
                    }
                });
    }

    private void initLookers(final List<OnLookersBean.ResultEntity.RstEntity> datas) {
        // The total viewer count is read from the first entry; an empty list means none. The
        // adapter and layout manager are rebuilt on every 3000 ms poll.
        userListNum.setText(datas.isEmpty() ? "0" : datas.get(0).getCount() + "");
        adapter = new CommonAdapter<OnLookersBean.ResultEntity.RstEntity>(this,
                R.layout.item_wawa_onlooker, datas) {
            @Override
            protected void convert(ViewHolder holder, OnLookersBean.ResultEntity.RstEntity rstEntity, int position) {
                ImageView header = (ImageView) holder.getView(R.id.onLooker_img);
                Glide.with(LorleNoApplication.getAppContext()).load(rstEntity.getUrl()).into(header);
            }
        };
        // Horizontal scrolling is turned off, so the strip shows only the avatars that fit.
        LinearLayoutManager manager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        onLookers.setLayoutManager(manager);
        onLookers.setAdapter(adapter);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Intent intent = new Intent(WawaActivity.this, OtherUserCardActivity.class);
                // Reads from the list captured by this adapter, so positions match the avatars
                // shown even after a newer poll builds a new adapter.
                intent.putExtra("uid", datas.get(position).getUid());
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    /**
     * Actions that open screens or start a game use perfectClickListenter. The toggles (music,
     * sound, cameras, header) use this activity's onClick. The direction buttons and the drop
     * button are wired later by changeGameStatus.
     */
    private void initHeader() {
        pay.setOnClickListener(perfectClickListenter);
        back.setOnClickListener(perfectClickListenter);
        start.setOnClickListener(perfectClickListenter);
        clickRight.setOnClickListener(perfectClickListenter);
        turn.setOnClickListener(perfectClickListenter);
        onlookermore.setOnClickListener(perfectClickListenter);
        bgm.setOnClickListener(this);
        sound.setOnClickListener(this);
        gameCamera.setOnClickListener(this);
        cameraTurn.setOnClickListener(this);
        allScreen.setOnClickListener(this);
        setGestureListener();
        initMusicIcon();
    }

    /**
     * Sets both icons from the saved preferences, defaulting to on; it runs at start and after
     * every return with REQUEST_CODE.
     */
    private void initMusicIcon() {
        music = SharedPreferencesUtils.getBooleanData(Constant.WAWAMUSICBG, true);
        soundEffect = SharedPreferencesUtils.getBooleanData(Constant.WAWASOUND, true);
        if (music) {
            bgmImg.setImageResource(R.drawable.bgm);
        } else {
            bgmImg.setImageResource(R.drawable.bgm_close);
        }
        if (soundEffect) {
            soundImg.setImageResource(R.drawable.yinxiao);
        } else {
            soundImg.setImageResource(R.drawable.yinxiao_close);
        }
    }
    /**
     * 判断是否能如果进行拖拽唤起画面
     */
    private void setGestureListener() {
        upTo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mPosY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        mCurPosY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        //往下滑动，不做处理
                        if (mCurPosY - mPosY > 0.0 && Math.abs(mCurPosY - mPosY) > 10) {
                        }
                        //往上滑动
                        else if (mCurPosY - mPosY < 0.0 && Math.abs(mCurPosY - mPosY) > 10) {
                            Intent bottomIntent = new Intent(WawaActivity.this, WawaBottomActivity.class);
                            bottomIntent.putExtra("pid", pid);
                            bottomIntent.putExtra("mid", mid);
                            startActivity(bottomIntent);
                            overridePendingTransition(R.anim.wawabottom_enter_anim, R.anim.wawatop_out_anim);
                        }
                        break;
                }
                return true;
            }
        });
    }

    /**
     * 获取抓取结果
     */
    private void getCatchResult() {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        map.put("mid", mid);
        map.put("pid", pid);
        map.put("price", price);
        OkHttpUtils.get(Constant.catchWawaResult)
                .params(map)
                .params(LorleNoApplication.GetToken(map, Constant.catchWawaResult, this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int code = jsonObject.getInt("code");
                            // Win: the success popup opens, the record id is passed to stopRecord
                            // so the recording is uploaded against it, the timer is cleared and
                            // the pre-game layout returns.
                            if (code == 0) {
                                CatchWawaResultBean catchWawaResultBean = GsonUtils.getInstance().fromJson(s, CatchWawaResultBean.class);
                                catchResultTxt.setVisibility(View.GONE);
                                showSuccessPop(pay);
                                String id = catchWawaResultBean.getResult().getId();
                                stopRecord(id);
                                if (myCount != null) {
                                    myCount.cancel();
                                    myCount = null;
                                }
                                Log.i("SmartPlayer", System.currentTimeMillis() + "");
                                isOnGame = false;
                                changeGameStatus();
                            } else if (code == 1) {
                                CatchWawaResultBean catchWawaResultBean = GsonUtils.getInstance().fromJson(s, CatchWawaResultBean.class);
                                catchResultTxt.setVisibility(View.GONE);
                                String shareStatus = catchWawaResultBean.getResult().getShareStatus();
                                showFailPop(beforeGame,shareStatus);
                                stopRecord("");
                                if (myCount != null) {
                                    myCount.cancel();
                                    myCount = null;
                                }
                            } else if (code == 2) {
                                //结果未出，1秒后再次查询
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Thread.sleep(1000);
                                            mHandler.sendEmptyMessage(1);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).start();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Share and close give the turn up with type "1", and play again asks for another turn with
     * type "0". Sharing opens the fixed fail image only when shareStatus is "0".
     */
    private void showFailPop(View v,String shareStatus) {
        playSounds(2);
        popWawaFail = new PopWawaFail();
        popWawaFail.showPayPop(this, v,shareStatus, new PopWawaFail.CallBack() {
            @Override
            public void click(View v) {
                switch (v.getId()) {
                    case R.id.share:
                        popWawaFail.closePopup();
                        playAgainOrNot("1");
                        if (shareStatus.equals("0")) {
                            failShare();
                        }
                        break;
                    case R.id.closePop:
                        popWawaFail.closePopup();
                        playAgainOrNot("1");
                        break;
                    case R.id.playAgain:
                        popWawaFail.closePopup();
                        playAgainOrNot("0");

                        break;
                }
            }
        });
    }

    /**
     * The share card is built before the popup opens, so successShare can render it when share is
     * pressed.
     */
    private void showSuccessPop(View v) {
        playSounds(5);
        setSuccessView();
        popWawaSuccess = new PopWawaSuccess();
        popWawaSuccess.showPayPop(this, v, new PopWawaSuccess.CallBack() {
            @Override
            public void click(View v) {
                switch (v.getId()) {
                    case R.id.share:
                        popWawaSuccess.closePopup();
                        successShare();
                        break;
                    case R.id.closePop:

                        popWawaSuccess.closePopup();
                        break;
                }
            }
        });
    }

    /**
     * Inflates the share card without a parent. The avatar and doll images arrive asynchronously
     * through Glide into the card's views. The time label uses month-day and hour:minute with wide
     * spacing.
     */
    private void setSuccessView() {
        shareSuccessView = LayoutInflater.from(this).inflate(R.layout.share_succeed, null);
        final RoundImageView headerImage = (RoundImageView) shareSuccessView.findViewById(R.id.share_succeed_userHeader);
        final ImageView wawaPic = (ImageView) shareSuccessView.findViewById(R.id.share_wawa);
        final TextView nickName = (TextView) shareSuccessView.findViewById(R.id.share_nickname);
        final TextView wawa_Name = (TextView) shareSuccessView.findViewById(R.id.share_wawaname);
        final TextView share_time = (TextView) shareSuccessView.findViewById(R.id.share_time);
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd    HH:mm    ");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String str = formatter.format(curDate);
        share_time.setText(str);
        Glide.with(LorleNoApplication.getAppContext()).load(LorleNoApplication.getLocalStore().getUserData().getUrl())
                .asBitmap()
                .centerCrop()
                .placeholder(R.drawable.logo_02)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        headerImage.setImageBitmap(resource);
                    }
                });
        Glide.with(LorleNoApplication.getAppContext()).load(wawaUrl)
                .asBitmap()
                .centerCrop()
                .placeholder(R.drawable.ic_iamge_zhanwei)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        wawaPic.setImageBitmap(resource);
                    }
                });
        nickName.setText(LorleNoApplication.getLocalStore().getUserData().getNickname());
        wawa_Name.setText(wawaName);
        SetViewSizeUtil.layoutView(shareSuccessView, this);
    }

    private void playAgainOrNot(final String type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        map.put("mid", mid);
        map.put("pid", pid);
        map.put("price", price);
        map.put("type", type);
        OkHttpUtils.get(Constant.playAgainOrNot)
                .params(map)
                .params(LorleNoApplication.GetToken(map, Constant.playAgainOrNot, this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // Code 0 starts another turn with a fresh 30 s timer, a refreshed
                            // balance and its own screen capture, as checkCanStartGame does.
                            // Code 1 returns to the pre-game layout. Code 2 means a top-up is
                            // needed: the turn is given up with type "1" and the pay popup opens.
                            if (jsonObject.getInt("code") == 0) {
                                getGoldCount();
                                isOnGame = true;
                                changeGameStatus();
                                starRecordVideo();
                                myCount = new MyCount(30000, 1000);
                                myCount.start();
                            } else if (jsonObject.getInt("code") == 1) {
                                isOnGame = false;
                                changeGameStatus();
                            } else if (jsonObject.getInt("code") == 2) {
                                //需要充值
                                playAgainOrNot("1");
                                showPayPop(pay);
                                isOnGame = false;
                                changeGameStatus();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }


    /**
     * A new popup each time; only the latest is kept for onDestroy to close.
     */
    private void showPayPop(final View v) {
        wawaPayPop = new PopWawaPay();
        wawaPayPop.showPayPop(this, v);
    }

    /**
     * 下爪
     */
    public void startCatchWawa() {
        catchResultTxt.setVisibility(View.VISIBLE);
        controlWawaMachine("4");
        left.setOnTouchListener(null);
        bottom.setOnTouchListener(null);
        top.setOnTouchListener(null);
        right.setOnTouchListener(null);
        catchWawa.setOnClickListener(null);
        isOnGame = false;
        isOnLongClick = false;
    }

    /**
     * 放弃
     */
    public void giveUpCatchWawa() {
        playAgainOrNot("1");
    }

    /**
     * Code 0 starts a turn: the prepare sound, in-game layout, capture prompt, a 30000 ms timer
     * ticking every 1000 ms and a balance refresh. Code 2 opens the pay popup. Any other code
     * shows the server's message.
     */
    private void checkCanStartGame() {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        map.put("mid", mid);
        map.put("pid", pid);
        map.put("price", price);
        OkHttpUtils.get(Constant.startGame)
                .params(map)
                .params(LorleNoApplication.GetToken(map, Constant.startGame, this))
                .execute(new StringCallback() {
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            if (jsonObject.getInt("code") == 0) {
                                playSounds(7);
                                isOnGame = true;
                                changeGameStatus();
                                starRecordVideo();
                                myCount = new MyCount(30000, 1000);
                                myCount.start();
                                getGoldCount();
                            } else if (jsonObject.getInt("code") == 2) {
                                //需要充值
                                showPayPop(pay);
                            } else {
                                MethodUtils.MyToast(WawaActivity.this, jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Runs every 500 ms from buttonRunnable; each reply goes to initButtonStatus.
     */
    private void getStartButtonStatus() {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        map.put("mid", mid);
        map.put("pid", pid);
        OkHttpUtils.get(Constant.getStartButtonStatus)
                .params(map)
                .params(LorleNoApplication.GetToken(map, Constant.getStartButtonStatus, this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (MethodUtils.isNetDataSuccess(s, WawaActivity.this)) {
                            StartButtonStatusBean startButtonStatusBean = GsonUtils.getInstance().fromJson(s
                                    , StartButtonStatusBean.class);
                            initButtonStatus(startButtonStatusBean);
                        }
                    }
                });
    }

    /**
     * The nickname and avatar are reloaded on every poll. A free machine enables the start button
     * and hides the player bar. A busy one disables start by removing its listener and shows the
     * bar only while isShow.
     */
    private void initButtonStatus(StartButtonStatusBean startButtonStatusBean) {
        playerNickname.setText(startButtonStatusBean.getResult().getNickname());
        Glide.with(LorleNoApplication.getAppContext()).load(startButtonStatusBean.getResult().getUrl()).into(userHeader);
        if (startButtonStatusBean.getResult().getStatus().equals("1")) {
            //status为1说明现在没人占用游戏
            start.setImageResource(R.drawable.wawa_start_selecter);
            start.setOnClickListener(perfectClickListenter);
            wawaHeader.setVisibility(View.GONE);
        } else {
            start.setImageResource(R.drawable.go_close);
            start.setOnClickListener(null);
            if (isShow) {
                wawaHeader.setVisibility(View.VISIBLE);
            } else {
                wawaHeader.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Only shows the system capture prompt; recording starts in onActivityResult once the user
     * agrees.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void starRecordVideo() {
        Intent captureIntent = mMediaProjectionManager.createScreenCaptureIntent();
        startActivityForResult(captureIntent, REQUEST_CODE);


    }

    @TargetApi(21)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // REQUEST_CODE is shared by the settings screen and the screen-capture prompt, so
        // returning from either reruns the sound setup and sets the music and sound icons from
        // the saved settings. The result is passed to UMShareAPI first for share callbacks.
        if (requestCode == REQUEST_CODE) {
            initMusicBg();
            initMusicIcon();
        }
        // getMediaProjection returns null unless the result is an approved capture, so a return
        // from the settings screen only logs here.
        MediaProjection mediaProjection = mMediaProjectionManager.getMediaProjection(resultCode, data);

        if (mediaProjection == null) {
            Log.e("@@", "media projection is null");
        } else {
            // video size
            final int width = MethodUtils.getWindowWidth(this);
            final int height = MethodUtils.getWindowHeight(this);
            final File file = new File(Environment.getExternalStorageDirectory(),
                    "record-" + width + "x" + height + "-" + System.currentTimeMillis() + ".mp4");
            mRecorder = new ScreenRecorder(width, height, 6000000, 1, mediaProjection,
                    file.getAbsolutePath());

            videoUrl = file.getAbsolutePath();
            mRecorder.start();
        }
    }

    /**
     * An empty id discards the recording without scan or upload, as on a loss or in onDestroy.
     * Nothing happens when no recorder is running.
     */
    private void stopRecord(final String id) {
        if (mRecorder != null) {
            mRecorder.quit();
            mRecorder = null;

            if (!StringUtils.isNullOrEmpty(id)) {
                refreshMedia(id);
            }
        }
    }

    /**
     * The media scan runs only on API 19 and above, but the upload through getVideoToken starts on
     * every version.
     */
    private void refreshMedia(final String id) {
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            MediaScannerConnection.scanFile(this, new String[]{this.videoUrl}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Intent mediaScanIntent = new Intent(
                                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            mediaScanIntent.setData(uri);
                            sendBroadcast(mediaScanIntent);
                        }
                    });
        }
        getVideoToken(id);
    }

    /**
     * 删除SD卡根目录下的FilePhoto文件
     */
    public static boolean DelFilePhoto() {
        //获取SD卡根目录
        String rootPathSD = Environment.getExternalStorageDirectory().getPath(); //SD卡根目录
        File file = new File(rootPathSD + "/FilePhoto");
        if (file.exists()) {
            return file.delete();
        } else
            return false;
    }

    /**
     * 获取上传视频的token
     * 获取到后上传视频
     */
    public void getVideoToken(final String id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        map.put("num", "1");
        map.put("type", "1");
        map.put("sct", LorleNoApplication.GetSct());
        OkHttpUtils.get(Constant.getWawaToken)
                .params(map)
                .params(LorleNoApplication.GetToken(map, Constant.getWawaToken, this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (MethodUtils.isNetDataSuccess(s, WawaActivity.this)) {
                            PostTokenBean postTokenBean = GsonUtils.getInstance().fromJson(s, PostTokenBean.class);
                            String token = postTokenBean.getResult().getToken();
                            List<String> paths = postTokenBean.getResult().getPaths();
                            UploadVideo(videoUrl, token, paths, id);
                        }
                    }
                });

    }

    /**
     * 上传视频到七牛
     */
    private void UploadVideo(final String videoUrl, final String ImageToken, final List<String> FileNames, final String id) {
        // Each catch counts its own upload responses.
        uploadList.clear();
        new Thread() {
            @Override
            public void run() {
                for (int i = 0; i < FileNames.size(); i++) {
                    String filename = FileNames.get(i) + ".mp4";
                    final String mediapath = videoUrl;

                    LorleNoApplication.GetUpLoadManage().put(mediapath, filename, ImageToken,
                            new UpCompletionHandler() {
                                @Override
                                public void complete(String key, ResponseInfo info, JSONObject res) {
                                    if (res != null) {
                                        uploadList.add(res.toString());
                                        if (uploadList.size() == FileNames.size()) {
                                            upLoadWawaVideo(key, id);
                                        }
                                    }
                                }
                            }, new UploadOptions(null, null, false,
                                    new UpProgressHandler() {
                                        @Override
                                        public void progress(String key, double percent) {
                                        }
                                    }, new UpCancellationSignal() {
                                @Override
                                public boolean isCancelled() {
                                    return false;
                                }
                            })
                    );
                }
            }
        }.start();

    }

    /**
     * 保存上传后的视频地址
     */
    private void upLoadWawaVideo(String key, String id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        map.put("mid", mid);
        map.put("pid", pid);
        map.put("id", id);
        map.put("video_url", key);
        OkHttpUtils.get(Constant.saveWawaVideo)
                .params(map)
                .params(LorleNoApplication.GetToken(map, Constant.saveWawaVideo, this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (MethodUtils.isNetDataSuccess(s, WawaActivity.this)) {
                            DelFilePhoto();
                        }
                    }
                });
    }

    //改变页面
    private void changeGameStatus() {
        if (isOnGame) {
            beforeGame.setVisibility(View.GONE);
            mengceng.setVisibility(View.GONE);
            onGame.setVisibility(View.VISIBLE);
            left.setOnTouchListener(new CompentOnTouch());
            bottom.setOnTouchListener(new CompentOnTouch());
            top.setOnTouchListener(new CompentOnTouch());
            right.setOnTouchListener(new CompentOnTouch());
            catchWawa.setOnClickListener(perfectClickListenter);
        } else {
            beforeGame.setVisibility(View.VISIBLE);
            mengceng.setVisibility(View.VISIBLE);
            onGame.setVisibility(View.GONE);
            left.setOnTouchListener(null);
            bottom.setOnTouchListener(null);
            top.setOnTouchListener(null);
            right.setOnTouchListener(null);
            catchWawa.setOnClickListener(null);
        }
    }

    /**
     * Each command vibrates for 50 ms and plays the move sound, or the catch sound for the drop
     * "4". Only a successful drop reply starts result polling; move replies are ignored.
     */
    private void controlWawaMachine(final String type) {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(50);
        if (!type.equals("4")) {
            playSounds(3);
        } else {
            playSounds(1);
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        map.put("mid", mid);
        map.put("pid", pid);
        map.put("type", type);
        OkHttpUtils.get(Constant.controlWawaMachine)
                .params(map)
                .params(LorleNoApplication.GetToken(map, Constant.controlWawaMachine, this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (MethodUtils.isNetDataSuccess(s, WawaActivity.this)) {
                            if (type.equals("4")) {
                                getCatchResult();
                            }

                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Maps a button to a direction code by camera. Front: top 2, left 0, bottom 3, right 1.
        // Side: top 0, left 3, bottom 1, right 2. myHandler uses the same table.
        switch (v.getId()) {
            case R.id.top:
                //上
                if (isFront) {
                    controlWawaMachine("2");
                } else {
                    controlWawaMachine("0");
                }
                break;
            case R.id.left:
                //左
                if (isFront) {
                    controlWawaMachine("0");
                } else {
                    controlWawaMachine("3");
                }
                break;
            case R.id.bottom:
                //下
                if (isFront) {
                    controlWawaMachine("3");
                } else {
                    controlWawaMachine("1");
                }
                break;
            case R.id.right:
                //右
                if (isFront) {
                    controlWawaMachine("1");
                } else {
                    controlWawaMachine("2");
                }
                break;
            // Hiding clears both bars. Showing restores the player bar only during the user's
            // turn, though the next status poll may show it again while the machine is busy.
            case R.id.allScreen:
                if (isShow) {
                    wawaHeader.setVisibility(View.GONE);
                    headerLayout.setVisibility(View.GONE);
                } else {
                    if (isOnGame) {
                        wawaHeader.setVisibility(View.VISIBLE);
                    }
                    headerLayout.setVisibility(View.VISIBLE);
                }
                isShow = !isShow;
                break;
            // Both feeds keep playing; only visibility swaps. isFront flips with it, so the
            // direction mapping follows the visible camera. wawa_game_camera below does the same.
            case R.id.camera_turn:
                //切换摄像头
                switchUrlFlag = !switchUrlFlag;
                if (switchUrlFlag) {
                    mSurfaceView1.setVisibility(View.VISIBLE);
                    mSurfaceView.setVisibility(View.GONE);
                } else {
                    mSurfaceView.setVisibility(View.VISIBLE);
                    mSurfaceView1.setVisibility(View.GONE);
                }
                isFront = !isFront;
                break;
            // Reads the saved value again rather than using the field, flips it, then lets
            // initMusicBg start or stop the track accordingly.
            case R.id.wawa_bgm:
                //背景音乐
                music = SharedPreferencesUtils.getBooleanData(Constant.WAWAMUSICBG, true);
                if (music) {
                    bgmImg.setImageResource(R.drawable.bgm_close);
                    SharedPreferencesUtils.putBooleanShareData(Constant.WAWAMUSICBG, false);
                } else {
                    bgmImg.setImageResource(R.drawable.bgm);
                    SharedPreferencesUtils.putBooleanShareData(Constant.WAWAMUSICBG, true);
                }
                initMusicBg();
                break;
            // No player to restart: playSounds reads this preference on every call, so the change
            // applies to the next sound.
            case R.id.wawa_yinxiao:
                //音效
                soundEffect = SharedPreferencesUtils.getBooleanData(Constant.WAWASOUND, true);
                if (soundEffect) {
                    soundImg.setImageResource(R.drawable.yinxiao_close);
                    SharedPreferencesUtils.putBooleanShareData(Constant.WAWASOUND, false);
                } else {
                    soundImg.setImageResource(R.drawable.yinxiao);
                    SharedPreferencesUtils.putBooleanShareData(Constant.WAWASOUND, true);
                }
                break;
            case R.id.wawa_game_camera:
                switchUrlFlag = !switchUrlFlag;
                if (switchUrlFlag) {
                    mSurfaceView1.setVisibility(View.VISIBLE);
                    mSurfaceView.setVisibility(View.GONE);
                } else {
                    mSurfaceView.setVisibility(View.VISIBLE);
                    mSurfaceView1.setVisibility(View.GONE);
                }
                isFront = !isFront;
                break;
        }
    }

    /**
     * Renders the card from setSuccessView into a bitmap and opens the share sheet anchored to the
     * back button.
     */
    private void successShare() {
        Bitmap bitmap = ViewToImageUtil.viewSaveToImage(shareSuccessView);
        sharePopup.showSharePop(bitmap, this, back, new PopupUtil.CallBack() {
            @Override
            public void click(View v) {
            }
        });
    }

    /**
     * A loss shares a fixed drawable instead of a rendered card.
     */
    private void failShare() {
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.share_a);
        sharePopup.showSharePop(bmp, this, back, new PopupUtil.CallBack() {
            @Override
            public void click(View v) {

            }
        });
    }

    /**
     * Any message, whatever its what, triggers one more getCatchResult on the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            getCatchResult();
        }
    };

    /**
     * Trace from a first sign S: poll 1 (flag 0) sends S+3, poll 2 (flag 1) sends S+9, poll 3
     * sends S+12, then +3 per poll. With time_str T, the first three requests carry T-3, T+3 and
     * T+6.
     */
    private void getDanmuData() {
        if (danMuTimeFlag == 1) {
            danMuTimeSign = danMuTimeSign + 6;
            danMuTimeFlag = danMuTimeFlag + 1;
        } else {
            danMuTimeSign = danMuTimeSign + 3;
            danMuTimeFlag = danMuTimeFlag + 1;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("mid", mid);
        map.put("time", danMuTimeSign + "");
        OkHttpUtils.get(Constant.getDanmuData)
                .params(map)
                .params(LorleNoApplication.GetToken(map, Constant.getDanmuData, this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            if (jsonObject.getInt("code") == 0) {
                                DanmuBean danmuBean = GsonUtils.getInstance().fromJson(s, DanmuBean.class);
                                setDanmuView(danmuBean);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * The list keeps growing across polls and a new adapter is set each time; scrolling to the
     * last item keeps the newest message in view.
     */
    private void setDanmuView(DanmuBean danmuBean) {
        danmuList.addAll(danmuBean.getResult());
        CommonAdapter<DanmuBean.ResultEntity> commonAdapter = new CommonAdapter<DanmuBean.ResultEntity>
                (this, R.layout.item_danmu, danmuList) {
            @Override
            protected void convert(ViewHolder holder, DanmuBean.ResultEntity resultEntity, int position) {
                holder.setText(R.id.nickName, resultEntity.getNickname() + " ");
                holder.setText(R.id.content, " " + resultEntity.getInfo());
            }
        };
        danmuRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        danmuRecyclerView.setAdapter(commonAdapter);
        danmuRecyclerView.scrollToPosition(commonAdapter.getItemCount() - 1);
    }

    /**
     * Restarts the arrow animation and the background track, which onStop released.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (animationDrawable == null) {
            animationDrawable = (AnimationDrawable) turn.getDrawable();
        }
        animationDrawable.start();
        initMusicBg();
    }

    @Override
    public void onBackPressed() {
        // Result 100 carries mid and pid back to the caller, the same as the back button; it is
        // set before super finishes the screen.
        Intent intentFinish = new Intent(this, HomeUserFragment.class);
        intentFinish.putExtra("mid", mid);
        intentFinish.putExtra("pid", pid);
        setResult(100, intentFinish);
        super.onBackPressed();
    }

    /**
     * Only the background track is released; the SoundPool stays until onDestroy.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Routing back through onBackPressed ensures result 100 with mid and pid is set.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Uses the onlooker endpoint with type "0", while getOnLookers uses type "1"; the reply is not
     * used.
     */
    private void exitFromWawa() {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        map.put("mid", mid);
        map.put("pid", pid);
        map.put("type", "0");
        OkHttpUtils.get(Constant.onLookers)
                .params(map)
                .params(LorleNoApplication.GetToken(map, Constant.onLookers, this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (MethodUtils.isNetDataSuccess(s, WawaActivity.this)) {
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Cancelling the turn's timer and clearing the handlers stops the turn (the automatic drop,
        // the result polls, held moves), the 500 ms and 3000 ms polls and any pending
        // notification dismissal along with the activity. exitFromWawa runs last.
        super.onDestroy();
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
        }
        if (sp != null) {
            sp.release();
        }
        stopRecord("");
        if (myCount != null) {
            myCount.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        buttonHandler.removeCallbacksAndMessages(null);
        danmuHandler.removeCallbacksAndMessages(null);
        mHandler.removeCallbacksAndMessages(null);
        myHandler.removeCallbacksAndMessages(null);
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        if (sharePopup != null) {
            sharePopup.closePopup();
        }
        if (popWawaFail != null) {
            popWawaFail.closePopup();
        }
        if (popWawaSuccess != null) {
            popWawaSuccess.closePopup();
        }
        if (wawaPayPop != null) {
            wawaPayPop.closePopup();
        }
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
        // A zero handle means the player never opened, so only open players are closed, and each
        // handle is zeroed.
        if (playerHandle != 0) {
            libPlayer.SmartPlayerClose(playerHandle);
            playerHandle = 0;
        }
        if (playerHandle1 != 0) {
            libPlayer1.SmartPlayerClose(playerHandle1);
            playerHandle1 = 0;
        }
        exitFromWawa();
    }

    @Override
    public void setGaughtRecord(GaughtRecordAllBean.ResultBean result) {
        View inflate = LayoutInflater.from(this).inflate(R.layout.wawa_global_notification, null);
        RoundImageView img = (RoundImageView) inflate.findViewById(R.id.wawa_notification_img);
        TextView name = (TextView) inflate.findViewById(R.id.wawa_notification_name);
        TextView info = (TextView) inflate.findViewById(R.id.wawa_notification_info);
        Glide.with(LorleNoApplication.getAppContext()).load(result.getUrl()).into(img);
        name.setText(result.getNickname());
        info.setText("抓到 " + result.getProduct_name());
        if (popupWindow == null) {
            popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            popupWindow.dismiss();
            popupWindow.setContentView(inflate);
        }
        popupWindow.setAnimationStyle(R.style.global_anim_style);

        // Shown at headerLayout's right edge and dismissed after 3000 ms. The PopupWindow is
        // created once and reused; a later record replaces its content view.
        popupWindow.showAsDropDown(headerLayout, headerLayout.getWidth(), 0);
        // Removing the earlier dismissal gives every record its full 3000 ms. A record at 0 ms and
        // another at 2000 ms dismiss at 5000 ms.
        handler.removeCallbacks(dismissRunnable);
        dismissRunnable = new Runnable() {
            @Override
            public void run() {
                popupWindow.dismiss();
            }
        };
        handler.postDelayed(dismissRunnable, 3000);
    }


    /**
     * One flag for all four held-move threads. ACTION_DOWN and ACTION_MOVE set it, ACTION_UP, the
     * drop and the timer finish clear it, and each thread checks it after every 500 ms step.
     */
    private volatile boolean isOnLongClick = false;
    /**
     * Receives what 1 to 4 from the top, bottom, left and right threads and sends the
     * camera-dependent code.
     */
    Handler myHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    if (isFront) {
                        controlWawaMachine("2");
                    } else {
                        controlWawaMachine("0");
                    }
                    break;
                case 2:
                    if (isFront) {
                        controlWawaMachine("3");
                    } else {
                        controlWawaMachine("1");
                    }
                    break;
                case 3:
                    if (isFront) {
                        controlWawaMachine("0");
                    } else {
                        controlWawaMachine("3");
                    }
                    break;
                case 4:
                    if (isFront) {
                        controlWawaMachine("1");
                    } else {
                        controlWawaMachine("2");
                    }
                    break;
                default:
                    break;
            }

        }

    };

    /**
     * Down starts a new thread for that direction and sets the flag; up clears it. Trace: a tap
     * released at 200 ms still sends one move at 500 ms. A hold released at 1200 ms sends at 500,
     * 1000 and 1500 ms, because each thread sends once after waking and then checks the flag.
     */
    private void onTouchChange(String methodName, int eventAction) {
        if ("top".equals(methodName)) {
            if (eventAction == MotionEvent.ACTION_DOWN) {
                topThread = new TopThread();
                isOnLongClick = true;
                topThread.start();

            } else if (eventAction == MotionEvent.ACTION_UP) {
                if (topThread != null) {
                    isOnLongClick = false;
                }
            } else if (eventAction == MotionEvent.ACTION_MOVE) {
                if (topThread != null) {
                    isOnLongClick = true;
                }
            }
        } else if ("bottom".equals(methodName)) {
            if (eventAction == MotionEvent.ACTION_DOWN) {
                //延时通知
                bottomThread = new BottomThread();
                isOnLongClick = true;
                bottomThread.start();

            } else if (eventAction == MotionEvent.ACTION_UP) {
                if (bottomThread != null) {
                    isOnLongClick = false;
                }
            } else if (eventAction == MotionEvent.ACTION_MOVE) {
                if (bottomThread != null) {
                    isOnLongClick = true;
                }
            }
        } else if ("left".equals(methodName)) {
            if (eventAction == MotionEvent.ACTION_DOWN) {
                //延时通知
                leftThread = new LeftThread();
                isOnLongClick = true;
                leftThread.start();

            } else if (eventAction == MotionEvent.ACTION_UP) {
                if (leftThread != null) {
                    isOnLongClick = false;
                }
            } else if (eventAction == MotionEvent.ACTION_MOVE) {
                if (leftThread != null) {
                    isOnLongClick = true;
                }
            }
        } else if ("right".equals(methodName)) {
            if (eventAction == MotionEvent.ACTION_DOWN) {
                //延时通知
                rightThread = new RightThread();
                isOnLongClick = true;
                rightThread.start();

            } else if (eventAction == MotionEvent.ACTION_UP) {
                if (rightThread != null) {
                    isOnLongClick = false;
                }
            } else if (eventAction == MotionEvent.ACTION_MOVE) {
                if (rightThread != null) {
                    isOnLongClick = true;
                }
            }
        }


    }


    /**
     * Returning true keeps this listener receiving the rest of each gesture, including the up that
     * stops the thread.
     */
    class CompentOnTouch implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (v.getId()) {
                case R.id.top:
                    onTouchChange("top", event.getAction());
                    break;
                case R.id.left:
                    onTouchChange("left", event.getAction());
                    break;
                case R.id.bottom:
                    onTouchChange("bottom", event.getAction());
                    break;
                case R.id.right:
                    onTouchChange("right", event.getAction());
                    break;
            }

            return true;
        }
    }


    /**
     * Sleeps 500 ms, then queues one move. super.run() has no target Runnable here, so it returns
     * at once. Bottom, Left and Right below differ only in their message code.
     */
    class TopThread extends Thread {
        @Override
        public void run() {
            while (isOnLongClick && topThread == this) {
                try {
                    Thread.sleep(500);
                    myHandler.sendEmptyMessage(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                super.run();
            }

        }
    }

    class BottomThread extends Thread {
        @Override
        public void run() {
            while (isOnLongClick && bottomThread == this) {
                try {
                    Thread.sleep(500);
                    myHandler.sendEmptyMessage(2);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                super.run();
            }

        }
    }

    class LeftThread extends Thread {
        @Override
        public void run() {
            while (isOnLongClick && leftThread == this) {
                try {
                    Thread.sleep(500);
                    myHandler.sendEmptyMessage(3);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                super.run();
            }

        }
    }

    class RightThread extends Thread {
        @Override
        public void run() {
            while (isOnLongClick && rightThread == this) {
                try {
                    Thread.sleep(500);
                    myHandler.sendEmptyMessage(4);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                super.run();
            }

        }
    }

    /**
     * onTick shows whole seconds left and plays the time-up sound on each tick below 5 s; for
     * example, 4300 ms shows "4秒" with the sound. onFinish drops only if the turn was not already
     * ended, then removes the controls either way.
     */
    class MyCount extends CountDownTimer {

        /**
         * @param millisInFuture    总时间
         * @param countDownInterval 倒计时间隔
         */
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        //如果完成，执行的方法
        @Override
        public void onFinish() {
            if (isOnGame) {
                startCatchWawa();
            }
            timeCounter.setText("已下爪...");
            isOnLongClick = false;
            left.setOnTouchListener(null);
            bottom.setOnTouchListener(null);
            top.setOnTouchListener(null);
            right.setOnTouchListener(null);
            catchWawa.setOnClickListener(null);
        }

        //millisUntilFinished 为倒计时剩余的时间
        @Override
        public void onTick(long millisUntilFinished) {
            timeCounter.setText(millisUntilFinished / 1000 + "秒");
            if (millisUntilFinished / 1000 < 5) {
                playSounds(6);
            }
        }
    }


    /*****************************视频直播代码***********************************/


    private long playerHandle = 0;
    /**
     * Native handles for the two players; zero means not open, which onDestroy checks before
     * closing.
     */
    private long playerHandle1 = 0;
    private Context myContext;
    private SurfaceView mSurfaceView = null;
    private SurfaceView mSurfaceView1 = null;
    private SmartPlayerJni libPlayer = null;
    private SmartPlayerJni libPlayer1 = null;
    private int height;
    private int playBuffer = 200;
    private boolean isFastStartup = true;
    /**
     * True while mSurfaceView1 is the visible feed; both camera toggles flip it together with
     * isFront.
     */
    private boolean switchUrlFlag = false;
    private String switchURL = "";

    /**
     * One instance per player, both sharing isFirstloading and handler. Only the start and
     * resolution events change the UI; the rest are logged.
     */
    class EventHande implements SmartEventCallback {
        @Override
        public void onCallback(int id, long param1, long param2, String param3, String param4, Object param5) {
            switch (id) {
                case 16777217:
                    Log.i(TAG, "开始。。");
                    if (isFirstloading) {
                        handler.sendEmptyMessage(0);
                        isFirstloading = false;
                    }
                    break;
                case 16777218:
                    Log.i(TAG, "连接中。。");
                    break;
                case 16777219:
                    Log.i(TAG, "连接失败。。");
                    break;
                case 16777220:
                    Log.i(TAG, "连接成功。。");

                    break;
                case 16777221:
                    Log.i(TAG, "连接断开。。");
                    break;
                case 16777222:
                    Log.i(TAG, "关闭。。");
                    break;
                case 16777223:
                    Log.i(TAG, "分辨率信息: width: " + param1 + ", height: " + param2);
                    // Hides loading once a feed reports its resolution; a second report from the
                    // other player finds the animation already cleared.
                    handler.sendEmptyMessage(1);
                    break;
                case 16777224:
                    Log.i(TAG, "收不到媒体数据，可能是url错误。。");
                    break;
                case 16777225:
                    Log.i(TAG, "切换播放URL。。");
                    break;
                case 16777226:
                    Log.i(TAG, "快照: " + param1 + " 路径：" + param3);
                    if (param1 == 0) {
                        Log.i(TAG, "截取快照成功。.");
                    } else {
                        Log.i(TAG, "截取快照失败。.");
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * The renderer is created once and sized 16:9 from the container height using integer math; a
     * height of 360 gives 640 wide. Returns false if the renderer could not be created.
     */
    private boolean CreateView() {
        boolean bResult = true;

        if (mSurfaceView == null)
            mSurfaceView = NTRenderer.CreateRenderer(this, true);

        if (mSurfaceView == null) {
            bResult = false;
            Log.i(TAG, "Create render failed..");
        } else {
            int surfaceViewWidth = height * 16 / 9;
            mSurfaceView.setLayoutParams(new LinearLayout.LayoutParams(surfaceViewWidth,
                    height));
            mLinearLayout.setGravity(Gravity.CENTER);
            mLinearLayout.addView(mSurfaceView);
        }

        return bResult;
    }

    /**
     * Configures the handle before starting, then plays the pull_flow2 URL. A zero handle or a
     * non-zero start result is only logged.
     */
    private void startPlayPlayer() {
        Log.i(TAG, "Start playback stream++");
        playerHandle = libPlayer.SmartPlayerInit(myContext);

        if (playerHandle != 0) {
            libPlayer.SetSmartPlayerEventCallback(playerHandle, new EventHande());
            libPlayer.SmartPlayerSetSurface(playerHandle, mSurfaceView);
            libPlayer.SmartPlayerSetAudioOutputType(playerHandle, 0);
            libPlayer.SmartPlayerSetBuffer(playerHandle, playBuffer);
            libPlayer.SmartPlayerSetFastStartup(playerHandle, isFastStartup ? 1 : 0);
            libPlayer.SmartPlayerSaveImageFlag(playerHandle, 1);
            libPlayer.SmartPlayerSetOrientation(playerHandle, 2);

            if (machineOtherPlayerUrl == null) {
                Log.e(TAG, "playback URL with NULL...");
            } else {
                int playRet = libPlayer.SmartPlayerStartPlayback(playerHandle, machineOtherPlayerUrl);
                if (playRet != 0)
                    Log.e(TAG, "StartPlayback strem failed..");
            }
        } else {
            Log.e(TAG, "surfaceHandle with nil..");
        }

    }

    /**
     * Same sizing as CreateView, but the view is added hidden, so the first feed is what shows
     * until a camera toggle.
     */
    private boolean CreateView1() {
        boolean bResult = true;

        if (mSurfaceView1 == null)
            mSurfaceView1 = NTRenderer.CreateRenderer(this, true);

        if (mSurfaceView1 == null) {
            bResult = false;
            Log.i(TAG, "Create render failed..");
        } else {
            Log.i("视频高度", height + "------");
            int surfaceViewWidth = height * 16 / 9;
            mSurfaceView1.setLayoutParams(new LinearLayout.LayoutParams(surfaceViewWidth,
                    height));
            mLinearLayout.setGravity(Gravity.CENTER);
            mLinearLayout.addView(mSurfaceView1);
            mSurfaceView1.setVisibility(View.GONE);
        }

        return bResult;
    }

    /**
     * Mirrors startPlayPlayer for the second player and the pull_flow3 URL into mSurfaceView1.
     */
    private void startPlayPlayer1() {
        Log.i(TAG, "Start playback stream++");
        playerHandle1 = libPlayer1.SmartPlayerInit(myContext);

        if (playerHandle1 != 0) {
            libPlayer1.SetSmartPlayerEventCallback(playerHandle1, new EventHande());
            libPlayer1.SmartPlayerSetSurface(playerHandle1, mSurfaceView1);
            libPlayer1.SmartPlayerSetAudioOutputType(playerHandle1, 0);
            libPlayer1.SmartPlayerSetBuffer(playerHandle1, playBuffer);
            libPlayer1.SmartPlayerSetFastStartup(playerHandle1, isFastStartup ? 1 : 0);
            libPlayer1.SmartPlayerSaveImageFlag(playerHandle1, 1);
            libPlayer1.SmartPlayerSetOrientation(playerHandle1, 2);

            if (machinePlayerUrl == null) {
                Log.e(TAG, "playback URL with NULL...");
            } else {
                int playRet = libPlayer1.SmartPlayerStartPlayback(playerHandle1, machinePlayerUrl);
                if (playRet != 0)
                    Log.e(TAG, "StartPlayback strem failed..");
            }
        } else {
            Log.e(TAG, "surfaceHandle with nil..");
        }

    }


}
