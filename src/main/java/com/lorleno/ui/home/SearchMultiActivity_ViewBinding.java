/*
 * Looks up five view fields of SearchMultiActivity by id from a root view and assigns them, then
 * nulls them in unbind, in the same way as the group search binder.
 */
package com.lorleno.ui.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorleno.R;

public class SearchMultiActivity_ViewBinding implements Unbinder {
  private SearchMultiActivity target;

  @UiThread
  public SearchMultiActivity_ViewBinding(SearchMultiActivity target) {
    // The decor view covers the whole window, so the layout must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchMultiActivity_ViewBinding(SearchMultiActivity target, View source) {
    this.target = target;

    // A missing id or a view of another class makes the lookup throw, and the message names the
    // field.
    target.searchCancle = Utils.findRequiredViewAsType(source, R.id.search_cancle, "field 'searchCancle'", Button.class);
    target.searchContent = Utils.findRequiredViewAsType(source, R.id.search_content, "field 'searchContent'", EditText.class);
    target.delIco = Utils.findRequiredViewAsType(source, R.id.del_ico, "field 'delIco'", ImageView.class);
    target.delContent = Utils.findRequiredViewAsType(source, R.id.del_content, "field 'delContent'", LinearLayout.class);
    target.addView = Utils.findRequiredViewAsType(source, R.id.addView, "field 'addView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchMultiActivity target = this.target;
    // Unbinding twice throws because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchCancle = null;
    target.searchContent = null;
    target.delIco = null;
    target.delContent = null;
    target.addView = null;
  }
}
