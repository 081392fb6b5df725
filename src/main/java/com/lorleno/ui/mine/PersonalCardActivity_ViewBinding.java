/*
 * Connects the activity's annotated view fields to the views found by id, and clears those fields
 * again later. The one-argument constructor searches from the window's decor view, so it must run
 * after setContentView. Every lookup must find a view of the declared type, or construction fails.
 * unbind nulls every field and the stored target, so any second unbind throws.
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
import com.lorleno.view.XCRoundImageViewByXfermode;

/**
 * Holds the target only between binding and unbind.
 */
public class PersonalCardActivity_ViewBinding implements Unbinder {
  private PersonalCardActivity target;

  @UiThread
  public PersonalCardActivity_ViewBinding(PersonalCardActivity target) {
    // Searches the whole window, so every bound id must exist somewhere in the layout set by
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PersonalCardActivity_ViewBinding(PersonalCardActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the quoted field, when the id is absent or the view
    // has a different class.
    target.imageBg = Utils.findRequiredViewAsType(source, R.id.image_bg, "field 'imageBg'", ImageView.class);
    target.nickname = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'nickname'", TextView.class);
    target.gender = Utils.findRequiredViewAsType(source, R.id.gender, "field 'gender'", ImageView.class);
    target.summary = Utils.findRequiredViewAsType(source, R.id.summary, "field 'summary'", TextView.class);
    target.friendNum = Utils.findRequiredViewAsType(source, R.id.friendNum, "field 'friendNum'", TextView.class);
    target.friends = Utils.findRequiredViewAsType(source, R.id.friends, "field 'friends'", LinearLayout.class);
    target.noticeNum = Utils.findRequiredViewAsType(source, R.id.noticeNum, "field 'noticeNum'", TextView.class);
    target.notice = Utils.findRequiredViewAsType(source, R.id.notice, "field 'notice'", LinearLayout.class);
    target.fansNum = Utils.findRequiredViewAsType(source, R.id.fansNum, "field 'fansNum'", TextView.class);
    target.fans = Utils.findRequiredViewAsType(source, R.id.fans, "field 'fans'", LinearLayout.class);
    target.ivPersonal = Utils.findRequiredViewAsType(source, R.id.iv_personal, "field 'ivPersonal'", ImageView.class);
    target.personalInfo = Utils.findRequiredViewAsType(source, R.id.personal_info, "field 'personalInfo'", RelativeLayout.class);
    target.ivTrend = Utils.findRequiredViewAsType(source, R.id.iv_trend, "field 'ivTrend'", ImageView.class);
    target.mytrends = Utils.findRequiredViewAsType(source, R.id.mytrends, "field 'mytrends'", RelativeLayout.class);
    target.mytrendsContent = Utils.findRequiredViewAsType(source, R.id.mytrends_content, "field 'mytrendsContent'", LinearLayout.class);
    target.ivGame = Utils.findRequiredViewAsType(source, R.id.iv_game, "field 'ivGame'", ImageView.class);
    target.gameInfo = Utils.findRequiredViewAsType(source, R.id.game_info, "field 'gameInfo'", RelativeLayout.class);
    target.gamePic = Utils.findRequiredViewAsType(source, R.id.game_pic, "field 'gamePic'", LinearLayout.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", LinearLayout.class);
    // The layout must declare this id as the custom round image view; any other view class fails
    // the lookup.
    target.headerImage = Utils.findRequiredViewAsType(source, R.id.header_image, "field 'headerImage'", XCRoundImageViewByXfermode.class);
    target.star = Utils.findRequiredViewAsType(source, R.id.star, "field 'star'", TextView.class);
    target.birthday = Utils.findRequiredViewAsType(source, R.id.birthday, "field 'birthday'", TextView.class);
    target.city = Utils.findRequiredViewAsType(source, R.id.city, "field 'city'", TextView.class);
    target.ivRoom = Utils.findRequiredViewAsType(source, R.id.iv_room, "field 'ivRoom'", ImageView.class);
    target.personalRoom = Utils.findRequiredViewAsType(source, R.id.personal_room, "field 'personalRoom'", RelativeLayout.class);
    // Requires the my_room view to be that library's ExpandableLinearLayout, whose addItem the
    // activity uses for room rows.
    target.myRoom = Utils.findRequiredViewAsType(source, R.id.my_room, "field 'myRoom'", ExpandableLinearLayout.class);
    target.favorNum = Utils.findRequiredViewAsType(source, R.id.favor_num, "field 'favorNum'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read into a local first because the field is cleared before the views are
    // released.
    PersonalCardActivity target = this.target;
    // A second unbind finds the target already null and throws, instead of silently running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference here releases this binding's hold on the activity.
    this.target = null;

    // Dropping every view reference means the activity's fields are null after unbind, so any
    // later use of them fails.
    target.imageBg = null;
    target.nickname = null;
    target.gender = null;
    target.summary = null;
    target.friendNum = null;
    target.friends = null;
    target.noticeNum = null;
    target.notice = null;
    target.fansNum = null;
    target.fans = null;
    target.ivPersonal = null;
    target.personalInfo = null;
    target.ivTrend = null;
    target.mytrends = null;
    target.mytrendsContent = null;
    target.ivGame = null;
    target.gameInfo = null;
    target.gamePic = null;
    target.back = null;
    target.headerImage = null;
    target.star = null;
    target.birthday = null;
    target.city = null;
    target.ivRoom = null;
    target.personalRoom = null;
    target.myRoom = null;
    target.favorNum = null;
  }
}
