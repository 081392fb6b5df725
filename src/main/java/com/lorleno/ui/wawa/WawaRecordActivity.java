/*
 * Screen with three tabbed record lists, for catch, give and receive records, each a fragment in a
 * ViewPager. onCreate binds the views, sets up the header, then builds the pages and a tab strip
 * above them. The strip and the pager are linked both ways: tapping a title moves the pager, and
 * paging moves the highlighted title and the underline. The only handled click is the back area,
 * which closes the screen.
 */
package com.lorleno.ui.wawa;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorleno.R;
import com.lorleno.adapter.MyFragmentPagerAdapter;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class WawaRecordActivity extends AppCompatActivity implements View.OnClickListener {

    @BindView(R.id.left_image)
    ImageView leftImage;
    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.finish_txt)
    TextView rightTxt;
    @BindView(R.id.click_finish)
    LinearLayout clickRight;
    @BindView(R.id.mFrameLayout)
    FrameLayout mFrameLayout;
    @BindView(R.id.record_indicator)
    MagicIndicator mMagicIndicator;
    @BindView(R.id.mViewpager)
    ViewPager mViewpager;

    /**
     * Titles and pages are matched by index, so both lists must be filled in the same order; each
     * starts with room for three entries.
     */
    private ArrayList<String> mTitleList = new ArrayList<>(3);
    private ArrayList<Fragment> mFragments = new ArrayList<>(3);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wawa_record);
        // Binding must come before initHeader and initFragments, which both use the bound views.
        ButterKnife.bind(this);
        initHeader();
        initFragments();
    }

    private void initFragments() {
        mTitleList.add("抓取记录");
        mTitleList.add("赠送记录");
        mTitleList.add("收货记录");
        mFragments.add(new MyCatchFragment());
        mFragments.add(new MyGiveFragment());
        mFragments.add(new MyReceiveWawaFragment());
        // The adapter takes the page list and the title list together; entry i of one belongs with
        // entry i of the other.
        MyFragmentPagerAdapter myAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), mFragments, mTitleList);
        mViewpager.setAdapter(myAdapter);
        setIndicator(mTitleList);
    }

    private void setIndicator(final ArrayList<String> list) {
        // Adjust mode plus a weight of 1 for every title splits the strip's width evenly, so with
        // three titles each gets one third.
        CommonNavigator commonNavigator = new CommonNavigator(getApplicationContext());
        commonNavigator.setAdjustMode(true);  //是否平分宽度
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                // Guards against a null list; in that case the strip shows no titles.
                return list == null ? 0 : list.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setTextSize(15);
                simplePagerTitleView.setText(list.get(index));
                simplePagerTitleView.setNormalColor(Color.parseColor("#849090"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#4dd4ff"));
                // Tapping a title jumps the pager to that title's page; index is final so the
                // listener can keep it.
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mViewpager.setCurrentItem(index);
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
                indicator.setColors(getResources().getColor(R.color.App_Theme_Color));
                // In exact mode the underline has the fixed width set below, 50 dp, rather than
                // the title's width; dip2px turns this into pixels, for example 100 px on a screen
                // with density 2.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineWidth(UIUtil.dip2px(context, 50));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                // The start interpolator moves one end of the line and the end interpolator the
                // other, so during a swipe the two ends travel at different rates and the line
                // stretches, then shrinks.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2f));
                return indicator;
            }
        });

        mMagicIndicator.setNavigator(commonNavigator);
        // Forwards the pager's scroll and selection events to the indicator so the highlight
        // follows swipes.
        ViewPagerHelper.bind(mMagicIndicator, mViewpager);
    }

    private void initHeader() {
        title.setText("记录");
        title.getPaint().setFakeBoldText(true);
        back.setOnClickListener(this);
        // The right-hand text is hidden and clickRight gets no listener on this screen.
        rightTxt.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Only the back area is registered with this listener; any other id falls through to
        // default.
        switch (v.getId()) {
            case R.id.back:
                this.finish();
                break;
            default:
                break;
        }
    }
}
