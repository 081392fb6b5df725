/*
 * Sets up process-wide services once at start and hands them out through static getters: the user
 * store, the HTTP client, the chat SDK with its notification rules, and an upload manager built on
 * first use. The getters read fields that onCreate sets, so they work only after it has run. A
 * name-to-activity map lets one screen finish another that it registered.
 */
package com.lorleno.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.EaseUI;
import com.lorleno.util.ActivityManagerUtils;
import com.lorleno.util.SharedPreferencesUtils;
import com.lzy.okhttputils.OkHttpUtils;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

import java.util.HashMap;
import java.util.Map;

public class LorleNoApplication extends Application {
    private static LorleNoApplication instance;
    private static LocalStore localStore;
    private static UploadManager uploadManager;
    /**
     * Activities by name, for destoryActivity to finish later; registering a second activity under
     * the same name replaces the first.
     */
    private static final Map<String, Activity> destoryMap = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        localStore = new LocalStore(this);
        OkHttpUtils.init(this);
        EMClient.getInstance().init(this, new EMOptions());
        registerActivityLifecycleCallbacks(ActivityManagerUtils.getInstance());
        // 免打扰: the saved switch of SettingActivity blocks notify, sound and vibrate
        final boolean disturb = SharedPreferencesUtils.getBooleanData(Constant.DISTURBSTATUS, false);
        EaseUI.getInstance().setSettingsProvider(new EaseUI.EaseSettingsProvider() {
            @Override
            public boolean isMsgNotifyAllowed(EMMessage message) {
                return !disturb;
            }

            @Override
            public boolean isMsgSoundAllowed(EMMessage message) {
                return !disturb;
            }

            @Override
            public boolean isMsgVibrateAllowed(EMMessage message) {
                return !disturb;
            }

            @Override
            public boolean isSpeakerOpened() {
                // Voice messages play through the speaker whatever the do-not-disturb switch says.
                return true;
            }
        });
    }

    public static Context getAppContext() {
        return instance;
    }

    public static LocalStore getLocalStore() {
        return localStore;
    }

    /** The request params plus the signed-in user's session token, which the server checks; "uid" stays the caller's own. */
    public static Map<String, String> GetToken(Map<String, String> params, String url, Context context) {
        // Copies the params so the caller's map is left unchanged; with no stored token, the copy
        // holds only the caller's params.
        Map<String, String> map = new HashMap<>(params);
        if (localStore.getUserData().getToken() != null) {
            map.put("token", localStore.getUserData().getToken());
        }
        return map;
    }

    public static String GetSct() {
        return localStore.getUserData().getToken();
    }

    /** Uploads go to the same host as the app's server (Constant.AppHostServerUrl). */
    public static UploadManager GetUpLoadManage() {
        if (uploadManager == null) {
            String host = Constant.AppHostServerUrl.replaceFirst("^[a-z]+://", "").replaceFirst("/.*$", "");
            Configuration config = new Configuration.Builder()
                    .zone(new FixedZone(new String[]{host}))
                    .useHttps(Constant.AppHostServerUrl.startsWith("https"))
                    .build();
            uploadManager = new UploadManager(config);
        }
        return uploadManager;
    }

    public static void addDestoryActivity(Activity activity, String name) {
        destoryMap.put(name, activity);
    }

    public static void destoryActivity(String name) {
        // Removing the entry first means a name finishes at most one activity; a second call with
        // that name does nothing.
        Activity activity = destoryMap.remove(name);
        if (activity != null) {
            activity.finish();
        }
    }
}
