/*
 * Finds each of the eight annotated views of SearchChatActivity by id inside a root view and
 * stores it in the activity's field; unbind sets those fields back to null. ButterKnife.bind(this)
 * in the activity reaches the one-argument constructor, and unbind may run only once per binding.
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

public class SearchChatActivity_ViewBinding implements Unbinder {
  private SearchChatActivity target;

  @UiThread
  public SearchChatActivity_ViewBinding(SearchChatActivity target) {
    // The one-argument form binds against the window's decor view, the root that holds the layout
    // set by setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchChatActivity_ViewBinding(SearchChatActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not of the given class; the
    // quoted field name appears in that error.
    target.searchDynBack = Utils.findRequiredViewAsType(source, R.id.search_dyn_back, "field 'searchDynBack'", LinearLayout.class);
    target.searchContent = Utils.findRequiredViewAsType(source, R.id.search_content, "field 'searchContent'", EditText.class);
    target.delIco = Utils.findRequiredViewAsType(source, R.id.del_ico, "field 'delIco'", ImageView.class);
    target.delContent = Utils.findRequiredViewAsType(source, R.id.del_content, "field 'delContent'", LinearLayout.class);
    target.searchCancle = Utils.findRequiredViewAsType(source, R.id.search_cancle, "field 'searchCancle'", Button.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.mSwipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshView.class);
    target.searchEmpty = Utils.findRequiredViewAsType(source, R.id.search_empty, "field 'searchEmpty'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchChatActivity target = this.target;
    // A second unbind fails here, because the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchDynBack = null;
    target.searchContent = null;
    target.delIco = null;
    target.delContent = null;
    target.searchCancle = null;
    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.searchEmpty = null;
  }
}
