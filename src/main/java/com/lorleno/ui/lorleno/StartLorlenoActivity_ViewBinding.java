/*
 * Looks up fifteen views by resource id in an activity's view tree and stores each one into the
 * matching field of that activity, then clears all of them on unbind. The one-argument constructor
 * searches the window's decor view. The two-argument one searches any given root. The held target
 * reference doubles as the bound flag, so unbind works once per instance and throws on any later
 * call.
 */
package com.lorleno.ui.lorleno;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorleno.R;

/**
 * Binds the view fields of StartLorlenoActivity to layout ids; each id must exist in the layout
 * with the declared view type.
 */
public class StartLorlenoActivity_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can reach the same activity; set to null by unbind, which marks the binding as
   * used.
   */
  private StartLorlenoActivity target;

  @UiThread
  public StartLorlenoActivity_ViewBinding(StartLorlenoActivity target) {
    // The decor view holds the activity's content, so setContentView must already have run or the
    // required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StartLorlenoActivity_ViewBinding(StartLorlenoActivity target, View source) {
    this.target = target;

    // Each findRequiredViewAsType call throws if the id is missing or the view has another type;
    // the quoted string only names the field in that error.
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", LinearLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // Field names need not match ids: save is bound to click_finish and rightText to finish_txt.
    target.save = Utils.findRequiredViewAsType(source, R.id.click_finish, "field 'save'", LinearLayout.class);
    target.rightText = Utils.findRequiredViewAsType(source, R.id.finish_txt, "field 'rightText'", TextView.class);
    target.gamePic = Utils.findRequiredViewAsType(source, R.id.game_pic, "field 'gamePic'", ImageView.class);
    target.gameName = Utils.findRequiredViewAsType(source, R.id.game_name, "field 'gameName'", TextView.class);
    target.gameMore = Utils.findRequiredViewAsType(source, R.id.game_more, "field 'gameMore'", ImageView.class);
    target.games = Utils.findRequiredViewAsType(source, R.id.games, "field 'games'", LinearLayout.class);
    target.gameQuInfo = Utils.findRequiredViewAsType(source, R.id.game_qu_info, "field 'gameQuInfo'", TextView.class);
    target.quMore = Utils.findRequiredViewAsType(source, R.id.qu_more, "field 'quMore'", ImageView.class);
    target.gamequ = Utils.findRequiredViewAsType(source, R.id.gamequ, "field 'gamequ'", LinearLayout.class);
    target.gameDuanInfo = Utils.findRequiredViewAsType(source, R.id.game_duan_info, "field 'gameDuanInfo'", TextView.class);
    target.duanMore = Utils.findRequiredViewAsType(source, R.id.duan_more, "field 'duanMore'", ImageView.class);
    target.gameduan = Utils.findRequiredViewAsType(source, R.id.gameduan, "field 'gameduan'", LinearLayout.class);
    target.activityStartLorleno = Utils.findRequiredViewAsType(source, R.id.activity_start_lorleno, "field 'activityStartLorleno'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StartLorlenoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a second unbind call is caught by the check above.
    this.target = null;

    // Dropping each view reference stops this activity from holding its views after unbind.
    target.back = null;
    target.title = null;
    target.save = null;
    target.rightText = null;
    target.gamePic = null;
    target.gameName = null;
    target.gameMore = null;
    target.games = null;
    target.gameQuInfo = null;
    target.quMore = null;
    target.gamequ = null;
    target.gameDuanInfo = null;
    target.duanMore = null;
    target.gameduan = null;
    target.activityStartLorleno = null;
  }
}
