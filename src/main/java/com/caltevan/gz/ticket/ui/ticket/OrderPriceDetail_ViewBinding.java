/*
 * Binds OrderPriceDetail's info and total text views by id and clears them again on unbind; the
 * one-argument constructor searches the activity's window decor view.
 */
package com.caltevan.gz.ticket.ui.ticket;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltevan.qxn.ticket.R;

public class OrderPriceDetail_ViewBinding implements Unbinder {
  private OrderPriceDetail target;

  @UiThread
  public OrderPriceDetail_ViewBinding(OrderPriceDetail target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderPriceDetail_ViewBinding(OrderPriceDetail target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with a message naming the field if the id is missing from the
    // layout.
    target.infoText = Utils.findRequiredViewAsType(source, R.id.order_price_detail_info, "field 'infoText'", TextView.class);
    target.totalText = Utils.findRequiredViewAsType(source, R.id.order_price_detail_total, "field 'totalText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderPriceDetail target = this.target;
    // A second unbind throws, because target is nulled before the view fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.infoText = null;
    target.totalText = null;
  }
}
