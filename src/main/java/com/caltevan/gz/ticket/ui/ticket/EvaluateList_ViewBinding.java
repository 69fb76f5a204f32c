/*
 * Binds the evaluation screen's title bar and its three rating panels to their fields by view id,
 * and clears them on unbind. Each lookup throws if its view is missing or has another type, and
 * the message names the field.
 */
package com.caltevan.gz.ticket.ui.ticket;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltevan.gz.ticket.ui.widget.EvaluateView;
import com.caltevan.gz.ticket.ui.widget.Title;
import com.caltevan.qxn.ticket.R;

public class EvaluateList_ViewBinding implements Unbinder {
  private EvaluateList target;

  @UiThread
  public EvaluateList_ViewBinding(EvaluateList target) {
    // Searches the window's decor view, so the layout must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EvaluateList_ViewBinding(EvaluateList target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.evaluate_list_title, "field 'title'", Title.class);
    target.ticket = Utils.findRequiredViewAsType(source, R.id.evaluate_list_ticket, "field 'ticket'", EvaluateView.class);
    target.give = Utils.findRequiredViewAsType(source, R.id.evaluate_list_give, "field 'give'", EvaluateView.class);
    target.pick = Utils.findRequiredViewAsType(source, R.id.evaluate_list_pick, "field 'pick'", EvaluateView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EvaluateList target = this.target;
    // Calling unbind twice throws; target is cleared before the fields, so the activity is
    // released even if later code fails.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.ticket = null;
    target.give = null;
    target.pick = null;
  }
}
