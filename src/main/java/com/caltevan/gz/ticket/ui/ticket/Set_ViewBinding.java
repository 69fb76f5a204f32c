/*
 * Binds the title, the clear-cache row and the logout button of Set into its fields, and nulls
 * them on unbind. The one-argument constructor searches the window's decor view. Each lookup
 * throws if its id is missing or the view has another type.
 */
package com.caltevan.gz.ticket.ui.ticket;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltevan.gz.ticket.ui.widget.ChoiceText;
import com.caltevan.gz.ticket.ui.widget.Title;
import com.caltevan.qxn.ticket.R;

public class Set_ViewBinding implements Unbinder {
  private Set target;

  @UiThread
  public Set_ViewBinding(Set target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Set_ViewBinding(Set target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.set_title, "field 'title'", Title.class);
    target.clearView = Utils.findRequiredViewAsType(source, R.id.set_clear, "field 'clearView'", ChoiceText.class);
    target.exitLogin = Utils.findRequiredViewAsType(source, R.id.exit_login, "field 'exitLogin'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Set target = this.target;
    // unbind works only once; because target is cleared right after this check, a second call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.clearView = null;
    target.exitLogin = null;
  }
}
