/*
 * Binds the sixteen annotated views of the charter booking screen to its package-private fields
 * and releases them again. The one-argument constructor looks up views under the activity's decor
 * view, while the two-argument one accepts any root. Each lookup through
 * Utils.findRequiredViewAsType fails at once if the id is absent or the view has another type, so
 * the layout and the field types must stay in step.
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

import com.caltevan.gz.ticket.ui.widget.ChoiceText;
import com.caltevan.gz.ticket.ui.widget.InputText;
import com.caltevan.gz.ticket.ui.widget.Title;
import com.caltevan.qxn.ticket.R;

public class Charter_ViewBinding implements Unbinder {
  private Charter target;

  @UiThread
  public Charter_ViewBinding(Charter target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Charter_ViewBinding(Charter target, View source) {
    this.target = target;

    // Each id here must match the @BindView on the same field in Charter. The quoted string names
    // the field in the error raised when a lookup fails.
    target.title = Utils.findRequiredViewAsType(source, R.id.charter_title, "field 'title'", Title.class);
    target.inputName = Utils.findRequiredViewAsType(source, R.id.input_carter_name, "field 'inputName'", InputText.class);
    target.inputPhone = Utils.findRequiredViewAsType(source, R.id.input_carter_phone, "field 'inputPhone'", InputText.class);
    target.inputTime = Utils.findRequiredViewAsType(source, R.id.input_carter_time, "field 'inputTime'", ChoiceText.class);
    target.inputPeople = Utils.findRequiredViewAsType(source, R.id.input_carter_people, "field 'inputPeople'", InputText.class);
    target.inputStartCity = Utils.findRequiredViewAsType(source, R.id.input_carter_start, "field 'inputStartCity'", ChoiceText.class);
    target.inputEndCity = Utils.findRequiredViewAsType(source, R.id.input_carter_end, "field 'inputEndCity'", ChoiceText.class);
    target.inputType = Utils.findRequiredViewAsType(source, R.id.input_carter_type, "field 'inputType'", ChoiceText.class);
    target.inputInvoice = Utils.findRequiredViewAsType(source, R.id.input_carter_invoice, "field 'inputInvoice'", ChoiceText.class);
    target.isRead = Utils.findRequiredViewAsType(source, R.id.carter_read, "field 'isRead'", ImageView.class);
    target.submit = Utils.findRequiredViewAsType(source, R.id.click_carter_service, "field 'submit'", TextView.class);
    target.inputCompanyName = Utils.findRequiredViewAsType(source, R.id.input_carter_invoice_company, "field 'inputCompanyName'", InputText.class);
    target.invoiceTitle = Utils.findRequiredViewAsType(source, R.id.input_carter_invoice_title, "field 'invoiceTitle'", ChoiceText.class);
    target.layoutCompanyName = Utils.findRequiredViewAsType(source, R.id.layout_input_carter_invoice_company, "field 'layoutCompanyName'", LinearLayout.class);
    target.invoiceLayout = Utils.findRequiredViewAsType(source, R.id.carter_invoice_detail, "field 'invoiceLayout'", LinearLayout.class);
    target.inputInvoiceAddress = Utils.findRequiredViewAsType(source, R.id.input_carter_invoice_address, "field 'inputInvoiceAddress'", ChoiceText.class);
  }

  /**
   * Can run only once: the first call nulls target, so a second call finds null and throws.
   */
  @Override
  @CallSuper
  public void unbind() {
    Charter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls each bound field so the activity no longer holds the views; after this, any Charter
    // code that touches them gets null.
    target.title = null;
    target.inputName = null;
    target.inputPhone = null;
    target.inputTime = null;
    target.inputPeople = null;
    target.inputStartCity = null;
    target.inputEndCity = null;
    target.inputType = null;
    target.inputInvoice = null;
    target.isRead = null;
    target.submit = null;
    target.inputCompanyName = null;
    target.invoiceTitle = null;
    target.layoutCompanyName = null;
    target.invoiceLayout = null;
    target.inputInvoiceAddress = null;
  }
}
