/*
 * Looks up each view of the order detail screen by resource id and stores it in the matching field
 * of an OrderDetail activity, then clears those same fields again on unbind. One constructor
 * searches the activity's window decor view and the other searches any given root view; both end
 * in the same thirty-seven lookups. The instance keeps the activity reference between the two
 * steps, so unbind can run only once after construction, and the lookups need the layout to be
 * inflated first.
 */
package com.caltevan.gz.ticket.ui.ticket;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltevan.gz.ticket.ui.widget.ChoiceText;
import com.caltevan.gz.ticket.ui.widget.Title;
import com.caltevan.qxn.ticket.R;

/**
 * Implements ButterKnife's Unbinder, so the code that created the binding can later release the
 * bound views through unbind().
 */
public class OrderDetail_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. It stays non-null from construction until unbind() sets
   * it to null, and that null is how a second unbind is detected.
   */
  private OrderDetail target;

  /**
   * Uses the window's decor view as the search root, so it must run after the activity has set its
   * content view; otherwise the required lookups find nothing and throw.
   */
  @UiThread public OrderDetail_ViewBinding(OrderDetail target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each findRequiredViewAsType call finds the id under source and casts it to the given class. A
   * missing id or a wrong type makes ButterKnife throw IllegalStateException with the quoted field
   * description in the message, and any fields after that one stay unassigned.
   */
  @UiThread public OrderDetail_ViewBinding(OrderDetail target, View source) {
    this.target = target;

    // The fields are written directly, so they must be non-private in OrderDetail, which lives in
    // this same package. Renaming a field or an id here must match both the layout and the
    // activity.
    target.title = Utils.findRequiredViewAsType(source, R.id.order_detail_title, "field 'title'", Title.class);
    target.shiftDay = Utils.findRequiredViewAsType(source, R.id.order_detail_day, "field 'shiftDay'", TextView.class);
    target.shiftTime = Utils.findRequiredViewAsType(source, R.id.order_detail_time, "field 'shiftTime'", TextView.class);
    target.shiftType = Utils.findRequiredViewAsType(source, R.id.order_detail_type, "field 'shiftType'", TextView.class);
    target.endCity = Utils.findRequiredViewAsType(source, R.id.order_detail_end_city, "field 'endCity'", TextView.class);
    target.endStation = Utils.findRequiredViewAsType(source, R.id.order_detail_end_station, "field 'endStation'", TextView.class);
    target.startCity = Utils.findRequiredViewAsType(source, R.id.order_detail_start_city, "field 'startCity'", TextView.class);
    target.startStation = Utils.findRequiredViewAsType(source, R.id.order_detail_start_station, "field 'startStation'", TextView.class);
    // contactList is only stored as a ListView reference; no adapter is attached here.
    target.contactList = Utils.findRequiredViewAsType(source, R.id.order_detail_contact_list, "field 'contactList'", ListView.class);
    target.payLayout = Utils.findRequiredViewAsType(source, R.id.layout_order_detail_pay, "field 'payLayout'", LinearLayout.class);
    target.shuttleName = Utils.findRequiredViewAsType(source, R.id.order_detail_shuttle_name, "field 'shuttleName'", TextView.class);
    target.shuttlePrice = Utils.findRequiredViewAsType(source, R.id.order_detail_shuttle_price, "field 'shuttlePrice'", TextView.class);
    target.shuttleStartLayout = Utils.findRequiredViewAsType(source, R.id.layout_order_detail_shuttle_start, "field 'shuttleStartLayout'", LinearLayout.class);
    target.shuttleStart = Utils.findRequiredViewAsType(source, R.id.order_detail_shuttle_start, "field 'shuttleStart'", ChoiceText.class);
    target.shuttleStartStation = Utils.findRequiredViewAsType(source, R.id.order_detail_shuttle_start_station, "field 'shuttleStartStation'", ChoiceText.class);
    target.shuttleStartState = Utils.findRequiredViewAsType(source, R.id.order_detail_shuttle_start_state, "field 'shuttleStartState'", ImageView.class);
    target.shuttleEndLayout = Utils.findRequiredViewAsType(source, R.id.layout_order_detail_shuttle_end, "field 'shuttleEndLayout'", LinearLayout.class);
    target.shuttleEndStation = Utils.findRequiredViewAsType(source, R.id.order_detail_shuttle_end_station, "field 'shuttleEndStation'", ChoiceText.class);
    target.shuttleEnd = Utils.findRequiredViewAsType(source, R.id.order_detail_shuttle_end, "field 'shuttleEnd'", ChoiceText.class);
    target.shuttleEndState = Utils.findRequiredViewAsType(source, R.id.order_detail_shuttle_end_state, "field 'shuttleEndState'", ImageView.class);
    target.shuttleLayout = Utils.findRequiredViewAsType(source, R.id.layout_order_detail_shuttle, "field 'shuttleLayout'", LinearLayout.class);
    target.clickEvaluate = Utils.findRequiredViewAsType(source, R.id.click_order_detail_evaluate, "field 'clickEvaluate'", TextView.class);
    target.orderState = Utils.findRequiredViewAsType(source, R.id.order_detail_state, "field 'orderState'", TextView.class);
    target.passCode = Utils.findRequiredViewAsType(source, R.id.order_detail_code, "field 'passCode'", TextView.class);
    target.erweima = Utils.findRequiredViewAsType(source, R.id.order_detail_erweima, "field 'erweima'", ImageView.class);
    target.continuePay = Utils.findRequiredViewAsType(source, R.id.order_detail_pay, "field 'continuePay'", TextView.class);
    target.layoutBack = Utils.findRequiredViewAsType(source, R.id.layout_back_ticket, "field 'layoutBack'", LinearLayout.class);
    target.backNotice = Utils.findRequiredViewAsType(source, R.id.order_detail_back_notice, "field 'backNotice'", TextView.class);
    // priceText and insuranceText are cast to the ChoiceText widget class rather than TextView, so
    // the layout must declare those ids with that class or the cast check fails.
    target.priceText = Utils.findRequiredViewAsType(source, R.id.order_detail_price, "field 'priceText'", ChoiceText.class);
    target.insuranceLayout = Utils.findRequiredViewAsType(source, R.id.layout_order_detail_insurance, "field 'insuranceLayout'", LinearLayout.class);
    target.insuranceText = Utils.findRequiredViewAsType(source, R.id.order_detail_insurance, "field 'insuranceText'", ChoiceText.class);
    target.orderInfo = Utils.findRequiredViewAsType(source, R.id.order_detail_info, "field 'orderInfo'", TextView.class);
    target.unPayLayout = Utils.findRequiredViewAsType(source, R.id.layout_order_detail_unpay, "field 'unPayLayout'", LinearLayout.class);
    target.cancelShuttle = Utils.findRequiredViewAsType(source, R.id.order_detail_unpay_cancel_shuttle, "field 'cancelShuttle'", TextView.class);
    target.cancelShuttleButton = Utils.findRequiredViewAsType(source, R.id.click_order_detail_back_shuttle, "field 'cancelShuttleButton'", TextView.class);
    target.backTicketButton = Utils.findRequiredViewAsType(source, R.id.click_order_detail_back_ticket, "field 'backTicketButton'", TextView.class);
    // The ScrollView is looked up last, so if any earlier lookup threw, this field is never set.
    target.orderDetail = Utils.findRequiredViewAsType(source, R.id.scrollView_order_detail, "field 'orderDetail'", ScrollView.class);
  }

  /**
   * CallSuper requires a subclass that overrides unbind to call this version, which does the
   * actual clearing.
   */
  @Override @CallSuper public void unbind() {
    OrderDetail target = this.target;
    // A second call finds target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so this binding no longer points at the
    // activity; the local copy is what the nulling below uses.
    this.target = null;

    // Every field set in the constructor is nulled here, so the activity no longer holds the views
    // after unbinding. Any field added to the constructor needs a matching line in this list.
    target.title = null;
    target.shiftDay = null;
    target.shiftTime = null;
    target.shiftType = null;
    target.endCity = null;
    target.endStation = null;
    target.startCity = null;
    target.startStation = null;
    target.contactList = null;
    target.payLayout = null;
    target.shuttleName = null;
    target.shuttlePrice = null;
    target.shuttleStartLayout = null;
    target.shuttleStart = null;
    target.shuttleStartStation = null;
    target.shuttleStartState = null;
    target.shuttleEndLayout = null;
    target.shuttleEndStation = null;
    target.shuttleEnd = null;
    target.shuttleEndState = null;
    target.shuttleLayout = null;
    target.clickEvaluate = null;
    target.orderState = null;
    target.passCode = null;
    target.erweima = null;
    target.continuePay = null;
    target.layoutBack = null;
    target.backNotice = null;
    target.priceText = null;
    target.insuranceLayout = null;
    target.insuranceText = null;
    target.orderInfo = null;
    target.unPayLayout = null;
    target.cancelShuttle = null;
    target.cancelShuttleButton = null;
    target.backTicketButton = null;
    target.orderDetail = null;
  }
}
