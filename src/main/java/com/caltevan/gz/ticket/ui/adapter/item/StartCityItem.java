/*
 * Fills one row of the start-city list and groups cities under a header letter, the first
 * character of each shortName. A tap hides the keyboard of searchInput and puts the city into an
 * Intent under "data". It then sets that Intent as the hosting Activity's result with the
 * constructor's resultCode and finishes the Activity, so context must be an Activity.
 */
package com.caltevan.gz.ticket.ui.adapter.item;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltevan.gz.ticket.data.bean.City;
import com.caltevan.gz.ticket.ui.Main;
import com.caltevan.gz.ticket.ui.adapter.ViewHolder;
import com.caltevan.gz.ticket.util.SoftInput;
import com.caltevan.qxn.ticket.R;

import java.util.List;

public class StartCityItem extends CommonListViewAdapter<City> {

    private TextView firstNameView;
    private TextView cityNameView;
    private TextView splitView;

    private LinearLayout firstNameLayout;
    private LinearLayout cityLayout;

    private EditText searchInput;

    /**
     * Passed to setResult, so the caller can tell which picker returned.
     */
    private int resultCode;


    public StartCityItem(Context context, List<City> data, int itemLayout, EditText searchInput, int resultCode) {
        super(context, data, itemLayout);
        this.searchInput = searchInput;
        this.resultCode = resultCode;
    }

    @Override
    public void convert(ViewHolder holder, final City city, int position) {
        firstNameView = (TextView) holder.getView(R.id.city_first_name);
        firstNameLayout = (LinearLayout) holder.getView(R.id.layout_city_first_name);
        cityNameView = (TextView) holder.getView(R.id.city_name);
        splitView = (TextView) holder.getView(R.id.split_city);
        cityLayout = (LinearLayout) holder.getView(R.id.layout_city);
        // The first row always gets a header. A later row gets one only when its first character
        // differs from the previous row's. For shortNames "ab", "ac", "bd", rows 0 and 2 show
        // headers and row 1 shows the split line. Grouping only works when data is ordered by that
        // character, and every shortName must be non-empty, since charAt(0) throws otherwise.
        if (position == 0) {
            firstNameView.setText(String.valueOf(city.getShortName().charAt(0)));
            firstNameLayout.setVisibility(View.VISIBLE);
            splitView.setVisibility(View.GONE);
        } else {
            City previousCity = getData().get(position - 1);
            if (previousCity.getShortName().charAt(0) == city.getShortName().charAt(0)) {
                firstNameLayout.setVisibility(View.GONE);
                splitView.setVisibility(View.VISIBLE);
            } else {
                firstNameView.setText(String.valueOf(city.getShortName().charAt(0)));
                firstNameLayout.setVisibility(View.VISIBLE);
                splitView.setVisibility(View.GONE);
            }
        }
        // The row shows the full city name, while the header uses only shortName.
        cityNameView.setText(city.getCityName());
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
