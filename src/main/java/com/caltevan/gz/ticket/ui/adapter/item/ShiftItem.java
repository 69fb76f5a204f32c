/*
 * Fills one row for a shift that still has tickets: departure time or rolling end time, price,
 * remaining ticket count, shift type and id, and station names with their icons. The date given at
 * construction is shared by every row. It is sent with the tapped shift to ShiftDetail, which is
 * started for a result with request code 1. ShiftAdapter calls convert for rows of view type 0.
 */
package com.caltevan.gz.ticket.ui.adapter.item;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltevan.gz.ticket.data.Count;
import com.caltevan.gz.ticket.data.bean.Date;
import com.caltevan.gz.ticket.data.bean.Shift;
import com.caltevan.gz.ticket.data.enums.ShiftType;
import com.caltevan.gz.ticket.ui.adapter.ViewHolder;
import com.caltevan.gz.ticket.ui.ticket.ShiftDetail;
import com.caltevan.qxn.ticket.R;
import com.umeng.analytics.MobclickAgent;

public class ShiftItem {


    /**
     * Must be an Activity, because the click handler casts it in order to start ShiftDetail for a
     * result.
     */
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

    /**
     * Travel date sent to ShiftDetail with whichever shift is tapped.
     */
    private Date date;

    public ShiftItem(Context context, Date date) {
        this.context = context;
        this.date = date;
    }

    /**
     * Looks up every view of the row through holder, then sets visibility and text by shift type.
     * The view fields are overwritten on each call; only the shift captured by the listener stays
     * tied to its row.
     */
    public void convert(ViewHolder holder, final Shift shift) {
        startOnlyView = (TextView) holder.getView(R.id.shift_time_start_only);
        timeOneLayout = (LinearLayout) holder.getView(R.id.layout_shift_time_one);
        endOnlyView = (TextView) holder.getView(R.id.shift_time_end_only);
        startTimeView = (TextView) holder.getView(R.id.shift_time_start);
        startTextView = (TextView) holder.getView(R.id.shift_time_start_text);
        endTimeView = (TextView) holder.getView(R.id.shift_time_end);
        timeThreeLayout = (LinearLayout) holder.getView(R.id.layout_shift_time_three);
        startStationView = (TextView) holder.getView(R.id.shift_start_station);
        endStationView = (TextView) holder.getView(R.id.shift_end_station);
        typeView = (TextView) holder.getView(R.id.shift_type);
        priceView = (TextView) holder.getView(R.id.shift_price);
        lastTicketView = (TextView) holder.getView(R.id.shift_last_ticket);
        startStationImage = (ImageView) holder.getView(R.id.shift_start_station_image);
        endStationImage = (ImageView) holder.getView(R.id.shift_end_station_image);
        rollTextView = (TextView) holder.getView(R.id.shift_time_roll_text);
        itemLayout = (LinearLayout) holder.getView(R.id.layout_shift_item);
        // FIXED shifts show one departure time in timeOneLayout. Other types hide it and show
        // endOnlyView, a three-line text built around getEndTime. timeThreeLayout is hidden in
        // both branches.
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
        priceView.setText(" ¥" + shift.getFullPrice());
        // The remaining count is written only when it is positive. ShiftAdapter already sends
        // amount 0 to the other layout.
        if (shift.getAmount() > 0) {
            lastTicketView.setText(String.valueOf(shift.getAmount()));
        }
        // Puts the type label and the shift id on two lines.
        typeView.setText(shift.getSchType().getType() + "\n" + shift.getSchId());
        String targetName = shift.getStopName();
        String startName = shift.getCarryStaName();
        // Names longer than 7 characters drop the text size to 14, which setTextSize(float) reads
        // as scaled pixels.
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
        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, Count.Count_Shift_Item_Click);
                Bundle bundle = new Bundle();
                // The shift and the date travel as Serializable extras in a Bundle nested under
                // "bundle".
                bundle.putSerializable("shift", shift);
                bundle.putSerializable("date", date);//获取乘车日期
                Intent intent = new Intent(context, ShiftDetail.class);
                intent.putExtra("bundle", bundle);
                ((Activity) context).startActivityForResult(intent, 1);
            }
        });
    }

}
