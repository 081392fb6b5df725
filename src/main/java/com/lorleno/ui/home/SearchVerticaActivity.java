/*
 * Drives a search screen: typing in the field asks a server for four match counts, and the reply
 * is shown as rows ordered by the selected category, each row opening its own results screen. The
 * selected category lives in searchType, which comes from the launching intent's "type" extra and
 * is changed by the three tabs. It decides both which tab icon is highlighted and which row comes
 * first. Each text change calls getSearchNum, whose callback rebuilds showOption, while pressing
 * send or Enter opens a combined results screen instead. Views must be bound before initView runs,
 * since every listener it installs touches bound fields.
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

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class SearchVerticaActivity extends AppCompatActivity {

    /**
     * The annotated fields below are filled by SearchVerticaActivity_ViewBinding when
     * ButterKnife.bind runs, so they are null before that call and again after unbind.
     */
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
    /**
     * The tab area is shown only while the field is empty and is hidden once text is typed or an
     * all-zero reply arrives.
     */
    @BindView(R.id.search_chose)
    LinearLayout searchChose;
    /**
     * Holds the per-category result rows and is emptied and refilled on each accepted reply.
     */
    @BindView(R.id.show_option)
    LinearLayout showOption;
    /**
     * The no-results panel is shown only when a reply reports "0" for all four counts.
     */
    @BindView(R.id.search_empty)
    LinearLayout searchEmpty;
    /**
     * Set to "1", "2" or "3" by the searchUser, searchRoom and searchDyn tabs, or to whatever the
     * intent supplied, which is null when the extra is absent.
     */
    private String searchType;
    /**
     * Holds the text captured at submit time, which is forwarded as the "keyword" extra.
     */
    private String KeyWords;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_search_vertica );
        // Binding needs the layout to be inflated first, and initView needs the bound fields, so
        // these three calls must keep this order.
        ButterKnife.bind( this );
        initView();
    }

    private void initView() {
        // A missing extra leaves searchType null, and only "1" and "2" highlight a tab here, so
        // any other value keeps the layout's default icons.
        searchType = getIntent().getStringExtra( "type" );
        if (searchType != null) {
            if (searchType.equals( "1" )) {
                searchPeople.setImageResource( R.drawable.ico_searchman_b_sel );
                searchGroup.setImageResource( R.drawable.ico_searchrooms_nor );
                searchDynamic.setImageResource( R.drawable.ico_searchdyn_b_nor );
            } else if (searchType.equals( "2" )) {
                searchPeople.setImageResource( R.drawable.ico_searchman_b_nor );
                searchGroup.setImageResource( R.drawable.ico_searchrooms_sel );
                searchDynamic.setImageResource( R.drawable.ico_searchdyn_b_nor );
            }
        }

        searchContent.addTextChangedListener( new TextWatcher() {
            @Override
            public void beforeTextChanged( CharSequence s, int start, int count, int after ) {

            }

            @Override
            public void onTextChanged( CharSequence s, int start, int before, int count ) {
                // Every change that leaves text starts a new count request, one per keystroke.
                // Replies that no longer match the field are dropped in getSearchNum.
                if (s != null && s.toString().length() != 0) {
                    delIco.setVisibility( View.VISIBLE );
                    searchChose.setVisibility( View.GONE );
                    showOption.setVisibility( View.VISIBLE );
                    getSearchNum( s.toString() );
                } else {
                    delIco.setVisibility( View.GONE );
                    searchChose.setVisibility( View.VISIBLE );
                    showOption.setVisibility( View.GONE );
                    // Clearing the rows stops results for an earlier keyword from showing again
                    // when text is typed before a new reply arrives.
                    showOption.removeAllViews();
                    searchEmpty.setVisibility( View.GONE );
                }
            }

            @Override
            public void afterTextChanged( Editable s ) {

            }
        } );
        searchContent.setOnEditorActionListener( new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction( TextView v, int actionId, KeyEvent event ) {
                boolean flag = false;
                // Reacts to the keyboard's send action or a hardware Enter key; any other action
                // returns false so the default handling runs.
                if (actionId == EditorInfo.IME_ACTION_SEND ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // an IME action without a key event counts as a completed key press
                    int action = event != null ? event.getAction() : KeyEvent.ACTION_UP;
                    // For a real Enter key, the down event is consumed without acting and the up
                    // event launches the search, so one press starts one screen.
                    switch (action) {
                        case KeyEvent.ACTION_UP:
                            flag = true;
                            KeyWords = searchContent.getText().toString();
                            // The combined results screen receives the raw text, which may be
                            // empty, plus the current category and a fixed "flag" of "2".
                            Intent intent = new Intent( SearchVerticaActivity.this, SearchMultiActivity.class );
                            intent.putExtra( "keyword", KeyWords );
                            intent.putExtra( "type", searchType );
                            intent.putExtra( "flag", "2" );
                            startActivity( intent );
                            // Hides the soft keyboard after launching so it is not left open when
                            // the user comes back.
                            InputMethodManager imm = (InputMethodManager) getSystemService( Context.INPUT_METHOD_SERVICE );
                            imm.hideSoftInputFromWindow( searchContent.getWindowToken(), 0 );
                            break;
                        default:
                            flag = true;
                            break;
                    }
                }
                return flag;
            }
        } );
        // All five controls share one listener, which dispatches on the view id.
        searchCancle.setOnClickListener( perfectclickListener );
        searchUser.setOnClickListener( perfectclickListener );
        searchRoom.setOnClickListener( perfectclickListener );
        searchDyn.setOnClickListener( perfectclickListener );
        delContent.setOnClickListener( perfectclickListener );
    }

    /**
     * This field is created during construction, so it already exists when initView attaches it.
     * It serves both the fixed controls and the rows inflated in getSearchNum, whose ids are
     * handled by the transfer cases.
     */
    private PerfectClickListener perfectclickListener = new PerfectClickListener() {
        @Override
        protected void onNoDoubleClick( View v ) {
            switch (v.getId()) {
                case R.id.search_cancle:
                    finish();
                    break;
                case R.id.del_content:
                    // Setting empty text fires onTextChanged, which hides the delete icon,
                    // restores the tabs and clears the rows.
                    searchContent.setText( "" );
                    break;
                case R.id.search_user:
                    searchPeople.setImageResource( R.drawable.ico_searchman_b_sel );
                    searchGroup.setImageResource( R.drawable.ico_searchrooms_nor );
                    searchDynamic.setImageResource( R.drawable.ico_searchdyn_b_nor );
                    // A tab click only updates searchType and the icons; the rows already shown
                    // keep their order until the next reply rebuilds them.
                    searchType = "1";
                    break;
                case R.id.search_room:
                    searchPeople.setImageResource( R.drawable.ico_searchman_b_nor );
                    searchGroup.setImageResource( R.drawable.ico_searchrooms_sel );
                    searchDynamic.setImageResource( R.drawable.ico_searchdyn_b_nor );
                    searchType = "2";
                    break;
                case R.id.search_dyn:
                    searchPeople.setImageResource( R.drawable.ico_searchman_b_nor );
                    searchGroup.setImageResource( R.drawable.ico_searchrooms_nor );
                    searchDynamic.setImageResource( R.drawable.ico_searchdyn_b_sel );
                    searchType = "3";
                    break;
                // Each row opens its own results screen with the field's current text and a fixed
                // "type" of "2", whatever searchType holds.
                case R.id.search_user_transfer:
                    Intent user = new Intent( SearchVerticaActivity.this, SearchResActivity.class );
                    user.putExtra( "keyword", searchContent.getText().toString() );
                    user.putExtra( "type", "2" );
                    startActivity( user );
                    break;
                case R.id.search_group_transfer:
                    Intent group = new Intent( SearchVerticaActivity.this, SearchGroupActivity.class );
                    group.putExtra( "keyword", searchContent.getText().toString() );
                    group.putExtra( "type", "2" );
                    startActivity( group );
                    break;
                case R.id.search_dynamic_transfer:
                    Intent dynamic = new Intent( SearchVerticaActivity.this, SearchDynamicActivity.class );
                    dynamic.putExtra( "keyword", searchContent.getText().toString() );
                    dynamic.putExtra( "type", "2" );
                    startActivity( dynamic );
                    break;
                case R.id.search_record_transfer:
                    Intent record = new Intent( SearchVerticaActivity.this, SearchChatActivity.class );
                    record.putExtra( "keyword", searchContent.getText().toString() );
                    record.putExtra( "type", "2" );
                    startActivity( record );
                    break;

                default:
                    break;

            }
        }
    };

    /**
     * Asks the server for match counts of keyWords and rebuilds the rows on success. The parameter
     * is final so the callback can compare it with the field when the reply arrives.
     */
    private void getSearchNum( final String keyWords ) {
        HashMap <String,String> map = new HashMap<>();
        // The request carries uid, keywords and a fixed type "4". The token parameters are
        // computed from this same map and URL, so the map must be complete before GetToken is
        // called.
        String uid = LorleNoApplication.getLocalStore().getUserData().getUid();
        map.put( "uid", uid );
        map.put( "keywords", keyWords );
        map.put( "type", "4" );
        OkHttpUtils.post( Constant.verticalSearch )
                .params( map )
                .params( LorleNoApplication.GetToken( map, Constant.verticalSearch, this ) )
                .execute( new StringCallback() {
                    @Override
                    public void onSuccess( String s, Call call, Response response ) {
                        // A reply is used only if it passes the success check and its keyword
                        // still equals the field text. For example, typing "ab" sends requests for
                        // "a" and "ab", and a late reply for "a" is ignored because the field
                        // reads "ab". A reply arriving after the field was cleared is ignored the
                        // same way.
                        if (MethodUtils.isNetDataSuccess( s, SearchVerticaActivity.this ) && keyWords.equals( searchContent.getText().toString() )) {
                            SearchMutilBean search = GsonUtils.getInstance().fromJson( s, SearchMutilBean.class );
                            SearchMutilBean.ResultBean result = search.getResult();
                            String userNum = result.getPeople_num();
                            String groupNum = result.getChatroom_num();
                            String blogNum = result.getBlog_num();
                            String recordNum = result.getChat_num();
                            // Counts are compared as strings, so only the exact text "0" means
                            // none. The empty view shows only when all four counts are "0".
                            if (userNum.equals( "0" ) && groupNum.equals( "0" ) && blogNum.equals( "0" ) && recordNum.equals( "0" )) {
                                searchEmpty.setVisibility( View.VISIBLE );
                                searchChose.setVisibility( View.GONE );
                                showOption.setVisibility( View.GONE );
                                showOption.removeAllViews();
                            } else {
                                searchEmpty.setVisibility( View.GONE );
                                // All four rows are inflated fresh on every reply, even those that
                                // stay unused, so adding them never clashes with views from an
                                // earlier reply.
                                View search_user_view = LayoutInflater.from( SearchVerticaActivity.this ).inflate( R.layout.item_search_user, null );
                                View search_group_view = LayoutInflater.from( SearchVerticaActivity.this ).inflate( R.layout.item_search_group, null );
                                View search_dynamic_view = LayoutInflater.from( SearchVerticaActivity.this ).inflate( R.layout.item_search_dynamic, null );
                                View search_record_view = LayoutInflater.from( SearchVerticaActivity.this ).inflate( R.layout.item_search_record, null );
                                LinearLayout user_transfer = search_user_view.findViewById( R.id.search_user_transfer );
                                TextView user_str = search_user_view.findViewById( R.id.user_str );
                                LinearLayout group_transfer = search_group_view.findViewById( R.id.search_group_transfer );
                                TextView group_str = search_group_view.findViewById( R.id.group_str );
                                LinearLayout dynamic_transfer = search_dynamic_view.findViewById( R.id.search_dynamic_transfer );
                                TextView dynamic_str = search_dynamic_view.findViewById( R.id.dynamic_str );
                                LinearLayout record_transfer = search_record_view.findViewById( R.id.search_record_transfer );
                                TextView record_str = search_record_view.findViewById( R.id.record_str );
                                // Old rows are removed before new ones are added; without this,
                                // each reply would stack another set under the last.
                                showOption.removeAllViews();
                                // The selected category's row goes first, then the rest in a fixed
                                // order, skipping any count of "0". Example: searchType "2" with
                                // people "3", chatroom "0", blog "5" and chat "0" adds the user
                                // row and then the dynamic row. A searchType outside "1" to "4",
                                // such as null, adds no rows while searchEmpty stays hidden.
                                if ("1".equals( searchType )) {
                                    if (!userNum.equals( "0" )) {
                                        // The label shows the field's text at response time, which
                                        // is the keyword this response was for.
                                        user_str.setText( searchContent.getText().toString() );
                                        user_transfer.setOnClickListener( perfectclickListener );
                                        showOption.addView( search_user_view );
                                    }
                                    if (!groupNum.equals( "0" )) {
                                        group_str.setText( searchContent.getText().toString() );
                                        group_transfer.setOnClickListener( perfectclickListener );
                                        showOption.addView( search_group_view );
                                    }
                                    if (!blogNum.equals( "0" )) {
                                        dynamic_str.setText( searchContent.getText().toString() );
                                        dynamic_transfer.setOnClickListener( perfectclickListener );
                                        showOption.addView( search_dynamic_view );
                                    }
                                    if (!recordNum.equals( "0" )) {
                                        record_str.setText( searchContent.getText().toString() );
                                        record_transfer.setOnClickListener( perfectclickListener );
                                        showOption.addView( search_record_view );
                                    }
                                } else if ("2".equals( searchType )) {
                                    if (!groupNum.equals( "0" )) {
                                        group_str.setText( searchContent.getText().toString() );
                                        group_transfer.setOnClickListener( perfectclickListener );
                                        showOption.addView( search_group_view );
                                    }
                                    if (!userNum.equals( "0" )) {
                                        user_str.setText( searchContent.getText().toString() );
                                        user_transfer.setOnClickListener( perfectclickListener );
                                        showOption.addView( search_user_view );
                                    }
                                    if (!blogNum.equals( "0" )) {
                                        dynamic_str.setText( searchContent.getText().toString() );
                                        dynamic_transfer.setOnClickListener( perfectclickListener );
                                        showOption.addView( search_dynamic_view );
                                    }
                                    if (!recordNum.equals( "0" )) {
                                        record_str.setText( searchContent.getText().toString() );
                                        record_transfer.setOnClickListener( perfectclickListener );
                                        showOption.addView( search_record_view );
                                    }
                                } else if ("3".equals( searchType )) {
                                    if (!blogNum.equals( "0" )) {
                                        dynamic_str.setText( searchContent.getText().toString() );
                                        dynamic_transfer.setOnClickListener( perfectclickListener );
                                        showOption.addView( search_dynamic_view );
                                    }
                                    if (!userNum.equals( "0" )) {
                                        user_str.setText( searchContent.getText().toString() );
                                        user_transfer.setOnClickListener( perfectclickListener );
                                        showOption.addView( search_user_view );
                                    }
                                    if (!groupNum.equals( "0" )) {
                                        group_str.setText( searchContent.getText().toString() );
                                        group_transfer.setOnClickListener( perfectclickListener );
                                        showOption.addView( search_group_view );
                                    }
                                    if (!recordNum.equals( "0" )) {
                                        record_str.setText( searchContent.getText().toString() );
                                        record_transfer.setOnClickListener( perfectclickListener );
                                        showOption.addView( search_record_view );
                                    }

                                } else if ("4".equals( searchType )) {
                                    if (!recordNum.equals( "0" )) {
                                        record_str.setText( searchContent.getText().toString() );
                                        record_transfer.setOnClickListener( perfectclickListener );
                                        showOption.addView( search_record_view );
                                    }
                                    if (!blogNum.equals( "0" )) {
                                        dynamic_str.setText( searchContent.getText().toString() );
                                        dynamic_transfer.setOnClickListener( perfectclickListener );
                                        showOption.addView( search_dynamic_view );
                                    }
                                    if (!userNum.equals( "0" )) {
                                        user_str.setText( searchContent.getText().toString() );
                                        user_transfer.setOnClickListener( perfectclickListener );
                                        showOption.addView( search_user_view );
                                    }
                                    if (!groupNum.equals( "0" )) {
                                        group_str.setText( searchContent.getText().toString() );
                                        group_transfer.setOnClickListener( perfectclickListener );
                                        showOption.addView( search_group_view );
                                    }

                                }
                            }
                        }
                    }
                } );
    }


}
