/*
 * Fills AccountSecurity's title and phone fields from the given view, or from the window's decor
 * view. It nulls them again on unbind. The change-password view is not bound here; create finds it
 * directly.
 */
package com.caltevan.gz.ticket.ui.ticket;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltevan.gz.ticket.ui.widget.ChoiceText;
import com.caltevan.gz.ticket.ui.widget.Title;
import com.caltevan.qxn.ticket.R;

public class AccountSecurity_ViewBinding implements Unbinder {
  private AccountSecurity target;

  @UiThread
  public AccountSecurity_ViewBinding(AccountSecurity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccountSecurity_ViewBinding(AccountSecurity target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.security_title, "field 'title'", Title.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.security_change_phone, "field 'phone'", ChoiceText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountSecurity target = this.target;
    // A second unbind throws, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.phone = null;
  }
}
