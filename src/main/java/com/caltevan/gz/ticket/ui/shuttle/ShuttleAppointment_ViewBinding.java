/*
 * Connects twelve view fields of ShuttleAppointment to views in its layout by id and clears them
 * again. The constructor looks up each id under a source view and stores the cast view in the
 * field. unbind nulls the same fields and can run only once per binding.
 */
package com.caltevan.gz.ticket.ui.shuttle;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltevan.gz.ticket.ui.widget.AddressText;
import com.caltevan.gz.ticket.ui.widget.OrderImageText;
import com.caltevan.gz.ticket.ui.widget.Title;
import com.caltevan.qxn.ticket.R;

public class ShuttleAppointment_ViewBinding implements Unbinder {
  private ShuttleAppointment target;

  @UiThread
  public ShuttleAppointment_ViewBinding(ShuttleAppointment target) {
    // The one-argument form searches the activity window's decor view, so the content view must
    // already be set when it runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShuttleAppointment_ViewBinding(ShuttleAppointment target, View source) {
    this.target = target;

    // Each lookup fails if the id is missing or the view cannot be cast to the given class. For
    // example, inputPeoplePhone is bound as a TextView and isRead as an ImageView, so the layout
    // must keep views of those kinds under those ids. The quoted text names the field in the
    // error.
    target.title = Utils.findRequiredViewAsType(source, R.id.shuttle_appointment_title, "field 'title'", Title.class);
    target.appointment = Utils.findRequiredViewAsType(source, R.id.shuttle_appointment_click_confirm, "field 'appointment'", TextView.class);
    target.startLocation = Utils.findRequiredViewAsType(source, R.id.shuttle_location_start_location, "field 'startLocation'", AddressText.class);
    target.endLocation = Utils.findRequiredViewAsType(source, R.id.shuttle_location_end_location, "field 'endLocation'", AddressText.class);
    target.shuttleMoney = Utils.findRequiredViewAsType(source, R.id.shuttle_appointment_money, "field 'shuttleMoney'", TextView.class);
    target.shuttleCoupon = Utils.findRequiredViewAsType(source, R.id.shuttle_appointment_coupon, "field 'shuttleCoupon'", TextView.class);
    target.chooseTime = Utils.findRequiredViewAsType(source, R.id.shuttle_appointment_choose_time, "field 'chooseTime'", OrderImageText.class);
    target.callServicePhone = Utils.findRequiredViewAsType(source, R.id.shuttle_appointment_click_service_phone, "field 'callServicePhone'", ImageView.class);
    target.inputPeoplePhone = Utils.findRequiredViewAsType(source, R.id.shuttle_appointment_phone, "field 'inputPeoplePhone'", TextView.class);
    target.clickOther = Utils.findRequiredViewAsType(source, R.id.shuttle_appointment_click_other, "field 'clickOther'", TextView.class);
    target.isRead = Utils.findRequiredViewAsType(source, R.id.shuttle_read, "field 'isRead'", ImageView.class);
    target.personAmount = Utils.findRequiredViewAsType(source, R.id.shuttle_appointment_person_amount, "field 'personAmount'", OrderImageText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShuttleAppointment target = this.target;
    // Calling unbind twice throws IllegalStateException, because target is cleared on the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is reset here, so the two lists must be changed together.
    target.title = null;
    target.appointment = null;
    target.startLocation = null;
    target.endLocation = null;
    target.shuttleMoney = null;
    target.shuttleCoupon = null;
    target.chooseTime = null;
    target.callServicePhone = null;
    target.inputPeoplePhone = null;
    target.clickOther = null;
    target.isRead = null;
    target.personAmount = null;
  }
}
