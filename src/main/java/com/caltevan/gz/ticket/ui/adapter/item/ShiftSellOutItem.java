/*
 * Fills one row for a shift whose amount is 0, the case ShiftAdapter maps to view type 1, using
 * the _sell_out view ids of item_shift_sell_out. Like ShiftItem it shows departure or rolling end
 * time, price, shift type and id, and station names and icons. It writes no remaining count and
 * sets no click listener, so tapping the row does nothing here.
 */
package com.caltevan.gz.ticket.ui.adapter.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltevan.gz.ticket.data.bean.Date;
import com.caltevan.gz.ticket.data.bean.Shift;
import com.caltevan.gz.ticket.data.enums.ShiftType;
import com.caltevan.gz.ticket.ui.adapter.ViewHolder;
import com.caltevan.qxn.ticket.R;

public class ShiftSellOutItem {


    private Context context;

    private TextView startOnlyView;
    private TextView endOnlyView;
    private TextView startTimeView;
    private TextView startTextView;
    private TextView rollTextView;
    private TextView endTimeView;
    private TextView startStationView;
    private TextView endStationView;
    private TextView typeView;
    private TextView priceView;
    private TextView lastTicketView;
    private LinearLayout timeOneLayout;
    private LinearLayout timeThreeLayout;
    private LinearLayout itemLayout;
    private ImageView startStationImage;
    private ImageView endStationImage;

    private Date date;

    public ShiftSellOutItem(Context context, Date date) {
        this.context = context;
        this.date = date;
    }

    /**
     * Looks up the row's views through holder. The fields are overwritten on each call and refer
     * only to the row bound last.
     */
    public void convert(ViewHolder holder, final Shift shift) {
        startOnlyView = (TextView) holder.getView(R.id.shift_time_start_only_sell_out);
        timeOneLayout = (LinearLayout) holder.getView(R.id.layout_shift_time_one_sell_out);
        endOnlyView = (TextView) holder.getView(R.id.shift_time_end_only_sell_out);
        startTimeView = (TextView) holder.getView(R.id.shift_time_start_sell_out);
        startTextView = (TextView) holder.getView(R.id.shift_time_start_text_sell_out);
        endTimeView = (TextView) holder.getView(R.id.shift_time_end_sell_out);
        timeThreeLayout = (LinearLayout) holder.getView(R.id.layout_shift_time_three_sell_out);
        startStationView = (TextView) holder.getView(R.id.shift_start_station_sell_out);
        endStationView = (TextView) holder.getView(R.id.shift_end_station_sell_out);
        typeView = (TextView) holder.getView(R.id.shift_type_sell_out);
        priceView = (TextView) holder.getView(R.id.shift_price_sell_out);
        startStationImage = (ImageView) holder.getView(R.id.shift_start_station_image_sell_out);
        endStationImage = (ImageView) holder.getView(R.id.shift_end_station_image_sell_out);
        rollTextView = (TextView) holder.getView(R.id.shift_time_roll_text_sell_out);
        lastTicketView = (TextView) holder.getView(R.id.shift_last_ticket_no_sell_out);
        itemLayout = (LinearLayout) holder.getView(R.id.layout_shift_item_sell_out);
        // FIXED shifts show a single departure time. Other types show the three-line rolling text
        // ending at getEndTime. The three-time layout stays hidden either way.
        if (shift.getSchType() == ShiftType.FIXED) {
            endOnlyView.setVisibility(View.GONE);
            timeThreeLayout.setVisibility(View.GONE);
            timeOneLayout.setVisibility(View.VISIBLE);
            startOnlyView.setText(shift.getDrvTime());
        } else {
            endOnlyView.setVisibility(View.VISIBLE);
            timeThreeLayout.setVisibility(View.GONE);
            timeOneLayout.setVisibility(View.GONE);
            endOnlyView.setText("滚动发班\n" + shift.getEndTime() + "\n之前乘车");

        }
        // A leading space and the currency sign come before the full price, so a price of 12 shows
        // as " ¥12".
        priceView.setText(" ¥" + shift.getFullPrice());

        // The type label and the shift id go on separate lines.
        typeView.setText(shift.getSchType().getType() + "\n" + shift.getSchId());
        String targetName = shift.getStopName();
        String startName = shift.getCarryStaName();
        // A start name longer than 7 characters sets both station views to text size 14.
        if (startName.length() > 7) {
            startStationView.setTextSize(14);
        }
        startStationView.setText(startName);
        if (startName.length() > 7) {
            endStationView.setTextSize(14);
        }
        endStationView.setText(targetName);
        startStationImage.setImageResource(shift.getStartStationType());
        endStationImage.setImageResource(shift.getEndStationType());
    }

}
