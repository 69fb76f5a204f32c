/*
 * Password login screen with an optional QQ login, built on BaseFragment's message loop. A tap on
 * login validates the fields and posts the hashed password; the callback sends code 0. handMessage
 * checks the returned password, saves a UserInfo and calls loadUserInfo, whose callback sends code
 * 3. For QQ, loginWithQq starts the Tencent SDK; uiListener passes the openid to loginWithChannel,
 * whose callback sends code 2. Codes 2 and 3 either finish through Login.setResult or open
 * AddPhoneNumber. Every failing request sends code -1 with the server message.
 */
package com.caltevan.gz.ticket.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltevan.gz.ticket.data.bean.LoginResult;
import com.caltevan.gz.ticket.data.bean.LoginThird;
import com.caltevan.gz.ticket.data.bean.UserInfo;
import com.caltevan.gz.ticket.data.bean.UserInfoResult;
import com.caltevan.gz.ticket.service.HttpRequest;
import com.caltevan.gz.ticket.service.interfaces.RequestCallBack;
import com.caltevan.gz.ticket.ui.MyApplication;
import com.caltevan.gz.ticket.ui.auth.AddPhoneNumber;
import com.caltevan.gz.ticket.ui.auth.FindPassword;
import com.caltevan.gz.ticket.ui.auth.Login;
import com.caltevan.gz.ticket.ui.auth.Register;
import com.caltevan.gz.ticket.ui.widget.InputPhoneEdit;
import com.caltevan.gz.ticket.ui.widget.LoadingDialog;
import com.caltevan.gz.ticket.util.TextUtil;
import com.caltevan.gz.ticket.util.Toast;
import com.caltevan.gz.ticket.util.sign.MD5;
import com.caltevan.qxn.ticket.R;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 密码登录
 */
public class LoginAccount extends BaseFragment implements View.OnClickListener {

    public InputPhoneEdit inputName;
    public InputPhoneEdit inputPassword;
    private TextView rememberPasswordView;
    /**
     * Starts checked; toggleRemember flips it together with its icon, and its value is saved into
     * UserInfo only after a successful password login.
     */
    private boolean rememberPassword = true;
    private String openId;
    /**
     * The plain text from the password field, kept from submitLogin so case 0 can check it against
     * the server hash and store it.
     */
    private String password;
    private LoadingDialog loadingDialog;
    private Tencent tencent;

    private void toggleRemember() {
        if (!rememberPassword) {
            rememberPassword = true;
            rememberPasswordView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.checked, 0, 0, 0);
        } else {
            rememberPassword = false;
            rememberPasswordView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.uncheck, 0, 0, 0);
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        inputName = (InputPhoneEdit) view.findViewById(R.id.input_name);
        inputPassword = (InputPhoneEdit) view.findViewById(R.id.input_password);
        rememberPasswordView = (TextView) view.findViewById(R.id.remember_password);
        rememberPasswordView.setOnClickListener(this);
        view.findViewById(R.id.forget_password).setOnClickListener(this);
        view.findViewById(R.id.login).setOnClickListener(this);
        view.findViewById(R.id.register).setOnClickListener(this);
        view.findViewById(R.id.login_qq).setOnClickListener(this);
        // Needs inputName and inputPassword, so it runs only after both views are found.
        showInfo();
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getActivity().getApplicationContext());
        return view;
    }

    @Override
    protected void handMessage(int what, Object obj) {
        // Messages without a payload are dropped before the dialog is dismissed.
        if (obj == null) {
            return;
        }
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }
        switch (what) {
            // Failure from any request; obj is the server message.
            case -1:
                Toast.showShortToast(getActivity(), obj.toString());
                break;

            case 0:
                LoginResult result = ((LoginResult) obj);
                String md5Pwd = result.getPassword();
                if (md5Pwd != null) {
                    // Takes the text between the first and last '$'; for a value shaped like
                    // "p$ab$q", indexOf gives 1, lastIndexOf gives 4, so turn is "ab".
                    String turn = md5Pwd.substring(md5Pwd.indexOf("$") + 1, md5Pwd.lastIndexOf("$"));
                    // The login counts only if re-signing the typed password with that segment
                    // reproduces the whole returned string; a null password from the server does
                    // nothing.
                    if (md5Pwd.equals(MD5.reSignPassWord(turn, password))) {
                        UserInfo userInfo = new UserInfo();
                        userInfo.setOpenId(result.getOpenId());
                        userInfo.setBindPhone(result.isBindingPhone());
                        userInfo.setPassword(password);
                        userInfo.setLogin(true);
                        userInfo.setIsRememberPwd(rememberPassword);
                        // Replaces any stored UserInfo with a fresh one; the profile fields are
                        // filled later by case 3 through setUserInfo.
                        MyApplication.getInstance().setUserInfo(userInfo);
                        loadUserInfo(result.getOpenId());
                    } else {
                        Toast.showShortToast(getActivity(), "密码错误");
                    }
                }
                break;

            // QQ login result: the channel is fixed to "qq" before the object is passed on.
            case 2:
                LoginThird third = ((LoginThird) obj);
                third.setChannel("qq");
                UserInfo third_userInfo = new UserInfo();
                // When the server returns no openId, the one from the QQ SDK is put into third,
                // and third_userInfo keeps no openId.
                if (TextUtil.isEmptyString(third.getOpenId())) {
                    third.setOpenId(openId);
                } else {
                    third_userInfo.setOpenId(third.getOpenId());
                }
                third_userInfo.setBindPhone(third.isBingPhone());
                boolean isBindPhone = third.isBingPhone();
                // Only a bound phone leads straight to loading the profile; otherwise the user
                // must add a phone first.
                if (isBindPhone) {
                    loadUserInfo(third.getOpenId());
                    MyApplication.getInstance().setUserInfo(third_userInfo);
                } else {
                    // Passes the whole LoginThird so AddPhoneNumber can finish the binding.
                    Intent intent = new Intent(getActivity(), AddPhoneNumber.class);
                    intent.putExtra("third", third);
                    startActivityForResult(intent, 0);
                }
                break;

            // Profile loaded: setUserInfo merges it into the stored UserInfo before it is checked.
            case 3:
                UserInfoResult result1 = ((UserInfoResult) obj);
                setUserInfo(result1);
                UserInfo userInfo2 = MyApplication.getInstance().getUserInfo();
                // Login is completed only when the phone is marked as bound and a phone number is
                // present.
                if (userInfo2.isBindPhone() && !TextUtil.isEmptyString(userInfo2.getPhone())) {
                    userInfo2.setLogin(true);
                    MyApplication.getInstance().setUserInfo(userInfo2);
                    if (getActivity() != null) {
                        ((Login) getActivity()).setResult();
                    }

                } else {
                    // Type 1 and the openId send AddPhoneNumber into its mode for an account that
                    // is logged in but has no phone.
                    Intent intent = new Intent(getActivity(), AddPhoneNumber.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("openId", userInfo2.getOpenId());
                    startActivityForResult(intent, 0);
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 登录
            case R.id.login:
                submitLogin();
                break;
            // 注册账户
            case R.id.register:
                startActivityForResult(new Intent(getActivity(), Register.class), 0);
                break;
            case R.id.login_qq:
                loginWithQq();
                break;
            // 找回密码
            case R.id.forget_password:
                openFindPassword();
                break;
            case R.id.remember_password:
                toggleRemember();
                break;
            default:
                break;
        }
    }


    // qq 第三方登录
    public IUiListener uiListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            try {
                // Parses the SDK response as JSON; ret 0 means success, and openid is read from
                // the same object.
                JSONObject response = new JSONObject(o.toString());
                int ret = response.getInt("ret");
                if (ret == 0) {
                    openId = response.getString("openid");
                    // 保存 第三方登录信息
                    loginWithChannel(openId, "qq");
                } else {
                    Toast.showShortToast(getActivity(), "登录失败");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onError(UiError e) {
            // Shows the SDK's error message and logs its code, message and detail.
            Toast.showShortToast(getActivity(), "登录出现问题：\n" + e.errorMessage);
            Log.e("onError:", "code:" + e.errorCode + ", msg:"
                    + e.errorMessage + ", detail:" + e.errorDetail);
        }
    };

    //保存 第三方登录信息
    private void loginWithChannel(String openId, String channel) {
        // The QQ openid is sent as userId, with the channel name as loginChannel.
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", openId);
        params.put("loginChannel", channel);
        new HttpRequest().loginExtra(params, new RequestCallBack<LoginThird>() {
            @Override
            public void onResult(LoginThird loginThird, int code, String msg) {
                // Only code 1 counts as success; any other code shows msg through case -1.
                if (code == 1) {
                    sendMessage(2, loginThird);
                } else {
                    sendMessage(-1, msg);
                }
            }
        });
    }

    // qq 登陆
    private void loginWithQq() {
        // Rebuilds the client if createView has not set it.
        if (tencent == null) {
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getActivity().getApplicationContext());
        }
        // When a session is already valid nothing happens, so no login request is sent.
        if (!tencent.isSessionValid()) {
            tencent.login(LoginAccount.this, "all", uiListener);
        }
    }

    // 找回密码
    private void openFindPassword() {
        startActivityForResult(new Intent(getActivity(), FindPassword.class), 0);
    }

    /**
     * 用户登录
     */
    private void submitLogin() {
        String phone = inputName.getText();
        // Stored in the field, not a local, because case 0 needs the plain text after the request
        // returns.
        password = inputPassword.getText();

        // Empty fields are reported before the format check, so the format message only appears
        // for non-empty input.
        if (TextUtil.isEmptyString(phone) || TextUtil.isEmptyString(password)) {
            Toast.showShortToast(getActivity(), R.string.toast_name_or_password_is_null);
        } else if (!TextUtil.isPassword(password)) {
            Toast.showShortToast(getActivity(), R.string.toast_name_or_password_is_wrong);
        } else {
            loadingDialog = new LoadingDialog(getActivity(), "登录中...");
            loadingDialog.showLoading();
            Map<String, String> params = new HashMap<String, String>();
            params.put("phone", phone);
            // Only the signed form of the password is sent; the plain text stays in the field.
            params.put("password", MD5.signPassWord(password));
            new HttpRequest().login(params, new RequestCallBack<LoginResult>() {
                @Override
                public void onResult(LoginResult loginResult, int code, String msg) {
                    if (code == 1) {
                        sendMessage(0, loginResult);
                    } else {
                        sendMessage(-1, msg);
                    }
                }
            });
        }
    }

    /**
     * Prefills the phone from the stored UserInfo, and the password only when that UserInfo has
     * remember-password set.
     */
    public void showInfo() {
        UserInfo info = MyApplication.getInstance().getUserInfo();
        if (info != null) {
            inputName.setText(info.getPhone());
            if (info.getIsRememberPwd()) {
                inputPassword.setText(info.getPassword());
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
                    // Writes openId onto whichever UserInfo the application holds when the
                    // callback runs, before case 3 merges the profile.
                    UserInfo userInfo = MyApplication.getInstance().getUserInfo();
                    userInfo.setOpenId(openId);
                    sendMessage(3, result);
                } else {
                    sendMessage(-1, msg);
                }
            }
        });
    }
}
