/*
 * Connects HomeUserFragment's view fields to views inside a given root view. The constructor looks
 * up each id in source and assigns the cast view to the matching field of target. unbind reverses
 * this by setting every one of those fields back to null. Utils.findRequiredViewAsType fails with
 * an exception naming the quoted field when an id is missing or the view has another type, so the
 * layout must contain every id used here. The target reference is held until unbind, which can
 * succeed only once.
 */
package com.lorleno.ui.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorleno.R;
import com.lorleno.view.MyRecyclerView;
import com.lorleno.view.SwipeRefreshView;
import com.youth.banner.Banner;

public class HomeUserFragment_ViewBinding implements Unbinder {
  /**
   * A null target marks the bindings as cleared; unbind checks for it.
   */
  private HomeUserFragment target;

  /**
   * Must run on the main thread, with source being an inflated layout that holds all the ids
   * below.
   */
  @UiThread
  public HomeUserFragment_ViewBinding(HomeUserFragment target, View source) {
    this.target = target;

    // lorleNoSetting and homeLorlenoSetting are two fields bound to different ids:
    // home_lorleno_layout here and home_lorleno_setting further down.
    target.lorleNoSetting = Utils.findRequiredViewAsType(source, R.id.home_lorleno_layout, "field 'lorleNoSetting'", LinearLayout.class);
    target.recruitRecyclerView = Utils.findRequiredViewAsType(source, R.id.home_recyclerView_recruit, "field 'recruitRecyclerView'", MyRecyclerView.class);
    target.groupRecyclerView = Utils.findRequiredViewAsType(source, R.id.home_recyclerView_group, "field 'groupRecyclerView'", MyRecyclerView.class);
    target.userRecyclerView = Utils.findRequiredViewAsType(source, R.id.home_recyclerView_user, "field 'userRecyclerView'", MyRecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.mSwipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshView.class);
    // The three title_home_more ids map in order to recruitMore, groupMore and userSearch.
    target.recruitMore = Utils.findRequiredViewAsType(source, R.id.title_home_more1, "field 'recruitMore'", TextView.class);
    target.groupMore = Utils.findRequiredViewAsType(source, R.id.title_home_more2, "field 'groupMore'", TextView.class);
    target.userSearch = Utils.findRequiredViewAsType(source, R.id.title_home_more3, "field 'userSearch'", TextView.class);
    target.homeScrollView = Utils.findRequiredViewAsType(source, R.id.home_scrollView, "field 'homeScrollView'", NestedScrollView.class);
    target.leftImage = Utils.findRequiredViewAsType(source, R.id.left_image, "field 'leftImage'", ImageView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", LinearLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.finishTxt = Utils.findRequiredViewAsType(source, R.id.finish_txt, "field 'finishTxt'", TextView.class);
    target.clickFinish = Utils.findRequiredViewAsType(source, R.id.click_finish, "field 'clickFinish'", LinearLayout.class);
    target.wawaHomeBar = Utils.findRequiredViewAsType(source, R.id.wawa_home_bar, "field 'wawaHomeBar'", LinearLayout.class);
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
    // mRecyclerView is typed as a plain RecyclerView, while the three home_recyclerView ids above
    // are cast to MyRecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.homeLorlenoHeaderImg = Utils.findRequiredViewAsType(source, R.id.home_lorleno_headerImg, "field 'homeLorlenoHeaderImg'", ImageView.class);
    target.homeLorlenoGame = Utils.findRequiredViewAsType(source, R.id.home_lorleno_game, "field 'homeLorlenoGame'", TextView.class);
    target.homeLorlenoZone = Utils.findRequiredViewAsType(source, R.id.home_lorleno_zone, "field 'homeLorlenoZone'", TextView.class);
    target.homeLorlenoDan = Utils.findRequiredViewAsType(source, R.id.home_lorleno_dan, "field 'homeLorlenoDan'", TextView.class);
    target.homeLorlenoSetting = Utils.findRequiredViewAsType(source, R.id.home_lorleno_setting, "field 'homeLorlenoSetting'", LinearLayout.class);
    target.homeLorlenoInvite = Utils.findRequiredViewAsType(source, R.id.home_lorleno_invite, "field 'homeLorlenoInvite'", Button.class);
    target.titleHomeImg = Utils.findRequiredViewAsType(source, R.id.title_home_img, "field 'titleHomeImg'", ImageView.class);
    target.titleHomeTxt = Utils.findRequiredViewAsType(source, R.id.title_home_txt, "field 'titleHomeTxt'", TextView.class);
    target.fragment = Utils.findRequiredViewAsType(source, R.id.fragment, "field 'fragment'", LinearLayout.class);
  }

  /**
   * CallSuper requires any subclass that overrides unbind to call this method, so that the fields
   * are still cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    HomeUserFragment target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared before the views are released, so the bindings count as cleared from
    // this point on.
    this.target = null;

    target.lorleNoSetting = null;
    target.recruitRecyclerView = null;
    target.groupRecyclerView = null;
    target.userRecyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.recruitMore = null;
    target.groupMore = null;
    target.userSearch = null;
    target.homeScrollView = null;
    target.leftImage = null;
    target.back = null;
    target.title = null;
    target.finishTxt = null;
    target.clickFinish = null;
    target.wawaHomeBar = null;
    target.banner = null;
    target.mRecyclerView = null;
    target.homeLorlenoHeaderImg = null;
    target.homeLorlenoGame = null;
    target.homeLorlenoZone = null;
    target.homeLorlenoDan = null;
    target.homeLorlenoSetting = null;
    target.homeLorlenoInvite = null;
    target.titleHomeImg = null;
    target.titleHomeTxt = null;
    target.fragment = null;
  }
}
