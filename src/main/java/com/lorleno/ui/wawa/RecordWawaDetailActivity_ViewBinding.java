/*
 * Connects the record-detail activity's view fields to views in its layout by id, and sends taps
 * on the back view to the activity's onClick. Every lookup is required, so the constructor must
 * run after the layout is set. unbind then drops all those references and the listener, and it may
 * be called only once.
 */
package com.lorleno.ui.wawa;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorleno.R;

public class RecordWawaDetailActivity_ViewBinding implements Unbinder {
  private RecordWawaDetailActivity target;

  /**
   * Kept only so that unbind can detach the click listener from the back view.
   */
  private View viewBack;

  @UiThread
  public RecordWawaDetailActivity_ViewBinding(RecordWawaDetailActivity target) {
    // Searches the whole window, so ids are resolved against whatever content view the activity
    // has already set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RecordWawaDetailActivity_ViewBinding(final RecordWawaDetailActivity target, View source) {
    this.target = target;

    View view;
    target.leftImage = Utils.findRequiredViewAsType(source, R.id.left_image, "field 'leftImage'", ImageView.class);
    // One lookup serves both the back field and the click binding, and the description names both
    // so the error for a missing id covers either use.
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onClick'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", LinearLayout.class);
    viewBack = view;
    // The debouncing listener ignores further clicks until a re-enable posted to the main thread
    // has run, so a fast double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.clickRight = Utils.findRequiredViewAsType(source, R.id.click_finish, "field 'clickRight'", LinearLayout.class);
    target.share = Utils.findRequiredViewAsType(source, R.id.finish_txt, "field 'share'", TextView.class);
    target.wawaName = Utils.findRequiredViewAsType(source, R.id.record_details_name, "field 'wawaName'", TextView.class);
    target.gold = Utils.findRequiredViewAsType(source, R.id.record_details_gold, "field 'gold'", TextView.class);
    target.size = Utils.findRequiredViewAsType(source, R.id.record_details_size, "field 'size'", TextView.class);
    target.wawaNameMin = Utils.findRequiredViewAsType(source, R.id.record_details_nameMin, "field 'wawaNameMin'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.record_details_recycler, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecordWawaDetailActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of touching the activity again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.leftImage = null;
    target.back = null;
    target.title = null;
    target.clickRight = null;
    target.share = null;
    target.wawaName = null;
    target.gold = null;
    target.size = null;
    target.wawaNameMin = null;
    target.mRecyclerView = null;

    // Removing the listener stops the back view from keeping the activity reachable through the
    // anonymous listener.
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
