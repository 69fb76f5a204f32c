/*
 * Binds UpdatePassword's title and its three password inputs to its layout by id, and unbind
 * clears them once. The update button is not bound here; create finds it with findViewById.
 */
package com.caltevan.gz.ticket.ui.auth;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltevan.gz.ticket.ui.widget.InputText;
import com.caltevan.gz.ticket.ui.widget.Title;
import com.caltevan.qxn.ticket.R;

public class UpdatePassword_ViewBinding implements Unbinder {
  private UpdatePassword target;

  @UiThread
  public UpdatePassword_ViewBinding(UpdatePassword target) {
    // Uses the decor view as the search root, which requires the content view to be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UpdatePassword_ViewBinding(UpdatePassword target, View source) {
    this.target = target;

    // Each required lookup raises an error quoting the field name if the id is missing under
    // source or the view's class does not match.
    target.title = Utils.findRequiredViewAsType(source, R.id.update_password_title, "field 'title'", Title.class);
    target.inputOldPassword = Utils.findRequiredViewAsType(source, R.id.input_old_password, "field 'inputOldPassword'", InputText.class);
    target.inputNewPassword = Utils.findRequiredViewAsType(source, R.id.input_new_password, "field 'inputNewPassword'", InputText.class);
    target.inputNewPasswordRepeat = Utils.findRequiredViewAsType(source, R.id.input_new_password_repeat, "field 'inputNewPasswordRepeat'", InputText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdatePassword target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping target before clearing the fields makes a repeated unbind throw instead of clearing
    // twice.
    this.target = null;

    target.title = null;
    target.inputOldPassword = null;
    target.inputNewPassword = null;
    target.inputNewPasswordRepeat = null;
  }
}
