/*
 * Looks up each annotated view of WawaDetailActivity by id inside a root view and assigns it to
 * the matching field. unbind clears every field and the stored target. The activity's
 * ButterKnife.bind call creates it, and a second unbind throws.
 */
package com.lorleno.ui.wawa;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorleno.R;

public class WawaDetailActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, and unbind uses it to detect a repeated call.
   */
  private WawaDetailActivity target;

  @UiThread
  public WawaDetailActivity_ViewBinding(WawaDetailActivity target) {
    // Uses the window's decor view as the root, so any view in the activity's content layout can
    // be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WawaDetailActivity_ViewBinding(WawaDetailActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type, and names
    // the field in the message.
    target.leftImage = Utils.findRequiredViewAsType(source, R.id.left_image, "field 'leftImage'", ImageView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", LinearLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.clickRight = Utils.findRequiredViewAsType(source, R.id.click_finish, "field 'clickRight'", LinearLayout.class);
    target.share = Utils.findRequiredViewAsType(source, R.id.finish_txt, "field 'share'", TextView.class);
    target.wawaName = Utils.findRequiredViewAsType(source, R.id.wawa_details_name, "field 'wawaName'", TextView.class);
    target.gold = Utils.findRequiredViewAsType(source, R.id.wawa_details_gold, "field 'gold'", TextView.class);
    target.size = Utils.findRequiredViewAsType(source, R.id.wawa_details_size, "field 'size'", TextView.class);
    target.states = Utils.findRequiredViewAsType(source, R.id.wawa_details_states, "field 'states'", TextView.class);
    target.wawaNameMin = Utils.findRequiredViewAsType(source, R.id.wawa_details_nameMin, "field 'wawaNameMin'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.wawa_details_time, "field 'time'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.wawa_details_recycler, "field 'mRecyclerView'", RecyclerView.class);
    target.delivery = Utils.findRequiredViewAsType(source, R.id.wawa_details_delivery, "field 'delivery'", LinearLayout.class);
    target.give = Utils.findRequiredViewAsType(source, R.id.wawa_details_give, "field 'give'", LinearLayout.class);
    target.btn = Utils.findRequiredViewAsType(source, R.id.wawa_details_btn, "field 'btn'", LinearLayout.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.mScrollView, "field 'mScrollView'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WawaDetailActivity target = this.target;
    // A second unbind call fails here, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeated call is caught by the check above.
    this.target = null;

    // Setting the fields to null drops the activity's references to its views.
    target.leftImage = null;
    target.back = null;
    target.title = null;
    target.clickRight = null;
    target.share = null;
    target.wawaName = null;
    target.gold = null;
    target.size = null;
    target.states = null;
    target.wawaNameMin = null;
    target.time = null;
    target.mRecyclerView = null;
    target.delivery = null;
    target.give = null;
    target.btn = null;
    target.mScrollView = null;
  }
}
