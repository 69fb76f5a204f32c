/*
 * Binds RefundShuttle's total, fee and ensure views from the window's decor view and nulls them
 * again in unbind(). A missing id or a wrong type fails at bind time. The held activity reference
 * is cleared first, so a second unbind throws instead of silently doing nothing.
 */
package com.caltevan.gz.ticket.ui.ticket;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltevan.qxn.ticket.R;

public class RefundShuttle_ViewBinding implements Unbinder {
  private RefundShuttle target;

  @UiThread
  public RefundShuttle_ViewBinding(RefundShuttle target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RefundShuttle_ViewBinding(RefundShuttle target, View source) {
    this.target = target;

    target.totalText = Utils.findRequiredViewAsType(source, R.id.refund_shuttle_total, "field 'totalText'", TextView.class);
    target.feeText = Utils.findRequiredViewAsType(source, R.id.refund_shuttle_price, "field 'feeText'", TextView.class);
    target.ensureButton = Utils.findRequiredViewAsType(source, R.id.refund_shuttle_ensure, "field 'ensureButton'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RefundShuttle target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.totalText = null;
    target.feeText = null;
    target.ensureButton = null;
  }
}
