/*
 * Shows each passenger ticket of an order as a row holding a name, ticket type, masked ID number,
 * insurance marker and child marker. Cancelled tickets are drawn in gray with the "backed" image
 * shown. Every visual property is set in both branches of each condition, because recycled rows
 * would otherwise keep the previous ticket's state.
 */
package com.caltevan.gz.ticket.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltevan.gz.ticket.data.bean.OrderDetailResult;
import com.caltevan.gz.ticket.data.enums.TicketState;
import com.caltevan.gz.ticket.data.enums.TicketType;
import com.caltevan.gz.ticket.util.Dip;
import com.caltevan.gz.ticket.util.TextUtil;
import com.caltevan.qxn.ticket.R;

import java.util.List;

/**
 * 联系人类
 */
public class OrderContactAdapter extends BaseAdapter<OrderDetailResult.PersonTicket> {
    /**
     * Held for callers through its getter and setter; getViews does not read it.
     */
    private String orderType;//订单类型
    private boolean ticketReturn;
    
    public OrderContactAdapter(Context context, List<OrderDetailResult.PersonTicket> list) {
        super(context, list);
        // Ten dp converted to pixels for this device's screen density.
        padding = Dip.dip2px(context, 10.0F);
    }
    
    private int padding;
    
    @Override
    public View getViews(int i, View view, ViewGroup viewGroup) {
        OrderContactHolder holder;
        // Views are inflated once per row; later binds reuse the holder stored in the view's tag.
        if (view == null) {
            holder = new OrderContactHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_order_contact, null);
            holder.nameText = (TextView) view.findViewById(R.id.order_contact_name);
            holder.typeText = (TextView) view.findViewById(R.id.order_contact_type);
            holder.cardText = (TextView) view.findViewById(R.id.order_contact_card);
            holder.insuranceText = (TextView) view.findViewById(R.id.order_contact_checked_insurance);
            holder.childText = (TextView) view.findViewById(R.id.order_contact_checked_child);
            
            holder.backedImage = (ImageView) view.findViewById(R.id.order_contact_backed);
            
            view.setTag(holder);
        } else {
            holder = (OrderContactHolder) view.getTag();
        }
        
        OrderDetailResult.PersonTicket ticket = list.get(i);
        
        holder.nameText.setText(ticket.getPassengerName());
        // An EXTRA_CHILD ticket is labelled with TicketType.ALL's type name and shows the child
        // marker instead of its own type.
        if (ticket.getTicketType() == TicketType.EXTRA_CHILD) {
            holder.typeText.setText(TicketType.ALL.getType());
            holder.childText.setVisibility(View.VISIBLE);
        } else {
            holder.typeText.setText(ticket.getTicketType().getType());
            // INVISIBLE rather than GONE keeps the marker's space, so columns stay aligned across
            // rows.
            holder.childText.setVisibility(View.INVISIBLE);
        }
        
        //脱密显示
        String cardText = ticket.getPassengerIdNoString();
        // IDs of 7 or more characters keep the first six and the last character and put five
        // asterisks between them, e.g. "ABCDEFGHIJ" becomes "ABCDEF*****J" and "1234567" becomes
        // "123456*****7". Shorter or empty values are shown unchanged.
        if (!TextUtil.isEmptyString(cardText) && cardText.length() >= 7) {
            cardText = cardText.substring(0, 6) + "*****" + cardText.substring(cardText.length() - 1, cardText.length());
        }
        holder.cardText.setText(cardText);
        
        // The insurance marker is shown only when the ticket has an insurance id.
        if (TextUtil.isEmptyString(ticket.getInsuranceId())) {
            holder.insuranceText.setVisibility(View.INVISIBLE);
        } else {
            holder.insuranceText.setVisibility(View.VISIBLE);
        }
        
        // A CANCELED ticket shows the backed image and grays all five texts; any other state hides
        // the image and turns the texts back to black.
        if (ticket.getTicketState() == TicketState.CANCELED) {
            //退票灰色显示
            holder.backedImage.setVisibility(View.VISIBLE);
            
            holder.nameText.setTextColor(context.getResources().getColorStateList(R.color.text_gray));
            holder.typeText.setTextColor(context.getResources().getColorStateList(R.color.text_gray));
            holder.cardText.setTextColor(context.getResources().getColorStateList(R.color.text_gray));
            holder.insuranceText.setTextColor(context.getResources().getColorStateList(R.color.text_gray));
            holder.childText.setTextColor(context.getResources().getColorStateList(R.color.text_gray));
        } else {
            holder.backedImage.setVisibility(View.GONE);
    
            holder.nameText.setTextColor(context.getResources().getColorStateList(R.color.BLACK));
            holder.typeText.setTextColor(context.getResources().getColorStateList(R.color.BLACK));
            holder.cardText.setTextColor(context.getResources().getColorStateList(R.color.BLACK));
            holder.insuranceText.setTextColor(context.getResources().getColorStateList(R.color.BLACK));
            holder.childText.setTextColor(context.getResources().getColorStateList(R.color.BLACK));
        }
        return view;
    }
    
    public String getOrderType() {
        return orderType;
    }
    
    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }
    
    public boolean isTicketReturn() {
        return ticketReturn;
    }
    
    public void setTicketReturn(boolean ticketReturn) {
        this.ticketReturn = ticketReturn;
    }
    
    private class OrderContactHolder {
        private TextView nameText, typeText, cardText, insuranceText, childText;
        private ImageView backedImage;
    }
}
