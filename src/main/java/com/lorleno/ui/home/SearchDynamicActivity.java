/*
 * Searches posts by keyword and shows the results as a paged list, where tapping a row opens that
 * post's detail screen. The search kind and the starting keyword come from the launching intent.
 * Typing, the keyboard's send or Enter action, pull-to-refresh and load-more all lead to
 * getSearchDynamic. That method posts the keyword and page number and, for a reply to the current
 * keyword, either replaces or appends to the shared searchDynamic list. setDynamic builds the
 * adapter on the first result and afterwards only notifies it, so the list object the adapter
 * holds must stay the one that is changed.
 */
package com.lorleno.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.lorleno.R;
import com.lorleno.app.Constant;
import com.lorleno.app.LorleNoApplication;
import com.lorleno.base.baseadapter.CommonAdapter;
import com.lorleno.base.baseadapter.MultiItemTypeAdapter;
import com.lorleno.base.baseadapter.base.ViewHolder;
import com.lorleno.model.DynamicBean;
import com.lorleno.ui.dynamic.DynamicDetailActivity;
import com.lorleno.util.GsonUtils;
import com.lorleno.util.MethodUtils;
import com.lorleno.util.PerfectClickListener;
import com.lorleno.view.SwipeRefreshView;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class SearchDynamicActivity extends AppCompatActivity {
    @BindView(R.id.search_dyn_back)
    LinearLayout searchDynBack;
    @BindView(R.id.search_content)
    EditText searchContent;
    @BindView(R.id.del_ico)
    ImageView delIco;
    @BindView(R.id.del_content)
    LinearLayout delContent;
    @BindView(R.id.search_cancle)
    Button searchCancle;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.mSwipeRefreshLayout)
    SwipeRefreshView mSwipeRefreshLayout;
    @BindView(R.id.search_empty)
    LinearLayout searchEmpty;
    @BindView(R.id.activity_search_dynamic)
    LinearLayout activitySearchDynamic;
    /**
     * Keyword of the latest search; each reply is compared against it so only the current search's
     * results reach the list.
     */
    private String keyword;
    /**
     * Page last requested, starting at 1; it is reset to 1 for every new search or refresh and
     * raised by one in onLoad.
     */
    private int pageIndex = 1;
    /**
     * Total pages reported by the last non-empty reply; load-more stops once pageIndex reaches it.
     */
    private int pageCount = 1;
    /**
     * Search kind from the intent; "1" or "2" picks which endpoint getSearchDynamic posts to.
     */
    private String type;
    private String url;
    /**
     * Backing list for the adapter, which is built on this same object, so it is cleared and
     * filled in place rather than replaced.
     */
    private List<DynamicBean.ResultBean.RstBean> searchDynamic = new ArrayList<>();
    private CommonAdapter<DynamicBean.ResultBean.RstBean> searchDynamicAdapter;
    /**
     * Shared by the cancel, back and clear buttons. Cancel and back both close the screen. Clear
     * empties the text field, which fires the watcher with empty text and so only hides the clear
     * icon.
     */
    private PerfectClickListener perfectclickListener = new PerfectClickListener() {
        @Override
        protected void onNoDoubleClick(View v) {
            switch (v.getId()) {
                case R.id.search_cancle:
                case R.id.search_dyn_back:
                    finish();
                    break;
                case R.id.del_content:
                    searchContent.setText("");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_dynamic);
        // Fields must be bound before initView reads any of them.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        keyword = intent.getStringExtra("keyword");
        // The initial keyword is written before the watcher is added, so this setText starts no
        // search; the explicit call further down does.
        searchContent.setText(keyword);
        if (keyword != null && !keyword.isEmpty()) {
            // Puts the cursor after the prefilled text, e.g. at index 5 for a five-character
            // keyword.
            searchContent.setSelection(keyword.length());
            delIco.setVisibility(View.VISIBLE);
        }
        searchContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the text only hides the clear icon; the list and the keyword field are
                // left as they were.
                if (s == null || s.toString().length() == 0) {
                    delIco.setVisibility(View.GONE);
                } else {
                    delIco.setVisibility(View.VISIBLE);
                    // Each non-empty edit starts a fresh page-1 search. Typing "ab" sends one
                    // request for "a" and one for "ab", and the keyword check in onSuccess drops
                    // the "a" reply if it arrives late.
                    pageIndex = 1;
                    searchDynamic.clear();
                    if (searchDynamicAdapter != null) {
                        searchDynamicAdapter.notifyDataSetChanged();
                    }
                    // Updated before the request so that the reply for this text passes the
                    // keyword check in onSuccess.
                    keyword = s.toString();
                    getSearchDynamic(type, s.toString(), pageIndex, 0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // 判断是否是发送键或回车键
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // 软键盘动作可能没有按键事件
                    switch (event != null ? event.getAction() : KeyEvent.ACTION_UP) {
                        // A soft-keyboard action with no key event is treated as ACTION_UP. A
                        // hardware Enter searches only on its up event; its down event still
                        // returns true, so it is consumed without a search.
                        case KeyEvent.ACTION_UP:
                            keyword = searchContent.getText().toString();
                            pageIndex = 1;
                            searchDynamic.clear();
                            if (searchDynamicAdapter != null) {
                                searchDynamicAdapter.notifyDataSetChanged();
                            }
                            getSearchDynamic(type, keyword, pageIndex, 0);
                            // 隐藏软键盘
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(searchContent.getWindowToken(), 0);
                            break;
                    }

                    return true;
                }
                // Other editor actions are left to the default handling.
                return false;
            }
        });

        // Runs the first search for the intent's keyword with loadtype 0, so the reply replaces
        // the list.
        pageIndex = 1;
        searchDynamic.clear();
        getSearchDynamic(type, keyword, pageIndex, 0);

        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.App_Theme_Color), getResources().getColor(R.color.App_Theme_Color));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh reloads page 1 as a replacement, and the spinner is stopped right away
                // rather than when the reply arrives.
                pageIndex = 1;
                getSearchDynamic(type, keyword, pageIndex, 0);
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
        mSwipeRefreshLayout.setOnLoadListener(new SwipeRefreshView.OnLoadListener() {
            @Override
            public void onLoad() {
                // With pageCount 3, loads at pageIndex 1 and 2 fetch pages 2 and 3 and append
                // them; at pageIndex 3 a toast is shown instead.
                if (pageIndex < pageCount) {
                    pageIndex++;
                    // The loading flag stays set until setDynamic clears it when data arrives, so
                    // no second page is asked for while this one is on its way.
                    getSearchDynamic(type, keyword, pageIndex, 1);
                } else {
                    MethodUtils.MyToast(SearchDynamicActivity.this, "没有更多数据了");
                }
            }
        });
        searchCancle.setOnClickListener(perfectclickListener);
        delContent.setOnClickListener(perfectclickListener);
        searchDynBack.setOnClickListener(perfectclickListener);
    }

    /**
     * Posts one search request for the given page; loadtype 0 replaces the list with the reply and
     * 1 appends to it. The keyword parameter is captured for the reply check and is kept apart
     * from the field of the same name.
     */
    private void getSearchDynamic(String type, final String keyword, int pageIndex, final int loadtype) {

        if (type.equals("1")) { // 全局搜索
            url = Constant.globalSearch;
        } else if (type.equals("2")) { // 垂直搜索
            url = Constant.verticalSearch;
        }

        // The request form holds the user id from the local store, a fixed type of "3", the
        // keyword and the page number as text. LorleNoApplication.GetToken builds further
        // parameters from this same map and url.
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        map.put("type", "3");
        map.put("keywords", keyword);
        map.put("page", pageIndex + "");
        OkHttpUtils.post(url)
                .params(map)
                .params(LorleNoApplication.GetToken(map, url, this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // A reply for a keyword other than the current one is ignored.
                        if (!TextUtils.equals(keyword, SearchDynamicActivity.this.keyword)) {
                            return;
                        }
                        // Nothing is parsed unless MethodUtils.isNetDataSuccess accepts the reply.
                        if (MethodUtils.isNetDataSuccess(s, SearchDynamicActivity.this)) {
                            DynamicBean searchDynamicBean = GsonUtils.getInstance().fromJson(s, DynamicBean.class);
                            // An empty page hides the list and shows the empty view only when
                            // replacing (loadtype 0). pageCount is not updated in that case.
                            if (searchDynamicBean.getResult().getRst().size() > 0) {
                                mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                                searchEmpty.setVisibility(View.GONE);
                                // The reply gives the page count as text, which is parsed here.
                                pageCount = Integer.parseInt(searchDynamicBean.getResult().getPageCount());
                                if (loadtype == 0) {
                                    searchDynamic.clear();
                                    // Replacing clears first so a refresh or a new keyword never
                                    // keeps rows from the previous search.
                                    searchDynamic.addAll(0, searchDynamicBean.getResult().getRst());
                                } else {
                                    // Appending keeps earlier pages, so page 2's rows follow page
                                    // 1's.
                                    searchDynamic.addAll(searchDynamicBean.getResult().getRst());
                                }
                                setDynamic(searchDynamic);
                            } else if (loadtype == 0) {
                                searchEmpty.setVisibility(View.VISIBLE);
                                mSwipeRefreshLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }


    /**
     * Stops both the refresh and the load-more indicators, then either notifies the existing
     * adapter or, on the first data, builds the adapter, layout manager and click handler around
     * the given list.
     */
    private void setDynamic(final List<DynamicBean.ResultBean.RstBean> searchDynamic) {
        // The only caller passes the field itself, so this keeps the same list object the adapter
        // uses.
        this.searchDynamic = searchDynamic;
        if (mSwipeRefreshLayout != null) {
            if (mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
            // Clearing the loading flag lets onLoad fire again for the next page.
            mSwipeRefreshLayout.setLoading(false);
        }
        if (searchDynamicAdapter != null) {
            searchDynamicAdapter.notifyDataSetChanged();
        } else {
            searchDynamicAdapter = new CommonAdapter<DynamicBean.ResultBean.RstBean>(SearchDynamicActivity.this, R.layout.item_search_info_dynamic, searchDynamic) {

                // Binds one post row: avatar, nickname, time and text, plus at most one media
                // layout chosen from the video or the picture count.
                @Override
                protected void convert(ViewHolder holder, DynamicBean.ResultBean.RstBean resultBean, final int position) {
                    ImageView userIco = (ImageView) holder.getView(R.id.dynamic_user_ico);
                    LinearLayout addMedia = (LinearLayout) holder.getView(R.id.addMedia);
                    ImageView pic_one = (ImageView) holder.getView(R.id.pic_one);
                    ImageView pic_two = (ImageView) holder.getView(R.id.pic_two);
                    ImageView pic_three = (ImageView) holder.getView(R.id.pic_three);
                    ImageView pic_four = (ImageView) holder.getView(R.id.pic_four);
                    FrameLayout pic_more = (FrameLayout) holder.getView(R.id.pic_more);
                    ImageView pic_five = (ImageView) holder.getView(R.id.pic_five);
                    ImageView pic_more_ico = (ImageView) holder.getView(R.id.pic_more_ico);
                    FrameLayout item_onePic_All = (FrameLayout) holder.getView(R.id.item_onePic_All);
                    ImageView item_onePic = (ImageView) holder.getView(R.id.item_onePic);

                    // Rows are recycled, so every media view is hidden first and only the case
                    // that applies turns its views back on.
                    addMedia.setVisibility(View.GONE);
                    pic_one.setVisibility(View.GONE);
                    pic_two.setVisibility(View.GONE);
                    pic_three.setVisibility(View.GONE);
                    pic_four.setVisibility(View.GONE);
                    pic_more.setVisibility(View.GONE);
                    item_onePic_All.setVisibility(View.GONE);

                    Glide.with(LorleNoApplication.getAppContext()).load(resultBean.getU_url()).into(userIco);
                    holder.setText(R.id.dyn_nickname, resultBean.getU_nickname());
                    holder.setText(R.id.dyn_time, resultBean.getTime_str());
                    holder.setText(R.id.dyn_content, resultBean.getContent());

                    // A post with both a video URL and a screenshot shows the screenshot in the
                    // single-image frame and skips the pictures.
                    if (!resultBean.getVideo_url().isEmpty() && !resultBean.getVideo_screens().isEmpty()) {
                        addMedia.setVisibility(View.VISIBLE);
                        item_onePic_All.setVisibility(View.VISIBLE);
                        Glide.with(LorleNoApplication.getAppContext()).load(resultBean.getVideo_screens()).into(item_onePic);
                    } else if (resultBean.getPic_num() != null && !resultBean.getPic_num().equals("")) { //图片
                        // For 1 to 4 pictures, pic_num must match the images list size exactly.
                        // For example, pic_num "3" with only two images shows the media area with
                        // no pictures in it.
                        if (Integer.parseInt(resultBean.getPic_num()) > 0) {
                            addMedia.setVisibility(View.VISIBLE);
                            if (resultBean.getPic_num().equals("1") && resultBean.getImages() != null && resultBean.getImages().size() == 1) { //一张图片
                                pic_one.setVisibility(View.VISIBLE);
                                Glide.with(LorleNoApplication.getAppContext()).load(resultBean.getImages().get(0).getZ_image()).into(pic_one);
                            } else if (resultBean.getPic_num().equals("2") && resultBean.getImages() != null && resultBean.getImages().size() == 2) { //两张图片
                                pic_one.setVisibility(View.VISIBLE);
                                Glide.with(LorleNoApplication.getAppContext()).load(resultBean.getImages().get(0).getZ_image()).into(pic_one);
                                pic_two.setVisibility(View.VISIBLE);
                                Glide.with(LorleNoApplication.getAppContext()).load(resultBean.getImages().get(1).getZ_image()).into(pic_two);
                            } else if (resultBean.getPic_num().equals("3") && resultBean.getImages() != null && resultBean.getImages().size() == 3) { //三张图片
                                pic_one.setVisibility(View.VISIBLE);
                                Glide.with(LorleNoApplication.getAppContext()).load(resultBean.getImages().get(0).getZ_image()).into(pic_one);
                                pic_two.setVisibility(View.VISIBLE);
                                Glide.with(LorleNoApplication.getAppContext()).load(resultBean.getImages().get(1).getZ_image()).into(pic_two);
                                pic_three.setVisibility(View.VISIBLE);
                                Glide.with(LorleNoApplication.getAppContext()).load(resultBean.getImages().get(2).getZ_image()).into(pic_three);
                            } else if (resultBean.getPic_num().equals("4") && resultBean.getImages() != null && resultBean.getImages().size() == 4) { //四张图片
                                pic_one.setVisibility(View.VISIBLE);
                                Glide.with(LorleNoApplication.getAppContext()).load(resultBean.getImages().get(0).getZ_image()).into(pic_one);
                                pic_two.setVisibility(View.VISIBLE);
                                Glide.with(LorleNoApplication.getAppContext()).load(resultBean.getImages().get(1).getZ_image()).into(pic_two);
                                pic_three.setVisibility(View.VISIBLE);
                                Glide.with(LorleNoApplication.getAppContext()).load(resultBean.getImages().get(2).getZ_image()).into(pic_three);
                                pic_four.setVisibility(View.VISIBLE);
                                Glide.with(LorleNoApplication.getAppContext()).load(resultBean.getImages().get(3).getZ_image()).into(pic_four);
                            } else if (Integer.parseInt(resultBean.getPic_num()) >= 5 && resultBean.getImages() != null && resultBean.getImages().size() >= 5) { //多张图片

                                // Five or more pictures show the first four in the grid and the
                                // fifth inside the pic_more frame, with an overlay icon picked by
                                // count.
                                pic_one.setVisibility(View.VISIBLE);
                                Glide.with(LorleNoApplication.getAppContext()).load(resultBean.getImages().get(0).getZ_image()).into(pic_one);
                                pic_two.setVisibility(View.VISIBLE);
                                Glide.with(LorleNoApplication.getAppContext()).load(resultBean.getImages().get(1).getZ_image()).into(pic_two);
                                pic_three.setVisibility(View.VISIBLE);
                                Glide.with(LorleNoApplication.getAppContext()).load(resultBean.getImages().get(2).getZ_image()).into(pic_three);
                                pic_four.setVisibility(View.VISIBLE);
                                Glide.with(LorleNoApplication.getAppContext()).load(resultBean.getImages().get(3).getZ_image()).into(pic_four);
                                pic_more.setVisibility(View.VISIBLE);
                                pic_five.setVisibility(View.VISIBLE);
                                Glide.with(LorleNoApplication.getAppContext()).load(resultBean.getImages().get(4).getZ_image()).into(pic_five);

                                // Counts 6 to 9 each load their own drawable into the overlay; for
                                // example, "7" loads pic_more2. Any other count of five or more
                                // loads a null model instead.
                                if (resultBean.getPic_num().equals("6")) {
                                    Glide.with(LorleNoApplication.getAppContext()).load(R.drawable.pic_more1).into(pic_more_ico);
                                } else if (resultBean.getPic_num().equals("7")) {
                                    Glide.with(LorleNoApplication.getAppContext()).load(R.drawable.pic_more2).into(pic_more_ico);
                                } else if (resultBean.getPic_num().equals("8")) {
                                    Glide.with(LorleNoApplication.getAppContext()).load(R.drawable.pic_more3).into(pic_more_ico);
                                } else if (resultBean.getPic_num().equals("9")) {
                                    Glide.with(LorleNoApplication.getAppContext()).load(R.drawable.pic_more4).into(pic_more_ico);
                                } else {
                                    Glide.with(LorleNoApplication.getAppContext()).load((String) null).into(pic_more_ico);
                                }
                            }
                        }
                    }

                }

            };
            // Done only once, when the adapter is first created.
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mRecyclerView.setAdapter(searchDynamicAdapter);
            if (searchDynamicAdapter != null) {
                searchDynamicAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                        Intent blog = new Intent(SearchDynamicActivity.this, DynamicDetailActivity.class);
                        // The tapped position indexes the same list the adapter shows, and that
                        // post's bid is passed to DynamicDetailActivity.
                        blog.putExtra("bid", searchDynamic.get(position).getBid());
                        startActivity(blog);
                    }

                    @Override
                    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                        // Long presses are not consumed.
                        return false;
                    }
                });
            }
        }
    }
}
