/*
 * Shows a combined search screen whose results are stacked sections for users, rooms, blog posts
 * and chat records. The query comes from the launching intent, then from each edit and each
 * search-key press; every one of these calls getMutilSearch, which posts to the global or vertical
 * endpoint depending on the mode in flag. A sequence counter makes sure only the newest response
 * is drawn, and that response clears the container and rebuilds the non-empty sections in an order
 * chosen by the "type" extra. Each section builder fills a non-scrolling RecyclerView, opens a
 * detail screen when a row is tapped, and shows a "more" footer once the category count exceeds
 * three. One shared click listener sends footer taps to full-result screens, passing the current
 * text and mode.
 */
package com.lorleno.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import com.lorleno.model.SearchMutilBean;
import com.lorleno.ui.chat.ChatActivity;
import com.lorleno.ui.dynamic.DynamicDetailActivity;
import com.lorleno.ui.message.GroupDetailActivity;
import com.lorleno.ui.mine.OtherUserCardActivity;
import com.lorleno.ui.mine.PersonalCardActivity;
import com.lorleno.util.GsonUtils;
import com.lorleno.util.MethodUtils;
import com.lorleno.util.PerfectClickListener;
import com.lorleno.view.RoundImageView;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class SearchMultiActivity extends AppCompatActivity {


    /**
     * These views are filled in by ButterKnife.bind in onCreate. They are null before that call,
     * so no code may touch them earlier.
     */
    @BindView(R.id.search_cancle)
    Button searchCancle;
    @BindView(R.id.del_ico)
    ImageView delIco;
    @BindView(R.id.del_content)
    LinearLayout delContent;
    @BindView(R.id.search_content)
    EditText searchContent;
    /**
     * Holds the result sections. It is emptied and refilled on each accepted response, so its
     * children always come from one response.
     */
    @BindView(R.id.addView)
    LinearLayout addView;
    private String flag = "1";//1代表全局搜索 2代表垂直搜索
    /**
     * Holds the intent's "type" extra, which only picks the order of the sections in onSuccess.
     * Any value other than "1" to "4" clears the container and adds nothing.
     */
    private String orderType;
    /**
     * The current query. It is set from the intent, then overwritten by the text watcher and by
     * the editor action, and read when getMutilSearch builds its parameters.
     */
    private String keyword;
    /**
     * Reassigned at the start of every search from flag. It is stored on the instance but used
     * only inside the same getMutilSearch call.
     */
    private String url;
    /**
     * Starts at 0 and is raised once per request. onSuccess compares against it to tell the newest
     * request from stale ones.
     */
    private int searchSeq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_multi);
        // Binding has to come before initView, because initView reads and wires the bound views
        // right away.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        // The "type" and "keyword" extras may be absent. In that case orderType and keyword stay
        // null.
        orderType = intent.getStringExtra("type");
        keyword = intent.getStringExtra("keyword");
        // The field keeps its default "1" when the "flag" extra is missing or empty. Only a
        // non-empty extra replaces it.
        if (intent.getStringExtra("flag") != null && !intent.getStringExtra("flag").isEmpty()) {
            flag = intent.getStringExtra("flag");
        }
        // The text is set before the TextWatcher is attached, so filling the box from the intent
        // does not start a search. The one initial request is sent further down. Attaching the
        // watcher first would send two requests for a non-empty keyword, and the seq check would
        // then throw away the first.
        searchContent.setText(keyword);


        // The cursor is moved to the end of the prefilled text and the delete icon is shown, but
        // only when there is text. A null or empty keyword leaves both alone.
        if (keyword != null && !keyword.isEmpty()) {
            searchContent.setSelection(keyword.length());
            delIco.setVisibility(View.VISIBLE);
        }
        searchContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every non-empty edit starts its own request. For example, after the initial
                // request (seq 1), typing "abc" sends requests 2, 3 and 4, and only the response
                // to 4 is drawn.
                if (s != null && s.toString().length() != 0) {
                    delIco.setVisibility(View.VISIBLE);
                    keyword = s.toString();
                    getMutilSearch();
                } else {
                    delIco.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        searchContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // This local boolean hides the String field of the same name inside this method.
                // It is the return value telling the EditText whether the action was consumed.
                boolean flag = false;
                // The branch is taken for the keyboard's search action or for any Enter key event.
                // Any other action returns false, so the EditText handles it normally.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) { //修改回车键功能
                    // 软键盘的搜索动作可能不带按键事件，此时按抬起处理
                    int action = keyEvent != null ? keyEvent.getAction() : KeyEvent.ACTION_UP;
                    // An Enter press arrives as a down event and then an up event. The down goes
                    // to the default branch, which consumes it without searching, so one press
                    // sends exactly one request, on release.
                    switch (action) {
                        default:
                            flag = true;
                            break;
                        case KeyEvent.ACTION_UP://在当前界面输入
                            // The keyword is read again from the box instead of relying on the
                            // watcher's copy, so the search uses exactly what is shown.
                            keyword = searchContent.getText().toString();
                            getMutilSearch();
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(searchContent.getWindowToken(), 0); //强制隐藏键盘
                            flag = true;
                            break;
                    }
                }
                return flag;
            }
        });
        // Runs once on every creation with whatever keyword the intent supplied, so the screen
        // opens with results for the prefilled query.
        getMutilSearch();
        // perfectclickListener is an instance field, set up during construction before onCreate
        // runs, so it is already non-null here even though it is declared further down.
        searchCancle.setOnClickListener(perfectclickListener);
        delContent.setOnClickListener(perfectclickListener);
    }

    /**
     * Sends one search request for the current keyword and, if it is still the newest request when
     * its response arrives, rebuilds all result sections from that response.
     */
    private void getMutilSearch() {
        // Only "2" selects the vertical endpoint. Every other value, including the default "1",
        // uses the global one.
        if (flag.equals("2")) {
            //指定的url垂直搜索
            url = Constant.verticalSearch;
        } else {
            url = Constant.globalSearch;
        }
        // Request parameters are the user's uid, a fixed type of "0" and the keyword. This map is
        // unrelated to the activity's orderType.
        Map<String, String> map = new HashMap<>();
        map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        map.put("type", "0");
        map.put("keywords", keyword);
        // The value is captured per request, so each callback knows which request it answers, even
        // after later requests have raised searchSeq.
        final int seq = ++searchSeq;

        OkHttpUtils
                .post(url)
                .params(map)
                .params(LorleNoApplication.GetToken(map, url, SearchMultiActivity.this))
                .execute(new StringCallback() {


                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // A response for an older request is dropped. For example, if request 2's
                        // response arrives after request 3 was sent, 2 != 3 and nothing changes on
                        // screen, so a slow reply cannot overwrite newer results.
                        if (seq != searchSeq) {
                            return;
                        }
                        // The body is parsed into SearchMutilBean only after
                        // MethodUtils.isNetDataSuccess accepts it. A rejected response leaves the
                        // previous sections in place.
                        if (MethodUtils.isNetDataSuccess(s, SearchMultiActivity.this)) {
                            SearchMutilBean searchMutilBean = GsonUtils.getInstance().fromJson(s, SearchMutilBean.class);

                            SearchMutilBean.ResultBean result = searchMutilBean.getResult();
                            // Old sections are removed before the new ones are added. Without
                            // this, each accepted response would add a second copy of every
                            // section below the old ones.
                            addView.removeAllViews();
                            // Each branch calls the same four builders and differs only in order,
                            // because each builder appends its section at the bottom. Order "1"
                            // puts users first, then rooms, blog posts and chat records.
                            if (orderType.equals("1")) {
                                // The counts arrive as strings and are compared with "0". A
                                // category whose count is exactly "0" gets no section at all, not
                                // even an empty header.
                                if (!result.getPeople_num().equals("0")) {
                                    //用户
                                    setSearchUser(result.getPeoples(), result.getPeople_num());
                                }
                                if (!result.getChatroom_num().equals("0")) {
                                    //房间
                                    setSearchRoom(result.getChatrooms(), result.getChatroom_num());
                                }
                                if (!result.getBlog_num().equals("0")) {
                                    //动态
                                    setSearchDynmic(result.getBlogs(), result.getBlog_num());
                                }
                                if (!result.getChat_num().equals("0")) {
                                    //聊天记录
                                    setSearchChat(result.getRcords(), result.getChat_num());
                                }
                            } else if (orderType.equals("2")) {
                                // Order "2" leads with rooms, then users, blog posts and chat
                                // records.
                                if (!result.getChatroom_num().equals("0")) {
                                    //房间
                                    setSearchRoom(result.getChatrooms(), result.getChatroom_num());
                                }
                                if (!result.getPeople_num().equals("0")) {
                                    //用户
                                    setSearchUser(result.getPeoples(), result.getPeople_num());
                                }
                                if (!result.getBlog_num().equals("0")) {
                                    //动态
                                    setSearchDynmic(result.getBlogs(), result.getBlog_num());
                                }
                                if (!result.getChat_num().equals("0")) {
                                    //聊天记录
                                    setSearchChat(result.getRcords(), result.getChat_num());
                                }
                            } else if (orderType.equals("3")) {
                                // Order "3" leads with blog posts, then users, rooms and chat
                                // records.
                                if (!result.getBlog_num().equals("0")) {
                                    //动态
                                    setSearchDynmic(result.getBlogs(), result.getBlog_num());
                                }
                                if (!result.getPeople_num().equals("0")) {
                                    //用户
                                    setSearchUser(result.getPeoples(), result.getPeople_num());
                                }
                                if (!result.getChatroom_num().equals("0")) {
                                    //房间
                                    setSearchRoom(result.getChatrooms(), result.getChatroom_num());
                                }
                                if (!result.getChat_num().equals("0")) {
                                    //聊天记录
                                    setSearchChat(result.getRcords(), result.getChat_num());
                                }
                            } else if (orderType.equals("4")) {
                                // Order "4" leads with chat records, then users, rooms and blog
                                // posts.
                                if (!result.getChat_num().equals("0")) {
                                    //聊天记录
                                    setSearchChat(result.getRcords(), result.getChat_num());
                                }
                                if (!result.getPeople_num().equals("0")) {
                                    //用户
                                    setSearchUser(result.getPeoples(), result.getPeople_num());
                                }
                                if (!result.getChatroom_num().equals("0")) {
                                    //房间
                                    setSearchRoom(result.getChatrooms(), result.getChatroom_num());
                                }
                                if (!result.getBlog_num().equals("0")) {
                                    //动态
                                    setSearchDynmic(result.getBlogs(), result.getBlog_num());
                                }
                            }
                        }
                    }
                });
    }

    /**
     * One listener, chosen by view id, serves the cancel button, the delete area and the four
     * "more" footers.
     */
    private PerfectClickListener perfectclickListener = new PerfectClickListener() {
        @Override
        protected void onNoDoubleClick(View v) {
            switch (v.getId()) {

                case R.id.search_cancle:
                    finish();
                    break;
                // Clearing the text fires onTextChanged with an empty string. That hides the
                // delete icon but sends no request, so the results stay visible.
                case R.id.del_content:
                    searchContent.setText("");
                    break;
                // Footers only get this listener when their count is above three, so these cases
                // are reached only from sections that have more results.
                case R.id.search_more: {
                    //用户详情
                    Intent user = new Intent(SearchMultiActivity.this, SearchResActivity.class);
                    user.putExtra("keyword", searchContent.getText().toString());
                    // The "type" extra passed on here carries the search mode from flag ("1" or
                    // "2"), not this screen's section order. The same holds for the three footers
                    // below.
                    user.putExtra("type", flag);
                    startActivity(user);
                    // 隐藏输入法
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden after the next screen is started, so it is not left
                    // open over this screen on return.
                    imm.hideSoftInputFromWindow(searchContent.getWindowToken(), 0); //强制隐藏键盘
                }
                break;
                // Opens the full blog-post results for the current text and mode, then hides the
                // keyboard as the user footer does.
                case R.id.search_more_blog: {
                    //广场详情
                    Intent blog = new Intent(SearchMultiActivity.this, SearchDynamicActivity.class);
                    blog.putExtra("keyword", searchContent.getText().toString());
                    blog.putExtra("type", flag);
                    startActivity(blog);
                    // 隐藏输入法
                    InputMethodManager imm_dyn = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm_dyn.hideSoftInputFromWindow(searchContent.getWindowToken(), 0); //强制隐藏键盘
                }
                break;
                // Opens the full chat-record results for the current text and mode.
                case R.id.record_more: {
                    //聊天记录详情
                    Intent chat = new Intent(SearchMultiActivity.this, SearchChatActivity.class);
                    chat.putExtra("keyword", searchContent.getText().toString());
                    chat.putExtra("type", flag);
                    startActivity(chat);
                    // 隐藏输入法
                    InputMethodManager imm_chat = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm_chat.hideSoftInputFromWindow(searchContent.getWindowToken(), 0); //强制隐藏键盘
                }
                break;
                // Opens the full room results for the current text and mode.
                case R.id.search_more_room: {
                    //群详情
                    Intent room = new Intent(SearchMultiActivity.this, SearchGroupActivity.class);
                    room.putExtra("keyword", searchContent.getText().toString());
                    room.putExtra("type", flag);
                    startActivity(room);
                    // 隐藏输入法
                    InputMethodManager imm_room = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm_room.hideSoftInputFromWindow(searchContent.getWindowToken(), 0); //强制隐藏键盘
                }
                break;
                default:
                    break;

            }
        }
    };

    /**
     * Builds the user section from the response's peoples list and appends it to the container.
     * num is the category count as a string and decides only whether the footer shows.
     */
    private void setSearchUser(List<SearchMutilBean.ResultBean.PeoplesBean> peoples, String num) {
        // Inflated with no parent. The view gets its parent only when it is added to addView at
        // the end of this method.
        View users = LayoutInflater.from(SearchMultiActivity.this).inflate(R.layout.item_searchres_users, null);
        final RecyclerView recyclerView = (RecyclerView) users.findViewById(R.id.mRecyclerView);
        // Vertical scrolling is turned off for this list, so it does not scroll on its own inside
        // the section.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(linearLayoutManager);
        // Each row shows the person's image, nickname and summary. Images are loaded through Glide
        // with the application context.
        CommonAdapter<SearchMutilBean.ResultBean.PeoplesBean> usersAdapter = new CommonAdapter<SearchMutilBean.ResultBean.PeoplesBean>(this, R.layout.item_search_info_user, peoples) {
            @Override
            protected void convert(ViewHolder holder, SearchMutilBean.ResultBean.PeoplesBean resultBean, int position) {
                ImageView userIco = (ImageView) holder.getView(R.id.search_user_ico);
                Glide.with(LorleNoApplication.getAppContext()).load(resultBean.getUrl()).into(userIco);
                holder.setText(R.id.search_nickname, resultBean.getNickname());
                holder.setText(R.id.search_summary, resultBean.getSummary());
            }
        };
        usersAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            // A tapped row opens PersonalCardActivity when its uid equals the logged-in user's
            // uid, and OtherUserCardActivity otherwise. Both get that uid as the "uid" extra.
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                //点击事件,跳个人详情
                //判断是否是自己
                if(LorleNoApplication.getLocalStore().getUserData().getUid().equals(peoples.get(position).getUid())){
                    Intent intent = new Intent(SearchMultiActivity.this, PersonalCardActivity.class);
                    intent.putExtra("uid",peoples.get(position).getUid());
                    startActivity(intent);

                }else {
                    Intent intent = new Intent(SearchMultiActivity.this, OtherUserCardActivity.class);
                    intent.putExtra("uid",peoples.get(position).getUid());
                    startActivity(intent);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        recyclerView.setAdapter(usersAdapter);
        // The footer shows only when the count is above three. For example, "5" shows it and "3"
        // keeps it hidden. The count must parse as an integer.
        if (Integer.parseInt(num) > 3) {
            LinearLayout more = (LinearLayout) users.findViewById(R.id.search_more);
            more.setVisibility(View.VISIBLE);
            more.setOnClickListener(perfectclickListener);
        }
        // Appended at the bottom of the container, so the order of the builder calls in onSuccess
        // is the order on screen.
        addView.addView(users);
    }

    /**
     * Builds the room section the same way as the user section, using the chatrooms list and the
     * search_more_room footer.
     */
    private void setSearchRoom(List<SearchMutilBean.ResultBean.ChatroomsBean> rooms, String num) {//房间
        View room = LayoutInflater.from(SearchMultiActivity.this).inflate(R.layout.item_searchres_room, null);
        final RecyclerView recyclerView = (RecyclerView) room.findViewById(R.id.mRecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(linearLayoutManager);
        CommonAdapter<SearchMutilBean.ResultBean.ChatroomsBean> usersAdapter = new CommonAdapter<SearchMutilBean.ResultBean.ChatroomsBean>(this, R.layout.item_group, rooms) {
            @Override
            protected void convert(ViewHolder holder, SearchMutilBean.ResultBean.ChatroomsBean resultBean, int position) {
                holder.setText(R.id.group_name, resultBean.getName());
                // An empty string is appended so the member count is passed to setText as text.
                holder.setText(R.id.member_num, resultBean.getNum() + "");
                holder.setText(R.id.group_summary, resultBean.getGroup_summary());
                RoundImageView room_image = (RoundImageView) holder.getView(R.id.group_image);
                Glide.with(LorleNoApplication.getAppContext()).load(resultBean.getGroup_url()).into(room_image);
            }
        };
        usersAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            // A tapped room opens GroupDetailActivity with that room's roomid as the "groupId"
            // extra.
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                //点击事件，跳房间详情
                Intent intent = new Intent(SearchMultiActivity.this, GroupDetailActivity.class);
                intent.putExtra("groupId", rooms.get(position).getRoomid());
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        recyclerView.setAdapter(usersAdapter);
        // Same rule as the user section: the room footer shows only for a count above three.
        if (Integer.parseInt(num) > 3) {
            LinearLayout more = (LinearLayout) room.findViewById(R.id.search_more_room);
            more.setVisibility(View.VISIBLE);
            more.setOnClickListener(perfectclickListener);
        }
        addView.addView(room);
    }

    /**
     * Builds the blog-post section. Each row shows the author, time and text, plus either a video
     * screenshot or up to five pictures.
     */
    private void setSearchDynmic(List<SearchMutilBean.ResultBean.BlogsBean> blogs, String num) {//动态
        View dynamic = LayoutInflater.from(SearchMultiActivity.this).inflate(R.layout.item_searchres_dyn, null);
        final RecyclerView recyclerView = (RecyclerView) dynamic.findViewById(R.id.mRecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(linearLayoutManager);
        CommonAdapter<SearchMutilBean.ResultBean.BlogsBean> usersAdapter = new CommonAdapter<SearchMutilBean.ResultBean.BlogsBean>(this, R.layout.item_search_info_dynamic, blogs) {
            @Override
            protected void convert(ViewHolder holder, SearchMutilBean.ResultBean.BlogsBean resultBean, int position) {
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
                // Every media view is hidden first because RecyclerView reuses row views. A row
                // that showed four pictures for one post would otherwise keep them when bound to a
                // post with none.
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
                // A video takes precedence over pictures, but only when both its url and its
                // screenshot are non-empty. The screenshot goes into the single-picture frame.
                if (!resultBean.getVideo_url().isEmpty() && !resultBean.getVideo_screens().isEmpty()) {
                    addMedia.setVisibility(View.VISIBLE);
                    item_onePic_All.setVisibility(View.VISIBLE);
                    Glide.with(LorleNoApplication.getAppContext()).load(resultBean.getVideo_screens()).into(item_onePic);
                } else if (resultBean.getPic_num() != null && !resultBean.getPic_num().equals("") && Integer.parseInt(resultBean.getPic_num()) > 0) {
                    // The picture branch needs pic_num to be non-null, non-empty and above zero.
                    // addMedia is shown before any picture case is checked, so a post with pic_num
                    // "3" but only two images ends up with an empty media area.
                    addMedia.setVisibility(View.VISIBLE);
                    // Each case needs pic_num to be exactly that number and the images list to
                    // have exactly that size. A post that matches neither shows no pictures.
                    if (resultBean.getPic_num().equals("1") && resultBean.getImages() != null && resultBean.getImages().size() == 1) {
                        pic_one.setVisibility(View.VISIBLE);
                        Glide.with(LorleNoApplication.getAppContext()).load(resultBean.getImages().get(0).getO_image()).into(pic_one);
                    } else if (resultBean.getPic_num().equals("2") && resultBean.getImages() != null && resultBean.getImages().size() == 2) {
                        pic_one.setVisibility(View.VISIBLE);
                        Glide.with(LorleNoApplication.getAppContext()).load(resultBean.getImages().get(0).getO_image()).into(pic_one);
                        pic_two.setVisibility(View.VISIBLE);
                        Glide.with(LorleNoApplication.getAppContext()).load(resultBean.getImages().get(1).getO_image()).into(pic_two);
                    } else if (resultBean.getPic_num().equals("3") && resultBean.getImages() != null && resultBean.getImages().size() == 3) {
                        pic_one.setVisibility(View.VISIBLE);
                        Glide.with(LorleNoApplication.getAppContext()).load(resultBean.getImages().get(0).getO_image()).into(pic_one);
                        pic_two.setVisibility(View.VISIBLE);
                        Glide.with(LorleNoApplication.getAppContext()).load(resultBean.getImages().get(1).getO_image()).into(pic_two);
                        pic_three.setVisibility(View.VISIBLE);
                        Glide.with(LorleNoApplication.getAppContext()).load(resultBean.getImages().get(2).getO_image()).into(pic_three);
                    } else if (resultBean.getPic_num().equals("4") && resultBean.getImages() != null && resultBean.getImages().size() == 4) {
                        pic_one.setVisibility(View.VISIBLE);
                        Glide.with(LorleNoApplication.getAppContext()).load(resultBean.getImages().get(0).getO_image()).into(pic_one);
                        pic_two.setVisibility(View.VISIBLE);
                        Glide.with(LorleNoApplication.getAppContext()).load(resultBean.getImages().get(1).getO_image()).into(pic_two);
                        pic_three.setVisibility(View.VISIBLE);
                        Glide.with(LorleNoApplication.getAppContext()).load(resultBean.getImages().get(2).getO_image()).into(pic_three);
                        pic_four.setVisibility(View.VISIBLE);
                        Glide.with(LorleNoApplication.getAppContext()).load(resultBean.getImages().get(3).getO_image()).into(pic_four);
                    } else if (Integer.parseInt(resultBean.getPic_num()) >= 5 && resultBean.getImages() != null && resultBean.getImages().size() >= 5) {
                        // Five or more pictures fill the four slots plus the fifth one inside
                        // pic_more. For example, pic_num "12" with twelve images shows images 0 to
                        // 4.
                        pic_one.setVisibility(View.VISIBLE);
                        Glide.with(LorleNoApplication.getAppContext()).load(resultBean.getImages().get(0).getO_image()).into(pic_one);
                        pic_two.setVisibility(View.VISIBLE);
                        Glide.with(LorleNoApplication.getAppContext()).load(resultBean.getImages().get(1).getO_image()).into(pic_two);
                        pic_three.setVisibility(View.VISIBLE);
                        Glide.with(LorleNoApplication.getAppContext()).load(resultBean.getImages().get(2).getO_image()).into(pic_three);
                        pic_four.setVisibility(View.VISIBLE);
                        Glide.with(LorleNoApplication.getAppContext()).load(resultBean.getImages().get(3).getO_image()).into(pic_four);
                        pic_more.setVisibility(View.VISIBLE);
                        pic_five.setVisibility(View.VISIBLE);
                        Glide.with(LorleNoApplication.getAppContext()).load(resultBean.getImages().get(4).getO_image()).into(pic_five);
                        // Only counts 6 to 9 pick an overlay drawable; 5 or anything above 9 clears
                        // it here.
                        if (resultBean.getPic_num().equals("6")) {
                            Glide.with(LorleNoApplication.getAppContext()).load(R.drawable.pic_more1).into(pic_more_ico);
                        } else if (resultBean.getPic_num().equals("7")) {
                            Glide.with(LorleNoApplication.getAppContext()).load(R.drawable.pic_more2).into(pic_more_ico);
                        } else if (resultBean.getPic_num().equals("8")) {
                            Glide.with(LorleNoApplication.getAppContext()).load(R.drawable.pic_more3).into(pic_more_ico);
                        } else if (resultBean.getPic_num().equals("9")) {
                            Glide.with(LorleNoApplication.getAppContext()).load(R.drawable.pic_more4).into(pic_more_ico);
                        } else {
                            // pic_more_ico is not among the views hidden at the start of convert.
                            // Without this, a reused row that last showed a 6-to-9 overlay would
                            // keep it.
                            Glide.clear(pic_more_ico);
                            pic_more_ico.setImageDrawable(null);
                        }
                    }
                }

            }
        };
        usersAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            // A tapped post opens DynamicDetailActivity with the post's bid as the "bid" extra.
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                //点击事件，跳详情
                Intent blog = new Intent(SearchMultiActivity.this, DynamicDetailActivity.class);
                blog.putExtra("bid", blogs.get(position).getBid());
                startActivity(blog);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        recyclerView.setAdapter(usersAdapter);
        // The blog footer, search_more_blog, shows only when the count is above three.
        if (Integer.parseInt(num) > 3) {
            LinearLayout more = (LinearLayout) dynamic.findViewById(R.id.search_more_blog);
            more.setVisibility(View.VISIBLE);
            more.setOnClickListener(perfectclickListener);
        }
        addView.addView(dynamic);
    }

    /**
     * Builds the chat-record section from the response's rcords list, with the record_more footer.
     */
    private void setSearchChat(List<SearchMutilBean.ResultBean.RcordsBean> records, String num) {//聊天记录
        View chatInfo = LayoutInflater.from(SearchMultiActivity.this).inflate(R.layout.item_searchres_records, null);
        final RecyclerView recyclerView = (RecyclerView) chatInfo.findViewById(R.id.mRecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(linearLayoutManager);
        CommonAdapter<SearchMutilBean.ResultBean.RcordsBean> chatAdapter = new CommonAdapter<SearchMutilBean.ResultBean.RcordsBean>(this, R.layout.item_search_info_chat, records) {
            @Override
            protected void convert(ViewHolder holder, SearchMutilBean.ResultBean.RcordsBean resultBean, int position) {
                ImageView userIco = (ImageView) holder.getView(R.id.search_user_ico);
                // Each row shows the other party's ("to_") image and nickname, the time and the
                // matched chat text.
                Glide.with(LorleNoApplication.getAppContext()).load(resultBean.getTo_url()).into(userIco);
                holder.setText(R.id.chat_nickname, resultBean.getTo_nickname());
                holder.setText(R.id.chat_time, resultBean.getTime_str());
                holder.setText(R.id.search_summary, resultBean.getChat_detail());

            }
        };
        chatAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Intent intentChat = new Intent(SearchMultiActivity.this, ChatActivity.class);
                // A tapped record opens ChatActivity with chatType 1 and the other party's to_uid
                // as "userId".
                intentChat.putExtra("chatType", 1);
                intentChat.putExtra("userId", records.get(position).getTo_uid());
                startActivity(intentChat);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        recyclerView.setAdapter(chatAdapter);

        // The chat footer shows only when the count is above three, as in the other sections.
        if (Integer.parseInt(num) > 3) {
            LinearLayout more = (LinearLayout) chatInfo.findViewById(R.id.record_more);
            more.setVisibility(View.VISIBLE);
            more.setOnClickListener(perfectclickListener);
        }
        // This is the last builder call for this section. Its place at the bottom of the container
        // depends only on when onSuccess calls it.
        addView.addView(chatInfo);
    }

}
