/*
 * Binds the four ShuttleList view fields by id and fails at once if a view is missing or has
 * another type. unbind nulls the fields and the target, so a second unbind throws
 * IllegalStateException.
 */
package com.caltevan.gz.ticket.ui.shuttle;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltevan.gz.ticket.ui.widget.RefreshListView;
import com.caltevan.gz.ticket.ui.widget.Title;
import com.caltevan.qxn.ticket.R;

public class ShuttleList_ViewBinding implements Unbinder {
  private ShuttleList target;

  @UiThread
  public ShuttleList_ViewBinding(ShuttleList target) {
    // The one-argument form searches the activity's decor view, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShuttleList_ViewBinding(ShuttleList target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.shuttle_order_list_title, "field 'title'", Title.class);
    target.orderListView = Utils.findRequiredViewAsType(source, R.id.shuttle_order_list, "field 'orderListView'", RefreshListView.class);
    target.startShuttle = Utils.findRequiredViewAsType(source, R.id.shuttle_order_list_start_click, "field 'startShuttle'", TextView.class);
    target.noOrderView = Utils.findRequiredViewAsType(source, R.id.shuttle_order_no_view, "field 'noOrderView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShuttleList target = this.target;
    // target becomes null after the first unbind, which is how a repeat call is detected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.orderListView = null;
    target.startShuttle = null;
    target.noOrderView = null;
  }
}
