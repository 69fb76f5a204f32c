/*
 * Fills one row of the target-city list, grouping stops under a header letter taken from the first
 * character of each shortName. A tap hides the keyboard of searchInput and puts the chosen
 * TargetCity into an Intent under "data". It then sets that Intent as the hosting Activity's
 * result with the constructor's resultCode and finishes the Activity, so context must be an
 * Activity.
 */
package com.caltevan.gz.ticket.ui.adapter.item;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltevan.gz.ticket.data.bean.TargetCity;
import com.caltevan.gz.ticket.ui.Main;
import com.caltevan.gz.ticket.ui.adapter.ViewHolder;
import com.caltevan.gz.ticket.util.SoftInput;
import com.caltevan.qxn.ticket.R;

import java.util.List;

public class TargetCityItem extends CommonListViewAdapter<TargetCity> {

    private TextView firstNameView;
    private TextView cityNameView;
    private TextView splitView;

    private LinearLayout firstNameLayout;
    private LinearLayout cityLayout;

    /**
     * Passed to setResult, so the caller can tell which picker returned.
     */
    private int resultCode;

    private EditText searchInput;

    public TargetCityItem(Context context, List<TargetCity> data, int itemLayout, EditText searchInput, int resultCode) {
        super(context, data, itemLayout);
        this.resultCode = resultCode;
        this.searchInput = searchInput;
    }

    @Override
    public void convert(ViewHolder holder, final TargetCity city, int position) {
        firstNameView = (TextView) holder.getView(R.id.city_first_name);
        firstNameLayout = (LinearLayout) holder.getView(R.id.layout_city_first_name);
        cityNameView = (TextView) holder.getView(R.id.city_name);
        splitView = (TextView) holder.getView(R.id.split_city);
        cityLayout = (LinearLayout) holder.getView(R.id.layout_city);
        // Row 0 always shows a header. Any later row shows one only when its first character
        // differs from the row before it. For shortNames "xa", "xb", "yc", rows 0 and 2 get
        // headers and row 1 gets the split line. This grouping needs data ordered by that
        // character and a non-empty shortName on each entry, because charAt(0) throws on an empty
        // string.
        if (position == 0) {
            firstNameView.setText(String.valueOf(city.getShortName().charAt(0)));
            firstNameLayout.setVisibility(View.VISIBLE);
            splitView.setVisibility(View.GONE);
        } else {
            TargetCity previousCity = getData().get(position - 1);
            if (previousCity.getShortName().charAt(0) == city.getShortName().charAt(0)) {
                firstNameLayout.setVisibility(View.GONE);
                splitView.setVisibility(View.VISIBLE);
            } else {
                firstNameView.setText(String.valueOf(city.getShortName().charAt(0)));
                firstNameLayout.setVisibility(View.VISIBLE);
                splitView.setVisibility(View.GONE);
            }
        }
        // The row shows the stop name, while the header letter comes from shortName.
        cityNameView.setText(city.getStopName());

        cityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftInput.hideSoftInput(context, searchInput);
                Intent i = new Intent(context, Main.class);
                i.putExtra("data", city);
                ((Activity) context).setResult(resultCode, i);
                ((Activity) context).finish();
            }
        });

    }
}
