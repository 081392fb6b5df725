/*
 * Lets the user choose how a group is joined. Tapping one of the two options returns its shown
 * text as the "joinWay" extra with RESULT_OK and closes the screen. Back closes it without setting
 * a result, so the caller receives RESULT_CANCELED.
 */
package com.lorleno.ui.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.lorleno.R;

/**
 * 群加入方式: 点选一种, 把它的文字作为 "joinWay" 返回
 */
public class GroupJoinWayActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_join_way);
        ((TextView) findViewById(R.id.title)).setText("加群方式");
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.join_apply).setOnClickListener(this);
        findViewById(R.id.join_invite).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Apart from back, only the two option views have this listener, so the cast to TextView
        // below holds.
        if (v.getId() != R.id.back) {
            Intent intent = new Intent();
            intent.putExtra("joinWay", ((TextView) v).getText().toString());
            setResult(RESULT_OK, intent);
        }
        finish();
    }
}
