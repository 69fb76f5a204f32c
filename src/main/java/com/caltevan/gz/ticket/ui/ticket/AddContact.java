/*
 * Screen that adds a new passenger contact or edits an existing one, chosen by the integer "type"
 * extra. A value of 1 means edit, any other value means add, and 3 also sends the new entry back
 * to the order form. create reads the intent, fills the form and asks for calendar permission, and
 * onClick routes taps to the ID-type popup, the date picker or validateInput, which gates submit.
 * submit posts the form through HttpRequest, and the callback turns the outcome into a what code
 * (0 update done, 1 add done, -1 error) for handMessage, which dismisses the loading dialog,
 * stores or builds the ContactModel and finishes with a result. The form values sit in fields
 * shared by these steps, so validateInput must fill them before a request is built.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltevan.gz.ticket.data.Count;
import com.caltevan.gz.ticket.data.bean.ContactModel;
import com.caltevan.gz.ticket.data.db.ContactsListDao;
import com.caltevan.gz.ticket.data.enums.IdType;
import com.caltevan.gz.ticket.service.HttpRequest;
import com.caltevan.gz.ticket.service.interfaces.ChoiceCallBack;
import com.caltevan.gz.ticket.service.interfaces.RequestCallBack;
import com.caltevan.gz.ticket.ui.BaseActivity;
import com.caltevan.gz.ticket.ui.MyApplication;
import com.caltevan.gz.ticket.ui.widget.ChoiceText;
import com.caltevan.gz.ticket.ui.widget.DatePickerDialog;
import com.caltevan.gz.ticket.ui.widget.InputText;
import com.caltevan.gz.ticket.ui.widget.LoadingDialog;
import com.caltevan.gz.ticket.ui.widget.Title;
import com.caltevan.gz.ticket.ui.widget.popup.ChoiceItemPopup;
import com.caltevan.gz.ticket.util.SoftInput;
import com.caltevan.gz.ticket.util.TextUtil;
import com.caltevan.gz.ticket.util.Toast;
import com.caltevan.gz.ticket.util.grant.PermissionsManager;
import com.caltevan.gz.ticket.util.grant.PermissionsResultAction;
import com.caltevan.qxn.ticket.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddContact extends BaseActivity{

    @BindView(R.id.contact_add_title) Title title;
    @BindView(R.id.input_contact_phone) InputText inputPhone;
    @BindView(R.id.input_contact_card_number) InputText inputCardNumber;
    @BindView(R.id.input_contact_type) ChoiceText choiceCardType;
    @BindView(R.id.input_contact_name) InputText inputName;
    @BindView(R.id.click_add_contact_ensure) TextView clickEnsure;
    @BindView(R.id.layout_input_contact_birthday) LinearLayout layoutContactBirthday;
    @BindView(R.id.input_contact_birthday) ChoiceText inputContactBirthday;

    /**
     * Read from the "type" extra and -1 when absent: 1 selects edit mode and 3 marks an add coming
     * from the order form. It is also the result code used by finishWithResult.
     */
    private int requestType = -1;

    /**
     * The contact being edited, read from the "contact" extra. After a successful add it is
     * replaced by a fresh model, and it is sent back as the activity result.
     */
    private ContactModel contactModel;

    /**
     * Labels shown in the ID-type popup, index-aligned with idTypes so that a popup position maps
     * to the IdType at the same index.
     */
    private List<String> cardTypeLabels = new ArrayList<>();

    private List<IdType> idTypes = new ArrayList<>();

    /**
     * Defaults to the ID card; the choice decides the card-number length check and whether a
     * birthday is required.
     */
    private IdType idType = IdType.ID_CARD;//证件类型
    private String cardNumber;         //证件号码
    private String phoneNumber;        //手机号码
    private String contactName;        //联系人姓名


    private LoadingDialog loadingDialog;

    private ChoiceItemPopup choiceItemPopup;

    private String openId;

    /**
     * Last date picked, with a 1-based month (January is 1); it seeds the date picker, which takes
     * a 0-based month.
     */
    private int pickedYear;
    private int pickedMonth;
    private int pickedDay;
    /**
     * yyyy-MM-dd text sent to the server; it stays empty until a date is picked or loaded from the
     * edited contact.
     */
    private String birthday = "";

    private DatePickerDialog datePickerDialog;

    private ContactsListDao contactsDao;

    //选择出生日期后拼接为yyyy-MM-dd格式
    DatePickerDialog.OnPickerDateSetListener birthdayListener = new DatePickerDialog.OnPickerDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            SoftInput.hideSoftInput(AddContact.this, inputName);
            pickedYear = year;
            // DatePicker months are 0-based, so one is added: picking 5 March arrives as month 2
            // and is stored as 3.
            pickedMonth = month + 1;
            pickedDay = dayOfMonth;
            // Month and day are padded to two digits, so year 2017, month 4, day 24 becomes
            // 2017-04-24; the year is not padded.
            birthday = year + "-";
            if (pickedMonth < 10) {
                birthday = birthday + "0" + pickedMonth + "-";
            } else {
                birthday = birthday + pickedMonth + "-";
            }
            if (pickedDay < 10) {
                birthday = birthday + "0" + pickedDay;
            } else {
                birthday = birthday + dayOfMonth;
            }
            // The chosen date is shown as the field's hint text rather than as its value.
            inputContactBirthday.setHintText(birthday);
        }
    };

    @Override
    protected void create(Bundle savedInstanceState) {
        setContentView(R.layout.contact_add);
        ButterKnife.bind(this);
        initStatusBar(R.color.title);

        // Local contact store, written only after a successful edit.
        contactsDao = new ContactsListDao(this);

        contactModel = (ContactModel) getIntent().getSerializableExtra("contact");

        // The logged-in user's id, sent with every add or update request and passed to the local
        // store on save.
        openId = MyApplication.getInstance().getUserInfo().getOpenId();


        clickEnsure.setOnClickListener(this);
        choiceCardType.setOnClickListener(this);
        inputContactBirthday.setOnClickListener(this);

        // Sets the picker defaults first so that the edit branch below can overwrite them with a
        // stored birthday.
        initBirthdayToToday();//第一次进入先选择今天为出生日期

        requestType = getIntent().getIntExtra("type",-1);


        if(requestType == 1){//修改乘车人

            if(contactModel != null){

                idType = contactModel.getIdType();

                //联系人姓名，birthday格式为2017-04-24
                contactName = contactModel.getRealName();

                birthday = contactModel.getBirthday();
                // A birthday such as 2017-04-24 splits into year 2017, month 4 and day 24, which
                // preset the date picker; without a dash the picker keeps today.
                if(birthday.contains("-")){
                    String[] birthDay = birthday.split("-");
                    pickedYear = Integer.parseInt(birthDay[0]);
                    pickedMonth = Integer.parseInt(birthDay[1]);
                    pickedDay = Integer.parseInt(birthDay[2]);
                }

                inputName.setText(contactName);
                inputPhone.setText(contactModel.getPhone());
                // The card type is shown as hint text, like the birthday.
                choiceCardType.setHintText(idType.getType());
                inputCardNumber.setText(contactModel.getNullIdNumber());
            }
              title.init("编辑常用乘车人",this);
              clickEnsure.setText(R.string.update_password_ensure);

        }else {
            title.init(R.string.add_normal_contact,this);
            clickEnsure.setText(R.string.add_ensure);
        }

        // Rebuilds both popup lists with a single entry, the ID card, so the popup offers one
        // choice.
        resetIdTypes();

        //请求权限
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1
                &&!PermissionsManager.getInstance().hasPermission(AddContact.this, Manifest.permission.READ_CALENDAR)) {
            // Runs only above API 22 and only when READ_CALENDAR is not yet held; a denial just
            // shows a toast, and showDatePicker checks the permission again before it opens.
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(AddContact.this,
                    new String[]{Manifest.permission.READ_CALENDAR}, new PermissionsResultAction() {
                        @Override
                        public void onGranted(String permission) {
                        }

                        @Override
                        public void onDenied(String permission) {
                            Toast.showShortToast(AddContact.this,R.string.toast_permission_denied);
                        }
                    });
        }
    }

    /**
     * Receives the what code sent by the request callbacks; the loading dialog is dismissed first
     * for every code, errors included.
     */
    @Override
    protected void handMessage(int what, Object msg) {

        if(loadingDialog != null)
            loadingDialog.dismissLoading();

        // Edit succeeded: copy the validated form into the edited model, save it to the local
        // store under the user's id, and return it.
        if(what == 0){
            contactModel.setPhone(phoneNumber);
            contactModel.setIdNumber(cardNumber);
            contactModel.setIdType(idType.getAlias());
            contactModel.setBirthday(birthday);
            contactModel.setRealName(contactName);
            contactsDao.createOrUpdateContact(openId,contactModel);
            finishWithResult();

        }else if(what == 1){//添加乘车人成功

            if(requestType == 3){//订单填写页面的添加

                // The order form gets a model without a phone number, returned with result code 2
                // instead of requestType.
                ContactModel orderContact = new ContactModel();
                orderContact.setRealName(contactName);
                orderContact.setIdType(idType.getAlias());
                orderContact.setBirthday(birthday);
                orderContact.setIdNumber(cardNumber);

                Intent intent = new Intent(AddContact.this,ChoiceContact.class);
                intent.putExtra("contact",orderContact);
                setResult(2,intent);
                SoftInput.hideSoftInput(AddContact.this,inputName);
                finish();
            }else {
                // Any other add builds a fresh model from the form and returns it with requestType
                // as the result code; unlike the edit path it is not written to the local store.
                contactModel = new ContactModel();
                contactModel.setPhone(phoneNumber);
                contactModel.setIdNumber(cardNumber);
                contactModel.setIdType(idType.getAlias());
                contactModel.setBirthday(birthday);
                contactModel.setRealName(contactName);
                finishWithResult();
            }

        }else if(what == -1){
            // The server's message is shown as it is.
            Toast.showShortToast(AddContact.this,msg.toString());
        }
    }

    /**
     * Handles the title's back view and the three views registered in create; other ids are
     * ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.back:
                finishWithResult();
                break;

            case R.id.input_contact_type:
                showIdTypePopup();
                break;

            case R.id.click_add_contact_ensure:
                validateInput();
                break;

            case R.id.input_contact_birthday:
                showDatePicker();
                break;
        }
    }

    /**
     * Returns whatever contactModel holds at that moment, so backing out of an edit returns the
     * unchanged contact.
     */
    private void finishWithResult(){
        Intent intent = new Intent(this,ContactList.class);
        intent.putExtra("contact", contactModel);
        setResult(requestType,intent);
        SoftInput.hideSoftInput(AddContact.this,inputName);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key always finishes with a result; since true is returned for every key, no key
        // reaches the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            finishWithResult();
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // MobclickAgent session tracking is paired across onPause and onResume.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the results so PermissionsManager can call the onGranted or onDenied action
        // registered in create.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }


    /**
     * Defaults the picker to today with a 1-based month; the birthday text stays empty until a
     * date is actually picked.
     */
    private void initBirthdayToToday(){
        Calendar nowDate = Calendar.getInstance();
        //针对日期的选择就不要根据手机系统区分
        pickedYear = nowDate.get(Calendar.YEAR);
        pickedMonth = nowDate.get(Calendar.MONTH) + 1;
        pickedDay = nowDate.get(Calendar.DATE);
    }

    private void resetIdTypes(){
        // Both lists are cleared before adding, so repeated calls keep them the same single-entry
        // length.
        cardTypeLabels.clear();
        cardTypeLabels.add(IdType.getType(IdType.ID_CARD.getValue()));
        idTypes.clear();
        idTypes.add(IdType.ID_CARD);
    }

    private void showDatePicker(){

         //防止权限拒绝崩溃
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALENDAR)
               != PackageManager.PERMISSION_GRANTED) {
          Toast.showShortToast(this,R.string.toast_permission_denied);
       }else {
            // The month is converted back to 0-based for the dialog; the cancel button only
            // dismisses it and leaves the previous birthday.
            datePickerDialog = new DatePickerDialog(this, R.style.DatePicker, birthdayListener, pickedYear, pickedMonth - 1, pickedDay);
            datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    datePickerDialog.dismiss();
                }
            });
            datePickerDialog.show();
        }
    }

    private void showIdTypePopup(){

        SoftInput.hideSoftInput(AddContact.this,inputName);

        //初始化upPopWindow以及内容
        View contentView = getLayoutInflater().inflate(R.layout.popup_choice_item, null);

        // The popup and its callback are built once and reused, so later calls only toggle it; the
        // view inflated on those later calls serves only as the anchor for showAtLocation.
        if (choiceItemPopup == null) {
            choiceItemPopup = new ChoiceItemPopup(this, contentView, cardTypeLabels, "", ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            choiceItemPopup.setIdType(idType);
            choiceItemPopup.setCallBack(new ChoiceCallBack() {
                @Override
                public void choiceItem(int position) {
                    // Positions outside idTypes are ignored.
                    if (idTypes != null && position < idTypes.size()) {
                        idType = idTypes.get(position);
                        choiceItemPopup.setIdType(idType);//这里一点要添加才可以，否则不会及时时更新
                        choiceCardType.setHintText(idType.getType());

                        // ID cards take at most 18 characters and need no birthday, so the
                        // birthday row is hidden; other types allow 20 characters and show the
                        // row.
                        if (idType == IdType.ID_CARD) {
                            layoutContactBirthday.setVisibility(View.GONE);
                            inputCardNumber.setLimit(18);
                        } else {
                            layoutContactBirthday.setVisibility(View.VISIBLE);//证件类型选择身份证以外模式下出现出生日期的填写
                            inputCardNumber.setLimit(20);
                        }
                    }
                }
            });
        }
        // Tapping the type field while the popup is open closes it.
        if (choiceItemPopup.isShowing()) {
            choiceItemPopup.dismiss();
        } else {
            choiceItemPopup.showAtLocation(contentView, Gravity.TOP, 0, 0);
        }
    }

    //校验输入内容，通过后提交
    private void validateInput(){
        // Checks run in order and stop at the first failure with a toast: name, card number,
        // phone, birthday. Each value that passes is stored in a field that submit and handMessage
        // read later.
        contactName = inputName.getText();
        if (TextUtil.isEmptyString(contactName)) {
            Toast.showShortToast(this, R.string.toast_name_is_null);
        } else if (!TextUtil.isName(contactName)) {
            Toast.showShortToast(this, R.string.toast_name_is_wrong);
        } else {
            cardNumber = inputCardNumber.getText();
            if (TextUtil.isEmptyString(cardNumber)) {
                Toast.showShortToast(this, R.string.toast_card_number_is_null);
            } else if (idType == IdType.ID_CARD && (cardNumber.length() != 18 || !TextUtil.isCardNumber(cardNumber))) {
                Toast.showShortToast(this, R.string.toast_card_number_is_wrong);
            } else {
                phoneNumber = inputPhone.getText();
                // The phone is optional but must be a valid mobile number when given.
                if (!TextUtil.isEmptyString(phoneNumber) && !TextUtil.isMobileNum(phoneNumber)) {
                    Toast.showShortToast(this, R.string.toast_phone_is_wrong);
                } else if (idType != IdType.ID_CARD && TextUtil.isEmptyString(birthday)) {
                    Toast.showShortToast(this, R.string.toast_birthday_is_null);
                } else {
                    submit();
                }
            }
        }
    }

    private void submit(){
        // Edit mode updates the contact; every other request type adds one.
        if (requestType == 1) {
            updateContact();
        } else {
            addContact();
        }
    }

    /**
     * Shows a loading dialog that handMessage dismisses, then posts the form; result code 1
     * becomes message 1, and any other code becomes message -1 carrying the server message.
     */
    private void addContact(){
        MobclickAgent.onEvent(this, Count.Count_Own_Contact_Add_Submit);
        loadingDialog = new LoadingDialog(this, R.string.submit_doing);
        loadingDialog.showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("openId", openId);
        params.put("username", contactName);
        params.put("phone", phoneNumber);
        params.put("idType", idType.getAlias());
        params.put("idNumber", cardNumber);
        // The birthday is sent even for ID cards, as an empty string unless a date was picked or
        // loaded.
        params.put("birthday", birthday);
        new HttpRequest().addPassenger(params, new RequestCallBack() {
            public void handleResult(String result, int code, String message) {
                if (code == 1) {
                    sendEmptyMessage(1);
                } else {
                    sendMessage(-1, message);
                }
            }

            @Override
            public void onResult(Object result, int code, String message) {
                // The result object is cast to String before handling.
                handleResult((String) result, code, message);
            }
        });
    }

    /**
     * Works like addContact but also sends the edited contact's id and reports success as message
     * 0, so contactModel must be non-null here, as edit mode provides.
     */
    private void updateContact(){
        loadingDialog = new LoadingDialog(this, R.string.submit_doing);
        loadingDialog.showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("openId", openId);
        params.put("passengerId", String.valueOf(contactModel.getId()));
        params.put("username", contactName);
        params.put("phone", phoneNumber);
        params.put("idType", idType.getAlias());
        params.put("idNumber", cardNumber);
        params.put("birthday", birthday);
        new HttpRequest().updatePassenger(params, new RequestCallBack() {
            public void handleResult(String result, int code, String message) {
                if (code == 1) {
                    sendEmptyMessage(0);
                } else {
                    sendMessage(-1, message);
                }
            }

            @Override
            public void onResult(Object result, int code, String message) {
                handleResult((String) result, code, message);
            }
        });
    }

}
