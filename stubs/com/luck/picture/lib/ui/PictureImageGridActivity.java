// Stand-in for PictureSelector v1's picker screen: a grid of the device's pictures or videos (MediaStore, by the
// options' type). In single mode a tap picks one; in multi mode taps mark up to maxSelectNum and 完成 delivers them.
package com.luck.picture.lib.ui;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.model.FunctionConfig;
import com.luck.picture.lib.model.FunctionOptions;
import com.luck.picture.lib.model.PictureConfig;
import com.yalantis.ucrop.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class PictureImageGridActivity extends Activity {
    private final FunctionOptions options = PictureConfig.getPictureConfig().getOptions();
    private final List<String> paths = new ArrayList<>();
    private final List<String> selected = new ArrayList<>();
    private int type;
    private TextView done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = options.getType() == FunctionConfig.TYPE_VIDEO ? FunctionConfig.TYPE_VIDEO : FunctionConfig.TYPE_IMAGE;
        Uri uri = type == FunctionConfig.TYPE_VIDEO ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        try (Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null,
                MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        } catch (SecurityException e) {
            Toast.makeText(this, "没有读取相册的权限", Toast.LENGTH_SHORT).show();
        }
        final boolean single = options.getSelectMode() == FunctionConfig.MODE_SINGLE;

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setBackgroundColor(Color.DKGRAY);
        TextView title = new TextView(this);
        title.setText(paths.isEmpty() ? "没有可选的文件" : type == FunctionConfig.TYPE_VIDEO ? "选择视频" : "选择图片");
        title.setTextColor(Color.WHITE);
        title.setPadding(30, 30, 30, 30);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        done = new TextView(this);
        done.setTextColor(Color.WHITE);
        done.setPadding(30, 30, 30, 30);
        done.setVisibility(single ? View.GONE : View.VISIBLE);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(selected);
            }
        });
        bar.addView(done);
        root.addView(bar);

        final int span = Math.max(options.getImageSpanCount(), 1);
        final int cell = getResources().getDisplayMetrics().widthPixels / span;
        final GridView grid = new GridView(this);
        grid.setNumColumns(span);
        grid.setAdapter(new ArrayAdapter<String>(this, 0, paths) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView image = convertView == null ? new ImageView(getContext()) : (ImageView) convertView;
                image.setLayoutParams(new AbsListView.LayoutParams(cell, cell));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                int pad = selected.contains(paths.get(position)) ? 8 : 0;
                image.setPadding(pad, pad, pad, pad);
                image.setBackgroundColor(pad > 0 ? Color.parseColor("#4dd4ff") : Color.TRANSPARENT);
                Glide.with(PictureImageGridActivity.this).load(paths.get(position)).into(image);
                return image;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = paths.get(position);
                if (single) {
                    selected.clear();
                    selected.add(path);
                    finishWith(selected);
                    return;
                }
                if (selected.contains(path)) {
                    selected.remove(path);
                } else if (selected.size() >= options.getMaxSelectNum()) {
                    Toast.makeText(PictureImageGridActivity.this, "你最多可以选择" + options.getMaxSelectNum() + "个", Toast.LENGTH_SHORT).show();
                } else {
                    selected.add(path);
                }
                ((ArrayAdapter) grid.getAdapter()).notifyDataSetChanged();
                showCount();
            }
        });
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        showCount();
    }

    private void showCount() {
        done.setText("完成(" + selected.size() + "/" + options.getMaxSelectNum() + ")");
    }

    private void finishWith(List<String> picked) {
        List<LocalMedia> media = new ArrayList<>();
        for (String path : picked) {
            media.add(new LocalMedia(path, type));
        }
        PictureConfig.getPictureConfig().deliver(media);
        finish();
    }
}
