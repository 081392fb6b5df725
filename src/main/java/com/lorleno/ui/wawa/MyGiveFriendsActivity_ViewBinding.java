/*
 * ButterKnife-style binding for MyGiveFriendsActivity. It looks up seven views by id in the
 * activity's layout and assigns them to the activity's fields, and unbind clears those fields
 * again.
 */
package com.lorleno.ui.wawa;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorleno.R;
import com.lorleno.view.SearchEditText;

public class MyGiveFriendsActivity_ViewBinding implements Unbinder {
  private MyGiveFriendsActivity target;

  @UiThread
  public MyGiveFriendsActivity_ViewBinding(MyGiveFriendsActivity target) {
    // Without an explicit root, the views are searched from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyGiveFriendsActivity_ViewBinding(MyGiveFriendsActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has the wrong type, and the message
    // names the field.
    target.leftImage = Utils.findRequiredViewAsType(source, R.id.left_image, "field 'leftImage'", ImageView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", LinearLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.rightImage = Utils.findRequiredViewAsType(source, R.id.right_image, "field 'rightImage'", ImageView.class);
    target.clickRight = Utils.findRequiredViewAsType(source, R.id.click_right, "field 'clickRight'", LinearLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.mListView, "field 'mListView'", ListView.class);
    target.mSearchEditText = Utils.findRequiredViewAsType(source, R.id.mSearchEditText, "field 'mSearchEditText'", SearchEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyGiveFriendsActivity target = this.target;
    // Calling unbind a second time throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is released before the fields are cleared, so this binding no longer holds the
    // activity.
    this.target = null;

    target.leftImage = null;
    target.back = null;
    target.title = null;
    target.rightImage = null;
    target.clickRight = null;
    target.mListView = null;
    target.mSearchEditText = null;
  }
}
