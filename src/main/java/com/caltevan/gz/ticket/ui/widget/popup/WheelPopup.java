/*
 * Lets the user pick a date, hour and minute on three wheels and read the choice back as one
 * DateBean. setDate, setHour and setMinute store each list and fill its wheel with the beans'
 * names. getData and getHourData then index those lists with the wheels' current positions, so the
 * matching setters must run first. Every wheel change is forwarded to the onChangeListener, and
 * the cancel and ensure buttons call the onClickListener before closing.
 */
package com.caltevan.gz.ticket.ui.widget.popup;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.caltevan.gz.ticket.data.bean.DateBean;
import com.caltevan.gz.ticket.ui.widget.wheel.ArrayWheelAdapter;
import com.caltevan.gz.ticket.ui.widget.wheel.OnWheelChangedListener;
import com.caltevan.gz.ticket.ui.widget.wheel.WheelView;
import com.caltevan.qxn.ticket.R;

import java.util.List;

public class WheelPopup extends PopupPaul implements OnWheelChangedListener {

    private Context context;

    private WheelView hourWheel;

    private WheelView minuteWheel;

    private WheelView dateWheel;

    private onClickListener clickListener;

    private onChangeListener changeListener;

    private List<DateBean> hours;

    private List<DateBean> minutes;

    private List<DateBean> dates;

    public WheelPopup(Context context, View popupPanel, int width, int height, onChangeListener listener) {
        // The true flag applies defaultSetting first; setOutSideCancelable below then turns
        // outside touches off and replaces the menu-key listener with one that consumes nothing.
        super(popupPanel, width, height, 0, true);
        this.context = context;
        setChangeListener(listener);
        setOutSideCancelable();

        TextView ensureView = (TextView) popupPanel.findViewById(R.id.popup_wheel_ensure);
        TextView cancelView = (TextView) popupPanel.findViewById(R.id.popup_wheel_cancel);
        dateWheel = (WheelView) popupPanel.findViewById(R.id.popup_wheel_date_number);

        hourWheel = (WheelView) popupPanel.findViewById(R.id.popup_wheel_hour_number);

        minuteWheel = (WheelView) popupPanel.findViewById(R.id.popup_wheel_minute_number);


        // All three wheels report to this popup as their change listener, and the tags "date",
        // "hour" and "minute" let the onChangeListener tell them apart through getTag.
        dateWheel.addChangingListener(this);
        dateWheel.setTag("date");

        hourWheel.addChangingListener(this);
        hourWheel.setTag("hour");

        minuteWheel.addChangingListener(this);
        minuteWheel.setTag("minute");

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no onClickListener set, the button does nothing and the popup stays open.
                if (clickListener != null) {
                    clickListener.onClickCancel(v);
                    dismiss();
                }
            }
        });

        ensureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClickEnsure(v);
                    dismiss();
                }
            }
        });
    }

    private void setChangeListener(onChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public DateBean getData() {
        DateBean dateBean = new DateBean();
        String title;
        String data;
        // Names join hour and minute with no separator, while values put a colon there: names "A",
        // "B", "C" give "A BC", and values "d", "h", "m" give "d h:m".
        title = dates.get(dateWheel.getCurrentItem()).getName()+" "+hours.get(hourWheel.getCurrentItem()).getName()+minutes
                .get(minuteWheel
                .getCurrentItem()).getName();
        data = dates.get(dateWheel.getCurrentItem()).getValue()+" "+hours.get(hourWheel.getCurrentItem()).getValue()+":"+minutes.get(minuteWheel
                .getCurrentItem()).getValue();
        dateBean.setName(title);
        dateBean.setValue(data);
        return dateBean;
    }

    public WheelView getDate() {
        return dateWheel;
    }

    public WheelView getHour() {
        return hourWheel;
    }

    public String getHourData() {
        return hours.get(hourWheel.getCurrentItem()).getValue();
    }

    public WheelView getMinute() {
        return minuteWheel;
    }

    @Override
    public void onChanged(WheelView wheelView, int oldValue, int newValue) {
        if (changeListener != null)
            changeListener.onChangeClick(wheelView, oldValue, newValue);
    }

    public void setClickListener(onClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setDate(List<DateBean> list) {
        this.dates = list;
        // Each bean gives its name as one wheel label, so a list of 3 beans gives 3 labels; unlike
        // setHour and setMinute, no setCurrentItem call follows here.
        String[] items = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            items[i] = list.get(i).getName();
        }
        dateWheel.setViewAdapter(new ArrayWheelAdapter<String>(this.context, items));
    }

    public void setHour(List<DateBean> list) {
        this.hours = list;
        String[] items = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            items[i] = list.get(i).getName();
        }
        hourWheel.setViewAdapter(new ArrayWheelAdapter<String>(this.context, items));
        // The wheel is reset to the first entry without animation, so an earlier position cannot
        // point past the end of a shorter new list.
        hourWheel.setCurrentItem(0, false);
    }

    public void setMinute(List<DateBean> list) {
        this.minutes = list;
        String[] items = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            items[i] = list.get(i).getName();
        }
        minuteWheel.setViewAdapter(new ArrayWheelAdapter<String>(this.context, items));
        minuteWheel.setCurrentItem(0, false);
    }

    public interface onChangeListener {
        void onChangeClick(WheelView wheelView, int oldValue, int newValue);
    }

    public interface onClickListener {
        void onClickCancel(View v);
        void onClickEnsure(View v);
    }
}
