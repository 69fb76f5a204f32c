/*
 * Binds AddContact's eight annotated view fields by looking up each id in a view tree and checking
 * its type, and clears them again on unbind.
 */
package com.caltevan.gz.ticket.ui.ticket;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltevan.gz.ticket.ui.widget.ChoiceText;
import com.caltevan.gz.ticket.ui.widget.InputText;
import com.caltevan.gz.ticket.ui.widget.Title;
import com.caltevan.qxn.ticket.R;

public class AddContact_ViewBinding implements Unbinder {
  private AddContact target;

  @UiThread
  public AddContact_ViewBinding(AddContact target) {
    // Uses the window's decor view as the search root, so the content view must already be set, as
    // create does before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddContact_ViewBinding(AddContact target, View source) {
    this.target = target;

    // Each lookup throws with the field's name if the id is missing or the view has another type.
    target.title = Utils.findRequiredViewAsType(source, R.id.contact_add_title, "field 'title'", Title.class);
    target.inputPhone = Utils.findRequiredViewAsType(source, R.id.input_contact_phone, "field 'inputPhone'", InputText.class);
    target.inputCardNumber = Utils.findRequiredViewAsType(source, R.id.input_contact_card_number, "field 'inputCardNumber'", InputText.class);
    target.choiceCardType = Utils.findRequiredViewAsType(source, R.id.input_contact_type, "field 'choiceCardType'", ChoiceText.class);
    target.inputName = Utils.findRequiredViewAsType(source, R.id.input_contact_name, "field 'inputName'", InputText.class);
    target.clickEnsure = Utils.findRequiredViewAsType(source, R.id.click_add_contact_ensure, "field 'clickEnsure'", TextView.class);
    target.layoutContactBirthday = Utils.findRequiredViewAsType(source, R.id.layout_input_contact_birthday, "field 'layoutContactBirthday'", LinearLayout.class);
    target.inputContactBirthday = Utils.findRequiredViewAsType(source, R.id.input_contact_birthday, "field 'inputContactBirthday'", ChoiceText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddContact target = this.target;
    // A second unbind throws, because the first call clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.title = null;
    target.inputPhone = null;
    target.inputCardNumber = null;
    target.choiceCardType = null;
    target.inputName = null;
    target.clickEnsure = null;
    target.layoutContactBirthday = null;
    target.inputContactBirthday = null;
  }
}
