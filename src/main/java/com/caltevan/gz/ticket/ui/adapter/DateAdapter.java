/*
 * Fills a month calendar grid from the Mouth's date list, one fixed-height cell per Date, and
 * returns the chosen day to the calling activity. Each bind resets the cell's background and
 * colours, then picks a style for holiday or named days, today, tomorrow or other days. The day
 * background goes only to the cells that the selected date allows. Clickable cells finish the
 * hosting Activity with result code 3, carrying the date and the travel-date list; other cells get
 * no listener and grey numbers.
 */
package com.caltevan.gz.ticket.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltevan.gz.ticket.data.bean.Date;
import com.caltevan.gz.ticket.data.bean.Mouth;
import com.caltevan.gz.ticket.ui.Main;
import com.caltevan.gz.ticket.util.Dip;
import com.caltevan.gz.ticket.util.TextUtil;
import com.caltevan.qxn.ticket.R;

import java.io.Serializable;
import java.util.List;

/**
 * 开始日期
 */
public class DateAdapter extends android.widget.BaseAdapter {

    private Context context;

    private List<Date>       dates;
    private List<Date>       travelDates;
    private int              cellHeight;
    /**
     * May be null, meaning nothing is selected yet; today then takes the highlight.
     */
    private Date             selectedDate;//当前选择日期  为了刷新

    public DateAdapter(Context context,Mouth mouth,List<Date> travelDates,Date selectedDate) {
        this.context=context;
        dates=mouth.getList();
        this.travelDates=travelDates;
        // 60 dp converted to pixels for this device and applied to every cell's frame.
        cellHeight= Dip.dip2px(context,60);
        this.selectedDate=selectedDate;
    }

    @Override
    public int getCount() {
        return dates==null?0:dates.size();
    }

    @Override
    public Object getItem(int position) {
        return dates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position,View convertView,ViewGroup parent) {
        ViewHolder holder;
        if(convertView==null){
            holder=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.item_date,null);
            holder.restText= (TextView) convertView.findViewById(R.id.date_rest);
            holder.holidayText= (TextView) convertView.findViewById(R.id.date_holiday);
            holder.numberText= (TextView) convertView.findViewById(R.id.date_number);
            holder.dayLayout= (LinearLayout) convertView.findViewById(R.id.layout_day);
            holder.itemFrame= (FrameLayout) convertView.findViewById(R.id.layout_item_date);

            // The frame may have no layout params before it is attached, so default match-parent
            // params are made and only their height is set.
            FrameLayout.LayoutParams params=(FrameLayout.LayoutParams) holder.itemFrame.getLayoutParams();
            if(params==null){
                params=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
            }
            params.height=cellHeight;
            holder.itemFrame.setLayoutParams(params);

            convertView.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
        }

        Date date=dates.get(position);

        // A day number of 0 or less shows as a blank cell.
        if(date.getDate()>0){
            holder.numberText.setText(date.getDate()+"");
        }else {
            holder.numberText.setText("");
        }
        // Clears any white background that a recycled cell got from the unselected ordinary-day
        // branch below.
        holder.numberText.setBackgroundResource(0);

        if(date.isRestDay()){//休息日
            holder.restText.setVisibility(View.VISIBLE);
        }else {
            holder.restText.setVisibility(View.INVISIBLE);
        }

        if(date.isHoliday()||!TextUtil.isEmptyString(date.getDateFull())){//周末与节假日
            holder.dayLayout.setBackgroundResource(R.color.WHITE);
            holder.holidayText.setText(date.getDateFull());
            holder.holidayText.setTextColor(context.getResources().getColor(R.color.blue_press));
            holder.numberText.setTextColor(Color.BLACK);

            // On a holiday or named day, today is highlighted only if nothing is selected or the
            // selection is today; other cells in this branch stay white with blue labels.
            if(date.isToday()&&((selectedDate==null)||selectedDate.equals(date))){//今天
                holder.dayLayout.setBackgroundResource(R.mipmap.background_day);
                holder.numberText.setTextColor(Color.WHITE);
                holder.holidayText.setTextColor(Color.WHITE);
            }
        }else {
            if(date.isToday()){//今天
                // An ordinary today loses the highlight only when some other date is selected, so
                // with no selection it stays highlighted.
                if(selectedDate!=null&&!selectedDate.equals(date)){
                    holder.dayLayout.setBackgroundResource(R.color.WHITE);
                    holder.numberText.setTextColor(Color.BLACK);
                    holder.holidayText.setTextColor(context.getResources().getColor(R.color.warning));
                }else{
                    holder.dayLayout.setBackgroundResource(R.mipmap.background_day);
                    holder.numberText.setTextColor(Color.WHITE);
                    holder.holidayText.setTextColor(Color.WHITE);
                }
                holder.holidayText.setText("今天");
            }else if (date.isTomnrron()) {//明天
                // Tomorrow and later days are highlighted only when they equal the selected date.
                if(selectedDate!=null&&selectedDate.equals(date)){
                    holder.dayLayout.setBackgroundResource(R.mipmap.background_day);
                    holder.numberText.setTextColor(Color.WHITE);
                    holder.holidayText.setTextColor(Color.WHITE);
                }else{
                    holder.dayLayout.setBackgroundResource(R.color.WHITE);
                    holder.numberText.setTextColor(Color.BLACK);
                    holder.holidayText.setTextColor(context.getResources().getColor(R.color.warning));
                }
                holder.holidayText.setText("明天");
            }else{
                if(selectedDate!=null&&selectedDate.equals(date)){
                    holder.dayLayout.setBackgroundResource(R.mipmap.background_day);
                    holder.numberText.setTextColor(Color.WHITE);
                    holder.holidayText.setTextColor(context.getResources().getColor(R.color.warning));
                }else{
                    holder.dayLayout.setBackgroundResource(R.color.WHITE);
                    holder.numberText.setBackgroundColor(Color.WHITE);
                    holder.numberText.setTextColor(Color.BLACK);
                    holder.holidayText.setTextColor(Color.WHITE);
                }
                holder.holidayText.setText("");
            }
        }

        // The position travels in the frame's tag, so the listener reads the index this cell was
        // last bound to instead of a captured one.
        holder.itemFrame.setTag(position);
        if(date.isClick()){
            holder.itemFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position= (int) v.getTag();
                    Date date=dates.get(position);
                    date.setMonth(date.getMonth());
                    Intent intent=new Intent(context, Main.class);
                    intent.putExtra("data",date);
                    // travelDates must be a Serializable List such as ArrayList, or this cast
                    // throws ClassCastException.
                    intent.putExtra("travelData", (Serializable) travelDates);
                    ((Activity)context).setResult(3,intent);
                    ((Activity)context).finish();
                }
            });
        }else{
            holder.itemFrame.setOnClickListener(null);
            // This runs after all the styling above, so a non-clickable day shows a grey number
            // whichever branch it took.
            holder.numberText.setTextColor(context.getResources().getColor(R.color.text_gray));
        }
        return convertView;
    }

    public class ViewHolder{

        private LinearLayout dayLayout;
        private TextView restText;
        private TextView numberText;
        private TextView holidayText;
        private FrameLayout itemFrame;

    }

}
