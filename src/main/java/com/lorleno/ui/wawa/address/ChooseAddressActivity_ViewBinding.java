/*
 * Binds ChooseAddressActivity's annotated fields to views in its layout and sends clicks on back
 * and new_address to onSelected. The one-argument constructor searches the window's decor view.
 * unbind reverses all of this and may run only once.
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

public class ChooseAddressActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private ChooseAddressActivity target;

  /**
   * Kept so that unbind can detach the click listener after the target's own field has been
   * cleared.
   */
  private View backView;
  private View newAddressView;

  @UiThread
  public ChooseAddressActivity_ViewBinding(ChooseAddressActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChooseAddressActivity_ViewBinding(final ChooseAddressActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing, using this description in the message.
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onSelected'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", LinearLayout.class);
    backView = view;
    // Debounced, so a tap that arrives before the previous one has been handled is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelected(p0);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // Bound as a field even though the activity attaches no handler to it.
    target.save = Utils.findRequiredViewAsType(source, R.id.click_finish, "field 'save'", LinearLayout.class);
    target.rightText = Utils.findRequiredViewAsType(source, R.id.finish_txt, "field 'rightText'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.choose_address, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.new_address, "field 'newAddress' and method 'onSelected'");
    target.newAddress = Utils.castView(view, R.id.new_address, "field 'newAddress'", Button.class);
    newAddressView = view;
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
    ChooseAddressActivity target = this.target;
    // A second unbind throws here rather than failing on views that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.title = null;
    target.save = null;
    target.rightText = null;
    target.mRecyclerView = null;
    target.newAddress = null;

    // Listeners are removed so the views no longer refer to the activity after unbinding.
    backView.setOnClickListener(null);
    backView = null;
    newAddressView.setOnClickListener(null);
    newAddressView = null;
  }
}
