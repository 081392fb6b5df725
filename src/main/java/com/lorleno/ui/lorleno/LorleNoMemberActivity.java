/*
 * Shows a paged, sortable list of members for the id passed in the "hid" extra, and opens a
 * member's card when a row is tapped. Each request goes to LorlenoMemPresenter with the current
 * user's uid, hid, a page number, a sort code and a mode flag. The presenter answers through
 * setLorlenoMemData, which either replaces or extends memberList and then refreshes the
 * RecyclerView. pageIndex, pageCount and SORTTYPE are shared by the load, refresh and sort
 * handlers, so every request carries whatever page and sort code are current at that moment.
 * Tapping a header tab changes the sort field or direction and always restarts from page 1.
 */
package com.lorleno.ui.lorleno;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.lorleno.R;
import com.lorleno.app.LorleNoApplication;
import com.lorleno.base.BaseActivity;
import com.lorleno.base.baseadapter.CommonAdapter;
import com.lorleno.base.baseadapter.MultiItemTypeAdapter;
import com.lorleno.base.baseadapter.base.ViewHolder;
import com.lorleno.model.LorlenoMemBean;
import com.lorleno.presenter.LorlenoMemPresenter;
import com.lorleno.ui.mine.OtherUserCardActivity;
import com.lorleno.util.MethodUtils;
import com.lorleno.view.RoundImageView;
import com.lorleno.view.SwipeRefreshView;
import com.lorleno.view.interfaceview.ILorlenoMemView;
import com.qiniu.android.utils.StringUtils;

import java.util.ArrayList;

/**
 * Acts as the click listener for the back button and the four sort tabs, and as the
 * ILorlenoMemView that receives each page of results.
 */
public class LorleNoMemberActivity extends BaseActivity implements View.OnClickListener, ILorlenoMemView {

    @BindView(R.id.left_image)
    ImageView leftImage;
    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.right_image)
    ImageView rightImage;
    @BindView(R.id.click_right)
    LinearLayout clickRight;
    @BindView(R.id.time_Sort_img)
    ImageView timeSortImg;
    @BindView(R.id.time_txt)
    TextView timeTxt;
    @BindView(R.id.time_Sort)
    LinearLayout timeSort;
    @BindView(R.id.duan_Sort_img)
    ImageView duanSortImg;
    @BindView(R.id.duan_txt)
    TextView duanTxt;
    @BindView(R.id.duan_Sort)
    LinearLayout duanSort;
    @BindView(R.id.gender_Sort_img)
    ImageView genderSortImg;
    @BindView(R.id.gender_txt)
    TextView genderTxt;
    @BindView(R.id.gender_Sort)
    LinearLayout genderSort;
    @BindView(R.id.age_Sort_img)
    ImageView ageSortImg;
    @BindView(R.id.age_txt)
    TextView ageTxt;
    @BindView(R.id.age_Sort)
    LinearLayout ageSort;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.mSwipeRefreshView)
    SwipeRefreshView mSwipeRefreshView;
    @BindView(R.id.kai_mem_num)
    TextView kaiMemNum;

    /**
     * The presenter holds this activity as its ILorlenoMemView and reports results through
     * setLorlenoMemData.
     */
    private LorlenoMemPresenter lorlenoMemPresenter = new LorlenoMemPresenter(this);
    /**
     * One list instance backs the adapter for the activity's whole life; it is cleared and
     * refilled rather than replaced, so the adapter attached on the first result keeps seeing the
     * current rows.
     */
    private ArrayList<LorlenoMemBean.ResultEntity.RstEntity> memberList = new ArrayList<>();
    /**
     * Last page number requested, starting at 1; onLoad increments it before sending, while
     * refresh and sort changes reset it to 1.
     */
    private int pageIndex = 1;
    /**
     * Total page count from the latest result; starting at 1 means onLoad only shows the
     * no-more-data toast until a first result arrives.
     */
    private int pageCount = 1;
    /**
     * Set only when the intent carries a non-empty "hid"; otherwise it stays null and no initial
     * request is made.
     */
    private String hid;
    /**
     * Sort codes come in up/down pairs per field, sent as the strings "1" to "8"; each odd code
     * shows ico_sort1 and each even code shows ico_sort2 on its tab.
     */
    private String TIMESORTTYPEUP = "1";
    private String TIMESORTTYPEDOWN = "2";
    private String DUANSORTTYPEUP = "3";
    private String DUANSORTTYPEDOWN = "4";
    private String GENDERSORTTYPEUP = "5";
    private String GENDERSORTTYPEDOWN = "6";
    private String AGESORTTYPEUP = "7";
    private String AGESORTTYPEDOWN = "8";
    /**
     * Any request made before a tab is tapped, including the first load and refreshes, uses the
     * time "up" code.
     */
    private String SORTTYPE = TIMESORTTYPEUP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind fills the @BindView fields, and
        // initHeader uses those fields, so this order is required.
        setContentView(R.layout.activity_kai_hei_member);
        ButterKnife.bind(this);

        initHeader();

        if (getIntent() != null && !StringUtils.isNullOrEmpty(getIntent().getStringExtra("hid"))) {
            hid = getIntent().getStringExtra("hid");
            // The final 0 makes the first result fill an empty list rather than append to it.
            lorlenoMemPresenter.getLorlenoMem(LorleNoApplication.getLocalStore().getUserData().getUid(), hid, "", String.valueOf(pageIndex), SORTTYPE, 0);
        }

        mSwipeRefreshView.setOnLoadListener(new SwipeRefreshView.OnLoadListener() {
            @Override
            public void onLoad() {
                // A load request goes out only while the last page asked for is below pageCount.
                // Otherwise the user gets a toast saying there is no more data. A pull-to-refresh
                // sets pageIndex back to 1.
                if (pageIndex < pageCount) {
                    pageIndex = pageIndex + 1;
                    // Flag 1 makes setLorlenoMemData append this page after the rows already
                    // shown.
                    lorlenoMemPresenter.getLorlenoMem(LorleNoApplication.getLocalStore().getUserData().getUid(), hid, "", String.valueOf(pageIndex), SORTTYPE, 1);
                } else {
                    MethodUtils.MyToast(LorleNoMemberActivity.this, "没有更多数据了");
                }
            }
        });

        mSwipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                // Refresh keeps the current SORTTYPE and uses flag 0, so page 1 under the same
                // sort replaces everything loaded so far.
                lorlenoMemPresenter.getLorlenoMem(LorleNoApplication.getLocalStore().getUserData().getUid(), hid, "", String.valueOf(pageIndex), SORTTYPE, 0);
            }
        });
        mSwipeRefreshView.setColorSchemeColors(getResources().getColor(R.color.App_Theme_Color));
    }

    /**
     * Wires the back button and the four sort tabs to onClick, sets the bold title, and hides the
     * right-hand header image.
     */
    private void initHeader() {
        back.setOnClickListener(this);
        title.setText("开黑成员");
        title.getPaint().setFakeBoldText(true);
        rightImage.setVisibility(View.GONE);
        timeSort.setOnClickListener(this);
        duanSort.setOnClickListener(this);
        genderSort.setOnClickListener(this);
        ageSort.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each sort tab passes its index (time 0, duan 1, gender 2, age 3) together with the
        // current SORTTYPE, which updateHeaderMenu uses to decide the direction.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.time_Sort:
                updateHeaderMenu(0, SORTTYPE);
                break;
            case R.id.duan_Sort:
                updateHeaderMenu(1, SORTTYPE);
                break;
            case R.id.gender_Sort:
                updateHeaderMenu(2, SORTTYPE);
                break;
            case R.id.age_Sort:
                updateHeaderMenu(3, SORTTYPE);
                break;
        }
    }

    @Override
    public Activity getContext() {
        return this;
    }

    @Override
    public void setLorlenoMemData(ArrayList<LorlenoMemBean.ResultEntity.RstEntity> dataList, String pageCount, String number, int type) {
        // The count string from the presenter is shown exactly as received inside the sentence.
        kaiMemNum.setText("有" + number + "人等待开黑");
        // Integer.parseInt throws NumberFormatException on a non-numeric value; a value of "3"
        // lets onLoad fetch pages 2 and 3 before showing the toast.
        this.pageCount = Integer.parseInt(pageCount);

        // Both indicators are cleared because the result may answer either a load-more or a
        // pull-to-refresh.
        mSwipeRefreshView.setLoading(false);
        mSwipeRefreshView.setRefreshing(false);

        // type 0 replaces the list, any other type appends a page
        if (type == 0) {
            memberList.clear();
            memberList.addAll(dataList);
        } else {
            memberList.addAll(dataList);
        }

        // A new adapter is built on every result, but only the one from the first result is ever
        // attached; all of them bind the same memberList.
        CommonAdapter<LorlenoMemBean.ResultEntity.RstEntity> commonAdapter = new CommonAdapter<LorlenoMemBean.ResultEntity.RstEntity>(this, R.layout.item_lorleno_member,memberList) {
            @Override
            protected void convert(ViewHolder holder, LorlenoMemBean.ResultEntity.RstEntity rstEntity, int position) {
                RoundImageView header_image = (RoundImageView) holder.getView(R.id.header_image);
                Glide.with(LorleNoApplication.getAppContext()).load(rstEntity.getUrl()).into(header_image);
                holder.setText(R.id.nickname,rstEntity.getNickname());
                holder.setText(R.id.age,rstEntity.getAge()+"岁");
                holder.setText(R.id.game_duan,rstEntity.getDan());
                RoundImageView gender = (RoundImageView) holder.getView(R.id.gender);
                // A sex value of exactly "1" shows the male icon; any other value shows the female
                // icon.
                if (rstEntity.getSex().equals("1")){
                    gender.setImageResource(R.drawable.ico_male);
                }else {
                    gender.setImageResource(R.drawable.ico_female);
                }
                holder.setText(R.id.time,rstEntity.getTime_str());
            }
        };
        // The listener is attached to each new adapter, but only the first adapter's listener is
        // active; it reads memberList at click time, so later pages are still covered.
        commonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Intent intent = new Intent(LorleNoMemberActivity.this, OtherUserCardActivity.class);
                // position indexes memberList directly, which matches because the adapter shows
                // that list in order.
                intent.putExtra("uid", memberList.get(position).getUid());
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves the long press unhandled.
                return false;
            }
        });
        // The first result sets the layout manager and adapter; later results only notify the
        // attached adapter that the shared list has changed.
        if (mRecyclerView.getAdapter() == null) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mRecyclerView.setAdapter(commonAdapter);
        } else {
            mRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Tapping the active tab flips its direction, while tapping another tab starts at that field's
     * up code through the else branch. For example, with SORTTYPE "2" (time down), tapping duan
     * gives "3", because "2" matches neither "4" nor "3".
     */
    private void updateHeaderMenu(int i, String sortType) {
        pageIndex = 1;
        switch (i) {
            case 0:
                if (sortType.equals(TIMESORTTYPEDOWN)) {
                    timeSortImg.setImageResource(R.drawable.ico_sort1);
                    SORTTYPE = TIMESORTTYPEUP;
                } else if (sortType.equals(TIMESORTTYPEUP)) {
                    timeSortImg.setImageResource(R.drawable.ico_sort2);
                    SORTTYPE = TIMESORTTYPEDOWN;
                } else {
                    timeSortImg.setImageResource(R.drawable.ico_sort1);
                    SORTTYPE = TIMESORTTYPEUP;
                }
                // The last argument 0 makes setLorlenoMemData replace the list with the re-sorted
                // result instead of appending to it.
                lorlenoMemPresenter.getLorlenoMem(LorleNoApplication.getLocalStore().getUserData().getUid(), hid, "", String.valueOf(pageIndex), SORTTYPE, 0);
                // The other three tabs return to the neutral ico_sort3 icon, and only the chosen
                // tab's label takes the theme color.
                duanSortImg.setImageResource(R.drawable.ico_sort3);
                genderSortImg.setImageResource(R.drawable.ico_sort3);
                ageSortImg.setImageResource(R.drawable.ico_sort3);
                timeTxt.setTextColor(getResources().getColor(R.color.App_Theme_Color));
                duanTxt.setTextColor(getResources().getColor(R.color.info_def));
                genderTxt.setTextColor(getResources().getColor(R.color.info_def));
                ageTxt.setTextColor(getResources().getColor(R.color.info_def));
                break;
            case 1:
                if (sortType.equals(DUANSORTTYPEDOWN)) {
                    duanSortImg.setImageResource(R.drawable.ico_sort1);
                    SORTTYPE = DUANSORTTYPEUP;
                } else if (sortType.equals(DUANSORTTYPEUP)) {
                    duanSortImg.setImageResource(R.drawable.ico_sort2);
                    SORTTYPE = DUANSORTTYPEDOWN;
                } else {
                    duanSortImg.setImageResource(R.drawable.ico_sort1);
                    SORTTYPE = DUANSORTTYPEUP;
                }
                lorlenoMemPresenter.getLorlenoMem(LorleNoApplication.getLocalStore().getUserData().getUid(), hid, "", String.valueOf(pageIndex), SORTTYPE, 0);
                // As in the time case, the request goes out before the icons change, and flag 0
                // makes the result replace the list.
                timeSortImg.setImageResource(R.drawable.ico_sort3);
                genderSortImg.setImageResource(R.drawable.ico_sort3);
                ageSortImg.setImageResource(R.drawable.ico_sort3);
                timeTxt.setTextColor(getResources().getColor(R.color.info_def));
                duanTxt.setTextColor(getResources().getColor(R.color.App_Theme_Color));
                genderTxt.setTextColor(getResources().getColor(R.color.info_def));
                ageTxt.setTextColor(getResources().getColor(R.color.info_def));
                break;
            case 2:
                if (sortType.equals(GENDERSORTTYPEDOWN)) {
                    genderSortImg.setImageResource(R.drawable.ico_sort1);
                    SORTTYPE = GENDERSORTTYPEUP;
                } else if (sortType.equals(GENDERSORTTYPEUP)) {
                    genderSortImg.setImageResource(R.drawable.ico_sort2);
                    SORTTYPE = GENDERSORTTYPEDOWN;
                } else {
                    genderSortImg.setImageResource(R.drawable.ico_sort1);
                    SORTTYPE = GENDERSORTTYPEUP;
                }
                lorlenoMemPresenter.getLorlenoMem(LorleNoApplication.getLocalStore().getUserData().getUid(), hid, "", String.valueOf(pageIndex), SORTTYPE, 0);
                // Only the gender tab keeps a direction icon; the others reset so that only one
                // sort shows as active.
                timeSortImg.setImageResource(R.drawable.ico_sort3);
                duanSortImg.setImageResource(R.drawable.ico_sort3);
                ageSortImg.setImageResource(R.drawable.ico_sort3);
                timeTxt.setTextColor(getResources().getColor(R.color.info_def));
                duanTxt.setTextColor(getResources().getColor(R.color.info_def));
                genderTxt.setTextColor(getResources().getColor(R.color.App_Theme_Color));
                ageTxt.setTextColor(getResources().getColor(R.color.info_def));
                break;
            case 3:
                if (sortType.equals(AGESORTTYPEDOWN)) {
                    ageSortImg.setImageResource(R.drawable.ico_sort1);
                    SORTTYPE = AGESORTTYPEUP;
                } else if (sortType.equals(AGESORTTYPEUP)) {
                    ageSortImg.setImageResource(R.drawable.ico_sort2);
                    SORTTYPE = AGESORTTYPEDOWN;
                } else {
                    ageSortImg.setImageResource(R.drawable.ico_sort1);
                    SORTTYPE = AGESORTTYPEUP;
                }
                lorlenoMemPresenter.getLorlenoMem(LorleNoApplication.getLocalStore().getUserData().getUid(), hid, "", String.valueOf(pageIndex), SORTTYPE, 0);
                // Same pattern for age: SORTTYPE is updated first, then the request is sent, then
                // the other tabs reset to their neutral look.
                timeSortImg.setImageResource(R.drawable.ico_sort3);
                duanSortImg.setImageResource(R.drawable.ico_sort3);
                genderSortImg.setImageResource(R.drawable.ico_sort3);
                timeTxt.setTextColor(getResources().getColor(R.color.info_def));
                duanTxt.setTextColor(getResources().getColor(R.color.info_def));
                genderTxt.setTextColor(getResources().getColor(R.color.info_def));
                ageTxt.setTextColor(getResources().getColor(R.color.App_Theme_Color));
                break;
        }
    }
}
