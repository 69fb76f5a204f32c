/*
 * Shows a page in an embedded WebView and turns special links and markers in page URLs into native
 * actions. create reads the title, URL and mode from the intent, derives the Referer origin and
 * configures the view. A background task then installs the WebViewClient and loads the first page
 * on the UI thread. Each navigation passes through shouldOverrideUrlLoading and each finished page
 * through onPageFinished, and both feed the markers after "##" to handleUrlParams. That method can
 * close the screen, open a shift list or start a login. The login round trip shares pendingUrl and
 * waitingForLogin with onActivityResult, which reloads the saved page with the user's openId.
 */
package com.caltevan.gz.ticket.ui.ticket;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltevan.gz.ticket.data.bean.City;
import com.caltevan.gz.ticket.data.bean.Date;
import com.caltevan.gz.ticket.data.bean.TargetCity;
import com.caltevan.gz.ticket.data.bean.UserInfo;
import com.caltevan.gz.ticket.ui.BaseActivity;
import com.caltevan.gz.ticket.ui.Main;
import com.caltevan.gz.ticket.ui.MyApplication;
import com.caltevan.gz.ticket.ui.auth.Login;
import com.caltevan.gz.ticket.ui.widget.Title;
import com.caltevan.gz.ticket.util.DateUtil;
import com.caltevan.gz.ticket.util.IntentUtil;
import com.caltevan.gz.ticket.util.TextUtil;
import com.caltevan.gz.ticket.util.Toast;
import com.caltevan.qxn.ticket.R;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Web extends BaseActivity {

    /**
     * Page to load; it is rewritten with openId parameters in mode 1 and again after a login
     * returns.
     */
    private String url;
    @BindView(R.id.web_title)
    Title title;
    @BindView(R.id.web_view)
    WebView webView;
    /**
     * Set when the main frame fails and reset when a new page starts, so the error panel stays up
     * after a failed load.
     */
    private boolean loadError = false;
    @BindView(R.id.error_view)
    RelativeLayout errorView;
    /**
     * Mode from the intent. With 1 the title is hidden, openId parameters are added and going home
     * sets result 20. With 2 the title is only hidden. Any other value shows the title.
     */
    private int type = -1;
    /**
     * Stays empty when an http or https URL has no slash after the host.
     */
    private String baseUrl = "";//根据url获取域名，设置Referer
    /**
     * While true, ordinary link clicks are dropped; onActivityResult clears it.
     */
    private boolean waitingForLogin;//是否需要登录中
    /**
     * Holds the page URL with its "##" part cut off, and is emptied once onActivityResult uses it.
     */
    private String pendingUrl;//要加载的链接
    @BindView(R.id.btn_web_retry)
    TextView reTry;

    @Override
    @JavascriptInterface
    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface", "SetJavaScriptEnabled"})
    protected void create(Bundle savedInstanceState) {
        setContentView(R.layout.web);
        ButterKnife.bind(this);
        initStatusBar(R.color.title);
        String titleString = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        if (url.startsWith("http://a.app.qq.com/")) {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
            this.finish();
        }
        type = getIntent().getIntExtra("type", -1);
        if (type == 1) {
            title.setVisibility(View.GONE);
            // A logged-out user still gets the parameters, with an empty openId.
            UserInfo userInfo = MyApplication.getInstance().getUserInfo();
            String openId = "";
            if (userInfo.isLogin()) {
                openId = userInfo.getOpenId();
            }
            url = buildUrlWithOpenId(url, openId);
        } else if (type == 2) {
            title.setVisibility(View.GONE);
        } else {
            title.init(titleString, this);
            title.setVisibility(View.VISIBLE);
        }
        if (url.startsWith("https")) {
            if (url.indexOf("/", "https://".length()) > 0)
                baseUrl = url.substring(0, url.indexOf("/", "https://".length()));
        } else if (url.startsWith("http")) {
            if (url.indexOf("/", "http://".length()) > 0)
                baseUrl = url.substring(0, url.indexOf("/", "http://".length()));
        } else {
            baseUrl = "https://wap.bus-ticket.example";
        }
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setAllowFileAccess(true);// 允许访问文件
        webView.getSettings().setJavaScriptEnabled(true);// 支持js
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setBuiltInZoomControls(false);// 不使用内置缩放控件
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);//设置缓存
        webView.getSettings().setDomStorageEnabled(true);//开启本地DOM存储
        // Asks the user about each location request. The answer is passed with retain set to
        // false, so it is not remembered and the page can ask again.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                new AlertDialog.Builder(Web.this)
                        .setMessage(origin + " 请求获取您的位置信息")
                        .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, true, false);
                            }
                        })
                        .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, false, false);
                            }
                        })
                        .setCancelable(false)
                        .show();
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        });
        webView.getSettings().setDatabaseEnabled(true);
        // Before KitKat, images are held back until the first page finishes, and onPageFinished
        // then turns automatic loading on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setLoadsImagesAutomatically(true);
        } else {
            webView.getSettings().setLoadsImagesAutomatically(false);
        }
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        // The WebViewClient is installed and the first URL loaded only in the task's
        // onPostExecute, so nothing loads until the background step completes.
        new SetupWebViewTask().execute();
        // Retry reloads the current page. onPageStarted then clears loadError, so a successful
        // reload can hide the error panel.
        reTry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.reload();
            }
        });
        // Downloads are handed to another app instead of being saved by the view.
        webView.setDownloadListener(new ExternalDownloadListener());
    }

    @Override
    protected void handMessage(int what, Object msg) {
    }

    // 拼接openId、来源和token参数
    private String buildUrlWithOpenId(String rawUrl, String openId) {
        StringBuilder tempUrl = new StringBuilder(rawUrl);
        if (rawUrl.contains("?")) {
            tempUrl.append("&");
        } else {
            tempUrl.append("?");
        }
        tempUrl.append("openId=").append(openId);
        tempUrl.append("&from=Android");
        tempUrl.append("&token=YOUR_API_TOKEN");
        return tempUrl.toString();
    }

    /**
     * Runs a background step and then sets up page handling on the UI thread, passing the Boolean
     * from prepareResult on to applyWebViewClient.
     */
    private class SetupWebViewTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return prepareResult(params);
        }

        protected Boolean prepareResult(Void[] params) {
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            applyWebViewClient(result);
        }

        /**
         * 设置WebViewClient并加载url
         */
        protected void applyWebViewClient(Boolean result) {
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Log.e("web.class", "shouldOverrideUrlLoading:url=" + url);
                    if (url.contains("##")) {
                        handleUrlParams(url);
                    } else if (url.startsWith("tel:")) {
                        String phoneNumber = url.substring(4, url.length());
                        IntentUtil.call(Web.this, phoneNumber);
                    } else if (url.startsWith("weixin://wap/pay?")) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri uri = Uri.parse(url);
                            intent.setData(uri);
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Toast.showShortToast(Web.this, "请安装微信最新版！");
                        }
                    } else if (url.startsWith("https://wx.tenpay.com/")) {
                        loadURLWithHTTPHeaders(url);
                    } else if (url.startsWith("http://a.app.qq.com/")) {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        startActivity(intent);
                    } else if (!waitingForLogin) {
                        view.loadUrl(url);
                    }
                    return true;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    loadError = false;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    Log.e("web.class", "onPageFinished:url=" + url);
                    // On older versions where create left image loading off, this turns it on
                    // after the first page.
                    if (!webView.getSettings().getLoadsImagesAutomatically()) {
                        webView.getSettings().setLoadsImagesAutomatically(true);
                    }
                    // Hides the error panel only if loadError is still false, so a page whose main
                    // frame failed keeps the panel shown.
                    if (errorView.getVisibility() == View.VISIBLE && !loadError) {
                        errorView.setVisibility(View.GONE);
                    }
                    // In mode 1 only the two return markers are checked. Other modes run the full
                    // marker handling, including login and shift-list links.
                    if (type != 1) {
                        handleUrlParams(url);
                    } else if (url.contains("##backToVC=1")) {
                        closeWeb();
                    } else if (url.contains("##backToHome=1")) {
                        returnToMain();
                    } else {
                        super.onPageFinished(view, url);
                    }
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    // Only main-frame failures show the error panel; a failing image or script of
                    // a page is ignored.
                    if (request.isForMainFrame()) {
                        view.stopLoading();
                        view.clearCache(true);
                        loadError = true;
                        errorView.setVisibility(View.VISIBLE);
                    }
                }
            });
            // Loads the url field, which in mode 1 already carries the openId parameters.
            webView.loadUrl(url);
        }
    }


    /**
     * 处理url中##后面的参数
     *
     * @param url 初始url
     */
    private void handleUrlParams(String url) {
        try {
            if (url.contains("##")) {
                // Takes only the text between the first and second "##" and splits it on "&", then
                // splits each pair at its first "=", so "a=b=c" maps a to "b=c". Values are
                // URL-decoded as UTF-8, and pieces without "=" are skipped. For
                // page##type=1&cityName=X&cityId=5&stopName=Y, the map gets type "1" and the three
                // names, and the shift list opens.
                String str = url.split("##")[1];
                String[] arry = str.split("&");
                Map<String, String> map = new HashMap<>();
                for (String params :
                        arry) {
                    if (params.contains("=")) {
                        String[] paramsArry = params.split("=", 2);
                        map.put(paramsArry[0], URLDecoder.decode(paramsArry[1], "utf-8"));
                    }
                }

                // The checks run in a fixed order and each match returns: the listed title value
                // hides the bar, then close, then go home, then login, then shift list.
                if (map.containsKey("title") && "旅游".equals(map.get("title"))) {
                    title.setVisibility(View.GONE);
                    return;
                }
                if (map.containsKey("backToVC") && "1".equals(map.get("backToVC"))) {
                    //关闭VC页面
                    closeWeb();
                    return;
                }
                if (url.contains("##backToHome=1")) {
                    //返回首页
                    returnToMain();
                    return;
                }

                // With needLogIn=1 the page is saved without its marker. A logged-in user with an
                // openId gets it reloaded at once with parameters. Otherwise the login screen
                // opens, and link clicks stay blocked until its result returns.
                if (map.containsKey("needLogIn") && "1".equals(map.get("needLogIn"))) {
                    UserInfo userInfo = MyApplication.getInstance().getUserInfo();
                    //保存要加载的链接
                    pendingUrl = url.substring(0, url.indexOf("##"));
                    if (userInfo.isLogin() && !TextUtil.isEmptyString(userInfo.getOpenId())) {
                        // 既已登录，且OpenId不为空则重新拼接url回调加载
                        String openId = userInfo.getOpenId();
                        String urlWithOpenId = buildUrlWithOpenId(pendingUrl, openId);
                        webView.loadUrl(urlWithOpenId);
                    } else {
                        // 需要登录
                        Intent intent = new Intent(this, Login.class);
                        intent.putExtra("type", 4);
                        startActivityForResult(intent, 0);
                        waitingForLogin = true;
                    }
                    return;
                }
                // A missing type key gives null, so this branch is skipped.
                if ("1".equals(map.get("type"))) {
                    String cityName = map.get("cityName");
                    String cityId = map.get("cityId");
                    String stopName = map.get("stopName");
                    openShiftList(cityName, cityId, stopName);
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭H5页面
     */
    private void closeWeb() {
        finish();
    }

    /**
     * 跳转首页
     */
    private void returnToMain() {
        // Result code 20 with a Main intent is set only in mode 1; other modes just finish.
        if (type == 1) {
            setResult(20, new Intent(this, Main.class));
        }
        finish();
    }

    private void openShiftList(String startName, String startId, String stopName) {
        // All three names are needed; if any is empty, a toast is shown and nothing opens.
        if (TextUtil.isEmptyString(startName) || TextUtil.isEmptyString(startId) || TextUtil.isEmptyString(stopName)) {
            Toast.showShortToast(this, "参数异常");
            return;
        }
        City start = new City();
        start.setCityName(startName);
        start.setCityId(startId);
        TargetCity end = new TargetCity();
        end.setStopName(stopName);

        // The first date of the list is sent as the chosen time, and the whole list goes with it,
        // inside a Bundle under "data".
        List<Date> dates = DateUtil.getTravelDateSectionNew(30);
        Intent intent = new Intent(this, ShiftList.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("startCity", start);
        bundle.putSerializable("endCity", end);
        bundle.putSerializable("time", dates.get(0));
        bundle.putSerializable("dates", (Serializable) dates);
        intent.putExtra("data", bundle);
        startActivity(intent);
    }

    @Override
    public boolean isDestroyed() {
        return super.isDestroyed();
    }

    @Override
    public void onClick(View v) {
        // Steps back in history unless the current page carries backToVC=1. A page with
        // backToHome=1 leaves through returnToMain instead, and with no history the screen closes.
        if (webView.canGoBack() && !webView.getUrl().contains("##backToVC=1")) {
            if (webView.getUrl().contains("##backToHome=1")) {
                returnToMain();
            } else {
                webView.goBack();
            }
        } else {
            closeWeb();
        }
        super.onClick(v);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Applies the same back rules as onClick to the hardware back key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack() && !webView.getUrl().contains("##backToVC=1")) {
                if (webView.getUrl().contains("##backToHome=1")) {
                    returnToMain();
                } else {
                    webView.goBack();
                }
            } else {
                closeWeb();
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result clears the pending-login flag, so link clicks work again even if login was
        // left without success.
        waitingForLogin = false;
        // Only result code 10 counts as a completed login. The saved pendingUrl is used once and
        // then emptied; otherwise the page now shown is reused.
        if (resultCode == 10) {
            //既已登录，且OpenId不为空则重新拼接url回调加载
            UserInfo userInfo = MyApplication.getInstance().getUserInfo();
            if (!TextUtil.isEmptyString(pendingUrl)) {
                url = pendingUrl;
                pendingUrl = "";
            } else {
                url = webView.getUrl();
            }
            if (userInfo.isLogin() && !TextUtil.isEmptyString(userInfo.getOpenId())) {
                // The marker part is cut off before parameters are added, so the reloaded page
                // carries no needLogIn marker to start login again.
                if (url.contains("##")) {
                    int postion = url.indexOf("##");
                    url = url.substring(0, postion);
                }
                String openId = MyApplication.getInstance().getUserInfo().getOpenId();
                url = buildUrlWithOpenId(url, openId);
                webView.loadUrl(url);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 带Referer头部加载url
     */
    public void loadURLWithHTTPHeaders(String url) {
        Map<String, String> extraHeaders = new HashMap<>();
        // Sends the origin derived in create as the Referer header for this single load.
        extraHeaders.put("Referer", baseUrl);
        webView.loadUrl(url, extraHeaders);
    }

    @Override
    protected void onDestroy() {
        // The view is stopped, emptied and destroyed after the activity, and the field is nulled,
        // so code that runs later must not use webView.
        super.onDestroy();
        webView.stopLoading();
        webView.removeAllViews();
        webView.destroy();
        webView = null;
    }

    class ExternalDownloadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // The download URL is opened with a generic view intent, which leaves the download to
            // whichever app handles it.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }
}
