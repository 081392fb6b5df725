/*
 * Binds the views of a GroupSettingActivity layout into that activity's fields and later clears
 * them. The one-argument constructor searches the window's decor view, and the two-argument one
 * searches a given root. Each field is looked up by resource id and cast to the widget class it is
 * declared as. unbind releases the activity first and then nulls every bound field, so the two
 * calls must come in that order and unbind can run only once.
 */
package com.lorleno.ui.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorleno.R;
import com.lorleno.view.ExpandableTextView;

public class GroupSettingActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled; it is set to null by unbind, which is how a second
   * unbind call is detected.
   */
  private GroupSettingActivity target;

  @UiThread
  public GroupSettingActivity_ViewBinding(GroupSettingActivity target) {
    // Searches from the decor view, so the activity's content view must already be set when this
    // runs, or the required lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupSettingActivity_ViewBinding(GroupSettingActivity target, View source) {
    this.target = target;

    // Every lookup is required: a missing id, or a view of another class, makes the constructor
    // throw, and the quoted field name goes into that error message.
    target.leftImage = Utils.findRequiredViewAsType(source, R.id.left_image, "field 'leftImage'", ImageView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", LinearLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.rightImage = Utils.findRequiredViewAsType(source, R.id.right_image, "field 'rightImage'", ImageView.class);
    target.clickRight = Utils.findRequiredViewAsType(source, R.id.click_right, "field 'clickRight'", LinearLayout.class);
    target.headerBg = Utils.findRequiredViewAsType(source, R.id.header_bg, "field 'headerBg'", ImageView.class);
    target.textView2 = Utils.findRequiredViewAsType(source, R.id.textView2, "field 'textView2'", TextView.class);
    target.editGroupInfo = Utils.findRequiredViewAsType(source, R.id.edit_GroupInfo, "field 'editGroupInfo'", LinearLayout.class);
    target.chatHistory = Utils.findRequiredViewAsType(source, R.id.chat_history, "field 'chatHistory'", LinearLayout.class);
    target.switchDisturb = Utils.findRequiredViewAsType(source, R.id.switch_disturb, "field 'switchDisturb'", Switch.class);
    target.memberCount = Utils.findRequiredViewAsType(source, R.id.member_count, "field 'memberCount'", TextView.class);
    target.memberList = Utils.findRequiredViewAsType(source, R.id.member_list, "field 'memberList'", RecyclerView.class);
    target.addMember = Utils.findRequiredViewAsType(source, R.id.add_member, "field 'addMember'", LinearLayout.class);
    target.delMember = Utils.findRequiredViewAsType(source, R.id.del_member, "field 'delMember'", LinearLayout.class);
    target.manageMember = Utils.findRequiredViewAsType(source, R.id.manage_member, "field 'manageMember'", LinearLayout.class);
    target.goMembers = Utils.findRequiredViewAsType(source, R.id.go_members, "field 'goMembers'", LinearLayout.class);
    target.quitRoom = Utils.findRequiredViewAsType(source, R.id.quit_room, "field 'quitRoom'", ImageView.class);
    target.activityCreateRoom = Utils.findRequiredViewAsType(source, R.id.activity_create_room, "field 'activityCreateRoom'", RelativeLayout.class);
    target.groupName = Utils.findRequiredViewAsType(source, R.id.group_name, "field 'groupName'", TextView.class);
    target.mExpandableTextView = Utils.findRequiredViewAsType(source, R.id.mExpandableTextView, "field 'mExpandableTextView'", ExpandableTextView.class);
    target.memberNum = Utils.findRequiredViewAsType(source, R.id.member_num, "field 'memberNum'", TextView.class);
    // changeText is filled from the view with id change_groupBg, so renaming either the field or
    // the id must keep this pairing intact.
    target.changeText = Utils.findRequiredViewAsType(source, R.id.change_groupBg, "field 'changeText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The reference is copied to a local and the field is cleared before any view is released, so
    // a repeated call finds null and throws IllegalStateException.
    GroupSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the same fields in the same order as the constructor, so the activity stops holding
    // the views; any code touching them after unbind sees null.
    target.leftImage = null;
    target.back = null;
    target.title = null;
    target.rightImage = null;
    target.clickRight = null;
    target.headerBg = null;
    target.textView2 = null;
    target.editGroupInfo = null;
    target.chatHistory = null;
    target.switchDisturb = null;
    target.memberCount = null;
    target.memberList = null;
    target.addMember = null;
    target.delMember = null;
    target.manageMember = null;
    target.goMembers = null;
    target.quitRoom = null;
    target.activityCreateRoom = null;
    target.groupName = null;
    target.mExpandableTextView = null;
    target.memberNum = null;
    target.changeText = null;
  }
}
