/*
 * Settings screen with cache clearing, an about page, account security and logout. create binds
 * the views, wires the clicks and shows the logout button only to a logged-in user, and onClick
 * routes each tap. Cache clearing runs on a pool thread and reports back with message 0.
 * handMessage then dismisses the loading dialog, measures the size again and shows a toast. Logout
 * goes through a confirm popup, then stores the user as logged out and finishes the screen.
 */
package com.caltevan.gz.ticket.ui.ticket;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltevan.gz.ticket.data.Count;
import com.caltevan.gz.ticket.data.bean.UserInfo;
import com.caltevan.gz.ticket.ui.BaseActivity;
import com.caltevan.gz.ticket.ui.MyApplication;
import com.caltevan.gz.ticket.ui.auth.Login;
import com.caltevan.gz.ticket.ui.widget.ChoiceText;
import com.caltevan.gz.ticket.ui.widget.LoadingDialog;
import com.caltevan.gz.ticket.ui.widget.Title;
import com.caltevan.gz.ticket.ui.widget.popup.DeletePopup;
import com.caltevan.gz.ticket.util.DataCleanManager;
import com.caltevan.gz.ticket.util.FileSizeUtil;
import com.caltevan.gz.ticket.util.FileUtil;
import com.caltevan.gz.ticket.util.ThreadPoolUtils;
import com.caltevan.gz.ticket.util.Toast;
import com.caltevan.qxn.ticket.R;
import com.umeng.analytics.MobclickAgent;

public class Set extends BaseActivity {
    /**
     * A new dialog is created on each clear-cache tap; handMessage dismisses whichever instance is
     * current.
     */
    private LoadingDialog loadingDialog;

    @BindView(R.id.set_title)
    Title title;
    @BindView(R.id.set_clear)
    ChoiceText clearView;

    @BindView(R.id.exit_login)
    TextView exitLogin;

    /**
     * Built on the first logout request and reused afterwards, so its content and ensure listener
     * are set only once.
     */
    private DeletePopup logoutPopup;

    @Override
    protected void create(Bundle savedInstanceState) {
        setContentView(R.layout.set);
        // Must follow setContentView, because binding looks up the views in the layout just set.
        ButterKnife.bind(this);
        initStatusBar(R.color.title);
        findViewById(R.id.set_about).setOnClickListener(this);
		findViewById(R.id.set_account_security).setOnClickListener(this);
        clearView.setOnClickListener(this);

        // Login state is read once here, so the logout button keeps this visibility and listener
        // for the life of the activity.
        if (MyApplication.getInstance().getUserInfo().isLogin()) {
            exitLogin.setVisibility(View.VISIBLE);
            exitLogin.setOnClickListener(this);
        } else {
            exitLogin.setVisibility(View.GONE);
        }

        // Fills the clear-cache row's hint with the current cache size as the screen opens.
        updateCacheSize();

    }

    /**
     * Shows the total cache size as the row's hint. A null size leaves the old hint in place, and
     * any exception is only printed, so a failed measurement does not stop the screen.
     */
    private void updateCacheSize() {
        try {
            String size = FileSizeUtil.getTotalCacheSize(this, FileUtil.getFilePath());
            if (size != null) {
                clearView.setHintText(size);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void handMessage(int what, Object info) {
        // The dialog is dismissed before the switch, so it closes on any message, not only 0. It
        // stays null until the first clear.
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }

        switch (what) {
            // Message 0 is sent by the clearCache worker after cleaning ends, so the size shown
            // here is measured after deletion.
            case 0:
                updateCacheSize();
                Toast.showShortToast(this, "清除成功");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the tap first; the cases below add this screen's own actions.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.set_clear:
                MobclickAgent.onEvent(this, Count.Count_Mine_Clear_Cache);
                // The dialog is shown before the background task starts, so it stays up for the
                // whole clean.
                loadingDialog = new LoadingDialog(this, "清除中...");
                loadingDialog.showLoading();
                clearCache();
                break;

            // Reachable only when logged in, because create attaches this listener only then.
            case R.id.exit_login:
                showLogoutPopup();
                break;

            case R.id.set_about:
                MobclickAgent.onEvent(this, Count.Count_Mine_About_Us);
                startActivity(new Intent(Set.this, About.class));
                break;
            case R.id.set_account_security:
                // A logged-out user is sent to login, and the analytics event is skipped.
                if (!MyApplication.getInstance().getUserInfo().isLogin()) {
                    openLogin();
                    return;
                }
                MobclickAgent.onEvent(this, Count.Count_Mine_Account_And_Security);
                startActivity(new Intent(this, AccountSecurity.class));
                break;

                default:

                    break;
        }
    }

    private void openLogin() {
        Intent intent = new Intent(this, Login.class);
        intent.putExtra("type", 6);
        // Login is started for a result with request code 0.
        startActivityForResult(intent, 0);
    }

    /**
     * 清除缓存
     */
    private void clearCache() {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread so deletion does not block the screen; the message that
                // follows hands control back to handMessage.
                DataCleanManager.cleanApplicationData(Set.this, FileUtil.getFilePath());
                sendEmptyMessage(0);
            }
        });
    }


    /**
     * 显示注销弹窗
     */
    private void showLogoutPopup() {
        // Checks login state again, so a logged-out user gets no popup and no analytics event.
        if (!MyApplication.getInstance().getUserInfo().isLogin()) {
            return;
        }
        MobclickAgent.onEvent(this, Count.Count_Own_Loginout);
        // A view is inflated on every call, but only the first becomes the popup's content; each
        // later one serves only as the anchor for showAtLocation.
        View popupView = LayoutInflater.from(this).inflate(R.layout.popup_delete, null);
        if (logoutPopup == null) {
            logoutPopup = new DeletePopup(popupView, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
            logoutPopup.setContent(getResources().getString(R.string.ensure_login_out));
            logoutPopup.setOnClickEnsureListener(new DeletePopup.onClickEnsureListener() {
                @Override
                public void onClickEnsure(View view) {
                    logout();
                }
            });
        }

        // Works as a toggle: a request while the popup is showing closes it instead of opening it
        // again.
        if (logoutPopup.isShowing()) {
            logoutPopup.dismiss();
        } else {
            logoutPopup.showAtLocation(popupView, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    /**
     * 退出登录
     */
    private void logout() {
        // Writes the logged-out state back through setUserInfo instead of only changing the flag,
        // then closes the settings screen.
        UserInfo userInfo = MyApplication.getInstance().getUserInfo();
        userInfo.setLogin(false);
        MyApplication.getInstance().setUserInfo(userInfo);
        finish();
    }

}
