/*
 * Wires MessageCenter's title, list, no-data and refresh-layout fields to their views by id,
 * looked up by default under the activity's decor view. unbind nulls all four fields and forgets
 * the target, so a second unbind throws IllegalStateException.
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

public class MessageCenter_ViewBinding implements Unbinder {
  private MessageCenter target;

  @UiThread
  public MessageCenter_ViewBinding(MessageCenter target) {
    // The decor view is the root under which each id is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessageCenter_ViewBinding(MessageCenter target, View source) {
    this.target = target;

    // A missing view or one of a different type fails here, with the field name in the error text.
    target.title = Utils.findRequiredViewAsType(source, R.id.message_center_title, "field 'title'", Title.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.message_center_list, "field 'listView'", RefreshListView.class);
    target.noData = Utils.findRequiredViewAsType(source, R.id.message_center_no_data, "field 'noData'", LinearLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.layout_list_refresh, "field 'refreshLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageCenter target = this.target;
    // A null target means unbind already ran for this binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.listView = null;
    target.noData = null;
    target.refreshLayout = null;
  }
}
