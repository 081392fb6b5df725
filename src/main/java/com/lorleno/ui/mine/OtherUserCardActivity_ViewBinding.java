/*
 * Connects an OtherUserCardActivity's view fields to the widgets in its window and later clears
 * them. The one-argument constructor passes the window's decor view to the two-argument
 * constructor as the search root. That constructor looks up each view by resource id, checks it
 * exists and has the expected class, and stores it in the matching activity field. unbind releases
 * the activity and sets each of those fields back to null. It works once per binding object,
 * because a second call throws. Construct the binding only after the activity's layout is inflated
 * into its window, or the first required lookup fails.
 */
package com.lorleno.ui.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chaychan.library.ExpandableLinearLayout;
import com.lorleno.R;
import com.lorleno.view.LikeStar;
import com.lorleno.view.XCRoundImageViewByXfermode;

public class OtherUserCardActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind clears it; a null value here is how a repeated unbind is
   * detected.
   */
  private OtherUserCardActivity target;

  /**
   * Searching from the decor view covers the whole window hierarchy, so every id below must be
   * present somewhere in the layout the activity has already set.
   */
  @UiThread
  public OtherUserCardActivity_ViewBinding(OtherUserCardActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * source is the root searched for every id. Each lookup throws if the id is missing or the view
   * has another class, and the quoted field name goes into the message. A failure part way leaves
   * earlier fields assigned and later ones untouched.
   */
  @UiThread
  public OtherUserCardActivity_ViewBinding(OtherUserCardActivity target, View source) {
    this.target = target;

    // Assignments run in a fixed order, so the first missing or mistyped view in this list decides
    // which error is reported.
    target.imageBg = Utils.findRequiredViewAsType(source, R.id.image_bg, "field 'imageBg'", ImageView.class);
    target.nickname = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'nickname'", TextView.class);
    target.gender = Utils.findRequiredViewAsType(source, R.id.gender, "field 'gender'", ImageView.class);
    target.summary = Utils.findRequiredViewAsType(source, R.id.summary, "field 'summary'", TextView.class);
    target.friendNum = Utils.findRequiredViewAsType(source, R.id.friendNum, "field 'friendNum'", TextView.class);
    target.friends = Utils.findRequiredViewAsType(source, R.id.friends, "field 'friends'", LinearLayout.class);
    target.followNum = Utils.findRequiredViewAsType(source, R.id.followNum, "field 'followNum'", TextView.class);
    target.follow = Utils.findRequiredViewAsType(source, R.id.follow, "field 'follow'", LinearLayout.class);
    target.fansNum = Utils.findRequiredViewAsType(source, R.id.fansNum, "field 'fansNum'", TextView.class);
    target.fans = Utils.findRequiredViewAsType(source, R.id.fans, "field 'fans'", LinearLayout.class);
    target.ivPersonal = Utils.findRequiredViewAsType(source, R.id.iv_personal, "field 'ivPersonal'", ImageView.class);
    target.personalInfo = Utils.findRequiredViewAsType(source, R.id.personal_info, "field 'personalInfo'", RelativeLayout.class);
    target.ivTrend = Utils.findRequiredViewAsType(source, R.id.iv_trend, "field 'ivTrend'", ImageView.class);
    target.mytrends = Utils.findRequiredViewAsType(source, R.id.mytrends, "field 'mytrends'", RelativeLayout.class);
    target.ivGame = Utils.findRequiredViewAsType(source, R.id.iv_game, "field 'ivGame'", ImageView.class);
    target.gameInfo = Utils.findRequiredViewAsType(source, R.id.game_info, "field 'gameInfo'", RelativeLayout.class);
    target.gamePic = Utils.findRequiredViewAsType(source, R.id.game_pic, "field 'gamePic'", LinearLayout.class);
    target.chat = Utils.findRequiredViewAsType(source, R.id.chat, "field 'chat'", LinearLayout.class);
    target.addNotice = Utils.findRequiredViewAsType(source, R.id.add_notice, "field 'addNotice'", LinearLayout.class);
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout, "field 'linearLayout'", LinearLayout.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", LinearLayout.class);
    target.more = Utils.findRequiredViewAsType(source, R.id.more, "field 'more'", LinearLayout.class);
    // The class check here is against the custom XCRoundImageViewByXfermode type, so a plain
    // ImageView under this id would fail the lookup.
    target.headerImage = Utils.findRequiredViewAsType(source, R.id.header_image, "field 'headerImage'", XCRoundImageViewByXfermode.class);
    target.followStatus = Utils.findRequiredViewAsType(source, R.id.followStatus, "field 'followStatus'", ImageView.class);
    target.followStatusTxt = Utils.findRequiredViewAsType(source, R.id.followStatusTxt, "field 'followStatusTxt'", TextView.class);
    target.trends = Utils.findRequiredViewAsType(source, R.id.trends, "field 'trends'", LinearLayout.class);
    target.star = Utils.findRequiredViewAsType(source, R.id.star, "field 'star'", TextView.class);
    target.birthday = Utils.findRequiredViewAsType(source, R.id.birthday, "field 'birthday'", TextView.class);
    target.city = Utils.findRequiredViewAsType(source, R.id.city, "field 'city'", TextView.class);
    target.tvNick = Utils.findRequiredViewAsType(source, R.id.tv_nick, "field 'tvNick'", TextView.class);
    target.ivRoom = Utils.findRequiredViewAsType(source, R.id.iv_room, "field 'ivRoom'", ImageView.class);
    // This field needs the library's ExpandableLinearLayout, not a plain LinearLayout, at this id.
    target.myRoom = Utils.findRequiredViewAsType(source, R.id.my_room, "field 'myRoom'", ExpandableLinearLayout.class);
    target.mLikeStar = Utils.findRequiredViewAsType(source, R.id.mLikeStar, "field 'mLikeStar'", LikeStar.class);
    target.personalRoom = Utils.findRequiredViewAsType(source, R.id.personal_room, "field 'personalRoom'", RelativeLayout.class);
    target.startFavor = Utils.findRequiredViewAsType(source, R.id.start_favor, "field 'startFavor'", LinearLayout.class);
    target.favorNum = Utils.findRequiredViewAsType(source, R.id.favor_num, "field 'favorNum'", TextView.class);
    target.favorStatus = Utils.findRequiredViewAsType(source, R.id.favor_status, "field 'favorStatus'", ImageView.class);
    target.wawa = Utils.findRequiredViewAsType(source, R.id.wawa, "field 'wawa'", LinearLayout.class);
    target.myWawa = Utils.findRequiredViewAsType(source, R.id.myWawa, "field 'myWawa'", LinearLayout.class);
  }

  /**
   * Releases the views held by the activity fields; callers must invoke it only once.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Copying to a local lets the field be cleared immediately while the views are still reachable
    // for nulling below.
    OtherUserCardActivity target = this.target;
    // A second call finds the field already null and throws, so a double unbind is reported
    // instead of silently ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first means the binding no longer keeps the activity reachable, even
    // if nulling a later field were interrupted.
    this.target = null;

    // Each field set in the constructor is nulled here. The activity code must not touch these
    // views after unbinding, since each read now yields null.
    target.imageBg = null;
    target.nickname = null;
    target.gender = null;
    target.summary = null;
    target.friendNum = null;
    target.friends = null;
    target.followNum = null;
    target.follow = null;
    target.fansNum = null;
    target.fans = null;
    target.ivPersonal = null;
    target.personalInfo = null;
    target.ivTrend = null;
    target.mytrends = null;
    target.ivGame = null;
    target.gameInfo = null;
    target.gamePic = null;
    target.chat = null;
    target.addNotice = null;
    target.linearLayout = null;
    target.back = null;
    target.more = null;
    target.headerImage = null;
    target.followStatus = null;
    target.followStatusTxt = null;
    target.trends = null;
    target.star = null;
    target.birthday = null;
    target.city = null;
    target.tvNick = null;
    target.ivRoom = null;
    target.myRoom = null;
    target.mLikeStar = null;
    target.personalRoom = null;
    target.startFavor = null;
    target.favorNum = null;
    target.favorStatus = null;
    target.wawa = null;
    // This is the last field nulled, matching the last lookup in the constructor. Keep both lists
    // in step when adding or removing a bound view.
    target.myWawa = null;
  }
}
