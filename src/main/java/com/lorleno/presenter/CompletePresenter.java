/*
 * Validates the profile form, gets an avatar URL or uploaded key, and then posts the full profile
 * to the server. setMoreInfo reads the view's fields into this object and stops with a message at
 * the first empty nickname, summary or birthday. It then takes one of two routes: it reuses a
 * third-party avatar URL directly, or it asks getToken for an upload token. The token response
 * feeds UploadImage, which uploads the picked image on a background thread once for each returned
 * path name and collects the resulting keys in uploadList. Once every name has a key, commitInfo
 * sends the stored fields together with uploadList's first entry, and the view moves on when the
 * server answers code 0.
 */
package com.lorleno.presenter;

import com.lorleno.app.Constant;
import com.lorleno.app.LorleNoApplication;
import com.lorleno.view.interfaceview.ICompleteView;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.utils.AsyncRun;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompletePresenter implements ICompletePresenter{
    private ICompleteView completeView;
    /**
     * Set by setMoreInfo and read later by commitInfo, which may run inside an upload callback
     * long after setMoreInfo has returned. Another setMoreInfo call before that point overwrites
     * them.
     */
    private String gender, nickname, summary, birthday;
    /**
     * Holds either the third-party avatar URL or the keys returned by the uploads. commitInfo
     * sends only entry 0. UploadImage clears the list before it starts, while the third-party
     * branch of setMoreInfo adds to it without clearing.
     */
    private ArrayList<String> uploadList;

    public CompletePresenter(ICompleteView completeView){
        this.completeView = completeView;
        uploadList=new ArrayList<>();
    }

    @Override
    public void getToken(final String path) {
        // GetToken receives this same map and the endpoint, and its result is added as a second
        // set of parameters, so the map must be complete before that call.
        HashMap<String, String> actionMap=new HashMap<>();
        actionMap.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        actionMap.put("num","1");
        actionMap.put("sct", LorleNoApplication.GetSct());

        OkHttpUtils.get(Constant.imgToken)
                .params(actionMap)
                .params(LorleNoApplication.GetToken(actionMap, Constant.imgToken,completeView.getContext()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject object=new JSONObject(s);
                            // On code 0, result.token and result.paths are passed to UploadImage.
                            // Any other code shows the server's own message, and no upload starts.
                            if(object.getInt("code")==0){
                                String token=object.getJSONObject("result").getString("token");
                                JSONArray jsonArray=object.getJSONObject("result").getJSONArray("paths");
                                UploadImage(path, token, jsonArray);
                            }else{
                                completeView.showMsg(object.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            completeView.showMsg("数据解析失败~");
                        }
                    }
                });
    }

    /**
     * Uploads the same local file once per name in FileNames, on a new thread. Each key is the
     * name followed by the file's extension, taken from the last dot. For example, path /x/a.jpg
     * with names [u1, u2] gives keys u1.jpg and u2.jpg.
     */
    private void UploadImage(final String imagePaths, final String ImageToken, final JSONArray FileNames){
        new Thread(){
            @Override
            public void run() {
                // Cleared so that keys from an earlier attempt don't count toward this attempt's
                // total.
                uploadList.clear();
                for(int i=0;i<FileNames.length();i++){
                    try {
                        LorleNoApplication.GetUpLoadManage().put(imagePaths, FileNames.getString(i) + imagePaths.substring(imagePaths.lastIndexOf(".")), ImageToken, new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject res) {
                                if (res == null) {
                                    // A file the uploader refuses (e.g. empty) completes on this
                                    // upload thread, so the message goes to the main thread.
                                    AsyncRun.runInMain(new Runnable() {
                                        @Override
                                        public void run() {
                                            completeView.showMsg("头像上传失败~");
                                        }
                                    });
                                    return;
                                }
                                try {
                                    // The key echoed in the response body is stored. If it is
                                    // missing, the error is only logged, so this upload never
                                    // counts and the total can't be reached.
                                    uploadList.add(res.getString("key"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // commitInfo runs only when the last expected key arrives. For
                                // example, with two names it runs after the second successful
                                // completion and not before.
                                if(uploadList.size()==FileNames.length()){
                                    commitInfo();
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
        }.start();//开启线程上传文件
    }

    @Override
    public void setMoreInfo(List<ImageItem> selectPath, String thirdFaceUrl) {
        gender = completeView.getGender();

        nickname = completeView.getUserNickname();

        // Fields are checked in a fixed order: nickname, then summary, then birthday. The first
        // empty one shows its message and returns before any network call is made.
        if (nickname.isEmpty()) {
            completeView.showMsg("人在江湖，请输入昵称~");
            return;
        }

        summary = completeView.getUserSummary();
        if (summary == null || summary.isEmpty()) {
            completeView.showMsg("表偷懒，请输入个性签名~");
            return;
        }

        birthday = completeView.getBirthday();

        if (birthday.isEmpty()) {
            completeView.showMsg("请选择生日~");
            return;
        }

        // Third-party login with no picked image: the given URL becomes the avatar, and the token
        // request and upload are skipped.
        if(thirdFaceUrl!=null&&!thirdFaceUrl.isEmpty()&&selectPath.size()<1){
            //第三方登录,不用修改头像时
            uploadList.add(thirdFaceUrl);
            commitInfo();
        }else if (selectPath.size() > 0) {//修改了头像
            ImageItem item = selectPath.get(0);
                String imgPath = item.getPath();

                getToken(imgPath);
        } else {
            completeView.showMsg("请选择头像~");
            return;
        }
    }

    /**
     * Sends entry 0 of uploadList as url, together with the fields saved by setMoreInfo. Both
     * callers make sure the list is non-empty first.
     */
    private void commitInfo(){
        HashMap<String, String> actionMap=new HashMap<>();
        actionMap.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        actionMap.put("url", uploadList.get(0));
        actionMap.put("sex", gender);
        actionMap.put("nickname", nickname);
        actionMap.put("summary", summary);
        actionMap.put("birthday", birthday);

        OkHttpUtils.post(Constant.completeInfo)
                .params(actionMap)
                .params(LorleNoApplication.GetToken(actionMap,Constant.completeInfo,completeView.getContext()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // Code 0 hands control to the view's turnNext. Any other code shows
                            // the server's message and leaves the form in place, so the user can
                            // submit again.
                            if (jsonObject.getInt("code") == 0) {
                                completeView.turnNext();
                            } else {
                                completeView.showMsg(jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            completeView.showMsg("数据解析失败~");
                        }
                    }
                });
    }
}
