/*
 * Hosts a three-tab pager screen, with a header holding a title and a back control, and a
 * ViewPager whose tabs a MagicIndicator draws. onCreate reads pid and mid from the launching
 * intent, binds the views, then builds the header and the pages. initFragment fills the title and
 * fragment lists, installs the pager adapter, and only then calls initIndicator, which sizes the
 * tab strip from the title list. Page changes are forwarded from the pager to the indicator, and
 * tapping a tab title moves the pager.
 */
package com.lorleno.ui.wawa;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorleno.R;
import com.lorleno.adapter.MyFragmentPagerAdapter;
import com.lorleno.util.PerfectClickListener;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class WawaBottomActivity extends AppCompatActivity {

    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.right_image)
    ImageView rightImg;
    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.wawa_indicator)
    MagicIndicator indicator;
    @BindView(R.id.mViewpager)
    ViewPager mViewpager;

    /**
     * Titles and fragments are paired by index, so tab i shows title i over fragment i; each list
     * gets three entries.
     */
    private ArrayList<String> mTitleList = new ArrayList<>(3);
    private ArrayList<Fragment> mFragments = new ArrayList<>(3);

    /**
     * Empty until onCreate runs; getStringExtra returns null for a missing extra, so either id can
     * become null there.
     */
    private String pid = "";
    private String mid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wawa_bottom);
        // Binding must come before initHeader and initFragment, which both use the bound fields.
        ButterKnife.bind(this);

        if (getIntent() != null) {
            Intent intent = getIntent();
            pid = intent.getStringExtra("pid");
            mid = intent.getStringExtra("mid");

        }
        initHeader();
        initFragment();
    }

    private void initHeader() {
        title.setText("抓娃娃");
        title.getPaint().setFakeBoldText(true);
        rightImg.setVisibility(View.GONE);
        // Back taps go through the shared listener below, which tells views apart by id.
        back.setOnClickListener(perfectClickListener);
    }


    private void initFragment() {
        mTitleList.add("娃娃详情");
        mTitleList.add("最近抓中记录");
        mTitleList.add("抓娃娃达人");


        mFragments.add(new WawaDetailFragment());
        mFragments.add(new CatchRecordsFragment());
        mFragments.add(new WawaDarenFragment());

        // The adapter receives both lists, so they are filled before it is built.
        MyFragmentPagerAdapter myFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), mFragments, mTitleList);
        mViewpager.setAdapter(myFragmentPagerAdapter);
        initIndicator();
    }


    private void initIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the tabs across the navigator's width, and with every weight at 1.0
        // each of the three tabs takes a third.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mTitleList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                // A plain setTextSize value is in sp.
                simplePagerTitleView.setTextSize(15);
                simplePagerTitleView.setText(mTitleList.get(index));
                simplePagerTitleView.setNormalColor(Color.parseColor("#849090"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#4dd4ff"));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // index is final, so each title's listener keeps its own tab position.
                        mViewpager.setCurrentItem(index);
                    }
                });

                return simplePagerTitleView;
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                return 1.0f;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(getResources().getColor(R.color.App_Theme_Color));
                // MODE_EXACTLY draws the line at the fixed width set below, 50dp converted to
                // pixels, instead of sizing it to the title.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineWidth(UIUtil.dip2px(context, 50));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                // The accelerating start and decelerating end make the line's two edges move at
                // different speeds during a swipe.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                return indicator;

            }
        });
        indicator.setNavigator(commonNavigator);
        // Without forwarding these callbacks, the indicator would not follow swipes on the pager.
        mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                indicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                indicator.onPageScrollStateChanged(state);
            }
        });
    }

    PerfectClickListener perfectClickListener = new PerfectClickListener() {
        @Override
        protected void onNoDoubleClick(View view) {
            // Only the back id is handled, so other views using this listener do nothing.
            switch (view.getId()) {
                case R.id.back:
                    finish();
                    // Called right after finish, so closing uses these two animations instead of
                    // the default transition.
                    overridePendingTransition(R.anim.wawatop_enter_anim, R.anim.wawabottom_out_anim);
                    break;
            }
        }
    };

    /**
     * getPid and getMid return the ids as read in onCreate, which may be empty or null.
     */
    public String getPid() {
        return pid;
    }

    public String getMid() {
        return mid;
    }

}
