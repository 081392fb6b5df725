/*
 * Shows a paged list of groups found for a search keyword, and opens a group's detail screen when
 * a row is tapped. The keyword and the search kind arrive in the launching intent. initView wires
 * the text box, the keyboard action, pull-to-refresh and load-more so that each path resets or
 * advances pageIndex and then calls getSearchRooms. getSearchRooms posts the query and, on
 * success, either replaces or extends the shared searchRooms list before setRooms hands it to an
 * adapter that is built only once. Replies whose keyword no longer matches the keyword field are
 * dropped, so only the latest query fills the list.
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
import android.view.MotionEvent;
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
import com.lorleno.model.RoomBean;
import com.lorleno.ui.message.GroupDetailActivity;
import com.lorleno.util.GsonUtils;
import com.lorleno.util.MethodUtils;
import com.lorleno.util.PerfectClickListener;
import com.lorleno.view.RoundImageView;
import com.lorleno.view.SwipeRefreshView;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class SearchGroupActivity extends AppCompatActivity {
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
     * Current 1-based page, reset to 1 by every new search or refresh and raised by one for each
     * load-more.
     */
    private int pageIndex = 1;
    /**
     * Total pages last reported by the server; only a non-empty page updates it, and load-more
     * stops once pageIndex reaches it.
     */
    private int pageCount = 1;
    /**
     * Endpoint picked from type on each request.
     */
    private String url;
    private CommonAdapter<RoomBean.ResultEntity.RstEntity> searchRoomAdapter;
    /**
     * The list the adapter displays; every reply writes into this same list object.
     */
    private List<RoomBean.ResultEntity.RstEntity> searchRooms = new ArrayList<>();
    private String type;//1：全局搜索  2：垂直搜索
    /**
     * Current query; replies for any other keyword are discarded.
     */
    private String keyword;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_group);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        keyword = intent.getStringExtra("keyword");
        // The text is set before the watcher below is added, so it starts no search of its own;
        // the explicit call further down does that.
        searchContent.setText(keyword);
        if (keyword!=null&&(!keyword.isEmpty())){
            searchContent.setSelection(keyword.length());
            delIco.setVisibility(View.VISIBLE);
        }
        searchContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the box only hides the clear icon, and the last results stay on screen.
                // Any non-empty change starts a fresh page-1 search, so typing "ab" sends one
                // request for "a" and one for "ab", and the reply for "a" is then dropped by the
                // keyword check in getSearchRooms.
                if (s == null || s.toString().length() == 0) {
                    delIco.setVisibility(View.GONE);
                } else {
                    delIco.setVisibility(View.VISIBLE);
                    pageIndex = 1;
                    // Emptying the list and notifying before the request keeps the old results
                    // from showing under the new keyword.
                    searchRooms.clear();
                    if (searchRoomAdapter != null) {
                        searchRoomAdapter.notifyDataSetChanged();
                    }
                    keyword = s.toString();
                    getSearchRooms(type,keyword, pageIndex, 0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        searchContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true for send or Enter consumes the action. A key-down Enter is
                // consumed without searching, so one press searches once, on release (ACTION_UP
                // has the same value in KeyEvent and MotionEvent).
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // the soft keyboard's send action may come without a key event
                    switch (event != null ? event.getAction() : MotionEvent.ACTION_UP){
                        case MotionEvent.ACTION_UP:
                            keyword = searchContent.getText().toString();
                            pageIndex = 1;
                            searchRooms.clear();
                            if (searchRoomAdapter != null) {
                                searchRoomAdapter.notifyDataSetChanged();
                            }
                            getSearchRooms(type,keyword, pageIndex, 0);
                            // Hides the soft keyboard once the search is sent.
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(searchContent.getWindowToken(), 0);
                            break;
                    }
                    return true;
                }
                return false;
            }
        });
        // Initial search for the keyword from the intent, replacing the list (loadtype 0).
        pageIndex = 1;
        searchRooms.clear();
        getSearchRooms(type,keyword, pageIndex, 0);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.App_Theme_Color), getResources().getColor(R.color.App_Theme_Color));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh reloads page 1 without clearing the list first. The list is replaced
                // only when the reply has rows, and an empty reply shows the empty view instead.
                pageIndex = 1;
                getSearchRooms(type,keyword, pageIndex, 0);
                mSwipeRefreshLayout.setRefreshing(false);

            }
        });
        mSwipeRefreshLayout.setOnLoadListener(new SwipeRefreshView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Example: with pageCount 3, two loads fetch pages 2 and 3 and append them
                // (loadtype 1); a further pull only shows the toast.
                if (pageIndex < pageCount) {
                    pageIndex++;
                    getSearchRooms(type,keyword, pageIndex, 1);
                } else {
                    MethodUtils.MyToast(SearchGroupActivity.this, "没有更多数据了");
                }
            }
        });
        searchCancle.setOnClickListener(perfectclickListener);
        delContent.setOnClickListener(perfectclickListener);
        searchDynBack.setOnClickListener(perfectclickListener);
    }

    /**
     * Cancel and back both close the screen and hide the keyboard. The clear button empties the
     * box, and the text watcher turns that into hiding the clear icon.
     */
    private PerfectClickListener perfectclickListener = new PerfectClickListener() {
        @Override
        protected void onNoDoubleClick(View v) {
            switch (v.getId()) {
                case R.id.search_cancle:
                case R.id.search_dyn_back:
                    finish();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchContent.getWindowToken(), 0);
                    break;
                case R.id.del_content:
                    searchContent.setText("");
                    break;
            }
        }
    };

    /**
     * loadtype 0 replaces the list with the reply and 1 appends it. The pageIndex and keyword
     * parameters shadow the fields, so the request and its callback keep the values of this call.
     */
    private void getSearchRooms(String type, final String keyword, int pageIndex, final int loadtype) {
        // type must be non-null here. Any value other than "1" or "2" leaves url at whatever the
        // previous call set.
        if (type.equals("1")){
            url = Constant.globalSearch;
        }else if (type.equals("2")){
            url = Constant.verticalSearch;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        // The request's own type parameter is always "2", whichever endpoint is used; the search
        // kind is carried only by the URL.
        map.put("type", "2");
        map.put("keywords", keyword);
        map.put("page", pageIndex + "");
        // The second params call adds whatever LorleNoApplication.GetToken builds from the same
        // map and url, so it runs after the map is filled.
        OkHttpUtils.post(url).params(map).params(LorleNoApplication.GetToken(map, url, this)).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Drops a stale reply by comparing the captured keyword with the field, which each
                // new search overwrites. TextUtils.equals treats two nulls as equal.
                if (!TextUtils.equals(keyword, SearchGroupActivity.this.keyword)) {
                    return;
                }
                if (MethodUtils.isNetDataSuccess(s, SearchGroupActivity.this)) {
                    RoomBean searchRoomBean = GsonUtils.getInstance().fromJson(s, RoomBean.class);
                    // An empty page shows the empty view and hides the list only when replacing
                    // (loadtype 0), and leaves pageCount as it was.
                    if (searchRoomBean.getResult().getRst().size() > 0) {
                        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                        searchEmpty.setVisibility(View.GONE);
                        // pageCount arrives in the reply as a numeric string.
                        pageCount = Integer.parseInt(searchRoomBean.getResult().getPageCount());
                        if (loadtype == 0) {
                            searchRooms.clear();
                            // After the clear, inserting at index 0 is the same as appending.
                            searchRooms.addAll(0, searchRoomBean.getResult().getRst());
                        } else {
                            searchRooms.addAll(searchRoomBean.getResult().getRst());
                        }
                        // setRooms receives the field itself, so its assignment back to
                        // searchRooms keeps the same list.
                        setRooms(searchRooms);
                    } else if (loadtype == 0) {
                        searchEmpty.setVisibility(View.VISIBLE);
                        mSwipeRefreshLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Stops both the refresh and the load-more indicators. It builds the adapter and layout
     * manager on the first call only; later calls just notify. The click listener is set again on
     * every call, and its position indexes roomList, the same list the adapter was built on.
     */
    private void setRooms(final List<RoomBean.ResultEntity.RstEntity> roomList) {
        searchRooms = roomList;
        if (mSwipeRefreshLayout != null) {
            if (mSwipeRefreshLayout.isRefreshing())
                mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.setLoading(false);
        }
        if (searchRoomAdapter != null) {
            searchRoomAdapter.notifyDataSetChanged();
        } else {
            searchRoomAdapter = new CommonAdapter<RoomBean.ResultEntity.RstEntity>(this,
                    R.layout.item_group, searchRooms) {
                @Override
                protected void convert(ViewHolder holder, RoomBean.ResultEntity.RstEntity roolist, int position) {
                    holder.setText(R.id.group_name, roolist.getName());
                    holder.setText(R.id.member_num, roolist.getNum() + "");
                    holder.setText(R.id.group_summary, roolist.getGroup_summary());
                    RoundImageView room_image = holder.getView(R.id.group_image);
                    // Images load with the application context rather than this activity.
                    Glide.with(LorleNoApplication.getAppContext()).load(roolist.getGroup_url()).into(room_image);
                }
            };
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mRecyclerView.setAdapter(searchRoomAdapter);
        }
        if (searchRoomAdapter != null) {
            searchRoomAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    Intent intent = new Intent(SearchGroupActivity.this, GroupDetailActivity.class);
                    intent.putExtra("groupId", roomList.get(position).getRoomid());
                    startActivity(intent);
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });

        }
    }

}
