/*
 * Shows the detail screen for one bus ticket order, fetched from the server, and offers the
 * actions that fit the order's state: pay, void, refund, cancel station shuttle service, view
 * insurance and evaluate. The activity reads the order identifiers from its launch bundle,
 * requests the detail, and gets every network result back in handMessage as a numeric code. Code 0
 * stores the result in orderResult and runs bindOrderData, which redraws the state-dependent
 * views, the shuttle section and the passenger list. Child screens report back through result
 * codes: 10 closes this screen too, and 1 or 2 reloads it. A Handler-driven countdown counts down
 * the payment deadline of an unpaid order, and a partial wake lock is held from create until
 * onDestroy.
 */
package com.caltevan.gz.ticket.ui.ticket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltevan.gz.ticket.data.Count;
import com.caltevan.gz.ticket.data.bean.Order;
import com.caltevan.gz.ticket.data.bean.OrderDetailResult;
import com.caltevan.gz.ticket.data.bean.RefundTypeResult;
import com.caltevan.gz.ticket.data.bean.TicketResult;
import com.caltevan.gz.ticket.data.bean.TourismResult;
import com.caltevan.gz.ticket.data.enums.BooleanType;
import com.caltevan.gz.ticket.data.enums.ConfigureUrl;
import com.caltevan.gz.ticket.data.enums.OrderState;
import com.caltevan.gz.ticket.data.enums.RefundOrderType;
import com.caltevan.gz.ticket.data.enums.ShiftType;
import com.caltevan.gz.ticket.data.enums.ShuttleState;
import com.caltevan.gz.ticket.data.enums.ShuttleType;
import com.caltevan.gz.ticket.service.HttpRequest;
import com.caltevan.gz.ticket.service.interfaces.RequestCallBack;
import com.caltevan.gz.ticket.ui.BaseActivity;
import com.caltevan.gz.ticket.ui.MyApplication;
import com.caltevan.gz.ticket.ui.adapter.OrderContactAdapter;
import com.caltevan.gz.ticket.ui.widget.ChoiceText;
import com.caltevan.gz.ticket.ui.widget.LoadingDialog;
import com.caltevan.gz.ticket.ui.widget.Title;
import com.caltevan.gz.ticket.ui.widget.popup.DeletePopup;
import com.caltevan.gz.ticket.ui.widget.popup.ImagePopup;
import com.caltevan.gz.ticket.util.DateUtil;
import com.caltevan.gz.ticket.util.Dip;
import com.caltevan.gz.ticket.util.IntentUtil;
import com.caltevan.gz.ticket.util.TextUtil;
import com.caltevan.gz.ticket.util.Toast;
import com.caltevan.gz.ticket.util.grant.PermissionsManager;
import com.caltevan.qxn.ticket.R;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Overrides create, handMessage and onClick from BaseActivity and calls its inherited sendMessage
 * and sendEmptyMessage, so every request callback here hands its result to handMessage with a
 * numeric code.
 */
public class OrderDetail extends BaseActivity{
    /**
     * These views are injected by ButterKnife.bind in create, so they are null before that call.
     */
    @BindView(R.id.order_detail_title) Title title;
    @BindView(R.id.scrollView_order_detail) ScrollView orderDetail;
    @BindView(R.id.order_detail_time) TextView shiftTime;
    @BindView(R.id.order_detail_day) TextView shiftDay;
    @BindView(R.id.order_detail_type) TextView shiftType;
    @BindView(R.id.order_detail_end_station) TextView endStation;
    @BindView(R.id.order_detail_start_city) TextView startCity;
    @BindView(R.id.order_detail_start_station) TextView startStation;
    @BindView(R.id.order_detail_end_city) TextView endCity;
    @BindView(R.id.order_detail_code) TextView passCode;
    @BindView(R.id.order_detail_erweima) ImageView erweima;
    @BindView(R.id.order_detail_contact_list) ListView contactList;
    @BindView(R.id.order_detail_info) TextView orderInfo;
    @BindView(R.id.layout_order_detail_unpay) LinearLayout unPayLayout;
    @BindView(R.id.layout_back_ticket)LinearLayout layoutBack;
    @BindView(R.id.order_detail_back_notice) TextView backNotice;
    @BindView(R.id.order_detail_pay) TextView continuePay;
    @BindView(R.id.order_detail_unpay_cancel_shuttle) TextView cancelShuttle;
    @BindView(R.id.layout_order_detail_pay) LinearLayout payLayout;
    @BindView(R.id.order_detail_state) TextView orderState;
    @BindView(R.id.click_order_detail_evaluate) TextView clickEvaluate;
    @BindView(R.id.layout_order_detail_insurance)LinearLayout insuranceLayout;
    @BindView(R.id.order_detail_insurance) ChoiceText insuranceText;
    @BindView(R.id.click_order_detail_back_ticket) TextView backTicketButton;//退票
    @BindView(R.id.click_order_detail_back_shuttle) TextView cancelShuttleButton;//返回接送站服务
    @BindView(R.id.order_detail_price) ChoiceText priceText;

    @BindView(R.id.layout_order_detail_shuttle) LinearLayout shuttleLayout;//接送站
    @BindView(R.id.layout_order_detail_shuttle_start) LinearLayout shuttleStartLayout;//送站站点
    @BindView(R.id.order_detail_shuttle_start_station) ChoiceText shuttleStartStation;
    @BindView(R.id.order_detail_shuttle_start) ChoiceText shuttleStart;
    @BindView(R.id.order_detail_shuttle_start_state) ImageView shuttleStartState;
    @BindView(R.id.layout_order_detail_shuttle_end) LinearLayout shuttleEndLayout;//接站站点
    @BindView(R.id.order_detail_shuttle_end_station) ChoiceText shuttleEndStation;
    @BindView(R.id.order_detail_shuttle_end) ChoiceText shuttleEnd;
    @BindView(R.id.order_detail_shuttle_price) TextView shuttlePrice;
    @BindView(R.id.order_detail_shuttle_name) TextView shuttleName;
    @BindView(R.id.order_detail_shuttle_end_state) ImageView shuttleEndState;


    /**
     * Replaced by a new adapter on every refreshContactList, so this reference only points at the
     * latest one.
     */
    private OrderContactAdapter contactAdapter;
    /**
     * One list instance, refilled in place by bindOrderData, shared with the adapter and passed
     * whole to the refund ticket screen.
     */
    private List<OrderDetailResult.PersonTicket> personTickets = new ArrayList<>();
    /**
     * Null until the first message 0 arrives; the evaluate, price and shuttle-cancel paths read it
     * after that.
     */
    private OrderDetailResult orderResult;
    private LoadingDialog loadingDialog;
    /**
     * Acquired at the end of create and released in onDestroy.
     */
    private PowerManager.WakeLock wakeLock;//电源锁

    /**
     * Created in create and used only to schedule and cancel countdownTask.
     */
    private Handler handler;
    /**
     * Set from remainingSeconds modulo 60 in bindOrderData and on each countdown tick.
     */
    private int seconds;
    /**
     * Starts at 18 × 60 = 1080 so the first unpaid bind enters the countdown branch. After that it
     * holds the seconds left as computed from the server times and is decremented once per tick.
     */
    private int remainingSeconds = 18 * 60;
    private String orderNum;
    /**
     * Stays "OrderList" when no bundle arrives; "ShuttleList" means only an order number was
     * passed, and it changes what a result code of 10 does in onActivityResult.
     */
    private String sourceType = "OrderList";
    /**
     * Empty for a ShuttleList launch; it is sent to the detail, refund-type and pay requests and
     * put into the insurance URL.
     */
    private String payOrderId;
    /**
     * Holds the passenger count of the last shuttle looped over in updateShuttleState.
     */
    private int shuttleNumbers = 0;
    /**
     * Filled only by message 5; the refund ticket click passes its refund type on to RefundTicket.
     */
    private RefundTypeResult refundTypeResult;
    private ImagePopup imagePopup;//二维码图片
    private DeletePopup invalidOrderPopup;//作废未支付订单
    private DeletePopup cancelShuttlePopup;//取消接送站服务
    /**
     * Taken from orderResult in bindOrderData; its first entry supplies the shuttle order number
     * used for cancelling and paying.
     */
    private List<OrderDetailResult.OrderShuttle> shuttles;//接送站

    /**
     * Rebuilt on each updateShuttleState and shown in shuttleName.
     */
    private String shuttleLabel = "";

    /**
     * Reads the launch bundle, wires the clicks and starts the first detail load with a loading
     * dialog. The views stay empty until message 0 arrives.
     */
    @Override
    protected void create(Bundle savedInstanceState) {
        setContentView(R.layout.order_detail);
        ButterKnife.bind(this);
        title.init(R.string.order_detail,this);
        handler = new Handler();
        initStatusBar(R.color.title);
        // Without a bundle, sourceType keeps its default and both orderNum and payOrderId stay
        // null, so the requests send null values.
        Bundle bundle = getIntent().getBundleExtra("bundle");

        if(bundle != null){
            sourceType = bundle.getString("type");
            // A shuttle-list launch carries only the order number, so payOrderId is set to an
            // empty string.
            if("ShuttleList".equals(sourceType)){
                orderNum = bundle.getString("orderNum");
                payOrderId = "";
            }else{
                // Other launches carry a serialized Order; if it is missing, both identifiers stay
                // null.
                Order order = (Order) bundle.getSerializable("order");
                if(order != null){
                    payOrderId = order.getId();
                    orderNum = order.getOrderNum();
                }
            }
        }
        // Every listener is this activity; views with no matching case in onClick, such as the two
        // city layouts and the unpaid layout, fall to the default branch and do nothing.
        findViewById(R.id.layout_click_order_start_city).setOnClickListener(this);
        findViewById(R.id.layout_click_order_end_city).setOnClickListener(this);
        findViewById(R.id.layout_order_detail_unpay).setOnClickListener(this);
        findViewById(R.id.order_detail_unpay_cancel).setOnClickListener(this);
        backTicketButton.setOnClickListener(this);//退票
        cancelShuttleButton.setOnClickListener(this);//返回接送站服务
        findViewById(R.id.order_detail_unpay_continue).setOnClickListener(this);
        continuePay.setOnClickListener(this);
        erweima.setOnClickListener(this);
        cancelShuttle.setOnClickListener(this);
        clickEvaluate.setOnClickListener(this);
        insuranceText.setOnClickListener(this);
        priceText.setOnClickListener(this);
        // The adapter starts on the still-empty list; refreshContactList swaps in a configured one
        // once data arrives.
        contactAdapter = new OrderContactAdapter(this,personTickets);
        contactList.setAdapter(contactAdapter);
        contactList.setDividerHeight(0);
        // The loading dialog shown here is dismissed by handMessage whichever code comes back.
        loadOrderDetail(true);

        //电源锁
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running while the screen may be off; it is held until
        // onDestroy releases it.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyWakelockTag");
        wakeLock.acquire();
    }

    /*获取退票类型*/
    public void getRefundType(){
        // Replaces any earlier dialog reference with a new visible one; handMessage dismisses it.
        // A success answer becomes message 5, and any other code becomes message -1 with the
        // server text.
        loadingDialog = null;
        loadingDialog = new LoadingDialog(this);
        loadingDialog.showLoading();
        Map<String,String> params = new HashMap<>();
        params.put("payOrderId", payOrderId);
        new HttpRequest().getRefundType(params, new RequestCallBack<RefundTypeResult>() {
            @Override
            public void onResult(RefundTypeResult result,int code,String message) {
                if(code == 1){
                    sendMessage(5,result);
                }else{
                    sendMessage(-1,message);
                }
            }
        });
    }

    /**
     * Codes: 0 is the loaded detail, 2 is a voided order, 3 is a refunded ticket, 4 is a cancelled
     * shuttle, 5 is the refund type, and -1 and -2 carry an error text.
     */
    @Override
    protected void handMessage(int what, Object object) {
        // Runs first for every code, so whichever dialog was last stored is closed even when the
        // current request showed none.
        if(loadingDialog != null)
            loadingDialog.dismissLoading();
        if(what == 0){
            // Stores the fresh result before binding, because bindOrderData and the click handlers
            // read the field.
            orderResult = (OrderDetailResult) object;
            orderDetail.setVisibility(View.VISIBLE);
            bindOrderData();
        }else if(what == 2){//作废订单
            Toast.showShortToast(this,"订单已作废！");
            payLayout.setVisibility(View.GONE);
            setResultAndFinish();
        }else if(what == -1){
            Toast.showShortToast(this,object.toString());
        }else if(what == 3){//退票
            Toast.showShortToast(this,"退票成功！");
            setResultAndFinish();
        }else if(what == 4){//取消接送站服务
            Toast.showShortToast(this,"接送服务已撤销");
            shuttleLayout.setVisibility(View.GONE);
            orderResult.setIsFeedback(BooleanType.FALSE.getValue());
            loadOrderDetail(false);
        }else if(what == -2){//未取消成功
            Toast.showShortToast(this,object.toString());
            loadOrderDetail(false);
        }else if(what == 5){
            refundTypeResult = (RefundTypeResult)object;
            if(refundTypeResult.getRefundType().equals(RefundOrderType.REFUND_NO.getType()))
                backTicketButton.setVisibility(View.GONE);
            else
                backTicketButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Branches on the result code only, not the request code. Pay and RefundTicket are launched
     * with 1, RefundShuttle with 2, and AddEvaluate and the web page with 0.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 10 is the same code setResultAndFinish sends, so a child closing with it closes
        // this screen too, and the closing passes down the stack.
        if(resultCode == 10){
            // A shuttle-list caller gets no result code 10, only a plain finish.
            if("ShuttleList".equals(sourceType))
                finish();
            else
                setResultAndFinish();
        }else if(resultCode == 11){
            // After an evaluation, the tag becomes true so the next click opens the evaluation
            // list even though the feedback flag is set to false here.
            clickEvaluate.setText("查看评价");
            clickEvaluate.setTag(true);
            orderResult.setIsFeedback(BooleanType.FALSE.getValue());
        }else if(resultCode == 1 || resultCode == 2){
            // Codes 1 and 2 trigger a quiet reload so states changed by paying or refunding show
            // up.
            loadOrderDetail(false);
        }
        // Runs after the branches, so finish may already have been requested when the base class
        // handles the result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each action logs an analytics event before navigating, except back, QR code and the two
     * popups.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                setResultAndFinish();
                break;
            case R.id.click_order_detail_back_shuttle://接送退票
                MobclickAgent.onEvent(this, Count.Count_Ticket_Details_Bounce_Shuttle);
                Bundle bundle = new Bundle();
                // The shuttle list goes whole to RefundShuttle under request code 2, and the
                // result code it returns is handled in onActivityResult.
                bundle.putSerializable("shuttles",(Serializable)shuttles);
                IntentUtil.startActivityForResult(this,RefundShuttle.class,bundle,2);
                break;
            case R.id.click_order_detail_back_ticket://退票
                MobclickAgent.onEvent(this, Count.Count_Ticket_Details_Bounce_Ticket);
                Bundle bundles = new Bundle();
                // Requires refundTypeResult, which only message 5 fills. The shared ticket list
                // goes along under request code 1.
                bundles.putString("refundType", refundTypeResult.getRefundType());
                bundles.putSerializable("tickets",(Serializable)personTickets);
                IntentUtil.startActivityForResult(this,RefundTicket.class,bundles,1);
                break;
            case R.id.order_detail_insurance://打开投保详情
                MobclickAgent.onEvent(this, Count.Count_Ticket_Details_Insurance);
                openInsuranceDetail();
                break;
            case R.id.click_order_detail_evaluate:
                // The tag holds a Boolean written by bindOrderData or onActivityResult. If either
                // flag is true, the evaluation list opens; otherwise AddEvaluate starts under
                // request code 0.
                if((orderResult.isFeedback() || (Boolean) clickEvaluate.getTag())){
                    MobclickAgent.onEvent(this, Count.Count_Ticket_Details_Checked_Feed);
                    Intent intent = new Intent(this,EvaluateList.class);
                    intent.putExtra("result", orderResult);
                    startActivity(intent);
                }else{
                    MobclickAgent.onEvent(this, Count.Count_Ticket_Details_Feed);
                    Intent intent = new Intent(this,AddEvaluate.class);
                    intent.putExtra("result", orderResult);
                    startActivityForResult(intent,0);
                }
                break;
            case R.id.order_detail_erweima:
                showQrCode();
                break;
            // Both the pay button and the continue button in the unpaid bar go through goToPay.
            case R.id.order_detail_pay:
                MobclickAgent.onEvent(this, Count.Count_Ticket_Details_Immediately_Pay);
                goToPay();
                break;
            case R.id.order_detail_unpay_continue:
                MobclickAgent.onEvent(this, Count.Count_Ticket_Details_Continue_Pay);
                goToPay();
                break;
            case R.id.order_detail_unpay_cancel_shuttle:
                showCancelShuttlePopup();
                break;
            // Voiding only starts after the user confirms in the popup.
            case R.id.order_detail_unpay_cancel:
                //作废
                showInvalidOrderPopup("是否作废车票？");
                break;
            // Passes the whole loaded result to the price breakdown screen, with no result
            // expected back.
            case R.id.order_detail_price:
                MobclickAgent.onEvent(this, Count.Count_Ticket_Details_Money);
                Bundle bundleMoney = new Bundle();
                bundleMoney.putSerializable("result", orderResult);
                IntentUtil.startActivity(this,OrderPriceDetail.class,bundleMoney);
                break;
            default:
                break;
        }
    }

    /**
     * 取消接送站服务
     */
    private void showCancelShuttlePopup() {
        // The popup is built once, from the first inflated view, and reused; each later call
        // inflates a fresh view that is used only as the showAtLocation parent.
        View contentView = getLayoutInflater().inflate(R.layout.popup_delete,null);
        if(cancelShuttlePopup == null)
            cancelShuttlePopup = new DeletePopup(contentView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        cancelShuttlePopup.setContent("确定取消接送站服务？");
        // The confirm listener is set again on every call; confirming logs an event and sends the
        // cancel request.
        cancelShuttlePopup.setOnClickEnsureListener(new DeletePopup.onClickEnsureListener() {
            @Override
            public void onClickEnsure(View view) {
                MobclickAgent.onEvent(OrderDetail.this, Count.Count_Ticket_Details_Cancel_Shuttle);
                requestUnlockShuttle();
            }
        });
        // Calling while the popup is open closes it instead of showing it again.
        if(cancelShuttlePopup.isShowing()){
            cancelShuttlePopup.dismiss();
        }else{
            cancelShuttlePopup.showAtLocation(contentView, Gravity.NO_GRAVITY,0,0);
        }
    }

    /**
     * 取消接送服务提交
     */
    private void requestUnlockShuttle() {
        // Cancels using the first shuttle's order number. A success answer becomes message 4;
        // otherwise the server text goes out as -1.
        Map<String,String> params = new HashMap<>();
        params.put("openId", MyApplication.getInstance().getUserInfo().getOpenId());
        params.put("orderNum",getShuttleOrderNumber());
        new HttpRequest().unlockShuttle(params, new RequestCallBack<Object>() {
            @Override
            public void onResult(Object data, int code, String message) {
                if(code == 1){
                    sendEmptyMessage(4);
                }else{
                    sendMessage(-1,message);
                }
            }
        });
    }

    /**
     * 获取接送站
     */
    private String getShuttleOrderNumber() {
        // Returns the first shuttle's order number, or an empty string when the list is null or
        // empty.
        if(shuttles != null && shuttles.size() > 0)
            return shuttles.get(0).getOrderNum();
        return "";
    }

    private void goToPay(){
        // Passes the launch type, the pay order id and the first shuttle order number to Pay under
        // request code 1. A result code of 10 from Pay closes this screen, and 1 reloads it.
        Bundle bundle = new Bundle();
        bundle.putString("type", sourceType);
        bundle.putString("orderId", payOrderId);
        bundle.putString("shuttlesIds", getShuttleOrderNum());
        IntentUtil.startActivityForResult(this, Pay.class,bundle, 1);
    }

    /**
     * 获取接送站订单号
     */
    private String getShuttleOrderNum(){
        // Returns the first shuttle's order number, or an empty string when the list is null or
        // empty.
        if(shuttles != null && shuttles.size() > 0)
            return shuttles.get(0).getOrderNum();
        return "";
    }

    @Override
    protected void onDestroy() {
        // Releases the wake lock and removes any pending countdown tick so it cannot update views
        // after destroy.
        if(wakeLock != null)
            wakeLock.release();
        if(handler != null)
            handler.removeCallbacks(countdownTask);
        super.onDestroy();
    }

    private void refreshContactList() {
        // Builds a new adapter each time so the refund flag and order state reach the rows.
        contactAdapter = new OrderContactAdapter(this,personTickets);
        contactAdapter.setTicketReturn(orderResult.isRefundTicket());
        contactAdapter.setOrderType(orderResult.getState());
        contactList.setDividerHeight(0);
        contactList.setAdapter(contactAdapter);
        // The list sits in a ScrollView, so its height is fixed at row count × 40 dp to show every
        // row. With three tickets where 40 dp is 80 px, it gets 240 px; with no tickets it gets 0.
        int height = Dip.dip2px(this,40);
        int totalHeight = personTickets.size() * height;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contactList.getLayoutParams();
        // Falls back to new params when the list has none yet; the height is then overwritten.
        if(layoutParams == null)
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.height = totalHeight;
        contactList.setLayoutParams(layoutParams);
        contactAdapter.notifyDataSetChanged();
    }

    /**
     * 更新接送站状态
     * @param state 主票状态
     */
    private void updateShuttleState(String state) {
        // Runs only when shuttles exist. It fills the send and pick rows, then sets badges and
        // cancel controls per main order state.
        if(shuttles != null && shuttles.size() > 0){
            shuttleLayout.setVisibility(View.VISIBLE);
            for (OrderDetailResult.OrderShuttle s: shuttles) {
                // Parsed on every pass, so the last shuttle's count wins. A value that is not
                // numeric throws NumberFormatException.
                shuttleNumbers = Integer.parseInt(s.getNumbers());
                // For a send shuttle, its start goes to shuttleStart and its end to the station
                // slot. A pick shuttle is mapped the other way round, with its start in the
                // end-station slot.
                if(s.getType() == ShuttleType.GIVE){//送站
                    shuttleStartLayout.setVisibility(View.VISIBLE);
                    shuttleStart.setHintText(s.getStart());
                    shuttleStartStation.setHintText(s.getEnd());
                    shuttleLabel = "送站服务";
                }else if(s.getType() == ShuttleType.PICK){//接站
                    shuttleEndLayout.setVisibility(View.VISIBLE);
                    shuttleEndStation.setHintText(s.getStart());
                    shuttleEnd.setHintText(s.getEnd());
                    shuttleLabel = "接站服务";
                }
            }
            // With one send shuttle, the label is the send text; with two or more shuttles, it
            // becomes the combined pick-and-send text regardless of types.
            if(shuttles.size() >= 2){
                shuttleLabel = "接送站服务";
            }
            // Shows the last-parsed passenger count with the first shuttle's car pool name.
            shuttlePrice.setText(shuttleNumbers+"人  "+shuttles.get(0).getCarPoolName());//车辆型号
            shuttleName.setText(shuttleLabel);
            // Unpaid: revoked shuttles get the revoke badge, and the cancel text shows if at least
            // one send or pick shuttle is not revoked.
            if(OrderState.UNPAY.getType().equals(state)){//待支付订单
                boolean isRefund = false;
                for (OrderDetailResult.OrderShuttle s: shuttles) {
                    if(ShuttleType.GIVE == s.getType()){
                        if(ShuttleState.REVOKE == s.getState()){
                            shuttleStartState.setImageResource(R.mipmap.shuttle_state_revoke);
                            shuttleStartState.setVisibility(View.VISIBLE);
                        }else{
                            isRefund = true;
                        }
                    }else if(ShuttleType.PICK == s.getType()){
                        if(ShuttleState.REVOKE == s.getState()){
                            shuttleEndState.setImageResource(R.mipmap.shuttle_state_revoke);
                            shuttleEndState.setVisibility(View.VISIBLE);
                        }else{
                            isRefund = true;
                        }
                    }
                }
                if(isRefund)
                    cancelShuttle.setVisibility(View.VISIBLE);
                else
                    cancelShuttle.setVisibility(View.GONE);
            }else if(OrderState.PAID.getType().equals(state)){//已支付
                boolean isRefund = false;
                for (OrderDetailResult.OrderShuttle s: shuttles) {
                    if(s.isEnsureBack()){//可取消退票的接送站订单
                        isRefund = true;
                    }
                    if(ShuttleType.GIVE == s.getType()){
                        shuttleStartState.setImageResource(s.getState().getResourceId());
                        shuttleStartState.setVisibility(View.VISIBLE);
                    }else if(ShuttleType.PICK == s.getType()){
                        shuttleEndState.setImageResource(s.getState().getResourceId());
                        shuttleEndState.setVisibility(View.VISIBLE);
                    }
                }
                if(isRefund)
                    cancelShuttleButton.setVisibility(View.VISIBLE);
                else
                    cancelShuttleButton.setVisibility(View.GONE);
            }else if(OrderState.CLOSED.getType().equals(state)){//未出票
                cancelShuttle.setVisibility(View.GONE);
                for (OrderDetailResult.OrderShuttle s: shuttles) {
                    if(ShuttleType.GIVE == s.getType()){
                        shuttleStartState.setImageResource(R.mipmap.shuttle_state_back);
                        shuttleStartState.setVisibility(View.VISIBLE);
                    }else if(ShuttleType.PICK == s.getType()){
                        shuttleEndState.setImageResource(R.mipmap.shuttle_state_back);
                        shuttleEndState.setVisibility(View.VISIBLE);
                    }
                }
            }else if(OrderState.BACK.getType().equals(state)){//待退 已退票
                boolean isRefund = false;
                for (final OrderDetailResult.OrderShuttle s: shuttles) {
                    if(ShuttleType.GIVE == s.getType()){
                            shuttleStartState.setImageResource(s.getState().getResourceId());
                            shuttleStartState.setVisibility(View.VISIBLE);
                            if(s.isEnsureBack()){//可取消退票的接送站订单
                                isRefund = true;
                            }
                    }else if(ShuttleType.PICK == s.getType()){
                            shuttleEndState.setImageResource(s.getState().getResourceId());
                            shuttleEndState.setVisibility(View.VISIBLE);
                            if(s.isEnsureBack()){//可取消退票的接送站订单
                                isRefund = true;
                            }
                    }
                }
                if(isRefund){//可以退票
                    payLayout.setVisibility(View.VISIBLE);
                    if(!orderResult.isRefundTicket())//待退电子票提示框和按钮是否可以点击
                        backTicketButton.setVisibility(View.GONE);
                    cancelShuttle.setVisibility(View.VISIBLE);
                }else{//不可退票
                    cancelShuttle.setVisibility(View.GONE);
                }
            }else if(OrderState.COMPLETED.getType().equals(state)){//出票完成
                cancelShuttle.setVisibility(View.GONE);
                for (OrderDetailResult.OrderShuttle s: shuttles) {
                    if(ShuttleType.GIVE == s.getType()){
                        shuttleStartState.setImageResource(s.getState().getResourceId());
                        shuttleStartState.setVisibility(View.VISIBLE);
                    }else if(ShuttleType.PICK == s.getType()){
                        shuttleEndState.setImageResource(s.getState().getResourceId());
                        shuttleEndState.setVisibility(View.VISIBLE);
                    }
                }
            }
        }else{
            // With no shuttles, only the refund shuttle button is hidden; the shuttle layout keeps
            // whatever visibility it had.
            cancelShuttleButton.setVisibility(View.GONE);
        }

    }

    /**
     * Redraws every part of the screen from orderResult. The state branch sets the same group of
     * views in each known state, so a reload after a state change replaces the earlier state's
     * layout.
     */
    private void bindOrderData() {
        // Refilled in place rather than replaced, so the adapter and the refund screens keep
        // seeing the same list.
        personTickets.clear();
        personTickets.addAll(orderResult.getPersonTickets());
        // Seeds the evaluate tag from the server flag; onClick reads it as a Boolean.
        clickEvaluate.setTag(orderResult.isFeedback());
        shiftDay.setText(DateUtil.getWeekFromDate(orderResult.getDrvDate()));
        // Only fixed shifts show a plain time; any other shift type shows the time as a deadline.
        if(orderResult.getSchType() == ShiftType.FIXED){
            shiftTime.setText(orderResult.getDrvTime());
        }else{
            shiftTime.setText(orderResult.getDrvTime()+"前有效");//非固定班次
        }

        shiftType.setText(orderResult.getSchTypeName()+" "+orderResult.getBusTypeName());//班次类型 车辆型号
        // The length of the stop name, not of the station name set next, decides the smaller 16
        // text size.
        if(orderResult.getStopName().length() > 7)
            endStation.setTextSize(16);
        endStation.setText(orderResult.getStopStaName());
        startCity.setText(orderResult.getCity());
        endCity.setText(orderResult.getStopName());
        startStation.setText(orderResult.getCarryStaName());
        priceText.setHintText(" ¥"+orderResult.getTotalPrice());
        try {
            // The server time is read and shown in 24-hour form, without seconds. On a parse
            // failure the order number and time text are left unset.
            String createTime = TextUtil.changeTimeText(orderResult.getCreatedAt(),"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd HH:mm");//时间类型格式
            orderInfo.setText("订单编号："+orderResult.getWebOrderId()+"\n订购时间："+createTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Insurance shows only when the insurance list is present and not empty.
        if(orderResult.getInsurance()!= null && orderResult.getInsurance().size() > 0){//显示投保
            insuranceLayout.setVisibility(View.VISIBLE);
            insuranceText.setHintText(orderResult.getInsuranceProName());
        }else{
            insuranceLayout.setVisibility(View.GONE);
        }
        // An order whose state matches none of the five known types keeps the views as they were.
        String state = orderResult.getState();
        if(OrderState.UNPAY.getType().equals(state)){//待支付
            passCode.setVisibility(View.INVISIBLE);
            erweima.setVisibility(View.GONE);
            continuePay.setVisibility(View.VISIBLE);
            layoutBack.setVisibility(View.VISIBLE);
            orderState.setText("待支付");
            orderState.setTextColor(ContextCompat.getColor(this,R.color.warning));
            payLayout.setVisibility(View.GONE);
            clickEvaluate.setVisibility(View.GONE);
            unPayLayout.setVisibility(View.VISIBLE);
            // Shows the current countdown text, then replaces remainingSeconds with the gap
            // between the pay timeout and server time. On the first load the text shown is the
            // 1080-second start value.
            if(remainingSeconds > 0){
                backNotice.setText(Html.fromHtml(DateUtil.getText(remainingSeconds)));
                // The millisecond difference is narrowed to int before being divided by 1000. For
                // example, a timeout ten minutes after the server time gives 600000 / 1000 = 600
                // seconds. A negative gap leaves the countdown unposted.
                remainingSeconds = (int)(DateUtil.getDateTime(orderResult.getPayTimeout()) - DateUtil.getDateTime(orderResult.getServiceTime()))/1000;
                if(remainingSeconds>0){
                    seconds = remainingSeconds % 60;
                    // Removing before posting keeps reloads from running two countdown chains at
                    // once.
                    handler.removeCallbacks(countdownTask);
                    handler.postAtFrontOfQueue(countdownTask);
                }
            }else{
                unPayLayout.setVisibility(View.GONE);
                continuePay.setVisibility(View.GONE);
                orderState.setText("已过期");
                orderState.setTextColor(ContextCompat.getColor(this,R.color.text_gray));
                backNotice.setText("已超过支付时间，请重新购买！");
            }
        }else if(OrderState.PAID.getType().equals(state)){//已支付
            passCode.setVisibility(View.VISIBLE);
            // Without a pass code, only the pickup code is shown; otherwise two lines are shown,
            // with CUSTOM shifts using the ticket-number wording and other shifts using the pickup
            // wording.
            if(TextUtil.isEmptyString(orderResult.getPassCode())){
                passCode.setText(Html.fromHtml("<font color=\"#9b9b9b\">取票验证码："+"</font>"+orderResult.getCode()));
            }  else {
                if(orderResult.getSchType() == ShiftType.CUSTOM){
                    passCode.setText(Html.fromHtml("<font color=\"#9b9b9b\">票号："+"</font>"+orderResult.getCode() +
                            "<br><font color=\"#9b9b9b\">密码："+"</font>"+orderResult.getPassCode()+"</br>"));
                }else{
                    passCode.setText(Html.fromHtml("<font color=\"#9b9b9b\">取票号："+"</font>"+orderResult.getCode() +
                            "<br><font color=\"#9b9b9b\">取票密码："+"</font>"+orderResult.getPassCode()+"</br>"));
                }
            }
            // The QR image becomes visible only when the code state is true; no line here hides it
            // in that branch.
            if(orderResult.getCodeState())
                erweima.setVisibility(View.VISIBLE);
            continuePay.setVisibility(View.GONE);
            layoutBack.setVisibility(View.GONE);
            orderState.setText("订票成功");
            orderState.setTextColor(ContextCompat.getColor(this,R.color.BLACK));
            payLayout.setVisibility(View.VISIBLE);
            clickEvaluate.setVisibility(View.GONE);
            unPayLayout.setVisibility(View.GONE);
            // A refundable order fetches its refund type, and message 5 then decides the button;
            // otherwise the button is hidden right away.
            if(orderResult.isRefundTicket()){
                getRefundType();
            }else//隐藏退票按钮
                backTicketButton.setVisibility(View.GONE);
        }else if(OrderState.CLOSED.getType().equals(state)){//未出票
            passCode.setVisibility(View.INVISIBLE);
            erweima.setVisibility(View.GONE);
            continuePay.setVisibility(View.GONE);
            layoutBack.setVisibility(View.VISIBLE);
            backNotice.setText("退款金额预计在7个工作日内到达您的支付账户");
            orderState.setText("订票失败");
            orderState.setTextColor(ContextCompat.getColor(this,R.color.warning));
            payLayout.setVisibility(View.GONE);
            clickEvaluate.setVisibility(View.GONE);
            unPayLayout.setVisibility(View.GONE);
        }else if(OrderState.COMPLETED.getType().equals(state)){//出票完成
            passCode.setVisibility(View.VISIBLE);
            passCode.setText(Html.fromHtml("<font color=\"#9b9b9b\">取票号："+"</font>"+orderResult.getCode() +
                    "<br><font color=\"#9b9b9b\">取票密码："+"</font>"+orderResult.getPassCode()+"</br>"));
            if(orderResult.getCodeState())
                erweima.setVisibility(View.VISIBLE);
            continuePay.setVisibility(View.GONE);
            layoutBack.setVisibility(View.GONE);
            orderState.setText("已完成");
            orderState.setTextColor(ContextCompat.getColor(this,R.color.BLACK));
            payLayout.setVisibility(View.GONE);
            clickEvaluate.setVisibility(View.VISIBLE);
            unPayLayout.setVisibility(View.GONE);
            // The button text follows the server feedback flag, matching the tag set above.
            if(!orderResult.isFeedback()){
                clickEvaluate.setText("我要评价");
            }else{
                clickEvaluate.setText("查看评价");
            }
        }else if(OrderState.BACK.getType().equals(state)){//待退
            passCode.setVisibility(View.INVISIBLE);
            erweima.setVisibility(View.GONE);
            continuePay.setVisibility(View.GONE);
            layoutBack.setVisibility(View.VISIBLE);
            payLayout.setVisibility(View.GONE);
            clickEvaluate.setVisibility(View.GONE);
            unPayLayout.setVisibility(View.GONE);
            backNotice.setText("退款金额预计在7个工作日内到达您的支付账户");
            orderState.setText("退票成功");
            orderState.setTextColor(ContextCompat.getColor(this,R.color.BLACK));
        }
        // Assigned after the state branch but before updateShuttleState, which reads this field,
        // as do goToPay, the cancel request and countdownTask.
        shuttles = orderResult.getShuttles();
        //接送站
        updateShuttleState(state);
        // Runs last so the adapter gets the refreshed refund flag and state.
        refreshContactList();
    }

    /**
     * 显示二维码
     */
    private void showQrCode(){
        ArrayList<String> images = new ArrayList<>();

        // Built once and reused; a call while it is showing closes it.
        View contentView = getLayoutInflater().inflate(R.layout.popup_image,null);
        if(imagePopup == null)
            imagePopup = new ImagePopup(this,contentView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        imagePopup.setImagePath(images);
        imagePopup.setTotal(5);
        if(imagePopup.isShowing()){
            imagePopup.dismiss();
        }else{
            imagePopup.showAtLocation(contentView, Gravity.NO_GRAVITY,0,0);
        }
    }

    /**
     * 作废订单
     * @param message 提示内容
     */
    private void showInvalidOrderPopup(String message){
        // Same reuse pattern as the shuttle popup; confirming logs an event and voids every ticket
        // of the order.
        View contentView = getLayoutInflater().inflate(R.layout.popup_delete,null);
        if(invalidOrderPopup == null)
            invalidOrderPopup = new DeletePopup(contentView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        invalidOrderPopup.setContent(message);
        invalidOrderPopup.setOnClickEnsureListener(new DeletePopup.onClickEnsureListener() {
            @Override
            public void onClickEnsure(View view) {
                MobclickAgent.onEvent(OrderDetail.this, Count.Count_Ticket_Details_Invalid);
                cancelUnpaidOrder();
            }
        });
        if(invalidOrderPopup.isShowing()){
            invalidOrderPopup.dismiss();
        }else{
            invalidOrderPopup.showAtLocation(contentView, Gravity.NO_GRAVITY,0,0);
        }
    }

    /**
     * 作废待支付票
     */
    private void cancelUnpaidOrder(){
        // Joins the ticket ids with commas: ids 12 and 15 give "12,15," and then "12,15". An empty
        // list stays "".
        String tickeds = "";
        for (OrderDetailResult.PersonTicket personTicket : personTickets)
            tickeds += (personTicket.getTicketId()+",");
        if(tickeds.length() > 1)
            tickeds = tickeds.substring(0, tickeds.length() - 1);
        loadingDialog = null;
        // A success answer becomes message 2 with the ticket result; failures become -1.
        loadingDialog = new LoadingDialog(this,"正在作废订单...");
        loadingDialog.showLoading();
        Map<String,String> params = new HashMap<>();
        params.put("ticketIds",tickeds);
        params.put("openId", MyApplication.getInstance().getUserInfo().getOpenId());
        new HttpRequest().unLock(params, new RequestCallBack<TicketResult>() {
            @Override
            public void onResult(TicketResult data,int code,String message) {
                if(code == 1){
                    sendMessage(2,data);
                }else{
                    sendMessage(-1,message);
                }
            }
        });
    }

    /**
     * Result code 10 is what onActivityResult treats as a close signal, so a parent screen
     * handling it the same way closes as well.
     */
    private void setResultAndFinish(){
        setResult(10,new Intent(this, OrderList.class));
        finish();
    }

    /**
     * Pass false for quiet refreshes. Both ids are sent even when one is empty or null, and a
     * success answer becomes message 0.
     */
    private void loadOrderDetail(boolean showLoading) {
        if(showLoading){
            loadingDialog = new LoadingDialog(this);
            loadingDialog.showLoading();
        }
        Map<String,String> params = new HashMap<>();
        params.put("openId", MyApplication.getInstance().getUserInfo().getOpenId());
        params.put("payOrderId",payOrderId);
        params.put("orderNum",orderNum);
        new HttpRequest().getUserOrderTicketInfo(params, new RequestCallBack<OrderDetailResult>() {
            @Override
            public void onResult(OrderDetailResult result,int code,String message) {
                if(code == 1){
                    sendMessage(0,result);
                }else{
                    sendMessage(-1,message);
                }
            }
        });
    }

    /**
     * 投保详情
     */
    private void openInsuranceDetail() {
        // Fetches the configured insurance page address; the dialog shown here must be closed on
        // every path.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.showLoading();
        Map<String,String> params = new HashMap<>();
        params.put("configKey", ConfigureUrl.TRIP_INSURANCE_DETAIL.getValue());
        new HttpRequest().getConfig(params, new RequestCallBack<TourismResult>() {
            @Override
            public void onResult(TourismResult result, int code, String message) {
                // Success sends no message, so the dialog is dismissed here; a failure goes to
                // handMessage as -1, which dismisses it.
                if(code == 1){
                    if(loadingDialog != null)
                        loadingDialog.dismissLoading();
                    // An empty configured value just closes the dialog and opens nothing.
                    if(!TextUtil.isEmptyString(result.getValue())){
                        // The order ids are added as a query string, giving the configured value
                        // followed by "?payOrderId=" and "&orderNum=" with their values.
                        String url = result.getValue() + "?payOrderId=" + payOrderId + "&orderNum=" + orderNum;
                        Intent intent = new Intent(OrderDetail.this,Web.class);
                        intent.putExtra("title","保单详情");
                        intent.putExtra("url",url);
                        intent.putExtra("type",1);
                        startActivityForResult(intent,0);
                    }

                } else{
                    sendMessage(-1,message);
                }
            }
        });
    }

    /**
     * Ticks once a second while time remains and switches the screen to its expired look when it
     * reaches zero.
     */
    Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            if (remainingSeconds > 0) {
                // Reposts itself before updating, then decrements; from 3 it shows 3, 2 and 1, and
                // the next tick takes the expired branch.
                handler.postDelayed(countdownTask, 1000);//一秒后
                seconds = remainingSeconds % 60;
                if(seconds <= 0)
                    seconds = 59;
                backNotice.setText(Html.fromHtml(DateUtil.getText(remainingSeconds)));
                remainingSeconds--;
            } else {
                // Removing the callback here makes sure no tick stays queued after expiry.
                handler.removeCallbacks(countdownTask);
                unPayLayout.setVisibility(View.GONE);
                continuePay.setVisibility(View.GONE);
                orderState.setText("已过期");
                orderState.setTextColor(getResources().getColor(R.color.text_gray));
                backNotice.setText("已超过支付时间，请重新购买！");
                payLayout.setVisibility(View.GONE);
                if(shuttles != null && shuttles.size() > 0)
                    cancelShuttle.setVisibility(View.GONE);
                backNotice.setVisibility(View.GONE);
                cancelShuttle.setVisibility(View.GONE);
                //未支付不显示接送站状态
                shuttleStartState.setImageResource(0);
                shuttleEndState.setImageResource(0);
            }
        }
    };


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back also sends result code 10 before the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            setResultAndFinish();
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onResume for the analytics session.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards permission answers to the shared PermissionsManager instance.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    @Override
    protected void onResume() {
        // Runs after the base class resume, then resumes the analytics session.
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
