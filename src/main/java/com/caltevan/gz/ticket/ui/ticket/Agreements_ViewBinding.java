/*
 * Binds and releases the views of the Agreements screen. The constructor finds the title, the
 * refresh list and the no-data layout by id under the given root and stores them in the activity's
 * fields, and unbind clears them again. The one-argument form uses the window's decor view as the
 * root.
 */
package com.caltevan.gz.ticket.ui.ticket;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltevan.gz.ticket.ui.widget.RefreshListView;
import com.caltevan.gz.ticket.ui.widget.Title;
import com.caltevan.qxn.ticket.R;

public class Agreements_ViewBinding implements Unbinder {
  private Agreements target;

  @UiThread
  public Agreements_ViewBinding(Agreements target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Agreements_ViewBinding(Agreements target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.message_center_title, "field 'title'", Title.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.message_center_list, "field 'listView'", RefreshListView.class);
    target.noData = Utils.findRequiredViewAsType(source, R.id.message_center_no_data, "field 'noData'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Agreements target = this.target;
    // A second unbind call fails here, because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.listView = null;
    target.noData = null;
  }
}
