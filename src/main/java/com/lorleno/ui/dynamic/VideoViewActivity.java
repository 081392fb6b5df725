/*
 * Plays the video named by the "videoUrl" extra with standard media controls. It switches to
 * landscape before the layout is set when the "width" extra exceeds "height". The back button
 * pauses playback and closes the screen.
 */
package com.lorleno.ui.dynamic;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.lorleno.R;

/**
 * Plays a post's video full screen ("videoUrl"), in landscape when "width" is greater than
 * "height".
 */
public class VideoViewActivity extends AppCompatActivity {

    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String width = getIntent().getStringExtra("width");
        String height = getIntent().getStringExtra("height");
        try {
            // Both extras are strings. If either is missing or not a number, parsing throws and
            // the orientation is left unchanged. For example, "1920" and "1080" choose landscape,
            // while equal sizes do not.
            if (Integer.parseInt(width) > Integer.parseInt(height)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } catch (NumberFormatException e) {
            // no size: keep portrait
        }
        setContentView(R.layout.activity_video_view);
        videoView = (VideoView) findViewById(R.id.video_view);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoView.pause();
                finish();
            }
        });
        String url = getIntent().getStringExtra("videoUrl");
        // A null or empty URL leaves the player idle, with no controller attached.
        if (url != null && !url.isEmpty()) {
            videoView.setMediaController(new MediaController(this));
            videoView.setVideoURI(Uri.parse(url));
            videoView.start();
        }
    }
}
