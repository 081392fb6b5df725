// Stand-in for smarttop AddressSelector: tabs for province/city/county/street over a list of the current level's
// regions. Picking a region opens the next level; after the last level (or a region without sub-regions) the picks
// go to the OnAddressSelectedListener. Tapping a tab goes back to that level; × calls the OnDialogCloseListener.
package com.smarttop.library.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.smarttop.library.bean.City;
import com.smarttop.library.bean.County;
import com.smarttop.library.bean.Province;
import com.smarttop.library.bean.Street;
import com.smarttop.library.db.manager.AddressDictManager;
import com.smarttop.library.db.manager.AddressDictManager.Region;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one picked region per level in picked and the shown level in level. showLevel lists the
 * sub-regions of the previous level's pick and redraws the tabs, hiding those past the level. pick
 * stores the tapped region and clears deeper picks. It moves on while below the street level and
 * the region has sub-regions; otherwise it stays on the level and reports all four picks, with
 * null for unpicked levels. For example, a county with no streets reports a null street. The color
 * setters take color resource ids, and a tab's text color is set again on each redraw.
 */
public class AddressSelector {

    public interface OnDialogCloseListener {
        void dialogclose();
    }

    private final Context context;
    private final AddressDictManager addressDictManager = new AddressDictManager();
    private final LinearLayout view;
    private final TextView[] tabs = new TextView[4];
    private final View[] lines = new View[4];
    private final ListView listView;
    private final Region[] picked = new Region[4];
    private List<Region> regions = new ArrayList<>();
    private int level;
    private int selectedColor = Color.parseColor("#e4393c");
    private int unSelectedColor = Color.parseColor("#333333");
    private OnAddressSelectedListener listener;
    private OnDialogCloseListener dialogCloseListener;

    public AddressSelector(Context context) {
        this.context = context;
        float dp = context.getResources().getDisplayMetrics().density;
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setBackgroundColor(Color.WHITE);
        LinearLayout header = new LinearLayout(context);
        for (int i = 0; i < 4; i++) {
            LinearLayout cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            tabs[i] = new TextView(context);
            tabs[i].setPadding((int) (10 * dp), (int) (12 * dp), (int) (10 * dp), (int) (10 * dp));
            lines[i] = new View(context);
            lines[i].setBackgroundColor(selectedColor);
            cell.addView(tabs[i]);
            cell.addView(lines[i], new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (2 * dp)));
            final int tab = i;
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLevel(tab);
                }
            });
            header.addView(cell);
        }
        TextView close = new TextView(context);
        close.setText("×");
        close.setTextSize(20);
        close.setGravity(Gravity.CENTER);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogCloseListener != null) {
                    dialogCloseListener.dialogclose();
                }
            }
        });
        header.addView(close, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        view.addView(header);
        listView = new ListView(context);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                pick(position);
            }
        });
        view.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (300 * dp)));
        showLevel(0);
    }

    private void showLevel(int newLevel) {
        level = newLevel;
        regions = addressDictManager.getSubRegions(level == 0 ? null : picked[level - 1]);
        List<String> names = new ArrayList<>();
        for (Region r : regions) {
            names.add(r.name);
        }
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
        for (int i = 0; i < 4; i++) {
            tabs[i].setVisibility(i <= level ? View.VISIBLE : View.GONE);
            tabs[i].setText(i < level || picked[i] != null && i == level ? picked[i].name : "请选择");
            tabs[i].setTextColor(i == level ? selectedColor : unSelectedColor);
            lines[i].setVisibility(i == level ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void pick(int position) {
        picked[level] = regions.get(position);
        for (int i = level + 1; i < 4; i++) {
            picked[i] = null;
        }
        if (level < 3 && !addressDictManager.getSubRegions(picked[level]).isEmpty()) {
            showLevel(level + 1);
            return;
        }
        showLevel(level);
        if (listener != null) {
            Province province = null;
            City city = null;
            County county = null;
            Street street = null;
            if (picked[0] != null) {
                province = new Province();
                province.code = picked[0].code;
                province.name = picked[0].name;
            }
            if (picked[1] != null) {
                city = new City();
                city.code = picked[1].code;
                city.name = picked[1].name;
            }
            if (picked[2] != null) {
                county = new County();
                county.code = picked[2].code;
                county.name = picked[2].name;
            }
            if (picked[3] != null) {
                street = new Street();
                street.code = picked[3].code;
                street.name = picked[3].name;
            }
            listener.onAddressSelected(province, city, county, street);
        }
    }

    public View getView() {
        return view;
    }

    public AddressDictManager getAddressDictManager() {
        return addressDictManager;
    }

    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        this.listener = listener;
    }

    public void setOnDialogCloseListener(OnDialogCloseListener listener) {
        this.dialogCloseListener = listener;
    }

    public void setTextSize(float dp) {
        for (TextView tab : tabs) {
            tab.setTextSize(dp);
        }
    }

    public void setIndicatorBackgroundColor(int colorRes) {
        for (View line : lines) {
            line.setBackgroundColor(context.getResources().getColor(colorRes));
        }
    }

    public void setTextSelectedColor(int colorRes) {
        selectedColor = context.getResources().getColor(colorRes);
        showLevel(level);
    }

    public void setTextUnSelectedColor(int colorRes) {
        unSelectedColor = context.getResources().getColor(colorRes);
        showLevel(level);
    }
}
