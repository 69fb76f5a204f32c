/*
 * Screen that asks the server to send password-recovery mail to an address the user enters. The
 * address must be non-empty and pass TextUtil.isEmail before a loading dialog appears and the
 * request goes out. State 1 posts message 0, which opens a confirmation popup. Any other state
 * posts -1, and the server text is shown as a toast. Confirming the popup closes the screen with
 * result code 11.
 */
package com.caltevan.gz.ticket.ui.auth;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltevan.gz.ticket.service.HttpRequest;
import com.caltevan.gz.ticket.service.interfaces.RequestCallBack;
import com.caltevan.gz.ticket.ui.BaseActivity;
import com.caltevan.gz.ticket.ui.widget.InputPhoneEdit;
import com.caltevan.gz.ticket.ui.widget.LoadingDialog;
import com.caltevan.gz.ticket.ui.widget.Title;
import com.caltevan.gz.ticket.ui.widget.popup.EnsurePopup;
import com.caltevan.gz.ticket.util.SoftInput;
import com.caltevan.gz.ticket.util.TextUtil;
import com.caltevan.gz.ticket.util.Toast;
import com.caltevan.qxn.ticket.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FindPasswordByEmail extends BaseActivity {
    
    @BindView(R.id.find_password_by_emial_title)
    Title title;
    @BindView(R.id.input_register_email)
    InputPhoneEdit inputEmail;
    @BindView(R.id.click_find_password_by_email)
    TextView submit;

    /**
     * Created in requestPasswordByEmail before the request is sent; handMessage dismisses it on
     * every reply without checking it first.
     */
    private LoadingDialog loadingDialog;
    /**
     * Built on the first success and kept, so later successes reuse the same popup and confirm
     * listener.
     */
    private EnsurePopup ensurePopup;
    
    @Override
    protected void create(Bundle savedInstanceState) {
        setContentView(R.layout.find_password_by_email);
        ButterKnife.bind(this);
        title.init(R.string.find_back_email,this);
        submit.setOnClickListener(this);
        // Plain text, so the letters and symbols of an address can be typed.
        inputEmail.setInputType(InputType.TYPE_CLASS_TEXT);
        initStatusBar(R.color.title);
    }
    
    private void requestPasswordByEmail(){
        String email=inputEmail.getText().toString();
        if (TextUtil.isEmptyString(email)) {
            Toast.showShortToast(FindPasswordByEmail.this,R.string.toast_email_is_null);
            return;
        }
        if (!TextUtil.isEmail(email)) {
            Toast.showShortToast(FindPasswordByEmail.this,R.string.toast_email_is_wrong);
            return;
        }
        // Shown only after both address checks pass, so a rejected address never shows a spinner.
        loadingDialog=new LoadingDialog(this,"正在提交...");
        loadingDialog.showLoading();
        Map<String,String> params=new HashMap<>();
        params.put("email",email);
        new HttpRequest().getPasswordByEmail(params, new RequestCallBack() {
            @Override
            public void onResult(Object object, int state, String message) {
                handleEmailResult((JSONObject) object,state,message);
            }

            private void handleEmailResult(JSONObject object, int state, String message) {
                if (state==1){
                    // Success carries no payload, so only the code 0 is posted.
                    sendEmptyMessage(0);
                }else{
                    sendMessage(-1,message);
                }
            }
        });
    }

    @Override
    protected void handMessage(int what, Object msg) {
        // Every reply, success or failure, ends the loading state.
        loadingDialog.dismissLoading();
        if (what==0){
            showEmailSentPopup();
        } else if (what==-1){
            Toast.showShortToast(this,msg.toString());
        }
    }
    
    /**
     * The popup is created once with the toast_email_send text. Later calls toggle it: they
     * dismiss it if it is already showing and otherwise centre it on screen. Each call inflates a
     * fresh view, which only serves as the anchor for showAtLocation after the first call.
     */
    private void showEmailSentPopup(){
        View view = getLayoutInflater().inflate(R.layout.popup_delete, null);
        if (ensurePopup ==null){
            ensurePopup =new EnsurePopup(this,view, getResources().getString(R.string.toast_email_send), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    // Confirming dismisses the popup and returns result code 11, the same value
                    // FindPassword forwards in onActivityResult. It then hides the keyboard and
                    // closes the screen.
                    ensurePopup.dismiss();
                    Intent intent=new Intent(FindPasswordByEmail.this,FindPassword.class);
                    setResult(11,intent);
                    SoftInput.hideSoftInput(FindPasswordByEmail.this,inputEmail);
                    FindPasswordByEmail.this.finish();
                }
            });
        }
        if (ensurePopup.isShowing()){
            ensurePopup.dismiss();
        }else{
            ensurePopup.showAtLocation(view, Gravity.CENTER,0,0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.click_find_password_by_email:
                requestPasswordByEmail();
                break;
            case R.id.back:
                // Hides the keyboard tied to the email field before finishing.
                SoftInput.hideSoftInput(this,inputEmail);
                finish();
                break;
        }
    }
}
