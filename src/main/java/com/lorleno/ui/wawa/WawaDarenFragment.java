/*
 * Shows a paged ranking list of users, fetched from the catchDaren endpoint for the mid supplied
 * by the host WawaBottomActivity, with pull-to-refresh and scroll-to-load-more through
 * SwipeRefreshView. onActivityCreated asks for page 1 and wires both listeners. initData sends a
 * GET request whose callback passes the parsed rows to initView on success, or to onLoadFailed
 * otherwise. The listeners and callbacks share pageIndex and pageCount, and a type of 0 replaces
 * the list while any other value appends to it. Requests tagged with the endpoint are cancelled in
 * onDestroyView.
 */
package com.lorleno.ui.wawa;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.lorleno.R;
import com.lorleno.app.Constant;
import com.lorleno.app.LorleNoApplication;
import com.lorleno.base.BaseFragment;
import com.lorleno.base.baseadapter.CommonAdapter;
import com.lorleno.base.baseadapter.base.ViewHolder;
import com.lorleno.model.wawa.WawaUserBean;
import com.lorleno.ui.mine.OtherUserCardActivity;
import com.lorleno.util.GsonUtils;
import com.lorleno.util.MethodUtils;
import com.lorleno.view.RoundImageView;
import com.lorleno.view.SwipeRefreshView;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.GetRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 达人
 */
public class WawaDarenFragment extends BaseFragment {
 @BindView(R.id.mSwipeRefreshLayout)
 SwipeRefreshView mSwipeRefreshLayout;
 @BindView(R.id.mRecyclerView)
 RecyclerView mRecyclerView;
 @BindView(R.id.blank_bg)
 RelativeLayout blankBg;
 /**
  * Holds the binding made in onCreateView so onDestroyView can release the bound views.
  */
 Unbinder unbinder;
 @Override
 public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
  View view = inflater.inflate(R.layout.fragment_android,null);
  // Binding has to happen here, because onActivityCreated uses mSwipeRefreshLayout as soon as the
  // view exists.
  unbinder = ButterKnife.bind(this,view);
  return view;
 }

 /**
  * The adapter is built over this same list instance, so the clear and addAll calls in initView
  * change what it shows. Assigning a new list would leave the adapter on the old one.
  */
 private List<WawaUserBean.ResultEntity.RstEntity> darenList = new ArrayList<>();
 /**
  * Read in onActivityCreated through a cast, so the fragment has to be attached to a
  * WawaBottomActivity or the cast throws.
  */
 private String mid = "";
 /**
  * The last page requested, starting at 1, and pageCount starts at 1 too. Load-more therefore does
  * nothing until the first response sets the real count.
  */
 private int pageIndex = 1;
 private int pageCount = 1;
 private CommonAdapter<WawaUserBean.ResultEntity.RstEntity> commonAdapter;

 @Override
 public void onActivityCreated(Bundle savedInstanceState) {
  super.onActivityCreated(savedInstanceState);
  mid = ((WawaBottomActivity) getActivity()).getMid();
  initData(pageIndex , 0);
  //刷新颜色
  mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.App_Theme_Color));
  mSwipeRefreshLayout.setOnLoadListener(new SwipeRefreshView.OnLoadListener() {
   @Override
   public void onLoad() {
    // Example: with pageCount 3 and pageIndex 3, no request is sent, so scrolling past the last
    // page is a no-op.
    if(pageIndex<pageCount){
     // Incremented before the request is sent, and onLoadFailed undoes it if that load fails.
     pageIndex++;
     initData(pageIndex,1);
    }
   }
  });
  mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
   @Override
   public void onRefresh() {
    // A refresh restarts at page 1 with type 0, so the list is replaced rather than appended to.
    pageIndex = 1;
    initData(pageIndex,0);
   }
  });
 }

 /**
  * The pageIndex parameter shadows the field, and the request uses the value passed in.
  */
 private void initData(int pageIndex , final int type) {
  HashMap<String , String> map = new HashMap<>();
  map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
  map.put("mid",mid);
  map.put("page",String.valueOf(pageIndex));
  OkHttpUtils.get(Constant.catchDaren)
   .params(map)
   .tag(Constant.catchDaren)
   .params(LorleNoApplication.GetToken(map, Constant.catchDaren, getActivity()))
   .execute(new StringCallback() {
    @Override
    public void onSuccess(String s, Call call, Response response) {
     if(MethodUtils.isNetDataSuccess(s, getActivity())){
      WawaUserBean userBean = GsonUtils.getInstance().fromJson(s, WawaUserBean.class);
      List<WawaUserBean.ResultEntity.RstEntity> rst = userBean.getResult().getRst();
      initView(rst,type);
      // Updated from the response after the rows are shown, and the load-more listener checks
      // against it.
      pageCount = Integer.parseInt(userBean.getResult().getPageCount());
     }else{
      onLoadFailed(type);
     }
    }

    @Override
    public void onError(Call call, Response response, Exception e) {
     super.onError(call, response, e);
     onLoadFailed(type);
    }
   });
 }

 private void onLoadFailed(int type) {
  // A callback can arrive after onDestroyView has unbound the views and set them to null, so there
  // is nothing to reset then.
  if(mSwipeRefreshLayout == null){
   return;
  }
  mSwipeRefreshLayout.setLoading(false);
  mSwipeRefreshLayout.setRefreshing(false);
  // Only load-more calls are undone. Example: a load raised pageIndex from 2 to 3 and failed, so
  // it drops back to 2 and the next scroll asks for page 3 again.
  if(type != 0){
   pageIndex--;
  }
 }

 private void initView(List<WawaUserBean.ResultEntity.RstEntity> rst , int type) {
  mSwipeRefreshLayout.setLoading(false);
  mSwipeRefreshLayout.setRefreshing(false);
  // Visibility depends only on this response's rows, not on darenList as a whole.
  if(rst.size() == 0){
   blankBg.setVisibility(View.VISIBLE);
  }else{
   blankBg.setVisibility(View.GONE);
  }
  if(type == 0){
   darenList.clear();
   darenList.addAll(rst);
  }else{
   darenList.addAll(rst);
  }
  // When the adapter is already attached it is only notified, which keeps the scroll position.
  if(commonAdapter != null && mRecyclerView.getAdapter() == commonAdapter){
   commonAdapter.notifyDataSetChanged();
   return;
  }
  // Built on the first successful load, or whenever the RecyclerView holds a different adapter.
  commonAdapter = new CommonAdapter<WawaUserBean.ResultEntity.RstEntity>(getActivity(),
   R.layout.item_daren,
   darenList) {
   @Override
   protected void convert(ViewHolder holder, final WawaUserBean.ResultEntity.RstEntity rstEntity, int position) {
    RoundImageView headerImage = holder.getView(R.id.headerImage);
    Glide.with(LorleNoApplication.getAppContext()).load(rstEntity.getUrl()).into(headerImage);
    holder.setText(R.id.nickname, rstEntity.getNickname());
    holder.setText(R.id.summary, rstEntity.getSummary());
    headerImage.setOnClickListener(new View.OnClickListener() {
     @Override
     public void onClick(View v) {
      Intent intent = new Intent(getActivity(), OtherUserCardActivity.class);
      intent.putExtra("uid", rstEntity.getUid());
      startActivity(intent);
     }
    });
    ImageView signImage = holder.getView(R.id.sign);
    signImage.setImageResource(R.drawable.star);
    // Example: a count of 150 shows "抓中99+", while 42 shows "抓中42".
    if(rstEntity.getCount() > 99){
     holder.setText(R.id.wawaCount,"抓中99+");
    }else{
     holder.setText(R.id.wawaCount,"抓中"+rstEntity.getCount());
    }
    // The rank comes from the adapter position plus one, so it follows the order the server
    // returns.
    holder.setText(R.id.grade,"第"+ (position+1)+"名");
   }
  };
  mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
  mRecyclerView.setAdapter(commonAdapter);
 }

 @Override
 public void onDestroyView() {
  super.onDestroyView();
  unbinder.unbind();
  // Cancelling by tag stops pending callbacks from touching the views after they are gone.
  OkHttpUtils.getInstance().cancelTag(Constant.catchDaren);
 }
}
