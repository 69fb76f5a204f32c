/*
 * Lets a signed-in user change their password. A click on the update button runs the checks in
 * attemptUpdatePassword, and only input that passes them is posted with the openId from the
 * application's UserInfo. The callback reports code 0 for success or -1 with the server message.
 * handMessage closes the dialog, then either confirms and finishes or shows the message. Back,
 * from the title or the key, hides the keyboard and finishes.
 */
package com.caltevan.gz.ticket.ui.auth;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltevan.gz.ticket.service.HttpRequest;
import com.caltevan.gz.ticket.service.interfaces.RequestCallBack;
import com.caltevan.gz.ticket.ui.BaseActivity;
import com.caltevan.gz.ticket.ui.MyApplication;
import com.caltevan.gz.ticket.ui.widget.InputText;
import com.caltevan.gz.ticket.ui.widget.LoadingDialog;
import com.caltevan.gz.ticket.ui.widget.Title;
import com.caltevan.gz.ticket.util.SoftInput;
import com.caltevan.gz.ticket.util.TextUtil;
import com.caltevan.gz.ticket.util.Toast;
import com.caltevan.qxn.ticket.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UpdatePassword extends BaseActivity {

    @BindView(R.id.update_password_title)
    Title title;

    @BindView(R.id.input_old_password)
    InputText inputOldPassword;

    @BindView(R.id.input_new_password)
    InputText inputNewPassword;

    @BindView(R.id.input_new_password_repeat)
    InputText inputNewPasswordRepeat;

    private LoadingDialog loadingDialog;

    private void attemptUpdatePassword() {
        String oldPassword = inputOldPassword.getText();
        String newPassword = inputNewPassword.getText();
        String newPass2 = inputNewPasswordRepeat.getText();
        // Each failed check shows one toast and returns, so at most one error is reported per
        // click. Length bounds are 6 to 16 characters inclusive; an old password of 5 characters
        // stops at the second check.
        if (TextUtil.isEmptyString(oldPassword)) {
            Toast.showShortToast(this, R.string.toast_old_password_is_null);
            return;
        }
        if (oldPassword.length() < 6 || oldPassword.length() > 16) {
            Toast.showShortToast(this, R.string.toast_new_password_is_short);
            return;
        }
        if (TextUtil.isEmptyString(newPassword)) {
            Toast.showShortToast(this, R.string.toast_new_password_is_null);
            return;
        }
        if (newPassword.length() < 6 || newPassword.length() > 16) {
            Toast.showShortToast(this, R.string.toast_new_password_is_short);
            return;
        }
        // isPassword runs after the length check, so a new password of allowed length can still be
        // rejected here.
        if (!TextUtil.isPassword(newPassword)) {
            Toast.showShortToast(this, R.string.toast_new_password_is_short);
            return;
        }
        // The repeat field is never checked for emptiness on its own; an empty repeat simply fails
        // this comparison.
        if (!newPassword.equals(newPass2)) {
            Toast.showShortToast(this, R.string.toast_old_equals_new);
            return;
        }
        submitUpdate(oldPassword,newPassword);
    }

    private void submitUpdate(String oldPassword,String newPassword){
        loadingDialog=new LoadingDialog(this,"正在修改...");
        loadingDialog.showLoading();
        Map<String,String> params=new HashMap<>();
        // Both passwords go out as typed, without the MD5 signing ResetPassword applies before
        // login.
        params.put("openId", MyApplication.getInstance().getUserInfo().getOpenId());
        params.put("oldPassword",oldPassword);
        params.put("newPassword",newPassword);
        new HttpRequest().updatePassword(params, new RequestCallBack<JSONObject>() {
            @Override
            public void onResult(JSONObject result, int resultCode, String messageDefault) {
                if(resultCode==1){
                    sendEmptyMessage(0);
                }else{
                    sendMessage(-1, messageDefault);
                }
            }
        });
    }


    @Override
    protected void create(Bundle savedInstanceState) {
        setContentView(R.layout.update_password);
        ButterKnife.bind(this);
        title.init(R.string.update_password, this);
        findViewById(R.id.click_update_password).setOnClickListener(this);
        initStatusBar(R.color.title);
    }

    @Override
    protected void handMessage(int type, Object r) {
        // loadingDialog is assigned in submitUpdate before the request starts, so it is set
        // whenever that request's message arrives.
        loadingDialog.dismissLoading();
        if(type== 0){
            Toast.showShortToast(this,"密码修改成功！");
            SoftInput.hideSoftInput(this,inputOldPassword);
            finish();
        }else if(type== -1){
            Toast.showShortToast(this, r.toString());
        }
    }

    @Override
    public void onClick(View v) {
        // Unlike ResetPassword, no base onClick runs first, so the back id is handled here
        // directly.
        if(v.getId()==R.id.back){
            SoftInput.hideSoftInput(this,inputOldPassword);
            finish();
        }else if(v.getId() == R.id.click_update_password){
            attemptUpdatePassword();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK){
            SoftInput.hideSoftInput(this,inputOldPassword);
            finish();
        }
        // After finishing, the back key is still passed on to the superclass handler.
        return super.onKeyDown(keyCode, event);
    }
}
