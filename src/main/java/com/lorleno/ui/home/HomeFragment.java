/*
 * Builds the home screen: two tabs, a user page and a room page, in a ViewPager with a
 * MagicIndicator title strip bound to it, plus a header search button. onCreateView binds the
 * views and fills mTitleList and mFragments in matching order. It then hands both lists to the
 * pager adapter and the indicator. onActivityCreated then sets up the header, after the views are
 * bound. showPop opens a pop menu whose items either start another activity or call
 * HomePresenter.getGameInfo with 0 or 1. The IHomeView callbacks setGame and setRoom each open a
 * filter pop window and forward the chosen filters to HomeFilterActivity.
 */
package com.lorleno.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lorleno.R;
import com.lorleno.adapter.MyFragmentPagerAdapter;
import com.lorleno.base.BaseFragment;
import com.lorleno.base.baseadapter.wrapper.EmptyWrapper;
import com.lorleno.model.GameBean;
import com.lorleno.presenter.HomePresenter;
import com.lorleno.ui.message.CreateGroupActivity;
import com.lorleno.util.LogUtils;
import com.lorleno.util.PerfectClickListener;
import com.lorleno.view.ChooseRoomPopWindow;
import com.lorleno.view.ChooseUserPopWindow;
import com.lorleno.view.interfaceview.IHomeView;
import com.lorleno.view.reboundpopview.PopMenu;
import com.lorleno.view.reboundpopview.PopMenuItemListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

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
 * 主页面
 */

public class HomeFragment extends BaseFragment implements IHomeView {
    /**
     * These views are assigned by ButterKnife.bind in onCreateView and cleared by unbinder.unbind
     * in onDestroyView, so they are usable only between those two calls.
     */
    @BindView(R.id.left_txt)
    TextView leftTxt;
    @BindView(R.id.home_indicator)
    MagicIndicator magicIndicator;
    @BindView(R.id.mViewPager)
    ViewPager mViewPager;
    /**
     * The id of this container, click_right, is the one perfectClickListener switches on.
     */
    @BindView(R.id.click_right)
    LinearLayout search;
    @BindView(R.id.right_image)
    ImageView rightImage;
    @BindView(R.id.rootView)
    LinearLayout rootView;

    /**
     * Parallel lists: the title at index i labels the fragment at index i, and the indicator's
     * click handler relies on that pairing.
     */
    private ArrayList<String> mTitleList = new ArrayList<>(2);
    private ArrayList<Fragment> mFragments = new ArrayList<>(2);

    private EmptyWrapper emptyWrapper;
    private HomeUserFragment homeUserFragment;
    private RoomFragment roomFragment;

    Unbinder unbinder;

    /**
     * A new presenter is assigned again in onCreateView and in onActivityCreated; showPop uses
     * whichever instance was assigned last.
     */
    public HomePresenter homePresenter = new HomePresenter(this);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, null);
        unbinder = ButterKnife.bind(this, view);
        // Both lists are cleared before refilling, so a recreated view gets two pages rather than
        // four.
        mFragments.clear();
        mTitleList.clear();
        //初始化title与fragment
        initFragmentList();
        homePresenter = new HomePresenter(this);
        // The child fragment manager nests the two pages under this fragment rather than under the
        // activity.
        MyFragmentPagerAdapter myFragmentPagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), mFragments, mTitleList);
        mViewPager.setAdapter(myFragmentPagerAdapter);
        setIndicator(mTitleList);
        return view;
    }

    /**
     * Builds the tab strip from the given titles and binds it to mViewPager so that taps and
     * swipes stay in step.
     */
    private void setIndicator(final ArrayList<String> list) {
        CommonNavigator commonNavigator = new CommonNavigator(getActivity().getApplicationContext());
        // Adjust mode, together with the weight of 1.0 returned for every title, splits the strip
        // width evenly; with two titles, each takes half.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // A null list yields no tabs instead of throwing.
                return list == null ? 0 : list.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView titleView = new SimplePagerTitleView(context);
                titleView.setTextSize(17);
                titleView.setText(list.get(index));
                // Normal and selected colours are both white and every title is bold, so only the
                // line indicator shows which tab is current.
                titleView.setNormalColor(0xffffffff);
                titleView.setSelectedColor(0xffffffff);
                titleView.getPaint().setFakeBoldText(true);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is the tab position, which is also the page position, because
                        // titles and fragments were added in the same order.
                        mViewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                return 1.0f;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(getResources().getColor(R.color.white));
                // MODE_EXACTLY keeps the line at the fixed 25dp width set below instead of
                // matching the title width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineWidth(UIUtil.dip2px(context, 25));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                // The accelerating start and decelerating end make the line stretch and then
                // settle while it slides between tabs.
                indicator.setStartInterpolator(new AccelerateInterpolator());//加速
                indicator.setEndInterpolator(new DecelerateInterpolator(2f));//减速
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Forwards the pager's scroll and selection events to the indicator so that swiping moves
        // the line.
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here because the header views are bound by this point, once onCreateView has
        // returned.
        initHeader();
        homePresenter = new HomePresenter(this);
    }

    /**
     * 初始化VP FragmentList 以及Title
     */
    private void initFragmentList() {
        // The order fixes the tab positions: 0 is the user page and 1 is the room page.
        String[] title = {"首页", "聊天室"};
        mTitleList.add(title[0]);
        mTitleList.add(title[1]);
        homeUserFragment = new HomeUserFragment();
        roomFragment = new RoomFragment();
        mFragments.add(homeUserFragment);
        mFragments.add(roomFragment);
    }

    /**
     * 初始化头部标签
     */
    private void initHeader() {
        leftTxt.setVisibility(View.GONE);
        rightImage.setImageResource(R.drawable.seach);
        search.setOnClickListener(perfectClickListener);
    }

    /**
     * Only the click_right id is handled; clicks from any other view fall through the switch and
     * do nothing.
     */
    private PerfectClickListener perfectClickListener = new PerfectClickListener() {
        @Override
        protected void onNoDoubleClick(View v) {
            switch (v.getId()){
                case R.id.click_right:
                    Intent searchUser = new Intent(getActivity(), SearchActivity.class);
                    // type "1" is the same extra the pop menu's search_user item sends, so both
                    // paths open the same search.
                    searchUser.putExtra("type", "1");
                    startActivity(searchUser);
                    break;
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields; after this point, leftTxt, rightImage and the other bound
        // views must not be used.
        unbinder.unbind();
    }

    @Override
    public void showPop() {
        // A new PopMenu is built on each call. Its item ids choose the action: create_room and
        // search_user start activities, while chose_user and chose_room request game info with 0
        // and 1.
        PopMenu popMenu = new PopMenu.Builder()
                .attachToActivity(getActivity())
                .setOnItemClickListener(new PopMenuItemListener() {
                    @Override
                    public void onItemClick(View v){
                        switch (v.getId()) {
                            case R.id.create_room:
                                Intent intent = new Intent(getActivity(), CreateGroupActivity.class);
                                startActivity(intent);
                                break;
                            case R.id.search_user:
                                Intent searchUser = new Intent(getActivity(), SearchActivity.class);
                                searchUser.putExtra("type", "1");
                                startActivity(searchUser);
                                break;
                            case R.id.chose_user:
                                homePresenter.getGameInfo(0);
                                break;
                            case R.id.chose_room:
                                homePresenter.getGameInfo(1);
                                break;
                        }
                    }
                })
                .build();
        if (!popMenu.isShowing()) {
            popMenu.show();
        }
    }

    /**
     * Holds the last user-filter choice; every successful pick overwrites all four fields.
     */
    private String user_genderParam;
    private String user_gameParam;
    private String user_quParam;
    private String user_duanParam;
    @Override
    public void setGame(List<GameBean.ResultEntity> gameList) {
        // The pop window is anchored to the header's right image. gameList is passed through for
        // the window to offer as choices.
        ChooseUserPopWindow.showChooseUserPopWindow(getActivity(), rightImage, gameList,
                 new ChooseUserPopWindow.ChooseCallback() {
                    @Override
                    public void onSuccess(HashMap<String, String> map) {
                        // A key that is absent from the map gives null, and that null is then put
                        // into the intent as is.
                        user_genderParam = map.get("genderParam");
                        user_gameParam = map.get("gameParam");
                        user_quParam = map.get("quParam");
                        user_duanParam = map.get("duanParam");
                        LogUtils.i(user_genderParam + "---" + user_gameParam + "----" + user_quParam + "---" + user_duanParam);
                        Intent intent = new Intent(getActivity(), HomeFilterActivity.class);
                        intent.putExtra("genderParam", user_genderParam);
                        intent.putExtra("gameParam", user_gameParam);
                        intent.putExtra("quParam", user_quParam);
                        intent.putExtra("duanParam", user_duanParam);
                        // The "user" type separates this launch from setRoom's "room" launch; both
                        // target HomeFilterActivity.
                        intent.putExtra("type", "user");
                        startActivity(intent);
                    }
                });
    }
    /**
     * Holds the last room-filter choice; every successful pick overwrites all four fields.
     */
    private String room_userParam;
    private String room_gameParam;
    private String room_quParam;
    private String room_timeParam;
    @Override
    public void setRoom(List<GameBean.ResultEntity> gameList) {
        // Same flow as setGame, with the room filter window and the room filter map keys.
        ChooseRoomPopWindow.showChooseRoomPopWindow(getActivity(), rightImage, gameList, new ChooseRoomPopWindow.ChooseCallback() {
            @Override
            public void onSuccess(HashMap<String, String> map) {
                room_userParam = map.get("userParam");
                room_gameParam = map.get("gameParam");
                room_quParam = map.get("quParam");
                room_timeParam = map.get("timeParam");
                Intent intent = new Intent(getActivity(), HomeFilterActivity.class);
                intent.putExtra("userParam", room_userParam);
                intent.putExtra("gameParam", room_gameParam);
                intent.putExtra("quParam", room_quParam);
                intent.putExtra("type", "room");
                startActivity(intent);
            }
        });
    }
}
