/*
 * Binds forty-seven views of the ShiftDetail screen into that activity's fields, and nulls the
 * same fields on unbind. The one-argument constructor resolves them under the window's decor view,
 * and the two-argument one under any given root. Each lookup fails at once if its id is absent or
 * the view has another type, so the layout must provide every one of them. unbind may run only
 * once: it clears target first, so a repeated call throws.
 */
package com.caltevan.gz.ticket.ui.ticket;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltevan.gz.ticket.ui.widget.CheckButton;
import com.caltevan.gz.ticket.ui.widget.ChoiceText;
import com.caltevan.gz.ticket.ui.widget.InputText;
import com.caltevan.gz.ticket.ui.widget.Title;
import com.caltevan.qxn.ticket.R;

public class ShiftDetail_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind; a null value afterwards marks the binding as released.
   */
  private ShiftDetail target;

  @UiThread
  public ShiftDetail_ViewBinding(ShiftDetail target) {
    // The decor view is used so that the search covers the whole window content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShiftDetail_ViewBinding(ShiftDetail target, View source) {
    this.target = target;

    // Header and shift summary: number, surcharge, price, day, start and end city and station,
    // time and type, each bound as a TextView.
    target.title = Utils.findRequiredViewAsType(source, R.id.shift_detail_title, "field 'title'", Title.class);
    target.shiftNumber = Utils.findRequiredViewAsType(source, R.id.shift_detail_number, "field 'shiftNumber'", TextView.class);
    target.extraPay = Utils.findRequiredViewAsType(source, R.id.shift_detail_extra_pay, "field 'extraPay'", TextView.class);
    target.ticketPrice = Utils.findRequiredViewAsType(source, R.id.shift_detail_price, "field 'ticketPrice'", TextView.class);
    target.shiftDay = Utils.findRequiredViewAsType(source, R.id.shift_detail_day, "field 'shiftDay'", TextView.class);
    target.startCity = Utils.findRequiredViewAsType(source, R.id.shift_detail_start_city, "field 'startCity'", TextView.class);
    target.startStation = Utils.findRequiredViewAsType(source, R.id.shift_detail_start_station, "field 'startStation'", TextView.class);
    target.shiftTime = Utils.findRequiredViewAsType(source, R.id.shift_detail_time, "field 'shiftTime'", TextView.class);
    target.shiftType = Utils.findRequiredViewAsType(source, R.id.shift_detail_type, "field 'shiftType'", TextView.class);
    target.endCity = Utils.findRequiredViewAsType(source, R.id.shift_detail_end_city, "field 'endCity'", TextView.class);
    target.endStation = Utils.findRequiredViewAsType(source, R.id.shift_detail_end_station, "field 'endStation'", TextView.class);
    // Contact area: the list of chosen contacts, plus the rows that pick a contact or a passenger.
    target.contactList = Utils.findRequiredViewAsType(source, R.id.shift_detail_contact_list, "field 'contactList'", ListView.class);
    target.choiceContact = Utils.findRequiredViewAsType(source, R.id.shift_detail_add_contact, "field 'choiceContact'", ChoiceText.class);
    target.choicePassenger = Utils.findRequiredViewAsType(source, R.id.click_add_shift_passenger, "field 'choicePassenger'", ChoiceText.class);
    // Passenger name and phone entry use the InputText widget, not plain TextViews.
    target.inputName = Utils.findRequiredViewAsType(source, R.id.input_passenger_name, "field 'inputName'", InputText.class);
    target.inputPhone = Utils.findRequiredViewAsType(source, R.id.input_passenger_phone, "field 'inputPhone'", InputText.class);
    // Total price, the detail link and its price layout, plus rootLayout for the whole screen.
    target.totalPrice = Utils.findRequiredViewAsType(source, R.id.shift_detail_total_price, "field 'totalPrice'", TextView.class);
    target.viewDetail = Utils.findRequiredViewAsType(source, R.id.click_shift_detail_view, "field 'viewDetail'", TextView.class);
    target.priceLayout = Utils.findRequiredViewAsType(source, R.id.layout_shift_detail_price, "field 'priceLayout'", LinearLayout.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.layout_shift_root, "field 'rootLayout'", RelativeLayout.class);
    // Time-range section with its start and end labels.
    target.timeSectionLayout = Utils.findRequiredViewAsType(source, R.id.shift_detail_time_section, "field 'timeSectionLayout'", LinearLayout.class);
    target.timeSectionStart = Utils.findRequiredViewAsType(source, R.id.shift_detail_time_start, "field 'timeSectionStart'", TextView.class);
    target.timeSectionEnd = Utils.findRequiredViewAsType(source, R.id.shift_detail_time_end, "field 'timeSectionEnd'", TextView.class);
    // The agreement and insurance consents are CheckButtons, like the shuttle agreement further
    // down.
    target.agreementCheck = Utils.findRequiredViewAsType(source, R.id.click_shift_detail_agreement, "field 'agreementCheck'", CheckButton.class);
    target.insuranceCheck = Utils.findRequiredViewAsType(source, R.id.click_shift_detail_insurance, "field 'insuranceCheck'", CheckButton.class);
    // Shuttle block: name, state icon, need text and notice text.
    target.shuttleLayout = Utils.findRequiredViewAsType(source, R.id.layout_shift_detail_shuttle, "field 'shuttleLayout'", LinearLayout.class);
    target.shuttleName = Utils.findRequiredViewAsType(source, R.id.shift_detail_shuttle_name, "field 'shuttleName'", TextView.class);
    target.shuttleState = Utils.findRequiredViewAsType(source, R.id.shift_detail_shuttle_state, "field 'shuttleState'", ImageView.class);
    target.shuttleNeed = Utils.findRequiredViewAsType(source, R.id.shift_detail_shuttle_need, "field 'shuttleNeed'", TextView.class);
    target.shuttleNotice = Utils.findRequiredViewAsType(source, R.id.shift_detail_shuttle_notice, "field 'shuttleNotice'", TextView.class);
    target.shuttleAgreement = Utils.findRequiredViewAsType(source, R.id.click_shift_detail_shuttle, "field 'shuttleAgreement'", CheckButton.class);
    // Shuttle address and station pickers are ChoiceText rows. inputShuttleNumber is bound as a
    // LinearLayout container, not as an input widget.
    target.inputShuttleStartAddress = Utils.findRequiredViewAsType(source, R.id.input_shuttle_edit_start, "field 'inputShuttleStartAddress'", ChoiceText.class);
    target.shuttleStartStation = Utils.findRequiredViewAsType(source, R.id.input_shuttle_edit_start_station, "field 'shuttleStartStation'", ChoiceText.class);
    target.inputShuttleEndAddress = Utils.findRequiredViewAsType(source, R.id.input_shuttle_edit_end, "field 'inputShuttleEndAddress'", ChoiceText.class);
    target.shuttleEndStation = Utils.findRequiredViewAsType(source, R.id.input_shuttle_edit_end_station, "field 'shuttleEndStation'", ChoiceText.class);
    target.inputShuttleNumber = Utils.findRequiredViewAsType(source, R.id.layout_input_shuttle_edit_number, "field 'inputShuttleNumber'", LinearLayout.class);
    // The carpool and non-carpool price labels each pair with an ImageView check mark, bound just
    // after them.
    target.shuttlePriceCarpool = Utils.findRequiredViewAsType(source, R.id.shuttle_edit_carpool_price, "field 'shuttlePriceCarpool'", TextView.class);
    target.shuttlePriceUnCarpool = Utils.findRequiredViewAsType(source, R.id.shuttle_edit_uncarpool_price, "field 'shuttlePriceUnCarpool'", TextView.class);
    target.shuttlePriceCarpoolCheck = Utils.findRequiredViewAsType(source, R.id.shuttle_edit_carpool_check, "field 'shuttlePriceCarpoolCheck'", ImageView.class);
    target.shuttlePriceUnCarpoolCheck = Utils.findRequiredViewAsType(source, R.id.shuttle_edit_uncarpool_check, "field 'shuttlePriceUnCarpoolCheck'", ImageView.class);
    target.shuttleCarpoolNotice = Utils.findRequiredViewAsType(source, R.id.input_shuttle_edit_price_notice, "field 'shuttleCarpoolNotice'", TextView.class);
    // Layouts that hold the shuttle editor and its start and end parts.
    target.shuttleEditLayout = Utils.findRequiredViewAsType(source, R.id.layout_shift_detail_shuttle_edit, "field 'shuttleEditLayout'", LinearLayout.class);
    target.shuttleEditStartLayout = Utils.findRequiredViewAsType(source, R.id.layout_shuttle_edit_start, "field 'shuttleEditStartLayout'", LinearLayout.class);
    target.shuttleEditEndLayout = Utils.findRequiredViewAsType(source, R.id.layout_shuttle_edit_end, "field 'shuttleEditEndLayout'", LinearLayout.class);
    // The tip row, the contact divider line and the shuttle activity label end the list.
    target.layoutClickTips = Utils.findRequiredViewAsType(source, R.id.layout_click_shift_notice, "field 'layoutClickTips'", LinearLayout.class);
    target.addContactLine = Utils.findRequiredViewAsType(source, R.id.shift_detail_add_contact_line, "field 'addContactLine'", TextView.class);
    target.shuttleActive = Utils.findRequiredViewAsType(source, R.id.shift_detail_shuttle_active, "field 'shuttleActive'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShiftDetail target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Because target is cleared before the fields, a second unbind throws at the check above
    // instead of nulling the fields again.
    this.target = null;

    // Nulls the same forty-seven fields in the order they were bound, so the activity no longer
    // holds references to the view tree.
    target.title = null;
    target.shiftNumber = null;
    target.extraPay = null;
    target.ticketPrice = null;
    target.shiftDay = null;
    target.startCity = null;
    target.startStation = null;
    target.shiftTime = null;
    target.shiftType = null;
    target.endCity = null;
    target.endStation = null;
    target.contactList = null;
    target.choiceContact = null;
    target.choicePassenger = null;
    target.inputName = null;
    target.inputPhone = null;
    target.totalPrice = null;
    target.viewDetail = null;
    target.priceLayout = null;
    target.rootLayout = null;
    target.timeSectionLayout = null;
    target.timeSectionStart = null;
    target.timeSectionEnd = null;
    target.agreementCheck = null;
    target.insuranceCheck = null;
    target.shuttleLayout = null;
    target.shuttleName = null;
    target.shuttleState = null;
    target.shuttleNeed = null;
    target.shuttleNotice = null;
    target.shuttleAgreement = null;
    target.inputShuttleStartAddress = null;
    target.shuttleStartStation = null;
    target.inputShuttleEndAddress = null;
    target.shuttleEndStation = null;
    target.inputShuttleNumber = null;
    target.shuttlePriceCarpool = null;
    target.shuttlePriceUnCarpool = null;
    target.shuttlePriceCarpoolCheck = null;
    target.shuttlePriceUnCarpoolCheck = null;
    target.shuttleCarpoolNotice = null;
    target.shuttleEditLayout = null;
    target.shuttleEditStartLayout = null;
    target.shuttleEditEndLayout = null;
    target.layoutClickTips = null;
    target.addContactLine = null;
    target.shuttleActive = null;
  }
}
