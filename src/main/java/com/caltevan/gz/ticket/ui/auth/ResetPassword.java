/*
 * Lets a user set a new password and then signs them straight in. A click on the reset button
 * validates the two entries and posts the plain password with the openId from the launching
 * intent. Each network callback hands its outcome to sendMessage with a code, and handMessage
 * advances the chain on those same codes: 0 logs in with the intent's phone number and the new
 * password; 1 stores the login state and fetches the profile; 3 stores the profile, sets result 10
 * and closes; -1 shows the server's message.
 */
package com.caltevan.gz.ticket.ui.auth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.caltevan.gz.ticket.util.SoftInput;
import com.caltevan.gz.ticket.util.TextUtil;
import com.caltevan.gz.ticket.util.Toast;
import com.caltevan.gz.ticket.util.sign.MD5;
import com.caltevan.qxn.ticket.R;

import java.util.HashMap;
import java.util.Map;

public class ResetPassword extends BaseActivity {

    @BindView(R.id.reset_password_title)
    Title title;

    @BindView(R.id.input_set_new_password)
    InputPhoneEdit inputPassword;

    @BindView(R.id.input_set_new_password_repeat)
    InputPhoneEdit inputPasswordRepeat;

    @BindView(R.id.click_reset_password)
    TextView ensure;

    /**
     * Both come from intent extras in create: openId keys the password request, and phone is the
     * login account afterwards.
     */
    private String phone,openId;
    /**
     * Created on each submission; handMessage dismisses it on every message, so it is visible only
     * while the password request runs.
     */
    private LoadingDialog loadingDialog;

    private void attemptResetPassword() {
        String newPassword = inputPassword.getText().toString();
        String repeat = inputPasswordRepeat.getText().toString();
        // Checks run in order: both fields filled, then identical, then TextUtil.isPassword. The
        // first failure shows its toast and nothing is sent; for example "abc123" against "abc124"
        // stops at the equality check.
        if (!TextUtil.isEmptyString(newPassword) && !TextUtil.isEmptyString(repeat)) {
            if (newPassword.equals(repeat)) {
                if (TextUtil.isPassword(newPassword)) {
                    submitNewPassword(newPassword);
                } else {
                    Toast.showShortToast(this, R.string.toast_new_password_is_short);
                }
            } else {
                Toast.showShortToast(this, R.string.toast_old_equals_new);
            }
        } else {
            Toast.showShortToast(this, R.string.toast_new_password_is_null);
        }
    }

    private void submitNewPassword(String password){
        loadingDialog = new LoadingDialog(this, "登录中...");
        loadingDialog.showLoading();
        Map<String, String> params=new HashMap<>();
        params.put("openId",openId);
        params.put("password",password);
        // resultCode 1 is treated as success. The plain password travels on as message 0 so the
        // login step can reuse it, while any other code passes the server message as -1.
        new HttpRequest().addPassword(params, new RequestCallBack<Object>() {
            @Override
            public void onResult(Object result, int resultCode, String messageDefault) {
                if(resultCode==1){
                    sendMessage(0,password);
                }else{
                    sendMessage(-1,messageDefault);
                }
            }
        });
    }

    private void loginWithPhone(String account, String password) {
        Map<String,String> params=new HashMap<>();
        params.put("phone",account);
        // The password is signed with MD5.signPassWord only here; addPassword received it
        // unsigned.
        params.put("password", MD5.signPassWord(password));
        new HttpRequest().login(params, new RequestCallBack<LoginResult>() {
            @Override
            public void onResult(LoginResult result, int resultCode, String messageDefault) {
                if(resultCode==1){
                    sendMessage(1, result);
                }else{
                    sendMessage(-1,messageDefault);
                }
            }
        });
    }

    private void fetchUserInfo(String openId) {
        Map<String,String> params=new HashMap<>();
        params.put("openId",openId);
        new HttpRequest().getUserInfo(params, new RequestCallBack<UserInfoResult>() {
            @Override
            public void onResult(UserInfoResult result, int resultCode, String messageDefault) {
                if(resultCode==1){
                    sendMessage(3, result);
                }else{
                    sendMessage(-1, messageDefault);
                }
            }
        });
    }


    @Override
    protected void create(Bundle savedInstanceState) {
        setContentView(R.layout.reset_password);
        ButterKnife.bind(this);
        title.init("重置密码", this);
        phone=getIntent().getStringExtra("phone");
        openId=getIntent().getStringExtra("openId");
        ensure.setOnClickListener(this);
        initStatusBar(R.color.title);
    }

    @Override
    protected void handMessage(int type, Object r) {
        // Runs for every code, so the dialog is already gone before the login and profile requests
        // start.
        if(loadingDialog!=null){
            loadingDialog.dismissLoading();
        }
        if(type== 0){
            String password=(String)r;
           loginWithPhone(phone,password);
        }else if(type== 1){
            LoginResult result=(LoginResult)r;
            // Updates the shared UserInfo held by MyApplication and writes it back before the
            // profile request, so later steps read the new openId and login flag.
            UserInfo mUserInfo = MyApplication.getInstance().getUserInfo();
            mUserInfo.setOpenId(result.getOpenId());
            mUserInfo.setBindPhone(result.isBindingPhone());
            mUserInfo.setLogin(true);
            MyApplication.getInstance().setUserInfo(mUserInfo);
            fetchUserInfo(result.getOpenId());
        }else if(type== 3){
            UserInfoResult result=(UserInfoResult)r;
            setUserInfo(result);
            UserInfo userInfo = MyApplication.getInstance().getUserInfo();
            userInfo.setLogin(true);
            MyApplication.getInstance().setUserInfo(userInfo);
            // The caller receives result code 10 with an intent naming FindPassword. The keyboard
            // is hidden before finishing.
            setResult(10, new Intent(this, FindPassword.class));
            SoftInput.hideSoftInput(this, inputPassword);
            finish();
        }else if(type== -1){
            Toast.showShortToast(this, r.toString());
        }
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click first; only the reset button is handled here.
        super.onClick(v);
        if(v.getId()== R.id.click_reset_password){
            attemptResetPassword();
        }
    }
}
