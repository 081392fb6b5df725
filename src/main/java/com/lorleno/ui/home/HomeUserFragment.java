/*
 * Builds a home screen of a banner, a horizontal claw-machine grid, the user's lorleno card, a
 * short recruit list, a horizontal group strip and a paged user list. onCreateView binds the views
 * and starts the first requests through a HomeUserPresenter that holds this fragment as its
 * IHomeUserView. The set* callbacks then fill each section, creating an adapter or refreshing one
 * already built. Pull to refresh and scroll-to-bottom paging share PageIndex, PageCount and
 * loadingMore. A Handler polls the claw-machine grid every second from onResume or onVisible until
 * onStop, and any activity result carrying data reloads the card and the groups.
 */
package com.lorleno.ui.home;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.hyphenate.easeui.view.GlideRoundTransform;
import com.hyphenate.easeui.view.RoundImageView;
import com.lorleno.MainActivity;
import com.lorleno.R;
import com.lorleno.app.Constant;
import com.lorleno.app.LorleNoApplication;
import com.lorleno.base.BaseFragment;
import com.lorleno.base.baseadapter.CommonAdapter;
import com.lorleno.base.baseadapter.MultiItemTypeAdapter;
import com.lorleno.base.baseadapter.base.ViewHolder;
import com.lorleno.model.GroupBean;
import com.lorleno.model.HomeRecruitBean;
import com.lorleno.model.ItemUserBean;
import com.lorleno.model.LorlenoBean;
import com.lorleno.model.wawa.HomeWawaBean;
import com.lorleno.presenter.HomeUserPresenter;
import com.lorleno.ui.chat.ChatActivity;
import com.lorleno.ui.lorleno.StartLorlenoActivity;
import com.lorleno.ui.message.ApplyEnterGroupActivity;
import com.lorleno.ui.message.GroupDetailActivity;
import com.lorleno.ui.mine.OtherUserCardActivity;
import com.lorleno.ui.wawa.HomeWawaActivity;
import com.lorleno.ui.wawa.MyCodeActivity;
import com.lorleno.ui.wawa.WawaActivity;
import com.lorleno.util.MethodUtils;
import com.lorleno.util.PopupUtil;
import com.lorleno.view.MyRecyclerView;
import com.lorleno.view.SwipeRefreshView;
import com.lorleno.view.XCRoundImageViewByXfermode;
import com.lorleno.view.interfaceview.IHomeUserView;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.PostRequest;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The fragment is its own click listener for the card row and the section headers, and its own
 * banner listener, so onClick and OnBannerClick dispatch on the view id or the slide position.
 */
public class HomeUserFragment extends BaseFragment implements IHomeUserView,View.OnClickListener,OnBannerListener{

    @BindView(R.id.home_recyclerView_user)
    MyRecyclerView userRecyclerView;
    @BindView(R.id.home_recyclerView_group)
    MyRecyclerView groupRecyclerView;
    @BindView(R.id.home_recyclerView_recruit)
    MyRecyclerView recruitRecyclerView;
    @BindView(R.id.home_lorleno_layout)
    LinearLayout lorleNoSetting;

    /**
     * These card views are bound here, but setLorleNo looks up the same ids again through rootView
     * into game, zone, dan and invite, and commit reads those fields.
     */
    @BindView(R.id.home_lorleno_headerImg)
    ImageView homeLorlenoHeaderImg;
    @BindView(R.id.home_lorleno_game)
    TextView homeLorlenoGame;
    @BindView(R.id.home_lorleno_zone)
    TextView homeLorlenoZone;
    @BindView(R.id.home_lorleno_dan)
    TextView homeLorlenoDan;
    @BindView(R.id.home_lorleno_invite)
    Button homeLorlenoInvite;
    @BindView(R.id.home_lorleno_setting)
    LinearLayout homeLorlenoSetting;
    @BindView(R.id.title_home_more1)
    TextView recruitMore;
    @BindView(R.id.title_home_more2)
    TextView groupMore;
    @BindView(R.id.home_scrollView)
    NestedScrollView homeScrollView;
    @BindView(R.id.mSwipeRefreshLayout)
    SwipeRefreshView mSwipeRefreshLayout;
    @BindView(R.id.title_home_more3)
    TextView userSearch;
    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.click_finish)
    LinearLayout clickFinish;
    @BindView(R.id.finish_txt)
    TextView finishTxt;
    @BindView(R.id.fragment)
    LinearLayout fragment;
    @BindView(R.id.left_image)
    ImageView leftImage;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.title_home_img)
    ImageView titleHomeImg;
    @BindView(R.id.title_home_txt)
    TextView titleHomeTxt;
    @BindView(R.id.wawa_home_bar)
    LinearLayout wawaHomeBar;

    /**
     * Used only by the share popup that banner slide 1 opens.
     */
    private PopupUtil mPopupUtil;
    /**
     * Assigned in setLorleNo and read by commit. The invite button only becomes clickable after
     * setLorleNo has assigned all four, so commit never runs before they are set.
     */
    private Button invite;
    private TextView game;
    private TextView zone;
    private TextView dan;

    /**
     * Built when the fragment object is created, with this fragment as its view, so it exists
     * before onCreateView issues the first requests.
     */
    HomeUserPresenter homeUserPresenter = new HomeUserPresenter(this);
    Unbinder unbinder;
    private View rootView;

    @BindView(R.id.banner)
    Banner banner;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    /**
     * Adapter of the claw-machine grid, built once in setHomeData over homeWawaList and only
     * notified after that.
     */
    private CommonAdapter commonAdapter;
    /**
     * Adapter of the user list, built over the field list itself, so changing list and calling
     * notifyDataSetChanged is enough to redraw.
     */
    private CommonAdapter<ItemUserBean.ResultBean.RstBean> userAdapter  ;
    /**
     * The 1-based number of the last user page requested. Refresh and loadData set it back to 1,
     * and scroll paging raises it one step at a time.
     */
    private int PageIndex = 1 ;
    /**
     * The total number of user pages, taken from the last setUser call. Paging goes on only while
     * PageIndex is below it.
     */
    private int PageCount = 1 ;
    /**
     * Set when a next page is requested and cleared in setUser, so repeated bottom-of-scroll
     * events ask for one page at a time.
     */
    private boolean loadingMore = false;
    /**
     * Every user loaded so far across pages, in page order. The adapter and the item click both
     * index into it.
     */
    private List<ItemUserBean.ResultBean.RstBean> list = new ArrayList<>() ;
    private List<HomeWawaBean.ResultEntity.RstEntity> homeWawaList = new ArrayList<>();
    /**
     * Holds a copy of the banner URLs handed to the Banner view.
     */
    private List<String> picList=new ArrayList<>();
    /**
     * The poll task currently posted, kept so initHandler can remove it before starting a new one.
     */
    private Runnable runnable;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent. The returned view becomes the fragment's view, and setLorleNo
        // searches it for the card views.
        rootView = inflater.inflate(R.layout.fragment_home_user,null);
        unbinder= ButterKnife.bind(this,rootView);
        // A recreated view brings new RecyclerViews. Nulling the adapters makes setUser and
        // setHomeData build and attach fresh ones instead of only notifying adapters that belong
        // to the old views.
        userAdapter = null;
        commonAdapter = null;

        // Registering this fragment sends these clicks to onClick, which switches on the view id.
        // setLorleNo may later enable or remove the card row's listener.
        lorleNoSetting.setOnClickListener(this);
        recruitMore.setOnClickListener(this);
        groupMore.setOnClickListener(this);
        userSearch.setOnClickListener(this);
        titleHomeImg.setOnClickListener(this);
        titleHomeTxt.setOnClickListener(this);
        // Initial load: lorleno card, four recruits from page "1", groups, and the first user page
        // with type 0 so it replaces the list. PageCount is still 1 here, so page 1 is requested.
        // The banner and wawa grid follow.
        homeUserPresenter.getHomeLorleNoBean(LorleNoApplication.getLocalStore().getUserData().getUid());
        homeUserPresenter.getHomeUserRecruitBean("1",4);
        homeUserPresenter.getHomeGroupData(LorleNoApplication.getLocalStore().getUserData().getUid());
        homeUserPresenter.getHomeUserBean(String.valueOf(PageCount), 0) ;

        // Pull to refresh does not request the banner or the grid again. The grid is refreshed by
        // the one-second poll instead.
        homeUserPresenter.getHomeBanner();
        homeUserPresenter.getHomeData();
        return  rootView;
    }

    /**
     * Banner's image loader. Each entry of picList reaches it as path and is loaded with Glide
     * into the ImageView of that slide.
     */
    public class GlideImageLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(context).load(path).into(imageView);
        }
    }

    /**
     * The interval in milliseconds between two claw-machine grid requests, and also the delay
     * before the first one.
     */
    private final int SPLASH_DISPLAY_LENGHT = 1000; // 延迟1秒
    /**
     * A Handler made with no arguments uses the looper of the thread that creates the fragment, so
     * the poll runs on that thread.
     */
    final Handler handler = new Handler();
    /**
     * Request code for WawaActivity. onActivityResult does not check it, so only whether the
     * result carries data matters.
     */
    private int WawaResultCode = 100;

    @Override
    public void onActivityCreated(@android.support.annotation.Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The same theme color is passed twice, so the spinner shows one color.
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.App_Theme_Color),
                getResources().getColor(R.color.App_Theme_Color));
        //设置下拉刷新事件
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner stays on until setUser turns it off when the first page arrives.
                mSwipeRefreshLayout.setRefreshing(true);
                // Resetting the index makes the next bottom-of-scroll request page 2, counted
                // again from the reloaded first page.
                PageIndex = 1;
                homeUserPresenter.getHomeLorleNoBean(LorleNoApplication.getLocalStore().getUserData().getUid());
                homeUserPresenter.getHomeUserRecruitBean("1",4);
                homeUserPresenter.getHomeGroupData(LorleNoApplication.getLocalStore().getUserData().getUid());
                homeUserPresenter.getHomeUserBean(String.valueOf(PageIndex),0);
            }
        });
        // Paging is driven by the outer NestedScrollView, not by the user RecyclerView, whose own
        // nested scrolling is turned off.
        homeScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The child's measured height minus the viewport height is the largest possible
                // scrollY. With 3000 px of content in an 1800 px view, this fires only when
                // scrollY is exactly 1200.
                if (scrollY == ((v.getChildAt(0).getMeasuredHeight()) - v.getMeasuredHeight())) {
                    // PageCount comes from the last setUser response, so paging stops once the
                    // index reaches the server's page count. The request passes type 1 so the new
                    // page is appended, not swapped in. No further page is asked for until setUser
                    // answers.
                    if (loadingMore) {
                        return;
                    }
                    if (PageIndex < PageCount) {
                        loadingMore = true;
                        PageIndex++;
                        homeUserPresenter.getHomeUserBean(String.valueOf(PageIndex),1);
                    } else  {
                        MethodUtils.MyToast(getActivity(), "没有更多数据了");
                    }
                }
            }
        });
        // Created here and not in onCreateView, so OnBannerClick has it once the activity exists.
        mPopupUtil = new PopupUtil();
    }

    @Override
    protected void loadData() {

        // Reloads only the first user page with type 0, which replaces the list. The card,
        // recruits and groups are left as they are.
        PageIndex = 1;
        homeUserPresenter.getHomeUserBean(String.valueOf(PageIndex),0);
    }

    @Override
    public void setUser(List<ItemUserBean.ResultBean.RstBean> dataList, int pageCount,int type) {
        // The answer may arrive after onDestroyView has unbound the views.
        if (getView() == null) {
            return;
        }
        // Overwritten by every answer, so a refresh can shrink or grow the page limit. For
        // example, PageCount 3 lets paging request pages 2 and 3, and after that the scroll
        // listener shows its no-more-data toast.
        PageCount = pageCount ;
        loadingMore = false;
        mSwipeRefreshLayout.setRefreshing(false);
        // Type 1 appends and any other type replaces. For example, 10 loaded users plus a type 1
        // page of 10 gives 20, and a type 0 answer of 10 gives 10 again.
        if(type==1) {
            list.addAll(dataList);
        }else{
            list.clear();
            list.addAll(dataList);
        }
        // The adapter already wraps list, so after the list is changed above, a notify is all it
        // needs.
        if(userAdapter!=null){
            userAdapter.notifyDataSetChanged();
        }else {
            userAdapter = new CommonAdapter<ItemUserBean.ResultBean.RstBean>(getActivity(), R.layout.item_person_home, list) {
                @Override
                protected void convert(ViewHolder holder, final ItemUserBean.ResultBean.RstBean itemUserBean, int position) {
                    XCRoundImageViewByXfermode headerimage = (XCRoundImageViewByXfermode) holder.getView(R.id.home_user_item_roundImg);
                    holder.setText(R.id.home_user_item_name, itemUserBean.getNickname());
                    holder.setText(R.id.home_user_item_signature, itemUserBean.getSummary());
                    holder.setText(R.id.home_user_item_age, itemUserBean.getAge());
                    LinearLayout itemBg = (LinearLayout) holder.getView(R.id.home_user_item_bg);
                    Glide.with(LorleNoApplication.getAppContext()).load(itemUserBean.getUrl()).error(R.drawable.placeholder_headp).into(headerimage);
                    // Sex 1 and 2 each pick an icon and a background. Any other value sets
                    // neither, so the row keeps its layout defaults or what a recycled row last
                    // showed.
                    if (itemUserBean.getSex() == 1) {
                        holder.setImageResource(R.id.home_user_item_sexImg, R.drawable.nan);
                        itemBg.setBackgroundResource(R.drawable.thumb_label_bg1);
                    } else if (itemUserBean.getSex() == 2) {
                        holder.setImageResource(R.id.home_user_item_sexImg, R.drawable.nui);
                        itemBg.setBackgroundResource(R.drawable.thumb_label_bg1_2);
                    }
                    RelativeLayout talk = (RelativeLayout) holder.getView(R.id.home_liaotian_layout);
                    talk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // chatType 1 opens a one-to-one chat with this user. The group strip
                            // uses chatType 2 with a room id instead.
                            Intent intentChat = new Intent(getActivity(), ChatActivity.class);
                            intentChat.putExtra("chatType", 1);
                            intentChat.putExtra("userId", itemUserBean.getUid());
                            intentChat.putExtra("followType", itemUserBean.getIsFollow());
                            intentChat.putExtra("userName", itemUserBean.getNickname());

                            startActivity(intentChat);
                        }
                    });
                }
            };
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            // With nested scrolling off, the outer scroll view handles the scroll, and its bottom
            // edge is what triggers paging.
            userRecyclerView.setNestedScrollingEnabled(false);
            userRecyclerView.setLayoutManager(linearLayoutManager);
            userRecyclerView.setAdapter(userAdapter);
            userAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    Intent intent = new Intent(getActivity(), OtherUserCardActivity.class);
                    // Reads from the same list the adapter shows, so the position maps to the row
                    // that was tapped.
                    intent.putExtra("uid", list.get(position).getUid());
                    startActivity(intent);
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });
        }


    }

    @Override
    public void setGroup(final List<GroupBean.ResultEntity.RstEntity> groupList) {
        // The answer may arrive after onDestroyView has unbound the views.
        if (getView() == null) {
            return;
        }
        // A new adapter is built on every call, bound to the groupList passed in, and the click
        // handlers below read that same list by position.
        CommonAdapter<GroupBean.ResultEntity.RstEntity> groupAdapter
                =new CommonAdapter<GroupBean.ResultEntity.RstEntity>(getActivity(),R.layout.item_homegroup,groupList){

            @Override
            protected void convert(ViewHolder holder, GroupBean.ResultEntity.RstEntity rstEntity, final int position) {
                RoundImageView group_image=(RoundImageView)holder.getView(R.id.group_image);
                Glide.with(LorleNoApplication.getAppContext()).load(rstEntity.getGroup_url()).error(R.drawable.logo_02).into(group_image);
                holder.setText(R.id.group_name,rstEntity.getName());
                holder.setText(R.id.group_summary,rstEntity.getGroup_summary());
                Button join_group_btn=(Button)holder.getView(R.id.join_group_btn);
                // Show_apply chooses the button background: "1" can apply, "2" has joined, "0" has
                // applied. Any other value leaves the background unchanged.
                if (rstEntity.getShow_apply().equals("1")){
                    join_group_btn.setBackgroundResource(R.drawable.join_group_btn_bg);
                }else if (rstEntity.getShow_apply().equals("2")){
                    join_group_btn.setBackgroundResource(R.drawable.yjiaru);
                }else if (rstEntity.getShow_apply().equals("0")){
                    join_group_btn.setBackgroundResource(R.drawable.yshenqing);
                }
                join_group_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // As GroupDetailActivity: "2" (a member) opens the group chat, "0" (applied)
                        // says so, "1" opens the apply screen.
                        if (groupList.get(position).getShow_apply().equals("2")) {
                            Intent enterintent = new Intent(getActivity(), ChatActivity.class);
                            enterintent.putExtra("userId", groupList.get(position).getRoomid());
                            enterintent.putExtra("chatType", 2);
                            enterintent.putExtra("roomName", groupList.get(position).getName());
                            startActivity(enterintent);
                        } else if (groupList.get(position).getShow_apply().equals("0")) {
                            MethodUtils.MyToast(getActivity(), "您已经申请过了，请耐心等待");
                        } else if (groupList.get(position).getShow_apply().equals("1")) {
                            Intent applyintent=new Intent(getActivity(), ApplyEnterGroupActivity.class);
                            applyintent.putExtra("userId",groupList.get(position).getRoomid());
                            // Request code 3. When the apply screen returns data, onActivityResult
                            // reloads the groups, so the button state is updated.
                            startActivityForResult(applyintent,3);
                        }
                    }
                });
            }
        };

        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getActivity());
        // Groups are laid out as a horizontal strip.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        groupRecyclerView.setNestedScrollingEnabled(false);
        groupRecyclerView.setLayoutManager(linearLayoutManager);
        groupRecyclerView.setAdapter(groupAdapter);
        groupAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Intent intent=new Intent(getActivity(),GroupDetailActivity.class);
                intent.putExtra("groupId",groupList.get(position).getRoomid());
                // Request code 6. As with every request code here, a result carrying data reloads
                // the card and the groups.
                startActivityForResult(intent,6);
            }


            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    @Override
    public void setLorleNo(LorlenoBean.ResultBean lorleNoBean) {
        // The answer may arrive after onDestroyView has unbound the views.
        if (getView() == null) {
            return;
        }
        // The card views are found again through rootView rather than through the bound fields,
        // and the four that commit reads are stored.
        ImageView header=(ImageView)rootView.findViewById(R.id.home_lorleno_headerImg);
        // The avatar is loaded with Glide using the application context and rounded by
        // GlideRoundTransform with 12 as its argument.
        Glide.with(LorleNoApplication.getAppContext()).load(lorleNoBean.getUrl()).transform(new GlideRoundTransform(getActivity(), 12)).into(header);

        game=(TextView)rootView.findViewById(R.id.home_lorleno_game);
        zone=(TextView)rootView.findViewById(R.id.home_lorleno_zone);
        dan=(TextView)rootView.findViewById(R.id.home_lorleno_dan);
        invite=(Button)rootView.findViewById(R.id.home_lorleno_invite);
        game.setText(lorleNoBean.getGame());
        zone.setText(lorleNoBean.getQu());
        dan.setText(lorleNoBean.getDan());
        // Only type "0" makes the invite button and the card row clickable. Any other value
        // disables both and removes their listeners, so neither showDialog nor
        // StartLorlenoActivity can be reached.
        if (lorleNoBean.getType().equals("0")) {
            invite.setEnabled(true);
            invite.setBackgroundResource(R.drawable.faqi_o);
            invite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog();
                }
            });
            lorleNoSetting.setEnabled(true);
            // This line runs directly in setLorleNo, not inside the anonymous listener, so this is
            // the fragment, and a tap reaches the home_lorleno_layout case of onClick.
            lorleNoSetting.setOnClickListener(this);
        }else {
            invite.setEnabled(false);
            invite.setOnClickListener(null);
            invite.setBackgroundResource(R.drawable.faqi_p);
            lorleNoSetting.setEnabled(false);
            lorleNoSetting.setOnClickListener(null);
        }
    }


    @Override
    public void setUserRecruit(final List<HomeRecruitBean.ResultBean.RstBean> list, int pageCount, int num) {
        // The answer may arrive after onDestroyView has unbound the views.
        if (getView() == null) {
            return;
        }
        // Built anew on every call over the list passed in, with the same item layout as the user
        // list.
        CommonAdapter<HomeRecruitBean.ResultBean.RstBean> recruitAdapter
                =new CommonAdapter<HomeRecruitBean.ResultBean.RstBean>(getActivity(),R.layout.item_person_home,list){
            @Override
            protected void convert(ViewHolder holder, final HomeRecruitBean.ResultBean.RstBean rstEntity, int position) {
                XCRoundImageViewByXfermode group_image=(XCRoundImageViewByXfermode)holder.getView(R.id.home_user_item_roundImg);
                Glide.with(LorleNoApplication.getAppContext()).load(rstEntity.getUrl()).error(R.drawable.logo_02).into(group_image);
                holder.setText(R.id.home_user_item_name,rstEntity.getNickname());
                holder.setText(R.id.home_user_item_signature,rstEntity.getSummary());
                holder.setText(R.id.home_user_item_age, rstEntity.getAge());
                // Unlike user rows, recruit rows also fill in the dan and game text.
                holder.setText(R.id.home_user_item_dan, rstEntity.getDuan());
                holder.setText(R.id.home_user_item_game, rstEntity.getGame());

                RelativeLayout talk = (RelativeLayout) holder.getView(R.id.home_liaotian_layout);

                LinearLayout itemBg= (LinearLayout)holder.getView(R.id.home_user_item_bg);
                if(rstEntity.getSex()==1){
                    holder.setImageResource(R.id.home_user_item_sexImg,R.drawable.nan);
                    itemBg.setBackgroundResource(R.drawable.thumb_label_bg1);
                }else if(rstEntity.getSex()==2){
                    holder.setImageResource(R.id.home_user_item_sexImg,R.drawable.nui);
                    itemBg.setBackgroundResource(R.drawable.thumb_label_bg1_2);
                }
                talk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intentChat = new Intent(getActivity(), ChatActivity.class);
                        intentChat.putExtra("chatType", 1);
                        intentChat.putExtra("userId", rstEntity.getUid());
                        intentChat.putExtra("followType", rstEntity.getIsFollow());
                        intentChat.putExtra("userName", rstEntity.getNickname());
                        startActivity(intentChat);
                    }
                });
            }
       };
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recruitRecyclerView.setNestedScrollingEnabled(false);
        recruitRecyclerView.setLayoutManager(linearLayoutManager);
        recruitRecyclerView.setAdapter(recruitAdapter);
        recruitAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Intent intent = new Intent(getActivity(), OtherUserCardActivity.class);
                // The uid is converted to a String before it goes into the extra.
                intent.putExtra("uid", String.valueOf(list.get(position).getUid()));
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    @Override
    public void setHomeData(final List<HomeWawaBean.ResultEntity.RstEntity> rst) {
        // The answer may arrive after onDestroyView has unbound the views.
        if (getView() == null) {
            return;
        }
        // The list is refilled in place rather than replaced, because the adapter wraps
        // homeWawaList itself. The poll calls this about once a second, and each call redraws the
        // whole grid.
        homeWawaList.clear();
        homeWawaList.addAll(rst);
        if(commonAdapter!=null){
            commonAdapter.notifyDataSetChanged();
        }else{
            commonAdapter = new CommonAdapter<HomeWawaBean.ResultEntity.RstEntity>(getActivity(), R.layout.item_home_wawa, homeWawaList) {
                @Override
                protected void convert(ViewHolder holder, HomeWawaBean.ResultEntity.RstEntity wawaBean, int position) {
                    ImageView wawaPic = (ImageView) holder.getView(R.id.wawaPic);
                    ImageView wawaMengCeng = (ImageView) holder.getView(R.id.wawaMengCeng);
                    Glide.with(LorleNoApplication.getAppContext()).load(wawaBean.getUrl()).transform(new GlideRoundTransform(getActivity(), 5)).into(wawaPic);
                    holder.setText(R.id.wawaName, wawaBean.getName());
                    ImageView discount = (ImageView) holder.getView(R.id.discount);
                    // Type 1 shows the discounted price with the discount badge, and any other
                    // type shows the normal price without it. For example, zkprice 8 displays as
                    // 8币/次.
                    if (wawaBean.getType() == 1) {
                        holder.setText(R.id.price, wawaBean.getZkprice() + "币/次");
                        discount.setVisibility(View.VISIBLE);
                    } else {
                        holder.setText(R.id.price, wawaBean.getPrice() + "币/次");
                        discount.setVisibility(View.GONE);
                    }

                    // 状态(0:游戏中,1:空闲,4:维修,5:敬请期待)
                    ImageView gameStatusImg = (ImageView) holder.getView(R.id.gameStatusImg);
                    int status = wawaBean.getStatus();
                    // Status 4 also covers the picture with the repair mask. Status values other
                    // than 0, 1, 4 and 5 change none of these views, so a recycled row keeps its
                    // previous state.
                    if (status == 0) {
                        gameStatusImg.setVisibility(View.VISIBLE);
                        wawaMengCeng.setVisibility(View.GONE);
                        holder.setText(R.id.gameStatusTxt, "游戏中");
                        gameStatusImg.setImageResource(R.drawable.checked_red);
                    } else if (status == 1) {
                        gameStatusImg.setVisibility(View.VISIBLE);
                        wawaMengCeng.setVisibility(View.GONE);
                        holder.setText(R.id.gameStatusTxt, "空闲中");
                        gameStatusImg.setImageResource(R.drawable.wawa_rest_bg);
                    } else if (status == 4) {
                        gameStatusImg.setVisibility(View.VISIBLE);
                        holder.setText(R.id.gameStatusTxt, "维修中");
                        gameStatusImg.setImageResource(R.drawable.round_grey_dot);
                        wawaMengCeng.setVisibility(View.VISIBLE);
                        wawaMengCeng.setImageResource(R.drawable.weihu_mengceng);
                    } else if (status == 5) {
                        holder.setText(R.id.gameStatusTxt, "");
                        gameStatusImg.setVisibility(View.GONE);
                        wawaMengCeng.setVisibility(View.GONE);
                        // Clearing cancels the Glide load started above for wawaPic, so the
                        // coming-soon image set next is not overwritten when that load finishes.
                        Glide.clear(wawaPic);
                        wawaPic.setImageResource(R.drawable.expect);
                        discount.setVisibility(View.GONE);
                    }

                }
            };
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            // Machines scroll horizontally inside the vertical page.
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mRecyclerView.setLayoutManager(linearLayoutManager);

            mRecyclerView.setAdapter(commonAdapter);
            commonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // homeWawaList is the list the adapter shows (the poll refills it); the click
                    // reads status, ids and stream addresses from it by position.
                    int status = homeWawaList.get(position).getStatus();
                    // A machine under repair (status 4) ignores the tap. A coming-soon machine
                    // (status 5) only shows a toast. Every other status opens WawaActivity.
                    if (status == 4 || status == 5) {
                        if (status == 5) {
                            MethodUtils.MyToast(getActivity(), "敬请期待...");
                        }
                    } else {
                        Intent intent = new Intent(getActivity(), WawaActivity.class);
                        intent.putExtra("mid", homeWawaList.get(position).getMid());
                        intent.putExtra("pid", homeWawaList.get(position).getPid());
                        // The price passed is the same one the row shows: the discounted price for
                        // type 1, otherwise the normal price.
                        if (homeWawaList.get(position).getType() == 1) {
                            intent.putExtra("price", homeWawaList.get(position).getZkprice());
                        } else {
                            intent.putExtra("price", homeWawaList.get(position).getPrice());
                        }
                        intent.putExtra("wawaUrl", homeWawaList.get(position).getUrl());
                        intent.putExtra("wawaName", homeWawaList.get(position).getName());
                        // 推流及拉流地址
                        intent.putExtra("plug_flow", homeWawaList.get(position).getPlug_flow());
                        intent.putExtra("pull_flow1", homeWawaList.get(position).getPull_flow1());
                        intent.putExtra("pull_flow2", homeWawaList.get(position).getPull_flow2());
                        intent.putExtra("pull_flow3", homeWawaList.get(position).getPull_flow3());
                        // Started for a result, so a return that carries data reloads the card and
                        // the groups.
                        startActivityForResult(intent, WawaResultCode);
                    }
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });
        }
    }
    @Override
    public void setBannerList(final List<String> url) {
        // The answer may arrive after onDestroyView has unbound the views.
        if (getView() == null) {
            return;
        }
        // The URLs are copied, so later changes to the caller's list do not reach the banner.
        picList.clear();
        picList.addAll(url);
        // Slides change every 4000 ms, and a tap on a slide is sent to OnBannerClick with its
        // position.
        banner.setImages(picList).setImageLoader(new GlideImageLoader()).setOnBannerListener(this).setDelayTime(4000).setIndicatorGravity(6).start();
    }


    @Override
    public Context getContext() {
        // Hands out the host activity, which is null while the fragment is detached.
        return getActivity();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // ButterKnife's unbind clears the bound fields. The set* callbacks check getView() first
        // so that a late answer does not touch views that are gone.
        unbinder.unbind();
    }

    @Override
    public void onClick(View v) {
        // Ids not matched below do nothing.
        switch (v.getId()){
            case  R.id.home_lorleno_layout:
                Intent lorlenoIntent=new Intent(getActivity(), StartLorlenoActivity.class);
                // Request code 1. A result from the lorleno screen that carries data reloads the
                // card.
                startActivityForResult(lorlenoIntent,1);
                break;
            case R.id.title_home_more1:
                startActivity(new Intent(getActivity(),RecruitUserActivity.class));
                break;
            case R.id.title_home_more2:
                startActivity(new Intent(getActivity(),GroupActivity.class));
                break;
            case R.id.title_home_more3:
                // The cast requires this fragment to sit inside a HomeFragment. The search itself
                // is handed to that parent's presenter with argument 0.
                HomeFragment parentFragment = (HomeFragment) getParentFragment();
                parentFragment.homePresenter.getGameInfo(0);
                break;
            case R.id.group_more:
                Intent intent=new Intent(getActivity(),GroupActivity.class);
                startActivity(intent);
                break;
            case R.id.title_home_img:
            case R.id.title_home_txt:
                // The claw-machine section header opens the machine list.
                startActivity(new Intent(getActivity(), HomeWawaActivity.class));
                break;
        }
    }
    /**
     * Reachable only from the invite button, which setLorleNo enables for type "0" alone.
     * Confirming calls commit, and cancelling only dismisses the dialog.
     */
    private void showDialog(){
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
        builder.setTitle("发起开黑");
        builder.setMessage("点击“确定”，会有一大波小伙伴赶来");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
               commit();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
    private void commit(){
        // Posts a lorleno invite with type "0", built from the card text that setLorleNo filled in.
        // On success the button is disabled the same way setLorleNo disables it for a non-zero
        // type.
        HashMap<String,String> map=new HashMap<>();
        // The request carries the current uid and the game, zone and dan exactly as the card shows
        // them.
        map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        map.put("game",game.getText().toString());
        map.put("qu",zone.getText().toString());
        map.put("dan",dan.getText().toString());
        map.put("type", String.valueOf(0));

        // The form parameters come from LorleNoApplication.GetToken, built from the map, the
        // endpoint URL and the activity, and are posted to Constant.startLorleNo.
        PostRequest postRequest=(PostRequest) OkHttpUtils.post(Constant.startLorleNo)
                .params(LorleNoApplication.GetToken(map,Constant.startLorleNo,getActivity()));
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {

               // The button is left as it was unless MethodUtils.isNetDataSuccess accepts the
               // response body.
               if(MethodUtils.isNetDataSuccess(s,getActivity())){
                   MethodUtils.MyToast(getActivity(),"开黑招募成功,请耐心等待~");
                   // These three calls match the disabled state setLorleNo shows for a non-zero
                   // type, so the button looks the same before and after a reload.
                   invite.setEnabled(false);
                   invite.setBackgroundResource(R.drawable.faqi_p);
                   invite.setOnClickListener(null);
               }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result that carries data reloads the lorleno card and the groups, whatever the
        // request or result code. Results without data change nothing.
        if(data!=null){
            homeUserPresenter.getHomeLorleNoBean(LorleNoApplication.getLocalStore().getUserData().getUid());
            homeUserPresenter.getHomeGroupData(LorleNoApplication.getLocalStore().getUserData().getUid());
        }
    }

    @Override
    public void OnBannerClick(int position) {
        if (position == 0) {
            // Slide 0 starts MainActivity with wawaSign set to true, then switches the current
            // activity to menu4. The casts require the host to be a MainActivity.
            Intent intent = new Intent(getActivity(), MainActivity.class);
            intent.putExtra("wawaSign", true);
            startActivity(intent);
            ((MainActivity) getActivity()).changeFragmentByCheckedId(R.id.menu4);
            ((MainActivity) getActivity()).setMenu4Status();
        } else if (position == 1) {
            // Slide 1 opens the share popup with the share_a image, anchored at the back view, and
            // its callback does nothing. Slide 2 opens MyCodeActivity. Any other position does
            // nothing.
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.share_a);
            mPopupUtil.showSharePop(bmp, getActivity(), back, new PopupUtil.CallBack() {
                @Override
                public void click(View v) {
                }
            });
        } else if (position == 2) {
            Intent intent = new Intent(getActivity(), MyCodeActivity.class);
            startActivity(intent);
        }
    }
    /**
     * Starts the grid poll. The first request goes out one interval after the call, and then one
     * follows every 1000 ms.
     */
    private void initHandler() {
        // 先停掉上一轮轮询，避免重复启动后请求叠加
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
        runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // The task reposts itself before it requests. An exception from getHomeData is
                    // caught and swallowed, so the poll keeps running after a failed call.
                    handler.postDelayed(this, SPLASH_DISPLAY_LENGHT);
                    homeUserPresenter.getHomeData();
                } catch (Exception e) {

                }
            }
        };
        // Because the previous task was removed first, calling this from both onVisible and
        // onResume still leaves one poll chain.
        handler.postDelayed(runnable, SPLASH_DISPLAY_LENGHT);
    }
    @Override
    protected void onVisible() {
        super.onVisible();
        // Restarts the poll each time the fragment becomes visible.
        initHandler() ;
    }

    @Override
    public void onStop() {
        super.onStop();
        // A null token removes every pending callback and message of this handler, so the poll
        // stops until onResume or onVisible starts it again.
        handler.removeCallbacksAndMessages(null);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Starts a fresh poll when the fragment resumes, replacing any task still posted.
        initHandler();
    }
}
