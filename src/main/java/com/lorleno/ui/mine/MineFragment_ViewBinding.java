/*
 * Connects MineFragment's view fields to the views of an inflated layout, and later disconnects
 * them. The constructor looks up each view by resource id in source and writes it straight into
 * the matching field of target. For that to work, those fields must be visible from this package
 * and their types must fit the classes requested. unbind clears every one of those fields and
 * drops the reference to target, and after that the object cannot be unbound again. The
 * constructor is marked to run on the UI thread and must finish before target reads any of these
 * fields.
 */
package com.lorleno.ui.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorleno.R;
import com.lorleno.view.XCRoundImageViewByXfermode;

/**
 * Implements butterknife's Unbinder, so whoever holds the binding can release all of the bound
 * views through a single unbind call.
 */
public class MineFragment_ViewBinding implements Unbinder {
	/**
	 * Set in the constructor and nulled by unbind. A null value marks the binding as already
	 * cleared.
	 */
	private MineFragment target;

	@UiThread
	public MineFragment_ViewBinding(MineFragment target, View source) {
		// Kept so that unbind can later null the fields of this same fragment.
		this.target = target;

		// Each lookup searches source for the id and casts the view to the given class. If the id
		// is absent or the view has another type, butterknife throws IllegalStateException and
		// quotes the field description in the message. A layout that lacks any of these views
		// therefore fails during construction rather than later through a null field.
		target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
		// The header_image view in the layout must be a XCRoundImageViewByXfermode, or this cast
		// fails the same way.
		target.headerImage = Utils.findRequiredViewAsType(source, R.id.header_image, "field 'headerImage'", XCRoundImageViewByXfermode.class);
		target.gender = Utils.findRequiredViewAsType(source, R.id.gender, "field 'gender'", ImageView.class);
		target.nickname = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'nickname'", TextView.class);
		target.summary = Utils.findRequiredViewAsType(source, R.id.summary, "field 'summary'", TextView.class);
		target.favorNum = Utils.findRequiredViewAsType(source, R.id.favor_num, "field 'favorNum'", TextView.class);
		target.favor = Utils.findRequiredViewAsType(source, R.id.favor, "field 'favor'", LinearLayout.class);
		target.increaseFavor = Utils.findRequiredViewAsType(source, R.id.increase_favor, "field 'increaseFavor'", TextView.class);
		target.startFavor = Utils.findRequiredViewAsType(source, R.id.start_favor, "field 'startFavor'", RelativeLayout.class);
		target.friends = Utils.findRequiredViewAsType(source, R.id.friends, "field 'friends'", TextView.class);
		target.friendsClick = Utils.findRequiredViewAsType(source, R.id.friendsClick, "field 'friendsClick'", LinearLayout.class);
		target.follow = Utils.findRequiredViewAsType(source, R.id.follow, "field 'follow'", TextView.class);
		target.followClick = Utils.findRequiredViewAsType(source, R.id.followClick, "field 'followClick'", LinearLayout.class);
		target.fans = Utils.findRequiredViewAsType(source, R.id.fans, "field 'fans'", TextView.class);
		target.fansClick = Utils.findRequiredViewAsType(source, R.id.fansClick, "field 'fansClick'", LinearLayout.class);
		target.mineFans = Utils.findRequiredViewAsType(source, R.id.mine_fans, "field 'mineFans'", LinearLayout.class);
		target.personalInfo = Utils.findRequiredViewAsType(source, R.id.personal_info, "field 'personalInfo'", LinearLayout.class);
		target.mytrends = Utils.findRequiredViewAsType(source, R.id.mytrends, "field 'mytrends'", LinearLayout.class);
		target.gameInfo = Utils.findRequiredViewAsType(source, R.id.game_info, "field 'gameInfo'", LinearLayout.class);
		target.myWawa = Utils.findRequiredViewAsType(source, R.id.myWawa, "field 'myWawa'", LinearLayout.class);
		target.myMoney = Utils.findRequiredViewAsType(source, R.id.myMoney, "field 'myMoney'", LinearLayout.class);
		target.myInviteCode = Utils.findRequiredViewAsType(source, R.id.myInviteCode, "field 'myInviteCode'", LinearLayout.class);
		target.myInputCode = Utils.findRequiredViewAsType(source, R.id.myInputCode, "field 'myInputCode'", LinearLayout.class);
		target.personalGroup = Utils.findRequiredViewAsType(source, R.id.personal_group, "field 'personalGroup'", LinearLayout.class);
		target.setting = Utils.findRequiredViewAsType(source, R.id.setting, "field 'setting'", LinearLayout.class);
		// Lookups run in this order and stop at the first failure, so when several views are
		// missing only the earliest one in this list is reported.
		target.signImage = Utils.findRequiredViewAsType(source, R.id.signImage, "field 'signImage'", ImageView.class);
		target.moneyCount = Utils.findRequiredViewAsType(source, R.id.money_count, "field 'moneyCount'", TextView.class);
		target.ivSign = Utils.findRequiredViewAsType(source, R.id.iv_sign, "field 'ivSign'", ImageView.class);
		target.signTxt = Utils.findRequiredViewAsType(source, R.id.sign_txt, "field 'signTxt'", TextView.class);
		target.daySign = Utils.findRequiredViewAsType(source, R.id.daySign, "field 'daySign'", RelativeLayout.class);
		target.mycodeBadge = Utils.findRequiredViewAsType(source, R.id.mycode_badge, "field 'mycodeBadge'", ImageView.class);
		target.mysettingBadge = Utils.findRequiredViewAsType(source, R.id.mysetting_badge, "field 'mysettingBadge'", ImageView.class);
		target.myinputcodeBadge = Utils.findRequiredViewAsType(source, R.id.myinputcode_badge, "field 'myinputcodeBadge'", ImageView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		MineFragment target = this.target;
		// A second call finds target null and throws, so unbind may run at most once per binding.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		// After these assignments the fragment no longer holds any of the views bound above.
		target.imageView = null;
		target.headerImage = null;
		target.gender = null;
		target.nickname = null;
		target.summary = null;
		target.favorNum = null;
		target.favor = null;
		target.increaseFavor = null;
		target.startFavor = null;
		target.friends = null;
		target.friendsClick = null;
		target.follow = null;
		target.followClick = null;
		target.fans = null;
		target.fansClick = null;
		target.mineFans = null;
		target.personalInfo = null;
		target.mytrends = null;
		target.gameInfo = null;
		target.myWawa = null;
		target.myMoney = null;
		target.myInviteCode = null;
		target.myInputCode = null;
		target.personalGroup = null;
		target.setting = null;
		target.signImage = null;
		target.moneyCount = null;
		target.ivSign = null;
		target.signTxt = null;
		target.daySign = null;
		target.mycodeBadge = null;
		target.mysettingBadge = null;
		target.myinputcodeBadge = null;
	}
}
