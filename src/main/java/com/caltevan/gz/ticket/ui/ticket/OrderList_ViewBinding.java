/*
 * Binds the thirteen views of the order list screen into an OrderList activity's fields by
 * resource id and releases them on unbind. It works like OrderDetail_ViewBinding: required lookups
 * fail at once with IllegalStateException, and unbind may run only once.
 */
package com.caltevan.gz.ticket.ui.ticket;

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

public class OrderList_ViewBinding implements Unbinder {
  private OrderList target;

  /**
   * Searches the activity's decor view, so setContentView must already have run; OrderList.create
   * calls ButterKnife.bind right after setting its layout.
   */
  @UiThread public OrderList_ViewBinding(OrderList target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The underline views lineAll, linerUsed and lineUnPay are bound as TextView, matching the field
   * types OrderList declares; changing only one side breaks the cast check.
   */
  @UiThread public OrderList_ViewBinding(OrderList target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.order_list_title, "field 'title'", Title.class);
    target.orderUsed = Utils.findRequiredViewAsType(source, R.id.text_order_list_use, "field 'orderUsed'", TextView.class);
    target.OrderUnPay = Utils.findRequiredViewAsType(source, R.id.text_order_list_pay, "field 'OrderUnPay'", TextView.class);
    target.orderAll = Utils.findRequiredViewAsType(source, R.id.text_order_list_all, "field 'orderAll'", TextView.class);
    target.lineAll = Utils.findRequiredViewAsType(source, R.id.line_order_list_all, "field 'lineAll'", TextView.class);
    target.linerUsed = Utils.findRequiredViewAsType(source, R.id.line_order_list_use, "field 'linerUsed'", TextView.class);
    target.lineUnPay = Utils.findRequiredViewAsType(source, R.id.line_order_list_pay, "field 'lineUnPay'", TextView.class);
    // listView must be a RefreshListView because OrderList calls its refresh and load-more
    // methods.
    target.listView = Utils.findRequiredViewAsType(source, R.id.order_list, "field 'listView'", RefreshListView.class);
    target.noOrder = Utils.findRequiredViewAsType(source, R.id.layout_no_order, "field 'noOrder'", LinearLayout.class);
    target.buyTicket = Utils.findRequiredViewAsType(source, R.id.click_order_buy, "field 'buyTicket'", TextView.class);
    target.listLayout = Utils.findRequiredViewAsType(source, R.id.layout_order_data, "field 'listLayout'", LinearLayout.class);
    target.noList = Utils.findRequiredViewAsType(source, R.id.layout_order_no_list, "field 'noList'", LinearLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.layout_list_refresh, "field 'refreshLayout'", LinearLayout.class);
  }

  @Override @CallSuper public void unbind() {
    OrderList target = this.target;
    // Throws on a second call, because target becomes null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field from the constructor is nulled so the activity stops referencing its views.
    target.title = null;
    target.orderUsed = null;
    target.OrderUnPay = null;
    target.orderAll = null;
    target.lineAll = null;
    target.linerUsed = null;
    target.lineUnPay = null;
    target.listView = null;
    target.noOrder = null;
    target.buyTicket = null;
    target.listLayout = null;
    target.noList = null;
    target.refreshLayout = null;
  }
}
