/*
 * Connects WawaSettingActivity's eleven view fields to the views with matching ids, failing at
 * once if any is missing. These cover the header parts and three switches for music, sound and
 * camera, each with its row layout. unbind releases them all in one pass. Binding and unbinding
 * pair one to one: after unbind the holder keeps no target, and a second call throws.
 */
package com.lorleno.ui.wawa;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorleno.R;

public class WawaSettingActivity_ViewBinding implements Unbinder {
  private WawaSettingActivity target;

  /**
   * Uses the window's decor view as the root, so the activity's content view must already be set
   * or the required lookups fail.
   */
  @UiThread
  public WawaSettingActivity_ViewBinding(WawaSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WawaSettingActivity_ViewBinding(WawaSettingActivity target, View source) {
    // Kept so unbind can reach the same activity; set to null there to mark the binding as
    // cleared.
    this.target = target;

    target.leftImage = Utils.findRequiredViewAsType(source, R.id.left_image, "field 'leftImage'", ImageView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", LinearLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.rightImage = Utils.findRequiredViewAsType(source, R.id.right_image, "field 'rightImage'", ImageView.class);
    target.clickRight = Utils.findRequiredViewAsType(source, R.id.click_right, "field 'clickRight'", LinearLayout.class);
    target.musicSwitch = Utils.findRequiredViewAsType(source, R.id.musicSwitch, "field 'musicSwitch'", Switch.class);
    target.clickMusic = Utils.findRequiredViewAsType(source, R.id.clickMusic, "field 'clickMusic'", LinearLayout.class);
    target.soundSwitch = Utils.findRequiredViewAsType(source, R.id.soundSwitch, "field 'soundSwitch'", Switch.class);
    target.clickSound = Utils.findRequiredViewAsType(source, R.id.clickSound, "field 'clickSound'", LinearLayout.class);
    target.cameraSwitch = Utils.findRequiredViewAsType(source, R.id.cameraSwitch, "field 'cameraSwitch'", Switch.class);
    target.clickCamara = Utils.findRequiredViewAsType(source, R.id.clickCamara, "field 'clickCamara'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WawaSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so any later call hits the check above.
    this.target = null;

    target.leftImage = null;
    target.back = null;
    target.title = null;
    target.rightImage = null;
    target.clickRight = null;
    target.musicSwitch = null;
    target.clickMusic = null;
    target.soundSwitch = null;
    target.clickSound = null;
    target.cameraSwitch = null;
    target.clickCamara = null;
  }
}
