/*
 * Shows a paged, pull-to-refresh list of users who liked the current user, and lets the user like
 * one of them back with a floating-star animation. The fragment hands itself to a
 * ThumbListPresenter, asks it for pages by the current uid and a page number, and receives each
 * page in setOtherThumbList, which merges the rows into thumbList and binds them. PageIndex and
 * PageCount are shared between the refresh and load listeners and that callback, and they decide
 * whether a page replaces or extends the list. A like is sent straight through OkHttpUtils; on
 * success the row's icon is swapped and a star drawable is animated upward in an overlay added to
 * the window's decor view. mStarDrawable is filled in onActivityCreated, so the animation depends
 * on that having run first.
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

public class ThumbListFragment extends BaseFragment implements IThumbListView {
    private RelativeLayout linearLayout;
    private RecyclerView recyclerView;
    private SwipeRefreshView mSwipeRefreshLayout;
    /**
     * Page last requested, 1-based; the value 1 tells setOtherThumbList to replace the rows rather
     * than append.
     */
    private int PageIndex = 1;
    /**
     * Total pages reported by the latest response; load-more stops once PageIndex reaches it.
     */
    private int PageCount = 1;
    /**
     * Backing list for the adapter, kept across pages and cleared only when page 1 arrives.
     */
    private List<ThumbPersonBean.ResultBean.RstBean> thumbList = new ArrayList<>();
    private ThumbListPresenter thumbListPresenter;

    /**
     * The presenter is built with this fragment as its view, so it exists before onCreateView
     * issues the first request.
     */
    public ThumbListFragment() {
        thumbListPresenter = new ThumbListPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        linearLayout = (RelativeLayout) inflater.inflate(R.layout.activity_thumb_list, null);
        recyclerView = (RecyclerView) linearLayout.findViewById(R.id.thumb_recyclerView);
        mSwipeRefreshLayout = (SwipeRefreshView) linearLayout.findViewById(R.id.thumb_swipeRefreshLayout);
        // The first page is requested here with the literal "1", which matches PageIndex's initial
        // value of 1, so the reply clears and fills the list.
        thumbListPresenter.getOtherThumbList(LorleNoApplication.getLocalStore().getUserData().getUid(),"1", 0);
        return linearLayout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.App_Theme_Color),
                getResources().getColor(R.color.App_Theme_Color));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting PageIndex to 1 makes the reply replace the whole list instead of
                // adding to it.
                mSwipeRefreshLayout.setRefreshing(true);
                PageIndex = 1;
                thumbListPresenter.getOtherThumbList(LorleNoApplication.getLocalStore().getUserData().getUid(),String.valueOf(PageIndex), 0);
            }
        });
        mSwipeRefreshLayout.setOnLoadListener(new SwipeRefreshView.OnLoadListener() {
            @Override
            public void onLoad() {
                // With PageCount 3, successive loads request pages 2 and 3; a fourth attempt finds
                // 3 < 3 false and only shows the no-more-data toast.
                if (PageIndex < PageCount) {
                    PageIndex++;
                    thumbListPresenter.getOtherThumbList(LorleNoApplication.getLocalStore().getUserData().getUid(),String.valueOf(PageIndex), 0);
                } else {
                    MethodUtils.MyToast(getActivity(), "没有更多数据了");
                }
            }
        });

        // These drawables are the images sendFavor picks from, so they must be loaded before any
        // like can succeed.
        mStarDrawable = new ArrayList<>();
        mStarDrawable.add(getResources().getDrawable(R.drawable.img_1));
        mStarDrawable.add(getResources().getDrawable(R.drawable.img_2));
        mStarDrawable.add(getResources().getDrawable(R.drawable.img_3));
        mStarDrawable.add(getResources().getDrawable(R.drawable.img_4));
        mStarDrawable.add(getResources().getDrawable(R.drawable.img_5));
    }


    @Override
    public void setMyThumbList(List<ThumbPersonBean.ResultBean.RstBean> rst, String pageCount, int type) {

    }

    @Override
    public void setOtherThumbList(final List<ThumbPersonBean.ResultBean.RstBean> rst, String pageCount, int type) {
        // The answer may arrive after the screen has been left.
        if (getActivity() == null) {
            return;
        }
        mSwipeRefreshLayout.setLoading(false);
        mSwipeRefreshLayout.setRefreshing(false);
        // pageCount must be a decimal integer string; anything else makes parseInt throw
        // NumberFormatException.
        PageCount = Integer.parseInt(pageCount);
        // A first page replaces the rows; a later page is added below them.
        if (PageIndex == 1) {
            thumbList.clear();
        }
        thumbList.addAll(rst);
        // The adapter is shown over thumbList on the first response; later ones refresh it.
        CommonAdapter<ThumbPersonBean.ResultBean.RstBean> commonAdapter = new CommonAdapter<ThumbPersonBean.ResultBean.RstBean>(getContext(), R.layout.activity_thumb_up_item, thumbList) {
            @Override
            protected void convert(ViewHolder holder, final ThumbPersonBean.ResultBean.RstBean rstBean, int position) {
                TextView name=(TextView)holder.getView(R.id.thumb_item_name);
                TextView age=(TextView)holder.getView(R.id.thumb_item_age);
                TextView dan=(TextView)holder.getView(R.id.thumb_item_dan);
                TextView ThumbNumber=(TextView)holder.getView(R.id.thumb_item_zan_number);
                TextView time=(TextView)holder.getView(R.id.thumb_item_time);
                TextView game=(TextView)holder.getView(R.id.thumb_item_game);
                ImageView sex=(ImageView)holder.getView(R.id.thumb_item_sex_img);
                ImageView zan=(ImageView)holder.getView(R.id.thumb_item_zan);
                RoundImageView header=(RoundImageView)holder.getView(R.id.thumb_roundImageView);
                LinearLayout bg=(LinearLayout) holder.getView(R.id.thumb_item_bg);
                RelativeLayout zanLayout=(RelativeLayout)holder.getView(R.id.thumb_item_zan_layout);
                // The click handler is bound to the row's like area and captures this row's
                // rstBean, so the like goes to the uid of the row that was clicked.
                zanLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addFavor(rstBean.getUid(),v);
                    }
                });
                name.setText(rstBean.getNickname());
                game.setText(rstBean.getGame());
                dan.setText(rstBean.getDan());
                ThumbNumber.setText("赞了你"+rstBean.getFavor_me()+"次");
                time.setText(rstBean.getCtime());
                age.setText(rstBean.getAge());
                Glide.with(getActivity().getApplicationContext()).load(rstBean.getUrl()).into(header);
                // Only a sex value of 1 gets the first icon and background; every other value,
                // including 0 or unknown, falls to the else branch.
                if(rstBean.getSex()==1){
                    Glide.with(getActivity().getApplicationContext()).load(R.drawable.nan).into(sex);
                    bg.setBackgroundResource(R.drawable.thumb_label_bg1);

                }else {
                    Glide.with(getActivity().getApplicationContext()).load(R.drawable.nui).into(sex);
                    bg.setBackgroundResource(R.drawable.thumb_label_bg1_2);

                }
                // getToday_fav must not be null; "0" selects the zan_o icon and any other string
                // selects zan.
                if(rstBean.getToday_fav().equals("0")){
                    Glide.with(getActivity().getApplicationContext()).load(R.drawable.zan_o).into(zan);

                }else {
                    Glide.with(getActivity().getApplicationContext()).load(R.drawable.zan).into(zan);
                }
            }
        };
        if (recyclerView.getAdapter() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
            recyclerView.setAdapter(commonAdapter);
        } else {
            // A later page keeps the adapter, so the list stays where it was scrolled to.
            recyclerView.getAdapter().notifyDataSetChanged();
        }
        // The listener is attached to the adapter just built, which is only the displayed one on
        // the first response.
        commonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Intent intent=new Intent(getActivity(),OtherUserCardActivity.class);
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
    /**
     * Static, so one Toast is shared by every instance of this fragment; each call swaps in a
     * freshly inflated view before showing it.
     */
    private static Toast toast = null;

    private void showToast(String warning) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.warning_toast_zan, null);
        TextView text = (TextView) view.findViewById(R.id.warning_zan_text);
        text.setText(warning);
        if (toast == null) {
            toast = new Toast(getActivity().getApplicationContext());
            // TOP combined with START and END anchors the toast to the top edge and stretches it
            // across the width.
            toast.setGravity(Gravity.TOP | Gravity.START | Gravity.END, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(view);
        } else {
            toast.setView(view);
        }
        toast.show();
    }

    /**
     * v is the clicked like area, so the icon to update is looked up inside it rather than through
     * the adapter.
     */
    private void addFavor(String uid, final View v){
        HashMap<String,String> MapNumber=new HashMap<String, String>();
        MapNumber.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        MapNumber.put("other_uid", uid);
        // The request carries the current uid and the target uid, plus whatever parameters
        // GetToken derives from that same map and endpoint.
        OkHttpUtils.get(Constant.addFavor)
                .params(MapNumber)
                .params(LorleNoApplication.GetToken(MapNumber, Constant.addFavor, getActivity()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The screen may have been left before the like answered.
                        if (getActivity() == null) {
                            return;
                        }
                        try {
                            JSONObject jsonObject=new JSONObject(s);
                            // Code 0 means the like was accepted: the icon switches to zan and the
                            // star animation starts from it; any other code shows the server's
                            // message in the custom toast.
                            if (jsonObject.getInt("code")==0){
                                ImageView zan=(ImageView)v.findViewById(R.id.thumb_item_zan);
                                zan.setImageResource(R.drawable.zan);
                                sendFavor(zan);
                            }else{
                                showToast(jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }
    /**
     * Holds the most recently created star view; each like replaces it with a new ImageView.
     */
    private ImageView sendFavor;
    private List<Drawable> mStarDrawable;
    private Random random = new Random();
    public void sendFavor(View view) {
        int[] start_location = new int[2];
        // Window coordinates of the like icon become the star's starting margins in the overlay.
        view.getLocationInWindow(start_location);
        sendFavor = new ImageView(getActivity());
        // nextInt(4) returns an index from 0 to 3, so it selects one of the drawables at positions
        // 0 through 3.
        sendFavor.setImageDrawable(mStarDrawable.get(random.nextInt(4)));
        setAnim(sendFavor, start_location);
    }
    private ViewGroup anim_mask_layout;
    private void setAnim(final View v, int[] start_location) {
        // A new full-window overlay is created for every like, so several stars can be in flight
        // at once on separate layers.
        anim_mask_layout = null;
        anim_mask_layout = createAnimLayout();
        anim_mask_layout.addView(v);
        final View view = addViewToAnimLayout(anim_mask_layout, v,
                start_location);
        // The star drifts left by 201 to 400 pixels (nextInt(200) gives 0 to 199, minus 400) and
        // rises 1000 pixels, at a constant speed.
        TranslateAnimation translateAnimation=new TranslateAnimation(0,random.nextInt(200)-400,0,-1000);
        translateAnimation.setInterpolator(new LinearInterpolator());
        translateAnimation.setRepeatCount(0);
        translateAnimation.setFillAfter(true);


        AlphaAnimation alphaAnimation=new AlphaAnimation(1.0f,0.0f);
        alphaAnimation.setRepeatCount(0);
        alphaAnimation.setFillAfter(true);
        AnimationSet set=new AnimationSet(false);
        // With fill-after off for the set, the view does not stay at the end position;
        // onAnimationEnd hides it instead.
        set.setFillAfter(false);

        set.addAnimation(translateAnimation);
       // The duration set on the AnimationSet overrides the duration of its children, so the
       // translation lasts 3 seconds.
       set.setDuration(3000);
        view.startAnimation(set);

        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                v.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                v.setVisibility(View.GONE);
            }
        });
    }
    private ViewGroup createAnimLayout() {
        // The decor view spans the whole window, so an overlay added to it covers the list and
        // uses the same coordinates as getLocationInWindow.
        ViewGroup rootView = (ViewGroup) getActivity().getWindow()
                .getDecorView();
        LinearLayout animLayout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        // Integer.MAX_VALUE gives the overlay a fixed id.
        animLayout.setId(Integer.MAX_VALUE);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }

    /**
     * The view is already a child of parent; replacing its layout params with margins equal to the
     * window location places its top-left corner where the like icon was.
     */
    private View addViewToAnimLayout(ViewGroup parent, View view, int[] location) {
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
