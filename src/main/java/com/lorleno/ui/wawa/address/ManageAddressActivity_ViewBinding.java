/*
 * Binds ManageAddressActivity's fields to views found by resource id and sends clicks on back and
 * manage_newAddress to onSelected. It does this through debouncing listeners. unbind undoes all of
 * this once, clearing the fields and detaching the two listeners.
 */
package com.lorleno.ui.wawa.address;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorleno.R;

public class ManageAddressActivity_ViewBinding implements Unbinder {
  private ManageAddressActivity target;

  /**
   * Holds the back view so unbind can detach its click listener.
   */
  private View view2131689686;

  private View view2131689892;

  @UiThread
  public ManageAddressActivity_ViewBinding(ManageAddressActivity target) {
    // Uses the window's decor view as the root for every view lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ManageAddressActivity_ViewBinding(final ManageAddressActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing, and the description string is used in that
    // error message.
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onSelected'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", LinearLayout.class);
    view2131689686 = view;
    // ButterKnife's DebouncingOnClickListener drops clicks that arrive in quick succession before
    // they reach doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelected(p0);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.save = Utils.findRequiredViewAsType(source, R.id.click_finish, "field 'save'", LinearLayout.class);
    target.rightText = Utils.findRequiredViewAsType(source, R.id.finish_txt, "field 'rightText'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.manage_address, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.manage_newAddress, "field 'newAddress' and method 'onSelected'");
    target.newAddress = Utils.castView(view, R.id.manage_newAddress, "field 'newAddress'", Button.class);
    view2131689892 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelected(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ManageAddressActivity target = this.target;
    // A second call throws, because target is set to null on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.title = null;
    target.save = null;
    target.rightText = null;
    target.mRecyclerView = null;
    target.newAddress = null;

    // Detaching the listeners means the views no longer hold onto the activity through the inner
    // listener classes.
    view2131689686.setOnClickListener(null);
    view2131689686 = null;
    view2131689892.setOnClickListener(null);
    view2131689892 = null;
  }
}
