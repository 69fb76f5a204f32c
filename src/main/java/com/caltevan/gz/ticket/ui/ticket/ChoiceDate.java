/*
 * Shows the travel dates on which tickets can be bought for the route given in the intent. create
 * reads the previously chosen date and calls loadPreSaleDays, which shows a loading dialog and
 * queries the server. The callback posts the result through sendMessage to handMessage, which
 * closes the dialog and either builds the date list with showDates or shows the error as a toast.
 * handMessage relies on the dialog existing, which holds because loadPreSaleDays creates it before
 * sending the request.
 */
package com.caltevan.gz.ticket.ui.ticket;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltevan.gz.ticket.data.bean.City;
import com.caltevan.gz.ticket.data.bean.Date;
import com.caltevan.gz.ticket.data.bean.Mouth;
import com.caltevan.gz.ticket.data.bean.SaleDate;
import com.caltevan.gz.ticket.data.bean.TargetCity;
import com.caltevan.gz.ticket.service.HttpRequest;
import com.caltevan.gz.ticket.service.interfaces.RequestCallBack;
import com.caltevan.gz.ticket.ui.BaseActivity;
import com.caltevan.gz.ticket.ui.adapter.item.DateItem;
import com.caltevan.gz.ticket.ui.widget.LoadingDialog;
import com.caltevan.gz.ticket.ui.widget.Title;
import com.caltevan.gz.ticket.util.DateUtil;
import com.caltevan.gz.ticket.util.Toast;
import com.caltevan.qxn.ticket.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChoiceDate extends BaseActivity {

    @BindView(R.id. choice_date_title)
    Title title;
    @BindView(R.id.date_list)
    ListView dateList;
    
    /**
     * Today's date, filled in by showDates; month is 1-based.
     */
    private int year = 0;
    private int month = 0;
    private int day = 0;
    private Date selectedDate;
    /**
     * 可售票月
     */
    private List<Mouth> monthList = new ArrayList<Mouth>();
    /**
     * 可售票日
     */
    private List<Date> travelDates = new ArrayList<Date>();
    
    private LoadingDialog loadingDialog;
    
    /**
     * Requires "start" as a City and "end" as a TargetCity in the intent; the query sends the city
     * id, the carrying station id and the stop name.
     */
    private void loadPreSaleDays() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.showLoading();
        Intent intent = getIntent();
        City city = (City) intent.getSerializableExtra("start");
        TargetCity targetCity = (TargetCity) intent.getSerializableExtra("end");
        Map<String, String> map = new HashMap<String, String>();
        map.put("cityId", String.valueOf(city.getCityId()));
        map.put("carryStaId", targetCity.getCarryStaId());
        map.put("stopName", targetCity.getStopName());
        new HttpRequest().getPreSaleDay(map, new RequestCallBack() {
            
            @Override
            public void onResult(Object data, int code, String msg) {
                SaleDate.SaleDateResult result = (SaleDate.SaleDateResult) data;
                if (code == 1) {
                    // Success carries the whole result as message 0; failure carries the server
                    // message as message -1.
                    sendMessage(0, result);
                } else {
                    sendMessage(-1, msg);
                }
            }
        });
        
    }
    
    private void showDates(SaleDate.SaleDateResult result) {
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so adding 1 gives 1 for January.
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
        
        // Months and days are built from today's date and the server's presale data, and
        // selectedDate lets the adapter mark the earlier choice.
        monthList = DateUtil.getDateSectionNew(year, month, day, result);
        travelDates = DateUtil.getTravelDateSectionNew(result.getPreSaleDay());
        DateItem dateItem = new DateItem(ChoiceDate.this, monthList, travelDates, R.layout.item_choide_date, selectedDate);
        dateList.setAdapter(dateItem);
    }
    
    @Override
    protected void create(Bundle savedInstanceState) {
        setContentView(R.layout.choice_date);
        ButterKnife.bind(this);
        selectedDate = (Date) getIntent().getSerializableExtra("time");
        initStatusBar(R.color.title);
        title.init(R.string.choice_travel_date, this);
        
        loadPreSaleDays();
    }
    
    @Override
    protected void handMessage(int what, Object msg) {
        // Dismissed for every message, success or failure.
        loadingDialog.dismissLoading();
        if (what == 0) {
            showDates((SaleDate.SaleDateResult) msg);
        } else if (what == -1) {
            Toast.showShortToast(ChoiceDate.this, msg.toString());
        }
    }
    
}
