/*
 * Lets a user whose phone number is already attached set a password, or skip and keep a default. A
 * valid, repeated password is sent with the user's openId. On success it is stored on the shared
 * UserInfo held by MyApplication and the screen closes. Skipping, whether from the skip button,
 * R.id.back or the back key, goes through a confirm popup. That popup either finishes directly or,
 * for type 0, logs in with the phone-based default and then fetches the full user info. Each
 * network callback reports through sendMessage, and handMessage switches on its what code: 0
 * password saved, 2 login done, 3 user info loaded, -1 error text.
 */
package com.caltevan.gz.ticket.ui.auth;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltevan.gz.ticket.data.bean.LoginResult;
import com.caltevan.gz.ticket.data.bean.UserInfo;
import com.caltevan.gz.ticket.data.bean.UserInfoResult;
import com.caltevan.gz.ticket.service.HttpRequest;
import com.caltevan.gz.ticket.service.interfaces.RequestCallBack;
import com.caltevan.gz.ticket.ui.BaseActivity;
import com.caltevan.gz.ticket.ui.MyApplication;
import com.caltevan.gz.ticket.ui.widget.InputPhoneEdit;
import com.caltevan.gz.ticket.ui.widget.LoadingDialog;
import com.caltevan.gz.ticket.ui.widget.Title;
import com.caltevan.gz.ticket.ui.widget.popup.EnsurePopup;
import com.caltevan.gz.ticket.util.SoftInput;
import com.caltevan.gz.ticket.util.TextUtil;
import com.caltevan.gz.ticket.util.Toast;
import com.caltevan.gz.ticket.util.sign.MD5;
import com.caltevan.qxn.ticket.R;

import java.util.HashMap;
import java.util.Map;

public class AddPassword extends BaseActivity{

    @BindView(R.id.add_password_title)
    Title title;
    @BindView(R.id.input_password_add)
    InputPhoneEdit inputPassword;
    @BindView(R.id.input_password_add_repeat)
    InputPhoneEdit inputPasswordRepeat;
    @BindView(R.id.click_add_password)
    TextView ensure;
    @BindView(R.id.click_pass_add_password)
    TextView pass;

    /**
     * Created fresh for each password submission. handMessage dismisses it for any incoming
     * message, so on the skip path it may still be null there.
     */
    private LoadingDialog loadingDialog;
    /**
     * Built on the first skip request and then reused, so its message keeps the phone digits read
     * at that moment.
     */
    private EnsurePopup ensurePopup;
    private UserInfo userInfo;
    /**
     * Launch mode from the "type" extra, -1 if absent. Values 1 and 0 pick the result intent in
     * finishWithResult, and 0 also makes skipping log in with the phone.
     */
    private int type;

    @Override
    protected void create(Bundle savedInstanceState) {
        setContentView(R.layout.add_password);
        ButterKnife.bind(this);
        type = getIntent().getIntExtra("type", -1);
        // Held for the whole screen. addPassword and showEnsurePopup dereference it for openId and
        // phone, so MyApplication must already hold a user when this screen opens.
        userInfo = MyApplication.getInstance().getUserInfo();
        title.init(R.string.set_password, this);
        ensure.setOnClickListener(this);
        pass.setOnClickListener(this);
        initStatusBar(R.color.title);
    }

    @Override
    protected void handMessage(int what, Object value)   {
        // Dismissed before every what code, including 2, where a second request then starts
        // without the dialog.
        if (loadingDialog != null){
            loadingDialog.dismissLoading();
        }
        if (what == 0){
            // value is the plain password passed on by addPassword's callback. The user is marked
            // logged in and written back to MyApplication before closing.
            userInfo.setPassword(value.toString());
            userInfo.setLogin(true);
            MyApplication.getInstance().setUserInfo(userInfo);
            Toast.showShortToast(AddPassword.this,"密码设置成功！");
            finishWithResult();
        }else if (what == 2){
            // Chained step of the type 0 skip path: the login response supplies the openId used to
            // fetch the user's details.
            loadUserInfo(((LoginResult)value).getOpenId());
        }else if (what == 3){
            setUserInfo((UserInfoResult)value);
            // Re-read from MyApplication after setUserInfo instead of reusing the field, so the
            // login flag lands on the object MyApplication holds now.
            UserInfo userInfo = MyApplication.getInstance().getUserInfo();
            userInfo.setLogin(true);
            MyApplication.getInstance().setUserInfo(userInfo);
            finishWithResult();
        }else if (what == -1){
            Toast.showShortToast(this,(String) value);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.click_add_password:
                checkPasswordInput();
                break;
            case R.id.click_pass_add_password:
                showEnsurePopup();
                break;
            // R.id.back arrives here too and is treated like skip, matching the back key in
            // onKeyDown.
            case R.id.back:
                showEnsurePopup();
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure: empty, then TextUtil.isPassword, then a
     * match with the repeat field. Only a mismatch clears the repeat field, leaving the first
     * entry in place.
     */
    private void checkPasswordInput() {
        final String password = inputPassword.getText().toString();
        String passwordRepeat = inputPasswordRepeat.getText().toString();
        if (TextUtil.isEmptyString(password)){
            Toast.showShortToast(this,R.string.toast_password_is_null);
        }else if (!TextUtil.isPassword(password)){
            Toast.showShortToast(this,R.string.toast_password_is_short);
        }else if (!password.equals(passwordRepeat)){
            Toast.showShortToast(this,R.string.toast_former_equals_latter);
            inputPasswordRepeat.setText("");
        }else {
            addPassword(password);
        }
    }

    /**
     * Sends openId and the password as entered. Server code 1 counts as success, and the raw
     * password travels on to handMessage so it can be saved on UserInfo.
     */
    private void addPassword(final String password) {
        loadingDialog = new LoadingDialog(this,"正在设置...");
        loadingDialog.showLoading();
        Map<String,String> map = new HashMap<>();
        map.put("openId", userInfo.getOpenId());
        map.put("password",password);
        new HttpRequest().addPassword(map, new RequestCallBack<Object>() {
            @Override
            public void onResult(Object t, int code, String msg) {
                if (code == 1){
                    sendMessage(0,password);
                }else {
                    sendMessage(-1,msg);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here so the popup decides whether the screen closes.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            showEnsurePopup();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Hides the keyboard, then shows the popup, or closes it if it is already showing. A phone
     * that is empty or shorter than 11 characters shows nothing, and the click or back press is
     * still consumed. The message names the last six characters: for 12345678901, substring(5, 11)
     * gives 678901.
     */
    private void showEnsurePopup() {
        SoftInput.hideSoftInput(this,inputPassword);
        String phone = userInfo.getPhone();
        if (!TextUtil.isEmptyString(phone) && phone.length()>=11){
            View view = LayoutInflater.from(this).inflate(R.layout.popup_delete, null);
            if (ensurePopup == null){
                // Confirming dismisses the popup. Type 0 logs in with the default password; any
                // other type marks the current user logged in and finishes.
                ensurePopup = new EnsurePopup(this, view, "您的登录密码默认为您的手机号后六位："+phone.substring(phone.length()-6, phone.length()), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ensurePopup.dismiss();
                        if (type == 0){
                            loginWithPhone();
                        }else {
                            UserInfo userInfo = MyApplication.getInstance().getUserInfo();
                            userInfo.setLogin(true);
                            MyApplication.getInstance().setUserInfo(userInfo);
                            finishWithResult();
                        }
                    }
                });
            }
            if (ensurePopup.isShowing()){
                ensurePopup.dismiss();
            }else {
                ensurePopup.showAtLocation(view, Gravity.CENTER, 0, 0);
            }
        }
    }

    /**
     * Sets result code 10 with an intent naming the caller: AddPhoneNumber for type 1, Register
     * for type 0. Any other type finishes with no result set. AddPhoneNumber reacts to code 10 by
     * returning to its own caller.
     */
    private void finishWithResult() {
        if (type == 1){
            setResult(10,new Intent(this,AddPhoneNumber.class));
        }else if (type == 0){
            setResult(10,new Intent(this,Register.class));
        }
        finish();
    }

    /**
     * Recomputes the default password as characters 5 to 10 of the phone, the same six shown in
     * the popup for an 11-character phone, and signs it with MD5.signPassWord. A phone that fails
     * the length check sends no request at all.
     */
    private void loginWithPhone() {
        String phone = MyApplication.getInstance().getUserInfo().getPhone();
        if (!TextUtil.isEmptyString(phone) && phone.length()>=11){
            Map<String,String> map = new HashMap<>();
            map.put("phone",phone);
            map.put("password", MD5.signPassWord(phone.substring(5,11)));
            new HttpRequest().login(map, new RequestCallBack<LoginResult>() {
                @Override
                public void onResult(LoginResult t, int code, String msg) {
                    if (code == 1){
                        sendMessage(2,t);
                    }else {
                        sendMessage(-1,msg);
                    }
                }
            });
        }
    }

    /**
     * Fetches the full profile for the openId taken from the login response. Success reaches
     * handMessage as code 3, failure as -1.
     */
    private void loadUserInfo(String openId) {
        Map<String,String> map = new HashMap<>();
        map.put("openId", openId);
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
