/*
 * Connects SearchVerticaActivity's annotated fields to views in a layout: the constructor looks up
 * each id under a root view, checks its type and assigns the field, and unbind releases them. The
 * one-argument constructor uses the activity window's decor view as the root, so the content view
 * must already be set. unbind drops the target reference before clearing the fields, so a second
 * call throws IllegalStateException.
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

public class SearchVerticaActivity_ViewBinding implements Unbinder {
  private SearchVerticaActivity target;

  @UiThread
  public SearchVerticaActivity_ViewBinding(SearchVerticaActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchVerticaActivity_ViewBinding(SearchVerticaActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is absent under source or the
    // view is not of the stated class, so layout ids and field types must stay in step.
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
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchVerticaActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point the activity holds no view references, so any listener that still reads
    // these fields gets null.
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
  }
}
