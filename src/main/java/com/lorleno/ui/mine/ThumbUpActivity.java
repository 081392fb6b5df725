/*
 * Hosts two tabs of like lists: a ViewPager over ThumbListFragment and ThumbListFragmentM, with a
 * MagicIndicator title strip above it. onCreate binds views, then fills the titles, then builds
 * the pager and indicator. The indicator reads the same titleList that initHeader fills, so that
 * order is required. The back button closes the screen.
 */
package com.lorleno.ui.mine;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorleno.R;
import com.lorleno.adapter.ThumbFragmentPagerAdapter;
import com.lorleno.base.BaseFragment;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class ThumbUpActivity extends AppCompatActivity {

    /**
     * Pager pages in tab order; index i here matches titleList index i.
     */
    private ArrayList<BaseFragment> viewList = new ArrayList<>(2);
    private ArrayList<String> titleList = new ArrayList<>(2);

    private ThumbFragmentPagerAdapter adapter;

    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.thumb_indicator)
    MagicIndicator indicator;
    @BindView(R.id.thumb_pager)
    ViewPager mViewPager;
    @BindView(R.id.right_image)
    ImageView rightImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thumb_up);
        // Fields are null until bind runs, so it must come before initHeader touches title and
        // rightImg.
        ButterKnife.bind(this);


        // initHeader fills titleList, which initIdicator's adapter counts and reads; called later,
        // the strip would have no tabs.
        initHeader();

        initViewPager();
        initIdicator(titleList);

    }

    private void initViewPager() {
        viewList.add(new ThumbListFragment());
        viewList.add(new ThumbListFragmentM());

        adapter = new ThumbFragmentPagerAdapter(getSupportFragmentManager(), viewList);
        mViewPager.setAdapter(adapter);
    }

    private void initIdicator(final ArrayList<String> list) {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the titles across the strip; with getTitleWeight returning 1 for
        // each, the two titles get equal halves.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // A null list gives zero tabs instead of throwing.
                return list == null ? 0 : list.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int i) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);

                simplePagerTitleView.setTextSize(13.913f);
                simplePagerTitleView.setText(list.get(i));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#4dd4ff"));
                simplePagerTitleView.setNormalColor(Color.parseColor("#849090"));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping title i selects page i; this relies on titleList and viewList
                        // sharing order.
                        mViewPager.setCurrentItem(i);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                return 1f;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(getResources().getColor(R.color.white));
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                // The later setColors call is the one that takes effect, so the line matches the
                // selected title colour.
                indicator.setColors(Color.parseColor("#4dd4ff"));
                return indicator;
            }
        });
        indicator.setNavigator(commonNavigator);
        // Keeps the strip and pager in step in both directions: swipes move the indicator, and the
        // click listeners above move the pager.
        ViewPagerHelper.bind(indicator, mViewPager);
    }

    private void initHeader(){
        titleList.add("谁赞过我");
        titleList.add("我赞过谁");

        title.setText("赞");
        title.getPaint().setFakeBoldText(true);

        rightImg.setVisibility(View.GONE);
    }

    @OnClick({R.id.back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
