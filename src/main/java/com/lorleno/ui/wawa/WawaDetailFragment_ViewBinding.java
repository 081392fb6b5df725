/*
 * Connects WawaDetailFragment's four view fields to the views with matching ids inside the given
 * root, failing at once if any required view is absent. It clears those fields again on unbind.
 * The target reference is dropped first, so a second unbind throws.
 */
package com.lorleno.ui.wawa;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorleno.R;

public class WawaDetailFragment_ViewBinding implements Unbinder {
  private WawaDetailFragment target;

  @UiThread
  public WawaDetailFragment_ViewBinding(WawaDetailFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.wawa_catch_recycler, "field 'mRecyclerView'", RecyclerView.class);
    target.nameMin = Utils.findRequiredViewAsType(source, R.id.wawa_catch_nameMin, "field 'nameMin'", TextView.class);
    target.size = Utils.findRequiredViewAsType(source, R.id.wawa_catch_size, "field 'size'", TextView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.wawadetail_scroll, "field 'scrollView'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WawaDetailFragment target = this.target;
    // A null target means unbind already ran; unbinding twice is treated as an error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.nameMin = null;
    target.size = null;
    target.scrollView = null;
  }
}
