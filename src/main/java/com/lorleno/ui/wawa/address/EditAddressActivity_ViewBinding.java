/*
 * Binds EditAddressActivity's eleven annotated fields to views in its layout and wires back,
 * click_finish and choose to onSelected, which tells them apart by view id. The one-argument
 * constructor looks up views in the window's decor view. unbind clears every field and listener,
 * and throws if it is called a second time.
 */
package com.lorleno.ui.wawa.address;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorleno.R;

public class EditAddressActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the bindings as already released.
   */
  private EditAddressActivity target;

  /**
   * Held apart from the target's fields so their listeners can still be removed after those fields
   * are set to null.
   */
  private View backView;
  private View saveView;
  private View chooseView;

  @UiThread
  public EditAddressActivity_ViewBinding(EditAddressActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditAddressActivity_ViewBinding(final EditAddressActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws with this description if the layout lacks the id.
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onSelected'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", LinearLayout.class);
    backView = view;
    // Debounced, so a tap that arrives before the previous one has been handled does not reach
    // onSelected.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelected(p0);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // The save action is the click_finish container, not the finish_txt label bound next.
    view = Utils.findRequiredView(source, R.id.click_finish, "field 'save' and method 'onSelected'");
    target.save = Utils.castView(view, R.id.click_finish, "field 'save'", LinearLayout.class);
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelected(p0);
      }
    });
    target.rightText = Utils.findRequiredViewAsType(source, R.id.finish_txt, "field 'rightText'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.edit_name, "field 'name'", EditText.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.edit_phone, "field 'phone'", EditText.class);
    target.detail = Utils.findRequiredViewAsType(source, R.id.edit_detail, "field 'detail'", EditText.class);
    target.location = Utils.findRequiredViewAsType(source, R.id.choose_location, "field 'location'", TextView.class);
    // Taps on this row reach onSelected, which opens the region picker.
    view = Utils.findRequiredView(source, R.id.choose, "field 'choose' and method 'onSelected'");
    target.choose = Utils.castView(view, R.id.choose, "field 'choose'", LinearLayout.class);
    chooseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelected(p0);
      }
    });
    target.defaultAddress = Utils.findRequiredViewAsType(source, R.id.edit_default, "field 'defaultAddress'", LinearLayout.class);
    // Bound only as a field; the activity installs its checked listener itself in initHeader.
    target.defaultSwitch = Utils.findRequiredViewAsType(source, R.id.edit_switch, "field 'defaultSwitch'", Switch.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditAddressActivity target = this.target;
    // A second call fails here instead of on views that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.title = null;
    target.save = null;
    target.rightText = null;
    target.name = null;
    target.phone = null;
    target.detail = null;
    target.location = null;
    target.choose = null;
    target.defaultAddress = null;
    target.defaultSwitch = null;

    // Removing the listeners stops the views from referring to the activity once it is unbound.
    backView.setOnClickListener(null);
    backView = null;
    saveView.setOnClickListener(null);
    saveView = null;
    chooseView.setOnClickListener(null);
    chooseView = null;
  }
}
