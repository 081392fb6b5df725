/*
 * Binds each annotated SearchActivity view field to the view with the matching id and clears those
 * fields again on unbind. The one-argument constructor searches the activity's decor view. unbind
 * may run once; a second call throws.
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

public class SearchActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null here means the bindings are already cleared.
   */
  private SearchActivity target;

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when an id is missing or the view has another type, and names
    // the field in its message, so a layout lacking any of these ids cannot be bound.
    target.searchCancle = Utils.findRequiredViewAsType(source, R.id.search_cancle, "field 'searchCancle'", Button.class);
    target.searchContent = Utils.findRequiredViewAsType(source, R.id.search_content, "field 'searchContent'", EditText.class);
    target.delIco = Utils.findRequiredViewAsType(source, R.id.del_ico, "field 'delIco'", ImageView.class);
    target.delContent = Utils.findRequiredViewAsType(source, R.id.del_content, "field 'delContent'", LinearLayout.class);
    target.searchPeople = Utils.findRequiredViewAsType(source, R.id.search_people, "field 'searchPeople'", ImageView.class);
    target.searchUser = Utils.findRequiredViewAsType(source, R.id.search_user, "field 'searchUser'", LinearLayout.class);
    target.searchGroup = Utils.findRequiredViewAsType(source, R.id.search_group, "field 'searchGroup'", ImageView.class);
    target.searchRoom = Utils.findRequiredViewAsType(source, R.id.search_room, "field 'searchRoom'", LinearLayout.class);
    target.searchDynamic = Utils.findRequiredViewAsType(source, R.id.search_dynamic, "field 'searchDynamic'", ImageView.class);
    target.searchDyn = Utils.findRequiredViewAsType(source, R.id.search_dyn, "field 'searchDyn'", LinearLayout.class);
    target.searchChose = Utils.findRequiredViewAsType(source, R.id.search_chose, "field 'searchChose'", LinearLayout.class);
    target.showOption = Utils.findRequiredViewAsType(source, R.id.show_option, "field 'showOption'", LinearLayout.class);
    target.searchEmpty = Utils.findRequiredViewAsType(source, R.id.search_empty, "field 'searchEmpty'", LinearLayout.class);
    target.activitySearch = Utils.findRequiredViewAsType(source, R.id.activity_search, "field 'activitySearch'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so a repeated unbind hits the check above.
    this.target = null;

    // After unbind the activity no longer holds these views, and any later dereference of them in
    // SearchActivity throws a NullPointerException.
    target.searchCancle = null;
    target.searchContent = null;
    target.delIco = null;
    target.delContent = null;
    target.searchPeople = null;
    target.searchUser = null;
    target.searchGroup = null;
    target.searchRoom = null;
    target.searchDynamic = null;
    target.searchDyn = null;
    target.searchChose = null;
    target.showOption = null;
    target.searchEmpty = null;
    target.activitySearch = null;
  }
}
