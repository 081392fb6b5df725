/*
 * Looks up each view field of SearchDynamicActivity by its id and assigns it, and later clears
 * those fields. The one-argument constructor uses the activity's window decor view as the root to
 * search; the two-argument one does the lookups, and unbind releases them.
 */
package com.lorleno.ui.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorleno.R;
import com.lorleno.view.SwipeRefreshView;

public class SearchDynamicActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in; null once unbind has run.
   */
  private SearchDynamicActivity target;

  @UiThread
  public SearchDynamicActivity_ViewBinding(SearchDynamicActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchDynamicActivity_ViewBinding(SearchDynamicActivity target, View source) {
    this.target = target;

    // Each lookup requires a view with this id and type to exist; the quoted field name describes
    // the view when it is missing or of the wrong type.
    target.searchDynBack = Utils.findRequiredViewAsType(source, R.id.search_dyn_back, "field 'searchDynBack'", LinearLayout.class);
    target.searchContent = Utils.findRequiredViewAsType(source, R.id.search_content, "field 'searchContent'", EditText.class);
    target.delIco = Utils.findRequiredViewAsType(source, R.id.del_ico, "field 'delIco'", ImageView.class);
    target.delContent = Utils.findRequiredViewAsType(source, R.id.del_content, "field 'delContent'", LinearLayout.class);
    target.searchCancle = Utils.findRequiredViewAsType(source, R.id.search_cancle, "field 'searchCancle'", Button.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.mSwipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshView.class);
    target.searchEmpty = Utils.findRequiredViewAsType(source, R.id.search_empty, "field 'searchEmpty'", LinearLayout.class);
    target.activitySearchDynamic = Utils.findRequiredViewAsType(source, R.id.activity_search_dynamic, "field 'activitySearchDynamic'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchDynamicActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the activity's references to its views.
    target.searchDynBack = null;
    target.searchContent = null;
    target.delIco = null;
    target.delContent = null;
    target.searchCancle = null;
    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.searchEmpty = null;
    target.activitySearchDynamic = null;
  }
}
