/*
 * Finds each view field of MyInputCodeActivity by id under a root view, casts it to the declared
 * type, and clears those fields again on unbind. unbind may run once, and a second call throws
 * IllegalStateException.
 */
package com.lorleno.ui.wawa;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorleno.R;

public class MyInputCodeActivity_ViewBinding implements Unbinder {
  private MyInputCodeActivity target;

  @UiThread
  public MyInputCodeActivity_ViewBinding(MyInputCodeActivity target) {
    // With no root given, the activity's decor view is searched, so the content view must already
    // be set, as onCreate does before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyInputCodeActivity_ViewBinding(MyInputCodeActivity target, View source) {
    // The target is kept so unbind can later null the same fields.
    this.target = target;

    // If an id is missing or its view has a different type, findRequiredViewAsType throws, and the
    // message carries the quoted field name.
    target.leftImage = Utils.findRequiredViewAsType(source, R.id.left_image, "field 'leftImage'", ImageView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", LinearLayout.class);
    target.codetxt = Utils.findRequiredViewAsType(source, R.id.codetxt, "field 'codetxt'", TextView.class);
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.mEditText, "field 'mEditText'", EditText.class);
    target.commit = Utils.findRequiredViewAsType(source, R.id.commit, "field 'commit'", ImageView.class);
    target.invitecode = Utils.findRequiredViewAsType(source, R.id.invitecode, "field 'invitecode'", RelativeLayout.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", RelativeLayout.class);
    target.inviterule = Utils.findRequiredViewAsType(source, R.id.inviterule, "field 'inviterule'", TextView.class);
    target.ruletext = Utils.findRequiredViewAsType(source, R.id.ruletext, "field 'ruletext'", TextView.class);
    target.bottom = Utils.findRequiredViewAsType(source, R.id.bottom, "field 'bottom'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyInputCodeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so any repeated call hits the
    // exception above.
    this.target = null;

    target.leftImage = null;
    target.back = null;
    target.codetxt = null;
    target.mEditText = null;
    target.commit = null;
    target.invitecode = null;
    target.rootView = null;
    target.inviterule = null;
    target.ruletext = null;
    target.bottom = null;
  }
}
