/*
 * Binds the ShuttleDetailEnd view fields to views in its layout, and clears them again. The
 * constructor finds each required view by id, checks its type and stores it in the activity's
 * package-visible field. unbind sets every one of those fields back to null and drops the target,
 * so it can run only once per binding.
 */
package com.caltevan.gz.ticket.ui.shuttle;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltevan.gz.ticket.ui.widget.AddressText;
import com.caltevan.gz.ticket.ui.widget.Title;
import com.caltevan.qxn.ticket.R;

public class ShuttleDetailEnd_ViewBinding implements Unbinder {
  /**
   * The bound activity; it becomes null after unbind, which is how a second unbind call is
   * detected.
   */
  private ShuttleDetailEnd target;

  /**
   * Uses the window's decor view as the search root, so it has to run after setContentView has
   * attached the layout.
   */
  @UiThread
  public ShuttleDetailEnd_ViewBinding(ShuttleDetailEnd target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShuttleDetailEnd_ViewBinding(ShuttleDetailEnd target, View source) {
    this.target = target;

    // The quoted field name goes into the error message when a view is missing or has another
    // type. Binding then fails at once instead of leaving a null field.
    target.title = Utils.findRequiredViewAsType(source, R.id.shuttle_detail_end_title, "field 'title'", Title.class);
    target.startAddress = Utils.findRequiredViewAsType(source, R.id.shuttle_order_detail_end_start_address, "field 'startAddress'", AddressText.class);
    target.endAddress = Utils.findRequiredViewAsType(source, R.id.shuttle_order_detail_end_end_address, "field 'endAddress'", AddressText.class);
    target.timeText = Utils.findRequiredViewAsType(source, R.id.shuttle_order_detail_end_time, "field 'timeText'", AddressText.class);
    target.peopleText = Utils.findRequiredViewAsType(source, R.id.shuttle_order_detail_end_people, "field 'peopleText'", AddressText.class);
    target.phoneText = Utils.findRequiredViewAsType(source, R.id.shuttle_order_detail_end_phone, "field 'phoneText'", AddressText.class);
    target.carpoolText = Utils.findRequiredViewAsType(source, R.id.shuttle_order_detail_end_carpool, "field 'carpoolText'", TextView.class);
    target.priceText = Utils.findRequiredViewAsType(source, R.id.shuttle_order_detail_end_price, "field 'priceText'", TextView.class);
    target.sellLayout = Utils.findRequiredViewAsType(source, R.id.layout_shuttle_order_detail_end_sell, "field 'sellLayout'", LinearLayout.class);
    target.sellText = Utils.findRequiredViewAsType(source, R.id.shuttle_order_detail_end_sell, "field 'sellText'", TextView.class);
    target.stateText = Utils.findRequiredViewAsType(source, R.id.shuttle_order_detail_end_state, "field 'stateText'", TextView.class);
    target.endLayout = Utils.findRequiredViewAsType(source, R.id.shuttle_order_detail_end_layout, "field 'endLayout'", LinearLayout.class);
    target.refundText = Utils.findRequiredViewAsType(source, R.id.shuttle_order_detail_refund_date, "field 'refundText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShuttleDetailEnd target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so the binding no longer holds on to the activity.
    this.target = null;

    target.title = null;
    target.startAddress = null;
    target.endAddress = null;
    target.timeText = null;
    target.peopleText = null;
    target.phoneText = null;
    target.carpoolText = null;
    target.priceText = null;
    target.sellLayout = null;
    target.sellText = null;
    target.stateText = null;
    target.endLayout = null;
    target.refundText = null;
  }
}
