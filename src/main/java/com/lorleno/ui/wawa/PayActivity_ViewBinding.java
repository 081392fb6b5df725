/*
 * Binds the views of the pay screen's layout onto a PayActivity's fields and later clears them.
 * The constructor looks up each view by id and stores it on the target. unbind nulls those same
 * fields so the target no longer holds the views. unbind may run only once per binding: it clears
 * the stored target and throws if it finds it already cleared.
 */
package com.lorleno.ui.wawa;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorleno.R;
import com.lorleno.view.RoundImageView;

public class PayActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value here marks the binding as already
   * released.
   */
  private PayActivity target;

  @UiThread
  public PayActivity_ViewBinding(PayActivity target) {
    // Uses the activity window's decor view as the search root, so each id below is looked up
    // across the whole window content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PayActivity_ViewBinding(PayActivity target, View source) {
    this.target = target;

    // Each lookup finds the view by id under source and casts it to the given class. Butter
    // Knife's helper throws when the view is absent or of another type, and the quoted field name
    // goes into that error message.
    target.personalInfo = Utils.findRequiredViewAsType(source, R.id.personalInfo, "field 'personalInfo'", RelativeLayout.class);
    target.selfDefineMoney = Utils.findRequiredViewAsType(source, R.id.selfDefineMoney, "field 'selfDefineMoney'", TextView.class);
    target.inputMoney = Utils.findRequiredViewAsType(source, R.id.inputMoney, "field 'inputMoney'", LinearLayout.class);
    target.activityPay = Utils.findRequiredViewAsType(source, R.id.activityPay, "field 'activityPay'", RelativeLayout.class);
    target.leftImage = Utils.findRequiredViewAsType(source, R.id.left_image, "field 'leftImage'", ImageView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", LinearLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // The id click_finish is stored in clickRight, and on the next line finish_txt goes into
    // rightTxt. The ids and field names differ, so match them by id when changing the layout.
    target.clickRight = Utils.findRequiredViewAsType(source, R.id.click_finish, "field 'clickRight'", LinearLayout.class);
    target.rightTxt = Utils.findRequiredViewAsType(source, R.id.finish_txt, "field 'rightTxt'", TextView.class);
    target.headerImage = Utils.findRequiredViewAsType(source, R.id.headerImage, "field 'headerImage'", RoundImageView.class);
    target.nickname = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'nickname'", TextView.class);
    target.record = Utils.findRequiredViewAsType(source, R.id.record, "field 'record'", TextView.class);
    target.gradeOne = Utils.findRequiredViewAsType(source, R.id.gradeOne, "field 'gradeOne'", RadioButton.class);
    target.gradeTwo = Utils.findRequiredViewAsType(source, R.id.gradeTwo, "field 'gradeTwo'", RadioButton.class);
    target.gradeThree = Utils.findRequiredViewAsType(source, R.id.gradeThree, "field 'gradeThree'", RadioButton.class);
    target.gradeFour = Utils.findRequiredViewAsType(source, R.id.gradeFour, "field 'gradeFour'", RadioButton.class);
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.mEditText, "field 'mEditText'", EditText.class);
    target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.mRadioGroup, "field 'mRadioGroup'", RadioGroup.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", LinearLayout.class);
    target.confirm = Utils.findRequiredViewAsType(source, R.id.confirm, "field 'confirm'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PayActivity target = this.target;
    // A second unbind call reaches this check with target already null and fails here instead of
    // passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.personalInfo = null;
    target.selfDefineMoney = null;
    target.inputMoney = null;
    target.activityPay = null;
    target.leftImage = null;
    target.back = null;
    target.title = null;
    target.clickRight = null;
    target.rightTxt = null;
    target.headerImage = null;
    target.nickname = null;
    target.record = null;
    target.gradeOne = null;
    target.gradeTwo = null;
    target.gradeThree = null;
    target.gradeFour = null;
    target.mEditText = null;
    target.mRadioGroup = null;
    target.rootView = null;
    target.confirm = null;
  }
}
