/*
 * Screen that replaces the phone number on the current user's account. It validates the new
 * number, requests a verification code for it, and takes the code either typed by hand or filled
 * in from an SMS broadcast. It then submits the number, the code and the user's openId from
 * MyApplication. Each network callback passes its outcome to sendMessage with a code (0 code sent,
 * 1 change accepted, 2 notice loaded, -1 failure), and handMessage branches on that code. The
 * countdown field, the handler and countdownRunnable are shared by the code request, the failure
 * path and the SMS receiver, which together decide when the get-code button is locked or unlocked.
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
import com.caltevan.gz.ticket.data.bean.UserInfo;
import com.caltevan.gz.ticket.data.enums.VerificationType;
import com.caltevan.gz.ticket.service.HttpRequest;
import com.caltevan.gz.ticket.service.interfaces.RequestCallBack;
import com.caltevan.gz.ticket.ui.BaseActivity;
import com.caltevan.gz.ticket.ui.MyApplication;
import com.caltevan.gz.ticket.ui.ticket.UpdatePersonalInfo;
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

public class ChangePhone extends BaseActivity implements InputPhoneEdit.OnTextInputCompleteListener {

    @BindView(R.id.change_phone_title)
    Title title;
    @BindView(R.id.input_change_phone)
    InputPhoneEdit inputPhone;
    @BindView(R.id.input_change_password)
    InputPhoneEdit inputCode;
    @BindView(R.id.change_phone_code_query)
    TextView getCode;

    /**
     * Seconds left before the get-code button unlocks. countdownRunnable counts it from 60 down to
     * 0 and then restores it to 60. Setting it to -1 makes the next run take the reset branch at
     * once.
     */
    private int countdown = 60;
    /**
     * Kept so onDestroy can unregister the same instance that create registered.
     */
    private SmsReceiver smsReceiver;
    /**
     * Created in create and bound to the thread that runs it; every countdown tick is posted
     * through it.
     */
    private Handler handler;
    /**
     * Created only when a change is submitted. handMessage dismisses it on every message while it
     * is non-null.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void create(Bundle savedInstanceState) {
        setContentView(R.layout.change_phone);
        ButterKnife.bind(this);
        title.init(R.string.change_phone,this);
        handler = new Handler();
        // All three clickable views route to onClick, which dispatches by view id.
        getCode.setOnClickListener(this);
        findViewById(R.id.click_change_phone).setOnClickListener(this);
        findViewById(R.id.notice_verification_code).setOnClickListener(this);
        // Lets the phone field lock or unlock the get-code button as the number is typed.
        inputPhone.setonTextInputCompleteListener(this);
        initStatusBar(R.color.title);
        // Registered after binding, so the views the receiver writes to already exist.
        registerSmsReceiver();
    }
    
    /**
     * Listens only for the custom action in the filter; the receiver itself acts only when an
     * 'sms' extra is present.
     */
    private void registerSmsReceiver() {
        smsReceiver = new SmsReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.aedu.vi.ui.REVICE_SMS");
        registerReceiver(smsReceiver, filter);
    }

    @Override
    public void onClick(View v) {
        // BaseActivity sees every click first; the switch then handles only the three ids wired up
        // in create.
        super.onClick(v);
        switch (v.getId()){
            case R.id.change_phone_code_query:
                validateAndRequestCode();
                break;
            case R.id.click_change_phone:
                submitPhoneChange();
                break;
            case R.id.notice_verification_code:
                requestRegisterProtocol();
                break;
        }
    }
    
    /**
     * Fetches the notice stored under the 'p_register' code. State 1 posts the Notice as message
     * 2. Any other state posts the server message as -1, which also ends the countdown early.
     */
    private void requestRegisterProtocol(){
        Map<String,String> params=new HashMap<>();
        params.put("code","p_register");
        new HttpRequest().queryProtocolDetail(params, new RequestCallBack() {
            @Override
            public void onResult(Object object, int state, String message) {
                handleNotice((Notice) object,state,message);
            }
            
            private void handleNotice(Notice object, int state, String message) {
                if (state==1){
                    sendMessage(2,object);
                }else{
                    sendMessage(-1,message);
                }
            }
        });
    }

    /**
     * Checks the phone and then the code, and stops with a toast at the first check that fails, so
     * nothing is sent unless both pass. On state 1 the phone itself is posted as message 1, so
     * handMessage can store the new number.
     */
    private void submitPhoneChange() {
        // Final because the callback captures it and posts it back on success.
        final String phone=inputPhone.getText().toString();
        if (TextUtil.isEmptyString(phone)) {
            Toast.showShortToast(ChangePhone.this,R.string.toast_phone_is_null);
            return;
        } 
        if (!TextUtil.isMobileNum(phone)) {
            Toast.showShortToast(ChangePhone.this,R.string.toast_phone_is_wrong);
            return;
        }
        String verificationCode=inputCode.getText().toString();
        if (TextUtil.isEmptyString(verificationCode)) {
            Toast.showShortToast(ChangePhone.this,R.string.toast_code_is_null);
            return;
        }
        if (!TextUtil.isVerificationCode(verificationCode)) {
            Toast.showShortToast(ChangePhone.this,R.string.toast_code_is_wrong);
            return;
        }
        // Shown before the request goes out and dismissed by handMessage when any reply arrives.
        loadingDialog=new LoadingDialog(this,"正在提交...");
        loadingDialog.showLoading();
        Map<String,String> params=new HashMap<>();
        params.put("phone",phone);
        params.put("verificationCode",verificationCode);
        params.put("openId", MyApplication.getInstance().getUserInfo().getOpenId());
        new HttpRequest().ChangePhone(params, new RequestCallBack<Object>() {
            @Override
            public void onResult(Object object, int state, String message) {
                if (state==1){
                    sendMessage(1,phone);
                }else{
                    sendMessage(-1,message);
                }
            }
        });
    }
    /**
     * Runs the same phone checks as submitPhoneChange, with no code checks, before asking for a
     * code.
     */
    private void validateAndRequestCode() {
        String phone=inputPhone.getText().toString();
        if (TextUtil.isEmptyString(phone)) {
            Toast.showShortToast(ChangePhone.this,R.string.toast_phone_is_null);
            return;
        } 
        if (!TextUtil.isMobileNum(phone)) {
            Toast.showShortToast(ChangePhone.this,R.string.toast_phone_is_wrong);
            return;
        }
        getVerificationCode(phone);
    }

    /**
     * Sends the request with codeType 'change_phone_code' and, without waiting for the reply,
     * locks the button and starts the countdown. States 1 and 2 both count as sent: they record
     * the send time for this phone in LocalCache and post message 0 with the toast resource. Any
     * other state posts -1.
     */
    protected void getVerificationCode(final String phone) {
        Map<String,String> params=new HashMap<>();
        params.put("phone",phone);
        params.put("codeType","change_phone_code");
        new HttpRequest().getVerificationCode(params, new RequestCallBack() {
            @Override
            public void onResult(Object object, int state, String message) {
                handleCodeResult((JSONObject) object,state,message);
            }

            private void handleCodeResult(JSONObject object, int state, String message) {
                if (state == 1 ||state == 2){
                    sendMessage(0,R.string.toast_verification_code_send);
                    LocalCache.writeVerificationCodeLimit(ChangePhone.this,
                            phone, 
                            VerificationType.LOGIN_DYNAMIC.getValue(),
                            System.currentTimeMillis());
                }else{
                    sendMessage(-1,message);
                }
            }
        });
        // Shows the full count at once so the label changes before the first tick runs.
        getCode.setText(countdown +"秒后重新获取");
        getCode.setClickable(false);
        getCode.setBackgroundResource(R.drawable.shape_code_click);
        // The first tick goes ahead of pending messages. It shows 60, schedules the next tick one
        // second later and drops the count to 59.
        handler.postAtFrontOfQueue(countdownRunnable);
    }

    @Override
    protected void handMessage(int what, Object msg) {
        // Dismissed for every message, so a reply of any kind ends the submit spinner.
        if (loadingDialog!=null){
            loadingDialog.dismissLoading();
        }
        if (what==0){
            Toast.showShortToast(this, (int)msg);
        } else if (what==1){
            // Stores the new number in the cached UserInfo, returns result code 3, hides the
            // keyboard and closes the screen.
            UserInfo info=MyApplication.getInstance().getUserInfo();
            info.setPhone((String)msg);
            MyApplication.getInstance().setUserInfo(info);
            setResult(3,new Intent(ChangePhone.this,UpdatePersonalInfo.class));
            SoftInput.hideSoftInput(this,inputPhone);
            finish();
        } else if (what==2){
            Notice notice=(Notice)msg;
            // A null notice is ignored. An empty title falls back to the notice_code_warning
            // string, and the page opened is the notice's HTML URL.
            if (notice!=null){
                String title=notice.getTitle();
                IntentUtil.startWeb(this,
                        TextUtil.isEmptyString(title)?getResources().getString(R.string.notice_code_warning):title,
                        notice.getHtmlUrl());
            }
        } else if (what==-1){
            Toast.showShortToast(this,(String)msg);
            // A negative count makes the countdown reset the button right away
            countdown = -1;
            handler.postAtFrontOfQueue(countdownRunnable);
        }
    }

    @Override
    public void onTextInputComplete(boolean isComplete) {
        // Unlocks the button only when the field reports completion and the text is a valid mobile
        // number; otherwise the button is greyed and locked.
        if (isComplete&& TextUtil.isMobileNum(inputPhone.getText())){
            getCode.setBackgroundResource(R.drawable.selector_blue);
            getCode.setText(R.string.get_verification_code);
            getCode.setClickable(true);
        }else{
            getCode.setBackgroundResource(R.drawable.shape_code_click);
            getCode.setClickable(false);
        }
    }

    /**
     * Each run with a positive count reposts itself after 1000 ms, shows the count and decrements
     * it. Starting from 60, the runs show 60, 59 … 1, and the run that finds 0 restores 60 and
     * unlocks the button, about sixty seconds later. In that branch, removeCallbacks drops any
     * tick still queued, which matters when the -1 path jumps ahead of a pending delayed post.
     */
    Runnable countdownRunnable=new Runnable() {
        @Override
        public void run() {
            if (countdown>0){
                handler.postDelayed(countdownRunnable,1000);
                getCode.setText(countdown + "秒后重新获取");
                getCode.setClickable(false);
                getCode.setBackgroundResource(R.drawable.shape_code_click);
                countdown--;
            }else{
                countdown = 60;
                handler.removeCallbacks(countdownRunnable);
                getCode.setText(R.string.get_verification_code);
                getCode.setClickable(true);
                getCode.setBackgroundResource(R.drawable.selector_blue);
            }
        }
    };
    
    @Override
    protected void onDestroy() {
        // Unregisters only if a receiver was created, then lets BaseActivity finish its teardown.
        if(smsReceiver!=null)
            unregisterReceiver(smsReceiver);
        super.onDestroy();
    }
    
    // Fills in the verification code delivered by the SMS broadcast and stops the countdown
    private class SmsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("sms")) {
                inputCode.setText(intent.getStringExtra("sms"));
                // Dropping the queued tick keeps a later run from overwriting the unlocked label.
                handler.removeCallbacks(countdownRunnable);
                getCode.setText(R.string.get_verification_code);
                getCode.setClickable(true);
                getCode.setBackgroundResource(R.drawable.selector_blue);
            }
        }
    }
}
