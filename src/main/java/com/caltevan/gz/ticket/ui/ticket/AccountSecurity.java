/*
 * Account security screen that opens the change-password page and either the change-phone page or
 * the add-phone page. The choice depends on whether the logged-in user already has a phone number.
 * It is made once in create and kept in hasBoundPhone, which onClick reads.
 */
package com.caltevan.gz.ticket.ui.ticket;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltevan.gz.ticket.data.Count;
import com.caltevan.gz.ticket.data.bean.UserInfo;
import com.caltevan.gz.ticket.ui.BaseActivity;
import com.caltevan.gz.ticket.ui.MyApplication;
import com.caltevan.gz.ticket.ui.auth.AddPhoneNumber;
import com.caltevan.gz.ticket.ui.auth.ChangePhone;
import com.caltevan.gz.ticket.ui.auth.UpdatePassword;
import com.caltevan.gz.ticket.ui.widget.ChoiceText;
import com.caltevan.gz.ticket.ui.widget.Title;
import com.caltevan.gz.ticket.util.TextUtil;
import com.caltevan.qxn.ticket.R;
import com.umeng.analytics.MobclickAgent;

public class AccountSecurity extends BaseActivity {

    @BindView(R.id.security_title) Title title;
    @BindView(R.id.security_change_phone) ChoiceText phone;

    /**
     * Fixed when the screen is created; a phone bound later is not seen until the activity is
     * created again.
     */
    private boolean hasBoundPhone = false;

    @Override
    protected void create(Bundle savedInstanceState) {
        setContentView(R.layout.account_security);
        ButterKnife.bind(this);

        this.initStatusBar(R.color.title);

        findViewById(R.id.security_change_password).setOnClickListener(this);
        phone.setOnClickListener(this);
        //已绑定手机号
        UserInfo userInfo = MyApplication.getInstance().getUserInfo();
        // A null user or an empty phone leaves the flag false and the hint unchanged.
        if (userInfo != null && !TextUtil.isEmptyString(userInfo.getPhone())) {
            phone.setHintText(getResources().getString(R.string.binding));
            hasBoundPhone = true;
        }

    }

    /**
     * Empty: nothing on this screen sends messages.
     */
    @Override
    protected void handMessage(int what, Object msg) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            //修改密码
            case R.id.security_change_password:
                MobclickAgent.onEvent(this, Count.Count_Mine_Modify_Password);
                startActivity(new Intent(this, UpdatePassword.class));
                break;
            //添加手机号
            case R.id.security_change_phone:
                MobclickAgent.onEvent(this, Count.Count_Mine_Binding_Phone);
                // A bound phone leads to ChangePhone; otherwise AddPhoneNumber opens with type 1.
                if (hasBoundPhone)
                    startActivity(new Intent(this, ChangePhone.class));
                else {
                    Intent intent = new Intent(this, AddPhoneNumber.class);
                    intent.putExtra("type", 1);
                    UserInfo userInfo = MyApplication.getInstance().getUserInfo();
                    // openId is added only when user info exists; otherwise the intent has no such
                    // extra.
                    if (userInfo != null)
                        intent.putExtra("openId", userInfo.getOpenId());
                    startActivity(intent);
                }
                break;
        }
    }
}
