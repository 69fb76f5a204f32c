/*
 * Attaches a verified phone number to an account that arrived through an openId or third-party
 * login. The user requests an SMS code, which starts a 60-second countdown on the code button,
 * then submits phone and code; a broadcast carrying the code can also fill the field. On success
 * the server's openId and the phone are stored on MyApplication's UserInfo. If no password is set,
 * AddPassword opens with type 1 and its result code 10 closes this screen; otherwise the profile
 * is loaded and the screen closes. Network callbacks report through sendMessage to handMessage,
 * whose what codes are -1 error, 0 toast resource, 1 phone saved, 2 protocol loaded, 3 profile
 * loaded.
 */
package com.caltevan.gz.ticket.ui.auth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltevan.gz.ticket.data.bean.LoginThird;
import com.caltevan.gz.ticket.data.bean.Notice;
import com.caltevan.gz.ticket.data.bean.OpenId;
import com.caltevan.gz.ticket.data.bean.UserInfo;
import com.caltevan.gz.ticket.data.bean.UserInfoResult;
import com.caltevan.gz.ticket.data.enums.VerificationType;
import com.caltevan.gz.ticket.service.HttpRequest;
import com.caltevan.gz.ticket.service.interfaces.RequestCallBack;
import com.caltevan.gz.ticket.ui.BaseActivity;
import com.caltevan.gz.ticket.ui.MyApplication;
import com.caltevan.gz.ticket.ui.widget.ClearEditText;
import com.caltevan.gz.ticket.ui.widget.InputPhoneEdit;
import com.caltevan.gz.ticket.ui.widget.LoadingDialog;
import com.caltevan.gz.ticket.ui.widget.Title;
import com.caltevan.gz.ticket.util.IntentUtil;
import com.caltevan.gz.ticket.util.LocalCache;
import com.caltevan.gz.ticket.util.SoftInput;
import com.caltevan.gz.ticket.util.TextUtil;
import com.caltevan.gz.ticket.util.Toast;
import com.caltevan.qxn.ticket.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AddPhoneNumber extends BaseActivity implements InputPhoneEdit.OnTextInputCompleteListener{

    @BindView(R.id.register_title)
    Title title;
    @BindView(R.id.input_register_name)
    InputPhoneEdit inputName;
    @BindView(R.id.input_register_code)
    ClearEditText inputCode;
    @BindView(R.id.click_register)
    TextView login;
    @BindView(R.id.click_verification_code)
    TextView getCode;
    @BindView(R.id.notice_verification_code)
    TextView warning;

    /**
     * Registered at the end of create and unregistered in onDestroy.
     */
    private SmsReceiver smsReceiver;
    private Handler handler;
    /**
     * Seconds left before the code button re-enables. countdownTask reads and decrements it; any
     * value of 0 or below makes the next run reset it to 60.
     */
    private int countdown = 60;

    private String phone;
    private int type;
    private String loginChannel;
    private String thirdOpenId;
    private LoginThird loginThird;
    private LoadingDialog loadingDialog;

    /**
     * While countdown is above 0, each run queues the next tick one second later, shows the count
     * and decrements, so a start at 60 shows 60 down to 1. The run that finds 0 or less restores
     * 60, drops any queued tick and re-enables the button.
     */
    Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            if (countdown>0){
                handler.postDelayed(countdownTask,1000);
                getCode.setText(countdown+"秒后重新获取");
                getCode.setBackgroundResource(R.drawable.shape_code_click);
                countdown--;
            }else {
                countdown = 60;
                handler.removeCallbacks(countdownTask);
                getCode.setText(R.string.get_verification_code);
                getCode.setBackgroundResource(R.drawable.selector_blue);
                getCode.setClickable(true);
            }
        }
    };

    @Override
    protected void create(Bundle bundle) {
        setContentView(R.layout.register);
        ButterKnife.bind(this);
        title.init(R.string.perfect_phone, this);
        handler = new Handler();
        getCode.setOnClickListener(this);
        login.setOnClickListener(this);
        warning.setOnClickListener(this);
        inputName.setonTextInputCompleteListener(this);
        Intent intent = getIntent();
        // Type 1 carries a plain openId extra. Any other value, including the -1 default, expects
        // a serialized LoginThird under "third" and takes openId and channel from it.
        type = intent.getIntExtra("type", -1);
        if (type == 1){
            thirdOpenId = getIntent().getStringExtra("openId");
        }else {
            loginThird = (LoginThird) intent.getSerializableExtra("third");
            thirdOpenId = loginThird.getOpenId();
            loginChannel = loginThird.getChannel();
        }
        initStatusBar(R.color.title);
        // Registered only after ButterKnife.bind, since the receiver writes into inputCode and
        // getCode.
        registerSmsReceiver();
    }

    @Override
    protected void handMessage(int what, Object value)   {
        // Dismissed for every what code, even those no loading dialog preceded.
        if (loadingDialog != null){
            loadingDialog.dismissLoading();
        }
        switch (what){
            default:
                break;
            case -1:
                Toast.showShortToast(this,(String) value);
                // Forcing the count below 1 and running the task first makes it reset to 60 and
                // re-enable the code button, so a failed request can be retried at once.
                countdown = -1;
                handler.postAtFrontOfQueue(countdownTask);
                break;
            case 0:
                // value here is a string resource id, not text.
                Toast.showShortToast(this,(int)value);
                break;
            case 1:
                OpenId openId = (OpenId) value;
                UserInfo userInfo = MyApplication.getInstance().getUserInfo();
                // The openId from the server replaces the stored one. phone is the value captured
                // in submitPhoneNumber.
                userInfo.setOpenId(openId.getOpenId());
                userInfo.setPhone(phone);
                MyApplication.getInstance().setUserInfo(userInfo);
                // An empty stored password sends the user to AddPassword with type 1, whose result
                // returns through onActivityResult.
                if (TextUtil.isEmptyString(userInfo.getPassword())){
                    Intent intent = new Intent(this,AddPassword.class);
                    intent.putExtra("type",1);
                    startActivityForResult(intent,0);
                }else {
                    loadUserInfo();
                }
                break;
            case 2:
                Notice notice = (Notice)value;
                IntentUtil.startWeb(this,notice.getTitle(),notice.getHtmlUrl());
                break;
            case 3:
                // Ends the path where a password already existed: profile stored, user marked
                // logged in, screen returned to its caller.
                setUserInfo((UserInfoResult)value);
                UserInfo u = MyApplication.getInstance().getUserInfo();
                u.setLogin(true);
                MyApplication.getInstance().setUserInfo(u);
                returnToLogin();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // AddPassword sets result 10 when a password is saved or skipped. Only that code closes
        // this screen; other results leave it open.
        if (resultCode == 10){
            returnToLogin();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Asks for the protocol with code p_register. Success opens its title and htmlUrl through
     * IntentUtil.startWeb; failure goes to -1, which also resets the countdown.
     */
    private void showProtocol(){
        Map<String ,String> map = new HashMap<>();
        map.put("code","p_register");
        new HttpRequest().queryProtocolDetail(map, new RequestCallBack<Notice>() {
            @Override
            public void onResult(Notice t, int code, String msg) {
                if (code == 1){
                    sendMessage(2,t);
                }else {
                    sendMessage(-1,msg);
                }
            }
        });
    }

    @Override
    public void onTextInputComplete(boolean complete) {
        // Enables the code button only when the field reports completion and the text passes
        // TextUtil.isMobileNum. Otherwise the button is greyed and unclickable.
        if (complete && TextUtil.isMobileNum(inputName.getText())){
            getCode.setBackgroundResource(R.drawable.selector_blue);
            getCode.setText(R.string.get_verification_code);
            getCode.setClickable(true);
        }else {
            getCode.setBackgroundResource(R.drawable.shape_code_click);
            getCode.setClickable(false);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.notice_verification_code://条款
                showProtocol();
                break;
            case R.id.click_verification_code://获取验证码
                requestVerificationCode();
                break;
            case R.id.click_register:
                submitPhoneNumber();
                break;
            case R.id.back:
                SoftInput.hideSoftInput(this,inputName);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Runs the same empty-then-format checks as submitPhoneNumber, so a code is requested only for
     * a valid number.
     */
    private void requestVerificationCode() {
        String name = inputName.getText().toString();
        if (TextUtil.isEmptyString(name)){
            Toast.showShortToast(this,R.string.toast_phone_is_null);
        }else if (!TextUtil.isMobileNum(name)){
            Toast.showShortToast(this,R.string.toast_phone_is_wrong);
        }else {
            getVerificationCode(name);
        }
    }

    /**
     * Validates in order: phone present, phone format, code present, exactly 6 characters, then
     * TextUtil.isVerificationCode. The phone is kept in the field so case 1 of handMessage stores
     * the number that was submitted.
     */
    private void submitPhoneNumber() {
        phone = inputName.getText().toString();
        String code = inputCode.getText().toString();
        if (TextUtil.isEmptyString(phone)){
            Toast.showShortToast(this,R.string.toast_phone_is_null);
        }else if (!TextUtil.isMobileNum(phone)){
            Toast.showShortToast(this,R.string.toast_phone_is_wrong);
        }else if (TextUtil.isEmptyString(code)){
            Toast.showShortToast(this,R.string.toast_code_is_null);
        }else if (code.length() != 6){
            Toast.showShortToast(this,R.string.toast_verification_code_is_wrong);
        }else if (!TextUtil.isVerificationCode(code)){
            Toast.showShortToast(this,R.string.toast_code_is_wrong);
        }else {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.showLoading();
            Map<String,String> map = new HashMap<>();
            // The same thirdOpenId goes out under "openId" for type 1 and under "userId" for every
            // other type.
            if (type == 1){
                map.put("openId", thirdOpenId);
            }else {
                map.put("userId", thirdOpenId);
            }
            map.put("phone",phone);
            map.put("verificationCode", code);
            map.put("channel", "Android");
            map.put("loginChannel", loginChannel);
            new HttpRequest().perfectPhone(map, new RequestCallBack<OpenId>() {
                @Override
                public void onResult(OpenId openId, int code, String msg) {
                    if (code == 1){
                        sendMessage(1,openId);
                    }else {
                        sendMessage(-1,msg);
                    }
                }
            });
        }
    }

    /**
     * Server codes 1 and 2 both count as sent, and the send time is then stored through LocalCache
     * under LOGIN_DYNAMIC for this phone. The button is disabled and the countdown started right
     * away, before the reply arrives. A failure reply resets it through what code -1.
     */
    protected void getVerificationCode(String phone) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("codeType", "complete_phone_code");
        new HttpRequest().getVerificationCode(map, new RequestCallBack<JSONObject>() {
            @Override
            public void onResult(JSONObject object, int code, String msg) {
                if (code == 1 || code == 2){
                    sendMessage(0,R.string.toast_verification_code_send);
                    LocalCache.writeVerificationCodeLimit(AddPhoneNumber.this, phone, VerificationType.LOGIN_DYNAMIC.getValue(),System.currentTimeMillis());
                }else {
                    sendMessage(-1,msg);
                }
            }
        });
        getCode.setText(countdown+"秒后重新获取");
        getCode.setBackgroundResource(R.drawable.shape_code_click);
        getCode.setClickable(false);
        // postAtFrontOfQueue runs the first tick ahead of pending messages, showing 60 and
        // queueing the next tick.
        handler.postAtFrontOfQueue(countdownTask);
    }

    /**
     * Fills the code field from the "sms" extra and stops the countdown, re-enabling the button.
     * Intents without that extra are ignored.
     */
    private class SmsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("sms")) {
                inputCode.setText(intent.getStringExtra("sms"));
                handler.removeCallbacks(countdownTask);
                getCode.setText(R.string.get_verification_code);
                getCode.setBackgroundResource(R.drawable.selector_blue);
                getCode.setClickable(true);
            }
        }
    }

    private void registerSmsReceiver() {
        smsReceiver = new SmsReceiver( );
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.aedu.vi.ui.REVICE_SMS");
        registerReceiver(smsReceiver,filter);
    }

    @Override
    protected void onDestroy() {
        // smsReceiver stays null only if create never reached registerSmsReceiver, and
        // unregistering then is skipped.
        if (smsReceiver != null){
            unregisterReceiver(smsReceiver);
        }
        super.onDestroy();
    }

    /**
     * Result 10 tells the caller the phone is attached. The keyboard is hidden before finishing.
     */
    private void returnToLogin(){
        setResult(10,new Intent(this,Login.class));
        SoftInput.hideSoftInput(this,inputName);
        finish();
    }

    /**
     * Reads the openId saved in case 1 of handMessage, so it must run after that update.
     */
    private void loadUserInfo() {
        Map<String,String> map = new HashMap<>();
        map.put("openId",MyApplication.getInstance().getUserInfo().getOpenId());
        new HttpRequest().getUserInfo(map, new RequestCallBack<UserInfoResult>() {
            @Override
            public void onResult(UserInfoResult t, int code, String msg) {
                if (code == 1){
                    sendMessage(3,t);
                }else {
                    sendMessage(-1, msg);
                }
            }
        });

    }

}
