/*
 * Runs the order-filling screen for one bus shift, from loading the shift details to handing a
 * locked order to the payment screen. create reads the passed Shift and Date and requests the
 * shift details. Each network callback posts a numbered message that handMessage turns into UI
 * updates. Passengers come back from the contact chooser through onActivityResult, and every
 * change recomputes totalFee, the ticket part of the price. The optional pick-up/drop-off service
 * keeps its own address, coordinate, seat-count and carpool state, which feeds shuttleFee and the
 * order parameters. Most click paths read shiftDetailResult, so they rely on the detail request
 * having succeeded first.
 */
package com.caltevan.gz.ticket.ui.ticket;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltevan.gz.ticket.data.Count;
import com.caltevan.gz.ticket.data.bean.ContactModel;
import com.caltevan.gz.ticket.data.bean.Date;
import com.caltevan.gz.ticket.data.bean.LockResult;
import com.caltevan.gz.ticket.data.bean.MainIcon;
import com.caltevan.gz.ticket.data.bean.MapDot;
import com.caltevan.gz.ticket.data.bean.PriceDetail;
import com.caltevan.gz.ticket.data.bean.Shift;
import com.caltevan.gz.ticket.data.bean.ShiftDetailResult;
import com.caltevan.gz.ticket.data.bean.ShuttlePriceResult;
import com.caltevan.gz.ticket.data.bean.UserInfo;
import com.caltevan.gz.ticket.data.enums.BooleanType;
import com.caltevan.gz.ticket.data.enums.IdType;
import com.caltevan.gz.ticket.data.enums.ShiftType;
import com.caltevan.gz.ticket.service.HttpRequest;
import com.caltevan.gz.ticket.service.interfaces.RequestCallBack;
import com.caltevan.gz.ticket.ui.BaseActivity;
import com.caltevan.gz.ticket.ui.MyApplication;
import com.caltevan.gz.ticket.ui.adapter.ContactCheckedAdapter;
import com.caltevan.gz.ticket.ui.auth.Login;
import com.caltevan.gz.ticket.ui.widget.BadgeView;
import com.caltevan.gz.ticket.ui.widget.CheckButton;
import com.caltevan.gz.ticket.ui.widget.ChoiceText;
import com.caltevan.gz.ticket.ui.widget.InputText;
import com.caltevan.gz.ticket.ui.widget.LoadingDialog;
import com.caltevan.gz.ticket.ui.widget.NoticeDialog;
import com.caltevan.gz.ticket.ui.widget.Title;
import com.caltevan.gz.ticket.ui.widget.popup.DeletePopup;
import com.caltevan.gz.ticket.ui.widget.popup.PriceDetailPopup;
import com.caltevan.gz.ticket.ui.widget.popup.ShuttleExpiredPopup;
import com.caltevan.gz.ticket.util.AndroidBug5497Workaround;
import com.caltevan.gz.ticket.util.AppUtil;
import com.caltevan.gz.ticket.util.DateUtil;
import com.caltevan.gz.ticket.util.Dip;
import com.caltevan.gz.ticket.util.IntentUtil;
import com.caltevan.gz.ticket.util.SoftInput;
import com.caltevan.gz.ticket.util.TextUtil;
import com.caltevan.gz.ticket.util.Toast;
import com.caltevan.gz.ticket.util.TransLocation;
import com.caltevan.qxn.ticket.R;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShiftDetail extends BaseActivity {

    @BindView(R.id.shift_detail_title)
    Title title;
    @BindView(R.id.shift_detail_day)
    TextView shiftDay;// 日期
    @BindView(R.id.shift_detail_start_city)
    TextView startCity;// 起点城市
    @BindView(R.id.shift_detail_start_station)
    TextView startStation;// 起点城市车站
    @BindView(R.id.shift_detail_number)
    TextView shiftNumber;// 班次（类型）信息
    @BindView(R.id.shift_detail_time)
    TextView shiftTime;// 班次（发车）时间
    @BindView(R.id.shift_detail_shuttle_active)
    TextView shuttleActive;// 接送站有活动时，显示活动名称
    @BindView(R.id.shift_detail_end_city)
    TextView endCity;// 终点城市
    @BindView(R.id.shift_detail_end_station)
    TextView endStation;// 终点城市车站
    @BindView(R.id.shift_detail_price)
    TextView ticketPrice;// 单票价信息
    @BindView(R.id.shift_detail_extra_pay)
    TextView extraPay;// 额外支出
    @BindView(R.id.shift_detail_total_price)
    TextView totalPrice;// 总价
    @BindView(R.id.shift_detail_shuttle_name)
    TextView shuttleName;
    @BindView(R.id.shift_detail_shuttle_state)
    ImageView shuttleState;// 接送站开关
    @BindView(R.id.shift_detail_shuttle_need)
    TextView shuttleNeed;// 接送站开关状态字显示
    @BindView(R.id.shift_detail_shuttle_notice)
    TextView shuttleNotice;// 接送站状态提示
    @BindView(R.id.shift_detail_type)
    TextView shiftType;// 班次类型
    @BindView(R.id.shift_detail_time_section)
    LinearLayout timeSectionLayout;// 时间段布局
    @BindView(R.id.shift_detail_time_start)
    TextView timeSectionStart;// 时间段起始时间
    @BindView(R.id.shift_detail_time_end)
    TextView timeSectionEnd;// 时间段终止时间
    @BindView(R.id.shift_detail_add_contact_line)
    TextView addContactLine;// 联系人列表上方分隔线(默认）
    @BindView(R.id.shift_detail_contact_list)
    ListView contactList;//联系人列表
    @BindView(R.id.shift_detail_add_contact)
    ChoiceText choiceContact;// 选择联系人
    @BindView(R.id.click_add_shift_passenger)
    ChoiceText choicePassenger;// 选择乘客
    @BindView(R.id.input_shuttle_edit_start_station)
    ChoiceText shuttleStartStation;
    @BindView(R.id.input_shuttle_edit_end_station)
    ChoiceText shuttleEndStation;
    @BindView(R.id.layout_shift_detail_shuttle)
    LinearLayout shuttleLayout;// 接送站布局
    @BindView(R.id.layout_shift_detail_shuttle_edit)
    LinearLayout shuttleEditLayout;// 接送站编辑布局
    @BindView(R.id.layout_shuttle_edit_start)
    LinearLayout shuttleEditStartLayout;
    @BindView(R.id.layout_shuttle_edit_end)
    LinearLayout shuttleEditEndLayout;
    @BindView(R.id.layout_input_shuttle_edit_number)
    LinearLayout inputShuttleNumber;// 人数选择布局
    @BindView(R.id.input_shuttle_edit_start)
    ChoiceText inputShuttleStartAddress;// 出发地
    @BindView(R.id.input_shuttle_edit_end)
    ChoiceText inputShuttleEndAddress;// 到达地
    @BindView(R.id.shuttle_edit_carpool_price)
    TextView shuttlePriceCarpool;// 拼车费用
    @BindView(R.id.shuttle_edit_carpool_check)
    ImageView shuttlePriceCarpoolCheck;
    @BindView(R.id.shuttle_edit_uncarpool_price)
    TextView shuttlePriceUnCarpool;// 专车费用
    @BindView(R.id.shuttle_edit_uncarpool_check)
    ImageView shuttlePriceUnCarpoolCheck;

    /**
     * Built on first use in showShuttleExpiredPopup and reused afterwards, so the countdown
     * runnable can change its ensure button.
     */
    private ShuttleExpiredPopup shuttleExpiredPopup;

    @BindView(R.id.click_shift_detail_view)
    TextView viewDetail;// 价格明细查看
    /**
     * Non-null only while the price breakdown exists; the dismiss listener, the keyboard listener
     * and togglePriceDetail all reset it to null so the next toggle rebuilds it.
     */
    private PriceDetailPopup priceDetailPopup;
    @BindView(R.id.input_passenger_name)
    InputText inputName;
    @BindView(R.id.input_passenger_phone)
    InputText inputPhone;
    @BindView(R.id.click_shift_detail_agreement)
    CheckButton agreementCheck;
    @BindView(R.id.click_shift_detail_shuttle)
    CheckButton shuttleAgreement;
    @BindView(R.id.click_shift_detail_insurance)
    CheckButton insuranceCheck;

    @BindView(R.id.layout_shift_root)
    RelativeLayout rootLayout;// 根布局
    @BindView(R.id.input_shuttle_edit_price_notice)
    TextView shuttleCarpoolNotice;// 拼车说明

    @BindView(R.id.layout_shift_detail_price)
    LinearLayout priceLayout;
    /**
     * Replaced on each load or lock request, so handMessage always dismisses the most recent
     * dialog.
     */
    private LoadingDialog loadingDialog;

    /**
     * Server response for the shift; filled when message 0 arrives and then read by the shuttle,
     * map, agreement and price code.
     */
    private ShiftDetailResult shiftDetailResult;// 请求数据集合
    /**
     * Starts as the shift passed in the intent, and bindShiftData replaces it with the first
     * ticket line the server returns.
     */
    private Shift shift;// 传递的班次实体类
    private Date date;// 传递的日期实体类
    private ContactCheckedAdapter contactAdapter;// 联系人列表适配器
    private List<ContactModel> contacts = new ArrayList<>(); // 联系人集合
    /**
     * Upper bound on passengers per order; bindShiftData lowers it to the shift's remaining amount
     * when that is smaller.
     */
    private int maxContacts = 5;// 最多可购票数
    /**
     * Drives the one-second countdown on the shuttle-expired popup.
     */
    private Handler handler;
    private DeletePopup unpaidPopup;// 未支付订单提醒弹框
    private DeletePopup leavePopup;// 未填写完成，返回确认提醒弹框
    private DeletePopup continuePayPopup;// 继续支付提示弹框
    private NoticeDialog noticeDialog;
    /**
     * Set only when the ticket-contact picker (result 12) supplies a name; while this or
     * phoneFilled is set, passenger changes no longer overwrite the inputs.
     */
    private boolean nameFilled;// 是否已选择取票人姓名
    private boolean phoneFilled;// 是否已选择取票人手机号
    /**
     * Whether the pick-up/drop-off service is switched on; price totals, order parameters and
     * validation all branch on it.
     */
    private boolean shuttleEnabled;// 是否启用接送站
    /**
     * Seat count sent with shuttle price and order requests; setShuttleNumber keeps the badge row
     * in step with it.
     */
    private int shuttleNumber = 1; // 拼车人数
    /**
     * True once setupShuttles finds a usable service at the departure station (drop-off);
     * endShuttleSelected is the same for the arrival station (pick-up).
     */
    private boolean startShuttleSelected;// 出发站是否提供送站
    private boolean endShuttleSelected;// 到达站是否提供接站
    /**
     * Chooses between the carpool and the private-car price from shuttlePriceResult, and is sent
     * as isCarpool/carPool.
     */
    private boolean carpool = true;// 是否拼车
    /**
     * Only appended to the insurance agreement URL as isCheck.
     */
    private boolean insuredAgreed = true;
    /**
     * Six selectable seat-count views, for 1 to 5 and "6+"; the list index is the count minus one.
     */
    private List<BadgeView> numberBadges = new ArrayList<>();
    private List<ShiftDetailResult.ShiftShuttle> shuttles;
    /**
     * Service entries matched to the departure and arrival stations; they give the service city
     * code and are passed to the address chooser.
     */
    private ShiftDetailResult.ShiftShuttle startShuttle;
    private ShiftDetailResult.ShiftShuttle endShuttle;
    /**
     * Addresses picked in the address chooser; an empty one means that leg is not requested or
     * ordered.
     */
    private String startAddress;
    private String endAddress;
    private String startPlace;
    private String endPlace;
    /**
     * County, coordinates and mile string returned by the address chooser for each leg; the
     * coordinates go into the price and order requests.
     */
    private ShiftDetailResult.County startCounty;
    private ShiftDetailResult.County endCounty;
    private double startLatitude;
    private double startLongitude;
    private double endLatitude;
    private double endLongitude;
    private String endMile = "";
    private String startMile = "";
    /**
     * Ticket part of the price (service fee, fares, insurance), rebuilt by resetPrice; shuttle
     * cost is kept apart in shuttleFee.
     */
    private double totalFee;
    /**
     * Cost of the shuttle for the current carpool choice; stays 0 until a price arrives and
     * survives turning the service off and on.
     */
    private double shuttleFee;
    /**
     * Filled from the shift's child amount in bindShiftData.
     */
    public int childCarry;
    /**
     * Last shuttle quote; it holds both carpool and private prices, so switching mode re-prices
     * without a new request.
     */
    private ShuttlePriceResult shuttlePriceResult;
    /**
     * Starts at 5 and counts down once a second while the expired popup is shown; reset to 5 when
     * it reaches 0.
     */
    private int countdownSeconds = 5;// 倒计时（秒）

    /**
     * Tip row, made visible only when the shift has a tips text.
     */
    @BindView(R.id.layout_click_shift_notice)
    LinearLayout layoutClickTips;

    // 软键盘是否弹出
    boolean keyboardShown = false;

    @Override
    protected void create(Bundle savedInstanceState) {
        // The layout has to be set before ButterKnife.bind, which looks the bound views up in it.
        setContentView(R.layout.shift_detail);
        // AndroidBug5497Workaround is applied to this activity before the views are bound.
        AndroidBug5497Workaround.assistActivity(this);
        ButterKnife.bind(this);
        title.init(R.string.write_order, this);
        handler = new Handler();
        // Tints the status bar with the title color.
        initStatusBar(R.color.title);

        // 是否同意：购票、取票、退票须知；同意保险协议；
        agreementCheck.setTag(true);
        // Each CheckButton keeps its agreed state as a Boolean tag, starting as agreed; the image
        // listeners flip tag and icon together and submitOrder reads the tags.
        insuranceCheck.setTag(true);
        shuttleAgreement.setTag(true);

        agreementCheck.setImageClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ((Boolean) agreementCheck.getTag()) {
                    agreementCheck.setTag(false);
                    agreementCheck.setImage(R.mipmap.agree_normal);
                } else {
                    agreementCheck.setImage(R.mipmap.agree_check);
                    agreementCheck.setTag(true);
                }
            }
        });

        agreementCheck.setTextClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the ticket terms page from the URL in the loaded detail result.
                IntentUtil.startWeb(ShiftDetail.this,
                        "购票、取票、退票须知",
                        shiftDetailResult.getBuyTicketUrl());
            }
        });

        insuranceCheck.setImageClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ((Boolean) insuranceCheck.getTag()) {
                    insuranceCheck.setTag(false);
                    insuranceCheck.setImage(R.mipmap.agree_normal);
                } else {
                    insuranceCheck.setImage(R.mipmap.agree_check);
                    insuranceCheck.setTag(true);
                }
            }
        });

        insuranceCheck.setTextClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adds app origin, whether the shift is insured, the current insuredAgreed flag
                // and page options to the server URL, and turns any hideback=1 into hideback=0 so
                // the web page shows a back control.
                IntentUtil.startWeb(ShiftDetail.this,
                        "保险协议",
                        (shiftDetailResult.getInsuranceUrl() +
                                "&appFrom=Android&isInsurance=" + shift.isInsure() + "&isCheck=" + insuredAgreed + "&temp_title=保险协议&isNew=1")
                                .replace("&hideback=1", "&hideback=0"), 1);
            }
        });

        shuttleAgreement.setTextClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtil.startWeb(ShiftDetail.this,
                        getString(R.string.shuttle_agreement),
                        shiftDetailResult.getShuttleUrl());
            }
        });

        shuttleAgreement.setImageClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ((Boolean) shuttleAgreement.getTag()) {
                    shuttleAgreement.setTag(false);
                    shuttleAgreement.setImage(R.mipmap.agree_normal);
                } else {
                    shuttleAgreement.setImage(R.mipmap.agree_check);
                    shuttleAgreement.setTag(true);
                }
            }
        });

        // The activity is the listener for these views; onClick dispatches on the view id.
        findViewById(R.id.click_shift_detail_pay).setOnClickListener(this);
        findViewById(R.id.shift_detail_start_city).setOnClickListener(this);
        findViewById(R.id.click_shift_notice).setOnClickListener(this);
        findViewById(R.id.layout_click_end_city).setOnClickListener(this);
        choiceContact.setOnClickListener(this);
        choicePassenger.setOnClickListener(this);
        viewDetail.setOnClickListener(this);
        shuttleState.setOnClickListener(this);
        inputShuttleStartAddress.setOnClickListener(this);
        inputShuttleEndAddress.setOnClickListener(this);
        findViewById(R.id.layout_shuttle_edit_carpool_price).setOnClickListener(this);
        findViewById(R.id.layout_shuttle_edit_uncarpool_price).setOnClickListener(this);

        // The caller puts the Shift and Date as serializable entries in a nested bundle named
        // "bundle".
        Bundle bundle = getIntent().getBundleExtra("bundle");

        this.shift = (Shift) bundle.getSerializable("shift");// 班次数据模型
        this.date = (Date) bundle.getSerializable("date");// 日期数据模型

        // 联系人列表适配器
        contactAdapter = new ContactCheckedAdapter(this, contacts);
        // The adapter shares the contacts list, so later changes to that list show up after
        // notifyDataSetChanged.
        contactList.setAdapter(contactAdapter);
        // The separator and the list divider stay hidden until there is at least one passenger
        // (see notifyDataChanged).
        addContactLine.setVisibility(View.GONE);// 隐藏上方分隔线
        contactList.setDividerHeight(0);// 联系人列表默认无分隔线

        // 加载班次价格明细信息
        loadTicketInfo(shift);

        // The activity banner appears only when the app-wide MainIcon has both a code and a title.
        MainIcon mainIcon = MyApplication.getInstance().getMainIcon();// 活动数据
        if (mainIcon != null && !TextUtil.isEmptyString(mainIcon.getCode()) && !TextUtil.isEmptyString(mainIcon.getActiveTitle())) {
            shuttleActive.setVisibility(View.VISIBLE);// 显示接送站活动
            shuttleActive.setText(mainIcon.getActiveTitle());
        } else {
            shuttleActive.setVisibility(View.GONE);// 隐藏接送站活动
        }

        // 软键盘收起时关闭价格明细弹框
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int r = Dip.dip2px(ShiftDetail.this, 200);
                if (rootLayout.getRootView().getHeight() - rootLayout.getHeight() > r) {
                    keyboardShown = true;
                } else if (priceDetailPopup != null && priceDetailPopup.isShowing() && keyboardShown) {
                    // 键盘由打开状态切换到关闭状态
                    keyboardShown = false;// 重置状态
                    priceDetailPopup.dismiss();
                    priceDetailPopup = null;
                    viewDetail.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.dwon, 0);
                }
            }
        });
    }

    @Override
    protected void handMessage(int message, Object object) {

        if (loadingDialog != null) {
            loadingDialog.dismissLoading();// 若在加载，关闭加载框
        }
        // Message codes: 0 detail loaded, 1 order locked, 2 unpaid order exists, 3 shuttle price
        // received, 4 shuttle expired, -2 detail load failed (closes the screen), -1 any other
        // error message.
        if (message == 0) {

            loadingDialog.dismissLoading();
            // Shift data has to be bound before anything else reads shiftDetailResult.
            shiftDetailResult = (ShiftDetailResult) object;
            bindShiftData();// 获取班次数据后再绑定

        } else if (message == 1) {// 锁定订单成功

            LockResult result = (LockResult) object;

            // Pay receives the payment order id, the shuttle order number and the shift type; it
            // is started with request code 1, and its result code 10 is handled in
            // onActivityResult.
            Intent intent = new Intent(this, Pay.class);
            Bundle bundle = new Bundle();
            bundle.putString("type","ShiftDetail");
            bundle.putString("orderId", result.getPayOrderId());// 支付订单号
            bundle.putString("shuttlesIds",result.getProduct().getOrderNum());// 接送站订单号
            bundle.putString("shiftType",shift.getSchTypeId());
            intent.putExtra("bundle", bundle);
            startActivityForResult(intent, 1);

        } else if (message == 2) {// 有未支付的订单

            showUnpaidOrderPopup();// 弹出未支付订单提醒框

        } else if (message == 3) {

            shuttlePriceResult = (ShuttlePriceResult) object;
            // Both prices are shown at once, and the active one is picked by carpool.
            shuttlePriceUnCarpool.setText("不拼车\n" + shuttlePriceResult.getNotCarpoolPayPrice());
            shuttlePriceCarpool.setText("拼车\n" + shuttlePriceResult.getCarpoolPayPrice());

            if (carpool) {
                shuttleFee = shuttlePriceResult.getCarpoolPayPriceFloat();
            } else {
                shuttleFee = shuttlePriceResult.getNotCarpoolPayPriceFloat();
            }

            // Total shown is ticket part plus shuttle part; for example, totalFee 120 and a
            // carpool price of 30 give ¥150 after getDoublePrice formatting.
            totalPrice.setText(Html.fromHtml("总价：<b> ¥" + TextUtil.getDoublePrice(totalFee + shuttleFee) + "</b>"));

        } else if (message == 4) {

            showShuttleExpiredPopup();// 显示接送状态过期提醒框

        } else if (message == -2) {// 获取班次信息失败
            
            // Without shift details the screen cannot work, so it shows the error, hides the
            // keyboard and closes.
            Toast.showShortToast(this, object.toString());
            SoftInput.hideSoftInput(this, inputName);// 关闭键盘
            finish();

        } else if (message == -1) {
            Toast.showShortToast(this, object.toString());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 10 comes back from Pay; it is passed on to the shift list and this screen closes.
        if (resultCode == 10) {// 结束当前页面并通知班次列表
            setResult(10, new Intent(this, ShiftList.class));
            SoftInput.hideSoftInput(this, inputName);// 关闭键盘
            finish();
        } else if (resultCode == 11) {
            UserInfo info = MyApplication.getInstance().getUserInfo();
            if (info.isLogin() && !TextUtil.isEmptyString(info.getOpenId())) {
                if (requestCode == 1) {
                    openContactChooser(0);
                } else if (requestCode == 2) {
                    openContactChooser(1);
                }
            }
        } else if (resultCode == 12) {

            // Result 12 carries the chosen ticket contact; only non-empty name and phone are
            // copied, and each one marks its field as filled by the user.
            ContactModel model = (ContactModel) data.getSerializableExtra("getTicketContact");

            if (model != null) {
                if (!TextUtil.isEmptyString(model.getRealName())) {
                    inputName.setText(model.getRealName());
                    nameFilled = true;
                }
                if (!TextUtil.isEmptyString(model.getPhone())) {
                    inputPhone.setText(model.getPhone());
                    phoneFilled = true;
                }
            }

        } else if (resultCode == 4) {// 接站地址
            String address = data.getStringExtra("address");
            endPlace = data.getStringExtra("place");
            endCounty = (ShiftDetailResult.County) data.getSerializableExtra("country");
            endLatitude = data.getDoubleExtra("lat", 0);
            endLongitude = data.getDoubleExtra("lon", 0);
            endMile = data.getStringExtra("mile");

            // An empty address leaves the previous address and hint in place, although place,
            // county, coordinates and mile are already overwritten above.
            if (!TextUtil.isEmptyString(address)) {
                if (!address.equals(endAddress)) {
                    endAddress = address;
                    requestShuttlePrice();
                }
                inputShuttleEndAddress.setHintText(endAddress);

                // 提示语
                if (carpool) {
                    shuttleCarpoolNotice.setText(shiftDetailResult.getScPagePinche());
                } else {
                    shuttleCarpoolNotice.setText(shiftDetailResult.getScPageZhuanche());
                }
            }

        } else if (resultCode == 5) {// 送站地址
            // Result 5 is the drop-off address at the departure end, handled the same way as
            // result 4.
            String address = data.getStringExtra("address");
            startPlace = data.getStringExtra("place");
            startCounty = (ShiftDetailResult.County) data.getSerializableExtra("country");
            startLatitude = data.getDoubleExtra("lat", 0);
            startLongitude = data.getDoubleExtra("lon", 0);
            startMile = data.getStringExtra("mile");

            if (!TextUtil.isEmptyString(address)) {
                if (!address.equals(startAddress)) {
                    startAddress = address;
                    requestShuttlePrice();
                }
                inputShuttleStartAddress.setHintText(startAddress);

                if (carpool) {
                    shuttleCarpoolNotice.setText(shiftDetailResult.getScPagePinche());
                } else {
                    shuttleCarpoolNotice.setText(shiftDetailResult.getScPageZhuanche());
                }
            }
        }

        // Contacts come back from ChoiceContact with result code 0, which is also RESULT_CANCELED,
        // so a null data or an empty list leaves the current passengers unchanged.
        if (data != null) {

            if (resultCode == 0) {
                List<ContactModel> models = (List<ContactModel>) data.getSerializableExtra("data");
                if (models != null && models.size() > 0) {
                    // The chooser returns the full selection, so the list is replaced rather than
                    // merged.
                    contacts.clear();// 先删除原有数据
                    contacts.addAll(models);// 记录新数据
                    if (shuttleEnabled) {
                        // Seat count follows the passengers (children count too); the extra price
                        // request below only fires if an address is already set.
                        setShuttleNumber(countPassengers());
                        // 重新请求接送站价格
                        if (!TextUtil.isEmptyString(startAddress) || !TextUtil.isEmptyString(endAddress)) {
                            requestShuttlePrice();
                        }
                    }

                    if (contactAdapter != null) {
                        // Recomputes the list height, the ticket total and the auto-filled contact
                        // before the adapter redraws.
                        notifyDataChanged();// 刷新联系人列表数据
                        contactAdapter.notifyDataSetChanged();// 刷新适配器
                    }
                }
            }

            // super is only given results that carry data.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.click_shift_detail_pay) {// 付款
            submitOrder();
        } else if (viewId == R.id.shift_detail_add_contact) {// 添加联系人（仅选择出票乘客）
            chooseContactOrLogin(0, 1);
        } else if (viewId == R.id.click_add_shift_passenger) {// 添加联系人和出票乘客信息
            openPassengerChooser();
        } else if (viewId == R.id.click_shift_detail_view) {// 点击查看
            togglePriceDetail();
        } else if (viewId == R.id.shift_detail_start_city) {// 起始地图
            showStartStationMap();
        } else if (viewId == R.id.layout_click_end_city) {// 点击终点车站，显示车站地图
            showEndStationMap();
        } else if (viewId == R.id.shift_detail_shuttle_state) {// 启用或禁用接送站
            toggleShuttle();
        } else if (viewId == R.id.click_shift_notice) {
            showTipsDialog();
        } else if (viewId == R.id.input_shuttle_edit_end) {// 接站地址
            // Pick-up (type 4) is opened at the arrival station's coordinates with the stop name;
            // drop-off (type 5) at the departure station with the start city name.
            openShuttleAddress(4, endShuttle, shiftDetailResult.getEndLatitude(), shiftDetailResult.getEndLongitude(), shift.getStopName());
        } else if (viewId == R.id.input_shuttle_edit_start) {// 送站地址
            openShuttleAddress(5, startShuttle, shiftDetailResult.getStartLatitude(), shiftDetailResult.getStartLongitude(), shift.getStartCityName());
        } else if (viewId == R.id.layout_shuttle_edit_carpool_price) {// 拼车
            // Switching to carpool reuses the cached quote, which also holds the carpool price, so
            // no new request is made; without a quote the fee falls back to 0 and shows "--".
            if (!carpool) {
                // 更新拼车费用
                carpool = true;
                shuttlePriceUnCarpoolCheck.setVisibility(View.INVISIBLE);
                shuttlePriceCarpoolCheck.setVisibility(View.VISIBLE);
                // 提示语
                shuttleCarpoolNotice.setText(shiftDetailResult.getScPagePinche());

                shuttlePriceUnCarpool.setTextColor(getResources().getColor(R.color.text_gray));
                shuttlePriceCarpool.setTextColor(getResources().getColor(R.color.blue));

                if (shuttlePriceResult != null) {
                    shuttlePriceCarpool.setText("拼车\n" + shuttlePriceResult.getCarpoolPayPrice());
                    shuttleFee = shuttlePriceResult.getCarpoolPayPriceFloat();
                } else {
                    shuttlePriceCarpool.setText("拼车\n--");
                    shuttleFee = 0;
                }
                totalPrice.setText(Html.fromHtml("总价：<b> ¥" + TextUtil.getDoublePrice(totalFee + shuttleFee) + "</b>"));
            }
        } else if (viewId == R.id.layout_shuttle_edit_uncarpool_price) {// 专车
            // Mirror of the carpool branch for the private-car price.
            if (carpool) {
                // 更新专车费用
                carpool = false;
                shuttlePriceUnCarpoolCheck.setVisibility(View.VISIBLE);
                shuttlePriceCarpoolCheck.setVisibility(View.INVISIBLE);
                // 提示语
                shuttleCarpoolNotice.setText(shiftDetailResult.getScPageZhuanche());

                shuttlePriceUnCarpool.setTextColor(getResources().getColor(R.color.blue));
                shuttlePriceCarpool.setTextColor(getResources().getColor(R.color.text_gray));

                if (shuttlePriceResult != null) {
                    shuttlePriceUnCarpool.setText("不拼车\n" + shuttlePriceResult.getNotCarpoolPayPrice());
                    shuttleFee = shuttlePriceResult.getNotCarpoolPayPriceFloat();
                } else {
                    shuttlePriceUnCarpool.setText("不拼车\n--");
                    shuttleFee = 0;
                }
                totalPrice.setText(Html.fromHtml("总价：<b> ¥" + TextUtil.getDoublePrice(totalFee + shuttleFee) + "</b>"));
            }
        } else if (viewId == R.id.back) {
            showLeaveConfirmPopup();// 弹出返回确认提醒框
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true swallows the back key so the confirmation popup decides whether to leave.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 点击返回键时提醒弹框

            showLeaveConfirmPopup();// 弹出返回确认提醒框
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Keeps the analytics agent's session tracking in step with the activity lifecycle.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * 绑定班次数据模型值
     */
    private void bindShiftData() {
        // The server's first ticket line replaces the intent's Shift, so every later display and
        // request uses server values.
        if (shiftDetailResult.getTicketLines() != null && shiftDetailResult.getTicketLines().size() > 0) {
            shift = shiftDetailResult.getTicketLines().get(0);
        }

        // The shuttle section is shown only when the server lists services; setupShuttles can
        // still hide it if none of them is usable.
        if (shiftDetailResult.getShuttles() != null && shiftDetailResult.getShuttles().size() > 0) {

            shuttleLayout.setVisibility(View.VISIBLE);

            setupShuttles();
        } else {

            shuttleLayout.setVisibility(View.GONE);
            shuttleAgreement.setVisibility(View.GONE);
            shuttleEnabled = false;
        }

        // 判断是否投保，通知adapter改变现实的价格值
        contactAdapter.setInsurance(shift.isInsure());

        // 设置班次信息：车型，班次号
        shiftNumber.setText(shift.getBusTypeName() + "\n班次 " + shift.getSchId());

        // 设置额外支出：服务费，保险费
        if (TextUtil.isEmptyString(shift.getInsurePriceString())) {
            extraPay.setText("服务费\u00a5" + shift.getServicePriceString() + "/张" +
                    "\n保险费\u00a5--/张");
        } else {
            extraPay.setText("服务费\u00a5" + shift.getServicePriceString() + "/张" +
                    "\n保险费\u00a5" + shift.getInsurePriceString() + "/张");
        }
        // 设置票价
        ticketPrice.setText(Html.fromHtml("里程" + shift.getMile() + "km<br>票价<b><big>" + "<font color=\"#ec260c\"> \u00a5" + shift.getFullPriceString() + "</font></big></b></br>"));// 票价

        //设置日期
        String week = DateUtil.getWeekFromDate(shift.getDrvDateTime());
        if (TextUtil.isEmptyString(week)) {
            shiftDay.setText(date.getText() + " " + date.getWeek());
        } else {
            shiftDay.setText(week);
        }

        startCity.setText(shift.getStartCityName());// 起点城市名

        if (TextUtil.isEmptyString(shift.getCarryStaName())) {
            startStation.setVisibility(View.GONE);
        } else {
            startStation.setVisibility(View.VISIBLE);
            startStation.setText(shift.getCarryStaName());// 起点车站名
        }

        shiftType.setText(shift.getSchTypeName());// 班次类型
        endCity.setText(shift.getStopName());// 终点城市名

        // The end station name is set only for fixed shifts; otherwise its view keeps its layout
        // state.
        if (shiftDetailResult.isFixed()) {// 班次类型为固定班
            if (TextUtil.isEmptyString(shift.getStopStaName())) {
                endStation.setVisibility(View.GONE);
            } else {
                endStation.setVisibility(View.VISIBLE);
                endStation.setText(shift.getStopStaName());//终点车站名
            }
        }

        // 设置班次的发车时间
        if (shift.getSchType() == ShiftType.FIXED) {
            shiftTime.setText(shift.getDrvTime() + "发车");
        } else {
            if (TextUtil.isEmptyString(shift.getStartDateTime()) && TextUtil.isEmptyString(shift.getEndDateTime())) {
                shiftTime.setText(shift.getDrvTime() + "发车");
                shiftTime.setVisibility(View.VISIBLE);
                timeSectionLayout.setVisibility(View.GONE);
            } else {// 时间段班
                if (TextUtil.isEmptyString(shift.getStartDateTime()) || TextUtil.isEmptyString(shift.getEndDateTime())) {// 单边时间班

                    shiftTime.setVisibility(View.VISIBLE);
                    timeSectionLayout.setVisibility(View.GONE);

                    if (TextUtil.isEmptyString(shift.getStartDateTime())) {
                        shiftTime.setText(shift.getEndTime() + "之前有效");
                    } else {
                        shiftTime.setText(shift.getStartTime() + "发车");
                    }
                } else {// 时间段班次
                    shiftTime.setVisibility(View.GONE);
                    timeSectionLayout.setVisibility(View.VISIBLE);

                    timeSectionStart.setText(shift.getStartTime());
                    timeSectionEnd.setText(shift.getEndTime());
                }

            }
        }

        // 每位顾客最多可购票数
        if (shift.getAmount() < maxContacts) {
            maxContacts = shift.getAmount();
        }
        // 最多儿童可携带入数
        childCarry = shift.getChildAmount();
        // 班次限制描述(无为""或null)
        if (!TextUtil.isEmptyString(shift.getTips())) {

            layoutClickTips.setVisibility(View.VISIBLE);

            showTipsDialog();
        }

    }

    /**
     * 设置接送站信息
     */
    private void setupShuttles() {
        // A service counts as usable only if it is open, has a station id, and has at least one
        // county or area.
        shuttles = shiftDetailResult.getShuttles();
        int usableShuttleCount = 0;
        for (ShiftDetailResult.ShiftShuttle shuttle : shuttles) {
            if (shuttle.isOpen()
                    && !TextUtil.isEmptyString(shuttle.getCarryStaId())
                    && (shuttle.getCountys().size() > 0 || shuttle.getArea().size() > 0)) {
                usableShuttleCount++;
                // A service at the departure station becomes the drop-off leg and one at the stop
                // station the pick-up leg; the else-if means one entry never fills both.
                if (shuttle.getCarryStaId().equals(shift.getCarryStaId())) {// 送站
                    shuttleEditStartLayout.setVisibility(View.VISIBLE);
                    startShuttle = shuttle;
                    shuttleStartStation.setHintText(shift.getCarryStaName());
                    startShuttleSelected = true;
                } else if (shuttle.getCarryStaId().equals(shift.getStopStaId())) {// 接站
                    shuttleEditEndLayout.setVisibility(View.VISIBLE);
                    endShuttle = shuttle;
                    shuttleEndStation.setHintText(shift.getStopStaName());
                    endShuttleSelected = true;
                }
            }
        }

        // With no usable service the whole section and its agreement are hidden, so the user can
        // never turn the service on.
        if (usableShuttleCount == 0) {
            shuttleLayout.setVisibility(View.GONE);
            shuttleEnabled = false;// 不启用接送站
            shuttleEditLayout.setVisibility(View.GONE);
            shuttleAgreement.setVisibility(View.GONE);
        }

        // The agreement stays hidden here unless the service is already on; toggleShuttle shows it
        // when the user enables it.
        if (shuttleEnabled && (startShuttleSelected || endShuttleSelected)) {
            shuttleAgreement.setVisibility(View.VISIBLE);// 显示勾选协议按钮（接送站已开启）
        }

        // 接送站人数选择器
        numberBadges.clear();
        // Each badge is a 30dp square with a 3dp margin on every side.
        int size = Dip.dip2px(this, 30);
        int padding = Dip.dip2px(this, 3);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.setMargins(padding, padding, padding, padding);

        for (int i = 0; i < 6; i++) {
            BadgeView number = new BadgeView(this);
            number.setLayoutParams(params);
            number.setGravity(Gravity.CENTER);// 文本居中

            if (i >= 5) {
                number.setText("6+");// 显示人数到6
            } else {
                number.setText(String.valueOf(i + 1));
            }
            if (i == 0) {
                number.setBackgroundResource(R.mipmap.number_checked);// 设置背景
                // tag_first holds the selected state and tag_second the badge index; index 0 (one
                // seat) starts selected to match shuttleNumber = 1.
                number.setTag(R.id.tag_first, true);// 记录选择的状态在view中
            } else {
                number.setBackgroundResource(R.mipmap.number_normal);
                number.setTag(R.id.tag_first, false);
            }
            number.setTag(R.id.tag_second, i);// 记录位置

            number.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Index + 1 gives the seat count, so the "6+" badge at index 5 means 6.
                    int number = (int) v.getTag(R.id.tag_second) + 1;
                    if (shuttleNumber != number) {// 拼车人数改变时才更新背景

                        if ((Boolean) v.getTag(R.id.tag_first)) {// 已被选择，取消选择
                            v.setTag(R.id.tag_first, false);
                            v.setBackgroundResource(R.mipmap.number_normal);
                        } else {// 选上
                            v.setTag(R.id.tag_first, true);
                            v.setBackgroundResource(R.mipmap.number_checked);
                        }
                        // setShuttleNumber repaints every badge, so the old selection is cleared
                        // and only this one stays checked.
                        setShuttleNumber(number);// 重新请求接送站价格
                    }
                }
            });

            numberBadges.add(number);
        }

        // Puts the freshly built badges into the container.
        refreshNumberBadges();
    }

    /**
     * 请求拼车价格
     */
    private void requestShuttlePrice() {
        UserInfo info = MyApplication.getInstance().getUserInfo();
        String openId = info.getOpenId();

        // Without an openId a login is started with request code 1 and no price is requested.
        if (TextUtil.isEmptyString(openId)) {
            IntentUtil.startActivityForResult(this, Login.class, 1, 1);
        } else if (startShuttleSelected || endShuttleSelected) {
            // 地址为空，不请求拼车价格
            if (TextUtil.isEmptyString(startAddress) && TextUtil.isEmptyString(endAddress)) {
                return;
            }
            Map<String, Object> data = new HashMap<>();
            data.put("openId", openId);
            // Only legs with a selected service and a chosen address are included (see
            // buildShuttlePriceParams).
            data.put("shuttlePrices", buildShuttlePriceParams());

            new HttpRequest().shuttlePrice(data, new RequestCallBack<ShuttlePriceResult>() {
                @Override
                public void onResult(ShuttlePriceResult result, int flag, String message) {
                    // Flag 1 posts the quote as message 3; any other flag shows the server message
                    // through -1.
                    if (flag == 1) {
                        sendMessage(3, result);
                    } else {
                        sendMessage(-1, message);
                    }
                }
            });
        }
    }

    /**
     * 构建请求拼车价格的参数
     */
    private List<Map<String, String>> buildShuttlePriceParams() {
        Map<String, String> form;
        List<Map<String, String>> formList = new ArrayList<>();
        // Drop-off leg uses type "1" and runs from the chosen address (on) to the departure
        // station (off); the "Dimension" keys carry latitude.
        if (startShuttleSelected && !TextUtil.isEmptyString(startAddress)) {
            form = new HashMap<>();
            form.put("cityCode", startShuttle.getServiceCityCode());
            form.put("numbers", String.valueOf(shuttleNumber));
            form.put("isCarpool", BooleanType.getValue(carpool));
            form.put("type", "1");
            form.put("onLongitude", String.valueOf(startLongitude));
            form.put("onDimension", String.valueOf(startLatitude));
            form.put("offLongitude", shiftDetailResult.getStartLongitudeString());
            form.put("offDimension", shiftDetailResult.getStartLatitudeString());
            formList.add(form);
        }
        // Pick-up leg uses type "2" and runs from the arrival station (on) to the chosen address
        // (off).
        if (endShuttleSelected && !TextUtil.isEmptyString(endAddress)) {
            form = new HashMap<>();
            form.put("cityCode", endShuttle.getServiceCityCode());
            form.put("numbers", String.valueOf(shuttleNumber));
            form.put("isCarpool", BooleanType.getValue(carpool));
            form.put("type", "2");
            form.put("onLongitude", shiftDetailResult.getEndLongitudeString());
            form.put("onDimension", shiftDetailResult.getEndLatitudeString());
            form.put("offLongitude", String.valueOf(endLongitude));
            form.put("offDimension", String.valueOf(endLatitude));
            formList.add(form);
        }
        return formList;
    }

    /**
     * 刷新拼车人数选择器
     */
    private void refreshNumberBadges() {
        // The container is rebuilt from the list each time, so it always matches the badge order.
        inputShuttleNumber.removeAllViews();
        for (BadgeView bd : numberBadges) {
            inputShuttleNumber.addView(bd);
        }
    }

    /**
     * 显示班次提醒
     */
    private void showTipsDialog() {

        // The dialog is built once with the tips text of the shift at that moment and reused on
        // later calls.
        if (noticeDialog == null) {
            noticeDialog = new NoticeDialog(this, shift.getTips());
        }
        noticeDialog.showDialog();
    }

    /**
     * 启用或禁用接送站
     */
    private void toggleShuttle() {
        // Turning off shows a total without shuttleFee but keeps the fee, so turning the service
        // back on restores it without a new request.
        if (shuttleEnabled) {// 要被禁用，禁用状态
            shuttleNeed.setText("不需要");
            shuttleEnabled = false;
            shuttleState.setImageResource(R.mipmap.shuttle_close);
            shuttleNotice.setVisibility(View.GONE);
            shuttleEditLayout.setVisibility(View.GONE);
            totalPrice.setText(Html.fromHtml("总价：<b> ¥" + TextUtil.getDoublePrice(totalFee) + "</b>"));
            shuttleAgreement.setVisibility(View.GONE);

            inputPhone.setHintText(R.string.shift_detail_input_phone);
        } else {// 要被启用,启用状态
            shuttleNeed.setText("需要");
            shuttleEnabled = true;
            shuttleState.setImageResource(R.mipmap.shuttle_open);
            shuttleNotice.setVisibility(View.VISIBLE);
            shuttleEditLayout.setVisibility(View.VISIBLE);
            // 提示语
            shuttleCarpoolNotice.setText(shiftDetailResult.getScPageNoinfo());
            totalPrice.setText(Html.fromHtml("总价：<b> ¥" + TextUtil.getDoublePrice(totalFee + shuttleFee) + "</b>"));
            shuttleAgreement.setVisibility(View.VISIBLE);

            inputPhone.setHintText(R.string.shift_detail_input_phone_shuttle);

            // Seat count is set from the passengers; a price request follows only if an address is
            // already set.
            setShuttleNumber(countPassengers());
        }
    }

    /**
     * 显示班次起始地图
     */
    private void showStartStationMap() {
        // A zero latitude or longitude is taken as a station with no recorded coordinates, and
        // only a toast is shown.
        if (shiftDetailResult.getStartLatitude() != 0 && shiftDetailResult.getStartLongitude() != 0) {
            MapDot dot = new MapDot();
            dot.setType(1);
            dot.setLatitude(shiftDetailResult.getStartLatitude());
            dot.setLongitude(shiftDetailResult.getStartLongitude());
            dot.setName(shift.getCarryStaName());
            // The start station point passes through TransLocation.bdDecrypt before it goes to the
            // map screen.
            dot = TransLocation.bdDecrypt(dot);
            Intent intent = new Intent(this, MapStation.class);
            intent.putExtra("dot", dot);
            startActivity(intent);
        } else {
            Toast.showShortToast(this, "该车站的坐标位置信息未录入，无法在地图上标示！");
        }
    }

    /**
     * 显示班次终点地图
     */
    private void showEndStationMap() {
        // Same check as the start map; this point goes to the map screen as stored in the result.
        if (shiftDetailResult.getEndLatitude() != 0 && shiftDetailResult.getEndLongitude() != 0) {
            MapDot dot = new MapDot();
            dot.setType(1);
            dot.setLatitude(shiftDetailResult.getEndLatitude());
            dot.setLongitude(shiftDetailResult.getEndLongitude());
            dot.setName(shift.getStopName());
            Intent intent = new Intent(this, MapStation.class);
            intent.putExtra("dot", dot);
            startActivity(intent);
        } else {
            Toast.showShortToast(this, "该车站的坐标位置信息未录入，无法再地图上标示！");
        }
    }

    /**
     * 验证用户并打开添加联系人页面
     */
    private void chooseContactOrLogin(int type, int requestCode) {
        // Stops adding once the selection already holds maxContacts passengers.
        if (contacts.size() >= maxContacts) {// 联系人已达上限
            Toast.showShortToast(this, R.string.ticket_limit);
            return;
        }
        UserInfo info = MyApplication.getInstance().getUserInfo();
        if (info.isLogin() && !TextUtil.isEmptyString(info.getOpenId())) {
            openContactChooser(type);
        } else {// 打开登录页面
            // After login, result code 11 with this request code reopens the chooser in
            // onActivityResult.
            IntentUtil.startActivityForResult(this, Login.class, 1, requestCode);
        }
    }

    /**
     * 加载票信息
     */
    private void loadTicketInfo(Shift shift) {
        // Kept in the field so handMessage can dismiss it whether the request succeeds or fails.
        loadingDialog = new LoadingDialog(this, "加载中...");
        loadingDialog.showLoading();// 显示加载框
        Map<String, String> params = new HashMap<>();
        // 构建参数
        params.put("carryStaId", shift.getCarryStaId());
        params.put("drvDate", shift.getDrvDateTime());
        params.put("signId", shift.getSignId());
        params.put("stopName", shift.getStopName());
        new HttpRequest().getTicketInfo(params, new RequestCallBack<ShiftDetailResult>() {
            @Override
            public void onResult(ShiftDetailResult result, int flag, String message) {
                // Failure posts -2, which closes the screen, because nothing can be shown without
                // the detail result.
                if (flag == 1) {
                    sendMessage(0, result);
                } else {
                    sendMessage(-2, message);
                }
            }
        });
    }

    /**
     * 锁定订单
     */
    private void lockTicket(String name, String phone) {

        // Records a pay event with the analytics agent before the lock request.
        MobclickAgent.onEvent(this, Count.Count_Shift_Pay);

        loadingDialog = new LoadingDialog(this, "正在购票...");
        loadingDialog.showLoading();

        Map<String, Object> params = new HashMap<>();
        UserInfo info = MyApplication.getInstance().getUserInfo();
        params.put("openId", info.getOpenId());
        params.put("carryStaId", shift.getCarryStaId());// 出发站id
        params.put("strDate", shift.getDrvDateTime());// 发车日期
        params.put("signId", shift.getSignId());// 班次id
        params.put("stopName", shift.getStopName());// 终点城市
        // The passenger list and the shuttle legs are sent as nested lists of maps; the shuttle
        // list is empty when the service is off.
        params.put("buyTicketInfo", buildPassengerParams());// 乘客信息
        params.put("contactPerson", name);// 联系人姓名
        params.put("contactPhone", phone);// 联系人号码
        params.put("product", buildShuttleParams());// 接送站参数
        params.put("schTypeId", shift.getSchTypeId());

        new HttpRequest().lock(params, new RequestCallBack<LockResult>() {
            @Override
            public void onResult(LockResult lockResult, int flag, String message) {

                // Flag 1 opens payment, 4 means an unpaid order exists, 3 means the shuttle has
                // expired (the user can drop it and retry), and anything else shows the message.
                if (flag == 1) {
                    sendMessage(1, lockResult);
                } else if (flag == 4) {// 有未支付的订单
                    sendMessage(2, lockResult);
                } else if (flag == 3) {// 接送站已过期
                    sendEmptyMessage(4);
                } else {
                    sendMessage(-1, message);
                }
            }
        });
    }

    /**
     * 构建接送站下单参数
     */
    private List<Map<String, String>> buildShuttleParams() {
        List<Map<String, String>> params = new ArrayList<>();
        Map<String, String> startParam;
        Map<String, String> endParam;

        // When the service is off an empty list is returned, so the lock request carries no
        // shuttle product.
        if (shuttleEnabled) {// 添加接送站信息
            // 添加出发地接送信息
            if (startShuttleSelected && !TextUtil.isEmptyString(startAddress)) {
                startParam = new HashMap<>();
                startParam.put("start", startAddress);
                startParam.put("end", shift.getCarryStaName());
                startParam.put("place", startPlace);
                startParam.put("cityCode", startShuttle.getServiceCityCode());
                // In the order request drop-off uses type "2" and pick-up type "1", the reverse of
                // the codes in the price request.
                startParam.put("type", "2");// 送站
                // A missing county is sent as empty code and name instead of leaving the keys out.
                if (startCounty == null) {
                    startParam.put("countryCode", "");
                    startParam.put("country", "");
                } else {
                    startParam.put("countryCode", startCounty.getCountyCode());
                    startParam.put("country", startCounty.getCountyName());
                }
                startParam.put("numbers", String.valueOf(shuttleNumber));
                startParam.put("carPool", BooleanType.getValue(carpool));
                startParam.put("city", shift.getStartCityName());
                startParam.put("longitude", String.valueOf(startLongitude));
                startParam.put("latitude", String.valueOf(startLatitude));
                params.add(startParam);
            }
            // 添加目的地接送信息
            if (endShuttleSelected && !TextUtil.isEmptyString(endAddress)) {
                endParam = new HashMap<>();
                endParam.put("start", shift.getStopStaName());
                endParam.put("end", endAddress);
                endParam.put("place", endPlace);
                endParam.put("cityCode", endShuttle.getServiceCityCode());
                endParam.put("type", "1");// 接站
                if (endCounty == null) {
                    endParam.put("countryCode", "");
                    endParam.put("country", "");
                } else {
                    endParam.put("countryCode", endCounty.getCountyCode());
                    endParam.put("country", endCounty.getCountyName());
                }
                endParam.put("numbers", String.valueOf(shuttleNumber));
                endParam.put("carPool", BooleanType.getValue(carpool));
                endParam.put("city", shift.getStopName());
                endParam.put("longitude", String.valueOf(endLongitude));
                endParam.put("latitude", String.valueOf(endLatitude));
                // Mile is always sent empty for the pick-up leg; the drop-off leg has no mile key.
                endParam.put("mile", "");// 路程距离
                params.add(endParam);
            }
        }
        return params;
    }

    /**
     * 显示继续支付提示框
     */
    private void showContinuePayPopup(final String name, final String phone) {
        // A view is inflated on each call, but only the first one is used to build the popup;
        // later ones only anchor showAtLocation.
        View view = LayoutInflater.from(this).inflate(R.layout.popup_delete, null);
        if (continuePayPopup == null) {
            continuePayPopup = new DeletePopup(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            continuePayPopup.setEnsureButtonText("继续支付");
            continuePayPopup.setContent(getResources().getString(R.string.ensure_lock_time));
        }
        // The listener is replaced on each call so the ensure button locks with the name and phone
        // of this submit.
        continuePayPopup.setOnClickEnsureListener(new DeletePopup.onClickEnsureListener() {
            @Override
            public void onClickEnsure(View v) {
                lockTicket(name, phone);
            }
        });

        // Acts as a toggle: a second call while showing closes the popup instead of stacking
        // another.
        if (continuePayPopup.isShowing()) {
            continuePayPopup.dismiss();// 关闭该提示框
        } else {
            continuePayPopup.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    /**
     * 构建购票乘客信息参数
     */
    private List<Map<String, Object>> buildPassengerParams() {
        Map<String, Object> form;
        List<Map<String, Object>> formList = new ArrayList<>();
        // One map per passenger, in selection order.
        for (ContactModel model : contacts) {
            form = new HashMap<>();
            form.put("idNumber", model.getIdNumber());// 证件号
            form.put("realName", model.getRealName());// 姓名
            form.put("phone", model.getPhone());// 手机号
            form.put("ticketType", model.getPayType());// 票的类型
            // The id type is sent as its numeric value and the insure flag as BooleanType's string
            // form.
            form.put("idType", String.valueOf(model.getIdType().getValue()));
            form.put("isInsure", String.valueOf(BooleanType.getValue(model.isInsuranceChecked())));
            // 身份证从证件号中截取出生日期，其他证件单独传输“birthday”
            if (model.getIdType() == IdType.ID_CARD) {
                String idNumber = model.getIdNumber();
                if (idNumber.length() >= 18) {
                    form.put("birthday", idNumber.substring(6, 10) + "-" + idNumber.substring(10, 12) + "-" + idNumber.substring(12, 14));
                }
            } else {
                form.put("birthday", model.getBirthday());
            }
            formList.add(form);
        }
        return formList;
    }

    /**
     * 打开乘客信息选择页面
     */
    private void openPassengerChooser() {
        UserInfo info = MyApplication.getInstance().getUserInfo();
        // Logged-in users go straight to the chooser in passenger mode; otherwise login starts
        // with request code 2, which reopens it in that mode after login.
        if (info.isLogin() && !TextUtil.isEmptyString(info.getOpenId())) {
            openContactChooser(1);
        } else {
            IntentUtil.startActivityForResult(this, Login.class, 1, 2);
        }
    }

    /**
     * 打开地址选择页面
     */
    private void openShuttleAddress(int type, ShiftDetailResult.ShiftShuttle shiftShuttle, double latitude, double longitude, String cityName) {
        String openId = MyApplication.getInstance().getUserInfo().getOpenId();
        // Without an openId a login is started with request code 3.
        if (TextUtil.isEmptyString(openId)) {
            IntentUtil.startActivityForResult(this, Login.class, 1, 3);
        } else {
            Intent intent = new Intent(this, ChoiceAddress.class);
            intent.putExtra("type", type);
            intent.putExtra("shuttle", shiftShuttle);
            intent.putExtra("latitude", latitude);
            intent.putExtra("longitude", longitude);
            intent.putExtra("city", cityName);
            // 指向到地址选择页面
            startActivityForResult(intent, type);
        }
    }

    /**
     * 打开联系人选择页面
     */
    private void openContactChooser(int type) {
        // Records a contact-open event with the analytics agent.
        MobclickAgent.onEvent(this, Count.Count_Shift_Contact);
        Intent intent = new Intent(this, ChoiceContact.class);
        intent.putExtra("type", type);
        // The current selection is passed so the chooser can show it as checked; the cast works
        // because contacts is an ArrayList.
        intent.putExtra("checkedContact", (Serializable) contacts);
        intent.putExtra("isEnsure", shift.isInsure());
        // The chooser receives maxContacts so it can cap the selection.
        intent.putExtra("limit", maxContacts);
        // Request code 0; the returned list arrives with result code 0.
        startActivityForResult(intent, 0);
    }

    /**
     * 点击查看，显示明细
     */
    private void togglePriceDetail() {
        // No passengers means a null list, and the toggle does nothing.
        List<PriceDetail> details = buildPriceDetails();
        if (details != null && details.size() > 0) {
            if (priceDetailPopup == null) {
                View layout = getLayoutInflater().inflate(R.layout.popup_price_detail, null);
                // The popup's height is the price bar's y position in the window, so it fills the
                // space above the bar; the status bar height is subtracted unless the device has a
                // navigation bar and the keyboard is hidden.
                int[] location = new int[2];
                priceLayout.getLocationInWindow(location);
                if (AppUtil.checkDeviceHasNavigationBar(this) && !SoftInput.isSoftShowing(this)) {
                    priceDetailPopup = new PriceDetailPopup(this, layout, ViewGroup.LayoutParams.MATCH_PARENT, location[1]);
                } else {
                    priceDetailPopup = new PriceDetailPopup(this, layout, ViewGroup.LayoutParams.MATCH_PARENT, location[1] - MyApplication.getInstance().getStatusHeight(this));
                }
                // Closing by any means resets the arrow and clears the field, so the next toggle
                // builds a fresh popup at the current position.
                priceDetailPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        if (viewDetail != null) {
                            viewDetail.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.dwon, 0);
                            if (priceDetailPopup != null) {
                                priceDetailPopup = null;
                            }
                        }
                    }
                });
            }
            // The list is refreshed on every toggle so it reflects the current passengers and
            // prices.
            priceDetailPopup.setList(details);
            if (priceDetailPopup.isShowing()) {
                priceDetailPopup.dismiss();
                priceDetailPopup = null;
                viewDetail.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.dwon, 0);
            } else {
                priceDetailPopup.showAtLocation(priceLayout, Gravity.NO_GRAVITY, 0, 0);
                viewDetail.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.up, 0);
            }
        }
    }

    /**
     * 构建明细
     */
    private List<PriceDetail> buildPriceDetails() {
        // Stays null when there are no passengers, which togglePriceDetail uses to skip showing
        // anything.
        List<PriceDetail> details = null;
        if (contacts != null && contacts.size() > 0) {
            details = new ArrayList<>();
            PriceDetail detail;// 明细
            // 添加汽车乘客的数量
            detail = new PriceDetail();
            detail.setName("汽车乘客");
            // The head count uses countPassengers, so carried children are included, while the fee
            // lines below count contacts only.
            detail.setPrice(countPassengers() + "人");
            details.add(detail);
            // 添加保险费用信息
            if (shift.isInsure()) {
                // The insurance line appears only for an insured shift with at least one passenger
                // who opted in.
                int insured = countInsuredPassengers();
                if (insured > 0) {
                    detail = new PriceDetail();
                    detail.setName("保险费");
                    detail.setPrice(" \u00a5" + shift.getInsurePrice());
                    detail.setNumber(" x " + insured + "人");
                    details.add(detail);
                }
            }
            // 添加服务费用信息
            if (contacts.size() > 0) {
                detail = new PriceDetail();
                detail.setName("服务费");
                detail.setPrice(" \u00a5" + shift.getServicePrice());
                detail.setNumber(" x " + contacts.size() + "人");
                details.add(detail);
            }
            // 添加成人票信息
            int full = contacts.size() - countHalfTicketPassengers();
            if (full > 0) {
                detail = new PriceDetail();
                detail.setName("成人票");
                detail.setPrice(" \u00a5" + shift.getFullPrice());
                detail.setNumber(" x " + full + "人");
                details.add(detail);
            }
            // 添加儿童票信息
            int half = countHalfTicketPassengers();
            if (half > 0) {
                detail = new PriceDetail();
                detail.setName("儿童票");
                detail.setPrice(" \u00a5" + shift.getHalfPrice());
                detail.setNumber(" x " + half + "人");
                details.add(detail);
            }
            // 若启用了接送站，添加接送站信息
            if (shuttleEnabled && shuttlePriceResult != null) {
                detail = new PriceDetail();
                if (startShuttleSelected && endShuttleSelected) {
                    detail.setName("接送站服务");
                } else if (startShuttleSelected) {
                    detail.setName("送站服务");
                } else if (endShuttleSelected) {
                    detail.setName("接站服务");
                }
                if (carpool) {
                    detail.setPrice(" \u00a5" + shuttlePriceResult.getCarpoolPayPrice());
                } else {
                    detail.setPrice(" \u00a5" + shuttlePriceResult.getNotCarpoolPayPrice());
                }
                detail.setNumber(" (" + shuttleNumber + "人)");
                details.add(detail);
            }
        }
        return details;
    }

    /**
     * 提交订单
     */
    private void submitOrder() {
        // Checks run in order (passengers, contact name and phone, agreements, shuttle addresses),
        // and the first failure shows a toast and stops the submit.
        if (contacts == null || contacts.size() == 0) {
            Toast.showShortToast(this, "请至少添加一个乘客信息");
            return;
        }
        // 联系人信息
        String name = inputName.getText().toString();
        String phone = inputPhone.getText().toString();
        if (TextUtil.isEmptyString(name)) {
            Toast.showShortToast(this, "请填写联系人/取票人姓名");
            return;
        }
        if (TextUtil.isEmptyString(phone)) {
            Toast.showShortToast(this, "请填写联系人/取票人手机号");
            return;
        }
        // A contact name must be 2 to 20 characters long.
        if (name.length() < 2 || name.length() > 20) {
            Toast.showShortToast(this, "请输入正确的联系人/取票人姓名");
            return;
        }
        if (!TextUtil.isMobileNum(phone)) {
            Toast.showShortToast(this, "请输入正确的手机号");
            return;
        }
        // 判断是否同意了协议
        if (!(Boolean) agreementCheck.getTag()) {
            Toast.showShortToast(this, "请勾选并同意《购票、取票、退票须知》");
            return;
        }
        // 判断是否同意了协议
        if (countInsuredPassengers() > 0) {
            if (!(Boolean) insuranceCheck.getTag()) {
                Toast.showShortToast(this, "请勾选并同意《保险协议》");
                return;
            }
        }
        // 检查接送站相关设置
        if (shuttleEnabled) {
            // With both legs available one address is enough; with a single leg that leg's address
            // is required.
            if (startShuttleSelected && endShuttleSelected) {
                if (TextUtil.isEmptyString(startAddress) && TextUtil.isEmptyString(endAddress)) {
                    Toast.showShortToast(this, "请设置出发地/到达地，或关闭接送站服务");
                    return;
                }
            } else if (startShuttleSelected) {
                if (TextUtil.isEmptyString(startAddress)) {
                    Toast.showShortToast(this, "请设置出发地，或关闭送站服务");
                    return;
                }
            } else if (endShuttleSelected) {
                if (TextUtil.isEmptyString(endAddress)) {
                    Toast.showShortToast(this, "请设置出发地，或关闭接站服务");
                    return;
                }
            }
            // The shuttle agreement is checked only while the service is on.
            if (!(Boolean) shuttleAgreement.getTag()) {
                Toast.showShortToast(this, "请勾选并同意《" + getString(R.string.shuttle_agreement) + "》");
                return;
            }
        }

        // The ":00" suffix turns drvDateTime into the seconds pattern that departsWithinTwoHours parses.
        if (departsWithinTwoHours(shift.getDrvDateTime() + ":00")) {
            // Close to departure the user must confirm in a popup, which then calls lockTicket
            // with the same name and phone.
            showContinuePayPopup(name, phone);// 距发车时间较近时，先提醒再下单
        } else {
            lockTicket(name, phone);// 锁定订单
        }
    }

    // 判断是否在发车前2小时内
    public boolean departsWithinTwoHours(String carryTime) {
        // Both times go through the same pattern; formatting and parsing the current time drops
        // its milliseconds.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        java.util.Date curDate = new java.util.Date(System.currentTimeMillis());// 获取当前时间
        String str = formatter.format(curDate);
        try {
            java.util.Date currentTime = formatter.parse(str);
            java.util.Date dealTime = formatter.parse(carryTime);
            long diff = dealTime.getTime() - currentTime.getTime();
            // Splits the difference into whole days and the remaining hours; 90 minutes gives day
            // 0, hour 1 and returns true, while 26 hours gives day 1 and returns false.
            long hour = (diff / (60 * 60 * 1000) % 24);
            long day = (diff / (24 * 60 * 60 * 1000));

            if (day == 0) {
                if (hour <= 2) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception ex) {
            // A time that cannot be parsed ends in the final return false.
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * 计算所有乘客的人数
     */
    private int countPassengers() {
        // Empty selection counts as 1 so the seat count is never 0; otherwise each passenger
        // counts 1, plus 1 with a child checked, so 2 passengers with one child give 3.
        int carry = 1;
        if (contacts != null && contacts.size() > 0) {
            carry = 0;
            for (ContactModel model : contacts) {
                carry++;
                if (model.isChildChecked()) {
                    carry++;
                }
            }
        }
        return carry;
    }

    /**
     * 绑定联系人信息，用于下单
     */
    private void fillContactFromPassengers() {
        // Auto-fill happens only while neither field was set from the ticket-contact picker; the
        // first passenger who is not a half-price type is copied.
        if (!nameFilled && !phoneFilled) {
            if (contacts != null && contacts.size() > 0) {
                for (ContactModel model : contacts) {
                    if (!IdType.isHalf(model.getIdTypeString())) {
                        inputName.setText(model.getRealName());
                        inputPhone.setText(model.getPhone());
                        break;
                    } else {
                        // A half-price passenger clears the fields, so if every passenger is
                        // half-price both stay empty.
                        inputName.setText("");
                        inputPhone.setText("");
                    }
                }
            } else {
                // With no passengers the fields are cleared; both flags are already false in this
                // branch.
                if (!nameFilled) {
                    inputName.setText("");
                }
                if (!phoneFilled) {
                    inputPhone.setText("");
                }
            }
        }
    }

    /**
     * 重新计算票总价
     */
    public void resetPrice() {
        // Rebuilt from zero on each call; for example, 2 passengers with service "3", one half
        // fare 25 and one full fare 50, both insured at "5": 6 + 25 + 50 + 10 = 91.
        totalFee = 0;// 计算总价
        // 服务费
        totalFee += contacts.size() * Double.parseDouble(shift.getServicePrice());// 服务费用
        // 儿童票
        int half = countHalfTicketPassengers();
        totalFee += half * shift.getHalfPrice();// 儿童票
        // 成人票
        int full = contacts.size() - half;
        totalFee += full * shift.getFullPrice();// 成人票
        // 保险费
        if (shift.isInsure()) {
            totalFee += countInsuredPassengers() * Double.parseDouble(shift.getInsurePrice());// 保险费
        }

        // Stores the ticket part in the result; shuttleFee is only added for the displayed total.
        shiftDetailResult.setTotalPrice(totalFee);// 更新到票实体，单项票价

        totalPrice.setText(Html.fromHtml("总价：<b> ¥" + TextUtil.getDoublePrice(totalFee + shuttleFee) + "</b>")); // 显示总价
    }

    /**
     * 计算儿童票数量
     */
    private int countHalfTicketPassengers() {
        int count = 0;
        for (ContactModel model : contacts) {
            // A passenger counts as a half-price ticket when IdType.isHalf accepts its id type
            // string.
            if (IdType.isHalf(model.getIdTypeString())) {
                count++;
            }
        }
        return count;
    }

    /**
     * 计算投保人数的数量
     */
    private int countInsuredPassengers() {
        int count = 0;
        for (ContactModel model : contacts) {
            // Counts passengers who opted into insurance, whether or not the shift is insured;
            // callers check that flag themselves.
            if (model.isInsuranceChecked())
                count++;
        }
        return count;
    }

    /**
     * 设置拼车人数
     */
    public void setShuttleNumber(int shuttleNumber) {
        this.shuttleNumber = shuttleNumber;

        // A new quote is requested only while the service is on and at least one address is
        // chosen.
        if (shuttleEnabled && (!TextUtil.isEmptyString(startAddress) || !TextUtil.isEmptyString(endAddress))) {
            requestShuttlePrice();// 重新请求接送站价格
        }

        // Maps the count to a badge index: 3 goes to index 2, and 6 or more go to index 5, the
        // "6+" badge.
        int index = shuttleNumber >= 6 ? 5 : shuttleNumber - 1;
        for (int i = 0; i < numberBadges.size(); i++) {
            BadgeView number = numberBadges.get(i);
            if (i == index) {
            number.setTag(R.id.tag_first, true);// 标记选择状态
            number.setBackgroundResource(R.mipmap.number_checked);
            } else {
                number.setBackgroundResource(R.mipmap.number_normal);
                number.setTag(R.id.tag_first, false);// 标记选择状态
            }
            numberBadges.remove(i);// 移除旧数据
            numberBadges.add(i, number);// 添加新数据
        }
        // Puts the repainted badges back into the container.
        refreshNumberBadges();// 刷新接送站
    }

    /**
     * 显示票过期提醒框
     */
    private void showShuttleExpiredPopup() {
        // Built once; later calls only reset the ensure button and show or close the popup.
        View v = getLayoutInflater().inflate(R.layout.popup_shuttle_expired, null);
        if (shuttleExpiredPopup == null) {
            shuttleExpiredPopup = new ShuttleExpiredPopup(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            // Ensure turns the service off, shows the total without shuttleFee, and resubmits, so
            // the order goes through with no shuttle product.
            shuttleExpiredPopup.setOnEnsureClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shuttleExpiredPopup.dismiss();
                    shuttleEnabled = false;// 不启用接送站
                    shuttleNeed.setText("不需要");
                    shuttleState.setImageResource(R.mipmap.shuttle_close);

                    shuttleNotice.setVisibility(View.GONE);
                    shuttleEditLayout.setVisibility(View.GONE);

                    totalPrice.setText(Html.fromHtml("总价：<b> ¥" + TextUtil.getDoublePrice(totalFee) + "</b>"));
                    shuttleAgreement.setVisibility(View.GONE);

                    inputPhone.setHintText(R.string.shift_detail_input_phone);

                    submitOrder();// 提交订单
                }
            });
        }
        // The ensure button starts grey and disabled; the countdown enables it.
        shuttleExpiredPopup.setEnsureButtonTextColor(getResources().getColor(R.color.text_gray));
        shuttleExpiredPopup.setEnsureButtonClickable(false);

        if (shuttleExpiredPopup.isShowing()) {
            shuttleExpiredPopup.dismiss();
        } else {
            shuttleExpiredPopup.showAtLocation(v, Gravity.CENTER, 0, 0);
            // Showing the popup starts the countdown by putting the runnable at the front of the
            // handler's queue.
            handler.postAtFrontOfQueue(countdownRunnable);// 放在消息队列头
        }
    }

    /**
     * 倒计时线程
     */
    Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // Each run re-posts itself one second later and decrements; starting from 5 the label
            // shows 4, 3, 2, 1, 0 seconds, and the run after that enables the button.
            if (countdownSeconds > 0) {
                handler.postDelayed(countdownRunnable, 1000);
                countdownSeconds--;
                // 设置确定按钮上的倒计时时间
                shuttleExpiredPopup.setEnsureButtonText("放弃接送站\n继续购票(" + countdownSeconds + "S)");
            } else {
                // Reset so the next time the popup opens the countdown starts again from 5.
                countdownSeconds = 5;// 重置倒计时
                // 更新Popup上的确定按钮可用
                shuttleExpiredPopup.setEnsureButtonClickable(true);
                // 更新Popup上的确定按钮样式颜色
                shuttleExpiredPopup.setEnsureButtonTextColor(getResources().getColor(R.color.blue));
                shuttleExpiredPopup.setEnsureButtonText("放弃接送站\n继续购票");
                handler.removeCallbacks(countdownRunnable);
                // Posts message 5 once the button is enabled.
                sendEmptyMessage(5);
            }
        }
    };

    /**
     * 显示未支付订单提醒框
     */
    private void showUnpaidOrderPopup() {
        View v = getLayoutInflater().inflate(R.layout.popup_delete, null);
        // A new popup is built on every call, so the toggle below always finds it hidden and shows
        // it.
        unpaidPopup = new DeletePopup(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        unpaidPopup.setContent("您还有一个未支付订单。请先到订单详情作废后，再重新购票！");
        unpaidPopup.setEnsureButtonText("前往订单列表");
        unpaidPopup.setOnClickEnsureListener(new DeletePopup.onClickEnsureListener() {
            @Override
            public void onClickEnsure(View view) {
                unpaidPopup.dismiss();
                // Result 14 sends the shift list toward the orders before this screen closes.
                setResult(14, new Intent(ShiftDetail.this, ShiftList.class));
                SoftInput.hideSoftInput(ShiftDetail.this, inputName);// 关闭键盘
                finish();
            }
        });
        if (unpaidPopup.isShowing()) {
            unpaidPopup.dismiss();
        } else {
            unpaidPopup.showAtLocation(v, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * 显示离开确认提醒框
     */
    private void showLeaveConfirmPopup() {
        View v = LayoutInflater.from(this).inflate(R.layout.popup_delete, null);
        // Built once and reused; ensure calls back, which may only close the price breakdown.
        if (leavePopup == null) {
            leavePopup = new DeletePopup(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            leavePopup.setContent("订单未填写完成，放弃填写？");
            leavePopup.setOnClickEnsureListener(new DeletePopup.onClickEnsureListener() {
                @Override
                public void onClickEnsure(View v) {
                    back();
                }
            });
        }

        if (leavePopup.isShowing()) {
            leavePopup.dismiss();
        } else {
            leavePopup.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    /**
     * 返回事件
     */
    public void back() {
        // When the price breakdown is open, back only closes it and the screen stays.
        if (priceDetailPopup != null && priceDetailPopup.isShowing()) {
            priceDetailPopup.dismiss();
        } else {
            SoftInput.hideSoftInput(this, inputName);// 关闭键盘
            finish();
        }
    }

    /**
     * 刷新联系人列表数据
     */
    public void notifyDataChanged() {
        // Separator follows whether any passenger is selected.
        if (contacts.size() > 0) {
            addContactLine.setVisibility(View.VISIBLE);// 显示上方分隔线
        } else {
            addContactLine.setVisibility(View.GONE);// 隐藏上方分隔线
        }
        // Resize first, then recompute the total, then auto-fill the contact from the new list.
        resizeContactList();
        resetPrice();
        fillContactFromPassengers();
    }

    /**
     * 重新调整联系人列表布局
     */
    private void resizeContactList() {

        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) contactList.getLayoutParams();
        // The list is sized to show every row at 56dp each; 3 passengers at density 2 give 336px.
        int height = contacts.size() * Dip.dip2px(this, 56);

        // Reuses the existing parameters when present; otherwise new ones with match-parent width
        // are created.
        if (params1 != null) {
            params1.height = height;
        } else {
            params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
        contactList.setLayoutParams(params1);

    }

}
