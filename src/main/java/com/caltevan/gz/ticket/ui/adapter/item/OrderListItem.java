/*
 * Fills one order row: shift type, stations, a state label coloured per OrderState, a QR icon and
 * a pay button shown by state, departure time with ticket codes, and an HTML summary of ticket
 * count and price. Tapping the row opens OrderDetail with request code 1. Tapping the pay button
 * of an unpaid order opens Pay with request code 2. Both launches cast context to Activity, so the
 * adapter must be built with an Activity context.
 */
package com.caltevan.gz.ticket.ui.adapter.item;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltevan.gz.ticket.data.Count;
import com.caltevan.gz.ticket.data.bean.Order;
import com.caltevan.gz.ticket.data.enums.OrderState;
import com.caltevan.gz.ticket.data.enums.ShiftType;
import com.caltevan.gz.ticket.ui.adapter.ViewHolder;
import com.caltevan.gz.ticket.ui.ticket.OrderDetail;
import com.caltevan.gz.ticket.ui.ticket.Pay;
import com.caltevan.gz.ticket.util.IntentUtil;
import com.caltevan.gz.ticket.util.TextUtil;
import com.caltevan.qxn.ticket.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class OrderListItem extends CommonListViewAdapter<Order> {

    /**
     * Reassigned on every convert call. The listeners read the final order parameter, not these
     * fields.
     */
    private TextView shiftTypeView;
    private TextView payStateView;
    private TextView startStationView;
    private TextView endStationView;
    private TextView timeCodeView;
    private TextView totalView;

    private TextView stateButton;

    private LinearLayout stateLayout;

    private ImageView qrImage;

    public OrderListItem(Context context, List<Order> data, int layout) {
        super(context, data, layout);

    }

    @Override
    public void convert(final ViewHolder holder, final Order order, int position) {
        shiftTypeView = (TextView) holder.getView(R.id.order_shift_type);
        payStateView = (TextView) holder.getView(R.id.order_pay_state);
        startStationView = (TextView) holder.getView(R.id.order_start_station);
        endStationView = (TextView) holder.getView(R.id.order_end_station);
        timeCodeView = (TextView) holder.getView(R.id.order_time_code);
        totalView = (TextView) holder.getView(R.id.order_count_total);
        qrImage = (ImageView) holder.getView(R.id.order_erwerma);
        stateLayout = (LinearLayout) holder.getView(R.id.layout_click_order_state);
        // The order travels as a Serializable in a Bundle nested under the "bundle" extra,
        // together with a "type" marker naming the order list as the source.
        holder.getView(R.id.layout_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OrderDetail.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", "OrderList");
                bundle.putSerializable("order", order);
                intent.putExtra("bundle", bundle);
                ((Activity) context).startActivityForResult(intent, 1);
            }
        });
        stateButton = (TextView) holder.getView(R.id.click_order_state);
        stateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap acts only when the raw state string equals the UNPAY type; for other
                // states nothing happens.
                if (order.getState().equals(OrderState.UNPAY.getType())) {

                    MobclickAgent.onEvent(context, Count.Count_Order_Pay);
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "orderList");
                    bundle.putString("orderId", order.getId());
                    // The order number is passed under the key "shuttlesIds", next to the order
                    // id.
                    bundle.putString("shuttlesIds", order.getOrderNum());
                    IntentUtil.startActivityForResult(context, Pay.class, bundle, 2);


                }
            }
        });
        qrImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        shiftTypeView.setText(order.getSchTypeName());
        startStationView.setText(order.getCarryStaName());
        endStationView.setText(order.getStopName());
        // valuesOf maps the raw state string to an OrderState, whose name and colour resource
        // drive the state label below.
        OrderState state = OrderState.valuesOf(order.getState());

        payStateView.setText(state.getName());
        payStateView.setTextColor(context.getResources().getColor(state.getColor()));
        // UNPAY shows the pay-button row and hides the QR icon, and COMPLETED hides both. Every
        // other state hides the pay row; the QR icon is made visible only for a PAID order that
        // has a non-empty code and a true codeState.
        if (state == OrderState.UNPAY) {//未支付
            qrImage.setVisibility(View.GONE);
            stateLayout.setVisibility(View.VISIBLE);
            stateButton.setText("立即支付");
        } else if (state == OrderState.COMPLETED) {
            stateLayout.setVisibility(View.GONE);
            qrImage.setVisibility(View.GONE);
        } else {
            if (state == OrderState.PAID && !TextUtil.isEmptyString(order.getCode())) {
                if (order.getCodeState()) {
                    qrImage.setVisibility(View.VISIBLE);
                }
            } else {
                qrImage.setVisibility(View.GONE);
            }
            stateLayout.setVisibility(View.GONE);
        }
        String time;
        // The shift type name is compared as a string with the FIXED type label. Fixed shifts show
        // the departure time alone, and other shift types add a suffix after it.
        if (order.getSchTypeName().equals(ShiftType.FIXED.getType())) {
            time = "发车时间：" + order.getDrvDateTime();
        } else {
            time = "发车时间：" + order.getDrvDateTime() + "之前有效";
        }
        // Paid and completed orders get a second line with the ticket code. With no pass code only
        // the code is shown. With a pass code, CUSTOM shifts and all other shift types use
        // different label pairs.
        if (state == OrderState.PAID || state == OrderState.COMPLETED) {
            if (TextUtil.isEmptyString(order.getPassCode())) {
                time += "\n取票验证码：" + order.getCode();
            } else {
                if (order.getCodeSchType() == ShiftType.CUSTOM) {
                    time += "\n票号：" + order.getCode() + "  密码：" + order.getPassCode();
                } else {
                    time += "\n取票号：" + order.getCode() + "  取票密码：" + order.getPassCode();
                }
            }
        }
        timeCodeView.setText(time);
        // Built as HTML: &nbsp; keeps spacing that plain spaces would collapse, and the price is
        // enlarged and coloured.
        String total = "共" + order.getPersonCount() + "张票&nbsp;&nbsp;&nbsp;&nbsp;";
        // The passenger-type segment is added only when getNumbersInt is positive. For example, 2
        // tickets with 0 numbers give just the ticket count followed by the price.
        if (order.getNumbersInt() > 0) {
            total += order.getType().getType() + "&nbsp;" + order.getNumbers() + "&nbsp;人&nbsp;&nbsp;&nbsp;&nbsp;";
        }
        total += "金额：<big><font color=\"#f04534\">¥" + order.getTotalPrice() + "</font></big>";
        // Html.fromHtml renders &nbsp;, <big> and <font color> into styled text for the view.
        totalView.setText(Html.fromHtml(total));
    }


}
