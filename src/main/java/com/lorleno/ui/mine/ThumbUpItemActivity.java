/*
 * Activity that shows only activity_thumb_up_item, the same layout ThumbListFragmentM uses for
 * each row.
 */
package com.lorleno.ui.mine;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lorleno.R;

public class ThumbUpItemActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thumb_up_item);
    }
}
