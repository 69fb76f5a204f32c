/*
 * Shows the user's shuttle orders as a paged list with pull-to-refresh and load-more, plus a
 * button that opens booking. Refresh, load-more, create and onActivityResult set currentPageNum
 * and refreshing, then call loadOrders, which reports back through sendMessage as id 6 or -1.
 * handMessage checks the returned page against the requested one, replaces or extends orderList,
 * which the adapter shares, and decides whether load-more stays on. Every path ends by stopping
 * both list indicators and clearing loading.
 */
package com.caltevan.gz.ticket.ui.shuttle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltevan.gz.ticket.data.bean.BookingOrderListResult;
import com.caltevan.gz.ticket.service.HttpRequest;
import com.caltevan.gz.ticket.service.interfaces.RequestCallBack;
import com.caltevan.gz.ticket.ui.BaseActivity;
import com.caltevan.gz.ticket.ui.adapter.ShuttleOrderListAdapter;
import com.caltevan.gz.ticket.ui.widget.RefreshListView;
import com.caltevan.gz.ticket.ui.widget.Title;
import com.caltevan.gz.ticket.ui.widget.popup.MorePopup;
import com.caltevan.gz.ticket.util.TextUtil;
import com.caltevan.gz.ticket.util.Toast;
import com.caltevan.qxn.ticket.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShuttleList extends BaseActivity {
	@BindView(R.id.shuttle_order_list_title)
	Title title;
	@BindView(R.id.shuttle_order_list)
	RefreshListView orderListView;
	@BindView(R.id.shuttle_order_list_start_click)
	TextView startShuttle;
	@BindView(R.id.shuttle_order_no_view)
	LinearLayout noOrderView;

	private MorePopup morePopup;

	private ShuttleOrderListAdapter orderAdapter;
	private String total;

	private String pages;
	/**
	 * currentPageNum is the page being requested; lastPageNum is the page number the server last
	 * reported, and load-more advances from it.
	 */
	private int lastPageNum = 1, currentPageNum = 1, pageSize = 10;
	private List<BookingOrderListResult.ShuttleOrder> orderList;
	/**
	 * loading blocks overlapping requests; refreshing marks a reload rather than an append.
	 */
	private boolean refreshing, loading;

	public ShuttleList() {
		orderList = new ArrayList<>();
		loading = false;
		refreshing = true;
	}

	/**
	 * While loading is true the call sends nothing; handMessage is where the flag is cleared.
	 */
	private synchronized void loadOrders() {
		if (!loading) {
			loading = true;
			Map<String, String> map = new HashMap<>();
			map.put("pageNum", currentPageNum+"");
			map.put("pageSize", pageSize+"");

			HttpRequest httpRequest = new HttpRequest();
			httpRequest.getBookingOrderList(map, new RequestCallBack() {
				@Override
				public void onResult(Object result, int errCode, String errMsg) {
					if (errCode == 1) {
						sendMessage(6, result);
					} else {
						sendMessage(-1, errMsg);
					}
				}
			});
		}
	}

	@Override
	protected void create(Bundle savedInstanceState) {
		setContentView(R.layout.shuttle_order_list);
		ButterKnife.bind(this);
		initStatusBar(R.color.title);

		// The adapter holds the same orderList instance, so handMessage updates that list in place
		// and then notifies the adapter.
		orderAdapter = new ShuttleOrderListAdapter(ShuttleList.this, orderList);
		orderListView.setAdapter(orderAdapter);
		orderListView.setPullLoadEnable(true);

		title.setOnMenuClickListener(this);
		startShuttle.setOnClickListener(this);
		// Overrides the true set above, so load-more stays off until a returned page shows that
		// more pages remain.
		orderListView.setPullLoadEnable(false);
		orderListView.setXListViewListener(new RefreshListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				currentPageNum = 1;
				refreshing = true;
				loadOrders();
			}
			@Override
			public void onLoadMore() {
				// Requests the page after the last one received, for example page 3 when
				// lastPageNum is 2.
				currentPageNum = lastPageNum + 1;
				refreshing = false;
				loadOrders();
			}
		});
		refreshing = true;
		loadOrders();
	}

	@Override
	protected void handMessage(int msgId, Object msgObj) {
		switch (msgId) {
			case -1:// 失败
				Toast.showShortToast(ShuttleList.this, msgObj.toString());
				break;
			case 6:
				BookingOrderListResult result = (BookingOrderListResult) msgObj;
				// A null result or an empty pageNum skips all paging; the empty view then appears
				// only if nothing was loaded before.
				if(result!=null&&!TextUtil.isEmptyString(result.getPageNum())) {
					lastPageNum = Integer.parseInt(result.getPageNum());
					pages = result.getPages();
					total = result.getTotal();
					// A total of "0" switches to the empty view and leaves orderList as it is.
					if(total.equals("0")){
						noOrderView.setVisibility(View.VISIBLE);
						orderListView.setVisibility(View.GONE);
						break;
					}else {
						// A page is accepted when it is the one requested or when refreshing.
						// Otherwise it is dropped, for example page 2 arriving after load-more
						// asked for page 3.
						if (lastPageNum == currentPageNum || refreshing) {
							if (noOrderView.getVisibility() == View.VISIBLE) {
								noOrderView.setVisibility(View.GONE);
								orderListView.setVisibility(View.VISIBLE);
							}
							// Page 1 replaces the list; any later page is appended to it.
							if (currentPageNum == 1) {
								orderList.clear();
							}
							orderList.addAll(result.getOrderList());
							// Compares strings: pageNum "3" with pages "3" marks the last page and
							// turns load-more off.
							if (result.getPageNum().equals(result.getPages())) {
								orderListView.setPullLoadEnable(false);
							} else {
								orderListView.setPullLoadEnable(true);
							}
							orderAdapter.notifyDataSetInvalidated();
						} else {
							orderListView.stopRefresh();
							orderListView.stopLoadMore();
							loading = false;
							return;
						}
					}
				}else{
					if(orderList.size()==0){
						noOrderView.setVisibility(View.VISIBLE);
						orderListView.setVisibility(View.GONE);
					}
				}
				break;
		}
		// Reached by every path except the dropped-page return, which does the same three steps
		// itself.
		orderListView.stopRefresh();
		orderListView.stopLoadMore();
		loading = false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads only when both requestCode and resultCode are 2. The list is reloaded from page
		// 1.
		if (requestCode == 2 && resultCode == 2) {
			currentPageNum = 1;
			refreshing = true;
			loadOrders();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.menu:
				View menuView = getLayoutInflater().inflate(
						R.layout.popup_more, null);
				if (morePopup == null) {
					morePopup = new MorePopup(this, menuView,
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
				}
				if (morePopup.isShowing()) {
					morePopup.dismiss();
				} else {
					morePopup.showAsDropDown(title);
				}
				break;
			case R.id.shuttle_order_list_start_click:
				// Launched with startActivity, so this launch does not return a result to
				// onActivityResult.
				startActivity(new Intent(ShuttleList.this, ShuttleAppointment.class));
				break;
		}
	}
}
