/*
 * Lists the passenger tickets on the refund-details screen, with a check state the user can toggle
 * per ticket. refundType, fixed at construction, chooses the mode: in whole-order mode every
 * ticket that is not cancelled is marked checked and cannot be toggled, and in the other modes a
 * row click flips the flag. Cancelled tickets are grayed, show a disabled icon and never take
 * clicks. Selection is stored in the checked flag of the PersonTicket objects in the shared list.
 */
package com.caltevan.gz.ticket.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltevan.gz.ticket.data.bean.OrderDetailResult;
import com.caltevan.gz.ticket.data.enums.RefundOrderType;
import com.caltevan.gz.ticket.data.enums.TicketState;
import com.caltevan.gz.ticket.util.TextUtil;
import com.caltevan.qxn.ticket.R;

import java.util.List;

/**
 * 退票详情适配器
 */
public class RefundTicketAdapter extends BaseAdapter<OrderDetailResult.PersonTicket> {
    /**
     * Compared with RefundOrderType.REFUND_BY_ORDER's type on every bind, so it must not be null.
     */
    private String refundType;
    
    public RefundTicketAdapter(Context context, String type, List<OrderDetailResult.PersonTicket> list) {
        super(context, list);
        refundType = type;
    }
    
    @Override
    public View getViews(int i, View view, ViewGroup viewGroup) {
        RefundTicketHolder holder;
        if (view == null) {
            holder = new RefundTicketHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_refund_ticket, null);
            holder.checkedImage = (ImageView) view.findViewById(R.id.refund_ticket_checked);
            holder.nameText = (TextView) view.findViewById(R.id.refund_ticket_name);
            holder.typeText = (TextView) view.findViewById(R.id.refund_ticket_type);
            holder.stateText = (TextView) view.findViewById(R.id.refund_ticket_state);
            holder.layout = (LinearLayout) view.findViewById(R.id.refund_ticket_layout);
            holder.insuranceText = (TextView) view.findViewById(R.id.refund_ticket_insurance);
            view.setTag(holder);
        } else {
            holder = (RefundTicketHolder) view.getTag();
        }
        // The insurance label is always visible and is left empty rather than hidden when the
        // ticket has no insurance id, so row layout stays constant.
        holder.insuranceText.setVisibility(View.VISIBLE);
        
        OrderDetailResult.PersonTicket ticket = list.get(i);
        if (TextUtil.isEmptyString(ticket.getInsuranceId())) {
            holder.insuranceText.setText("");
        } else {
            holder.insuranceText.setText("保险");
            holder.insuranceText.setTextColor(ContextCompat.getColor(context, R.color.BLACK));
        }
        holder.nameText.setText(ticket.getPassengerName());
        holder.typeText.setText(ticket.getTicketType().getType());
        holder.stateText.setText(ticket.getTicketState().getState());
        
        // Canceled tickets are grayed out with the disabled icon, and this branch clears any click
        // listener.
        if (ticket.getTicketState() == TicketState.CANCELED) {
            //退票灰色显示
            holder.layout.setOnClickListener(null);
            holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.text_gray));
            holder.typeText.setTextColor(ContextCompat.getColor(context, R.color.text_gray));
            holder.stateText.setTextColor(ContextCompat.getColor(context, R.color.text_gray));
            holder.checkedImage.setImageResource(R.mipmap.check_unable);
        } else {
            holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.BLACK));
            holder.typeText.setTextColor(ContextCompat.getColor(context, R.color.BLACK));
            holder.stateText.setTextColor(ContextCompat.getColor(context, R.color.BLACK));
            
            // refundType is the same for every row, so in whole-order mode no row is ever given a
            // click listener.
            if (refundType.equals(RefundOrderType.REFUND_BY_ORDER.getType())){
                //整单只显示为选中状态
                list.get(i).setChecked(true);
                // Writes checked=true into the model while binding, so a ticket counts as selected
                // once its row has been drawn, even though a different icon is shown.
                holder.checkedImage.setImageResource(R.mipmap.refund_uncheck);
            }else {


                // The icon mirrors the stored flag, so the selection survives scrolling and
                // notifyDataSetChanged.
                if (ticket.isChecked()) {
                    holder.checkedImage.setImageResource(R.mipmap.checked);
                } else {
                    holder.checkedImage.setImageResource(R.mipmap.uncheck);
                }
                // The tag holds this row's position; the listener reads it from the clicked view,
                // which stays right after the view is recycled.
                holder.layout.setTag(i);
                holder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (int) v.getTag();
                        OrderDetailResult.PersonTicket ticket = list.get(position);
                        if (ticket.isChecked()) {
                            ticket.setChecked(false);
                            
                        } else {
                            ticket.setChecked(true);
                        }
                
                        list.set(position, ticket);
                        // Redraws every row so the icon matches the flipped flag; unlike the
                        // shuttle adapter, no price is recomputed here.
                        notifyDataSetChanged();
                    }
                });
            }
        }
        return view;
    }
    
    private class RefundTicketHolder {
        private TextView nameText, typeText, stateText, insuranceText;
        private ImageView checkedImage;
        private LinearLayout layout;
    }
}
