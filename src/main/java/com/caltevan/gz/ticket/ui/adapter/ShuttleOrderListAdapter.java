/*
 * Shows a user's shuttle orders with the trip time, type and state icons, and start and end
 * addresses, and opens a details screen when a row is tapped. It extends the platform BaseAdapter
 * directly and keeps the list and the context itself. The screen that opens depends on the order's
 * creation type and, for shuttle orders, its current state.
 */
package com.caltevan.gz.ticket.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltevan.gz.ticket.data.bean.BookingOrderListResult;
import com.caltevan.gz.ticket.data.enums.OrderCreateType;
import com.caltevan.gz.ticket.data.enums.ShiftType;
import com.caltevan.gz.ticket.data.enums.ShuttleOrderState;
import com.caltevan.gz.ticket.ui.shuttle.ShuttleAddEvaluate;
import com.caltevan.gz.ticket.ui.shuttle.ShuttleDetailEnd;
import com.caltevan.gz.ticket.ui.shuttle.ShuttleOrderDetail;
import com.caltevan.gz.ticket.ui.ticket.OrderDetail;
import com.caltevan.gz.ticket.ui.widget.AddressText;
import com.caltevan.gz.ticket.util.IntentUtil;
import com.caltevan.gz.ticket.util.TextUtil;
import com.caltevan.qxn.ticket.R;

import java.text.ParseException;
import java.util.List;

/**
 * 接送机订单适配器
 */
public class ShuttleOrderListAdapter extends android.widget.BaseAdapter {
    
    private List<BookingOrderListResult.ShuttleOrder> orders;
    private Context context;

    public ShuttleOrderListAdapter(Context context, List<BookingOrderListResult.ShuttleOrder> orders) {
        this.orders = orders;
        this.context = context;
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the item id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        ShuttleOrderHolder holder;
        // A new row is inflated from item_shuttle_order with no parent; recycled rows bring their
        // holder in the tag.
        if (convertView == null) {
            holder = new ShuttleOrderHolder();
            convertView = View.inflate(context, R.layout.item_shuttle_order, null);
            holder.detailLayout = (LinearLayout) convertView.findViewById(R.id.layout_shuttle_order_detail);
            holder.timeText = (TextView) convertView.findViewById(R.id.item_shuttle_order_detail_time);
            holder.typeImage = (ImageView) convertView.findViewById(R.id.shuttle_order_detail_type);
            holder.startAddress = (AddressText) convertView.findViewById(R.id.item_shuttle_order_detail_start_address);
            holder.endAddress = (AddressText) convertView.findViewById(R.id.item_shuttle_order_detail_end_address);
            holder.stateImage = (ImageView) convertView.findViewById(R.id.item_shuttle_order_detail_state);
            convertView.setTag(holder);
        } else {
            holder = (ShuttleOrderHolder) convertView.getTag();
        }
        final BookingOrderListResult.ShuttleOrder shuttleOrder = orders.get(i);
        //设置数据
        try {
            // Reformats the server time from "yyyy-MM-dd HH:mm:ss" to month, day and hour-minute
            // in "MM月dd日 HH:mm" form.
            String startTime = TextUtil.changeTimeText(shuttleOrder.getTime(), "yyyy-MM-dd HH:mm:ss", "MM月dd日 HH:mm");
            // A ROLL shift shows the time as a deadline by adding "前有效" (valid before).
            if (shuttleOrder.getSchType() == ShiftType.ROLL) {
                holder.timeText.setText(startTime + "前有效");
            } else {
                holder.timeText.setText(startTime);
            }
        } catch (ParseException e) {
            // If parsing fails only the stack trace is printed, and the time text is not set for
            // this row.
            e.printStackTrace();
        }
        // Both icons come from the order itself: the state icon from its state enum's resource id
        // and the type icon from getTypeIcon.
        holder.stateImage.setImageResource(shuttleOrder.getState().getResourceId());
        holder.typeImage.setImageResource(shuttleOrder.getTypeIcon());
        holder.endAddress.setAddress(shuttleOrder.getEndAddr());
        holder.startAddress.setAddress(shuttleOrder.getStartAddr());

        //点击事件
        holder.detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转详情页面
                Bundle bundle = new Bundle();
                // Every target screen receives the product number under the key "productNum".
                bundle.putString("productNum", shuttleOrder.getProductNum());
                
                // For SHUTTLE orders, ASSIGNED and PAY open the order detail for result with
                // request code 2, COMPLETED opens the evaluation screen, CLOSED opens the
                // ended-order detail, and any other state does nothing.
                if (shuttleOrder.getOrderType() == OrderCreateType.SHUTTLE) {
                    if (ShuttleOrderState.ASSIGNED == shuttleOrder.getState()
                            || ShuttleOrderState.PAY == shuttleOrder.getState()) {
                        IntentUtil.startActivityForResult(context, ShuttleOrderDetail.class, bundle, 2);
                    } else if (ShuttleOrderState.COMPLETED == shuttleOrder.getState()) {
                        //已完成，订单评价
                        IntentUtil.startActivity(context, ShuttleAddEvaluate.class, bundle);
                    } else if (ShuttleOrderState.CLOSED == shuttleOrder.getState()){
                        //已关闭，订单详情
                        IntentUtil.startActivity(context, ShuttleDetailEnd.class, bundle);
                    }
                } else {
                    // Other order types go to the general OrderDetail, tagged "ShuttleList" and
                    // given the order id from the order's DTO.
                    bundle.putString("type", "ShuttleList");
                    bundle.putString("orderNum", shuttleOrder.getOrderDto().getOrderId());
                    IntentUtil.startActivity(context, OrderDetail.class, bundle);
                }
            }
        });



        return convertView;
    }

    private class ShuttleOrderHolder {
        private LinearLayout detailLayout;
        private TextView timeText;
        private ImageView typeImage, stateImage;
        private AddressText startAddress, endAddress;
    }
}
