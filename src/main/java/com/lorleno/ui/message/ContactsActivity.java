/*
 * Contacts screen with four swipeable tabs for friends, follows, fans and groups, backed by a
 * ViewPager and a tab strip kept in step with it. onCreate fills the title and fragment lists in
 * matching order, gives both to the pager adapter, builds the tab strip from the same titles, and
 * then picks the first tab from the "contact_type" extra. The header buttons close the screen,
 * open user search, or open a vertical search screen. Both searches pass "type" set to "1".
 */
package com.lorleno.ui.message;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorleno.R;
import com.lorleno.adapter.MyFragmentPagerAdapter;
import com.lorleno.base.BaseActivity;
import com.lorleno.ui.home.SearchActivity;
import com.lorleno.ui.home.SearchVerticaActivity;
import com.qiniu.android.utils.StringUtils;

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

/**
 * 通讯录的类
 */

public class ContactsActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.click_right)
    LinearLayout clickRight;
    @BindView(R.id.left_image)
    ImageView leftImage;
    @BindView(R.id.right_image)
    ImageView rightImage;
    @BindView(R.id.contacts_indicator)
    MagicIndicator mMagicIndicator;
    @BindView(R.id.search)
    RelativeLayout search;
    @BindView(R.id.mViewPager)
    ViewPager mViewPager;

    /**
     * Three is only the starting capacity; initFragments adds four entries. Index i here must
     * match index i in mFragments.
     */
    private ArrayList<String> mTitleList = new ArrayList<>(3);
    private ArrayList<Fragment> mFragments = new ArrayList<>(3);
    /**
     * Values other than the four checked in onCreate leave the pager on its first page.
     */
    private String CONTACT_TYPE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);
        ButterKnife.bind(this);

        initHeader();
        initFragments();
        MyFragmentPagerAdapter myFragmentPagerAdapter =
                new MyFragmentPagerAdapter(getSupportFragmentManager(), mFragments, mTitleList);
        mViewPager.setAdapter(myFragmentPagerAdapter);
        setIndicator(mTitleList);
        // Keeps one page on each side of the current one alive; pages further away may be
        // destroyed and rebuilt when swiped back to.
        mViewPager.setOffscreenPageLimit(1);

        // Runs after setAdapter, since setCurrentItem does nothing on a pager without an adapter.
        if (getIntent() != null && !StringUtils.isNullOrEmpty(getIntent().getStringExtra("contact_type"))) {
            CONTACT_TYPE = getIntent().getStringExtra("contact_type");
            // The indices follow the order of initFragments, so "contact_type_rooms" selects index
            // 3, the groups tab.
            if (CONTACT_TYPE.equals("contact_type_friends")) {
                mViewPager.setCurrentItem(0);
            } else if (CONTACT_TYPE.equals("contact_type_follows")) {
                mViewPager.setCurrentItem(1);
            } else if (CONTACT_TYPE.equals("contact_type_fans")) {
                mViewPager.setCurrentItem(2);
            } else if (CONTACT_TYPE.equals("contact_type_rooms")) {
                mViewPager.setCurrentItem(3);
            }
        }
    }

    /**
     * The adapter keeps a reference to list, so the titles shown match the pager's pages in number
     * and order.
     */
    private void setIndicator(final ArrayList<String> list) {
        CommonNavigator commonNavigator = new CommonNavigator(getApplicationContext());
        // Adjust mode spreads the titles over the full width, and a weight of 1 for every title
        // gives each an equal share.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // A null list gives zero tabs instead of throwing.
                return list == null ? 0 : list.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setTextSize(17);
                simplePagerTitleView.setText(list.get(index));
                simplePagerTitleView.setNormalColor(Color.parseColor("#849090"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#4dd4ff"));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is fixed per title view, so tapping a title jumps the pager to the
                        // page at that index.
                        mViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                return 1;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(getResources().getColor(R.color.App_Theme_Color));
                indicator.setMode(2);
                indicator.setLineWidth(UIUtil.dip2px(context, 25));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                // The two ends of the line move with different easing while the page scrolls.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                return indicator;
            }
        });
        mMagicIndicator.setNavigator(commonNavigator);
        // Feeds the pager's scroll and selection events to the indicator; together with the title
        // click handler this keeps both in step in either direction.
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);
    }

    /**
     * The order of these adds sets the tab indices that onCreate's contact_type check relies on.
     */
    private void initFragments() {
        mTitleList.add("好友");
        mTitleList.add("关注");
        mTitleList.add("粉丝");
        mTitleList.add("群");
        mFragments.add(new FriendsFragment());
        mFragments.add(new FollowFragment());
        mFragments.add(new FanFragment());
        mFragments.add(new RoomChatFragment());
    }

    private void initHeader() {
        title.setText("通讯录");
        title.getPaint().setFakeBoldText(true);
        rightImage.setImageResource(R.drawable.ico_addfriends);
        back.setOnClickListener(this);
        clickRight.setOnClickListener(this);
        search.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Replaces this activity's own intent with one naming MsgFragment and then
                // finishes; nothing is started.
                Intent intent = new Intent(this, MsgFragment.class);
                setIntent(intent);
                finish();
                break;
            case R.id.click_right:
                Intent searchUser = new Intent(ContactsActivity.this, SearchActivity.class);
                // Both search screens receive type "1".
                searchUser.putExtra("type", "1");
                startActivity(searchUser);
                break;
            case R.id.search:
                Intent search = new Intent(ContactsActivity.this, SearchVerticaActivity.class);
                search.putExtra("type", "1");
                startActivity(search);
                break;
        }
    }
}
