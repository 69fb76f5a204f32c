/*
 * Fills ChoiceDate's title and dateList fields from its layout and sets them back to null on
 * unbind; the one-argument constructor searches the activity's decor view, so the content view
 * must already be set.
 */
package com.caltevan.gz.ticket.ui.ticket;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltevan.gz.ticket.ui.widget.Title;
import com.caltevan.qxn.ticket.R;

public class ChoiceDate_ViewBinding implements Unbinder {
  private ChoiceDate target;

  @UiThread
  public ChoiceDate_ViewBinding(ChoiceDate target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChoiceDate_ViewBinding(ChoiceDate target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.choice_date_title, "field 'title'", Title.class);
    target.dateList = Utils.findRequiredViewAsType(source, R.id.date_list, "field 'dateList'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChoiceDate target = this.target;
    // Unbinding twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.dateList = null;
  }
}
