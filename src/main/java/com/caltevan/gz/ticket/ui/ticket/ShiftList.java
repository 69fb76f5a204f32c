/*
 * Shows the list of shifts from a start city to a destination stop for one day, using the cities,
 * date and bookable dates taken from the launching Intent's "data" bundle. create calls
 * locateDate, which finds the date's index and calls updateDayButtons; that method sets the
 * previous/next day controls and calls loadShifts, and the query result comes back through
 * handMessage, which refills the shift lists and the adapter. allShifts holds the whole result,
 * filteredShifts holds the subset for the chosen boarding station, and shifts is the list the
 * adapter shows. Station filtering always starts from allShifts, while the time and price sorts
 * start from filteredShifts and put sold-out shifts last. Tapping a shift with tickets left opens
 * ShiftDetail, and a result code of 10 or 14 from it closes this screen with 14.
 */
package com.caltevan.gz.ticket.ui.ticket;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltevan.gz.ticket.data.Count;
import com.caltevan.gz.ticket.data.bean.City;
import com.caltevan.gz.ticket.data.bean.Date;
import com.caltevan.gz.ticket.data.bean.Shift;
import com.caltevan.gz.ticket.data.bean.TargetCity;
import com.caltevan.gz.ticket.service.HttpRequest;
import com.caltevan.gz.ticket.service.interfaces.ChoiceCallBack;
import com.caltevan.gz.ticket.service.interfaces.RequestCallBack;
import com.caltevan.gz.ticket.ui.BaseActivity;
import com.caltevan.gz.ticket.ui.Main;
import com.caltevan.gz.ticket.ui.adapter.item.ShiftAdapter;
import com.caltevan.gz.ticket.ui.adapter.item.ShiftItem;
import com.caltevan.gz.ticket.ui.adapter.item.ShiftSellOutItem;
import com.caltevan.gz.ticket.ui.widget.LoadingDialog;
import com.caltevan.gz.ticket.ui.widget.ShiftTitle;
import com.caltevan.gz.ticket.ui.widget.popup.ChoiceItemPopup;
import com.caltevan.gz.ticket.util.Toast;
import com.caltevan.gz.ticket.util.sort.SortPriceDownCompare;
import com.caltevan.gz.ticket.util.sort.SortPriceUpCompare;
import com.caltevan.gz.ticket.util.sort.SortTimeDownCompare;
import com.caltevan.gz.ticket.util.sort.SortTimeUpCompare;
import com.caltevan.qxn.ticket.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Clicks on the sort headers, the station header and the previous/next day controls reach onClick
 * through the listeners set in create, and list taps reach onItemClick.
 */
public class ShiftList extends BaseActivity implements AdapterView.OnItemClickListener{

    @BindView(R.id.shift_list_title)
    ShiftTitle title;
    @BindView(R.id.shift_list_time_today)
    TextView today;
    @BindView(R.id.shift_list_time_former)
    TextView former;
    @BindView(R.id.shift_list_time_latter)
    TextView latter;
    @BindView(R.id.shift_sort_time)
    TextView sortTime;
    @BindView(R.id.shift_sort_price)
    TextView sortPrice;
    @BindView(R.id.shift_sort_station)
    TextView sortStation;
    @BindView(R.id.shift_list)
    ListView listView;
    @BindView(R.id.shift_list_no_data)
    LinearLayout noData;
    @BindView(R.id.layout_shift_sort)
    LinearLayout layoutSort;

    //从Intent获得
    private City startCity;
    private TargetCity endCity;
    private Date date; //当前日期

    /**
     * The list the adapter shows; every load, filter and sort clears and refills this same
     * instance in place.
     */
    private List<Shift> shifts = new ArrayList<>();
    /**
     * Full result of the latest query; only handMessage replaces it, and filterByStation reads
     * from it, so a new station choice never narrows an earlier filter.
     */
    private List<Shift> allShifts = new ArrayList<>();//所有车次
    /**
     * Base list for sorting: equal to allShifts after each load, or the station subset with
     * sold-out shifts last after filterByStation; the sorts copy it and leave it unchanged.
     */
    private List<Shift> filteredShifts = new ArrayList<>();//筛选后的车次
    private List<Date> dates = new ArrayList<>();//可购日期集合
    private int dayIndex;//today日期索引
    private ShiftAdapter adapter;

    /***时间排序状态，0升序，1降序*/
    private int timeSortState = 0;
    /***票价排序状态，0降序，1升序*/
    private int priceSortState = 0;

    /**
     * The four comparators are created once in create and reused by every sort.
     */
    private SortTimeUpCompare timeUpComparator;
    private SortTimeDownCompare timeDownComparator;
    private SortPriceUpCompare priceUpComparator;
    private SortPriceDownCompare priceDownComparator;

    private ChoiceItemPopup choicePopup;
    private List<String> stationNames = new ArrayList<>();//可乘站名集合
    private String selectedStation;

    private LoadingDialog loadingDialog;

    @Override
    protected void create(Bundle icicle) {
        setContentView(R.layout.shift_list);
        ButterKnife.bind(this);
        // The launching Intent must carry the "data" bundle, because startCity and endCity are
        // dereferenced right after this block.
        Bundle bundle = getIntent().getBundleExtra("data");
        if (bundle != null) {
            startCity = (City) bundle.getSerializable("startCity");
            endCity = (TargetCity) bundle.getSerializable("endCity");
            date = (Date) bundle.getSerializable("time");
            dates.clear();
            dates.addAll((List<Date>) bundle.getSerializable("dates"));
            // locateDate also starts the first loadShifts, so the cities, date and dates list must
            // all be set before this call.
            locateDate();
        }
        title.init(startCity.getCityName(), endCity.getStopName());
        initStatusBar(R.color.title);
        // The adapter wraps the same shifts list that later code refills; both item renderers get
        // the date as it stands after locateDate.
        adapter = new ShiftAdapter(this, shifts, new ShiftItem(this, date), new ShiftSellOutItem(this, date));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        findViewById(R.id.layout_shift_sort_time).setOnClickListener(this);
        findViewById(R.id.layout_shift_sort_price).setOnClickListener(this);
        findViewById(R.id.layout_shift_sort_station).setOnClickListener(this);
        findViewById(R.id.shift_title_collection).setOnClickListener(this);
        former.setOnClickListener(this);
        latter.setOnClickListener(this);

        // A name longer than 7 characters, for example one of 8, gets a text size of 14 in the
        // title.
        if (startCity.getCityName().length() > 7) {
            title.setStartCityTextSize(14);
        }
        if (endCity.getStopName().length() > 7) {
            title.setEndCityTextSize(14);
        }
    
        priceDownComparator = new SortPriceDownCompare();
        priceUpComparator = new SortPriceUpCompare();
        timeUpComparator = new SortTimeUpCompare();
        timeDownComparator = new SortTimeDownCompare();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.layout_shift_sort_time://时间排序
                sortByTime();
                break;
            case R.id.layout_shift_sort_price://票价排序
                sortByPrice();
                break;
            case R.id.layout_shift_sort_station://乘车站
                showStationPopup();
                break;
            case R.id.shift_list_time_former:
                changeDay(-1);
                break;
            case R.id.shift_list_time_latter:
                changeDay(1);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The row id l, not the position i, is used as the index into shifts; a row whose
        // getAmount() is 0 does nothing when tapped.
        int index = (int) l;
        if(shifts != null && index < shifts.size() && shifts.get(index).getAmount() > 0) {
            MobclickAgent.onEvent(this, Count.Count_Shift_Item_Click);
            Shift shift = shifts.get(index);
            Bundle bundle = new Bundle();
            bundle.putSerializable("shift", shift);
            bundle.putSerializable("date", date);
            Intent intent = new Intent(ShiftList.this, ShiftDetail.class);
            intent.putExtra("bundle", bundle);
            // onActivityResult acts on the result code only, so request code 1 is not checked.
            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void handMessage(int what, Object msg) {
        // The dialog from the latest loadShifts is dismissed before either outcome is handled.
        loadingDialog.dismissLoading();
        switch (what) {
            // Success resets all three lists to the new result, which drops any station filter or
            // sort order from the previous date, while timeSortState, priceSortState and the sort
            // arrows keep their values.
            case 0:
                Shift.ShiftResult result = (Shift.ShiftResult) msg;
                shifts.clear();
                shifts.addAll(result.getTicketLines());
                allShifts.clear();
                allShifts.addAll(result.getTicketLines());
                filteredShifts.clear();
                filteredShifts.addAll(allShifts);
                // stationNames is replaced by the result's list, and the next showStationPopup
                // builds its popup from it.
                stationNames = result.getCarryStaList();
                if (shifts.size() <= 0) {
                    listView.setVisibility(View.GONE);
                    layoutSort.setVisibility(View.GONE);
                    noData.setVisibility(View.VISIBLE);
                } else {
                    listView.setVisibility(View.VISIBLE);
                    layoutSort.setVisibility(View.VISIBLE);
                    noData.setVisibility(View.GONE);
                }
                adapter.setData(shifts);
                adapter.notifyDataSetChanged();
                break;
            // Failure: msg is the message text from the request callback; the list is hidden, but
            // the earlier shift lists are not cleared.
            case -1:
                Toast.showShortToast(this, msg.toString());
                listView.setVisibility(View.GONE);
                layoutSort.setVisibility(View.GONE);
                noData.setVisibility(View.VISIBLE);
                break;
        }
    }

    /***加载车次信息*/
    private void loadShifts() {
        // Each call makes a new dialog, and handMessage dismisses the one made last.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("cityId", String.valueOf(startCity.getCityId()));
        params.put("cityName", startCity.getCityName());
        params.put("stopName", endCity.getStopName());
        params.put("ridingDate", date.getDateString());
        new HttpRequest().queryByCity(params, new RequestCallBack() {
            public void handleQueryResult(Shift.ShiftResult result, int status, String message) {
                // Status 1 sends the result as code 0; any other status sends the message text as
                // code -1, and these are the two codes handMessage handles.
                if (status == 1) {
                    sendMessage(0, result);
                } else {
                    sendMessage(-1, message);
                }
            }

            @Override
            public void onResult(Object result, int status, String message) {
                // The raw result is cast to ShiftResult and passed to handleQueryResult.
                handleQueryResult((Shift.ShiftResult) result, status, message);
            }
        });
    }

    /***调转日期，-1前一天，+1后一天*/
    private void changeDay(int day) {
        // With 5 dates and dayIndex 4, a step of +1 gives 5, which is clamped back to 4 and
        // nothing reloads; a step that stays in range logs an event and calls updateDayButtons,
        // which loads the new date.
        dayIndex = dayIndex + day;
        if (dayIndex < 0) {//第一天
            dayIndex = 0;
        } else if (dayIndex >= dates.size()) {//最后一天
            dayIndex = dates.size() - 1;
        } else {
            if (day > 0) {
                //后一天
                MobclickAgent.onEvent(this, Count.Count_Shift_Latter_Day);
            } else {
                //前一天
                MobclickAgent.onEvent(this, Count.Count_Shift_Former_Day);
            }
            updateDayButtons();
        }
    }

    /***根据乘车站筛选数据*/
    private void filterByStation(String station) {
        MobclickAgent.onEvent(this, Count.Count_Shift_Station);
        // temp collects the matching shifts that have tickets and sellouts those whose amount is
        // 0, both in allShifts order.
        List<Shift> temp = new ArrayList<>(), sellouts = new ArrayList<>();
        for (Shift shift : allShifts) {
            if (station.equals(shift.getCarryStaName())) {
                if (shift.getAmount() == 0) {
                    sellouts.add(shift);
                } else {
                    temp.add(shift);
                }
            }
        }
        filteredShifts.clear();
        filteredShifts.addAll(temp);
        filteredShifts.addAll(sellouts);

        // The filtered order replaces any current sort, and the next sort starts from it.
        shifts.clear();
        shifts.addAll(filteredShifts);
        adapter.setData(shifts);
        adapter.notifyDataSetChanged();
    }

    /***定位日期，查询车次信息**/
    private void locateDate() {
        int i = 0;
        for (Date temp : dates) {
            // Dates are matched on day and month only; if none matches, dayIndex keeps its current
            // value, which is 0 at start.
            if (temp.getDate() == date.getDate() && temp.getMonth() == date.getMonth()) {
                dayIndex = i;
                break;
            }
            i++;
        }
        updateDayButtons();
    }

    /**
     * Clamps dayIndex to the dates list, greys out and disables the previous or next control at
     * either end, then shows and loads the date at that index.
     */
    private void updateDayButtons() {
        // First date: the previous control is greyed and unclickable, and the next control is
        // enabled.
        if (dayIndex <= 0) {//第一天
            dayIndex = 0;
            former.setTextColor(getResources().getColor(R.color.next_day));
            former.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.former_day_unclic, 0, 0, 0);
            former.setClickable(false);
            former.clearFocus();
            former.setTextColor(getResources().getColor(R.color.green_no_next));
            latter.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.next_day, 0);
            latter.setClickable(true);
            latter.setFocusable(true);
        } else if (dayIndex >= dates.size() - 1) {//最后一天
            dayIndex = dates.size() - 1;
            latter.setTextColor(getResources().getColor(R.color.next_day));
            latter.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.latter_day_unclick, 0);
            latter.setClickable(false);
            latter.clearFocus();
            latter.setTextColor(getResources().getColor(R.color.green_no_next));
            former.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.former_day, 0, 0, 0);
            former.setClickable(true);
            former.setFocusable(true);
        } else {
            former.setTextColor(Color.WHITE);
            former.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.former_day, 0, 0, 0);
            former.setClickable(true);
            former.setFocusable(true);
            latter.setTextColor(Color.WHITE);
            latter.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.next_day, 0);
            latter.setClickable(true);
            latter.setFocusable(true);
        }
    
        // With an empty dates list dayIndex stays 0 and fails this check, so no date is shown and
        // nothing loads.
        if (dayIndex < dates.size()) {
            today.setText(dates.get(dayIndex).getText() + " " + dates.get(dayIndex).getWeek());
            // date now follows the index, so loadShifts and onItemClick use the date on screen.
            date = dates.get(dayIndex);
            today.setText(date.getText() + " " + date.getWeek());
            loadShifts();
        }
    }

    /***显示上车站点*/
    private void showStationPopup() {
        View view = getLayoutInflater().inflate(R.layout.popup_choice_item, null);
        // The popup is rebuilt each time it is opened, with the station list and selection in
        // effect at that moment.
        if(choicePopup == null || !choicePopup.isShowing()){
            choicePopup = new ChoiceItemPopup(this,
                    view,
                    stationNames,
                    selectedStation,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            choicePopup.setCallBack(new ChoiceCallBack() {
                @Override
                public void choiceItem(int position) {
                    // The choice is stored so that the next popup is built with it as
                    // selectedStation, and then the list is filtered by it.
                    selectedStation = stationNames.get(position);
                    filterByStation(selectedStation);
                }
            });
        }
        // A tap while the popup is open closes it; otherwise the popup is shown at the top.
        if (choicePopup.isShowing()) {
            choicePopup.dismiss();
        } else {
            choicePopup.showAtLocation(view, Gravity.TOP, 0, 0);
        }
    }

    /***时间排序，0:arrow_white_up;1:arrow_white_down**/
    private void sortByTime() {
        MobclickAgent.onEvent(this, Count.Count_Shift_Sort_Time);
        List<Shift> temp = new ArrayList<>();
        // Sorting a copy of filteredShifts keeps the station filter and leaves the base order for
        // later sorts.
        temp.addAll(filteredShifts);

        // The state flips 0, 1, 0 and starts at 0, so the first tap gives 1 and sorts with the
        // down comparator, and the second tap goes back to the up comparator.
        timeSortState = (timeSortState + 1) % 2;
        if (timeSortState == 0) {
            sortTime.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.arrow_white_up, 0, 0, 0);
            Collections.sort(temp, timeUpComparator);
        } else {
            sortTime.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.arrow_white_down, 0, 0, 0);
            Collections.sort(temp, timeDownComparator);
        }

        shifts.clear();
        shifts.addAll(sortSoldOutLast(temp));
        adapter.setData(shifts);
        adapter.notifyDataSetChanged();
    }

    /**
     * 票价排序，0:arrow_white_down;1:arrow_white_up
     */
    private void sortByPrice() {
        MobclickAgent.onEvent(this, Count.Count_Shift_Sort_Price);
        List<Shift> temp = new ArrayList<>();
        temp.addAll(filteredShifts);

        // The state starts at 0, so the first tap gives 1 and sorts with the up comparator, and
        // the second tap gives 0 and the down comparator.
        priceSortState = (priceSortState + 1) % 2;
        if (priceSortState == 0) {
            sortPrice.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.arrow_white_down, 0, 0, 0);
            Collections.sort(temp, priceDownComparator);
        } else {
            sortPrice.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.arrow_white_up, 0, 0, 0);
            Collections.sort(temp, priceUpComparator);
        }

        shifts.clear();
        shifts.addAll(sortSoldOutLast(temp));
        adapter.setData(shifts);
        adapter.notifyDataSetChanged();
    }

    /***将无余票的班次放到最后*/
    private List<Shift> sortSoldOutLast(List<Shift> shifts) {
        List<Shift> sells = new ArrayList<>(), soldOut = new ArrayList<>();
        for (Shift shift : shifts) {
            if (shift.getAmount() == 0) {
                soldOut.add(shift);
            } else {
                sells.add(shift);
            }
        }
        shifts.clear();
        shifts.addAll(sells);
        shifts.addAll(soldOut);
        return shifts;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result codes 10 and 14 from ShiftDetail both reach the starting activity as 14, and this
        // screen closes.
        if(resultCode == 10) {
            setResult(14, new Intent(this, Main.class));
            finish();
        } else if(resultCode == 14) {
            setResult(14, new Intent(this, Main.class));
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
