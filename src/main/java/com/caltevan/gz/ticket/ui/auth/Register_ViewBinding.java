/*
 * Connects a Register activity to its layout views through ButterKnife. Each constructor finds
 * five required views by id, casts them to the declared widget types and stores them in the
 * activity's fields. unbind later clears those fields, and the binding holds on to the activity
 * only until then.
 */
package com.caltevan.gz.ticket.ui.auth;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltevan.gz.ticket.ui.widget.ClearEditText;
import com.caltevan.gz.ticket.ui.widget.InputPhoneEdit;
import com.caltevan.gz.ticket.ui.widget.Title;
import com.caltevan.qxn.ticket.R;

public class Register_ViewBinding implements Unbinder {
  private Register target;

  /**
   * Searches from the window's decor view, so the activity's content view must already be set when
   * this runs.
   */
  @UiThread
  public Register_ViewBinding(Register target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Register_ViewBinding(Register target, View source) {
    this.target = target;

    // A lookup fails with an error naming the quoted field if the id is absent under source or the
    // view is of another class.
    target.title = Utils.findRequiredViewAsType(source, R.id.register_title, "field 'title'", Title.class);
    target.inputName = Utils.findRequiredViewAsType(source, R.id.input_register_name, "field 'inputName'", InputPhoneEdit.class);
    target.inputCode = Utils.findRequiredViewAsType(source, R.id.input_register_code, "field 'inputCode'", ClearEditText.class);
    target.register = Utils.findRequiredViewAsType(source, R.id.click_register, "field 'register'", TextView.class);
    target.clickCode = Utils.findRequiredViewAsType(source, R.id.click_verification_code, "field 'clickCode'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Register target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means a second unbind throws at the check above instead of
    // running twice.
    this.target = null;

    target.title = null;
    target.inputName = null;
    target.inputCode = null;
    target.register = null;
    target.clickCode = null;
  }
}
