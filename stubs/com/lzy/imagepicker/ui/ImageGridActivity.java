// Stand-in for lzy imagepicker ui.ImageGridActivity: a grid of the device's pictures (MediaStore). In single mode a
// tap returns that picture (cropped if asked); in multi mode taps mark up to the select limit and 完成 returns them.
// The result is RESULT_CODE_ITEMS with an ArrayList<ImageItem> under EXTRA_RESULT_ITEMS; extra "IMAGES" preselects.
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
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

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.ArrayList;
import java.util.List;

public class ImageGridActivity extends Activity {
    private final ImagePicker picker = ImagePicker.getInstance();
    private final ArrayList<ImageItem> selected = new ArrayList<>();
    private final List<String> paths = new ArrayList<>();
    private TextView done;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<ImageItem> preselected = (List<ImageItem>) getIntent().getSerializableExtra("IMAGES");
        if (preselected != null && picker.isMultiMode()) {
            selected.addAll(preselected);
        }
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        } catch (SecurityException e) {
            Toast.makeText(this, "没有读取相册的权限", Toast.LENGTH_SHORT).show();
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setBackgroundColor(Color.DKGRAY);
        TextView title = new TextView(this);
        title.setText(paths.isEmpty() ? "没有图片" : "选择图片");
        title.setTextColor(Color.WHITE);
        title.setPadding(30, 30, 30, 30);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        done = new TextView(this);
        done.setTextColor(Color.WHITE);
        done.setPadding(30, 30, 30, 30);
        done.setVisibility(picker.isMultiMode() ? View.VISIBLE : View.GONE);
        // This returns even when nothing is marked, giving an empty list, whereas imagepicker's
        // own 完成 button stays disabled while no picture is selected.
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(selected);
            }
        });
        bar.addView(done);
        root.addView(bar);

        final int cell = getResources().getDisplayMetrics().widthPixels / 3;
        final GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(new ArrayAdapter<String>(this, 0, paths) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView image = convertView == null ? new ImageView(getContext()) : (ImageView) convertView;
                image.setLayoutParams(new AbsListView.LayoutParams(cell, cell));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                boolean isSelected = indexOf(paths.get(position)) >= 0;
                image.setPadding(isSelected ? 8 : 0, isSelected ? 8 : 0, isSelected ? 8 : 0, isSelected ? 8 : 0);
                image.setBackgroundColor(isSelected ? Color.parseColor("#4dd4ff") : Color.TRANSPARENT);
                if (picker.getImageLoader() != null) {
                    picker.getImageLoader().displayImage(ImageGridActivity.this, paths.get(position), image, cell, cell);
                }
                return image;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageItem item = new ImageItem();
                item.path = paths.get(position);
                if (!picker.isMultiMode()) {
                    item.path = picker.cropIfAsked(ImageGridActivity.this, item.path);
                    ArrayList<ImageItem> one = new ArrayList<>();
                    one.add(item);
                    finishWith(one);
                    return;
                }
                int index = indexOf(item.path);
                if (index >= 0) {
                    selected.remove(index);
                } else if (selected.size() >= picker.getSelectLimit()) {
                    Toast.makeText(ImageGridActivity.this, "最多选择" + picker.getSelectLimit() + "张图片", Toast.LENGTH_SHORT).show();
                } else {
                    selected.add(item);
                }
                ((ArrayAdapter) grid.getAdapter()).notifyDataSetChanged();
                showCount();
            }
        });
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        showCount();
    }

    private int indexOf(String path) {
        for (int i = 0; i < selected.size(); i++) {
            if (selected.get(i).getPath().equals(path)) {
                return i;
            }
        }
        return -1;
    }

    private void showCount() {
        done.setText("完成(" + selected.size() + "/" + picker.getSelectLimit() + ")");
    }

    private void finishWith(ArrayList<ImageItem> items) {
        Intent data = new Intent();
        data.putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items);
        setResult(ImagePicker.RESULT_CODE_ITEMS, data);
        finish();
    }
}
