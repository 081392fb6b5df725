/*
 * Binds SettingActivity's view fields to views in its layout and clears them again, in the
 * Unbinder form ButterKnife uses. The one-argument constructor searches the activity's decor view,
 * while the two-argument one looks up each id under the given source view and assigns it with a
 * type check. unbind nulls the same fields, so the activity holds no view references afterwards.
 */
package com.lorleno.ui.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorleno.R;

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; this also acts as the guard that makes a second unbind throw.
   */
  private SettingActivity target;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    this.target = target;

    // Each lookup is required, so a missing id or a view of the wrong class throws at bind time,
    // naming the quoted field, instead of leaving the field null.
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", LinearLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.rightImage = Utils.findRequiredViewAsType(source, R.id.right_image, "field 'rightImage'", ImageView.class);
    target.clickRight = Utils.findRequiredViewAsType(source, R.id.click_right, "field 'clickRight'", LinearLayout.class);
    target.blackList = Utils.findRequiredViewAsType(source, R.id.blackList, "field 'blackList'", RelativeLayout.class);
    target.feedBack = Utils.findRequiredViewAsType(source, R.id.feed_back, "field 'feedBack'", RelativeLayout.class);
    target.aboutUs = Utils.findRequiredViewAsType(source, R.id.aboutUs, "field 'aboutUs'", RelativeLayout.class);
    target.loginOut = Utils.findRequiredViewAsType(source, R.id.loginOut, "field 'loginOut'", RelativeLayout.class);
    target.clearCache = Utils.findRequiredViewAsType(source, R.id.clearCache, "field 'clearCache'", RelativeLayout.class);
    target.mSwitch = Utils.findRequiredViewAsType(source, R.id.mSwitch, "field 'mSwitch'", Switch.class);
    target.leftImage = Utils.findRequiredViewAsType(source, R.id.left_image, "field 'leftImage'", ImageView.class);
    target.deliveryAddressSetting = Utils.findRequiredViewAsType(source, R.id.delivery_address_setting, "field 'deliveryAddressSetting'", RelativeLayout.class);
    target.manageAddressBadge = Utils.findRequiredViewAsType(source, R.id.manage_address_badge, "field 'manageAddressBadge'", ImageView.class);
    target.icoNext = Utils.findRequiredViewAsType(source, R.id.ico_next, "field 'icoNext'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor is nulled here, so a field added to one list must
    // also be added to the other.
    target.back = null;
    target.title = null;
    target.rightImage = null;
    target.clickRight = null;
    target.blackList = null;
    target.feedBack = null;
    target.aboutUs = null;
    target.loginOut = null;
    target.clearCache = null;
    target.mSwitch = null;
    target.leftImage = null;
    target.deliveryAddressSetting = null;
    target.manageAddressBadge = null;
    target.icoNext = null;
  }
}
