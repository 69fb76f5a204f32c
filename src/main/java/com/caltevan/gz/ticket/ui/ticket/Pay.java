/*
 * Takes one order through payment. create reads the order from the intent bundle, and loadOrder
 * fetches the amounts and the deadline. Its reply triggers loadChannels, and the user's choice
 * then drives startPay. Every server reply comes back through sendMessage to handMessage, which
 * keeps UI updates in one place and chains the next request. Ticket and shuttle orders use
 * different endpoints and parameters, chosen by the shuttle flag. After the WeChat app or the web
 * cashier returns, openPayFinish shows the outcome, and a server-time countdown disables paying
 * once the deadline passes.
 */
package com.caltevan.gz.ticket.ui.ticket;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltevan.gz.ticket.data.Count;
import com.caltevan.gz.ticket.data.bean.LockEnsureResult;
import com.caltevan.gz.ticket.data.bean.PayInfoResult;
import com.caltevan.gz.ticket.data.bean.PayMethodResult;
import com.caltevan.gz.ticket.data.bean.ShuttleOrderConfirmResult;
import com.caltevan.gz.ticket.data.bean.ShuttlePayChannelResult;
import com.caltevan.gz.ticket.data.bean.ShuttlePayResultInfo;
import com.caltevan.gz.ticket.data.bean.WeiXinPayResultInfo;
import com.caltevan.gz.ticket.data.enums.BooleanType;
import com.caltevan.gz.ticket.data.enums.PayType;
import com.caltevan.gz.ticket.data.enums.ShiftType;
import com.caltevan.gz.ticket.service.HttpRequest;
import com.caltevan.gz.ticket.service.interfaces.RequestCallBack;
import com.caltevan.gz.ticket.ui.BaseActivity;
import com.caltevan.gz.ticket.ui.MyApplication;
import com.caltevan.gz.ticket.ui.widget.AddressText;
import com.caltevan.gz.ticket.ui.widget.LoadingDialog;
import com.caltevan.gz.ticket.ui.widget.PayInfo;
import com.caltevan.gz.ticket.ui.widget.Title;
import com.caltevan.gz.ticket.util.DateUtil;
import com.caltevan.gz.ticket.util.TextUtil;
import com.caltevan.gz.ticket.util.Toast;
import com.caltevan.qxn.ticket.R;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 支付订单：车票订单或接送车订单
 */
public class Pay extends BaseActivity {

    @BindView(R.id.pay_title) Title title;
    @BindView(R.id.pay_time_limit) TextView payTimeLimit;
    @BindView(R.id.pay_ticket_info) PayInfo ticketInfo;
    @BindView(R.id.pay_shuttle_start_info) PayInfo shuttleStartInfo;
    @BindView(R.id.pay_shuttle_end_info) PayInfo shuttleEndInfo;
    @BindView(R.id.pay_with_weixin) TextView weixin;
    @BindView(R.id.pay_with_alipay) TextView alipay;
    @BindView(R.id.pay_with_union) TextView union;
    @BindView(R.id.pay_total_price) TextView totalPrice;
    @BindView(R.id.pay_type) TextView payType;
    @BindView(R.id.click_pay) TextView pay;
    @BindView(R.id.layout_pay_weixin) LinearLayout layoutPayWeixin;
    @BindView(R.id.layout_pay_alipay) LinearLayout layoutPayAlipay;
    @BindView(R.id.layout_pay_union) LinearLayout layoutPayUnion;
    @BindView(R.id.pay_info_ticket) LinearLayout layoutTicket;
    @BindView(R.id.pay_info_shuttle) LinearLayout layoutShip;
    @BindView(R.id.pay_coupon) TextView payCoupon;
    @BindView(R.id.pay_info_shuttle_time) TextView payShuttleTime;
    @BindView(R.id.pay_info_shuttle_amount) TextView payShuttleNumber;
    @BindView(R.id.pay_info_shuttle_phone) TextView payShuttlePhone;
    @BindView(R.id.pay_info_shuttle_start) AddressText payShuttleStart;
    @BindView(R.id.pay_info_shuttle_end) AddressText payShuttleEnd;
    @BindView(R.id.pay_with_alipay_active) ImageView alipayActive;
    @BindView(R.id.pay_with_union_active) ImageView unionActive;
    @BindView(R.id.pay_with_weixin_active) ImageView weixinActive;

    /**
     * Used both to create the API and to register the app before each payment request.
     */
    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    // handMessage 的消息
    private static final int TICKET_INFO = 0;
    private static final int SHUTTLE_INFO = 1;
    private static final int CHANNELS = 2;
    private static final int PAY_URL = 3;
    private static final int PAY_WEIXIN = 4;
    /**
     * FAILED and any other unlisted code fall to the default branch, which toasts obj.
     */
    private static final int FAILED = -1;

    // 收银台与支付完成页的请求码
    private static final int REQUEST_WEB = 0;
    private static final int REQUEST_FINISH = 1;

    /**
     * Replaced by each new request; handMessage dismisses whichever dialog is current.
     */
    private LoadingDialog loadingDialog;
    private IWXAPI api;
    /**
     * Created with the activity on the main thread, so the countdown runs on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Seconds left before the payment deadline; set by startCountdown and decremented by
     * countdownTask.
     */
    private int remainingSeconds;

    private String type;
    private String orderId;//支付订单号
    private String shuttlesIds;//接送站订单号
    /**
     * Only used to build the ShiftType extra for PayFinish.
     */
    private String shiftType;
    /**
     * Only sent on the shuttle path.
     */
    private String channelCode;
    private boolean shuttle;//接送车订单
    private String start;//上车地点
    /**
     * Stays null until choose runs, either from a click or from a channel flagged as default;
     * startPay refuses to go on while it is empty.
     */
    private String plateform;//选中的支付渠道
    private String outTradeNo;//商户订单号
    /**
     * Set only when sendReq reports the request sent; onRestart consumes it.
     */
    private boolean weixinPaying;//已调起微信

    @Override
    protected void create(Bundle savedInstanceState) {
        setContentView(R.layout.pay);
        ButterKnife.bind(this);
        initStatusBar(R.color.title);
        title.init("支付订单", this);

        // A missing bundle leaves every order field null, which sends the activity down the ticket
        // path.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            type = bundle.getString("type");
            orderId = bundle.getString("orderId");
            shuttlesIds = bundle.getString("shuttlesIds");
            shiftType = bundle.getString("shiftType");
            channelCode = bundle.getString("channelCode");
        }
        // 只有接送车预约下的单走接送车支付
        shuttle = "ShuttleAppointment".equals(type);

        layoutPayWeixin.setOnClickListener(this);
        layoutPayAlipay.setOnClickListener(this);
        layoutPayUnion.setOnClickListener(this);
        pay.setOnClickListener(this);

        api = WXAPIFactory.createWXAPI(this, WECHAT_APP_ID);
        loadOrder();
    }

    /**
     * 订单确认信息：金额与支付期限
     */
    private void loadOrder() {
        // The dialog shown here is dismissed by handMessage on either reply.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.showLoading();
        Map<String, String> params = new HashMap<>();
        if (shuttle) {
            params.put("orderId", orderId);
            new HttpRequest().shuttleQueryOrderConfirmInfo(params, new RequestCallBack<ShuttleOrderConfirmResult>() {
                @Override
                public void onResult(ShuttleOrderConfirmResult result, int code, String message) {
                    // Code 1 is treated as success; any other code sends the server message to the
                    // failure toast, and no channels are loaded.
                    if (code == 1) {
                        sendMessage(SHUTTLE_INFO, result);
                    } else {
                        sendMessage(FAILED, message);
                    }
                }
            });
        } else {
            // Ticket orders pass openId explicitly and send shuttlesIds as orderNum, while the
            // shuttle branch sends only orderId.
            params.put("openId", MyApplication.getInstance().getUserInfo().getOpenId());
            params.put("payOrderId", orderId);
            params.put("orderNum", shuttlesIds);
            new HttpRequest().queryOrderConfirmInfo(params, new RequestCallBack<LockEnsureResult>() {
                @Override
                public void onResult(LockEnsureResult result, int code, String message) {
                    if (code == 1) {
                        sendMessage(TICKET_INFO, result);
                    } else {
                        sendMessage(FAILED, message);
                    }
                }
            });
        }
    }

    /**
     * 可用的支付渠道
     */
    private void loadChannels() {
        // Runs only after order info has arrived; both branches hand handMessage a channel list,
        // so bindChannels treats them alike.
        Map<String, String> params = new HashMap<>();
        if (shuttle) {
            params.put("orderId", orderId);
            params.put("channelCode", channelCode);
            new HttpRequest().getShuttlePayChannel(params, new RequestCallBack<ShuttlePayChannelResult>() {
                @Override
                public void onResult(ShuttlePayChannelResult result, int code, String message) {
                    if (code == 1) {
                        sendMessage(CHANNELS, result.getChannel());
                    } else {
                        sendMessage(FAILED, message);
                    }
                }
            });
        } else {
            params.put("openId", MyApplication.getInstance().getUserInfo().getOpenId());
            params.put("payOrderId", orderId);
            new HttpRequest().getPayChannel(params, new RequestCallBack<PayMethodResult>() {
                @Override
                public void onResult(PayMethodResult result, int code, String message) {
                    if (code == 1) {
                        sendMessage(CHANNELS, result.getPayChannel());
                    } else {
                        sendMessage(FAILED, message);
                    }
                }
            });
        }
    }

    /**
     * 发起支付：微信走 APP 支付，其余打开收银台
     */
    private void startPay() {
        // Guards run before any request: a channel must be chosen, and WeChat also needs its app
        // installed.
        if (TextUtil.isEmptyString(plateform)) {
            Toast.showShortToast(this, "请选择支付方式");
            return;
        }
        // appWeixin picks the ticket endpoint below; the shuttle branch checks plateform again
        // inside its callback instead.
        boolean appWeixin = PayType.WEIXIN.getType().equals(plateform);
        if (appWeixin && !api.isWXAppInstalled()) {
            Toast.showShortToast(this, "请先安装微信客户端");
            return;
        }
        // The analytics event is counted only once the guards pass.
        MobclickAgent.onEvent(this, Count.Count_Pay_Ensure);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.showLoading();
        Map<String, String> params = new HashMap<>();
        // Shuttle payments use one endpoint for all channels and return early; the reply carries
        // either WeChat parameters or a cashier URL.
        if (shuttle) {
            params.put("orderId", orderId);
            params.put("channelCode", channelCode);
            params.put("plateform", plateform);
            new HttpRequest().getShuttlePay(params, new RequestCallBack<ShuttlePayResultInfo>() {
                @Override
                public void onResult(ShuttlePayResultInfo result, int code, String message) {
                    if (code == 1 && result.getPayInfo() != null) {
                        ShuttlePayResultInfo.PayInfo info = result.getPayInfo();
                        // outTradeNo is kept so PayFinish can query this exact payment.
                        outTradeNo = info.getOutTradeNo();
                        if (PayType.WEIXIN.getType().equals(plateform)) {
                            sendMessage(PAY_WEIXIN, info.getAppWeixin());
                        } else {
                            sendMessage(PAY_URL, info.getPayUrl());
                        }
                    } else {
                        sendMessage(FAILED, message);
                    }
                }
            });
            return;
        }
        params.put("openId", MyApplication.getInstance().getUserInfo().getOpenId());
        params.put("payOrderId", orderId);
        params.put("plateform", plateform);
        // Ticket WeChat payments use a separate endpoint from the URL-based channels.
        if (appWeixin) {
            new HttpRequest().getPayWeixinInfo(params, new RequestCallBack<WeiXinPayResultInfo.WeiXinPayInfoResult>() {
                @Override
                public void onResult(WeiXinPayResultInfo.WeiXinPayInfoResult result, int code, String message) {
                    // Only the first entry of the payInfo list is used, and an empty list counts
                    // as failure.
                    if (code == 1 && result.getPayInfo() != null && result.getPayInfo().size() > 0) {
                        WeiXinPayResultInfo info = result.getPayInfo().get(0);
                        outTradeNo = info.getOutTradeNo();
                        sendMessage(PAY_WEIXIN, info.getAppWeixin());
                    } else {
                        sendMessage(FAILED, message);
                    }
                }
            });
        } else {
            new HttpRequest().getPayInfo(params, new RequestCallBack<PayInfoResult>() {
                @Override
                public void onResult(PayInfoResult result, int code, String message) {
                    if (code == 1 && result.getPayInfo() != null && result.getPayInfo().size() > 0) {
                        PayInfoResult.PayResultInfo info = result.getPayInfo().get(0);
                        outTradeNo = info.getOutTradeNo();
                        sendMessage(PAY_URL, info.getPayUrl());
                    } else {
                        sendMessage(FAILED, message);
                    }
                }
            });
        }
    }

    /**
     * Runs for every sendMessage, and dismisses the loading dialog first so no outcome leaves it
     * spinning. Order info chains the channel request, so the order of steps is info, then
     * channels, then payment on the user's click.
     */
    @Override
    protected void handMessage(int what, Object obj) {
        if (loadingDialog != null)
            loadingDialog.dismissLoading();
        switch (what) {
            case TICKET_INFO:
                bindTicket((LockEnsureResult) obj);
                loadChannels();
                break;
            case SHUTTLE_INFO:
                bindShuttle((ShuttleOrderConfirmResult) obj);
                loadChannels();
                break;
            case CHANNELS:
                // The list is cast without checking, so both channel replies must deliver
                // PayMethodResult.PayMethod items.
                bindChannels((List<PayMethodResult.PayMethod>) obj);
                break;
            case PAY_URL:
                // 收银台，返回后查看支付结果
                Intent intent = new Intent(this, Web.class);
                intent.putExtra("title", "收银台");
                intent.putExtra("url", (String) obj);
                // Any return from the cashier opens PayFinish in onActivityResult, whatever its
                // result code.
                startActivityForResult(intent, REQUEST_WEB);
                break;
            case PAY_WEIXIN:
                payWithWeixin((Map<String, String>) obj);
                break;
            default:
                // Reached by FAILED, where obj is the server's message.
                Toast.showShortToast(this, obj.toString());
                break;
        }
    }

    private void bindTicket(LockEnsureResult result) {
        layoutTicket.setVisibility(View.VISIBLE);
        layoutShip.setVisibility(View.GONE);
        List<LockEnsureResult.Goods> goods = result.getGoods();
        if (goods != null) {
            // 车票一项，其余为接送站服务
            PayInfo[] shuttleInfos = {shuttleStartInfo, shuttleEndInfo};
            // Non-ticket goods fill the two shuttle rows in order, and any extras are dropped. For
            // example, [ticket 50, other 20, other 15, other 10] shows ¥50, ¥20 and ¥15. With two
            // ticket items, the later price wins.
            int shuttles = 0;
            for (LockEnsureResult.Goods item : goods) {
                if ("ticket".equals(item.getOrderBusiness())) {
                    ticketInfo.setPrice("¥" + item.getPrice());
                } else if (shuttles < shuttleInfos.length) {
                    shuttleInfos[shuttles].setVisibility(View.VISIBLE);
                    shuttleInfos[shuttles].setPrice("¥" + item.getPrice());
                    shuttles++;
                }
            }
        }
        // The total is shown as the server sends it, with no conversion.
        totalPrice.setText("¥" + result.getTotalPence());
        startCountdown(result.getExpireTime(), result.getCurrentTime());
    }

    private void bindShuttle(ShuttleOrderConfirmResult result) {
        layoutTicket.setVisibility(View.GONE);
        layoutShip.setVisibility(View.VISIBLE);
        List<ShuttleOrderConfirmResult.OrderList> orders = result.getOrderList();
        // Only the first order is displayed, and its start address is kept for PayFinish.
        if (orders != null && orders.size() > 0) {
            ShuttleOrderConfirmResult.OrderList order = orders.get(0);
            start = order.getStart();
            payShuttleTime.setText("用车时间：" + order.getDrvDate());
            payShuttleStart.setAddress(order.getStart());
            payShuttleEnd.setAddress(order.getEnd());
            payShuttleNumber.setText("乘车人数：" + order.getNumber() + "人");
            payShuttlePhone.setText("联系电话：" + order.getPhone());
        }
        // Without orderInfo the total keeps its layout text and no countdown runs, so the pay
        // button stays enabled.
        if (result.getOrderInfo() != null) {
            totalPrice.setText("¥" + result.getOrderInfo().getAmount());
            startCountdown(result.getOrderInfo().getExpireTime(), result.getCurrentTime());
        }
    }

    /**
     * 只显示提供的渠道，默认渠道选中
     */
    private void bindChannels(List<PayMethodResult.PayMethod> channels) {
        // A null list changes nothing, so no channel is selected and startPay asks the user to
        // choose.
        if (channels == null)
            return;
        for (PayMethodResult.PayMethod method : channels) {
            String name = method.getPalteform();
            if (PayType.WEIXIN.getType().equals(name)) {
                layoutPayWeixin.setVisibility(View.VISIBLE);
            } else if (PayType.ALIPAY.getType().equals(name)) {
                layoutPayAlipay.setVisibility(View.VISIBLE);
            } else if (PayType.UNION.getType().equals(name)) {
                layoutPayUnion.setVisibility(View.VISIBLE);
            } else {
                // Unknown platform names are skipped, for default selection too.
                continue;
            }
            // If several channels are flagged as default, the last one in the list ends up
            // selected.
            if (method.getChekedPlateform() != null && BooleanType.getType(method.getChekedPlateform()))
                choose(name);
        }
    }

    private void choose(String name) {
        // The selected name drives both startPay and the check icons; exactly one icon is checked
        // for a known name.
        plateform = name;
        weixinActive.setImageResource(PayType.WEIXIN.getType().equals(name) ? R.mipmap.checked : R.mipmap.uncheck);
        alipayActive.setImageResource(PayType.ALIPAY.getType().equals(name) ? R.mipmap.checked : R.mipmap.uncheck);
        unionActive.setImageResource(PayType.UNION.getType().equals(name) ? R.mipmap.checked : R.mipmap.uncheck);
        if (PayType.WEIXIN.getType().equals(name)) {
            payType.setText(weixin.getText());
        } else if (PayType.ALIPAY.getType().equals(name)) {
            payType.setText(alipay.getText());
        } else {
            // Any name matching neither WEIXIN nor ALIPAY takes the union row's label.
            payType.setText(union.getText());
        }
    }

    private void payWithWeixin(Map<String, String> map) {
        if (map == null) {
            Toast.showShortToast(this, "获取微信支付信息失败");
            return;
        }
        // Fields are copied by the server map's lowercase keys; a missing key leaves that field
        // null.
        PayReq req = new PayReq();
        req.appId = map.get("appid");
        req.partnerId = map.get("partnerid");
        req.prepayId = map.get("prepayid");
        req.nonceStr = map.get("noncestr");
        req.timeStamp = map.get("timestamp");
        req.packageValue = map.get("package");
        req.sign = map.get("sign");
        // The app is registered with the same id that created the API before each send.
        api.registerApp(WECHAT_APP_ID);
        // The flag is true only if the SDK accepted the request, so onRestart opens PayFinish only
        // after a request was actually sent.
        weixinPaying = api.sendReq(req);
    }

    /**
     * 支付期限倒计时：以服务器时间计算
     */
    private void startCountdown(String expireTime, String currentTime) {
        // Deadline minus server current time, divided by 1000: times 900,000 apart give 900, about
        // fifteen minutes of ticks. Because both times come from the server, a wrong device clock
        // does not shift the deadline.
        remainingSeconds = (int) ((DateUtil.getDateTime(expireTime) - DateUtil.getDateTime(currentTime)) / 1000);
        // Removing first keeps a second call from starting a second ticking loop.
        handler.removeCallbacks(countdownTask);
        handler.post(countdownTask);
    }

    Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // Each tick shows the remaining time, decrements and reschedules itself one second
            // later. At zero or below it shows the expiry text and disables the pay button, so an
            // already expired order is blocked at once.
            if (remainingSeconds > 0) {
                payTimeLimit.setText(Html.fromHtml(DateUtil.getText(remainingSeconds)));
                remainingSeconds--;
                handler.postDelayed(countdownTask, 1000);
            } else {
                payTimeLimit.setText("已超过支付时间，请重新购买！");
                pay.setEnabled(false);
            }
        }
    };

    /**
     * 支付完成页：查询出票结果
     */
    private void openPayFinish() {
        // Called from both return paths, the cashier's activity result and onRestart after WeChat;
        // outTradeNo is whatever the last successful pay reply set.
        Intent intent = new Intent(this, PayFinish.class);
        intent.putExtra("outTradeNo", outTradeNo);
        intent.putExtra("isShuttle", shuttle);
        intent.putExtra("start", start);
        // shiftType is converted to the enum here; start is null on the ticket path.
        intent.putExtra("shiftType", ShiftType.valuesOf(shiftType));
        startActivityForResult(intent, REQUEST_FINISH);
    }

    @Override
    public void onClick(View view) {
        // Channel rows only record a choice; payment starts only from click_pay.
        switch (view.getId()) {
            case R.id.back:
                back();
                break;
            case R.id.layout_pay_weixin:
                choose(PayType.WEIXIN.getType());
                break;
            case R.id.layout_pay_alipay:
                choose(PayType.ALIPAY.getType());
                break;
            case R.id.layout_pay_union:
                choose(PayType.UNION.getType());
                break;
            case R.id.click_pay:
                startPay();
                break;
        }
    }

    /**
     * 未支付返回：接送车去行程列表，车票让上一页刷新
     */
    private void back() {
        // 13 or 1 is returned with an empty Intent, so the caller decides what to do from the code
        // alone.
        setResult(shuttle ? 13 : 1, new Intent());
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The cashier's result code is ignored; any return from it leads to PayFinish.
        if (requestCode == REQUEST_WEB) {
            openPayFinish();
        } else if (requestCode == REQUEST_FINISH && resultCode == 10) {
            setResult(10, new Intent());
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs when the activity comes back after being stopped, which is how the return from the
     * WeChat app is noticed.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // 从微信回来
        if (weixinPaying) {
            // Cleared first so a later return to this screen does not reopen PayFinish.
            weixinPaying = false;
            openPayFinish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back takes the same path as the title back button and is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause to track this page's analytics session.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Stops the ticking so the task no longer touches this activity's views after destruction.
        handler.removeCallbacks(countdownTask);
        super.onDestroy();
    }
}
