/*
 * Binds RoomNameActivity's six view fields by id and clears them again. The one-argument
 * constructor searches the activity window's decor view. The two-argument one fills each field
 * with findRequiredViewAsType, which fails if a view is absent or of the wrong type. unbind nulls
 * every field and the stored target, so a second call throws IllegalStateException.
 */
package com.lorleno.ui.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorleno.R;

public class RoomNameActivity_ViewBinding implements Unbinder {
  private RoomNameActivity target;

  @UiThread
  public RoomNameActivity_ViewBinding(RoomNameActivity target) {
    // Uses the whole window as the search root, so it must run after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RoomNameActivity_ViewBinding(RoomNameActivity target, View source) {
    this.target = target;

    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", LinearLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.rightTxt = Utils.findRequiredViewAsType(source, R.id.right_txt, "field 'rightTxt'", TextView.class);
    target.clickRight = Utils.findRequiredViewAsType(source, R.id.click_right, "field 'clickRight'", LinearLayout.class);
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.mEditText, "field 'mEditText'", EditText.class);
    target.checkNum = Utils.findRequiredViewAsType(source, R.id.check_num, "field 'checkNum'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RoomNameActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind hit the check above.
    this.target = null;

    target.back = null;
    target.title = null;
    target.rightTxt = null;
    target.clickRight = null;
    target.mEditText = null;
    target.checkNum = null;
  }
}
