/*
 * Connects ChangePhone's four bound fields to the views in its layout and releases them again. The
 * one-argument constructor searches from the window's decor view. The two-argument constructor
 * looks up each id, checks the view's class and assigns the field. It fails with the quoted field
 * name if a view is missing or of the wrong type. unbind nulls the fields and may run only once.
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

public class ChangePhone_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses it to tell whether the bindings are still
   * live.
   */
  private ChangePhone target;

  @UiThread
  public ChangePhone_ViewBinding(ChangePhone target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangePhone_ViewBinding(ChangePhone target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.change_phone_title, "field 'title'", Title.class);
    target.inputPhone = Utils.findRequiredViewAsType(source, R.id.input_change_phone, "field 'inputPhone'", InputPhoneEdit.class);
    target.inputCode = Utils.findRequiredViewAsType(source, R.id.input_change_password, "field 'inputCode'", InputPhoneEdit.class);
    target.getCode = Utils.findRequiredViewAsType(source, R.id.change_phone_code_query, "field 'getCode'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangePhone target = this.target;
    // A second call finds target already null and throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.inputPhone = null;
    target.inputCode = null;
    target.getCode = null;
  }
}
