/*
 * Charter-bus booking form where the user enters contact name and phone, date, passenger count,
 * start and end address, trip type and optional invoice details, then submits. Popups, a date
 * dialog and ChoiceAddress results write the user's choices into private fields. submitForm
 * validates those fields in a fixed order, and submitCharter posts them through
 * HttpRequest.charteredBus. Network callbacks report back through sendMessage codes, which
 * handMessage turns into toasts, closing the screen or opening the agreement page.
 */
package com.caltevan.gz.ticket.ui.ticket;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltevan.gz.ticket.data.Count;
import com.caltevan.gz.ticket.data.bean.MsgResult;
import com.caltevan.gz.ticket.data.bean.Notice;
import com.caltevan.gz.ticket.service.HttpRequest;
import com.caltevan.gz.ticket.service.interfaces.ChoiceCallBack;
import com.caltevan.gz.ticket.service.interfaces.RequestCallBack;
import com.caltevan.gz.ticket.ui.BaseActivity;
import com.caltevan.gz.ticket.ui.widget.ChoiceText;
import com.caltevan.gz.ticket.ui.widget.DatePickerDialog;
import com.caltevan.gz.ticket.ui.widget.InputText;
import com.caltevan.gz.ticket.ui.widget.LoadingDialog;
import com.caltevan.gz.ticket.ui.widget.Title;
import com.caltevan.gz.ticket.ui.widget.popup.ChoiceItemPopup;
import com.caltevan.gz.ticket.util.IntentUtil;
import com.caltevan.gz.ticket.util.SoftInput;
import com.caltevan.gz.ticket.util.TextUtil;
import com.caltevan.gz.ticket.util.Toast;
import com.caltevan.gz.ticket.util.grant.PermissionsManager;
import com.caltevan.gz.ticket.util.grant.PermissionsResultAction;
import com.caltevan.qxn.ticket.R;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 包车服务
 */

public class Charter extends BaseActivity{

    /**
     * 号码、时间、人数、开始、结束
     */
    @BindView(R.id.input_carter_phone)
    InputText inputPhone;
    @BindView(R.id.input_carter_name)
    InputText inputName;
    @BindView(R.id.input_carter_time)
    ChoiceText inputTime;
    @BindView(R.id.input_carter_people)
    InputText inputPeople;
    @BindView(R.id.input_carter_start)
    ChoiceText inputStartCity;
    @BindView(R.id.input_carter_end)
    ChoiceText inputEndCity;
    /**
     * 单程/往返
     */
    @BindView(R.id.input_carter_type)
    ChoiceText inputType;
    @BindView(R.id.click_carter_service)
    TextView submit;
    /**
     * 标题
     */
    @BindView(R.id.charter_title)
    Title title;
    /**
     * 加载
     */
    private LoadingDialog loadingDialog;
    /**
     * 单程
     */
    private boolean isOneWay = true;
    /**
     * 发票
     */
    @BindView(R.id.input_carter_invoice)
    ChoiceText inputInvoice;
    /**
     * 同意
     */
    private boolean agreed = true;

    /**
     * Checkbox image for the agreement; toggleAgreed swaps its icon so it matches agreed.
     */
    @BindView(R.id.carter_read)
    ImageView isRead;

    /**
     * 发票类型
     */
    @BindView(R.id.input_carter_invoice_title)
    ChoiceText invoiceTitle;
    /**
     * 是否个人发票
     */
    private boolean isPersonalInvoice = true;

    /**
     * 公司布局
     */
    @BindView(R.id.layout_input_carter_invoice_company)
    LinearLayout layoutCompanyName;
    /**
     * 公司名称
     */
    private String companyName = "";
    /**
     * Read into companyName only inside submitForm's invoice branch.
     */
    @BindView(R.id.input_carter_invoice_company)
    InputText inputCompanyName;

    /**
     * 发票地址
     */
    private String invoiceAddress = "";

    private String invoiceAddressTitle;

    @BindView(R.id.input_carter_invoice_address)
    ChoiceText inputInvoiceAddress;

    /**
     * 发票需求
     */
    @BindView(R.id.carter_invoice_detail)
    LinearLayout invoiceLayout;
    /**
     * Starts false, so submitForm skips the invoice checks until the first entry of the invoice
     * popup is chosen.
     */
    private boolean needInvoice;
    /**
     * 日期
     */
    private DatePickerDialog datePickerDialog;
    /**
     * 开始
     */
    private String startCity, startTitle;
    /**
     * 结束
     */
    private String endCity, endTitle;
    /**
     * 类型
     */
    private ChoiceItemPopup typePopup;
    /**
     * 发票
     */
    private ChoiceItemPopup invoicePopup;
    /**
     * 发票类型
     */
    private ChoiceItemPopup invoiceTitlePopup;
    /**
     * type invoice 填充值
     */
    private List<String> typeItems = new ArrayList<>();
    /**
     * Filled in create, like typeItems. The popup callbacks treat index 0 as the first entry added
     * there, so reordering those adds flips the meaning of the flags.
     */
    private List<String> invoiceItems = new ArrayList<>();
    private List<String> invoiceTitleItems = new ArrayList<>();

    /**
     * 时间
     */
    private int year, month, day;
    /**
     * Sent as drvDate. initDate sets it to today without zero padding, and dateSetListener
     * replaces it when a date is picked.
     */
    private String driveDate;

    /**
     * 姓名、电话、人数
     */
    private String contactName, contactPhone, passengerCount;

    /**
     * Permissions still missing at startup; filled in create on API 23 and above, then copied to
     * an array for the request.
     */
    private List<String> permissionsToRequest = new ArrayList<>();

    /**
     * Binds views, wires each clickable control to onClick, fills the three popup option lists and
     * sets today's date. On API 23 and above it also asks for calendar and phone-state permissions
     * that are not yet granted.
     */
    @Override
    protected void create(Bundle savedInstanceState) {
        setContentView(R.layout.charter);
        // Must run before any @BindView field is used, since the following lines dereference them.
        ButterKnife.bind(this);
        title.init(R.string.charter_title, this);
        inputTime.setOnClickListener(this);
        inputStartCity.setOnClickListener(this);
        inputEndCity.setOnClickListener(this);
        inputInvoice.setOnClickListener(this);
        submit.setOnClickListener(this);
        inputType.setOnClickListener(this);
        inputInvoiceAddress.setOnClickListener(this);
        findViewById(R.id.carter_agreement).setOnClickListener(this);
        findViewById(R.id.click_carter_phone).setOnClickListener(this);
        findViewById(R.id.layout_charter_read).setOnClickListener(this);
        invoiceTitle.setOnClickListener(this);
        isRead.setOnClickListener(this);
        // The popup callbacks rely on this order: index 0 means one way, invoice needed and
        // personal invoice.
        typeItems.add("单程");
        typeItems.add("往返");
        invoiceItems.add("需要");
        invoiceItems.add("不需要");
        invoiceTitleItems.add("个人");
        invoiceTitleItems.add("单位");
        initStatusBar(R.color.title);
        initDate();

        // Runtime permissions exist only from API 23, so below that this whole block is skipped,
        // including the setLimit call.
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.M){
            if (!PermissionsManager.getInstance().hasPermission(this, Manifest.permission.READ_CALENDAR)) {
                permissionsToRequest.add(Manifest.permission.READ_CALENDAR);
            }
            if (!PermissionsManager.getInstance().hasPermission(this, Manifest.permission.READ_PHONE_STATE)) {
                permissionsToRequest.add(Manifest.permission.READ_PHONE_STATE);
            }
            // Copies the list into an array of the same size; when nothing is missing the array is
            // empty and no request is made.
            String[] permissions = new String[permissionsToRequest.size()];
            int index = 0;
            if(permissionsToRequest.size()>0){
                for(String permission: permissionsToRequest){
                    permissions[index] = permission;
                    index++;
                }
                PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, permissions, new PermissionsResultAction() {

                    @Override
                    public void onGranted(String permission) {
                    }

                    @Override
                    public void onDenied(String permission) {
                        // Each denied permission shows its own toast; a grant does nothing extra.
                        Toast.showShortToast(Charter.this,R.string.toast_permission_denied);
                    }
                });
            }
            // Passed 4, while submitForm caps the count at 9999, the largest four-digit number.
            inputPeople.setLimit(4);
        }
    }

    /**
     * 初始时间 默认今天
     */
    private void initDate(){
        // Formats today as yyyy-MM-dd and splits it on the dash. parseInt drops leading zeros, so
        // a day written 05 becomes 5 and driveDate has no padding. month stays 1-based here;
        // showDatePicker subtracts one from it.
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String dateNow = format.format(date);
        year = Integer.parseInt(dateNow.split("-")[0]);
        month = Integer.parseInt(dateNow.split("-")[1]);
        day = Integer.parseInt(dateNow.split("-")[2]);
        driveDate = year + "-" + month + "-" + day ;
        inputTime.setHintText(driveDate);
    }

    /**
     * 展示 协议详情
     */
    private void showAgreement() {
        // Asks the server for the protocol with code p_chartered. Status 1 posts the returned
        // object as message 2, which handMessage opens as a web page; any other status posts the
        // error as message -1.
        Map<String,String> req = new HashMap<>();
        req.put("code","p_chartered");
        new HttpRequest().queryProtocolDetail(req, new RequestCallBack() {
            @Override
            public void onResult(Object object, int status, String error) {
                if(status == 1){
                    sendMessage(2,object);
                }else{
                    sendMessage(-1,error);
                }
            }
        });
    }

    /**
     * 选择时间
     */
    private void showDatePicker() {
        // Without READ_CALENDAR the picker is never shown; only a denial toast appears.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALENDAR)
                != PackageManager.PERMISSION_GRANTED) {
            Toast.showShortToast(Charter.this,R.string.toast_permission_denied);
            return;
        }
        // Builds a new dialog on each call, seeded with the stored year, month and day. month - 1
        // turns the 1-based month from initDate into the zero-based one the picker uses, which
        // dateSetListener reverses with m + 1. dateSetListener does not update these fields, so
        // each opening starts at today's date.
        datePickerDialog = new DatePickerDialog(this, R.style.DatePicker,
                dateSetListener, year,month - 1, day,
                Calendar.getInstance().getTimeInMillis());
        // The negative button only dismisses the dialog and leaves driveDate unchanged.
        datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                datePickerDialog.dismiss();
            }
        });
        datePickerDialog.show();
    }

    /**
     * Rebuilds driveDate from the picked values. m is zero-based, so m < 9 covers months one to
     * nine, which get a leading zero: m = 2 gives -03- and m = 10 gives -11-. The day is appended
     * as is.
     */
    DatePickerDialog.OnPickerDateSetListener dateSetListener = new DatePickerDialog.OnPickerDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int y, int m, int d) {
            if(m<9){
                driveDate = y + "-0" + (m+1) + "-" + d;
            }else {
                driveDate = y + "-" + (m+1) + "-" + d;
            }
            inputTime.setHintText(driveDate);
        }
    };

    /**
     * 同意
     */
    private void toggleAgreed() {
        // Flips the flag and swaps the icon so image and state stay in step. agreed starts true,
        // so the first tap unchecks it.
        agreed = !agreed;
        if(agreed){
            isRead.setImageResource(R.mipmap.checked);
        }else{
            isRead.setImageResource(R.mipmap.uncheck);
        }
    }

    /**
     * Lets the user pick a personal or a company invoice. It hides the keyboard, builds the popup
     * and its callback once, and toggles the popup on each tap. Index 0 hides the company-name
     * row; index 1 shows it, and submitForm then requires a company name.
     */
    private void showInvoiceTitlePopup() {
        SoftInput.hideSoftInput(this,inputName);
        // A view is inflated on each call, but only the first one goes into the popup; later ones
        // serve only as the showAtLocation parent.
        View viewItem = getLayoutInflater().inflate(R.layout.popup_choice_item,null);
        if(invoiceTitlePopup == null){
            invoiceTitlePopup = new ChoiceItemPopup(this,viewItem, invoiceTitleItems,"", ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            invoiceTitlePopup.setCallBack(new ChoiceCallBack() {
                @Override
                public void choiceItem(int item) {
                    invoiceTitle.setHintText(invoiceTitleItems.get(item));
                    if(item == 0){
                        isPersonalInvoice = true;
                        layoutCompanyName.setVisibility(View.GONE);
                    }else{
                        isPersonalInvoice = false;
                        layoutCompanyName.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        // Tapping the control while the popup is open closes it instead of reopening it.
        if(invoiceTitlePopup.isShowing()){
            invoiceTitlePopup.dismiss();
        }else {
            invoiceTitlePopup.showAtLocation(viewItem, Gravity.TOP, 0, 0);
        }
    }

    /**
     * 发票选择
     */
    private void showInvoicePopup() {
        // Same lazy build and toggle as the invoice title popup. Index 0 turns needInvoice on and
        // shows the invoice detail layout; index 1 hides the layout and makes submitForm skip the
        // invoice checks.
        SoftInput.hideSoftInput(this,inputName);
        View viewItem = getLayoutInflater().inflate(R.layout.popup_choice_item,null);
        if(invoicePopup == null){
            invoicePopup = new ChoiceItemPopup(this,viewItem, invoiceItems, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            invoicePopup.setCallBack(new ChoiceCallBack() {
                @Override
                public void choiceItem(int item) {
                    inputInvoice.setHintText(invoiceItems.get(item));
                    if(item == 0){
                        needInvoice = true;
                        invoiceLayout.setVisibility(View.VISIBLE);
                    }else{
                        needInvoice = false;
                        invoiceLayout.setVisibility(View.GONE);
                    }
                }
            });
        }
        if(invoicePopup.isShowing()){
            invoicePopup.dismiss();
        }else {
            invoicePopup.showAtLocation(viewItem, Gravity.TOP, 0, 0);
        }
    }

    /**
     *  类型选择 单程 往返
     */
    private void showTypePopup() {
        // Index 0 marks a one-way trip and index 1 a round trip; submitCharter maps this to go or
        // goback.
        SoftInput.hideSoftInput(this,inputName);
        View viewItem = getLayoutInflater().inflate(R.layout.popup_choice_item,null);
        if(typePopup == null){
            typePopup = new ChoiceItemPopup(this,viewItem, typeItems, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            typePopup.setCallBack(new ChoiceCallBack() {
                @Override
                public void choiceItem(int item) {
                    inputType.setHintText(typeItems.get(item));
                    if(item == 0){
                        isOneWay = true;
                    }else{
                        isOneWay = false;
                    }
                }
            });
        }
        if(typePopup.isShowing()){
            typePopup.dismiss();
        }else {
            typePopup.showAtLocation(viewItem, Gravity.TOP, 0, 0);
        }
    }

    /**
     * 提交 表单
     */
    private void submitForm() {
        // Checks run in a fixed order and stop at the first failure, each with its own toast:
        // agreement, then name present and valid, phone present and valid, start and end chosen,
        // then passenger count. Only a form that passes all of them reaches submitCharter.
        if(!agreed){
            Toast.showShortToast(Charter.this,R.string.toast_charter_agreement);
            return;
        }
        contactName = inputName.getText();
        if(TextUtil.isEmptyString(contactName)) {
            Toast.showShortToast(this,R.string.toast_input_contact);
            return;
        }
        if(!TextUtil.isName(contactName)){
            Toast.showShortToast(this,R.string.toast_name_is_wrong);
            return;
        }
        contactPhone = inputPhone.getText();
        if(TextUtil.isEmptyString(contactPhone)){
            Toast.showShortToast(this,R.string.toast_phone_is_null);
            return;
        }
        if(!TextUtil.isMobileNum(contactPhone)){
            Toast.showShortToast(this,R.string.toast_phone_is_wrong);
            return;
        }
        if(TextUtil.isEmptyString(startCity)){
            Toast.showShortToast(this,R.string.toast_choice_start_city);
            return;
        }
        if(TextUtil.isEmptyString(endCity)){
            Toast.showShortToast(this,R.string.toast_choice_end_city);
            return;
        }
        // The count must be numeric before parseInt runs, then lie between 1 and 9999; for
        // example, 0 fails the zero check and 12000 fails the upper bound.
        passengerCount = inputPeople.getText();
        if(TextUtil.isEmptyString(passengerCount)){
            Toast.showShortToast(this,R.string.hint_carter_people);
            return;
        }
        if(!TextUtil.isNumeric(passengerCount)){
            Toast.showShortToast(this,R.string.toast_input_number_is_wrong);
            return;
        }
        if(Integer.parseInt(passengerCount)<=0){
            Toast.showShortToast(this,R.string.toast_input_number_is_zero);
            return;
        }
        if(Integer.parseInt(passengerCount)>9999){
            Toast.showShortToast(this,"出行人数不能超过4位");
            return;
        }
        // Invoice fields are checked only when an invoice is wanted. companyName is re-read from
        // its input only here, so otherwise it keeps its earlier value, which starts as an empty
        // string.
        if(needInvoice){
            if(TextUtil.isEmptyString(invoiceAddress)){
                Toast.showShortToast(this,R.string.toast_input_invoice_address);
                return;
            }
            companyName = inputCompanyName.getText();
            if(!isPersonalInvoice && TextUtil.isEmptyString(companyName)){
                Toast.showShortToast(this,R.string.toast_input_invoice_name);
                return;
            }
        }

        submitCharter();
    }

    /**
     * 根据结果 返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result codes 1, 2 and 3 are the same numbers onClick passes when opening ChoiceAddress
        // for the start, end and invoice addresses, so each branch fills the matching field.
        if(resultCode == 1){
            startCity = data.getStringExtra("address");
            startTitle = data.getStringExtra("title");
            // Only the label is shortened: an address over 14 characters shows its first 14 plus
            // an ellipsis, so a 20-character address shows 14 characters and then "...". startCity
            // keeps the full text for the request.
            if(!TextUtil.isEmptyString(startCity) && startCity.length() > 14){
                inputStartCity.setHintText(startCity.substring(0,14) + "...");
            }else {
                inputStartCity.setHintText(startCity);
            }
        }else if(resultCode == 2){
            endCity = data.getStringExtra("address");
            endTitle = data.getStringExtra("title");
            if(!TextUtil.isEmptyString(endCity) && endCity.length() > 14){
                inputEndCity.setHintText(endCity.substring(0,14) + "...");
            }else{
                inputEndCity.setHintText(endCity);
            }
        }else if(resultCode == 3){
            invoiceAddress = data.getStringExtra("address");
            invoiceAddressTitle = data.getStringExtra("title");
            if(!TextUtil.isEmptyString(invoiceAddress) && invoiceAddress.length() > 14){
                inputInvoiceAddress.setHintText(invoiceAddress.substring(0,14) + "...");
            }else {
                inputInvoiceAddress.setHintText(invoiceAddress);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        // Routes each click registered in create to its action by view id. The start, end and
        // invoice address controls each open ChoiceAddress with their own number, and
        // onActivityResult handles the answer.
        int id = view.getId();
        if(id == R.id.input_carter_time)
            showDatePicker();
        else if(id == R.id.input_carter_end)
            IntentUtil.startActivityForResult(this, ChoiceAddress.class,2,0);
        else if(id == R.id.input_carter_start)
            IntentUtil.startActivityForResult(this, ChoiceAddress.class,1,0);
        else if(id == R.id.input_carter_invoice_address)
            IntentUtil.startActivityForResult(this,ChoiceAddress.class,3,0);
        else if(id == R.id.input_carter_type)
            showTypePopup();
        else if(id == R.id.input_carter_invoice)
            showInvoicePopup();
        else if(id == R.id.click_carter_service)
            submitForm();
        else if(id == R.id.carter_agreement)
            showAgreement();
        else if(id == R.id.click_carter_phone)
            IntentUtil.call(this);
        else if(id == R.id.layout_charter_read)
            toggleAgreed();
        else if(id == R.id.input_carter_invoice_title)
            showInvoiceTitlePopup();
        else if(view.getId()==R.id.back){
            // Back hides the soft keyboard, then closes the screen.
            SoftInput.hideSoftInput(this,inputName);
            finish();
        }

    }

    /**
     * 包车提交
     */
    private void submitCharter() {
        // Records an analytics event for the submission, then shows a loading dialog that is
        // created once and reused on later submits.
        MobclickAgent.onEvent(this, Count.Count_Charter_Submit);
        if(loadingDialog == null) {
            loadingDialog = new LoadingDialog(this,R.string.submit_doing);
        }
        loadingDialog.showLoading();
        // Boolean flags become strings in the request: type is go or goback, invoice is 1 or 0,
        // and invoiceType is p or c. companyName and toAddress are sent even when no invoice is
        // wanted.
        Map<String,String> req = new HashMap<>();
        req.put("name", contactName);
        req.put("phone", contactPhone);
        req.put("drvDate", driveDate);
        req.put("startAddress", startCity);
        req.put("endAddress", endCity);
        req.put("passengerCount", passengerCount);
        req.put("type", isOneWay ? "go" : "goback");
        req.put("invoice",needInvoice ? "1" : "0");
        req.put("invoiceType",isPersonalInvoice ? "p" : "c");
        req.put("companyName", companyName);
        req.put("toAddress", invoiceAddress);
        new HttpRequest().charteredBus(req, new RequestCallBack() {
            @Override
            public void onResult(Object object, int status, String error) {
                // Status 1 posts the server's message as code 0; any other status posts the error,
                // prefixed with failure:, as code 1. These are the codes handMessage handles for a
                // submit.
                if (status == 1) {
                    MsgResult ctrEntity = (MsgResult) object;
                    sendMessage(0, ctrEntity.getMsg());
                } else {
                    sendMessage(1, "failure:" + error);
                }
            }
        });
    }

    @Override
    protected void handMessage(int what, Object msg) {
        // Code 0 means a successful submit: close the loading dialog, show the server message,
        // hide the keyboard and finish.
        if (what == 0) {
            loadingDialog.dismissLoading();
            Toast.showLongToast(this,msg.toString());
            SoftInput.hideSoftInput(this,inputName);
            finish();
        } else if (what == 1) {
            loadingDialog.dismissLoading();
            Toast.showShortToast(this,msg.toString());
        }else if(what == 2){
            // Code 2 carries the agreement Notice, and a page opens only when its URL is not
            // empty.
            Notice agreement = (Notice) msg;
            if(!TextUtil.isEmptyString(agreement.getHtmlUrl()))
                IntentUtil.startWeb(this,getString(R.string.carter_agreement), agreement.getHtmlUrl());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passes the results on to PermissionsManager, which was given the action registered in
        // create.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the page as active to MobclickAgent; paired with the call in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
