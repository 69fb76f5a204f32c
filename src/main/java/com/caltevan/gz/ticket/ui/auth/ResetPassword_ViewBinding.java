/*
 * Binds ResetPassword's title, both new-password inputs and the reset button to its layout by id.
 * unbind drops those references again, and a binding can be unbound only once.
 */
package com.caltevan.gz.ticket.ui.auth;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltevan.gz.ticket.ui.widget.InputPhoneEdit;
import com.caltevan.gz.ticket.ui.widget.Title;
import com.caltevan.qxn.ticket.R;

public class ResetPassword_ViewBinding implements Unbinder {
  private ResetPassword target;

  @UiThread
  public ResetPassword_ViewBinding(ResetPassword target) {
    // Searching from the decor view needs setContentView to have run already.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ResetPassword_ViewBinding(ResetPassword target, View source) {
    this.target = target;

    // A view that is missing or of another class fails the lookup with an error naming the quoted
    // field.
    target.title = Utils.findRequiredViewAsType(source, R.id.reset_password_title, "field 'title'", Title.class);
    target.inputPassword = Utils.findRequiredViewAsType(source, R.id.input_set_new_password, "field 'inputPassword'", InputPhoneEdit.class);
    target.inputPasswordRepeat = Utils.findRequiredViewAsType(source, R.id.input_set_new_password_repeat, "field 'inputPasswordRepeat'", InputPhoneEdit.class);
    target.ensure = Utils.findRequiredViewAsType(source, R.id.click_reset_password, "field 'ensure'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResetPassword target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any second unbind fail at the check above.
    this.target = null;

    target.title = null;
    target.inputPassword = null;
    target.inputPasswordRepeat = null;
    target.ensure = null;
  }
}
