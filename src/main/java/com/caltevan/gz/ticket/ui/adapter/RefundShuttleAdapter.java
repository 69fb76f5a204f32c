/*
 * Lists the shuttle legs of an order on the refund screen, each row with a checkbox that can be
 * toggled only while the leg's state allows a refund. The checked flag lives on the OrderShuttle
 * objects in the shared list, so the host reads the selection from the same list. After each
 * toggle the adapter asks the RefundShuttle screen, which must be the context, to recompute the
 * refund total and then redraws.
 */
package com.caltevan.gz.ticket.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltevan.gz.ticket.data.bean.OrderDetailResult;
import com.caltevan.gz.ticket.data.enums.ShuttleState;
import com.caltevan.gz.ticket.ui.ticket.RefundShuttle;
import com.caltevan.qxn.ticket.R;

import java.util.List;

/**
 * 功   能：接送机退票适配器
 */

public class RefundShuttleAdapter extends BaseAdapter<OrderDetailResult.OrderShuttle> {
    
    public RefundShuttleAdapter(Context context, List<OrderDetailResult.OrderShuttle> list) {
        super(context, list);
    }
    
    @Override
    public View getViews(int i, View view, ViewGroup viewGroup) {
        RefundShuttleHolder holder;
        if (view == null) {
            holder = new RefundShuttleHolder();
            // The layout is shared with ticket refunds, and the ticket-type column is hidden once
            // at inflate time; recycled rows keep it hidden.
            view = LayoutInflater.from(context).inflate(R.layout.item_refund_ticket, null);
            view.findViewById(R.id.refund_ticket_type).setVisibility(View.GONE);
            holder.checkedImage = (ImageView) view.findViewById(R.id.refund_ticket_checked);
            holder.nameText = (TextView) view.findViewById(R.id.refund_ticket_name);
            holder.stateText = (TextView) view.findViewById(R.id.refund_ticket_state);
            holder.layout = (LinearLayout) view.findViewById(R.id.refund_ticket_layout);
            view.setTag(holder);
        } else {
            holder = (RefundShuttleHolder) view.getTag();
        }
        
        OrderDetailResult.OrderShuttle orderShuttle = list.get(i);
        holder.nameText.setText(orderShuttle.getType().getType());
        // Only the TOKEN state reads "已上车" (boarded); every other state reads "未上车" (not boarded).
        holder.stateText.setText(orderShuttle.getState() == ShuttleState.TOKEN ? "已上车" : "未上车");
        
        // ShuttleState.isEnsureBack decides whether the leg can be selected for refund; selectable
        // rows show a checked or unchecked icon.
        if (ShuttleState.isEnsureBack(orderShuttle.getState().getType())) {
            if (orderShuttle.isCheck()) {
                holder.checkedImage.setImageResource(R.mipmap.checked);
            } else {
                holder.checkedImage.setImageResource(R.mipmap.uncheck);
            }
            // The position is stored in the tag so the click handler reads it back from the
            // clicked view instead of relying on the captured variable.
            holder.layout.setTag(i);
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Flips the flag on the list item itself; the set call writes back the same
                    // object at the same index.
                    int position = (int) view.getTag();
                    OrderDetailResult.OrderShuttle orderShuttle = list.get(position);
                    orderShuttle.setCheck(!orderShuttle.isCheck());
                    list.set(position, orderShuttle);
                    
                    //重新计算退票总价
                    ((RefundShuttle) context).initRefundPrice();
                    // The refund price is recomputed before the redraw, so the total always
                    // matches the new selection.
                    notifyDataSetChanged();
                }
            });
        } else {
            holder.checkedImage.setImageResource(R.mipmap.check_unable);
            // Removing the listener stops a recycled row from a selectable leg from toggling this
            // disabled one.
            holder.layout.setOnClickListener(null);
        }
        return view;
    }
    
    private class RefundShuttleHolder {
        private TextView nameText, stateText;
        private ImageView checkedImage;
        private LinearLayout layout;
    }
}
