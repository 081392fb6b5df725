/*
 * Shows a paged list of people, each with their like count and whether they were liked today, and
 * lets the user like them again. On startup, pull-to-refresh and load-more, it asks
 * ThumbListPresenter for a page. Each request uses the local user's uid. The presenter answers
 * through setMyThumbList, which fills thumbList and binds rows. PageIndex and PageCount are shared
 * by these callbacks and decide whether a page replaces the rows or is added below them. Tapping a
 * row's like area sends addFavor. When the server accepts, a star image is sent floating up from
 * the tapped icon in an overlay on top of the window.
 */
package com.lorleno.ui.mine;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lorleno.R;
import com.lorleno.app.Constant;
import com.lorleno.app.LorleNoApplication;
import com.lorleno.base.BaseFragment;
import com.lorleno.base.baseadapter.CommonAdapter;
import com.lorleno.base.baseadapter.MultiItemTypeAdapter;
import com.lorleno.base.baseadapter.base.ViewHolder;
import com.lorleno.model.ThumbPersonBean;
import com.lorleno.presenter.ThumbListPresenter;
import com.lorleno.util.MethodUtils;
import com.lorleno.view.RoundImageView;
import com.lorleno.view.SwipeRefreshView;
import com.lorleno.view.interfaceview.IThumbListView;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only setMyThumbList of the IThumbListView callbacks does any work here; setOtherThumbList is
 * left empty.
 */
public class ThumbListFragmentM extends BaseFragment implements IThumbListView{

    /**
     * 1-based number of the page last requested. Pull-to-refresh resets it to 1, and
     * setMyThumbList clears the rows only while it is 1.
     */
    private int PageIndex = 1;

    /**
     * Total number of pages, taken from the last answer. It starts at 1, so a load-more before any
     * answer arrives shows the no-more-data toast instead of asking.
     */
    private int PageCount = 1;
    /**
     * Rows of every page loaded so far, in order. Row binding and item clicks both index into it
     * by position.
     */
    private List<ThumbPersonBean.ResultBean.RstBean> thumbList = new ArrayList<>();

    /**
     * Filled in onActivityCreated with five images; sendFavor picks one at random for each star.
     */
    private List<Drawable> mStarDrawable;

    private ThumbListPresenter thumbListPresenter;

    private SwipeRefreshView mSwipeRefreshLayout;
    private RecyclerView recyclerView;
    private RelativeLayout linearLayout;

    private ImageView sendFavor;

   /**
    * Static, so one Toast object is shared across instances and reused by showToast.
    */
   private static Toast toast = null;

    private  Random random = new Random();

    /**
     * The presenter is built here, before any view exists, and is given this fragment as the view
     * it reports back to.
     */
    public ThumbListFragmentM(){
        thumbListPresenter = new ThumbListPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        linearLayout = (RelativeLayout) inflater.inflate(R.layout.activity_thumb_list,null);
        recyclerView = (RecyclerView) linearLayout.findViewById(R.id.thumb_recyclerView);
        mSwipeRefreshLayout = (SwipeRefreshView) linearLayout.findViewById(R.id.thumb_swipeRefreshLayout);
        return linearLayout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // First load asks for page "1" with type 0; PageIndex is already 1, so the answer replaces
        // the list.
        thumbListPresenter.getMyThumbList(LorleNoApplication.getLocalStore().getUserData().getUid(),"1",0);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.App_Theme_Color),getResources().getColor(R.color.App_Theme_Color));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                PageIndex = 1;
                thumbListPresenter.getMyThumbList(LorleNoApplication.getLocalStore().getUserData().getUid(),String.valueOf(PageIndex),0);
                // The spinner is stopped as soon as the request is sent, without waiting for the
                // answer.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
        mSwipeRefreshLayout.setOnLoadListener(new SwipeRefreshView.OnLoadListener() {
            @Override
            public void onLoad() {
                // With PageCount 3, loads at PageIndex 1 and 2 request pages 2 and 3; at 3 only
                // the toast appears.
                if(PageIndex < PageCount){
                    PageIndex ++;
                    // Type 1 marks a load-more request, where the refresh and first load pass 0.
                    thumbListPresenter.getMyThumbList(LorleNoApplication.getLocalStore().getUserData().getUid(),String.valueOf(PageIndex),1);
                }else {
                    MethodUtils.MyToast(getActivity(),"没有更多数据了");
                }
            }
        });

        mStarDrawable = new ArrayList<>();
        mStarDrawable.add(getResources().getDrawable(R.drawable.img_1));
        mStarDrawable.add(getResources().getDrawable(R.drawable.img_2));
        mStarDrawable.add(getResources().getDrawable(R.drawable.img_3));
        mStarDrawable.add(getResources().getDrawable(R.drawable.img_4));
        mStarDrawable.add(getResources().getDrawable(R.drawable.img_5));

    }

    /**
     * The first call sets an adapter over thumbList; later pages refresh it. type is not read here.
     */
    @Override
    public void setMyThumbList(final List<ThumbPersonBean.ResultBean.RstBean> rst, String pageCount,int type) {
        // The answer may arrive after the screen has been left.
        if (getActivity() == null) {
            return;
        }
        mSwipeRefreshLayout.setLoading(false);
        mSwipeRefreshLayout.setRefreshing(false);
        // Throws NumberFormatException if the server's page count is not a decimal integer.
        PageCount = Integer.parseInt(pageCount);
        // A first page replaces the rows; a later page is added below them.
        if (PageIndex == 1) {
            thumbList.clear();
        }
        thumbList.addAll(rst);

        // The row binder works over thumbList itself, the list that was just refilled.
        CommonAdapter<ThumbPersonBean.ResultBean.RstBean> commonAdapter = new CommonAdapter<ThumbPersonBean.ResultBean.RstBean>(getContext(),R.layout.activity_thumb_up_item,thumbList){
            @Override
            protected void convert(ViewHolder holder, final ThumbPersonBean.ResultBean.RstBean rstBean, int position) {
                TextView name = holder.getView(R.id.thumb_item_name);
                TextView age = holder.getView(R.id.thumb_item_age);
                TextView dan = holder.getView(R.id.thumb_item_dan);
                TextView ThumbNumber = holder.getView(R.id.thumb_item_zan_number);
                TextView time = holder.getView(R.id.thumb_item_time);
                TextView game = holder.getView(R.id.thumb_item_game);

                final ImageView sex = holder.getView(R.id.thumb_item_sex_img);
                ImageView zan = holder.getView(R.id.thumb_item_zan);

                RoundImageView header = holder.getView(R.id.thumb_roundImageView);

                LinearLayout bg = holder.getView(R.id.thumb_item_bg);

                        RelativeLayout zanLayout = holder.getView(R.id.thumb_item_zan_layout);
                // Bound on every row binding, so the listener captures this row's rstBean and
                // likes that row's uid. The clicked layout is passed on so the answer can find
                // this row's icon.
                zanLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addFavor(rstBean.getUid(),v);
                    }
                });

                name.setText(rstBean.getNickname());
                game.setText(rstBean.getGame());
                dan.setText(rstBean.getDan());
                ThumbNumber.setText("赞了TA"+rstBean.getMe_favor()+"次");
                time.setText(rstBean.getCtime());
                age.setText(rstBean.getAge());

                Glide.with(getActivity().getApplicationContext()).load(rstBean.getUrl()).into(header);
                // A sex value of 1 picks the nan icon and first background; any other value picks
                // the other pair.
                if(rstBean.getSex()==1){
                    Glide.with(getActivity().getApplicationContext()).load(R.drawable.nan).into(sex);
                    bg.setBackgroundResource(R.drawable.thumb_label_bg1);
                }else {
                    Glide.with(getActivity().getApplicationContext()).load(R.drawable.nui).into(sex);
                    bg.setBackgroundResource(R.drawable.thumb_label_bg1_2);
                }
                // A today_fav of "0" shows zan_o; any other string shows the zan icon that
                // addFavor also sets on success.
                if(rstBean.getToday_fav().equals("0")){
                    Glide.with(getActivity().getApplicationContext()).load(R.drawable.zan_o).into(zan);
                }else {
                    Glide.with(getActivity().getApplicationContext()).load(R.drawable.zan).into(zan);
                }


            }
        };
        // Only the first answer attaches an adapter and layout manager.
        if (recyclerView.getAdapter() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
            recyclerView.setAdapter(commonAdapter);
        } else {
            // A later page keeps the adapter, so the list stays where it was scrolled to.
            recyclerView.getAdapter().notifyDataSetChanged();
        }
        commonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Intent intent = new Intent(getActivity(), OtherUserCardActivity.class);
                // position indexes thumbList, the same list the adapter was built from.
                intent.putExtra("uid",thumbList.get(position).getUid());
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    @Override
    public void setOtherThumbList(List<ThumbPersonBean.ResultBean.RstBean> rst, String pageCount, int type) {

    }

    /**
     * Inflates a fresh view each time. The shared toast gets its top gravity and short duration
     * only when first created; later calls only swap in the new view before showing it.
     */
    private void showToast(String warning){
        View view = getActivity().getLayoutInflater().inflate(R.layout.warning_toast_zan,null);
        TextView text = (TextView) view.findViewById(R.id.warning_zan_text);
        text.setText(warning);
        if(toast==null){
            toast = new Toast(getActivity().getApplicationContext());
            toast.setGravity(Gravity.TOP|Gravity.START|Gravity.END,0,0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(view);
        }else {
            toast.setView(view);
        }
        toast.show();
    }

    /**
     * Sends a GET to the like endpoint with the current uid and the other_uid. The token params
     * are computed from the same map and URL. v is the tapped like layout, searched again when the
     * answer arrives.
     */
    private void addFavor(final  String uid, final View v){
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        map.put("other_uid",uid);
        OkHttpUtils.get(Constant.addFavor)
                .params(map)
                .params(LorleNoApplication.GetToken(map, Constant.addFavor,getActivity()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The screen may have been left before the like answered.
                        if (getActivity() == null) {
                            return;
                        }

                        try {
                            JSONObject jsonObject = new JSONObject(s);

                            // Code 0 means the like was accepted: the icon switches to zan and a
                            // star is launched from it. Any other code shows the server's message
                            // in the custom toast.
                            if(jsonObject.getInt("code")==0){
                                ImageView zan = (ImageView) v.findViewById(R.id.thumb_item_zan);
                                zan.setImageResource(R.drawable.zan);

                                sendFavor(zan);


                            }else {
                                showToast(jsonObject.getString("message"));
                            }

                        } catch (JSONException e) {
                            // A malformed answer is only printed; the row is left as it was.
                            e.printStackTrace();
                        }

                    }
                });

    }



    /**
     * Public entry for the star effect. start_location gets the icon's top-left corner in window
     * coordinates.
     */
    public void sendFavor(View view){
        int[] start_location = new int[2];
        view.getLocationInWindow(start_location);// 获取点击view的坐标
        sendFavor = new ImageView(getActivity());
        // nextInt(4) yields 0 to 3, so the star is one of the first four images in mStarDrawable.
        sendFavor.setImageDrawable(mStarDrawable.get(random.nextInt(4)));

        setAnim(sendFavor, start_location);
    }

    /**
     * Overlay used by the most recent star; each setAnim call replaces it with a new one.
     */
    private ViewGroup anim_mask_layout;

    /**
     * Each call builds a new overlay, adds the star to it and places it at the icon. It then moves
     * the star left and up for 3000 ms at a constant speed.
     */
    private void setAnim(final View v, int[] start_location) {
        anim_mask_layout = null;
        anim_mask_layout = createAnimLayout(start_location);
        anim_mask_layout.addView(v); // 把动画小球添加到动画层
        final View view = addViewToAnimLayout(anim_mask_layout, v, start_location);

        Random random = new Random();
        // nextInt(200)-400 gives an x shift of -400 to -201 pixels; the y shift is always -1000.
        TranslateAnimation translateAnimation = new TranslateAnimation(0,(random.nextInt(200)-400),0,-1000);//平移动画

        translateAnimation.setInterpolator(new LinearInterpolator());
        translateAnimation.setRepeatCount(0);
        translateAnimation.setFillAfter(true);//就是提供一种“暂停，停顿”的效果，意思是，动画还在，但是在固定在某处不再移动。

        //渐变动画
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setRepeatCount(0);
        alphaAnimation.setFillAfter(true);

        AnimationSet set = new AnimationSet(false);
        set.setFillAfter(false);
        set.addAnimation(translateAnimation);
        // The set's duration also applies to the translation it holds.
        set.setDuration(3000);// 动画的执行时间
        view.startAnimation(set);
        // 动画监听事件
        set.setAnimationListener(new Animation.AnimationListener() {
            // 动画的开始
            @Override
            public void onAnimationStart(Animation animation) {
                v.setVisibility(View.VISIBLE);
            }

            // 动画的结束
            @Override
            public void onAnimationEnd(Animation animation) {
                // The star is hidden when its flight ends.
                v.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
    * @Description: 创建动画层
    */
    private ViewGroup createAnimLayout(int[] start_location) {
        // A full-size transparent LinearLayout added straight to the decor view draws above the
        // activity's content, so the star can cross the whole screen.
        ViewGroup rootView = (ViewGroup) getActivity().getWindow().getDecorView();
        LinearLayout animLayout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        animLayout.setId(Integer.MAX_VALUE);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }
  /**
   * @Description: 将View添加到动画层
   */

    private View addViewToAnimLayout(ViewGroup vg, View view, int[] location) {
        // Margins inside the overlay place the view at the given point. The overlay fills the
        // decor view, so these match the getLocationInWindow coordinates.
        int x = location[0];
        int y = location[1];
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = x;
        lp.topMargin = y;
        view.setLayoutParams(lp);
        return view;
    }

}
