/*
 * Binds the payment screen's views to the fields of a Pay activity and clears them again, in the
 * ButterKnife binding pattern. A constructor looks up each view by resource id under a root view,
 * casts it to the declared type and stores it straight into the activity's field. unbind()
 * reverses this by nulling every field it set and dropping the reference to the activity. The two
 * calls must come in that order, at most once each: construct once, then unbind once.
 */
package com.caltevan.gz.ticket.ui.ticket;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltevan.gz.ticket.ui.widget.AddressText;
import com.caltevan.gz.ticket.ui.widget.PayInfo;
import com.caltevan.gz.ticket.ui.widget.Title;
import com.caltevan.qxn.ticket.R;

/**
 * Holds the Pay instance between binding and unbinding; the fields it writes are package-visible
 * members of Pay, which is why this class shares Pay's package.
 */
public class Pay_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(), which sets it to null; that null is the marker that
   * blocks a second unbind.
   */
  private Pay target;

  @UiThread
  public Pay_ViewBinding(Pay target) {
    // Uses the window's decor view as the search root, so ids are resolved across the whole
    // activity layout, including the title and status areas.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Pay_ViewBinding(Pay target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is missing or the view has another type, and the quoted
    // field name goes into that error, so a layout change surfaces here rather than as a later
    // null pointer.
    target.title = Utils.findRequiredViewAsType(source, R.id.pay_title, "field 'title'", Title.class);
    target.payTimeLimit = Utils.findRequiredViewAsType(source, R.id.pay_time_limit, "field 'payTimeLimit'", TextView.class);
    target.ticketInfo = Utils.findRequiredViewAsType(source, R.id.pay_ticket_info, "field 'ticketInfo'", PayInfo.class);
    target.shuttleStartInfo = Utils.findRequiredViewAsType(source, R.id.pay_shuttle_start_info, "field 'shuttleStartInfo'", PayInfo.class);
    target.shuttleEndInfo = Utils.findRequiredViewAsType(source, R.id.pay_shuttle_end_info, "field 'shuttleEndInfo'", PayInfo.class);
    target.weixin = Utils.findRequiredViewAsType(source, R.id.pay_with_weixin, "field 'weixin'", TextView.class);
    target.alipay = Utils.findRequiredViewAsType(source, R.id.pay_with_alipay, "field 'alipay'", TextView.class);
    target.union = Utils.findRequiredViewAsType(source, R.id.pay_with_union, "field 'union'", TextView.class);
    target.totalPrice = Utils.findRequiredViewAsType(source, R.id.pay_total_price, "field 'totalPrice'", TextView.class);
    target.payType = Utils.findRequiredViewAsType(source, R.id.pay_type, "field 'payType'", TextView.class);
    target.pay = Utils.findRequiredViewAsType(source, R.id.click_pay, "field 'pay'", TextView.class);
    // The three layout rows group each payment method's label and its active-state image bound
    // further down; this class only binds them and sets no click handlers.
    target.layoutPayWeixin = Utils.findRequiredViewAsType(source, R.id.layout_pay_weixin, "field 'layoutPayWeixin'", LinearLayout.class);
    target.layoutPayAlipay = Utils.findRequiredViewAsType(source, R.id.layout_pay_alipay, "field 'layoutPayAlipay'", LinearLayout.class);
    target.layoutPayUnion = Utils.findRequiredViewAsType(source, R.id.layout_pay_union, "field 'layoutPayUnion'", LinearLayout.class);
    target.layoutTicket = Utils.findRequiredViewAsType(source, R.id.pay_info_ticket, "field 'layoutTicket'", LinearLayout.class);
    target.layoutShip = Utils.findRequiredViewAsType(source, R.id.pay_info_shuttle, "field 'layoutShip'", LinearLayout.class);
    target.payCoupon = Utils.findRequiredViewAsType(source, R.id.pay_coupon, "field 'payCoupon'", TextView.class);
    target.payShuttleTime = Utils.findRequiredViewAsType(source, R.id.pay_info_shuttle_time, "field 'payShuttleTime'", TextView.class);
    target.payShuttleNumber = Utils.findRequiredViewAsType(source, R.id.pay_info_shuttle_amount, "field 'payShuttleNumber'", TextView.class);
    target.payShuttlePhone = Utils.findRequiredViewAsType(source, R.id.pay_info_shuttle_phone, "field 'payShuttlePhone'", TextView.class);
    target.payShuttleStart = Utils.findRequiredViewAsType(source, R.id.pay_info_shuttle_start, "field 'payShuttleStart'", AddressText.class);
    target.payShuttleEnd = Utils.findRequiredViewAsType(source, R.id.pay_info_shuttle_end, "field 'payShuttleEnd'", AddressText.class);
    // These image views are found here like the rest; whether they are shown or hidden is decided
    // in Pay.
    target.alipayActive = Utils.findRequiredViewAsType(source, R.id.pay_with_alipay_active, "field 'alipayActive'", ImageView.class);
    target.unionActive = Utils.findRequiredViewAsType(source, R.id.pay_with_union_active, "field 'unionActive'", ImageView.class);
    target.weixinActive = Utils.findRequiredViewAsType(source, R.id.pay_with_weixin_active, "field 'weixinActive'", ImageView.class);
  }

  /**
   * Subclasses that override this must call super so these fields are still cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    Pay target = this.target;
    // A second call is treated as a programming error rather than ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so the activity is released even if it is never
    // bound again.
    this.target = null;

    target.title = null;
    target.payTimeLimit = null;
    target.ticketInfo = null;
    target.shuttleStartInfo = null;
    target.shuttleEndInfo = null;
    target.weixin = null;
    target.alipay = null;
    target.union = null;
    target.totalPrice = null;
    target.payType = null;
    target.pay = null;
    target.layoutPayWeixin = null;
    target.layoutPayAlipay = null;
    target.layoutPayUnion = null;
    target.layoutTicket = null;
    target.layoutShip = null;
    target.payCoupon = null;
    target.payShuttleTime = null;
    target.payShuttleNumber = null;
    target.payShuttlePhone = null;
    target.payShuttleStart = null;
    target.payShuttleEnd = null;
    target.alipayActive = null;
    target.unionActive = null;
    target.weixinActive = null;
  }
}
