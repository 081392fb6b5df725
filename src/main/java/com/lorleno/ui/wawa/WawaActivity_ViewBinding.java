/*
 * Looks up each view that the game activity declares as a bound field, by id under the given root,
 * and assigns it cast to the declared type. unbind sets every one of those fields back to null.
 * Field names often differ from their ids, so the pairings below are the only link between the
 * layout and the code. No listeners are attached here, so clearing the fields is all that unbind
 * has to release.
 */
package com.lorleno.ui.wawa;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorleno.R;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class WawaActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, and unbind uses it to detect a repeated call.
   */
  private WawaActivity target;

  @UiThread
  public WawaActivity_ViewBinding(WawaActivity target) {
    // Uses the window's decor view as the root, so the content layout must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WawaActivity_ViewBinding(WawaActivity target, View source) {
    this.target = target;

    // Each call finds the view by id and casts it, throwing if the id is absent or the type
    // differs; the quoted text only names the field in that error. The lookups run in order, so a
    // failure leaves the fields above it assigned and those below it unset.
    target.back = Utils.findRequiredViewAsType(source, R.id.wawa_back, "field 'back'", ImageView.class);
    // Ids and fields do not share names here: wawa_back fills back and wawa_setting fills
    // clickRight, so renaming an id means editing this pairing.
    target.clickRight = Utils.findRequiredViewAsType(source, R.id.wawa_setting, "field 'clickRight'", ImageView.class);
    target.onLookers = Utils.findRequiredViewAsType(source, R.id.onLookers, "field 'onLookers'", RecyclerView.class);
    target.start = Utils.findRequiredViewAsType(source, R.id.start, "field 'start'", ImageView.class);
    target.myAccount = Utils.findRequiredViewAsType(source, R.id.myAccount, "field 'myAccount'", TextView.class);
    target.payPrice = Utils.findRequiredViewAsType(source, R.id.payPrice, "field 'payPrice'", TextView.class);
    target.pay = Utils.findRequiredViewAsType(source, R.id.pay, "field 'pay'", ImageView.class);
    target.beforeGame = Utils.findRequiredViewAsType(source, R.id.beforeGame, "field 'beforeGame'", LinearLayout.class);
    target.top = Utils.findRequiredViewAsType(source, R.id.top, "field 'top'", ImageView.class);
    target.bottom = Utils.findRequiredViewAsType(source, R.id.bottom, "field 'bottom'", ImageView.class);
    target.left = Utils.findRequiredViewAsType(source, R.id.left, "field 'left'", ImageView.class);
    target.right = Utils.findRequiredViewAsType(source, R.id.right, "field 'right'", ImageView.class);
    target.onGame = Utils.findRequiredViewAsType(source, R.id.onGame, "field 'onGame'", RelativeLayout.class);
    target.addDanmaku = Utils.findRequiredViewAsType(source, R.id.addDanmaku, "field 'addDanmaku'", ImageView.class);
    target.topLayout = Utils.findRequiredViewAsType(source, R.id.topLayout, "field 'topLayout'", LinearLayout.class);
    target.headerLayout = Utils.findRequiredViewAsType(source, R.id.wawa_header, "field 'headerLayout'", LinearLayout.class);
    // The cast is to the field's declared type, FrameLayout here and LinearLayout for
    // headerLayout, so changing a view's class in the layout needs a matching field type or this
    // lookup throws.
    target.playerBg = Utils.findRequiredViewAsType(source, R.id.player_header, "field 'playerBg'", FrameLayout.class);
    target.turn = Utils.findRequiredViewAsType(source, R.id.wawa_turn, "field 'turn'", ImageView.class);
    target.catchWawa = Utils.findRequiredViewAsType(source, R.id.catchWawa, "field 'catchWawa'", ImageView.class);
    target.saveVideo = Utils.findRequiredViewAsType(source, R.id.saveVideo, "field 'saveVideo'", Button.class);
    target.timeCounter = Utils.findRequiredViewAsType(source, R.id.timeCounter, "field 'timeCounter'", TextView.class);
    // The layout must declare the rtmp package's video view type at header_player_push, or the
    // cast to TXCloudVideoView fails.
    target.mPushView = Utils.findRequiredViewAsType(source, R.id.header_player_push, "field 'mPushView'", TXCloudVideoView.class);
    target.cameraTurn = Utils.findRequiredViewAsType(source, R.id.camera_turn, "field 'cameraTurn'", ImageView.class);
    // Two separate RecyclerViews are bound, onLookers and danmuRecyclerView, each from its own id.
    target.danmuRecyclerView = Utils.findRequiredViewAsType(source, R.id.danmuRecyclerView, "field 'danmuRecyclerView'", RecyclerView.class);
    target.nameLayout = Utils.findRequiredViewAsType(source, R.id.wawa_nickname, "field 'nameLayout'", LinearLayout.class);
    target.userListNum = Utils.findRequiredViewAsType(source, R.id.userList_number, "field 'userListNum'", TextView.class);
    target.playerNickname = Utils.findRequiredViewAsType(source, R.id.playerNickname, "field 'playerNickname'", TextView.class);
    target.bgm = Utils.findRequiredViewAsType(source, R.id.wawa_bgm, "field 'bgm'", LinearLayout.class);
    target.bgmImg = Utils.findRequiredViewAsType(source, R.id.wawa_bgm_img, "field 'bgmImg'", ImageView.class);
    // The id wawa_yinxiao fills sound, and wawa_yinxiao_img fills soundImg.
    target.sound = Utils.findRequiredViewAsType(source, R.id.wawa_yinxiao, "field 'sound'", LinearLayout.class);
    target.soundImg = Utils.findRequiredViewAsType(source, R.id.wawa_yinxiao_img, "field 'soundImg'", ImageView.class);
    target.gameCamera = Utils.findRequiredViewAsType(source, R.id.wawa_game_camera, "field 'gameCamera'", ImageView.class);
    target.gamePayPrice = Utils.findRequiredViewAsType(source, R.id.game_payPrice, "field 'gamePayPrice'", TextView.class);
    target.gameMyAccount = Utils.findRequiredViewAsType(source, R.id.game_myAccount, "field 'gameMyAccount'", TextView.class);
    target.mengceng = Utils.findRequiredViewAsType(source, R.id.wawa_mengceng, "field 'mengceng'", LinearLayout.class);
    target.upTo = Utils.findRequiredViewAsType(source, R.id.wawa_upToBottom, "field 'upTo'", LinearLayout.class);
    target.userHeader = Utils.findRequiredViewAsType(source, R.id.wawa_userHeader, "field 'userHeader'", ImageView.class);
    target.wawaGameMusic = Utils.findRequiredViewAsType(source, R.id.wawa_game_music, "field 'wawaGameMusic'", LinearLayout.class);
    target.onlookermore = Utils.findRequiredViewAsType(source, R.id.onlookermore, "field 'onlookermore'", LinearLayout.class);
    target.wawaHeader = Utils.findRequiredViewAsType(source, R.id.wawa_user, "field 'wawaHeader'", LinearLayout.class);
    target.catchResultTxt = Utils.findRequiredViewAsType(source, R.id.catchResultTxt, "field 'catchResultTxt'", TextView.class);
    target.mLinearLayout = Utils.findRequiredViewAsType(source, R.id.mLinearLayout, "field 'mLinearLayout'", LinearLayout.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.wawa_loading, "field 'loading'", ImageView.class);
    target.allScreen = Utils.findRequiredViewAsType(source, R.id.allScreen, "field 'allScreen'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WawaActivity target = this.target;
    // Only the first unbind proceeds; later calls throw because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor is cleared here. A field added there needs a
    // matching line here, or the activity keeps that view after unbind.
    target.back = null;
    target.clickRight = null;
    target.onLookers = null;
    target.start = null;
    target.myAccount = null;
    target.payPrice = null;
    target.pay = null;
    target.beforeGame = null;
    target.top = null;
    target.bottom = null;
    target.left = null;
    target.right = null;
    target.onGame = null;
    target.addDanmaku = null;
    target.topLayout = null;
    target.headerLayout = null;
    target.playerBg = null;
    target.turn = null;
    target.catchWawa = null;
    target.saveVideo = null;
    target.timeCounter = null;
    target.mPushView = null;
    target.cameraTurn = null;
    target.danmuRecyclerView = null;
    target.nameLayout = null;
    target.userListNum = null;
    target.playerNickname = null;
    target.bgm = null;
    target.bgmImg = null;
    target.sound = null;
    target.soundImg = null;
    target.gameCamera = null;
    target.gamePayPrice = null;
    target.gameMyAccount = null;
    target.mengceng = null;
    target.upTo = null;
    target.userHeader = null;
    target.wawaGameMusic = null;
    target.onlookermore = null;
    target.wawaHeader = null;
    target.catchResultTxt = null;
    target.mLinearLayout = null;
    target.loading = null;
    target.allScreen = null;
  }
}
