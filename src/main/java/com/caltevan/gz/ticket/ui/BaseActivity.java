/*
 * Base for the app's activities: subclasses supply their setup in create() and their message
 * handling in handMessage(), while this class routes Handler messages to that method, finishes the
 * activity when the back view is clicked, tints the status bar and copies a profile result into
 * the application's shared user object. onCreate runs the subclass setup before handing the
 * activity to MyApplication, and the send helpers post onto the Handler so handMessage runs on the
 * thread whose looper the Handler took at construction.
 */
package com.caltevan.gz.ticket.ui;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.caltevan.gz.ticket.data.bean.UserInfo;
import com.caltevan.gz.ticket.data.bean.UserInfoResult;
import com.caltevan.gz.ticket.util.Dip;
import com.caltevan.qxn.ticket.R;

public abstract class BaseActivity extends Activity implements View.OnClickListener{

    /**
     * Created during construction with no explicit looper, so it is bound to the constructing
     * thread's looper.
     */
    protected Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            handMessage(msg.what,msg.obj);
            super.handleMessage(msg);
        }
    };

    protected abstract void create(Bundle savedInstanceState);

    protected abstract void handMessage(int what,Object obj);

    //设置状态栏着色
    protected void initStatusBar(int resId){
        // API levels below KitKat take neither branch and leave the status bar unchanged.
        int sdkCode = android.os.Build.VERSION.SDK_INT;
        //适用于5.1以上系统的状态栏着色方案
        if(sdkCode >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1){
            Window window = getWindow();
            // The bar is coloured directly here, so the translucent flag is cleared and the window
            // is asked to draw system bar backgrounds.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            ViewGroup contentFrameLayout = (ViewGroup) findViewById(android.R.id.content);
            window.setStatusBarColor(getResources().getColor(resId));//设置状态栏颜色

            View parentView = contentFrameLayout.getChildAt(0);
            if (parentView != null) {
                // Makes the layout root leave room for the status bar instead of drawing under it.
                ViewCompat.setFitsSystemWindows(parentView, true);
            }else{
                View view = new View(this);
                int statusBarHeight = MyApplication.getInstance().getStatusBarHeight(this);
                // Falls back to 20dp when the application cannot report a height.
                if (statusBarHeight <= 0) {
                    statusBarHeight = Dip.dip2px(this,20);
                }
                ViewGroup.LayoutParams lp_v = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, statusBarHeight);
                view.setBackgroundColor(getResources().getColor(resId));
                view.setLayoutParams(lp_v);
                ViewCompat.setFitsSystemWindows(view, true);
            }
        }else if (sdkCode >= android.os.Build.VERSION_CODES.KITKAT && sdkCode < android.os.Build.VERSION_CODES.LOLLIPOP_MR1){
            Window window = getWindow();
            ViewGroup contentFrameLayout = (ViewGroup)findViewById(android.R.id.content);
            // The translucent flag lets the content extend under the status bar, so the content is
            // pushed down and a coloured view is placed under the bar.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int statusBarHeight = MyApplication.getInstance().getStatusBarHeight(this);//获取状态栏的高度
            if (statusBarHeight <= 0) {
                statusBarHeight = Dip.dip2px(this,20);
            }
            View parentView = contentFrameLayout.getChildAt(0);
            if (parentView != null ) {
                // The cast relies on the content container being a FrameLayout.
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) parentView.getLayoutParams();
                // Skips the shift when the margin already covers the bar or when the child is
                // itself the bar view; with a 72px bar and margin 0 the margin becomes 72, and a
                // second call sees 72, which is not less than 72, so it does not shift again.
                if (lp != null && lp.topMargin < statusBarHeight && lp.height != statusBarHeight) {
                    ViewCompat.setFitsSystemWindows(parentView, false);
                    lp.topMargin += statusBarHeight;
                    parentView.setLayoutParams(lp);
                }
            }

            // After an earlier call, child 0 is the inserted bar view, recognised by its height
            // equalling the bar height, so it is recoloured rather than a second one added.
            View statusBarView = contentFrameLayout.getChildAt(0);
            if (statusBarView != null && statusBarView.getLayoutParams() != null &&
                    statusBarView.getLayoutParams().height == statusBarHeight) {
                statusBarView.setBackgroundColor(getResources().getColor(resId));
            } else {
                View v = new View(this);
                ViewGroup.LayoutParams lp_v = new ViewGroup.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, statusBarHeight);
                v.setBackgroundColor(getResources().getColor(resId));
                v.setLayoutParams(lp_v);
                // Index 0 puts the bar view first in the content container, at the top of the
                // screen.
                contentFrameLayout.addView(v, 0, lp_v);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                // The transition is set before finish() so the close uses these slide animations.
                overridePendingTransition(R.anim.slide_right_in,
                        R.anim.slide_left_in);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclass setup runs first, and only then is this activity handed to
        // MyApplication.setContext.
        create(savedInstanceState);
        MyApplication.getInstance().setContext(this);
    }

    protected void sendEmptyMessage(int msg){
        Message message = new Message();
        message.what = msg;
        mHandler.sendMessage(message);
    }

    protected void sendMessage(int msg,Object obj){
        Message message = new Message();
        message.what = msg;
        message.obj = obj;
        mHandler.sendMessage(message);
    }

    /**
     * The message's what stays 0, so handMessage receives 0 for it.
     */
    protected void sendMessage(Object obj){
        Message message = new Message();
        message.obj = obj;
        mHandler.sendMessage(message);
    }

    /**
     * 设置个人信息
     * @param userInfo
     */
    protected void setUserInfo(UserInfoResult userInfo){
        // The shared user object is changed in place, so it must already exist; afterwards it is
        // marked as logged in and stored back.
        UserInfo info = MyApplication.getInstance().getUserInfo();
        info.setAccessHeadUrl(userInfo.getAccessHeadUrl());
        info.setBirthday(userInfo.getBirthday());
        info.setcServicePhoneTime(userInfo.getcServicePhoneTime());
        info.setEmail(userInfo.getEmail());
        info.setUserName(userInfo.getUserName());
        info.setGender(userInfo.getGender());
        info.setIdNumber(userInfo.getIdNumber());
        info.setMsgLastPublishTime(userInfo.getMsgLastPublishTime());
        info.setPhone(userInfo.getPhone());
        info.setRealName(userInfo.getRealName());
        info.setIdType(userInfo.getIdType());
        info.setLogin(true);
        MyApplication.getInstance().setUserInfo(info);
    }
}
