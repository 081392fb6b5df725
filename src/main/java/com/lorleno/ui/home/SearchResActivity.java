/*
 * Shows user search results for a keyword and a search type taken from the launching intent, and
 * searches again when the user edits the query, pulls to refresh or scrolls for more. Every new
 * query resets to page one and calls getSearchRes, which posts to an endpoint picked by the type.
 * On reply it fills the searchUsers list and hands it to setUsers, which builds the list adapter
 * once and refreshes it after that. A sequence counter shared by getSearchRes and its callbacks
 * drops replies from older searches, and pageIndex and pageCount decide whether a further page may
 * load.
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
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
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
import com.lorleno.model.SearchUsersBean;
import com.lorleno.ui.mine.OtherUserCardActivity;
import com.lorleno.ui.mine.PersonalCardActivity;
import com.lorleno.util.GsonUtils;
import com.lorleno.util.MethodUtils;
import com.lorleno.util.PerfectClickListener;
import com.lorleno.view.SwipeRefreshView;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.PostRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class SearchResActivity extends AppCompatActivity {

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

    /**
     * Picks the endpoint in getSearchRes: "1" chooses the global search URL and "2" the vertical
     * one.
     */
    private String type;
    private String keyword;
    private String url;
    /**
     * Next page to ask for, counted from 1; a failed load-more puts it back one step.
     */
    private int pageIndex = 1;
    /**
     * Page total from the latest non-empty reply; it starts at 1, so load-more is refused until a
     * reply raises it.
     */
    private int pageCount = 1;
    /**
     * Raised by each fresh search (loadtype 0); a reply whose captured value no longer matches is
     * ignored, so only the newest search fills the list.
     */
    private int searchSeq;

    private CommonAdapter<SearchUsersBean.ResultBean.RstBean> searchUserAdapter;
    private List<SearchUsersBean.ResultBean.RstBean> searchUsers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_res);
        // The fields must be bound before initView, because initView reads them at once.
        ButterKnife.bind(this);
        initView();
    }

    public void initView(){
        Intent intent = this.getIntent();
        type = intent.getStringExtra("type");
        keyword = intent.getStringExtra("keyword");
        // The text is set before the watcher is attached, so it does not start a second request
        // beside the one at the end of this method.
        searchContent.setText(keyword);
        // A non-empty starting keyword puts the cursor at its end and shows the clear icon.
        if (!keyword.isEmpty()){
            searchContent.setSelection(keyword.length());
            delIco.setVisibility(View.VISIBLE);
        }
        searchContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each non-empty edit starts a new page-one search, and a newer edit makes earlier
                // replies stale. Emptying the field only hides the clear icon and sends no
                // request.
                if (s!=null&&s.toString().length()!=0){
                    delIco.setVisibility(View.VISIBLE);
                    pageIndex = 1;
                    searchUsers.clear();
                    if (searchUserAdapter != null) {
                        searchUserAdapter.notifyDataSetChanged();
                    }
                    keyword = s.toString();
                    getSearchRes(type,keyword,pageIndex,0);
                }else {
                    delIco.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        searchContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // IME actions arrive without a key event; treat them as a completed key press
                    switch (event == null ? KeyEvent.ACTION_UP : event.getAction()) {
                        // Only the key-up half is acted on; the down half of a hardware Enter
                        // returns true through the default branch, so one press gives one search.
                        case KeyEvent.ACTION_UP:
                            keyword = searchContent.getText().toString();
                            // 搜索结果
                            pageIndex = 1;
                            searchUsers.clear();
                            if (searchUserAdapter != null) {
                                searchUserAdapter.notifyDataSetChanged();
                            }
                            getSearchRes(type,keyword,pageIndex,0);

                            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            // Hides the soft keyboard once the query is sent.
                            im.hideSoftInputFromWindow(searchContent.getWindowToken(), 0);
                            return true;
                        default:
                            return true;
                    }
                }
                return false;
            }
        });

        pageIndex = 1;
        searchUsers.clear();
        // First search for the keyword from the intent; this call also sets url.
        getSearchRes(type,keyword,pageIndex,0);

        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.App_Theme_Color),getResources().getColor(R.color.App_Theme_Color));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh resets to page one but keeps the old rows until the reply replaces
                // them, and the spinner is hidden at once rather than when data arrives.
                pageIndex = 1;
                getSearchRes(type,keyword,pageIndex,0);
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
        mSwipeRefreshLayout.setOnLoadListener(new SwipeRefreshView.OnLoadListener() {
            @Override
            public void onLoad() {
                // With pageCount 3 the scrolls ask for page 2, then page 3, then show the no-more
                // toast.
                if (pageIndex<pageCount){
                    pageIndex++;
                    // The loading flag stays set until setUsers clears it when data arrives, or
                    // a failure gives the page back, so one page is asked for at a time.
                    getSearchRes(type,keyword,pageIndex,1);
                }else {
                    MethodUtils.MyToast(SearchResActivity.this,"没有更多数据了");
                }
            }
        });

        searchCancle.setOnClickListener(perfectclickListener);
        delContent.setOnClickListener(perfectclickListener);
        searchDynBack.setOnClickListener(perfectclickListener);
    }

    /**
     * loadtype 0 is a fresh or refreshed search whose reply replaces the list; 1 is a load-more
     * whose reply is appended. pageIndex and keyword are captured per request, so the callbacks
     * compare against the values that were sent.
     */
    private void getSearchRes(String type, final String keyword, final int pageIndex, final int loadtype){
        if (loadtype == 0){
            // A load-more keeps the current number, so its reply is still accepted unless a fresh
            // search started in the meantime.
            searchSeq++;
        }
        final int seq = searchSeq;
        if (type.equals("1")){
            url = Constant.globalSearch;
        }else if (type.equals("2")){
            url = Constant.verticalSearch;
        }

        HashMap<String,String> map = new HashMap<>();
        map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        // The request's type parameter is always "1"; the activity's type only chooses the URL.
        map.put("type","1");
        map.put("keywords", keyword);
        map.put("page",pageIndex+"");
        PostRequest postRequest = OkHttpUtils.post(url);
        postRequest.params(map);
        // Adds the parameters GetToken derives from the same map and url, so it must run after the
        // map is complete.
        postRequest.params(LorleNoApplication.GetToken(map, url, SearchResActivity.this));

        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Stale reply: a newer fresh search has begun, so this result must not touch the
                // list.
                if (seq != searchSeq){
                    return;
                }
                if (MethodUtils.isNetDataSuccess(s,SearchResActivity.this)){
                    SearchUsersBean searchUsersBean = GsonUtils.getInstance().fromJson(s,SearchUsersBean.class);
                    // An empty page shows the empty view and hides the list only when it was not
                    // a load-more page.
                    if (searchUsersBean.getResult().getRst().size()>0){
                        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                        searchEmpty.setVisibility(View.GONE);
                        // The page total arrives as a string and is parsed on each non-empty page.
                        pageCount = Integer.parseInt(searchUsersBean.getResult().getPageCount());
                        if (loadtype == 0){
                            searchUsers.clear();
                            // A fresh search clears first, so a refresh that lands after rows were
                            // shown does not duplicate them.
                            searchUsers.addAll(0,searchUsersBean.getResult().getRst());
                        }else{
                            searchUsers.addAll(searchUsersBean.getResult().getRst());
                        }
                        setUsers(searchUsers);
                    }else if (loadtype == 0){
                        searchEmpty.setVisibility(View.VISIBLE);
                        mSwipeRefreshLayout.setVisibility(View.GONE);
                    }
                } else if (loadtype == 1 && SearchResActivity.this.pageIndex == pageIndex){
                    SearchResActivity.this.pageIndex--;
                    mSwipeRefreshLayout.setLoading(false);
                }

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Same rollback as an unsuccessful reply, with the sequence check added because
                // this callback skips the early return.
                if (seq == searchSeq && loadtype == 1 && SearchResActivity.this.pageIndex == pageIndex){
                    SearchResActivity.this.pageIndex--;
                    mSwipeRefreshLayout.setLoading(false);
                }
            }
        });

    }

    /**
     * Clears both refresh and loading indicators, then builds the adapter on the first call and
     * only notifies it on later calls.
     */
    private void setUsers(List<SearchUsersBean.ResultBean.RstBean> searchUsers) {
        // The argument is the searchUsers field itself, so this assignment leaves the same list in
        // place.
        this.searchUsers=searchUsers;
        if (mSwipeRefreshLayout != null){
            if (mSwipeRefreshLayout.isRefreshing()){
                mSwipeRefreshLayout.setRefreshing(false);
            }
            mSwipeRefreshLayout.setLoading(false);
        }
        if (searchUserAdapter != null) {
            searchUserAdapter.notifyDataSetChanged();
        } else {
            searchUserAdapter = new CommonAdapter<SearchUsersBean.ResultBean.RstBean>(this, R.layout.item_search_info_user, searchUsers) {
                @Override
                protected void convert(ViewHolder holder, SearchUsersBean.ResultBean.RstBean resultBean, int position) {

                    ImageView userIco = holder.getView(R.id.search_user_ico);
                    // The application context is used for image loading, and a placeholder avatar
                    // is shown if the URL fails to load.
                    Glide.with(LorleNoApplication.getAppContext()).load(resultBean.getUrl()).error(R.drawable.placeholder_headp)
                            .into(userIco);
                    holder.setText(R.id.search_nickname,resultBean.getNickname());
                    holder.setText(R.id.search_summary,resultBean.getSummary());

                }
            };
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mRecyclerView.setAdapter(searchUserAdapter);

            if (searchUserAdapter != null){
                searchUserAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                        // Tapping your own entry, matched by the stored uid, opens the personal
                        // card, and anyone else's opens the other-user card; both pass the tapped
                        // uid.
                        if (LorleNoApplication.getLocalStore().getUserData().getUid().equals(searchUsers.get(position).getUid())){
                            Intent intent = new Intent(SearchResActivity.this, PersonalCardActivity.class);
                            intent.putExtra("uid", searchUsers.get(position).getUid());
                            SearchResActivity.this.startActivity(intent);
                        }else {
                            Intent intent = new Intent(SearchResActivity.this, OtherUserCardActivity.class);
                            intent.putExtra("uid", searchUsers.get(position).getUid());
                            SearchResActivity.this.startActivity(intent);
                        }
                    }

                    @Override
                    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                        return false;
                    }
                });
            }
        }

    }

    private PerfectClickListener perfectclickListener = new PerfectClickListener() {
        @Override
        protected void onNoDoubleClick(View v) {
            switch (v.getId()){

                case R.id.search_cancle:
                // Cancel and back both close the screen and also hide the keyboard.
                case R.id.search_dyn_back:
                    finish();

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchContent.getWindowToken(),0); //隐藏键盘
                    break;

                case R.id.del_content:
                    // Clearing the text fires the watcher's empty branch, which hides the clear
                    // icon without searching.
                    searchContent.setText("");
                    break;
            }
        }
    };


}
