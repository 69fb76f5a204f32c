/*
 * Shows the user's ticket orders in a paged pull-to-refresh list with three tabs: all, unpaid and
 * not yet travelled. A tab click or refresh sets orderType and pageNo, and then loadOrders queries
 * the server; its callback passes the outcome to sendMessage. handMessage works out the page
 * count, stops the list's spinners and hands the rows to showOrders. showOrders either replaces
 * the shared orders list on page 1 or appends to it on later pages, and it switches between the
 * empty-state layouts. A request counter drops responses from superseded requests.
 */
package com.caltevan.gz.ticket.ui.ticket;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltevan.gz.ticket.data.Count;
import com.caltevan.gz.ticket.data.bean.Order;
import com.caltevan.gz.ticket.data.enums.OrderType;
import com.caltevan.gz.ticket.service.HttpRequest;
import com.caltevan.gz.ticket.service.interfaces.RequestCallBack;
import com.caltevan.gz.ticket.ui.BaseActivity;
import com.caltevan.gz.ticket.ui.MyApplication;
import com.caltevan.gz.ticket.ui.adapter.item.OrderListItem;
import com.caltevan.gz.ticket.ui.widget.LoadingDialog;
import com.caltevan.gz.ticket.ui.widget.RefreshListView;
import com.caltevan.gz.ticket.ui.widget.Title;
import com.caltevan.gz.ticket.util.Dip;
import com.caltevan.gz.ticket.util.Toast;
import com.caltevan.qxn.ticket.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderList extends BaseActivity{
  @BindView(R.id.order_list_title)
  Title title;
  @BindView(R.id.text_order_list_use)
  TextView orderUsed;
  @BindView(R.id.text_order_list_pay)
  TextView OrderUnPay;
  @BindView(R.id.text_order_list_all)
  TextView orderAll;
  @BindView(R.id.line_order_list_all)
  TextView lineAll;
  @BindView(R.id.line_order_list_use)
  TextView linerUsed;
  @BindView(R.id.line_order_list_pay)
  TextView lineUnPay;

  @BindView(R.id.order_list)
  RefreshListView listView;
  @BindView(R.id.layout_no_order)
  LinearLayout noOrder;

  @BindView(R.id.click_order_buy)
  TextView buyTicket;

  @BindView(R.id.layout_order_data)
  LinearLayout listLayout;
  @BindView(R.id.layout_order_no_list)
  LinearLayout noList;
  @BindView(R.id.layout_list_refresh)
  LinearLayout refreshLayout;

  /**
   * Created anew on each loadOrders call; it is dismissed by handMessage or by a later load that
   * supersedes it.
   */
  private LoadingDialog loadingDialog;
  private OrderListItem adapter;
  /**
   * The one list the adapter displays. The three lists below keep per-tab copies, and allOrders
   * decides which empty view a filtered tab shows.
   */
  private List<Order> orders = new ArrayList<>();
  private List<Order> unPaidOrders = new ArrayList<>();
  private List<Order> unTravelOrders = new ArrayList<>();
  private List<Order> allOrders = new ArrayList<>();
  /**
   * Page being requested, starting at 1. Load-more increments it, and a failed later page
   * decrements it again.
   */
  private int pageNo = 1;
  private int pageSize = 10;
  /**
   * Total pages, recomputed from the record count on each successful response.
   */
  private int pageCount;

  private OrderType orderType = OrderType.ALL;

  /**
   * Set while a request is outstanding. Only the latest response clears it, and load-more is
   * refused while it is set.
   */
  private boolean loading = false;
  /**
   * Incremented for each request; callbacks compare their own id against it to ignore stale
   * responses.
   */
  private volatile int requestId;

  /**
   * 加载订单列表
   */
  private synchronized void loadOrders() {
    // A new call supersedes any request in flight. Only the latest request's response is
    // delivered.
    if (loading) {
      // Ends the earlier load-more spinner and hides that request's dialog, because its response
      // will be dropped.
      listView.stopLoadMore();
      if (loadingDialog != null) loadingDialog.dismissLoading();
    }
    loading = true;
    // Captured by the callback. A later call raises requestId, so this response then fails the
    // check below: with requests 3 and 4 in flight, the reply to 3 sees requestId 4 and returns.
    final int id = ++requestId;
    loadingDialog = new LoadingDialog(this);
    loadingDialog.showLoading();
    Map<String, String> params = new HashMap<String, String>();
    // The query is scoped by the user's openId and filtered by orderType's state string, and it
    // asks for one page of pageSize rows.
    params.put("openId", MyApplication.getInstance().getUserInfo().getOpenId());
    params.put("state", orderType.getType());
    params.put("pageNo", String.valueOf(pageNo));
    params.put("pageSize", String.valueOf(pageSize));
    new HttpRequest().queryOrders(params, new RequestCallBack<Order.OrderResult>() {
      @Override
      public void onResult(Order.OrderResult result, int status, String msg) {
        // A dropped response leaves loading unchanged, so the newer request still owns the flag.
        if (id != requestId) return;
        // Status 1 is success and forwards the result with code 0; any other status forwards the
        // message text with code -1.
        if (status == 1) {
          OrderList.this.sendMessage(0, result);
        } else OrderList.this.sendMessage(-1, msg);
        loading = false;
      }
    });
  }

  /**
   * Binds the views, routes the three tab containers and the buy button to onClick, attaches the
   * adapter over the orders list, and starts on the All tab with a first load.
   */
  @Override protected void create(Bundle bundle) {
    setContentView(R.layout.order_list);
    ButterKnife.bind(this);
    title.init(R.string.order, this);
    initStatusBar(R.color.title);
    findViewById(R.id.layout_order_all).setOnClickListener(this);
    findViewById(R.id.layout_order_pay).setOnClickListener(this);
    findViewById(R.id.layout_order_use).setOnClickListener(this);
    buyTicket.setOnClickListener(this);
    adapter = new OrderListItem(this, orders, R.layout.item_order);
    listView.setAdapter(adapter);
    listView.setXListViewListener(new RefreshListView.IXListViewListener() {
      @Override public void onRefresh() {
        // Pull-to-refresh keeps the current tab and reloads it from page 1.
        pageNo = 1;
        loadOrders();
      }

      @Override public void onLoadMore() {
        // Stops the spinner without advancing pageNo while a request is still pending.
        if (loading) {
          listView.stopLoadMore();
          return;
        }
        pageNo++;
        loadOrders();
      }
    });
    selectTab(orderAll, lineAll);
    loadOrders();
  }

  /**
   * 选中tab
   */
  private void selectTab(TextView text, TextView line) {
    // All three underlines first get the thin style: 0.5 high with a 2.5 top margin through
    // Dip.dip2px, the split-line color, and gray labels. The chosen tab is restyled afterwards, so
    // the order of these steps matters.
    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Dip.dip2px(this, 0.5f));
    param.setMargins(0, Dip.dip2px(this, 2.5f), 0, 0);
    linerUsed.setBackgroundColor(getResources().getColor(R.color.line_split));
    lineAll.setBackgroundColor(getResources().getColor(R.color.line_split));
    lineUnPay.setBackgroundColor(getResources().getColor(R.color.line_split));
    orderAll.setTextColor(getResources().getColor(R.color.text_gray));
    orderUsed.setTextColor(getResources().getColor(R.color.text_gray));
    OrderUnPay.setTextColor(getResources().getColor(R.color.text_gray));
    lineAll.setLayoutParams(param);
    linerUsed.setLayoutParams(param);
    lineUnPay.setLayoutParams(param);
    // A new params object is needed because the thin one is shared by all three lines. The chosen
    // underline becomes 3 high with no margin and the title color, and its label turns blue.
    param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Dip.dip2px(this, 3f));
    param.setMargins(0, 0, 0, 0);
    line.setLayoutParams(param);
    line.setBackgroundResource(R.color.title);
    text.setTextColor(getResources().getColor(R.color.blue));
  }

  /**
   * 操作tab
   */
  @Override public void onClick(View view) {
    // Each tab click records an analytics event, switches orderType, resets to page 1, reloads and
    // restyles the tabs.
    super.onClick(view);
    switch (view.getId()) {
      case R.id.layout_order_all:
        MobclickAgent.onEvent(this, Count.Count_Order_All);
        showAllOrders();
        break;
      case R.id.layout_order_pay:
        MobclickAgent.onEvent(this, Count.Count_Order_No_Pay);
        orderType = OrderType.NOT_PAY;
        pageNo = 1;
        loadOrders();
        selectTab(OrderUnPay, lineUnPay);
        break;
      case R.id.layout_order_use:
        MobclickAgent.onEvent(this, Count.Count_Order_No_Travel);
        orderType = OrderType.NOT_TRAVEL;
        pageNo = 1;
        loadOrders();
        selectTab(orderUsed, linerUsed);
        break;
      case R.id.click_order_buy:
        // The buy button returns result code 19 to the caller and closes this screen.
        setResult(19);
        finish();
        finish();
        break;
    }
  }

  /**
   * On page 1 the result replaces both the tab's copy and the shown list. An empty page 1 shows
   * noList if the All tab has loaded orders before, and otherwise the full noOrder view. Later
   * pages are appended to both lists.
   */
  private void showOrders(List<Order> res) {
    if (pageNo == 1) {
      if (orderType == OrderType.ALL) {
        // On the All tab an empty first page hides the whole list area; the rows held in orders
        // are left as they are.
        if (res == null || res.size() == 0) {
          listLayout.setVisibility(View.GONE);
          noOrder.setVisibility(View.VISIBLE);
        } else {
          noOrder.setVisibility(View.GONE);
          listLayout.setVisibility(View.VISIBLE);
          noList.setVisibility(View.GONE);
          listView.setVisibility(View.VISIBLE);
          allOrders.clear();
          allOrders.addAll(res);
          orders.clear();
          orders.addAll(res);
        }
      } else if (orderType == OrderType.NOT_PAY) {
        if (res == null || res.size() == 0) {
          // If allOrders still holds rows, the user has orders but none in this state, so only the
          // list is swapped for noList.
          if (allOrders.size() > 0) {
            listView.setVisibility(View.GONE);
            noList.setVisibility(View.VISIBLE);
          } else {
            noOrder.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.GONE);
          }
        } else {
          noOrder.setVisibility(View.GONE);
          listLayout.setVisibility(View.VISIBLE);
          noList.setVisibility(View.GONE);
          listView.setVisibility(View.VISIBLE);
          unPaidOrders.clear();
          unPaidOrders.addAll(res);
          orders.clear();
          orders.addAll(res);
        }
      } else if (orderType == OrderType.NOT_TRAVEL) {
        if (res == null || res.size() == 0) {
          if (allOrders.size() > 0) {
            listView.setVisibility(View.GONE);
            noList.setVisibility(View.VISIBLE);
          } else {
            noOrder.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.GONE);
          }
        } else {
          noOrder.setVisibility(View.GONE);
          listLayout.setVisibility(View.VISIBLE);
          noList.setVisibility(View.GONE);
          listView.setVisibility(View.VISIBLE);
          unTravelOrders.clear();
          unTravelOrders.addAll(res);
          orders.clear();
          orders.addAll(res);
        }
      }
    }else{
      // Later pages are appended with no empty check, so an empty page adds nothing.
      if (orderType == OrderType.ALL) {
        allOrders.addAll(res);
        orders.addAll(res);
      } else if (orderType == OrderType.NOT_PAY) {
        unPaidOrders.addAll(res);
        orders.addAll(res);
      } else if (orderType == OrderType.NOT_TRAVEL) {
        unTravelOrders.addAll(res);
        orders.addAll(res);
      }
    }
    // Passes the same list the adapter was built with and then redraws it.
    adapter.setData(orders);
    adapter.notifyDataSetChanged();
  }

  /**
   * Code 0 carries an Order.OrderResult and code -1 carries a message. Either way the loading
   * dialog closes and the spinner matching pageNo stops.
   */
  @Override protected void handMessage(int what, Object msg) {
    if (loadingDialog != null) loadingDialog.dismissLoading();
    if (pageNo == 1) listView.stopRefresh();
    else listView.stopLoadMore();
    if (what == 0) {
      Order.OrderResult res = (Order.OrderResult) msg;
      // Ceiling division: 25 records with pageSize 10 give 2, the remainder of 5 adds one, so
      // pageCount is 3, and load-more turns off once pageNo reaches 3.
      pageCount = res.getRecordCount() / pageSize;
      if (res.getRecordCount() % pageSize > 0) pageCount++;
      if (pageNo == pageCount) listView.setPullLoadEnable(false);
      else listView.setPullLoadEnable(true);
      showOrders(res.getData());
    } else if (what == -1) {
      Toast.showShortToast(this, msg.toString());
      // A failed first page hides the list and shows noList. A failed later page steps pageNo
      // back, so the next load-more asks for the same page again: if loading page 3 fails, pageNo
      // returns to 2.
      if (pageNo == 1) {
        listView.setVisibility(View.GONE);
        noList.setVisibility(View.VISIBLE);
      } else pageNo--;
    }
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Result codes 10 and 14 from a started screen both reload the All tab from page 1.
    if (resultCode == 10) {
      showAllOrders();
    } else if (resultCode == 14) {
      showAllOrders();
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * Resets to the All tab and page 1 before loading, because loadOrders reads orderType and pageNo
   * when it builds its query.
   */
  private void showAllOrders() {
    orderType = OrderType.ALL;
    pageNo = 1;
    loadOrders();
    selectTab(orderAll, lineAll);
  }

  /**
   * Umeng analytics session tracking comes in a pair: onResume here and onPause below.
   */
  @Override protected void onResume() {
    super.onResume();
    MobclickAgent.onResume(this);
  }

  @Override protected void onPause() {
    super.onPause();
    MobclickAgent.onPause(this);
  }
}
