/*
 * Shows the result of a finished payment by looking up the issued ticket for the trade number
 * passed in the intent. queryTicket sends that number to HttpRequest, and its callback turns the
 * reply into a BOOKED or FAILED message through sendMessage. handMessage then switches between the
 * booked and still-booking layouts and fills in the pickup code. Clicks either start a phone call
 * through IntentUtil or, like the back key, end the screen with result code 10 for the payment
 * screen. On Android M and later it also asks for phone-state permission and forwards permission
 * results to PermissionsManager.
 */
package com.caltevan.gz.ticket.ui.ticket;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltevan.gz.ticket.data.Count;
import com.caltevan.gz.ticket.data.bean.SuccessTicketResult;
import com.caltevan.gz.ticket.data.enums.ShiftType;
import com.caltevan.gz.ticket.service.HttpRequest;
import com.caltevan.gz.ticket.service.interfaces.RequestCallBack;
import com.caltevan.gz.ticket.ui.BaseActivity;
import com.caltevan.gz.ticket.ui.widget.Title;
import com.caltevan.gz.ticket.util.IntentUtil;
import com.caltevan.gz.ticket.util.TextUtil;
import com.caltevan.gz.ticket.util.Toast;
import com.caltevan.gz.ticket.util.grant.PermissionsManager;
import com.caltevan.gz.ticket.util.grant.PermissionsResultAction;
import com.caltevan.qxn.ticket.R;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付完成
 */

public class PayFinish extends BaseActivity {

    @BindView(R.id.booked_ticket_number)
    TextView bookedTicketNumber;

    @BindView(R.id.layout_pay_finish_booked)
    LinearLayout bookedLayout;

    @BindView(R.id.layout_pay_finish_booking)
    LinearLayout bookingLayout;

    @BindView(R.id.pay_finish_title)
    Title title;

    @BindView(R.id.pay_finish_limit)
    TextView limit;

    @BindView(R.id.layout_pay_finish_failed)
    LinearLayout bookFailedLayout;

    @BindView(R.id.pay_finish_buy_failed_back)
    TextView failedBackHome;

    @BindView(R.id.pay_finish_bookding_back)
    TextView bookingBackHome;

    @BindView(R.id.pay_finish_booked_back)
    TextView bookedBackHome;

    @BindView(R.id.booked_shuttle_erweima_notice)
    TextView erweimaNotice;

    @BindView(R.id.layout_pay_finish_booked_code)
    LinearLayout haveROCodeLayout;

    @BindView(R.id.layout_pay_finish_booked_no_code)
    LinearLayout noRQCodeLayout;

    private ShiftType shiftType;

    /**
     * Message codes for handMessage; any code other than BOOKED is treated as a failed query.
     */
    private static final int BOOKED = 0;
    private static final int FAILED = -1;
    private boolean shuttle;
    private String startStation;
    /**
     * 本机当前时间 时间戳
     */
    private String createTimestamp = System.currentTimeMillis() + "";

    //售票成功的话 作为查询票号的条件
    private String outTradeNo;

    /**
     * Reads the trade number, shuttle flag and start station from the intent. With an empty trade
     * number no request is sent, and the layouts stay as the layout file defines them.
     */
    private void queryTicket() {
        Intent intent = getIntent();
        outTradeNo = intent.getStringExtra("outTradeNo");
        shuttle = intent.getBooleanExtra("isShuttle", false);
        startStation = intent.getStringExtra("start");
        if (!TextUtil.isEmptyString(outTradeNo)) {
            Map<String, String> map = new HashMap<>();
            map.put("outTradeNo", outTradeNo);
            new HttpRequest().querySucceedTicket(map, new RequestCallBack() {
                @Override
                public void onResult(Object object, int status, String message) {
                    handleQueryResult((SuccessTicketResult) object, status, message);
                }

                public void handleQueryResult(SuccessTicketResult successTicketResult, int status, String message) {
                    // Only status 1 counts as success; any other status passes the server message
                    // on, to be shown as a toast.
                    if (status == 1) {
                        sendMessage(BOOKED, successTicketResult);
                    } else {
                        sendMessage(FAILED, message);
                    }
                }
            });
        }
    }

    @Override
    protected void create(Bundle savedInstanceState) {
        setContentView(R.layout.pay_finish);
        ButterKnife.bind(this);
        initStatusBar(R.color.title);

        title.init(R.string.pay_finish, this);
        title.hideBack();

        findViewById(R.id.click_booking_phone).setOnClickListener(this);
        findViewById(R.id.click_failed_phone).setOnClickListener(this);

        findViewById(R.id.layout_pay_finish_booked_code_call).setOnClickListener(this);
        findViewById(R.id.layout_pay_finish_booked_no_code_call).setOnClickListener(this);

        failedBackHome.setOnClickListener(this);
        bookingBackHome.setOnClickListener(this);
        bookedBackHome.setOnClickListener(this);

        //时刻表类型
        shiftType = (ShiftType) getIntent().getSerializableExtra("shiftType");

        // shiftType is read before the query starts, so the CUSTOM check in handMessage always
        // sees it.
        queryTicket();

        // READ_PHONE_STATE is a runtime permission only from Android M onward; if the user
        // refuses, a toast is shown and the screen carries on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean has = PermissionsManager.getInstance().
                    hasPermission(this, Manifest.permission.READ_PHONE_STATE);
            if (!has) {
                PermissionsManager.getInstance().
                        requestPermissionsIfNecessaryForResult(this, new String[]{Manifest.permission.READ_PHONE_STATE},
                                new PermissionsResultAction() {
                                    @Override
                                    public void onGranted(@NonNull String permission) {

                                    }

                                    @Override
                                    public void onDenied(@NonNull String permission) {
                                        Toast.showShortToast(PayFinish.this, R.string.toast_permission_denied);
                                    }
                                });
            }
        }
    }

    @Override
    protected void handMessage(int what, Object msg) {
        switch (what) {
            //查询成功
            case BOOKED:
                SuccessTicketResult successTicketResult = (SuccessTicketResult) msg;
                //报单中以及出票中 只显示这类页面
                if ("preprint".equals(successTicketResult.getState()) || "print".equals(successTicketResult.getState())) {

                    // Without a pass code only the grey-labelled code is shown. With one, CUSTOM
                    // shifts get the ticket-number and password labels and other shifts get the
                    // pickup-number and pickup-password labels, each on its own line.
                    if (TextUtil.isEmptyString(successTicketResult.getPassCode())) {
                        String ticketNum = "<font color=\"#9b9b9b\">" + "取票验证码："
                                + "</font>" + successTicketResult.getCode();

                        bookedTicketNumber.setText(Html.fromHtml(ticketNum));
                    } else {
                        if (shiftType == ShiftType.CUSTOM) {
                            bookedTicketNumber.setText("票号：" + successTicketResult.getCode() + "\n密码：" + successTicketResult.getPassCode());

                        } else {
                            bookedTicketNumber.setText("取票号：" + successTicketResult.getCode() + "\n"
                                    + "取票密码：" + successTicketResult.getPassCode());
                        }
                    }

                    bookedLayout.setVisibility(View.VISIBLE);
                    bookingLayout.setVisibility(View.GONE);
                    // Both branches hide the code layout and show the no-code layout; the pass
                    // code only decides whether the QR notice is visible.
                    if (TextUtil.isEmptyString(successTicketResult.getPassCode())) {
                        erweimaNotice.setVisibility(View.GONE);
                        haveROCodeLayout.setVisibility(View.GONE);
                        noRQCodeLayout.setVisibility(View.VISIBLE);
                    } else {
                        haveROCodeLayout.setVisibility(View.GONE);
                        noRQCodeLayout.setVisibility(View.VISIBLE);
                        erweimaNotice.setVisibility(View.VISIBLE);
                    }
                    MobclickAgent.onEvent(this, Count.Count_Pay_Success);
                }
                //其余显示报单中
                else {
                    bookingLayout.setVisibility(View.VISIBLE);
                    bookedLayout.setVisibility(View.GONE);
                    MobclickAgent.onEvent(this, Count.Count_Pay_Booking);
                }
                break;
            //查询售票信息失败
            default:
                // A failure shows the server message and falls back to the booking layout, logged
                // as a booking event.
                Toast.showShortToast(this, msg.toString());
                bookingLayout.setVisibility(View.VISIBLE);
                bookedLayout.setVisibility(View.GONE);
                MobclickAgent.onEvent(this, Count.Count_Pay_Booking);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // All four phone entries dial through IntentUtil.call. The three back buttons all return
        // to payment, and two of them log an analytics event first.
        switch (view.getId()) {
            case R.id.click_booking_phone:
            case R.id.click_failed_phone:
            case R.id.layout_pay_finish_booked_code_call:
            case R.id.layout_pay_finish_booked_no_code_call:
                IntentUtil.call(this);
                break;
            case R.id.pay_finish_buy_failed_back:
                //售票失败返回按钮
                returnToPay();
                break;
            case R.id.pay_finish_bookding_back:
                MobclickAgent.onEvent(this, Count.Count_Pay_Reserve_Order_List);
                returnToPay();
                break;
            case R.id.pay_finish_booked_back:
                MobclickAgent.onEvent(this, Count.Count_Pay_Succeed_Order_List);
                returnToPay();
                break;
        }
    }

    /**
     * 返回到支付主界面
     */
    private void returnToPay() {
        // Result code 10 is what the calling screen receives as its activity result; the intent
        // targets Pay but is never started, only attached to the result.
        Intent intent = new Intent(PayFinish.this, Pay.class);
        setResult(10, intent);
        finish();
    }

    /**
     * The analytics agent is resumed and paused along with the activity, so its sessions follow
     * this screen's lifetime.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int key, KeyEvent event) {
        // The result is set before the key reaches the superclass, so pressing back also reports
        // code 10.
        if (key == KeyEvent.KEYCODE_BACK) {
            returnToPay();
        }
        return super.onKeyDown(key, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Permission results are handed to PermissionsManager so that the action given with the
        // request in create can be told whether it was granted.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }
}
