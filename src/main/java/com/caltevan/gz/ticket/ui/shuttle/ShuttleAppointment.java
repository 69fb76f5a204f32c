/*
 * Lets the user book a car to or from a station: it fills in the passenger count, pick-up and
 * drop-off points, a contact and a ride time, shows a price and places the order. At start it
 * loads user info, asks for location access, takes one location fix and fetches the open service
 * cities. Every network reply and popup choice is posted with a code through sendMessage or
 * mHandler, and these codes match the cases of handMessage, which updates fields and views. The
 * city code depends on both the location fix and the city list, and whichever arrives second does
 * the matching, so either order works. A price is requested once count, both addresses and a city
 * code are all present.
 */
package com.caltevan.gz.ticket.ui.shuttle;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.caltevan.gz.ticket.data.bean.AutoShuttlePriceResult;
import com.caltevan.gz.ticket.data.bean.CarTimeResult;
import com.caltevan.gz.ticket.data.bean.ContactModel;
import com.caltevan.gz.ticket.data.bean.DateBean;
import com.caltevan.gz.ticket.data.bean.Notice;
import com.caltevan.gz.ticket.data.bean.OpenCityInfoResult;
import com.caltevan.gz.ticket.data.bean.PlaceOrderResult;
import com.caltevan.gz.ticket.data.bean.UserInfo;
import com.caltevan.gz.ticket.service.HttpRequest;
import com.caltevan.gz.ticket.service.interfaces.RequestCallBack;
import com.caltevan.gz.ticket.ui.BaseActivity;
import com.caltevan.gz.ticket.ui.MyApplication;
import com.caltevan.gz.ticket.ui.ticket.ChoiceAddress;
import com.caltevan.gz.ticket.ui.ticket.ChoiceContact;
import com.caltevan.gz.ticket.ui.ticket.Pay;
import com.caltevan.gz.ticket.ui.widget.AddressText;
import com.caltevan.gz.ticket.ui.widget.LoadingDialog;
import com.caltevan.gz.ticket.ui.widget.OrderImageText;
import com.caltevan.gz.ticket.ui.widget.Title;
import com.caltevan.gz.ticket.ui.widget.popup.AmountPopup;
import com.caltevan.gz.ticket.ui.widget.popup.NoticePopup;
import com.caltevan.gz.ticket.ui.widget.popup.WheelPopup;
import com.caltevan.gz.ticket.ui.widget.wheel.WheelView;
import com.caltevan.gz.ticket.util.DateUtil;
import com.caltevan.gz.ticket.util.DistanceUtil;
import com.caltevan.gz.ticket.util.IntentUtil;
import com.caltevan.gz.ticket.util.TextUtil;
import com.caltevan.gz.ticket.util.Toast;
import com.caltevan.gz.ticket.util.grant.PermissionsManager;
import com.caltevan.gz.ticket.util.grant.PermissionsResultAction;
import com.caltevan.qxn.ticket.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 接送站预约
 */
public class ShuttleAppointment extends BaseActivity implements AMapLocationListener {
    /**
     * Pick-up coordinates from the location fix or from the chosen start address; 0 means unknown,
     * and the code tests for it with longitude > 0 && latitude > 0.
     */
    private double longitude;
    private double latitude;
    /**
     * startAddress and endAddress are sent as the addr fields of the order, while startPlace and
     * endPlace are the shorter names shown in the address views.
     */
    private String startAddress;
    private String startPlace;
    private String endAddress;
    private String endPlace;
    private String contactPhone;
    private String contactName;
    private String driveDate;
    /**
     * Last city list stored by case 6; onLocationChanged passes it to showOpenCityNotice when the
     * fix matches no city.
     */
    private OpenCityInfoResult openCityInfo;
    /**
     * Kept as text because it is put straight into request maps as "numbers"; it starts at "1" and
     * only the amount popup changes it, to one of 1 to 4.
     */
    private String passengerCount = "1";
    @BindView(R.id.shuttle_appointment_person_amount)
    OrderImageText personAmount;
    @BindView(R.id.shuttle_location_start_location)
    AddressText startLocation;
    @BindView(R.id.shuttle_location_end_location)
    AddressText endLocation;
    @BindView(R.id.shuttle_appointment_choose_time)
    OrderImageText chooseTime;
    @BindView(R.id.shuttle_appointment_click_confirm)
    TextView appointment;
    @BindView(R.id.shuttle_appointment_title)
    Title title;
    @BindView(R.id.shuttle_appointment_phone)
    TextView inputPeoplePhone;
    @BindView(R.id.shuttle_appointment_click_other)
    TextView clickOther;
    @BindView(R.id.shuttle_read)
    ImageView isRead;
    /**
     * Starts true, so the first tap on the agreement icon turns it off; submitOrder is only
     * reached while it is true.
     */
    private boolean agreed = true;
    @BindView(R.id.shuttle_appointment_money)
    TextView shuttleMoney;
    @BindView(R.id.shuttle_appointment_coupon)
    TextView shuttleCoupon;
    @BindView(R.id.shuttle_appointment_click_service_phone)
    ImageView callServicePhone;
    /**
     * Keyed by service city code and filled in case 6; the start address picker gets the whole
     * map, and the end picker gets only the entry for the current cityCode.
     */
    private Map<String,OpenCityInfoResult.CityInfo> cityInfoMap = new HashMap<>();

    /**
     * Binds the views, routes every clickable view to onClick, then starts the data loading in
     * loadUserInfo.
     */
    @Override
    protected void create(Bundle savedInstanceState) {
        setContentView(R.layout.shuttle_appointment);
        ButterKnife.bind(this);
        title.init(R.string.shuttle_appointment, ShuttleAppointment.this);
        initStatusBar(R.color.title);
        appointment.setOnClickListener(this);
        startLocation.setOnClickListener(this);
        endLocation.setOnClickListener(this);
        chooseTime.setOnClickListener(this);
        callServicePhone.setOnClickListener(this);
        clickOther.setOnClickListener(this);
        isRead.setOnClickListener(this);
        personAmount.setOnClickListener(this);
        findViewById(R.id.shuttle_read_url).setOnClickListener(this);
        loadUserInfo();
    }

    /**
     * Defaults the contact to the logged-in user when one exists, so an order can be placed
     * without opening the contact picker. It then starts the location request and the open-city
     * fetch, which finish in either order.
     */
    private void loadUserInfo() {
        UserInfo info = MyApplication.getInstance().getUserInfo();
        if (info != null) {
            contactPhone = info.getPhone();
            contactName = info.getRealName();
            inputPeoplePhone.setText(info.getPhone());
        }
        personAmount.setTitleName(passengerCount+"人");
        initGrantMap();
        loadOpenCities();
    }

    /**
     * Rebuilds the date, hour and minute lists that showTimePopup feeds to the wheels, using the
     * service hours returned for the current city.
     */
    private void applyCarTime(CarTimeResult result){
        // Empties any old lists before new ones from DateUtil are assigned to the fields.
        if(dateList!=null){
            dateList.clear();
        }
        if(hourList!=null){
            hourList.clear();
        }
        if(minuteList!=null){
            minuteList.clear();
        }
        lastMinute = result.getLastMinute();
        // Start and end times are split on the colon into their parts, for example "07:30" gives
        // {"07","30"}.
        startTimeParts = result.getStartTime().split(":");
        endTimeParts = result.getEndTime().split(":");
        // Dates reach as far ahead as getMaxPreDay allows; the hour list is built with the flag
        // set to true, and the minute list uses the same flag for the first hour in that list.
        dateList = DateUtil.getMaxDate(result.getMaxPreDay(), startTimeParts, endTimeParts,lastMinute);
        hourList = DateUtil.getHourList(startTimeParts, endTimeParts, lastMinute, true);//当日起始时间:时分小时
        // hourList.get(0) assumes the hour list is never empty for the given service hours.
        minuteList = DateUtil.getMinuteList(startTimeParts, endTimeParts, lastMinute,true,hourList.get(0).getValue());//当日起始时间:时分分钟
    }
    // 显示开通城市
    private NoticePopup openCityPopup;

    /**
     * Tells the user which cities are served when the located position matches none of them. A new
     * view is inflated on each call, but once the popup exists the new view is only the anchor for
     * showAtLocation.
     */
    private void showOpenCityNotice(OpenCityInfoResult result) {
        View popView = getLayoutInflater().inflate(R.layout.popup_notice_for_shuttle, null);
        // The popup and its text are built only on the first call, so later calls show the city
        // names from the first list passed in.
        if (openCityPopup == null) {
            openCityPopup = new NoticePopup(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            openCityPopup.setTitleText(getResources().getString(R.string.shuttle_open_city_info));
            // Names are joined with "、" and no separator follows the last one; for cities A, B and
            // C the text is "A、B、C", and a single city gives just its name.
            String content = "";
            int size = result.getData().size();
            for(int i=0;i<size;i++){
                content += result.getData().get(i).getServiceCityName();
                if(i!=size-1)
                    content += "、";
            }
            openCityPopup.setContentText(content);
            // Lets a long list of city names scroll inside the content view.
            openCityPopup.getContentView().setMovementMethod(ScrollingMovementMethod.getInstance());
        }
        //显示
        if (openCityPopup.isShowing()) {
            // Calling this again while the popup is open closes it, so the same call toggles it.
            openCityPopup.dismiss();
        } else {
            openCityPopup.showAtLocation(popView, Gravity.START, 0, 0);
        }
    }

    /**
     * Shared by all requests that show a spinner; each request makes a new dialog, and handMessage
     * dismisses whichever one is current before it handles any reply.
     */
    private LoadingDialog loadingDialog;
    private WheelPopup wheelPopup;
    /**
     * Filled by applyCarTime; the date wheel listener below also writes a new list into
     * minuteList.
     */
    private List<DateBean> dateList;//日期
    private List<DateBean> hourList;//时
    private List<DateBean> minuteList;//分
    private String[] startTimeParts;
    private String[] endTimeParts;
    String lastMinute;//最小差值

    /**
     * Lets the user pick a ride time from three linked wheels and sends the chosen DateBean back
     * as message 5. It does nothing until applyCarTime has produced at least one date.
     */
    private void showTimePopup() {
        if (dateList == null || dateList.size() == 0) {
            return;
        }
        View popView = getLayoutInflater().inflate(R.layout.popup_wheel, null);
        // The popup and its listeners are created once; later calls reuse them.
        if (wheelPopup == null) {
            wheelPopup = new WheelPopup(ShuttleAppointment.this, popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, new WheelPopup.onChangeListener() {
                @Override
                public void onChangeClick(WheelView wheelView, int oldValue, int newValue) {
                    // Changing the date rebuilds the hours for that date, then the minutes for the
                    // selected hour. The minutes are limited only when both the date and the hour
                    // are flagged isNow.
                    if (wheelView.getTag().equals("date")) {//选日期
                        List<DateBean> hours = DateUtil.getHourList(startTimeParts, endTimeParts, lastMinute,wheelView.isNow());//当日起始时间:时分小时
                        wheelPopup.setHour(hours);
                        // For example, today plus the current hour gives true; today plus a later
                        // hour, or a later date, gives false.
                        boolean todayNow = (wheelView.isNow()&&wheelPopup.getHour().isNow()?true:false);
                        // This writes the field, so the next showTimePopup starts from these
                        // minutes and not from the ones applyCarTime built.
                        minuteList = DateUtil.getMinuteList(startTimeParts, endTimeParts, lastMinute,todayNow,wheelPopup.getHourData());//当日起始时间:时分分钟
                        wheelPopup.setMinute(minuteList);
                    } else if(wheelView.getTag().equals("hour")){//选小时
                        // Changing the hour only rebuilds the minutes; the hour list stays as it
                        // is.
                        boolean todayNow = (wheelView.isNow()&&wheelPopup.getDate().isNow()?true:false);
                        List<DateBean> minutes = DateUtil.getMinuteList(startTimeParts, endTimeParts, lastMinute,todayNow,wheelPopup.getHourData());//当日起始时间:时分分钟
                        wheelPopup.setMinute(minutes);
                    }
                }
            });
            // Cancel does nothing extra, while Ensure posts the selected data as message 5, where
            // driveDate and the time label are set.
            wheelPopup.setClickListener(new WheelPopup.onClickListener() {
                @Override
                public void onClickCancel(View view) {
                }

                @Override
                public void onClickEnsure(View view) {
                    Message msg = mHandler.obtainMessage();
                    msg.obj = wheelPopup.getData();
                    msg.what = 5;
                    mHandler.sendMessage(msg);
                }
            });
        }
        // Each show resets the wheels to the lists held in the fields, so the choices start again
        // from the latest applyCarTime result.
        if (wheelPopup != null) {
            wheelPopup.setDate(dateList);
            wheelPopup.setHour(hourList);
            wheelPopup.setMinute(minuteList);
        }
        //显示
        if (wheelPopup.isShowing()) {
            wheelPopup.dismiss();
        } else {
            wheelPopup.showAtLocation(popView, Gravity.START, 0, 0);
        }
    }

    /**
     * 启动定位
     */
    private void startLocating() {
        //初始化client
        mLocationClient = new AMapLocationClient(ShuttleAppointment.this);
        //设置定位参数
        mLocationOption = new AMapLocationClientOption();
        // 设置定位监听
        mLocationClient.setLocationListener(this);
        // 设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        // 启动定位
        mLocationClient.startLocation();
    }

    /**
     * Created on first use by showAmountPopup and reused after that.
     */
    private AmountPopup amountPopup;
    /**
     * Name of the area of interest from the last location fix; once a city matches, the pick-up
     * view shows it.
     */
    private String locationName = "";

    /**
     * Offers passenger counts of 1 to 4. A choice closes the popup and goes through message 4,
     * which stores the count and asks for a new price.
     */
    private void showAmountPopup() {
        View popView = getLayoutInflater().inflate(R.layout.popup_amount, null);
        if (amountPopup == null) {
            amountPopup = new AmountPopup(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, new AmountPopup.onItemClickListener() {
                @Override
                public void onItemClick(int amount) {
                    // The amount is sent as text because case 4 stores it directly into
                    // passengerCount.
                    Message msg = mHandler.obtainMessage();
                    msg.obj = amount + "";
                    msg.what = 4;
                    mHandler.sendMessage(msg);
                    amountPopup.dismiss();
                }
            });
            // The list is set only when the popup is built, so the choices stay fixed at 1 to 4.
            amountPopup.setList(new ArrayList<Integer>() {{
                add(1);
                add(2);
                add(3);
                add(4);
            }});
        }
        //显示
        if (amountPopup.isShowing()) {
            amountPopup.dismiss();
        } else {
            amountPopup.showAtLocation(popView, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Fetches the served cities while a loading dialog is shown; message 6 then fills cityInfoMap
     * and tries to match the location fix.
     */
    private void loadOpenCities() {
        loadingDialog = new LoadingDialog(ShuttleAppointment.this, "加载中...");
        loadingDialog.showLoading();
        new HttpRequest().getOpenCityInfo(new RequestCallBack<OpenCityInfoResult>() {
            @Override
            public void onResult(OpenCityInfoResult openCityInfoResult, int code, String msg) {
                if (code == 1) {
                    sendMessage(6, openCityInfoResult);
                } else {
                    sendMessage(-1, msg);
                    // Without the city list the pick-up and drop-off pickers cannot work, so a
                    // failed fetch shows the error and closes the screen.
                    finish();
                }
            }
        });
    }
    /**
     * Fetches the bookable time window for the current cityCode; onClick only calls it once
     * cityCode is set, and message 7 opens the time wheels with the result.
     */
    private void loadCarTimes() {
        loadingDialog = new LoadingDialog(ShuttleAppointment.this, "加载中...");
        loadingDialog.showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("cityCode", cityCode);
        new HttpRequest().getCarTime(params, new RequestCallBack<CarTimeResult>() {
            @Override
            public void onResult(CarTimeResult carTimeResult, int code, String msg) {
                if (code == 1) {
                    sendMessage(7, carTimeResult);
                } else {
                    sendMessage(-1, msg);
                }
            }
        });
    }

    /**
     * Asks for the non-carpool price, but only once count, both addresses and cityCode are set. It
     * is called after each change to any of these, so the shown price follows the latest inputs.
     */
    private void queryPrice(){
        if(!TextUtil.isEmptyString(passengerCount)&&!TextUtil.isEmptyString(startLocation.getAddress())
                &&!TextUtil.isEmptyString(endLocation.getAddress())&&!TextUtil.isEmptyString(cityCode)){
            Map<String,String> params = new HashMap<>();
            params.put("numbers",passengerCount);
            // The start coordinates are doubles turned into text here, while the end coordinates
            // are already stored as text by onActivityResult.
            params.put("onLongitude",""+longitude);
            params.put("onDimension",""+latitude);
            params.put("offLongitude",offLongitude);
            params.put("offDimension",offLatitude);
            params.put("isCarpool","0");
            params.put("cityCode",cityCode);
            new HttpRequest().getAutoShuttlePrice(params, new RequestCallBack<AutoShuttlePriceResult>() {
                @Override
                public void onResult(AutoShuttlePriceResult autoShuttlePriceResult, int code, String msg) {
                    if(code == 1){
                        sendMessage(8,autoShuttlePriceResult);
                    }else {
                        sendMessage(-1,msg);
                    }
                }
            });
        }
    }

    /**
     * Checks the inputs in a fixed order and shows a toast only for the first missing one; for
     * example, with no start address the later checks are not reached. Only when all pass is the
     * order request sent, and message 9 then opens payment.
     */
    private void submitOrder() {
        if (TextUtil.isEmptyString(passengerCount)) {
            Toast.showShortToast(ShuttleAppointment.this, "请选择乘车人数");
        } else if (TextUtil.isEmptyString(startLocation.getAddress())) {
            Toast.showShortToast(ShuttleAppointment.this, "请选择上车地点");
        } else if (TextUtil.isEmptyString(endLocation.getAddress())) {
            Toast.showShortToast(ShuttleAppointment.this, "请设置下车地点");
        } else if (TextUtil.isEmptyString(contactPhone)) {
            Toast.showShortToast(ShuttleAppointment.this, "请选择乘车联系人");
        } else if (TextUtil.isEmptyString(driveDate)) {
            Toast.showShortToast(ShuttleAppointment.this, "请选择用车时间");
        } else {
            loadingDialog = new LoadingDialog(ShuttleAppointment.this, "加载中...");
            loadingDialog.showLoading();
            // The top-level map holds contact, count and time; the addresses go in a nested map
            // under "shuttleAddr".
            Map<String, Object> params = new HashMap<>();
            params.put("contactPerson", contactName);
            params.put("phone", contactPhone);
            params.put("numbers", passengerCount);
            params.put("isCarpool", "0");
            params.put("drvDate", driveDate);
            Map<String, String> shuttle = new HashMap<>();
            shuttle.put("startAddr",startAddress);
            shuttle.put("startPlace",startPlace);
            shuttle.put("endAddr",endAddress);
            shuttle.put("endPlace",endPlace);
            shuttle.put("startCityCode",cityCode);
            shuttle.put("startCountyCode", countyCode);
            shuttle.put("productType","1");
            shuttle.put("endCityCode", endCityCode);
            shuttle.put("endCountyCode", endCountyCode);
            shuttle.put("onLongitude",""+longitude);
            shuttle.put("onLatitude",""+latitude);
            shuttle.put("offLongitude",offLongitude);
            shuttle.put("offLatitude",offLatitude);
            // The contact name is sent even if empty, since only the phone is checked above.
            params.put("shuttleAddr", shuttle);
            new HttpRequest().placeOrder(params, new RequestCallBack<PlaceOrderResult>() {
                @Override
                public void onResult(PlaceOrderResult placeOrderResult, int code, String msg) {
                    if (code == 1) {
                        sendMessage(9, placeOrderResult);
                    } else {
                        sendMessage(-1, msg);
                    }
                }
            });
        }
    }

    /**
     * Opens the contact picker limited to one contact that has a phone. Its result is read in
     * onActivityResult by result code 12, whatever the request code.
     */
    private void chooseContact() {
        Intent intent = new Intent(this, ChoiceContact.class);
        intent.putExtra("type", 1);
        intent.putExtra("checkedContact", (Serializable) new ArrayList());
        intent.putExtra("isEnsure", false);
        intent.putExtra("limit", 1);
        intent.putExtra("isNeedPhone", true);
        startActivityForResult(intent, 0);
    }

    /**
     * Flips the agreement flag and shows the matching checked or unchecked icon.
     */
    private void toggleAgreement() {
        agreed = !agreed;
        if (agreed) {
            isRead.setImageResource(R.mipmap.checked);
        } else {
            isRead.setImageResource(R.mipmap.uncheck);
        }
    }

    /**
     * Fetches the shuttle service terms by the code "p_shuttle"; message 2 opens them in a web
     * page.
     */
    private void openProtocol() {
        Map<String, String> params = new HashMap<>();
        params.put("code", "p_shuttle");
        new HttpRequest().queryProtocolDetail(params, new RequestCallBack<Notice>() {
            @Override
            public void onResult(Notice notice, int code, String msg) {
                if (code == 1) {
                    sendMessage(2, notice);
                } else {
                    sendMessage(-1, msg);
                }
            }
        });
    }

    /**
     * Handles every posted code. The loading dialog is dismissed first, so it closes on success
     * and on failure alike.
     */
    @Override
    protected void handMessage(final int what, Object data) {
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }
        switch (what) {
            case -1:
                Toast.showShortToast(this, data.toString());
                break;
            case 2:
                Notice result = (Notice) data;
                IntentUtil.startWeb(ShuttleAppointment.this, result.getTitle(), result.getHtmlUrl());
                break;
            // Stores the chosen passenger count, for example "3", shows it as "3人", and asks for a
            // new price.
            case 4:
                passengerCount = (String) data;
                personAmount.setTitleName(passengerCount + "人");
                queryPrice();
                break;
            // The DateBean value becomes the driveDate sent with the order, and its name is shown
            // as the time label.
            case 5:
                DateBean bean = (DateBean) data;
                driveDate = bean.getValue();
                chooseTime.setTitleName(bean.getName());
                break;
            // Builds cityInfoMap. If a location fix already exists and no match has run yet, it
            // finds the city for the fix: a county whose name equals the located district wins;
            // otherwise a city whose area contains the point is taken.
            case 6:
                openCityInfo = (OpenCityInfoResult) data;
                if(openCityInfo!=null&&openCityInfo.getData()!=null){
                    for(int i=0;i<openCityInfo.getData().size();i++){
                        cityInfoMap.put(openCityInfo.getData().get(i).getServiceCityCode(),openCityInfo.getData().get(i));
                        // A match runs here only when the fix came before the city list; otherwise
                        // onLocationChanged does it later.
                        if (longitude > 0 && latitude > 0&&!cityLoaded) {
                            //先检查区县
                            List<OpenCityInfoResult.County> countys = openCityInfo.getData().get(i).getCountys();
                            if(countys!=null&&countys.size()>0){
                                for(OpenCityInfoResult.County county:countys){
                                    if(county.getCountyName().equals(district)){
                                        cityCode = openCityInfo.getData().get(i).getServiceCityCode();
                                        countyCode = county.getCountyCode();
                                        break;
                                    }
                                }
                            }
                            // The area check only runs while no city has been found, so a county
                            // match is kept.
                            if(TextUtil.isEmptyString(cityCode)){
                                if(DistanceUtil.isServiceArea(openCityInfo.getData().get(i).getArea(),longitude,latitude)){
                                    cityCode = openCityInfo.getData().get(i).getServiceCityCode();
                                }
                            }
                        }
                    }
                    // If a city matched, the pick-up view shows the located name. If none matched
                    // after a fix, the served cities are shown; with no fix, nothing is shown.
                    if(!TextUtil.isEmptyString(cityCode)){
                        if(longitude > 0 && latitude > 0){
                            startLocation.setAddress(locationName);
                        }
                    }else{
                        if(longitude > 0 && latitude > 0){
                            showOpenCityNotice(openCityInfo);
                        }
                    }
                    // From here on, onLocationChanged does the matching itself, and the address
                    // pickers are enabled.
                    cityLoaded = true;
                }
                break;
            // Builds the wheel lists from the city's service hours and opens the time popup at
            // once.
            case 7:
                CarTimeResult carTimeResult = (CarTimeResult) data;
                if(carTimeResult!=null) {
                    applyCarTime(carTimeResult);
                    showTimePopup();//显示弹窗
                }
                break;
            // Shows the non-carpool price; a coupon line such as "券已抵扣5元" appears only when a
            // discount amount is present, and it is hidden otherwise.
            case 8:
                AutoShuttlePriceResult autoShuttlePriceResult = (AutoShuttlePriceResult)data;
                shuttleMoney.setText(autoShuttlePriceResult.getNotCarpoolPayPrice());
                if(autoShuttlePriceResult.getActivityDto()!=null&&!TextUtil.isEmptyString(autoShuttlePriceResult.getActivityDto().getDiscount_amount())){
                    shuttleCoupon.setVisibility(View.VISIBLE);
                    shuttleCoupon.setText("券已抵扣" + autoShuttlePriceResult.getActivityDto().getDiscount_amount() + "元");
                }else {
                    shuttleCoupon.setVisibility(View.GONE);
                }
                break;
            // Passes the new order id and channel code to payment; result codes 10 and 13 from
            // there are handled in onActivityResult.
            case 9:
                PlaceOrderResult placeOrderResult = (PlaceOrderResult) data;
                Intent intent = new Intent(ShuttleAppointment.this, Pay.class);
                Bundle bundle = new Bundle();
                bundle.putString("type","ShuttleAppointment");
                bundle.putString("orderId",placeOrderResult.getOrderId());
                bundle.putString("channelCode",placeOrderResult.getChannelCode());
                intent.putExtra("bundle", bundle);
                // Request code 3 is not tested in onActivityResult; what matters there is the
                // result code.
                startActivityForResult(intent, 3);
                break;
        }
    }

    /**
     * On Android 6.0 and later it asks for fine location first and only starts locating once
     * access is granted. If access is denied, only a toast is shown, so the city stays unknown
     * until the user picks a start address.
     */
    public void initGrantMap() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PermissionsManager.getInstance().hasPermission(ShuttleAppointment.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(ShuttleAppointment.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new PermissionsResultAction() {
                    @Override
                    public void onDenied(String permission) {
                        //拒绝后的操作
                        Toast.showShortToast(ShuttleAppointment.this, R.string.toast_location_permission_denied);
                    }

                    @Override
                    public void onGranted(String permission) {
                        //允许后的操作
                        startLocating();
                    }
                });
            }else{
                startLocating();
            }
        }else{
            startLocating();
        }
    }

    /**
     * District name from the last location fix, compared with county names from the city list.
     */
    private String district;//当前所在县区
    private String endCityCode;
    private String endCountyCode;
    /**
     * Drop-off coordinates, kept as text from the end address result and sent as they are with the
     * price and order requests.
     */
    private String offLongitude,offLatitude;
    /**
     * cityCode gates the time, price and drop-off steps; it comes from the location match or from
     * the chosen start address.
     */
    private String cityCode,countyCode;
    /**
     * True once message 6 has processed a non-null city list.
     */
    private boolean cityLoaded = false;
    /**
     * Handles returns from the address pickers, the contact picker and payment; nothing is done
     * when no result intent comes back.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            // Result code 10 is passed on to this screen's caller and this screen closes.
            if (resultCode == 10) {
                setResult(10, new Intent(ShuttleAppointment.this, ShuttleList.class));
                finish();
            }else if(requestCode==1){
                // The start address result replaces the located values, including the coordinates,
                // the city code and the county code, then the price is requested again.
                startAddress = data.getStringExtra("address");
                startPlace = data.getStringExtra("place");
                cityCode = data.getStringExtra("cityCode");
                // The county code arrives under the extra "countryCode".
                countyCode = data.getStringExtra("countryCode");
                // A missing coordinate falls back to 0, which the checks elsewhere treat as
                // unknown.
                longitude = data.getDoubleExtra("lon", 0);
                latitude = data.getDoubleExtra("lat", 0);
                startLocation.setAddress(startPlace);
                queryPrice();
            }else if(requestCode==2){
                // The end address result sets the drop-off codes and coordinates and then requests
                // the price again.
                endAddress = data.getStringExtra("address");
                endPlace = data.getStringExtra("place");
                endCityCode = data.getStringExtra("cityCode");
                endCountyCode = data.getStringExtra("countryCode");
                // Coordinates become text here, for example 113.26 turns into "113.26".
                offLongitude = ""+data.getDoubleExtra("lon", 0);
                offLatitude = ""+data.getDoubleExtra("lat", 0);
                endLocation.setAddress(endPlace);
                queryPrice();
            }
            // Result code 12 carries the chosen contact; the phone and name each change only when
            // the new value is not empty.
            if (resultCode == 12) {
                ContactModel result = (ContactModel) data.getSerializableExtra("getTicketContact");
                if (result != null) {
                    if (!TextUtil.isEmptyString(result.getPhone())) {
                        contactPhone = result.getPhone();
                        inputPeoplePhone.setText(contactPhone);
                    }
                    if (!TextUtil.isEmptyString(result.getRealName())) {
                        contactName = result.getRealName();
                    }
                }
            } else if (resultCode == 13) {
                // Result code 13 opens the shuttle list and closes this screen.
                startActivity(new Intent(ShuttleAppointment.this, ShuttleList.class));
                finish();
            }
            // The base class is only called when an intent came back.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Sends each click to its step, and blocks steps whose inputs are not ready with a toast.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.shuttle_appointment_choose_time:
                // Times need a city code. If there is none, the toast says why: the city list is
                // not loaded, no start address is chosen, or the start is outside the service
                // area.
                if(!TextUtil.isEmptyString(cityCode)){
                    loadCarTimes();
                }else{
                    if(!cityLoaded){
                        Toast.showShortToast(this,"未获取服务区");
                    }else{
                        if(TextUtil.isEmptyString(startLocation.getAddress())){
                            Toast.showShortToast(this,"请选择上车地点");
                        }else{
                            Toast.showShortToast(this,"上车地点不在服务范围");
                        }
                    }
                }
                break;
            case R.id.shuttle_appointment_click_confirm:
                if (!agreed) {
                    Toast.showShortToast(ShuttleAppointment.this, "请勾选同意预约接送站服务");
                } else {
                    submitOrder();
                }
                break;
            case R.id.shuttle_appointment_click_other:
                chooseContact();
                break;
            case R.id.shuttle_appointment_person_amount:
                showAmountPopup();
                break;
            case R.id.shuttle_location_start_location:
                // The pick-up picker needs the city list and receives the whole city map under
                // "areaMap", with request code 1.
                if (cityLoaded) {
                    Bundle bundle = new Bundle();
                    // cityInfoMap is declared as Map but is a HashMap, which is Serializable, so
                    // the cast holds.
                    bundle.putSerializable("areaMap", (Serializable) cityInfoMap);
                    IntentUtil.startActivityForResult(this, ChoiceAddress.class, 6, bundle, 1);//上车地点搜索
                } else {
                    Toast.showShortToast(ShuttleAppointment.this, "未获取服务区");
                }
                break;
            case R.id.shuttle_location_end_location:
                if (!cityLoaded) {
                    Toast.showShortToast(ShuttleAppointment.this, "未获取服务区");
                } else if(TextUtil.isEmptyString(startLocation.getAddress())){
                    Toast.showShortToast(ShuttleAppointment.this, "请选择上车地点");
                }else {
                    // The drop-off picker is limited to the start city's entry, so the drop-off
                    // stays in the same service city; its request code is 2.
                    Bundle bundleE = new Bundle();
                    bundleE.putString("cityCode",cityCode);
                    bundleE.putSerializable("areaList",cityInfoMap.get(cityCode));
                    IntentUtil.startActivityForResult(this, ChoiceAddress.class, 7, bundleE, 2);//下车地点搜索
                }
                break;
            case R.id.shuttle_read:
                toggleAgreement();
                break;
            case R.id.shuttle_read_url:
                openProtocol();
                break;
        }
    }

    //声明AMapLocationClient类对象
    public AMapLocationClient mLocationClient = null;
    //声明AMapLocationClientOption对象
    public AMapLocationClientOption mLocationOption = null;

    /**
     * The location client only exists once locating has started, so it is released only when it is
     * not null.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mLocationClient) {
            mLocationClient.onDestroy();
        }
    }

    /**
     * Handles a location result. On success it fills the pick-up fields and, if the city list is
     * already loaded, matches the fix to a city the same way message 6 does. Locating stops after
     * any non-null result, so only one fix is used.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                //定位成功回调信息，设置相关消息
                locationName = amapLocation.getAoiName();
                longitude = amapLocation.getLongitude();
                latitude = amapLocation.getLatitude();
                startPlace = amapLocation.getAoiName();
                district = amapLocation.getDistrict();
                // The full start address joins city, district, street and number; the shorter AOI
                // name becomes the place.
                startAddress =  amapLocation.getCity()+amapLocation.getDistrict()+amapLocation.getStreet()+amapLocation.getStreetNum();
                // The county code is cleared so that a code from an older fix is not kept, while
                // cityCode keeps any value it already has.
                countyCode = "";

                //先检查区县
                if(cityLoaded){
                    for(Map.Entry<String,OpenCityInfoResult.CityInfo> entry:cityInfoMap.entrySet()){
                        List<OpenCityInfoResult.County> countys = entry.getValue().getCountys();
                        if(countys!=null&&countys.size()>0){
                            for(OpenCityInfoResult.County county:countys){
                                // A county match sets both codes; its break only leaves the county
                                // loop, so later cities are still checked.
                                if(county.getCountyName().equals(district)){
                                    cityCode = entry.getKey();
                                    countyCode = county.getCountyCode();
                                    break;
                                }
                            }
                        }
                        // The area fallback runs only while no city code is set, and a hit leaves
                        // the city loop at once.
                        if(TextUtil.isEmptyString(cityCode)){
                            if(DistanceUtil.isServiceArea(entry.getValue().getArea(),longitude,latitude)){
                                cityCode = entry.getKey();
                                break;
                            }
                        }
                    }
                    // No match shows the served cities; a match shows the located name as the
                    // pick-up point.
                    if(TextUtil.isEmptyString(cityCode)){
                        showOpenCityNotice(openCityInfo);
                    }else {
                        startLocation.setAddress(locationName);
                    }
                }
            } else {
                //显示错误信息，ErrCode是错误码，errInfo是错误信息
                Log.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
            }
            // Stops after this result, successful or not.
            mLocationClient.stopLocation();
        }
    }
}
