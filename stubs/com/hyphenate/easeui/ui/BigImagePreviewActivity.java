// Stand-in for the app-modified EaseUI com.hyphenate.easeui.ui.BigImagePreviewActivity: the full-screen image preview.
package com.hyphenate.easeui.ui;

public class BigImagePreviewActivity extends GPreviewActivity {
}
