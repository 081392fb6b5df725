/*
 * Plays a video whose address arrives in the launching intent under "videoUrl", with standard
 * on-screen playback controls. Nothing plays when the extra is missing or empty. The back area
 * pauses playback and closes the screen.
 */
package com.lorleno.ui.wawa;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorleno.R;
import com.lorleno.util.LogUtils;
import com.qiniu.android.utils.StringUtils;

public class WawaVideoViewActivity extends AppCompatActivity implements View.OnClickListener {

    private VideoView video_view;
    @BindView(R.id.back)
    LinearLayout back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wawa_video_view);
        ButterKnife.bind(this);
        initView();
        back.setOnClickListener(this);
    }

    private void initView() {
        video_view = (VideoView) findViewById(R.id.video_view);
        // The extra is read once for the check and again for use; playVideo runs only with a
        // non-empty string.
        if (getIntent() != null && !StringUtils.isNullOrEmpty(getIntent().getStringExtra("videoUrl"))) {
            String url = getIntent().getStringExtra("videoUrl");
            LogUtils.i(url);
            if (!StringUtils.isNullOrEmpty(url)) {
                playVideo(url);
            }
        }
    }

    private void playVideo(String url) {
        video_view.setVideoURI(Uri.parse(url));
        // Returning false leaves the error to VideoView's own handling, which shows its default
        // error message.
        video_view.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });
        //视频播放控制器
        MediaController mMediaController = new MediaController(this);
        video_view.setMediaController(mMediaController);
        // VideoView holds this request and begins playing once the media is prepared.
        video_view.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Pauses first so playback stops before the activity closes.
                video_view.pause();
                this.finish();
                break;
            default:
                break;
        }
    }
}
