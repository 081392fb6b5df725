/*
 * Shows a paged news list for the logged-in user. NewsPresenter fetches a page and calls back
 * setNewsList, which fills newsList and builds the RecyclerView adapter on the first response.
 * Pull-to-refresh reloads page 1 and replaces the list, while reaching the end fetches the next
 * page and appends it; the Type flag tells setNewsList which of the two to do. Tapping a row opens
 * NewsDetailActivity for that item's aid, and tapping a thumbnail opens a full-size preview of all
 * that item's images. Leaving through the header back button or the back key sets result code 200
 * with the first item's title.
 */
package com.lorleno.ui.message;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.hyphenate.easeui.ui.BigImagePreviewActivity;
import com.hyphenate.easeui.ui.GPreviewActivity;
import com.hyphenate.easeui.ui.ThumbViewInfo;
import com.lorleno.R;
import com.lorleno.app.LorleNoApplication;
import com.lorleno.base.baseadapter.CommonAdapter;
import com.lorleno.base.baseadapter.MultiItemTypeAdapter;
import com.lorleno.base.baseadapter.base.ViewHolder;
import com.lorleno.model.NewsBean;
import com.lorleno.presenter.NewsPresenter;
import com.lorleno.util.MethodUtils;
import com.lorleno.view.SwipeRefreshView;
import com.lorleno.view.interfaceview.INewsView;

import java.util.ArrayList;
import java.util.List;

public class NewsActivity extends AppCompatActivity implements View.OnClickListener, INewsView {


    @BindView(R.id.mSwipeRefreshView)
    SwipeRefreshView mSwipeRefreshView;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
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
    private NewsPresenter newsPresenter;
    /**
     * Created lazily in setNewsList on the first response. It stays null until then, and that null
     * check is how setNewsList decides between building the adapter and just notifying it.
     */
    CommonAdapter<NewsBean.ResultEntity.RstEntity> commonAdapter;

    /**
     * Rows in server order across all loaded pages. Index 0 supplies the title that is sent back
     * as the result when leaving.
     */
    private ArrayList<NewsBean.ResultEntity.RstEntity> newsList = new ArrayList<>();
    /**
     * Preview entries for the item whose image was last tapped. Each tap rebuilds it, so it only
     * ever holds one item's images.
     */
    private ArrayList<ThumbViewInfo> mThumbViewInfoList = new ArrayList<>();
    /**
     * One-based page number last requested. Refresh resets it to 1, and load-more increments it
     * before asking.
     */
    private int pageIndex = 1;
    /**
     * Total pages reported by the last response. Because it starts at 1, a load-more before any
     * response sees 1 < 1 as false and only shows the toast.
     */
    private int pageCount = 1;
    /**
     * Set to 1 when the next response should be appended and 0 when it should replace newsList. It
     * starts at 1, so the first page is appended to the empty list.
     */
    private int Type = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        // Views must be injected before initHeader and the listeners below use them.
        ButterKnife.bind(this);
        initHeader();
        newsPresenter = new NewsPresenter(this);
        // Requests the first page for the logged-in user; the result arrives through setNewsList.
        newsPresenter.getNewsList(
                LorleNoApplication.getLocalStore().getUserData().getUid(), String.valueOf(pageIndex));
        mSwipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restarts paging at page 1 and switches to replace mode, so previously appended
                // pages are dropped when the response arrives.
                pageIndex = 1;
                Type = 0;
                newsPresenter.getNewsList(
                        LorleNoApplication.getLocalStore().getUserData().getUid(), String.valueOf(pageIndex));
            }
        });
        mSwipeRefreshView.setOnLoadListener(new SwipeRefreshView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Example: with pageCount 3, two successive loads request pages 2 and 3. At
                // pageIndex 3 this check fails and a toast reports that there is no more data.
                if (pageIndex < pageCount) {
                    Type = 1;
                    pageIndex++;
                    newsPresenter.getNewsList(
                            LorleNoApplication.getLocalStore().getUserData().getUid(), String.valueOf(pageIndex));
                } else {
                    MethodUtils.MyToast(NewsActivity.this, "没有更多数据了");
                }
            }
        });
        mSwipeRefreshView.setColorSchemeColors(getResources().getColor(R.color.App_Theme_Color));
    }

    /**
     * Sets up the shared title bar: the left area closes the screen, the title is bold, and the
     * right image is hidden.
     */
    private void initHeader() {
        back.setOnClickListener(this);
        title.setText("资讯");
        title.getPaint().setFakeBoldText(true);
        rightImage.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Same exit path as onKeyDown. The newest item's title is handed back only when at
                // least one item is loaded; otherwise the activity finishes with no result set.
                if (newsList.size() > 0) {
                    Intent intent = new Intent(this, MsgFragment.class);
                    intent.putExtra("newsTitle", newsList.get(0).getTitle());
                    setResult(200, intent);
                }
                finish();
                break;
        }
    }

    @Override
    public void setNewsList(NewsBean newsBean) {
        // Both the refresh and the load-more spinners are stopped whatever triggered the request,
        // because nothing records which one did.
        if (mSwipeRefreshView.isRefreshing()) {
            mSwipeRefreshView.setRefreshing(false);
        }
        mSwipeRefreshView.setLoading(false);
        // The page count arrives as a string; once parsed, it bounds the load-more check in
        // onLoad.
        pageCount = Integer.parseInt(newsBean.getResult().getPageCount());
        List<NewsBean.ResultEntity.RstEntity> dataList = newsBean.getResult().getRst();
        // Type was set by whichever listener made this request: 1 appends, anything else clears
        // the list before adding.
        if (Type == 1) {
            newsList.addAll(dataList);
        } else {
            newsList.clear();
            newsList.addAll(dataList);
        }
        // Later responses only change newsList and redraw. The adapter, the item click handler and
        // the layout manager are set up once.
        if (commonAdapter != null) {
            commonAdapter.notifyDataSetChanged();
        } else {
            commonAdapter = new CommonAdapter<NewsBean.ResultEntity.RstEntity>(this, R.layout.item_news_list, newsList) {
                @Override
                protected void convert(ViewHolder holder, final NewsBean.ResultEntity.RstEntity newsBean, int position) {
                    holder.setText(R.id.id_summary, newsBean.getTitle());
                    holder.setText(R.id.id_article_Time, newsBean.getTime_str());
                    ArrayList<String> bannerImageUrl = new ArrayList<>();

                    FrameLayout item_onePic_All = holder.getView(R.id.item_onePic_All);
                    ImageView item_onePic = holder.getView(R.id.item_onePic);
                    ImageView item_two_pic1 = holder.getView(R.id.item_two_pic1);
                    ImageView item_two_pic2 = holder.getView(R.id.item_two_pic2);
                    ImageView id_Image1 = holder.getView(R.id.id_Image1);
                    ImageView id_Image2 = holder.getView(R.id.id_Image2);
                    ImageView id_Image3 = holder.getView(R.id.id_Image3);
                    ImageView view = holder.getView(R.id.pic_more_shadow);

                    // Hidden by default so that a reused row which earlier showed a single picture
                    // does not keep it; only tpl_onepic makes it visible again.
                    item_onePic_All.setVisibility(View.GONE);
                    // Items without images show only text. i_show_tpl picks the layout: tpl_onepic
                    // fills one view from image 0, tpl_twopic fills two views from images 0 and 1,
                    // and tpl_morepic fills three views from images 0 to 2. Thumbnails load the
                    // z_image URL.
                    if (newsBean.getImages() != null) {
                        List<NewsBean.ResultEntity.RstEntity.ImagesEntity> images = newsBean.getImages();
                        if (newsBean.getI_show_tpl().equals("tpl_onepic")) {
                            item_onePic_All.setVisibility(View.VISIBLE);
                            Glide.with(NewsActivity.this).load(images.get(0).getZ_image()).into(item_onePic);
                            item_onePic.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Each tap rebuilds the preview list from all of this item's
                                    // images using the o_image URL, so the preview receives every
                                    // image of the item.
                                    mThumbViewInfoList.clear();
                                    List<NewsBean.ResultEntity.RstEntity.ImagesEntity> images = newsBean.getImages();
                                    for (int i = 0; i < images.size(); i++) {
                                        mThumbViewInfoList.add(new ThumbViewInfo(images.get(i).getO_image()));
                                    }
                                    // Bounds are set only on the tapped entry, and only after the
                                    // list is filled, because computeBoundsBackward indexes into
                                    // it.
                                    computeBoundsBackward(v, 0);
                                    GPreviewActivity.startActivity(NewsActivity.this, BigImagePreviewActivity.class, mThumbViewInfoList, 0);
                                }
                            });
                        } else if (newsBean.getI_show_tpl().equals("tpl_twopic")) {
                            item_onePic_All.setVisibility(View.GONE);
                            Glide.with(NewsActivity.this).load(images.get(0).getZ_image()).into(item_two_pic1);
                            Glide.with(NewsActivity.this).load(images.get(1).getZ_image()).into(item_two_pic2);
                            item_two_pic1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mThumbViewInfoList.clear();
                                    List<NewsBean.ResultEntity.RstEntity.ImagesEntity> images = newsBean.getImages();
                                    for (int i = 0; i < images.size(); i++) {
                                        mThumbViewInfoList.add(new ThumbViewInfo(images.get(i).getO_image()));
                                    }
                                    computeBoundsBackward(v, 0);
                                    GPreviewActivity.startActivity(NewsActivity.this, BigImagePreviewActivity.class, mThumbViewInfoList, 0);
                                }
                            });
                            item_two_pic2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mThumbViewInfoList.clear();
                                    List<NewsBean.ResultEntity.RstEntity.ImagesEntity> images = newsBean.getImages();
                                    for (int i = 0; i < images.size(); i++) {
                                        mThumbViewInfoList.add(new ThumbViewInfo(images.get(i).getO_image()));
                                    }
                                    // The second picture maps to preview index 1, matching the
                                    // order in which the images were loaded.
                                    computeBoundsBackward(v, 1);
                                    GPreviewActivity.startActivity(NewsActivity.this, BigImagePreviewActivity.class, mThumbViewInfoList, 1);

                                }
                            });
                        } else if (newsBean.getI_show_tpl().equals("tpl_morepic")) {
                            item_onePic_All.setVisibility(View.GONE);
                            Glide.with(NewsActivity.this).load(images.get(0).getZ_image()).into(id_Image1);
                            Glide.with(NewsActivity.this).load(images.get(1).getZ_image()).into(id_Image2);
                            Glide.with(NewsActivity.this).load(images.get(2).getZ_image()).into(id_Image3);
                            id_Image1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mThumbViewInfoList.clear();
                                    List<NewsBean.ResultEntity.RstEntity.ImagesEntity> images = newsBean.getImages();
                                    for (int i = 0; i < images.size(); i++) {
                                        mThumbViewInfoList.add(new ThumbViewInfo(images.get(i).getO_image()));
                                    }
                                    computeBoundsBackward(v, 0);
                                    GPreviewActivity.startActivity(NewsActivity.this, BigImagePreviewActivity.class, mThumbViewInfoList, 0);
                                }
                            });

                            id_Image2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mThumbViewInfoList.clear();
                                    List<NewsBean.ResultEntity.RstEntity.ImagesEntity> images = newsBean.getImages();
                                    for (int i = 0; i < images.size(); i++) {
                                        mThumbViewInfoList.add(new ThumbViewInfo(images.get(i).getO_image()));
                                    }
                                    // For the three-picture layout, each view passes its own
                                    // position, 0, 1 or 2, both as the bounds index and as the
                                    // preview start index.
                                    computeBoundsBackward(v, 1);
                                    GPreviewActivity.startActivity(NewsActivity.this, BigImagePreviewActivity.class, mThumbViewInfoList, 1);
                                }
                            });

                            id_Image3.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mThumbViewInfoList.clear();
                                    List<NewsBean.ResultEntity.RstEntity.ImagesEntity> images = newsBean.getImages();
                                    for (int i = 0; i < images.size(); i++) {
                                        mThumbViewInfoList.add(new ThumbViewInfo(images.get(i).getO_image()));
                                    }
                                    computeBoundsBackward(v, 2);
                                    GPreviewActivity.startActivity(NewsActivity.this, BigImagePreviewActivity.class, mThumbViewInfoList, 2);

                                }
                            });
                        }
                    }
                }
            };
            commonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // position indexes newsList directly, the same list the adapter was built
                    // with.
                    Intent intent = new Intent(NewsActivity.this, NewsDetailActivity.class);
                    intent.putExtra("aid", newsList.get(position).getAid());
                    startActivity(intent);
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // Returning false leaves long presses unconsumed.
                    return false;
                }
            });
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mRecyclerView.setAdapter(commonAdapter);
        }

    }

    /**
     * Stores the tapped view's visible rectangle, in screen coordinates, on the entry at index.
     * index must be within mThumbViewInfoList, which every caller fills before calling.
     */
    private void computeBoundsBackward(View v, int index) {
        Rect bounds = new Rect();
        v.getGlobalVisibleRect(bounds);
        mThumbViewInfoList.get(index).setBounds(bounds);
    }

    @Override
    public Activity getContext() {
        return this;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles back the same way as the header button. Returning false after finish skips the
        // default back handling in super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (newsList.size() > 0) {
                Intent intent = new Intent(this, MsgFragment.class);
                intent.putExtra("newsTitle", newsList.get(0).getTitle());
                setResult(200, intent);
            }
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
