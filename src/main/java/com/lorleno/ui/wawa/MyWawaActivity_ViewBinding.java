/*
 * Binds each annotated view field of MyWawaActivity to its view by id, and unbinds by setting them
 * all back to null. Lookup goes through Butter Knife's Utils, which fails at bind time if an id is
 * missing or has the wrong view type.
 */
package com.lorleno.ui.wawa;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorleno.R;

public class MyWawaActivity_ViewBinding implements Unbinder {
  private MyWawaActivity target;

  @UiThread
  public MyWawaActivity_ViewBinding(MyWawaActivity target) {
    // Uses the activity window's decor view as the root, so setContentView must have run before
    // binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyWawaActivity_ViewBinding(MyWawaActivity target, View source) {
    this.target = target;

    // The quoted field description is only used in the error message when the lookup fails.
    target.leftImage = Utils.findRequiredViewAsType(source, R.id.left_image, "field 'leftImage'", ImageView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", LinearLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.finishTxt = Utils.findRequiredViewAsType(source, R.id.finish_txt, "field 'finishTxt'", TextView.class);
    target.clickFinish = Utils.findRequiredViewAsType(source, R.id.click_finish, "field 'clickFinish'", LinearLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.wawaDelivery = Utils.findRequiredViewAsType(source, R.id.wawa_delivery, "field 'wawaDelivery'", LinearLayout.class);
    target.wawaGive = Utils.findRequiredViewAsType(source, R.id.wawa_give, "field 'wawaGive'", LinearLayout.class);
    target.deliveryImg = Utils.findRequiredViewAsType(source, R.id.deliveryImg, "field 'deliveryImg'", ImageView.class);
    target.deliveryTxt = Utils.findRequiredViewAsType(source, R.id.deliveryTxt, "field 'deliveryTxt'", TextView.class);
    target.giveImg = Utils.findRequiredViewAsType(source, R.id.giveImg, "field 'giveImg'", ImageView.class);
    target.giveTxt = Utils.findRequiredViewAsType(source, R.id.giveTxt, "field 'giveTxt'", TextView.class);
    target.bar = Utils.findRequiredViewAsType(source, R.id.mywawa_bar, "field 'bar'", LinearLayout.class);
    target.blankBg = Utils.findRequiredViewAsType(source, R.id.blank_bg, "field 'blankBg'", RelativeLayout.class);
    target.bottomBtn = Utils.findRequiredViewAsType(source, R.id.mywawa_btn, "field 'bottomBtn'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyWawaActivity target = this.target;
    // The target is cleared before the fields, so a second unbind call hits this check and throws
    // instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views; any use of them after
    // unbind would throw a NullPointerException.
    target.leftImage = null;
    target.back = null;
    target.title = null;
    target.finishTxt = null;
    target.clickFinish = null;
    target.mRecyclerView = null;
    target.wawaDelivery = null;
    target.wawaGive = null;
    target.deliveryImg = null;
    target.deliveryTxt = null;
    target.giveImg = null;
    target.giveTxt = null;
    target.bar = null;
    target.blankBg = null;
    target.bottomBtn = null;
  }
}
