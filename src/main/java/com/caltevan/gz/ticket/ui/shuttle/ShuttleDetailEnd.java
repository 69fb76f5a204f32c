/*
 * Shows a shuttle order that has ended, once it has been refused or returned. create reads
 * productNum from the intent's "bundle" extra and calls loadOrderDetail, which shows a loading
 * dialog and requests the detail. The request callback hands either the OrderInfo (id 6) or the
 * error text (id -1) to sendMessage. handMessage dismisses the dialog, then either toasts the
 * error or reveals endLayout and fills the views through showOrderInfo. servicePhone is written by
 * showOrderInfo and read when the menu popup is first built.
 */
package com.caltevan.gz.ticket.ui.shuttle;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltevan.gz.ticket.data.bean.BookingOrderDetail;
import com.caltevan.gz.ticket.data.enums.BooleanType;
import com.caltevan.gz.ticket.data.enums.ShuttleState;
import com.caltevan.gz.ticket.service.HttpRequest;
import com.caltevan.gz.ticket.service.interfaces.RequestCallBack;
import com.caltevan.gz.ticket.ui.BaseActivity;
import com.caltevan.gz.ticket.ui.widget.AddressText;
import com.caltevan.gz.ticket.ui.widget.LoadingDialog;
import com.caltevan.gz.ticket.ui.widget.Title;
import com.caltevan.gz.ticket.ui.widget.popup.MorePopup;
import com.caltevan.gz.ticket.util.TextUtil;
import com.caltevan.gz.ticket.util.Toast;
import com.caltevan.qxn.ticket.R;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

public class ShuttleDetailEnd extends BaseActivity {
	@BindView(R.id.shuttle_detail_end_title)
	Title title;
	@BindView(R.id.shuttle_order_detail_end_start_address)
	AddressText startAddress;
	@BindView(R.id.shuttle_order_detail_end_end_address)
	AddressText endAddress;
	@BindView(R.id.shuttle_order_detail_end_time)
	AddressText timeText;
	@BindView(R.id.shuttle_order_detail_end_people)
	AddressText peopleText;
	@BindView(R.id.shuttle_order_detail_end_phone)
	AddressText phoneText;
	@BindView(R.id.shuttle_order_detail_end_carpool)
	TextView carpoolText;
	@BindView(R.id.shuttle_order_detail_end_price)
	TextView priceText;
	@BindView(R.id.layout_shuttle_order_detail_end_sell)
	LinearLayout sellLayout;
	@BindView(R.id.shuttle_order_detail_end_sell)
	TextView sellText;
	@BindView(R.id.shuttle_order_detail_end_state)
	TextView stateText;
	@BindView(R.id.shuttle_order_detail_end_layout)
	LinearLayout endLayout;
	@BindView(R.id.shuttle_order_detail_refund_date)
	TextView refundText;

	/**
	 * Built on the first menu tap and reused afterwards, so later taps only toggle the same popup.
	 */
	private MorePopup morePopup;
	private LoadingDialog loadingDialog;

	private String productNum, servicePhone;

	/**
	 * Sends productNum with the server value SHUTTLE_PASSENGER; views change only later, when
	 * handMessage receives the message sent from the callback.
	 */
	private void loadOrderDetail() {
		loadingDialog = new LoadingDialog(this, "加载中...");
		loadingDialog.showLoading();
		Map<String, String> map = new HashMap<>();
		map.put("productNum", productNum);
		map.put("server", "SHUTTLE_PASSENGER");

		new HttpRequest().getBookingOrderDetail(map, new RequestCallBack() {
			@Override
			public void onResult(Object result, int errCode, String errMsg) {
				// Only errCode 1 counts as success, and only then is result cast to
				// BookingOrderDetail; any other code forwards errMsg as message -1.
				if (errCode == 1) {
					sendMessage(6, ((BookingOrderDetail) result).getOrderInfo());
				} else {
					sendMessage(-1, errMsg);
				}
			}
		});
	}

	private void showOrderInfo(BookingOrderDetail.OrderInfo info) {
		BookingOrderDetail.ShuttleAddr shuttleAddr = info.getShuttleAddr();
		startAddress.setAddress(shuttleAddr.getStartPlace());
		endAddress.setAddress(shuttleAddr.getEndPlace());
		// Turns a yyyy-MM-dd HH:mm:ss value into a month, day, hour and minute label. If parsing
		// fails, the trace is printed and timeText keeps its previous text, while the fields after
		// it are still filled.
		try {
			String timeStr = TextUtil.changeTimeText(info.getUseCarTime(),
					"yyyy-MM-dd HH:mm:ss", "MM月dd日 HH点mm分");
			timeText.setAddress(timeStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		peopleText.setAddress(info.getNumbers());
		phoneText.setAddress(info.getPhone());
		carpoolText.setText(BooleanType.getType(info.getCarpool()) ? "拼车"
				: "不拼车");
		priceText.setText(info.getPayAmount() + "元");
		servicePhone = info.getServicePhone();

		// INVISIBLE rather than GONE keeps the row's space in the layout when the order has no
		// activity.
		if (info.getActivityDto() == null) {
			sellLayout.setVisibility(View.INVISIBLE);
		} else {
			sellLayout.setVisibility(View.VISIBLE);
			sellText.setText(info.getActivityDto().getName());
		}

		// Only the REFUSE and BACK states set a label; any other state leaves stateText unchanged.
		if (ShuttleState.REFUSE.getType().equals(info.getState())) {
			stateText.setText("已拒单");
		} else if (ShuttleState.BACK.getType().equals(info.getState())) {
			stateText.setText("已退单");
		}
	}

	@Override
	protected void create(Bundle savedInstanceState) {
		setContentView(R.layout.shuttle_detail_end);
		ButterKnife.bind(this);
		initStatusBar(R.color.title);
		title.setOnMenuClickListener(this);

		productNum = getIntent().getBundleExtra("bundle").getString(
				"productNum");

		refundText.setText("款项将于7个工作日内退回原支付账户");

		loadOrderDetail();
	}

	@Override
	protected void handMessage(int msgId, Object msgObj) {
		if (loadingDialog != null) {
			loadingDialog.dismissLoading();
		}

		switch (msgId) {
		case -1:
			Toast.showShortToast(ShuttleDetailEnd.this, msgObj.toString());
			break;
		case 6:
			endLayout.setVisibility(View.VISIBLE);
			showOrderInfo((BookingOrderDetail.OrderInfo) msgObj);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.menu:
			View menuView = getLayoutInflater().inflate(R.layout.popup_more,
					null);
			// The popup takes servicePhone at construction. A tap before the detail has loaded
			// builds it with whatever servicePhone holds then, and later taps reuse that popup.
			if (morePopup == null) {
				morePopup = new MorePopup(this, menuView, servicePhone,
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			if (morePopup.isShowing()) {
				morePopup.dismiss();
			} else {
				morePopup.showAsDropDown(title);
			}
			break;
		}
	}
}
