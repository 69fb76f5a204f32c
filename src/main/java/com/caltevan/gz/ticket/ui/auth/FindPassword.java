/*
 * Screen for resetting a password by phone. The user requests a reset code for a validated number
 * and enters it; on success the screen opens ResetPassword with the openId the server returns and
 * the phone. The phone field is written by both the code request and the submit check. It is read
 * by the submit request, the code-sent branch of handMessage and the ResetPassword intent, so
 * submitFindPassword relies on validateAndSubmit having set it. Callbacks post 1 (code sent), 2
 * (openId received) or -1 (failure) for handMessage. When the activity started from here returns
 * code 10 or 11, that code is passed on and this screen closes as well.
 */
package com.caltevan.gz.ticket.ui.auth;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltevan.gz.ticket.data.bean.OpenId;
import com.caltevan.gz.ticket.data.enums.VerificationType;
import com.caltevan.gz.ticket.service.HttpRequest;
import com.caltevan.gz.ticket.service.interfaces.RequestCallBack;
import com.caltevan.gz.ticket.ui.BaseActivity;
import com.caltevan.gz.ticket.ui.widget.ClearEditText;
import com.caltevan.gz.ticket.ui.widget.InputPhoneEdit;
import com.caltevan.gz.ticket.ui.widget.LoadingDialog;
import com.caltevan.gz.ticket.ui.widget.Title;
import com.caltevan.gz.ticket.util.LocalCache;
import com.caltevan.gz.ticket.util.SoftInput;
import com.caltevan.gz.ticket.util.TextUtil;
import com.caltevan.gz.ticket.util.Toast;
import com.caltevan.qxn.ticket.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FindPassword extends BaseActivity implements InputPhoneEdit.OnTextInputCompleteListener {
    
    @BindView(R.id.find_password_title)
    Title title;
    @BindView(R.id.input_register_phone)
    InputPhoneEdit inputPhone;
    @BindView(R.id.input_find_password_code)
    ClearEditText inputCode;
    @BindView(R.id.click_find_password_code)
    TextView queryCode;

    /**
     * Seconds left on the get-code lock. It counts down to 0 and is then restored to 60. The
     * failure path sets it to -1 to end the lock at once.
     */
    private int countdown = 60;
    private Handler handler;
    private String phone;
    private LoadingDialog loadingDialog;

    @Override
    protected void create(Bundle savedInstanceState) {
        setContentView(R.layout.find_password);
        ButterKnife.bind(this);
        title.init(R.string.find_password_back,this);
        handler = new Handler();
        queryCode.setOnClickListener(this);
        findViewById(R.id.click_find_password).setOnClickListener(this);
        inputPhone.setonTextInputCompleteListener(this);
        initStatusBar(R.color.title);
    }


    /**
     * Validates the number, stores it in phone and requests a code of type 'reset_pwd_code'. The
     * countdown starts right away, and no loading dialog is shown on this path. States 1 and 2
     * count as sent and post message 1, whose handler records the send time.
     */
    private void requestVerificationCode() {
        this.phone=inputPhone.getText().toString();
        if (TextUtil.isEmptyString(phone)) {
            Toast.showShortToast(FindPassword.this,R.string.toast_phone_is_null);
            return;
        }
        if (!TextUtil.isMobileNum(phone)) {
            Toast.showShortToast(FindPassword.this,R.string.toast_phone_is_wrong);
            return;
        }
        Map<String,String> params=new HashMap<>();
        params.put("phone",phone);
        params.put("codeType","reset_pwd_code");
        new HttpRequest().getVerificationCode(params, new RequestCallBack() {
            @Override
            public void onResult(Object object, int state, String message) {
                handleCodeResult((JSONObject) object,state,message);
            }

            private void handleCodeResult(JSONObject object, int state, String message) {
                if (state==1||state==2){
                    sendMessage(1,R.string.toast_verification_code_send);
                }else{
                    sendMessage(-1,message);
                }
            }
        });
        // Locks the button before the first tick, so a second tap cannot start another request
        // during the countdown.
        queryCode.setText(countdown+"秒后重新获取");
        queryCode.setBackgroundResource(R.drawable.shape_code_click);
        queryCode.setClickable(false);
        handler.postAtFrontOfQueue(countdownRunnable);
    }

    /**
     * Each run with a positive count reposts itself after 1000 ms and decrements the count. From
     * 60 the label shows 60 down to 1, and the run that sees 0 resets the count to 60 and unlocks
     * the button. removeCallbacks clears a still-pending delayed tick when the -1 path forces the
     * reset early.
     */
    Runnable countdownRunnable=new Runnable() {
        @Override
        public void run() {
            if (countdown>0){
                handler.postDelayed(countdownRunnable,1000);
                queryCode.setText(countdown +"秒后重新获取");
                countdown--;
            }else{
                countdown = 60;
                handler.removeCallbacks(countdownRunnable);
                queryCode.setText(R.string.get_verification_code);
                queryCode.setClickable(true);
                queryCode.setBackgroundResource(R.drawable.selector_blue);
            }
        }
    };

    /**
     * Shows the loading dialog and sends the stored phone with the code.
     */
    private void submitFindPassword(String code) {
        loadingDialog=new LoadingDialog(this,"正在提交...");
        loadingDialog.showLoading();
        Map<String,String> params=new HashMap<>();
        params.put("phone",phone);
        params.put("verificationCode",code);
        new HttpRequest().phoneFindPassword(params, new RequestCallBack() {
            @Override
            public void onResult(Object object, int state, String message) {
                handleOpenId((OpenId)object,state,message);
            }

            private void handleOpenId(OpenId object, int state, String message) {
                if (state==1){
                    // object is dereferenced only on state 1; other states pass the server message
                    // instead.
                    sendMessage(2,object.getOpenId());
                }else{
                    sendMessage(-1,message);
                }
            }
        });
    }

    /**
     * Runs the phone checks and then the code checks, stopping with a toast at the first failure.
     * Only a fully valid pair reaches submitFindPassword.
     */
    private void validateAndSubmit() {
        this.phone=inputPhone.getText().toString();
        if (TextUtil.isEmptyString(phone)) {
            Toast.showShortToast(FindPassword.this,R.string.toast_phone_is_null);
            return;
        }
        if (!TextUtil.isMobileNum(phone)) {
            Toast.showShortToast(FindPassword.this,R.string.toast_phone_is_wrong);
            return;
        }
        String code=inputCode.getText().toString();
        if (TextUtil.isEmptyString(code)) {
            Toast.showShortToast(FindPassword.this,R.string.toast_code_is_null);
            return;
        }
        if (!TextUtil.isVerificationCode(code)) {
            Toast.showShortToast(FindPassword.this,R.string.toast_code_is_wrong);
            return;
        }
        submitFindPassword(code);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.click_find_password:
                validateAndSubmit();
                break;
            case R.id.click_find_password_code:
                requestVerificationCode();
                break;
            // The back id is handled here directly: the keyboard tied to the phone field is hidden
            // before the screen finishes.
            case R.id.back:
                SoftInput.hideSoftInput(this,inputPhone);
                this.finish();
                break;
        }
    }

    @Override
    protected void handMessage(int what, Object msg) {
        // Dismissed on every message, so any reply ends the submit spinner.
        if (loadingDialog!=null){
            loadingDialog.dismissLoading();
        }
        switch (what) {
            case 1:
                Toast.showShortToast(this,(int)msg);
                // Records the send time for this phone under the password-reset type once the
                // server has accepted the request.
                LocalCache.writeVerificationCodeLimit(FindPassword.this,
                        phone,
                        VerificationType.PASSWORD_RESET.getValue(),
                        System.currentTimeMillis());
                break;
            case 2:
                Intent intent=new Intent(this,ResetPassword.class);
                // msg is the openId string posted by submitFindPassword. Request code 0 comes back
                // to onActivityResult when the started screen returns.
                intent.putExtra("openId",msg.toString());
                intent.putExtra("phone",this.phone);
                startActivityForResult(intent,0);
                break;
            case -1:
                Toast.showShortToast(this,(String)msg);
                // A negative count makes the countdown reset the button right away
                countdown = -1;
                handler.postAtFrontOfQueue(countdownRunnable);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only codes 10 and 11 close this screen, and the same code is handed to the caller. Any
        // other result leaves it open.
        if (resultCode==10||resultCode==11){
            setResult(resultCode,new Intent(FindPassword.this,Login.class));
            SoftInput.hideSoftInput(this,inputPhone);
            FindPassword.this.finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onTextInputComplete(boolean isComplete) {
        // Unlocks the button only when the field reports completion and the text is a valid mobile
        // number; otherwise the button is greyed and locked.
        if (isComplete&& TextUtil.isMobileNum(inputPhone.getText())){
            queryCode.setBackgroundResource(R.drawable.selector_blue);
            queryCode.setText(R.string.get_verification_code);
            queryCode.setClickable(true);
        }else{
            queryCode.setBackgroundResource(R.drawable.shape_code_click);
            queryCode.setClickable(false);
        }
    }
}
