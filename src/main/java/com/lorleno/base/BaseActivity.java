package com.lorleno.base;

import android.support.v7.app.AppCompatActivity;

/** Base of the app's ordinary screens. */
public class BaseActivity extends AppCompatActivity {
}
