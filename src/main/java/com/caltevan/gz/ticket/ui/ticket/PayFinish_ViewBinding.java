/*
 * Binds PayFinish's twelve annotated views by id and releases them on unbind. The one-argument
 * constructor looks the views up under the activity's window decor view, so it must run after
 * setContentView; the two-argument form takes any root view instead.
 */
package com.caltevan.gz.ticket.ui.ticket;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltevan.gz.ticket.ui.widget.Title;
import com.caltevan.qxn.ticket.R;

public class PayFinish_ViewBinding implements Unbinder {
  private PayFinish target;

  @UiThread
  public PayFinish_ViewBinding(PayFinish target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PayFinish_ViewBinding(PayFinish target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field when the id is absent or the view has
    // another type, so a layout missing any of these views stops binding at that field.
    target.bookedTicketNumber = Utils.findRequiredViewAsType(source, R.id.booked_ticket_number, "field 'bookedTicketNumber'", TextView.class);
    target.bookedLayout = Utils.findRequiredViewAsType(source, R.id.layout_pay_finish_booked, "field 'bookedLayout'", LinearLayout.class);
    target.bookingLayout = Utils.findRequiredViewAsType(source, R.id.layout_pay_finish_booking, "field 'bookingLayout'", LinearLayout.class);
    // The title is bound as the app's own Title widget, so the layout entry must be of that class.
    target.title = Utils.findRequiredViewAsType(source, R.id.pay_finish_title, "field 'title'", Title.class);
    target.limit = Utils.findRequiredViewAsType(source, R.id.pay_finish_limit, "field 'limit'", TextView.class);
    target.bookFailedLayout = Utils.findRequiredViewAsType(source, R.id.layout_pay_finish_failed, "field 'bookFailedLayout'", LinearLayout.class);
    target.failedBackHome = Utils.findRequiredViewAsType(source, R.id.pay_finish_buy_failed_back, "field 'failedBackHome'", TextView.class);
    target.bookingBackHome = Utils.findRequiredViewAsType(source, R.id.pay_finish_bookding_back, "field 'bookingBackHome'", TextView.class);
    target.bookedBackHome = Utils.findRequiredViewAsType(source, R.id.pay_finish_booked_back, "field 'bookedBackHome'", TextView.class);
    target.erweimaNotice = Utils.findRequiredViewAsType(source, R.id.booked_shuttle_erweima_notice, "field 'erweimaNotice'", TextView.class);
    target.haveROCodeLayout = Utils.findRequiredViewAsType(source, R.id.layout_pay_finish_booked_code, "field 'haveROCodeLayout'", LinearLayout.class);
    target.noRQCodeLayout = Utils.findRequiredViewAsType(source, R.id.layout_pay_finish_booked_no_code, "field 'noRQCodeLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PayFinish target = this.target;
    // Calling unbind twice throws; target is cleared first, so the second call sees null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every bound field is nulled so the activity no longer holds its views after unbinding. A
    // field added to the activity needs a matching line here and in the constructor.
    target.bookedTicketNumber = null;
    target.bookedLayout = null;
    target.bookingLayout = null;
    target.title = null;
    target.limit = null;
    target.bookFailedLayout = null;
    target.failedBackHome = null;
    target.bookingBackHome = null;
    target.bookedBackHome = null;
    target.erweimaNotice = null;
    target.haveROCodeLayout = null;
    target.noRQCodeLayout = null;
  }
}
