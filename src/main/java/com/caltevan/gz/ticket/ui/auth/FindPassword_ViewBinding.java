/*
 * Looks up the find-password screen's title, phone input, code input and code-request text by id
 * under a root view, casts each to its field type and stores it in the FindPassword activity's
 * fields; unbind later nulls them. The one-argument constructor roots the lookup at the window's
 * decor view, so it needs the content view to be set first.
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

public class FindPassword_ViewBinding implements Unbinder {
  private FindPassword target;

  @UiThread
  public FindPassword_ViewBinding(FindPassword target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FindPassword_ViewBinding(FindPassword target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.find_password_title, "field 'title'", Title.class);
    target.inputPhone = Utils.findRequiredViewAsType(source, R.id.input_register_phone, "field 'inputPhone'", InputPhoneEdit.class);
    target.inputCode = Utils.findRequiredViewAsType(source, R.id.input_find_password_code, "field 'inputCode'", ClearEditText.class);
    target.queryCode = Utils.findRequiredViewAsType(source, R.id.click_find_password_code, "field 'queryCode'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FindPassword target = this.target;
    // The target is cleared before the fields, so a second unbind call fails here instead of
    // touching a released activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.inputPhone = null;
    target.inputCode = null;
    target.queryCode = null;
  }
}
