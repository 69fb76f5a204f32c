/*
 * Shows one shuttle passenger booking, found by the productNum passed in, and lets the passenger
 * call the driver or customer service or cancel the trip. Each network callback posts a message
 * code through sendMessage, and handMessage switches on it: 6 fills the screen from the order
 * info, 7 stores the refund quote and opens the refund popup, 8 reports a successful cancellation
 * and closes, and -1 shows the error text. showOrderDetail also stores the service phone,
 * call-window hours, order id and passenger count, so the menu, call and cancel actions read those
 * fields as null until the detail has arrived.
 */
package com.caltevan.gz.ticket.ui.shuttle;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltevan.gz.ticket.data.bean.AutoRefundFeeResult;
import com.caltevan.gz.ticket.data.bean.BookingOrderDetail;
import com.caltevan.gz.ticket.data.bean.PriceDetail;
import com.caltevan.gz.ticket.data.enums.BooleanType;
import com.caltevan.gz.ticket.data.enums.ShuttleState;
import com.caltevan.gz.ticket.service.HttpRequest;
import com.caltevan.gz.ticket.service.interfaces.RequestCallBack;
import com.caltevan.gz.ticket.ui.BaseActivity;
import com.caltevan.gz.ticket.ui.widget.AddressText;
import com.caltevan.gz.ticket.ui.widget.GlideRoundTransform;
import com.caltevan.gz.ticket.ui.widget.LoadingDialog;
import com.caltevan.gz.ticket.ui.widget.Title;
import com.caltevan.gz.ticket.ui.widget.popup.DeletePopup;
import com.caltevan.gz.ticket.ui.widget.popup.MorePopup;
import com.caltevan.gz.ticket.util.IntentUtil;
import com.caltevan.gz.ticket.util.TextUtil;
import com.caltevan.gz.ticket.util.Toast;
import com.caltevan.gz.ticket.util.grant.PermissionsManager;
import com.caltevan.gz.ticket.util.grant.PermissionsResultAction;
import com.caltevan.qxn.ticket.R;
import com.bumptech.glide.Glide;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 拼车  订单详情
 */

public class ShuttleOrderDetail extends BaseActivity {

    @BindView(R.id.shuttle_order_detail_title)
    Title title;// 标题
    @BindView(R.id.shuttle_order_detail_wait)
    TextView waitText;// 等待联系人
    @BindView(R.id.layout_shuttle_order_detail_contact)
    RelativeLayout contactLayout;// 联系人
    @BindView(R.id.shuttle_order_detail_head)
    ImageView contactHead;// 联系人头像
    @BindView(R.id.shuttle_order_detail_name)
    TextView contactContent;// 联系人内容
    @BindView(R.id.shuttle_order_detail_state)
    ImageView stateIcon;// 行程提醒
    @BindView(R.id.shuttle_order_detail_time)
    AddressText timeText; // 乘车时间
    @BindView(R.id.shuttle_order_detail_people)
    AddressText peopleText;// 乘车人数
    @BindView(R.id.shuttle_order_detail_phone)
    AddressText phoneText;// 取车人电话
    @BindView(R.id.shuttle_order_detail_carpool)
    TextView carpoolText;// 是否拼车
    @BindView(R.id.shuttle_order_detail_price)
    TextView priceText;// 行程费用
    @BindView(R.id.layout_shuttle_order_detail_sell)
    LinearLayout sellLayout;// 优惠布局
    @BindView(R.id.shuttle_order_detail_sell)
    TextView sellText;// 优惠活动
    @BindView(R.id.click_shuttle_order_detail_cancel)
    TextView clickCancel;// 取消订单
    @BindView(R.id.shuttle_order_detail_start_address)
    AddressText startAddress;// 出行地址
    @BindView(R.id.shuttle_order_detail_end_address)
    AddressText endAddress;// 终点地址
    @BindView(R.id.shuttle_order_detail_call)
    ImageView detailCall;// 电话
    @BindView(R.id.shuttle_order_detail_layout)
    LinearLayout detailLayout;

    /**
     * Order id taken from the detail's order DTO; sent with the refund request.
     */
    private String orderId;

    /**
     * Key for every request on this screen, read from the launching Intent's "bundle" extra.
     */
    private String productNum;
    /**
     * Passenger count as text from the server, shown in the refund breakdown as for example "2人".
     */
    private String personCount;
    /**
     * Customer service number, dialed from the call popup and handed to the menu popup.
     */
    private String serviceContact;
    /**
     * Refreshed only when the order allows calling the driver; otherwise it keeps any earlier
     * value.
     */
    private String driverPhone;
    /**
     * Hours value put into the call popup text, read only when that popup is first built.
     */
    private String callPhoneTime;

    /**
     * Lets dialDriver choose between dialing driverPhone directly and offering customer service
     * instead.
     */
    private boolean isCallPhone = false;

    /**
     * Each popup is created on first use, then reused and toggled between shown and dismissed.
     */
    private MorePopup morePopup;
    private DeletePopup callPopup;
    private DeletePopup refundPopup;
    /**
     * Latest refund quote; submitRefund reads its fee, so message 7 must have set it before the
     * cancel is confirmed.
     */
    private AutoRefundFeeResult refundFee;
    /**
     * Only the detail load creates this dialog; handMessage dismisses it on every message, so
     * later requests just dismiss an already closed dialog.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void create(Bundle savedInstanceState) {
        setContentView(R.layout.shuttle_order_detail);
        // Must run before the listener lines, because the bound fields stay null until binding.
        ButterKnife.bind(this);
        initStatusBar(R.color.title);
        title.setOnMenuClickListener(this);
        detailCall.setOnClickListener(this);
        clickCancel.setOnClickListener(this);

        // The launching Intent must carry a Bundle under "bundle" holding productNum; the detail
        // load starts right away.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        productNum = bundle.getString("productNum");
        loadOrderDetail();

    }

    /**
     * 加载拼车订单详情
     */
    private void loadOrderDetail() {
        // Requests the detail as the passenger side; the reply comes back through
        // handleOrderDetail and handMessage, which closes this dialog.
        loadingDialog = new LoadingDialog(this, "加载中...");
        loadingDialog.showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("productNum", productNum);
        params.put("server", "SHUTTLE_PASSENGER");
        new HttpRequest()
                .getBookingOrderDetail(params, new RequestCallBack() {

                    @Override
                    public void onResult(Object object, int result, String errMsg) {
                        handleOrderDetail((BookingOrderDetail) object, result, errMsg);
                    }
                });
    }

    private void handleOrderDetail(BookingOrderDetail detail, int result, String message) {
        // Result 1 is success and forwards only the inner OrderInfo as code 6; any other result
        // forwards the server message as code -1 to be toasted.
        if (result == 1) {
            sendMessage(6, detail.getOrderInfo());
        } else {
            sendMessage(-1, message);
        }
    }

    private void showOrderDetail(BookingOrderDetail.OrderInfo orderInfo) {
        detailLayout.setVisibility(View.VISIBLE);
        // Final states leave this screen: completed opens the evaluation page, refuse or backed
        // opens the end page, each with the same productNum. finish() only schedules closing, so
        // the rest of this method still fills the views.
        if (orderInfo.getState().equals("completed")) {
            Bundle bundle = new Bundle();
            bundle.putString("productNum", productNum);
            IntentUtil.startActivity(this, ShuttleAddEvaluate.class, bundle);
            finish();
        } else if (orderInfo.getState().equals("refuse") || orderInfo.getState().equals("backed")) {
            Bundle bundle = new Bundle();
            bundle.putString("productNum", productNum);
            IntentUtil.startActivity(this, ShuttleDetailEnd.class, bundle);
            finish();
        }
        BookingOrderDetail.ShuttleAddr addr = orderInfo.getShuttleAddr();
        // 设置起始地和终点
        startAddress.setAddress(addr.getStartPlace());
        endAddress.setAddress(addr.getEndPlace());
        // 设置出行时间
        try {
            // Converts the server's yyyy-MM-dd HH:mm:ss time to month, day, hour and minute text;
            // if parsing fails the time row keeps its old text.
            String time = TextUtil.changeTimeText(orderInfo.getUseCarTime(), "yyyy-MM-dd HH:mm:ss", "MM月dd日 HH点mm分");
            timeText.setAddress(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        phoneText.setAddress(orderInfo.getPhone());
        peopleText.setAddress(orderInfo.getNumbers() + "人");
        carpoolText.setText(BooleanType.getType(orderInfo.getCarpool()) ? "拼车" : "不拼车");
        priceText.setText(orderInfo.getPayAmount() + "元");
        // Without an activity the row is made INVISIBLE rather than GONE, so it still takes its
        // space.
        if (orderInfo.getActivityDto() == null) {
            sellLayout.setVisibility(View.INVISIBLE);
        } else {
            sellLayout.setVisibility(View.VISIBLE);
            sellText.setText(orderInfo.getActivityDto().getName());
        }
        // 设置订单状态
        String state = orderInfo.getState();
        // PAY means waiting for a driver: the driver block and state icon are hidden, and the wait
        // text and cancel button are shown.
        if (state.equals(ShuttleState.PAY.getType())) {// 已支付，等待接单
            contactLayout.setVisibility(View.GONE);
            stateIcon.setVisibility(View.GONE);
            waitText.setVisibility(View.VISIBLE);
            clickCancel.setVisibility(View.VISIBLE);
        } else {// 已接单，行程提醒
            contactLayout.setVisibility(View.VISIBLE);
            waitText.setVisibility(View.GONE);
            // ASSIGNED keeps cancel and hides the icon, TOKEN shows the icon and hides cancel; any
            // other state leaves both as they were.
            if (state.equals(ShuttleState.ASSIGNED.getType())) {
                stateIcon.setVisibility(View.GONE);
                clickCancel.setVisibility(View.VISIBLE);
            } else if (state.equals(ShuttleState.TOKEN.getType())) {
                stateIcon.setVisibility(View.VISIBLE);
                clickCancel.setVisibility(View.GONE);
            }
            // Driver name and plate share the first line, four spaces apart, and the car name goes
            // on the second.
            contactContent.setText(orderInfo.getDriverName() + "    " + orderInfo.getCarNo() + "\n" + orderInfo.getCarName());
            // The icon and isCallPhone flip together, so the look of the call button matches what
            // dialDriver will do.
            if (BooleanType.getType(orderInfo.getIsCallPhone())) {
                driverPhone = orderInfo.getDriverPhone();
                isCallPhone = true;
                detailCall.setImageResource(R.drawable.selector_shuttle_call);// 可拨打电话
            } else {
                isCallPhone = false;
                detailCall.setImageResource(R.drawable.selector_shuttle_no_call);
            }
            // 设置头像
            Glide.with(this).load(orderInfo.getUserImageUrl()).centerCrop()
                    .error(R.mipmap.head_default).placeholder(R.mipmap.head_default)
                    .transform(new GlideRoundTransform(this)).into(contactHead);
        }
        // Stored after the views are filled and read later by the menu, call and refund actions;
        // getOrderDto must be non-null here.
        serviceContact = orderInfo.getServicePhone();
        callPhoneTime = orderInfo.getCallPhoneTime();
        orderId = orderInfo.getOrderDto().getOrderId();
        personCount = orderInfo.getNumbers();
    }

    /**
     * 获取订单退票费用
     */
    private void loadRefundFee() {
        // Asks for the cancellation fee quote by productNum without a loading dialog; the reply
        // goes through handleRefundFee as code 7 or -1.
        Map<String, String> params = new HashMap<>();
        params.put("productNum", productNum);
        new HttpRequest()
                .getAutoRefundFee(params, new RequestCallBack() {
                    @Override
                    public void onResult(Object object, int result, String errMsg) {
                        handleRefundFee((AutoRefundFeeResult) object, result, errMsg);
                    }
                });
    }

    private void handleRefundFee(AutoRefundFeeResult feeResult, int result, String message) {
        if (result == 1) {
            sendMessage(7, feeResult);
        } else {
            sendMessage(-1, message);
        }
    }

    /**
     * 订单退票
     */
    private void submitRefund() {
        // Sends the quoted fee back with the order id and an empty message; this needs refundFee
        // from message 7 and orderId from message 6. Success posts code 8, which closes the
        // screen.
        Map<String, String> params = new HashMap<>();
        params.put("fee", refundFee.getFee());
        params.put("productNum", productNum);
        params.put("msg", "");
        params.put("orderId", orderId);
        new HttpRequest()
                .backOrder(params, new RequestCallBack<Object>() {
                    @Override
                    public void onResult(Object object, int result, String errMsg) {
                        if (result == 1) {
                            sendMessage(8, object);
                        } else {
                            sendMessage(-1, errMsg);
                        }
                    }
                });
    }

    /**
     * 设置退款布局内容
     */
    private void showRefundPopup() {
        // A new view is inflated on each call, but only the first one is handed to the popup;
        // later ones serve only as the anchor for showAtLocation.
        View view = getLayoutInflater().inflate(R.layout.popup_delete, null);
        List<PriceDetail> list = buildPriceDetails(refundFee.getFee(), refundFee.getPayPrice());
        if (refundPopup == null) {
            refundPopup = new DeletePopup(this, view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            refundPopup.setOnClickEnsureListener(new DeletePopup.onClickEnsureListener() {
                @Override
                public void onClickEnsure(View view) {
                    // 退票
                    submitRefund();
                }
            });
            refundPopup.setCancelButtonText("我再想想");
            refundPopup.setEnsureButtonText("取消行程");
        }
        // Content and list are set again on every call, so a new quote replaces the old breakdown.
        refundPopup.setContent("退款金额预计在7个工作日内原路退回到你的账户中，请注意查收。如有问题，请拨打客服热线：400-000-0000");
        refundPopup.setList(list);
        // A call while the popup is showing closes it instead of reopening it.
        if (refundPopup.isShowing()) {
            refundPopup.dismiss();
        } else {
            refundPopup.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    /**
     * 构建退款详情的实体类
     *
     * @param refundFee 退款手续费
     * @param payPrice  实际支付
     * @return List<PriceDetail>
     */
    private List<PriceDetail> buildPriceDetails(String refundFee, String payPrice) {
        // Both amounts are parsed as doubles, so a null or non-numeric string throws here.
        double refundPrice = Double.parseDouble(refundFee);
        double actualPay = Double.parseDouble(payPrice);
        // Five entries in fixed order: count, type (always 不拼车), an entry with no name or price
        // set, amount paid, and refund.
        List<PriceDetail> list = new ArrayList<>();
        PriceDetail detail = new PriceDetail();
        detail.setName("人数");
        detail.setPrice(personCount + "人");
        list.add(detail);
        PriceDetail priceDetail1 = new PriceDetail();
        priceDetail1.setName("类型");
        priceDetail1.setPrice("不拼车");
        list.add(priceDetail1);
        PriceDetail priceDetail2 = new PriceDetail();
        list.add(priceDetail2);
        PriceDetail priceDetail3 = new PriceDetail();
        priceDetail3.setName("实付");
        priceDetail3.setPrice(payPrice + "元");
        list.add(priceDetail3);
        PriceDetail priceDetail4 = new PriceDetail();
        priceDetail4.setName("退款");
        // Refund is paid minus fee, with two decimals and at least one integer digit: paid "30"
        // and fee "5.5" give "24.50元", and a fee above the payment gives a negative amount.
        DecimalFormat df = new DecimalFormat();
        df.applyPattern("#0.00");
        String refundText = df.format(actualPay - refundPrice);
        priceDetail4.setPrice(refundText + "元");
        list.add(priceDetail4);
        return list;
    }

    @Override
    protected void handMessage(int what, Object object) {
        // Every message closes the loading dialog first, whatever its code.
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }
        switch (what) {
            case 6:
                showOrderDetail((BookingOrderDetail.OrderInfo) object);
                break;
            case 7:
                refundFee = (AutoRefundFeeResult) object;
                showRefundPopup();
                break;
            case 8:
                Toast.showShortToast(this, "行程已取消");
                // Result code 2 tells the caller the trip was cancelled; the Intent only names the
                // ShuttleList component.
                setResult(2, new Intent(this, ShuttleList.class));
                finish();
                break;
            case -1:
                // For -1 the object is the server's error text.
                Toast.showShortToast(this, object.toString());
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.menu: {// 服务热线
                // The popup is built once, keeping the serviceContact value held at that first
                // click.
                View menuView = getLayoutInflater().inflate(R.layout.popup_more, null);
                if (morePopup == null) {
                    morePopup = new MorePopup(this, menuView, serviceContact, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                }
                if (morePopup.isShowing()) {
                    morePopup.dismiss();
                } else {
                    morePopup.showAsDropDown(title);
                }
            }
            break;
            case R.id.shuttle_order_detail_call:// 拨打电话
                callPermission();
                break;
            case R.id.click_shuttle_order_detail_cancel:// 取消行程
                // Cancelling first fetches the fee quote; the confirm popup only appears once
                // message 7 arrives.
                loadRefundFee();
                break;
            default:
                break;
        }
    }

    protected void callPermission() {
        // On Android 6.0 and later without CALL_PHONE, the permission is requested and dialing
        // waits for the grant, while a denial shows a toast pointing to the settings. Older
        // versions, or an existing grant, dial at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && !PermissionsManager.getInstance().hasPermission(this,
                        Manifest.permission.CALL_PHONE)) {
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(ShuttleOrderDetail.this,
                    new String[]{Manifest.permission.CALL_PHONE},
                    new PermissionsResultAction() {
                        @Override
                        public void onDenied(String permission) {
                            Toast.showShortToast(ShuttleOrderDetail.this, "请先将设置--应用权限中的电话权限开启");

                        }

                        @Override
                        public void onGranted(String permission) {
                            dialDriver();
                        }
                    });
        } else {
            dialDriver();
        }
    }

    /**
     * 拨打电话
     */
    private void dialDriver() {
        // ACTION_DIAL opens the dialer with the number filled in; it does not place the call
        // itself.
        if (isCallPhone) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + driverPhone));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            showCallServicePopup();
        }
    }

    /**
     * 配置联系客服弹框
     */
    private void showCallServicePopup() {
        View view = LayoutInflater.from(this).inflate(R.layout.popup_delete, null);
        if (callPopup == null) {
            callPopup = new DeletePopup(this, view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // The text is set only when the popup is first built, so it keeps the callPhoneTime
            // held at that moment.
            callPopup.setContent("为了保障您和乘客的隐私，行程结束" + callPhoneTime + "小时后若需联系对方请告知客服转达。");
            // The listener reads serviceContact when pressed, so it dials the latest stored
            // number.
            callPopup.setOnClickEnsureListener(new DeletePopup.onClickEnsureListener() {
                @Override
                public void onClickEnsure(View view) {
                    // 拨打客服电话
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + serviceContact));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });
            callPopup.setEnsureButtonText(getResources().getString(R.string.ask_customer_service));
        }
        // A call while the popup is showing closes it instead of reopening it.
        if (callPopup.isShowing()) {
            callPopup.dismiss();
        } else {
            callPopup.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
        }
    }
}
