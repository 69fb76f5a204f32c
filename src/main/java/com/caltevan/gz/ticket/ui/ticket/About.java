/*
 * Shows the installed version, opens the about-us page and the agreements screen, and checks the
 * server for a newer build. create binds views, requests version info and asks for storage
 * permission. Network callbacks pass results to handMessage through sendMessage codes 6, 1 and -1,
 * which fill the update fields and enable the update row. Tapping that row opens the update popup;
 * its confirm opens the progress popup and starts the download. The download reports to
 * downloadHandler, which finally opens the saved file, and the update fields are state shared by
 * all these steps.
 */
package com.caltevan.gz.ticket.ui.ticket;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltevan.gz.ticket.data.Count;
import com.caltevan.gz.ticket.data.bean.ConfigResult;
import com.caltevan.gz.ticket.data.bean.Notice;
import com.caltevan.gz.ticket.data.enums.UpgradeType;
import com.caltevan.gz.ticket.service.DownLoadImpl;
import com.caltevan.gz.ticket.service.HttpRequest;
import com.caltevan.gz.ticket.service.interfaces.RequestCallBack;
import com.caltevan.gz.ticket.ui.BaseActivity;
import com.caltevan.gz.ticket.ui.widget.ChoiceText;
import com.caltevan.gz.ticket.ui.widget.Title;
import com.caltevan.gz.ticket.ui.widget.popup.UpdateGradePopup;
import com.caltevan.gz.ticket.ui.widget.popup.UpdateProgressPopup;
import com.caltevan.gz.ticket.util.AppUtil;
import com.caltevan.gz.ticket.util.FileSizeUtil;
import com.caltevan.gz.ticket.util.FileUtil;
import com.caltevan.gz.ticket.util.IntentUtil;
import com.caltevan.gz.ticket.util.TextUtil;
import com.caltevan.gz.ticket.util.Toast;
import com.caltevan.gz.ticket.util.grant.PermissionsManager;
import com.caltevan.gz.ticket.util.grant.PermissionsResultAction;
import com.caltevan.qxn.ticket.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class About extends BaseActivity {

    @BindView(R.id.about_title)
    Title title;
    @BindView(R.id.about_version) TextView version;
    /**
     * Update row; it stays unclickable until handMessage finds a newer server version code.
     */
    @BindView(R.id.about_update) ChoiceText aboutVersion;

    /**
     * Update details copied from the server config in handMessage; they keep these defaults until
     * a newer version is reported, and the popups and the download read them.
     */
    private String updateRemark = "";
    private String downloadUrl = "";
    private String fileName = "";
    private long fileSize = 0;
    /**
     * Set only when the server marks the upgrade as UPGRADE_DIRECT; nothing in this class sets it
     * back to false.
     */
    private boolean mustUpgrade = false;

    /**
     * Both popups are built lazily on first show and then reused, so values passed at construction
     * keep their first settings.
     */
    private UpdateProgressPopup updateProgressPopup;
    private UpdateGradePopup updateGradePopup;

    @Override
    protected void create(Bundle savedInstanceState) {
        setContentView(R.layout.about);
        ButterKnife.bind(this);

        this.initStatusBar(R.color.title);

        findViewById(R.id.about_own).setOnClickListener(this);
        findViewById(R.id.about_agreements).setOnClickListener(this);
        aboutVersion.setOnClickListener(this);
        // The listener is attached first, so handMessage only has to flip clickability once a
        // newer version arrives.
        aboutVersion.setClickable(false);

        version.setText("版本号 " + AppUtil.getVersionName(this));

        // Sent before the permission check, so when storage is already available
        // checkStoragePermission sends the same request again and handMessage may get code 6
        // twice; each pass overwrites the same fields.
        requestVersionInfo();

        checkStoragePermission();
    }

    /**
     * Below Android 6.0 (M) the permission is granted at install, so the folders are made at once;
     * otherwise the runtime prompt decides, and its answer arrives through
     * onRequestPermissionsResult.
     */
    private void checkStoragePermission(){
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                PermissionsManager.getInstance().hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            createStorageDirectories();
            requestVersionInfo();
        }else{
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    new PermissionsResultAction() {
                        @Override
                        public void onGranted(String permission) {
                            createStorageDirectories();
                            requestVersionInfo();
                        }
                        @Override
                        public void onDenied(String permission) {
                            // On denial nothing is created and no version request is made from
                            // here; only a toast is shown.
                            Toast.showShortToast(About.this, R.string.toast_storage_permission_denied);
                        }
                    });
        }
    }

    /**
     * Makes the file and image folders when they are missing; a failed mkdirs only shows a toast
     * and the loop goes on to the next path.
     */
    private void createStorageDirectories() {
        if (!FileUtil.isExternalSdCardExist()) {
            Toast.showShortToast(this, "存储卡不可用！");
        } else {
            String[] paths = new String[]{FileUtil.getFilePath(), FileUtil.getImagePath()};
            for (String path : paths) {
                File folder = new File(path);
                if (!folder.exists()) {
                    if (!folder.mkdirs()) {
                        Toast.showShortToast(About.this, "路径创建失败！");
                    }
                }
            }
        }
    }

    /**
     * Runs the codes posted by the request callbacks: 1 carries a Notice, 6 a ConfigResult, -1 an
     * error message.
     */
    @Override
    protected void handMessage(int what, Object msg) {
        switch (what) {
            case 1:
                Notice notice = (Notice) msg;
                // Opens the web page only when a notice with a non-empty URL came back.
                if (notice != null && !TextUtil.isEmptyString(notice.getHtmlUrl())) {
                    IntentUtil.startWeb(this, getString(R.string.about_us), notice.getHtmlUrl());
                }
                break;
            case 6:
                ConfigResult configResult = (ConfigResult) msg;
                //解析返回对象，判断是否需要更新
                int newVersion = Integer.parseInt(configResult.getVersionCode());
                int oldVersion = AppUtil.getVersionCode(About.this);
                if (newVersion > oldVersion) {
                    updateRemark = configResult.getRemark();
                    downloadUrl = configResult.getUrl();
                    // Keeps only the last path segment of the server name, so "apk/app.apk"
                    // becomes "app.apk"; the same name is used later to open the file.
                    fileName = localFileName(configResult.getFileName());
                    fileSize = Long.parseLong(configResult.getSize());
                    aboutVersion.setClickable(true);
                    aboutVersion.setHintText("检测到最新版本");
                    if (configResult.getUpgradeType() == UpgradeType.UPGRADE_DIRECT)
                        mustUpgrade = true;
                } else {
                    aboutVersion.setClickable(false);
                }

                break;
            case -1:
                Toast.showShortToast(About.this, msg.toString());
                break;
        }
    }

    /**
     * Drops any directory part of the name; null passes through unchanged.
     */
    private static String localFileName(String name) {
        return name == null ? null : new File(name).getName();
    }

    /**
     * 显示版本遮盖罩
     */
    private void showProgressPopup(boolean gradeMustUpdate) {

        // A fresh view is inflated on every call, but only the first one goes into the popup;
        // later ones just anchor showAtLocation.
        View rootView = LayoutInflater.from(this).inflate(R.layout.popup_update_progress, null);
        if (updateProgressPopup == null) {
            // gradeMustUpdate is fixed here at first construction.
            updateProgressPopup = new UpdateProgressPopup(this, rootView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, gradeMustUpdate);
            updateProgressPopup.setOnCancelListener(new UpdateProgressPopup.OnCancelListener() {
                @Override
                public void cancel() {
                    //取消按钮-1.停止下载进度 2.popup销毁
                    DownLoadImpl.stopDownLoadFile();
                    updateProgressPopup.dismiss();
                }
            });
        }
        // The size text is refreshed from fileSize on every call.
        updateProgressPopup.setAll(FileSizeUtil.formatSize(fileSize));
        // Works as a toggle: a call while the popup is showing closes it instead.
        if (updateProgressPopup.isShowing()) {
            updateProgressPopup.dismiss();
        } else {
            updateProgressPopup.showAtLocation(rootView, Gravity.CENTER_VERTICAL, 0, 0);
        }

    }

    /**
     * 显示更新遮盖罩
     */
    private void showUpdatePopup(final boolean gradeMustUpdate) {

        View rootView = LayoutInflater.from(this).inflate(R.layout.popup_update, null);
        if (updateGradePopup == null) {
            updateGradePopup = new UpdateGradePopup(this, rootView, false, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            // The semicolon line breaks are added only when the popup is first built, so reopening
            // adds no extra newlines; "a;b" becomes "a;\nb".
            updateRemark = updateRemark.replace(";", ";\n");
            updateGradePopup.setContent(updateRemark);
            updateGradePopup.setTitle("发现新版本，更新功能如下：");
            updateGradePopup.setOnDialogListener(new UpdateGradePopup.OnDialogListener() {
                @Override
                public void cancel() {
                    updateGradePopup.dismiss();
                }

                @Override
                public void confirm() {
                    //升级版本
                    MobclickAgent.onEvent(About.this, Count.Count_Mine_Upgrade_Version);
                    // Closes this popup and shows the progress one before the download starts, so
                    // the first progress message finds it created.
                    updateGradePopup.dismiss();
                    showProgressPopup(gradeMustUpdate);
                    DownLoadImpl.downLoadFile(downloadUrl, fileName, fileSize, downloadHandler);
                }
            });
            // The must-upgrade flag reaches only the first build; a later change to mustUpgrade is
            // not passed to an existing popup.
            updateGradePopup.isMustUpgrade(gradeMustUpdate);
        }

        if (updateGradePopup.isShowing()) {
            updateGradePopup.dismiss();
        } else {
            updateGradePopup.showAtLocation(rootView, Gravity.CENTER_VERTICAL, 0, 0);
        }

    }

    /**
     * Created as a field, so it runs on the main thread's looper: 2 is progress with the percent
     * in arg1 and speed text in obj, 1 is failure, 0 is finished.
     */
    private Handler downloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    updateProgressPopup.setProgress(msg.arg1);
                    updateProgressPopup.setSpeed((String) msg.obj);
                    // At 100 percent it posts code 0, so the popup is closed and the file opened
                    // in a later message, after the last progress update is drawn.
                    if (msg.arg1 == 100) {
                        downloadHandler.sendEmptyMessage(0);
                    }
                    break;
                case 1:
                    Toast.showShortToast(About.this, "更新失败");
                    break;
                case 0:
                    updateProgressPopup.dismiss();
                    // Looks for the file in FileUtil.getFilePath() under the name made by
                    // localFileName.
                    DownLoadImpl.openFile(About.this, new File(FileUtil.getFilePath(), fileName));
                    break;
            }
        }
    };

    /**
     * 获取版本信息
     *
     */
    private void requestVersionInfo() {
        // Sends the platform, the installed version code and name, and a fixed project code; a
        // code of 1 posts the result as 6, any other code posts the message as -1.
        Map<String, String> map = new HashMap<>();
        map.put("type", "android");
        map.put("versionCode", AppUtil.getVersionCode(this)+"");
        map.put("projectCode", "01");
        map.put("versionNo", AppUtil.getVersionName(this));
        new HttpRequest().getVersionInfo(map, new RequestCallBack<ConfigResult>() {
            @Override
            public void onResult(ConfigResult result, int code, String msg) {
                if(code == 1) sendMessage(6, result);
                else sendMessage(-1, msg);
            }
        });
    }

    /**
     * 获取关于我们信息
     *
     */
    private void requestAboutUsInfo() {
        // A code of 1 posts the notice as 1 for handMessage to open; anything else posts the
        // message as -1.
        new HttpRequest().getAboutUsInfo(new RequestCallBack<Notice>() {
            @Override
            public void onResult(Notice result, int code, String msg) {
                if(code == 1) sendMessage(1, result);
                else sendMessage(-1, msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first, then the click is sent on by view id.
        super.onClick(v);
        switch (v.getId()) {
            //用户协议
            case R.id.about_agreements:
                MobclickAgent.onEvent(this, Count.Count_Mine_Protocol_Information);
                Intent intent = new Intent(this, Agreements.class);
                startActivity(intent);
                break;
            //关于我们
            case R.id.about_own:
                MobclickAgent.onEvent(this, Count.Count_Mine_About_Our);
                requestAboutUsInfo();
                break;
            case R.id.about_update:
                // Only reachable once handMessage has made the row clickable.
                showUpdatePopup(mustUpgrade);
                break;
        }
    }


    /**
     * Passes results to PermissionsManager so the action given in checkStoragePermission gets
     * called.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }
}
