/*
 * Connects RoomChatSettingActivity's view fields to the views of its layout, and later clears
 * them. The two-argument constructor looks up each id under the source view and assigns it to the
 * matching field. Utils.findRequiredViewAsType throws when a view is absent or of another type,
 * and the field name in each message identifies which one. unbind may succeed only once: it drops
 * the target reference first, then nulls every field.
 */
package com.lorleno.ui.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorleno.R;
import com.lorleno.view.ExpandableTextView;

public class RoomChatSettingActivity_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind; unbind uses it to detect a repeated call.
   */
  private RoomChatSettingActivity target;

  @UiThread
  public RoomChatSettingActivity_ViewBinding(RoomChatSettingActivity target) {
    // Uses the activity window's decor view as the root under which all ids are searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RoomChatSettingActivity_ViewBinding(RoomChatSettingActivity target, View source) {
    this.target = target;

    target.leftImage = Utils.findRequiredViewAsType(source, R.id.left_image, "field 'leftImage'", ImageView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", LinearLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.rightImage = Utils.findRequiredViewAsType(source, R.id.right_image, "field 'rightImage'", ImageView.class);
    target.clickRight = Utils.findRequiredViewAsType(source, R.id.click_right, "field 'clickRight'", LinearLayout.class);
    target.showName = Utils.findRequiredViewAsType(source, R.id.show_name, "field 'showName'", TextView.class);
    target.addGameName = Utils.findRequiredViewAsType(source, R.id.add_game_name, "field 'addGameName'", LinearLayout.class);
    target.choseName = Utils.findRequiredViewAsType(source, R.id.chose_name, "field 'choseName'", LinearLayout.class);
    target.memberCount = Utils.findRequiredViewAsType(source, R.id.member_count, "field 'memberCount'", TextView.class);
    target.memberList = Utils.findRequiredViewAsType(source, R.id.member_list, "field 'memberList'", RecyclerView.class);
    target.goMembers = Utils.findRequiredViewAsType(source, R.id.go_members, "field 'goMembers'", LinearLayout.class);
    target.quitRoom = Utils.findRequiredViewAsType(source, R.id.quit_room, "field 'quitRoom'", ImageView.class);
    target.activityCreateRoom = Utils.findRequiredViewAsType(source, R.id.activity_create_room, "field 'activityCreateRoom'", RelativeLayout.class);
    target.mExpandableTextView = Utils.findRequiredViewAsType(source, R.id.mExpandableTextView, "field 'mExpandableTextView'", ExpandableTextView.class);
    target.memberNum = Utils.findRequiredViewAsType(source, R.id.member_num, "field 'memberNum'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RoomChatSettingActivity target = this.target;
    // A second unbind finds the target already null and throws instead of touching the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that any later unbind call fails fast.
    this.target = null;

    target.leftImage = null;
    target.back = null;
    target.title = null;
    target.rightImage = null;
    target.clickRight = null;
    target.showName = null;
    target.addGameName = null;
    target.choseName = null;
    target.memberCount = null;
    target.memberList = null;
    target.goMembers = null;
    target.quitRoom = null;
    target.activityCreateRoom = null;
    target.mExpandableTextView = null;
    target.memberNum = null;
  }
}
