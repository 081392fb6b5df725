/*
 * Connects ReceiveAddressActivity's annotated fields and click method to views found under a
 * source view, and clears them again on unbind. Construction looks up each required view by id and
 * casts it to the field's type. goods_address and back also get a DebouncingOnClickListener that
 * forwards to onSelected, and these two views are kept so unbind can detach their listeners.
 * unbind works once, and a second call throws.
 */
package com.lorleno.ui.wawa.address;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorleno.R;

public class ReceiveAddressActivity_ViewBinding implements Unbinder {
  private ReceiveAddressActivity target;

  /**
   * These two fields hold the goods_address and back views so unbind can remove their click
   * listeners.
   */
  private View view2131689977;
  private View view2131689686;

  @UiThread
  public ReceiveAddressActivity_ViewBinding(ReceiveAddressActivity target) {
    // Binds against the window's decor view, so the layout must already be set. onCreate calls
    // ButterKnife.bind(this) after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReceiveAddressActivity_ViewBinding(final ReceiveAddressActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with this description if the id is absent from the layout, so binding
    // breaks at startup if a layout loses one of these ids.
    view = Utils.findRequiredView(source, R.id.goods_address, "field 'goodsAddress' and method 'onSelected'");
    target.goodsAddress = Utils.castView(view, R.id.goods_address, "field 'goodsAddress'", LinearLayout.class);
    view2131689977 = view;
    // DebouncingOnClickListener ignores a click arriving while an earlier one is still being
    // handled, then passes the clicked view to onSelected.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelected(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onSelected'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", LinearLayout.class);
    view2131689686 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelected(p0);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.save = Utils.findRequiredViewAsType(source, R.id.click_finish, "field 'save'", LinearLayout.class);
    target.rightText = Utils.findRequiredViewAsType(source, R.id.finish_txt, "field 'rightText'", TextView.class);
    target.addressInfo = Utils.findRequiredViewAsType(source, R.id.default_address, "field 'addressInfo'", LinearLayout.class);
    target.editAddress = Utils.findRequiredViewAsType(source, R.id.edit_address, "field 'editAddress'", TextView.class);
    target.namePhone = Utils.findRequiredViewAsType(source, R.id.address_namePhone, "field 'namePhone'", TextView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address_address, "field 'address'", TextView.class);
    target.receiveBtn = Utils.findRequiredViewAsType(source, R.id.receive_btn, "field 'receiveBtn'", Button.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.receive_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.postage = Utils.findRequiredViewAsType(source, R.id.receive_postage, "field 'postage'", LinearLayout.class);
    target.postageNum = Utils.findRequiredViewAsType(source, R.id.postage_money, "field 'postageNum'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReceiveAddressActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.goodsAddress = null;
    target.back = null;
    target.title = null;
    target.save = null;
    target.rightText = null;
    target.addressInfo = null;
    target.editAddress = null;
    target.namePhone = null;
    target.address = null;
    target.receiveBtn = null;
    target.mRecyclerView = null;
    target.postage = null;
    target.postageNum = null;

    // Detaching the listeners stops the kept views from calling onSelected on an unbound activity.
    view2131689977.setOnClickListener(null);
    view2131689977 = null;
    view2131689686.setOnClickListener(null);
    view2131689686 = null;
  }
}
