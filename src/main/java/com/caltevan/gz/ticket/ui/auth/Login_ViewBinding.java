/*
 * Binds the Login activity's title, its two tab layouts, the tab underline and label views and its
 * ViewPager by looking up each id under a root view and casting it to the field's type. The
 * single-argument constructor roots the search at the window's decor view, so setContentView must
 * have run; unbind reverses every assignment.
 */
package com.caltevan.gz.ticket.ui.auth;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltevan.gz.ticket.ui.widget.Title;
import com.caltevan.qxn.ticket.R;

public class Login_ViewBinding implements Unbinder {
  private Login target;

  @UiThread
  public Login_ViewBinding(Login target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Login_ViewBinding(Login target, View source) {
    this.target = target;

    // Each lookup fails with an exception quoting the field description if the id is missing from
    // the layout or the view has another type.
    target.title = Utils.findRequiredViewAsType(source, R.id.login_title, "field 'title'", Title.class);
    target.loginAccount = Utils.findRequiredViewAsType(source, R.id.login_account, "field 'loginAccount'", LinearLayout.class);
    target.loginCode = Utils.findRequiredViewAsType(source, R.id.login_code, "field 'loginCode'", LinearLayout.class);
    target.accountLine = Utils.findRequiredViewAsType(source, R.id.login_account_line, "field 'accountLine'", TextView.class);
    target.codeLine = Utils.findRequiredViewAsType(source, R.id.login_code_line, "field 'codeLine'", TextView.class);
    target.accountText = Utils.findRequiredViewAsType(source, R.id.login_account_text, "field 'accountText'", TextView.class);
    target.codeText = Utils.findRequiredViewAsType(source, R.id.login_code_text, "field 'codeText'", TextView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.login_viewpager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Login target = this.target;
    // A second unbind throws here because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.loginAccount = null;
    target.loginCode = null;
    target.accountLine = null;
    target.codeLine = null;
    target.accountText = null;
    target.codeText = null;
    target.viewPager = null;
  }
}
