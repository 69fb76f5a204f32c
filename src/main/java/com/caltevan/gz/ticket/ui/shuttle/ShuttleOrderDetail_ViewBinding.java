/*
 * Connects ShuttleOrderDetail's view fields to the views of its layout and clears them again. The
 * constructor looks up each id under a root view and stores the result in the matching field of
 * the activity, so the activity's layout must already be set. unbind nulls the same fields and may
 * run only once.
 */
package com.caltevan.gz.ticket.ui.shuttle;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltevan.gz.ticket.ui.widget.AddressText;
import com.caltevan.gz.ticket.ui.widget.Title;
import com.caltevan.qxn.ticket.R;

public class ShuttleOrderDetail_ViewBinding implements Unbinder {
  /**
   * Holds the activity between construction and unbind; null afterwards marks the bindings as
   * cleared.
   */
  private ShuttleOrderDetail target;

  @UiThread
  public ShuttleOrderDetail_ViewBinding(ShuttleOrderDetail target) {
    // Uses the window's decor view as the root, so any view in the activity's content can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShuttleOrderDetail_ViewBinding(ShuttleOrderDetail target, View source) {
    // Each lookup is required: a missing id or a view of another class fails at once, and the
    // quoted field name appears in the error.
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.shuttle_order_detail_title, "field 'title'", Title.class);
    target.waitText = Utils.findRequiredViewAsType(source, R.id.shuttle_order_detail_wait, "field 'waitText'", TextView.class);
    target.contactLayout = Utils.findRequiredViewAsType(source, R.id.layout_shuttle_order_detail_contact, "field 'contactLayout'", RelativeLayout.class);
    target.contactHead = Utils.findRequiredViewAsType(source, R.id.shuttle_order_detail_head, "field 'contactHead'", ImageView.class);
    target.contactContent = Utils.findRequiredViewAsType(source, R.id.shuttle_order_detail_name, "field 'contactContent'", TextView.class);
    target.stateIcon = Utils.findRequiredViewAsType(source, R.id.shuttle_order_detail_state, "field 'stateIcon'", ImageView.class);
    target.timeText = Utils.findRequiredViewAsType(source, R.id.shuttle_order_detail_time, "field 'timeText'", AddressText.class);
    target.peopleText = Utils.findRequiredViewAsType(source, R.id.shuttle_order_detail_people, "field 'peopleText'", AddressText.class);
    target.phoneText = Utils.findRequiredViewAsType(source, R.id.shuttle_order_detail_phone, "field 'phoneText'", AddressText.class);
    target.carpoolText = Utils.findRequiredViewAsType(source, R.id.shuttle_order_detail_carpool, "field 'carpoolText'", TextView.class);
    target.priceText = Utils.findRequiredViewAsType(source, R.id.shuttle_order_detail_price, "field 'priceText'", TextView.class);
    target.sellLayout = Utils.findRequiredViewAsType(source, R.id.layout_shuttle_order_detail_sell, "field 'sellLayout'", LinearLayout.class);
    target.sellText = Utils.findRequiredViewAsType(source, R.id.shuttle_order_detail_sell, "field 'sellText'", TextView.class);
    target.clickCancel = Utils.findRequiredViewAsType(source, R.id.click_shuttle_order_detail_cancel, "field 'clickCancel'", TextView.class);
    target.startAddress = Utils.findRequiredViewAsType(source, R.id.shuttle_order_detail_start_address, "field 'startAddress'", AddressText.class);
    target.endAddress = Utils.findRequiredViewAsType(source, R.id.shuttle_order_detail_end_address, "field 'endAddress'", AddressText.class);
    target.detailCall = Utils.findRequiredViewAsType(source, R.id.shuttle_order_detail_call, "field 'detailCall'", ImageView.class);
    target.detailLayout = Utils.findRequiredViewAsType(source, R.id.shuttle_order_detail_layout, "field 'detailLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target first makes a second call throw IllegalStateException; nulling the fields
    // drops the activity's references to its views.
    ShuttleOrderDetail target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.waitText = null;
    target.contactLayout = null;
    target.contactHead = null;
    target.contactContent = null;
    target.stateIcon = null;
    target.timeText = null;
    target.peopleText = null;
    target.phoneText = null;
    target.carpoolText = null;
    target.priceText = null;
    target.sellLayout = null;
    target.sellText = null;
    target.clickCancel = null;
    target.startAddress = null;
    target.endAddress = null;
    target.detailCall = null;
    target.detailLayout = null;
  }
}
