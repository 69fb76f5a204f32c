/*
 * Renders one calendar month per list row: the month title and a GridView of days. The grid's
 * height is computed from the number of entries, and its cells come from a DateAdapter built from
 * that month, the shared dates list and the selected date.
 */
package com.caltevan.gz.ticket.ui.adapter.item;

import android.content.Context;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltevan.gz.ticket.data.bean.Date;
import com.caltevan.gz.ticket.data.bean.Mouth;
import com.caltevan.gz.ticket.ui.adapter.DateAdapter;
import com.caltevan.gz.ticket.ui.adapter.ViewHolder;
import com.caltevan.gz.ticket.util.Dip;
import com.caltevan.qxn.ticket.R;

import java.util.List;

public class DateItem extends CommonListViewAdapter<Mouth> {
    private TextView monthView;
    private GridView dateGrid;
    private Date selectedDate;
    private int cellHeight;
    private List<Date> dates;

    public DateItem(Context context, List<Mouth> data, List<Date> dates, int itemLayoutID, Date selectedDate) {
        super(context, data, itemLayoutID);
        // One grid row is 60dp, converted to pixels once here for the device's density.
        cellHeight = Dip.dip2px(context, 60.0f);
        this.dates = dates;
        this.selectedDate = selectedDate;
    }

    @Override
    public void convert(ViewHolder holder, Mouth item, int position) {
        monthView = holder.getView(R.id.date_mouth);
        dateGrid = holder.getView(R.id.choice_date_list);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dateGrid.getLayoutParams();
        // A grid with no layout params yet gets a full-size set, whose height is overwritten just
        // below.
        if (params == null) {
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        }
        // one grid row per 7 days, plus a row for the remainder
        int rowCount = item.getList().size() / 7;
        if (item.getList().size() % 7 > 0) {
            rowCount++;
        }
        // Example: a month of 35 entries gives 5 rows and 36 gives 6, so the height becomes 6 ×
        // cellHeight.
        params.height = rowCount * cellHeight;
        dateGrid.setLayoutParams(params);
        monthView.setText(item.getMouth());
        // A new DateAdapter is built on every bind, so a recycled row shows its own month rather
        // than the last one.
        dateGrid.setAdapter(new DateAdapter(context, item, dates, selectedDate));
    }
}
