/*
 * Binds the three views a RefundTicket screen uses into that activity's fields, and clears them
 * again on unbind. The one-argument constructor searches the window's decor view, and the
 * two-argument one searches any given root. unbind may run only once: it sets target to null
 * first, so a second call throws.
 */
package com.caltevan.gz.ticket.ui.ticket;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltevan.gz.ticket.ui.widget.MostListView;
import com.caltevan.qxn.ticket.R;

public class RefundTicket_ViewBinding implements Unbinder {
  private RefundTicket target;

  @UiThread
  public RefundTicket_ViewBinding(RefundTicket target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RefundTicket_ViewBinding(RefundTicket target, View source) {
    this.target = target;

    // Each lookup throws if its id is absent or the view has another type, so the layout must
    // contain all three views.
    target.listView = Utils.findRequiredViewAsType(source, R.id.refund_ticket_info_list, "field 'listView'", MostListView.class);
    target.backEnsure = Utils.findRequiredViewAsType(source, R.id.refund_ticket_ensure, "field 'backEnsure'", TextView.class);
    target.refundText = Utils.findRequiredViewAsType(source, R.id.refund_ticket_text, "field 'refundText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RefundTicket target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.backEnsure = null;
    target.refundText = null;
  }
}
