/*
 * Provides a search entry screen: each edit that leaves text in the search box posts the keyword
 * to the global search endpoint, and the three counts in the reply decide which category rows
 * appear in the option panel. The shared searchType string comes from the launching intent and is
 * changed by the three category buttons. It decides the order of those rows and is passed on when
 * the keyboard send action opens the multi-result screen. Clearing the text, by typing or through
 * the delete control, hides the panel and shows the category chooser again.
 */
package com.lorleno.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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

import com.lorleno.R;
import com.lorleno.app.Constant;
import com.lorleno.app.LorleNoApplication;
import com.lorleno.model.SearchMutilBean;
import com.lorleno.util.GsonUtils;
import com.lorleno.util.MethodUtils;
import com.lorleno.util.PerfectClickListener;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.PostRequest;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The annotated view fields are filled by ButterKnife.bind in onCreate, so none of them may be
 * used before that call.
 */
public class SearchActivity extends AppCompatActivity {
    @BindView(R.id.search_cancle)
    Button searchCancle;
    @BindView(R.id.search_content)
    EditText searchContent;
    @BindView(R.id.del_ico)
    ImageView delIco;
    @BindView(R.id.del_content)
    LinearLayout delContent;
    @BindView(R.id.search_people)
    ImageView searchPeople;
    @BindView(R.id.search_user)
    LinearLayout searchUser;
    @BindView(R.id.search_group)
    ImageView searchGroup;
    @BindView(R.id.search_room)
    LinearLayout searchRoom;
    @BindView(R.id.search_dynamic)
    ImageView searchDynamic;
    @BindView(R.id.search_dyn)
    LinearLayout searchDyn;
    @BindView(R.id.search_chose)
    LinearLayout searchChose;
    @BindView(R.id.show_option)
    LinearLayout showOption;
    @BindView(R.id.search_empty)
    LinearLayout searchEmpty;
    @BindView(R.id.activity_search)
    LinearLayout activitySearch;
    /**
     * Written only when the keyboard send action fires, then copied into the intent for the
     * multi-result screen.
     */
    private String KeyWords;
    private String searchType;//1:用户搜索 2:组队搜索 3:动态搜索

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the layout must be set before bind looks up the views by id, and
        // initView reads the bound fields, so it runs last.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        // searchType is null when the caller passes no extra. Only "1" and "2" switch the category
        // icons here; any other value, "3" included, leaves the icons as the layout defines them.
        searchType = getIntent().getStringExtra("type");
        if (searchType != null) {
            if (searchType.equals("1")) {
                searchPeople.setImageResource(R.drawable.ico_searchman_b_sel);
                searchGroup.setImageResource(R.drawable.ico_searchrooms_nor);
                searchDynamic.setImageResource(R.drawable.ico_searchdyn_b_nor);
            } else if (searchType.equals("2")) {
                searchPeople.setImageResource(R.drawable.ico_searchman_b_nor);
                searchGroup.setImageResource(R.drawable.ico_searchrooms_sel);
                searchDynamic.setImageResource(R.drawable.ico_searchdyn_b_nor);
            }
        }
        searchContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change that leaves text sends a new count request, so several can be in
                // flight at once; onSuccess drops replies whose keyword no longer matches the box.
                if (s != null && s.toString().length() != 0) {
                    delIco.setVisibility(View.VISIBLE);
                    searchChose.setVisibility(View.GONE);
                    showOption.setVisibility(View.VISIBLE);
                    getSearchNum(s.toString());
                } else {
                    // An empty box brings the chooser back and clears any rows and the empty
                    // notice left by earlier replies.
                    delIco.setVisibility(View.GONE);
                    searchChose.setVisibility(View.VISIBLE);
                    showOption.setVisibility(View.GONE);
                    showOption.removeAllViews();
                    searchEmpty.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        searchContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                // Only the send action or the Enter key is handled here; any other action returns
                // false, so the system's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // IME actions usually arrive without a key event; treat them as a completed key press
                    switch (event == null ? KeyEvent.ACTION_UP : event.getAction()) {
                        case KeyEvent.ACTION_UP:
                            KeyWords = searchContent.getText().toString();
                            // The multi-result screen gets the current text and searchType, which
                            // is still null if neither the intent nor a category button set it.
                            Intent intent1 = new Intent(SearchActivity.this, SearchMultiActivity.class);
                            intent1.putExtra("keyword", KeyWords);
                            intent1.putExtra("type", searchType);
                            startActivity(intent1);
                            //隐藏软键盘
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(searchContent.getWindowToken(), 0);
                            flag = true;
                            break;
                        // A hardware Enter first delivers ACTION_DOWN. It is consumed here without
                        // launching anything, so only the release starts the search screen, and
                        // only once.
                        default:
                            flag = true;
                            break;
                    }
                }
                return flag;
            }
        });

        // All five fixed views share one listener, which tells them apart by view id.
        searchCancle.setOnClickListener(perfectclickListener);
        searchUser.setOnClickListener(perfectclickListener);
        searchRoom.setOnClickListener(perfectclickListener);
        searchDyn.setOnClickListener(perfectclickListener);
        delContent.setOnClickListener(perfectclickListener);
    }

    /**
     * Posts uid, keyword and type to the global search URL, adding the extra parameters that
     * LorleNoApplication.GetToken builds from the same map and URL. It then rebuilds the option
     * panel from the counts in the reply. The uid is read from the user data in the local store.
     */
    private void getSearchNum(final String keyWords) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        map.put("keywords", keyWords);
        map.put("type","4");
        PostRequest searchRequest = OkHttpUtils.post(Constant.globalSearch).params(map).params(LorleNoApplication.GetToken(map, Constant.globalSearch, this));
        searchRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // keyWords is the text at the time of the request. A reply for older text is
                // dropped, so a slow response cannot overwrite the panel for what the user has
                // typed since.
                if (!keyWords.equals(searchContent.getText().toString())) {
                    return;
                }
                // When isNetDataSuccess reports failure, nothing in the panel changes.
                final boolean isSucess = MethodUtils.isNetDataSuccess(s, SearchActivity.this);
                if (isSucess) {
                    final SearchMutilBean search = GsonUtils.getInstance().fromJson(s, SearchMutilBean.class);
                    SearchMutilBean.ResultBean resultBean = search.getResult();
                    String userNum = resultBean.getPeople_num();
                    String groupNum = resultBean.getChatroom_num();
                    String blogNum = resultBean.getBlog_num();
                    // The counts arrive as strings and are compared with "0" as text. Only when
                    // all three are "0" is the empty notice shown, with the chooser and panel
                    // hidden.
                    if(userNum.equals("0") && groupNum.equals("0") && blogNum.equals("0")){
                        searchEmpty.setVisibility(View.VISIBLE);
                        searchChose.setVisibility(View.GONE);
                        showOption.setVisibility(View.GONE);
                        showOption.removeAllViews();
                    }else{
                        searchEmpty.setVisibility(View.GONE);
                        // New row views are inflated for every reply with no parent, so each can
                        // be added to showOption once; the rows from the previous reply are
                        // dropped by removeAllViews below.
                        View search_user_view = LayoutInflater.from(SearchActivity.this).inflate(R.layout.item_search_user,null);//用户
                        View search_group_view = LayoutInflater.from(SearchActivity.this).inflate(R.layout.item_search_group,null);//组队
                        View search_dynamic_view = LayoutInflater.from(SearchActivity.this).inflate(R.layout.item_search_dynamic,null);//动态
                        LinearLayout user_transfer = (LinearLayout) search_user_view.findViewById(R.id.search_user_transfer);
                        TextView user_str = (TextView) search_user_view.findViewById(R.id.user_str);

                        LinearLayout group_transfer = (LinearLayout) search_group_view.findViewById(R.id.search_group_transfer);
                        TextView group_str = (TextView) search_group_view.findViewById(R.id.group_str);
                        LinearLayout dynamic_transfer = (LinearLayout) search_dynamic_view.findViewById(R.id.search_dynamic_transfer);
                        TextView dynamic_str = (TextView) search_dynamic_view.findViewById(R.id.dynamic_str);
                        showOption.removeAllViews();
                        // The selected category's row goes first and the other two follow. With
                        // no category chosen yet the rows follow the user order. An unknown
                        // searchType adds no rows, even when some counts are non-zero.
                        if(searchType == null || "1".equals(searchType)){   //选中用户
                            if(!userNum.equals("0")){
                                // Each row shows the box's current text, which equals keyWords
                                // because of the check above. Its transfer area is wired to the
                                // shared listener, which opens the matching result screen.
                                user_str.setText(searchContent.getText().toString());
                                user_transfer.setOnClickListener(perfectclickListener);
                                showOption.addView(search_user_view);
                            }
                            if(!groupNum.equals("0")){
                                group_str.setText(searchContent.getText().toString());
                                group_transfer.setOnClickListener(perfectclickListener);
                                showOption.addView(search_group_view);
                            }
                            if(!blogNum.equals("0")){
                                dynamic_str.setText(searchContent.getText().toString());
                                dynamic_transfer.setOnClickListener(perfectclickListener);
                                showOption.addView(search_dynamic_view);
                            }
                        }else if("2".equals(searchType)){   //选中组队
                            // Example: with searchType "2" and counts user "3", group "0", blog
                            // "5", the group row is skipped and the panel shows the user row, then
                            // the dynamic row.
                            if(!groupNum.equals("0")){
                                group_str.setText(searchContent.getText().toString());
                                group_transfer.setOnClickListener(perfectclickListener);
                                showOption.addView(search_group_view);
                            }
                            if(!userNum.equals("0")){
                                user_str.setText(searchContent.getText().toString());
                                user_transfer.setOnClickListener(perfectclickListener);
                                showOption.addView(search_user_view);
                            }
                            if(!blogNum.equals("0")){
                                dynamic_str.setText(searchContent.getText().toString());
                                dynamic_transfer.setOnClickListener(perfectclickListener);
                                showOption.addView(search_dynamic_view);
                            }
                        }else if("3".equals(searchType)){   //选中动态
                            // Example: with searchType "3" and counts user "2", group "4", blog
                            // "0", the dynamic row is skipped and the user row comes before the
                            // group row.
                            if(!blogNum.equals("0")){
                                dynamic_str.setText(searchContent.getText().toString());
                                dynamic_transfer.setOnClickListener(perfectclickListener);
                                showOption.addView(search_dynamic_view);
                            }
                            if(!userNum.equals("0")){
                                user_str.setText(searchContent.getText().toString());
                                user_transfer.setOnClickListener(perfectclickListener);
                                showOption.addView(search_user_view);
                            }
                            if(!groupNum.equals("0")){
                                group_str.setText(searchContent.getText().toString());
                                group_transfer.setOnClickListener(perfectclickListener);
                                showOption.addView(search_group_view);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Shared by the fixed buttons and the transfer areas inside inflated rows, and dispatches on
     * the clicked view's id.
     */
    private PerfectClickListener perfectclickListener = new PerfectClickListener() {
        @Override
        protected void onNoDoubleClick(View v) {
            switch (v.getId()) {
                case R.id.search_cancle:
                    SearchActivity.this.finish();
                    break;
                case R.id.del_content:
                    // Setting empty text fires onTextChanged with an empty string, which resets
                    // the panel and chooser without sending a request.
                    searchContent.setText("");
                    break;
                case R.id.search_user: //按用户搜索
                    searchPeople.setImageResource(R.drawable.ico_searchman_b_sel);
                    searchGroup.setImageResource(R.drawable.ico_searchrooms_nor);
                    searchDynamic.setImageResource(R.drawable.ico_searchdyn_b_nor);
                    // Choosing a category only updates the icons and searchType. The rows already
                    // shown keep their order until the next text change brings a new reply.
                    searchType = "1";
                    break;
                case R.id.search_room: //按组队搜索
                    searchPeople.setImageResource(R.drawable.ico_searchman_b_nor);
                    searchGroup.setImageResource(R.drawable.ico_searchrooms_sel);
                    searchDynamic.setImageResource(R.drawable.ico_searchdyn_b_nor);
                    searchType = "2";
                    break;
                case R.id.search_dyn://按动态搜索
                    searchPeople.setImageResource(R.drawable.ico_searchman_b_nor);
                    searchGroup.setImageResource(R.drawable.ico_searchrooms_nor);
                    searchDynamic.setImageResource(R.drawable.ico_searchdyn_b_sel);
                    searchType = "3";
                    break;
                // All three transfer cases pass the box's current text and always the type "1",
                // whatever category is selected.
                case R.id.search_dynamic_transfer:
                    Intent dynamic = new Intent(SearchActivity.this,SearchDynamicActivity.class);
                    dynamic.putExtra("keyword",searchContent.getText().toString());
                    dynamic.putExtra("type","1");
                    startActivity(dynamic);
                    break;
                case R.id.search_group_transfer:
                    Intent group = new Intent(SearchActivity.this,SearchGroupActivity.class);
                    group.putExtra("keyword",searchContent.getText().toString());
                    group.putExtra("type","1");
                    startActivity(group);
                    break;
                case R.id.search_user_transfer:
                    Intent user = new Intent(SearchActivity.this, SearchResActivity.class);
                    user.putExtra("keyword",searchContent.getText().toString());
                    user.putExtra("type","1");
                    startActivity(user);
                    break;
            }
        }
    };
}
