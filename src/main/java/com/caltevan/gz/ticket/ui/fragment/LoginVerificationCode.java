/*
 * Login by phone and SMS code, built on BaseFragment's message loop. requestVerificationCode asks
 * the server for a code and starts a 60-second countdown on the code button, run by countdownTask
 * on its own timerHandler. submitLogin posts the phone and code; a success (code 1) saves the
 * openId, and loadUserInfo's result (code 2) completes the login. A new account then sees a popup
 * with its default password. SmsReceiver fills in codes broadcast by other parts of the app and
 * stops the countdown. onTextInputComplete enables the button only for a full, valid number.
 */
package com.caltevan.gz.ticket.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltevan.gz.ticket.data.bean.OpenId;
import com.caltevan.gz.ticket.data.bean.UserInfo;
import com.caltevan.gz.ticket.data.bean.UserInfoResult;
import com.caltevan.gz.ticket.data.enums.VerificationType;
import com.caltevan.gz.ticket.service.HttpRequest;
import com.caltevan.gz.ticket.service.interfaces.RequestCallBack;
import com.caltevan.gz.ticket.ui.MyApplication;
import com.caltevan.gz.ticket.ui.auth.AddPassword;
import com.caltevan.gz.ticket.ui.auth.Login;
import com.caltevan.gz.ticket.ui.widget.ClearEditText;
import com.caltevan.gz.ticket.ui.widget.InputPhoneEdit;
import com.caltevan.gz.ticket.ui.widget.LoadingDialog;
import com.caltevan.gz.ticket.ui.widget.popup.EnsurePopup;
import com.caltevan.gz.ticket.util.LocalCache;
import com.caltevan.gz.ticket.util.TextUtil;
import com.caltevan.gz.ticket.util.Toast;
import com.caltevan.qxn.ticket.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 手机动态
 */
public class LoginVerificationCode extends BaseFragment implements View.OnClickListener, InputPhoneEdit.OnTextInputCompleteListener {

    public InputPhoneEdit inputName;
    private ClearEditText codeInput;
    private TextView codeButton;
    private Handler timerHandler;
    /**
     * Seconds left on the code button; countdownTask counts it down and puts it back to 60 when it
     * runs out.
     */
    private int countdown = 60;
    private LoadingDialog loadingDialog;
    private String phone;
    /**
     * Kept from the login response so code 2 can read isNewRegister after the profile arrives.
     */
    private OpenId openIdResult;
    private SmsReceiver smsReceiver;
    private EnsurePopup ensurePopup;

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_code, container, false);
        // A handler used only for the countdown, separate from BaseFragment's message handler.
        timerHandler = new Handler();
        inputName = (InputPhoneEdit) view.findViewById(R.id.input_Code_name);
        codeInput = (ClearEditText) view.findViewById(R.id.input_Code_password);
        codeButton = (TextView) view.findViewById(R.id.login_code_query);
        codeButton.setOnClickListener(this);
        inputName.setonTextInputCompleteListener(this);
        view.findViewById(R.id.click_login_code).setOnClickListener(this);
        view.findViewById(R.id.click_perfect_password).setOnClickListener(this);
        // Registered on every view creation and unregistered in onDestroy.
        registerSmsReceiver();
        return view;
    }

    private void registerSmsReceiver() {
        smsReceiver = new SmsReceiver();
        IntentFilter filter = new IntentFilter();
        // Custom app action; only broadcasts carrying an "sms" extra change anything.
        filter.addAction("com.ticket.REVICE_SMS");
        getActivity().registerReceiver(smsReceiver, filter);
    }

    @Override
    protected void handMessage(int what, Object obj) {
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }
        if (what == 0) {
            // obj is a string resource id boxed as Integer, sent after a code request succeeds.
            Toast.showShortToast(getActivity(), (int) obj);
        } else if (what == 1) {
            loadingDialog.dismissLoading();
            openIdResult = ((OpenId) obj);
            // 保存 openId
            UserInfo userInfo = new UserInfo();
            userInfo.setOpenId(openIdResult.getOpenId());
            MyApplication.getInstance().setUserInfo(userInfo);
            loadUserInfo(openIdResult.getOpenId());
        } else if (what == 2) {
            UserInfoResult info = (UserInfoResult) obj;
            setUserInfo(info);
            UserInfo userInfo2 = MyApplication.getInstance().getUserInfo();
            userInfo2.setLogin(true);
            MyApplication.getInstance().setUserInfo(userInfo2);
            // "0" means an existing account and the login finishes at once; any other value shows
            // the default-password popup first.
            if ("0".equals(openIdResult.getIsNewRegister())) {
                ((Login) getActivity()).setResult();
            } else {
                showPopup(info.getPhone());
            }

        } else if (what == -1) {
            Toast.showShortToast(getActivity(), (String) obj);
            // Setting -1 makes the task take its reset branch at once, which sets countdown back
            // to 60 and re-enables the button.
            countdown = -1;
            timerHandler.postAtFrontOfQueue(countdownTask);
        }
    }

    private void showPopup(String phone) {
        View view2 = LayoutInflater.from(getActivity()).inflate(R.layout.popup_delete, null);
        // Built once and reused, so the text keeps the phone from the first call.
        if (ensurePopup == null) {
            // Needs a phone of at least 6 characters; for a number ending in 123456 the text ends
            // with 123456.
            ensurePopup = new EnsurePopup(getActivity(), view2, getString(R.string.default_login_password) + phone.substring(phone.length() - 6, phone.length()), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ensurePopup.dismiss();
                    ((Login) getActivity()).setResult();
                }
            });
        }
        // A second call while the popup is open closes it instead of showing it again.
        if (ensurePopup.isShowing()) {
            ensurePopup.dismiss();
        } else {
            ensurePopup.showAtLocation(view2, Gravity.CENTER, 0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 登录
            case R.id.click_login_code:
                submitLogin();
                break;

            // 获取验证码
            case R.id.login_code_query:
                requestVerificationCode();
                break;
            case R.id.click_perfect_password:
                startActivity(new Intent(getActivity(), AddPassword.class));
                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with registerSmsReceiver in createView.
        if (smsReceiver != null) {
            getActivity().unregisterReceiver(smsReceiver);
        }
        super.onDestroy();
    }

    /**
     * 用户登录
     */
    private void submitLogin() {
        phone = inputName.getText().toString();

        // Phone checks come first; the code is read and checked only after the phone is valid.
        if (TextUtil.isEmptyString(phone)) {
            Toast.showShortToast(getActivity(), R.string.toast_phone_is_null);
        } else if (!TextUtil.isMobileNum(phone)) {
            Toast.showShortToast(getActivity(), R.string.toast_phone_is_wrong);
        } else {
            String code = codeInput.getText().toString();
            if (TextUtil.isEmptyString(code)) {
                Toast.showShortToast(getActivity(), R.string.toast_code_is_null);
            } else if (!TextUtil.isVerificationCode(code)) {
                Toast.showShortToast(getActivity(), R.string.toast_code_is_wrong);
            } else {
                loadingDialog = new LoadingDialog(getActivity(), "登录中...");
                loadingDialog.showLoading();
                Map<String, String> params = new HashMap<String, String>();
                params.put("phone", phone);
                // The code goes under the key "vrificationCode", spelled as the request expects it
                // here.
                params.put("vrificationCode", code);
                new HttpRequest().dynamicLogin(params, new RequestCallBack<OpenId>() {
                    @Override
                    public void onResult(OpenId openId, int code, String msg) {
                        // Only code 1 continues the login through code 1 in handMessage; any other
                        // code shows msg through -1.
                        if (code == 1) {
                            sendMessage(1, openId);
                        } else {
                            sendMessage(-1, msg);
                        }
                    }
                });
            }
        }
    }

    // 获取用户信息
    private void loadUserInfo(final String openId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("openId", openId);
        new HttpRequest().getUserInfo(params, new RequestCallBack<UserInfoResult>() {
            @Override
            public void onResult(UserInfoResult result, int code, String msg) {
                if (code == 1) {
                    sendMessage(2, result);
                } else {
                    sendMessage(-1, msg);
                }
            }
        });
    }

    /**
     * 获取验证码
     */
    private void requestVerificationCode() {
        phone = inputName.getText().toString();
        if (TextUtil.isEmptyString(phone)) {
            Toast.showShortToast(getActivity(), R.string.toast_phone_is_null);
        } else if (!TextUtil.isMobileNum(phone)) {
            Toast.showShortToast(getActivity(), R.string.toast_phone_is_wrong);
        } else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("phone", phone);
            params.put("codeType", "dynamic_login_code");
            new HttpRequest().getVerificationCode(params, new RequestCallBack<JSONObject>() {
                @Override
                public void onResult(JSONObject jsonObject, int code, String msg) {
                    // Both 1 and 2 are treated as a sent code, and the send time is stored per
                    // phone and code type in LocalCache.
                    if (code == 1 || code == 2) {
                        sendMessage(0, Integer.valueOf(R.string.toast_verification_code_send));
                        LocalCache.writeVerificationCodeLimit(getActivity(), phone, VerificationType.LOGIN_DYNAMIC.getValue(), System.currentTimeMillis());
                    } else {
                        sendMessage(-1, msg);
                    }
                }
            });
            // The countdown starts as soon as the request is sent, without waiting for the reply;
            // a failing reply resets it through code -1.
            codeButton.setText(countdown + "秒后重新获取");
            codeButton.setClickable(false);
            codeButton.setBackgroundResource(R.drawable.shape_code_click);
            timerHandler.postAtFrontOfQueue(countdownTask);
        }
    }

    //倒计时block
    Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // From 60 the button shows 60, then 59 one second later, down to 1; on the next run
            // countdown is 0 and the reset branch runs, about 60 seconds after the start.
            if (countdown > 0) {
                timerHandler.postDelayed(countdownTask, 1000);
                codeButton.setText(countdown + "秒后重新获取");
                countdown--;
            } else {
                // removeCallbacks also cancels a tick that is still waiting, which matters when
                // the reset comes early from code -1.
                countdown = 60;
                timerHandler.removeCallbacks(countdownTask);
                codeButton.setText(R.string.get_verification_code);
                codeButton.setClickable(true);
                codeButton.setBackgroundResource(R.drawable.selector_blue);
            }
        }
    };

    @Override
    public void onTextInputComplete(boolean complete) {
        // The button is enabled only when the input reports itself complete and the number passes
        // the mobile check; otherwise it shows the disabled background.
        if (complete && TextUtil.isMobileNum(inputName.getText())) {
            codeButton.setBackgroundResource(R.drawable.selector_blue);
            codeButton.setText(R.string.get_verification_code);
            codeButton.setClickable(true);
        } else {
            codeButton.setBackgroundResource(R.drawable.shape_code_click);
            codeButton.setClickable(false);
        }
    }

    private class SmsReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Copies the broadcast code into the input, stops any waiting countdown tick and makes
            // the button clickable again.
            if (intent.hasExtra("sms")) {
                String sms = intent.getStringExtra("sms");
                codeInput.setText(sms);
                timerHandler.removeCallbacks(countdownTask);
                codeButton.setText(R.string.get_verification_code);
                codeButton.setClickable(true);
                codeButton.setBackgroundResource(R.drawable.selector_button);
            }
        }
    }
}
