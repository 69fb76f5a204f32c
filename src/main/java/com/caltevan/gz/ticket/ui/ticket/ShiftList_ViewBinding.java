/*
 * Binds the ten @BindView fields of ShiftList to their layout views, and clears them again later.
 * Each field is filled by Utils.findRequiredViewAsType, which looks the view up by id under the
 * given root and checks its class, and which fails with the quoted field name if the view is
 * missing or has another type. unbind sets every field to null and can run only once, because a
 * second call finds target already null and throws IllegalStateException.
 */
package com.caltevan.gz.ticket.ui.ticket;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltevan.gz.ticket.ui.widget.ShiftTitle;
import com.caltevan.qxn.ticket.R;

public class ShiftList_ViewBinding implements Unbinder {
  private ShiftList target;

  @UiThread
  public ShiftList_ViewBinding(ShiftList target) {
    // The one-argument form binds under the window's decor view, so the layout must already be
    // set; ShiftList.create calls setContentView before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShiftList_ViewBinding(ShiftList target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.shift_list_title, "field 'title'", ShiftTitle.class);
    target.today = Utils.findRequiredViewAsType(source, R.id.shift_list_time_today, "field 'today'", TextView.class);
    target.former = Utils.findRequiredViewAsType(source, R.id.shift_list_time_former, "field 'former'", TextView.class);
    target.latter = Utils.findRequiredViewAsType(source, R.id.shift_list_time_latter, "field 'latter'", TextView.class);
    target.sortTime = Utils.findRequiredViewAsType(source, R.id.shift_sort_time, "field 'sortTime'", TextView.class);
    target.sortPrice = Utils.findRequiredViewAsType(source, R.id.shift_sort_price, "field 'sortPrice'", TextView.class);
    target.sortStation = Utils.findRequiredViewAsType(source, R.id.shift_sort_station, "field 'sortStation'", TextView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.shift_list, "field 'listView'", ListView.class);
    target.noData = Utils.findRequiredViewAsType(source, R.id.shift_list_no_data, "field 'noData'", LinearLayout.class);
    target.layoutSort = Utils.findRequiredViewAsType(source, R.id.layout_shift_sort, "field 'layoutSort'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShiftList target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.today = null;
    target.former = null;
    target.latter = null;
    target.sortTime = null;
    target.sortPrice = null;
    target.sortStation = null;
    target.listView = null;
    target.noData = null;
    target.layoutSort = null;
  }
}
