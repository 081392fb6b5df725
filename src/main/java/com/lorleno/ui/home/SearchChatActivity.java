/*
 * Searches chat records for a keyword and lists the matches. It reloads from page one whenever the
 * search text changes or the keyboard search key is pressed, and adds further pages when the list
 * asks for more. getRecords posts the keyword and page to a URL chosen by the type extra. Its
 * callback merges the reply into the shared records list and hands it to setRecords, which builds
 * the adapter once and afterwards only notifies it. pageIndex, pageCount and keyword are shared by
 * the text watcher, editor action, refresh and load handlers, so each one resets or advances them
 * before calling getRecords.
 */
package com.lorleno.ui.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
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
import com.lorleno.app.EmojiConfig;
import com.lorleno.app.LorleNoApplication;
import com.lorleno.base.baseadapter.CommonAdapter;
import com.lorleno.base.baseadapter.MultiItemTypeAdapter;
import com.lorleno.base.baseadapter.base.ViewHolder;
import com.lorleno.model.SearchChatBean;
import com.lorleno.ui.chat.ChatActivity;
import com.lorleno.util.GsonUtils;
import com.lorleno.util.MethodUtils;
import com.lorleno.util.PerfectClickListener;
import com.lorleno.view.SwipeRefreshView;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Description:聊天搜索
 */
public class SearchChatActivity extends AppCompatActivity {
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
     * Single list the adapter is built over; it is cleared and refilled in place, so the adapter
     * shows each change once notified.
     */
    private List<SearchChatBean.ResultBean.RstBean> records;
    private CommonAdapter<SearchChatBean.ResultBean.RstBean> searchChatAdapter;
    /**
     * Page total from the last non-empty reply; it starts at 1, so a load before any result shows
     * the no-more-data toast.
     */
    private int pageCount;
    /**
     * 1-based number of the page last requested.
     */
    private int pageIndex = 1;
    /**
     * type picks the request URL in getRecords; keyword is the text the current results must
     * match, and replies for any other keyword are dropped.
     */
    private String type, keyword;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_chat);
        // Binding must come before initView, which uses the bound views straight away.
        ButterKnife.bind(this);
        records = new ArrayList<>();
        pageCount = 1;
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        keyword = intent.getStringExtra("keyword");
        //显示关键字和光标
        searchContent.setText(keyword);
        // setSelection puts the cursor after the text; with a null or empty keyword there is
        // nothing to select and the clear icon keeps its layout visibility.
        if (keyword != null && !keyword.isEmpty()){
            searchContent.setSelection(keyword.length());
            delIco.setVisibility(View.VISIBLE);
        }

        //搜索栏动态监测
        searchContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the text only hides the icon: the last results stay on screen and no
                // request is sent.
                if (s == null || s.toString().length() == 0) {//没有输入关键字
                    delIco.setVisibility(View.GONE);
                } else {//输入了关键字
                    delIco.setVisibility(View.VISIBLE);
                    // Every change starts a fresh search at page 1, emptying and notifying the
                    // list first so old matches vanish while new ones load. Typing "ab" sends one
                    // request for "a" and one for "ab"; keyword then holds "ab", so the reply for
                    // "a" is discarded in onSuccess.
                    pageIndex = 1;
                    records.clear();
                    if (searchChatAdapter != null) {
                        searchChatAdapter.notifyDataSetChanged();
                    }
                    keyword = s.toString();
                    //获取匹配的结果
                    getRecords(type, keyword, pageIndex, 0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //搜索栏的软键盘的搜索事件监测
        searchContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires for the keyboard send action or an Enter key. A hardware Enter arrives as
                // a down and an up event; only ACTION_UP searches, so one press sends one request,
                // while a null event from a soft-keyboard action counts as an up. Returning true
                // consumes both events.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    //软键盘动作没有按键事件时直接搜索
                    switch (event != null ? event.getAction() : KeyEvent.ACTION_UP) {
                        case KeyEvent.ACTION_UP:
                            keyword = searchContent.getText().toString();
                            pageIndex = 1;
                            records.clear();
                            if (searchChatAdapter != null) {
                                searchChatAdapter.notifyDataSetChanged();
                            }
                            getRecords(type, keyword, pageIndex, 0);
                            //隐藏软键盘
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(searchContent.getWindowToken(), 0);
                            break;
                        default:
                            break;
                    }
                    return true;
                }
                return false;
            }
        });

        // Initial load for the keyword from the intent, since the watcher did not see it.
        pageIndex = 1;
        records.clear();
        getRecords(type, keyword, pageIndex, 0);
        //刷新
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.App_Theme_Color), getResources().getColor(R.color.App_Theme_Color));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads page 1 with loadtype 0, which replaces records once the
                // reply arrives; the spinner is stopped right away, not when data returns.
                pageIndex = 1;
                getRecords(type, keyword, pageIndex, 0);
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
        mSwipeRefreshLayout.setOnLoadListener(new SwipeRefreshView.OnLoadListener() {
            @Override
            public void onLoad() {
                // With pageCount 3, successive loads ask for pages 2 and 3, and the next load
                // shows the toast instead.
                if (pageIndex < pageCount) {
                    pageIndex++;
                    // The loading flag stays set until setRecords clears it, so no second page
                    // is asked for while this one is on its way.
                    getRecords(type, keyword, pageIndex, 1);
                } else {
                    MethodUtils.MyToast(SearchChatActivity.this, "没有更多数据了");
                }
            }
        });

        //添加点击监听器
        searchCancle.setOnClickListener(perfectclickListener);
        delContent.setOnClickListener(perfectclickListener);
        searchDynBack.setOnClickListener(perfectclickListener);

    }

    /**
     * 请求聊天列表
     */
    private void getRecords(String type, String keyword, int pageIndex, final int loadtype) {
        // type decides only the URL; for a value other than "1" or "2", url keeps whatever it held
        // from the previous call.
        if (type.equals("1")){
            url = Constant.globalSearch;
        }else if (type.equals("2")){
            url =  Constant.verticalSearch;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        // The posted type is always "5", whatever the type argument is.
        map.put("type", "5");
        map.put("keywords", keyword);
        map.put("page", pageIndex + "");
        // Captured so onSuccess can tell whether the search text changed while this request was
        // out.
        final String requestKeyword = keyword;
        OkHttpUtils.post(url)
                .params(map)
                .params(LorleNoApplication.GetToken(map, url, this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Stale reply: the search text has moved on, so this page must not be
                        // merged into the current results.
                        if (!TextUtils.equals(requestKeyword, SearchChatActivity.this.keyword)) {
                            return;
                        }
                        if (MethodUtils.isNetDataSuccess(s, SearchChatActivity.this)) {
                            SearchChatBean searchChatBean = GsonUtils.getInstance().fromJson(s, SearchChatBean.class);
                            if (searchChatBean.getResult().getRst().size() > 0) {
                                mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                                searchEmpty.setVisibility(View.GONE);
                                // pageCount is updated only from a non-empty page, so an empty
                                // page leaves the previous total in place.
                                pageCount = Integer.parseInt(searchChatBean.getResult().getPageCount());
                                // loadtype 0 (new search or refresh) replaces the list; 1 appends
                                // the next page after the existing rows.
                                if (loadtype == 0) {
                                    records.clear();
                                    records.addAll(0, searchChatBean.getResult().getRst());
                                } else {
                                    records.addAll(searchChatBean.getResult().getRst());
                                }
                                setRecords(records);
                            } else if (loadtype == 0) {//没有搜索到数据
                                searchEmpty.setVisibility(View.VISIBLE);
                                mSwipeRefreshLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }

    private void setRecords(final List<SearchChatBean.ResultBean.RstBean> resBean) {
        // Callers pass records itself, so this assignment keeps the same list the adapter was
        // built over.
        records = resBean;
        if (mSwipeRefreshLayout != null) {
            if (mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
            // Clears the load-more flag SwipeRefreshView holds while a page is pending.
            mSwipeRefreshLayout.setLoading(false);
        }
        if (searchChatAdapter != null) {
            searchChatAdapter.notifyDataSetChanged();
        } else {
            // Built on the first non-empty result only; later calls just notify it, which relies
            // on records staying the same list object.
            searchChatAdapter = new CommonAdapter<SearchChatBean.ResultBean.RstBean>(SearchChatActivity.this, R.layout.item_search_info_chat, records) {
                @Override
                protected void convert(ViewHolder holder, final SearchChatBean.ResultBean.RstBean resultBean, int position) {
                    ImageView userIco = holder.getView(R.id.search_user_ico);
                    TextView search_summary = holder.getView(R.id.search_summary);
                    Glide.with(LorleNoApplication.getAppContext()).load(resultBean.getTo_url()).into(userIco);
                    holder.setText(R.id.chat_nickname, resultBean.getTo_nickname());
                    holder.setText(R.id.chat_time, resultBean.getTime_str());
                    String content_tmp = resultBean.getChat_detail();

                    // Each matched emoji character gets an ImageSpan over its exact range, so the
                    // text keeps its characters but draws the app's own image there.
                    SpannableString sp = new SpannableString(content_tmp);
                    //正则表达式匹配emoji
                    Pattern pattern = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]|[\uD83E\uDD00-\uD83E\uDDFF]");
                    Matcher matcher = pattern.matcher(content_tmp);
                    while (matcher.find()){
                        String group = matcher.group();
                        // decodeMap turns the matched character into a code and sEmojisMap turns
                        // that code into a drawable resource; a match missing from either map
                        // stays plain text.
                        if(EmojiConfig.decodeMap.get(group) != null){//包含emoji表情
                            String code = EmojiConfig.decodeMap.get(group);
                            if (code != null && EmojiConfig.sEmojisMap.get(code) != null && getResources().getDrawable(EmojiConfig.sEmojisMap.get(code)) != null){
                                Drawable drawable = getResources().getDrawable(EmojiConfig.sEmojisMap.get(code));
                                //设置图片的原始宽度高度
                                int ivWidth = 42;
                                int ivHeight = 42;
                                // An ImageSpan drawable needs bounds to be drawn; here 42 by 42
                                // pixels, aligned to the bottom of the line.
                                drawable.setBounds(0, 0, ivWidth, ivHeight);
                                //用这个drawable 导入到ImageSpan
                                ImageSpan imageSpan = new ImageSpan(drawable,ImageSpan.ALIGN_BOTTOM);
                                //把imageSpan设为需要替换的位置 matcher.start()开始位置，matcher.end()结束位置
                                sp.setSpan(imageSpan, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }

                    search_summary.setText(sp);
                }
            };

            mRecyclerView.setLayoutManager(new LinearLayoutManager(SearchChatActivity.this));
            mRecyclerView.setAdapter(searchChatAdapter);
        }
        //条目点击进入聊天
        if (searchChatAdapter != null) {
            // Set again on every call; the listener reads from resBean, the shared records list,
            // so a position maps to the row currently shown.
            searchChatAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    Intent intentChat = new Intent(SearchChatActivity.this, ChatActivity.class);
                    intentChat.putExtra("chatType", 1);
                    //"userId"：聊天对象id
                    intentChat.putExtra("userId", resBean.get(position).getTo_uid());
                    startActivity(intentChat);
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });
        }
    }

    /**
     * The field initializer runs when the activity is constructed, so the listener exists before
     * initView attaches it to three views.
     */
    private PerfectClickListener perfectclickListener = new PerfectClickListener() {
        @Override
        protected void onNoDoubleClick(View v) {
            // Cancel and back fall through to the same branch: close the screen and hide the soft
            // keyboard.
            switch (v.getId()) {
                //搜索界面取消按钮
                case R.id.search_cancle:
                case R.id.search_dyn_back:
                    finish();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchContent.getWindowToken(), 0);
                    break;
                //搜索界面的X
                case R.id.del_content:
                    // Emptying the text goes through the watcher, which hides the clear icon and
                    // leaves the results in place.
                    searchContent.setText("");
                    break;
                default:
                    break;
            }
        }
    };
}
