/*
 * Binds FindPasswordByEmail's title, email input and submit button to the views with the matching
 * ids, and clears them on unbind. Lookups start from the decor view unless a root view is passed
 * in. A missing or mistyped view fails with the quoted field name.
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

public class FindPasswordByEmail_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind runs; its null value marks the bindings as cleared.
   */
  private FindPasswordByEmail target;

  @UiThread
  public FindPasswordByEmail_ViewBinding(FindPasswordByEmail target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FindPasswordByEmail_ViewBinding(FindPasswordByEmail target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.find_password_by_emial_title, "field 'title'", Title.class);
    target.inputEmail = Utils.findRequiredViewAsType(source, R.id.input_register_email, "field 'inputEmail'", InputPhoneEdit.class);
    target.submit = Utils.findRequiredViewAsType(source, R.id.click_find_password_by_email, "field 'submit'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FindPasswordByEmail target = this.target;
    // Throws if the bindings were already cleared, so the fields are nulled exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.inputEmail = null;
    target.submit = null;
  }
}
