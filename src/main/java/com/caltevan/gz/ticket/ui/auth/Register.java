/*
 * Runs sign-up by phone number: the user requests an SMS code, enters it and submits both to the
 * server; on success a UserInfo holding the returned openId is stored and AddPassword is started.
 * Every network callback reports through sendMessage with a code (0 registered, 1 code sent, 2
 * protocol notice loaded, -1 error text), and handMessage acts on it after dismissing any loading
 * dialog. The code button opens only for a valid phone number and locks during a 60-second
 * countdown driven by a Handler. A broadcast receiver, registered in create and removed in
 * onDestroy, can fill the code field from an incoming SMS and unlock the button.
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

import com.caltevan.gz.ticket.data.bean.Notice;
import com.caltevan.gz.ticket.data.bean.OpenId;
import com.caltevan.gz.ticket.data.bean.UserInfo;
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

public class Register extends BaseActivity implements InputPhoneEdit.OnTextInputCompleteListener {

    @BindView(R.id.register_title)
    Title title;
    @BindView(R.id.input_register_name)
    InputPhoneEdit inputName;
    @BindView(R.id.input_register_code)
    ClearEditText inputCode;
    @BindView(R.id.click_verification_code)
    TextView clickCode;
    @BindView(R.id.click_register)
    TextView register;

    private Handler handler;
    /**
     * Seconds left on the resend lock; it counts down from 60 and is set back to 60 when the
     * countdown ends.
     */
    private int countdown=60;
    private LoadingDialog loadingDialog;
    /**
     * Written by both sendVerificationCode and verifyAndRegister from the input, then read by the
     * rate-limit write and by handMessage when it builds UserInfo.
     */
    private String phone;
    private SmsReceiver smsReceiver;

    private void registerSmsReceiver() {
        smsReceiver=new SmsReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.aedu.vi.ui.REVICE_SMS");
        registerReceiver(smsReceiver, filter);
    }

    private void submitRegister(String phone, String code) {
        loadingDialog = new LoadingDialog(this, "正在注册...");
        loadingDialog.showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        params.put("channel", "Android");
        new HttpRequest().register(params, new RequestCallBack<OpenId>() {
            @Override
            public void onResult(OpenId obj, int ret, String msg) {
                // Only ret 1 counts as success and carries the new openId; any other ret shows the
                // server message.
                if(ret == 1) {
                    sendMessage(0, obj.getOpenId());
                }else{
                    sendMessage(-1, msg);
                }
            }
        });
    }

    private void loadProtocolNotice(){
        Map<String, String> param = new HashMap<>();
        // Requests the protocol notice under the fixed code "p_register"; handMessage 2 then opens
        // it in a web page.
        param.put("code", "p_register");
        new HttpRequest().queryProtocolDetail(param, new RequestCallBack<Notice>() {
            @Override
            public void onResult(Notice obj, int ret, String msg) {
                if (ret == 1) {
                    sendMessage(2, obj);
                } else {
                    sendMessage(-1, msg);
                }
            }
        });
    }

    private void verifyAndRegister() {
        phone = inputName.getText().toString();
        // Checks run in order and stop at the first failure: empty phone, bad mobile format, empty
        // code, length not 6, then the code format. Example: a valid phone with code "12345" shows
        // the wrong-length toast and sends no request.
        if (TextUtil.isEmptyString(phone)) {
            Toast.showShortToast(this, R.string.toast_phone_is_null);
        } else if (!TextUtil.isMobileNum(phone)) {
            Toast.showShortToast(this, R.string.toast_phone_is_wrong);
        } else {
            String code = inputCode.getText().toString();
            if (TextUtil.isEmptyString(code)) {
                Toast.showShortToast(this, R.string.toast_code_is_null);
            } else if(code.length() != 6) {
                Toast.showShortToast(this, R.string.toast_verification_code_is_wrong);
            } else if (!TextUtil.isVerificationCode(code)) {
                Toast.showShortToast(this, R.string.toast_code_is_wrong);
            } else {
                submitRegister(phone, code);
            }
        }
    }

    private void sendVerificationCode() {
        phone = inputName.getText().toString();
        if (TextUtil.isEmptyString(phone)) {
            Toast.showShortToast(this, R.string.toast_phone_is_null);
        } else if (!TextUtil.isMobileNum(phone)) {
            Toast.showShortToast(this, R.string.toast_phone_is_wrong);
        } else {
            Map<String, String> param = new HashMap<>();
            param.put("phone", phone);
            param.put("codeType", "regist_code");
            new HttpRequest().getVerificationCode(param, new RequestCallBack<JSONObject>() {
                @Override
                public void onResult(JSONObject obj, int ret, String msg) {
                    // Both ret 1 and ret 2 count as a sent code: the countdown starts and the send
                    // time is cached under this phone and the register type.
                    if (ret == 1 || ret == 2) {
                        sendEmptyMessage(1);
                        LocalCache.writeVerificationCodeLimit(Register.this, phone, VerificationType.REGISTER.getValue(), System.currentTimeMillis());
                    } else {
                        sendMessage(-1,msg);
                    }
                }
            });
        }
    }

    Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // Each run while countdown is positive schedules the next run one second later, shows
            // the remaining seconds and decrements. From 60 the label reads 60, 59 … 1; the run
            // after 1 finds 0, restores 60 and re-enables the button.
            if (countdown > 0) {
                handler.postDelayed(countdownRunnable, 1000);
                clickCode.setText(countdown + "秒后重新获取");
                clickCode.setBackgroundResource(R.drawable.shape_code_click);
                clickCode.setClickable(false);
                countdown = countdown - 1;
            } else {
                countdown = 60;
                handler.removeCallbacks(countdownRunnable);
                clickCode.setText(R.string.get_verification_code);
                clickCode.setBackgroundResource(R.drawable.selector_blue);
                clickCode.setClickable(true);
            }
        }
    };

    @Override
    protected void create(Bundle savedInstanceState) {
        setContentView(R.layout.register);
        ButterKnife.bind(this);
        handler = new Handler();
        title.init(R.string.register, this);
        register.setText(R.string.register);
        clickCode.setOnClickListener(this);
        register.setOnClickListener(this);
        findViewById(R.id.notice_verification_code).setOnClickListener(this);
        inputName.setonTextInputCompleteListener(this);
        initStatusBar(R.color.title);
        registerSmsReceiver();
    }

    @Override
    protected void handMessage(int what, Object obj) {
        // Any open loading dialog is closed whatever the message code, including codes whose
        // request never opened one.
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }
        if (what == 0) {
            UserInfo userInfo = new UserInfo();
            userInfo.setOpenId(obj.toString());
            userInfo.setPhone(phone);
            MyApplication.getInstance().setUserInfo(userInfo);
            // AddPassword starts with type 0 and request code 0; its result comes back to
            // onActivityResult.
            Intent i = new Intent(this, AddPassword.class);
            i.putExtra("type", 0);
            startActivityForResult(i, 0);
        } else if (what == 1) {
            Toast.showShortToast(this, R.string.toast_verification_code_send);
            clickCode.setText(countdown + "秒后重新获取");
            clickCode.setBackgroundResource(R.drawable.shape_code_click);
            clickCode.setClickable(false);
            // Posted at the front of the queue so the first tick runs at once; that tick shows the
            // same 60 again before counting down.
            handler.postAtFrontOfQueue(countdownRunnable);
        } else if(what == 2){
            Notice notice = (Notice) obj;
            if (notice != null) {
                // A notice with an empty htmlUrl still opens the web screen, with an empty
                // address.
                if (notice == null || TextUtil.isEmptyString(notice.getHtmlUrl())) {
                    IntentUtil.startWeb(this, notice.getTitle(), "");
                } else {
                    IntentUtil.startWeb(this, notice.getTitle(), notice.getHtmlUrl());
                }
            }
        }else if (what == -1) {
            Toast.showShortToast(this, obj.toString());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When AddPassword returns 10, the same code is passed back with an intent naming Login
        // and this screen closes.
        if (resultCode == 10) {
            setResult(10, new Intent(this, Login.class));
            SoftInput.hideSoftInput(this, inputName);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.click_register) {
            verifyAndRegister();
        } else if (v.getId() == R.id.click_verification_code) {
            sendVerificationCode();
        } else if (v.getId() == R.id.notice_verification_code) {
            loadProtocolNotice();
        } else if (v.getId() == R.id.back) {
            SoftInput.hideSoftInput(this, inputName);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Nulled after unregistering, so the receiver is unregistered at most once.
        if(smsReceiver != null){
            unregisterReceiver(smsReceiver);
            smsReceiver=null;
        }
        super.onDestroy();
    }

    @Override
    public void onTextInputComplete(boolean isValid) {
        // The button unlocks only when the input widget reports valid completion and the text also
        // passes the mobile check; otherwise it gets the shape_code_click background and is not
        // clickable.
        if (isValid && TextUtil.isMobileNum(inputName.getText())) {
            clickCode.setBackgroundResource(R.drawable.selector_blue);
            clickCode.setText(R.string.get_verification_code);
            clickCode.setClickable(true);
        } else {
            clickCode.setBackgroundResource(R.drawable.shape_code_click);
            clickCode.setClickable(false);
        }
    }

    private class SmsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
           // Broadcasts without an "sms" extra are ignored; otherwise the code is filled in and
           // the countdown is stopped so a new code can be requested.
           if(intent.hasExtra("sms")){
               inputCode.setText(intent.getStringExtra("sms"));
               handler.removeCallbacks(countdownRunnable);
               clickCode.setText(R.string.get_verification_code);
               clickCode.setBackgroundResource(R.drawable.selector_blue);
               clickCode.setClickable(true);
           }
        }
    }

}
