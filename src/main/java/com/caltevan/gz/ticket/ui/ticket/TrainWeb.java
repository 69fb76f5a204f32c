/*
 * Shows the page from the Intent's "url" extra in a WebView, with back and close buttons and a
 * retry view for load errors. create sets the WebView options and starts LoadTask, whose
 * background step does nothing and returns false; its onPostExecute then installs the
 * WebViewClient and loads url on the main thread. The client keeps history, a list of the
 * addresses of finished pages, and keeps url current. goBack and the retry button both rely on
 * url. goingBack stops pages reached by going back from being added to history a second time.
 */
package com.caltevan.gz.ticket.ui.ticket;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltevan.gz.ticket.ui.BaseActivity;
import com.caltevan.qxn.ticket.R;

import java.util.ArrayList;
import java.util.List;

/***火车票网页*/
public class TrainWeb extends BaseActivity {

	@BindView(R.id.web_train_view)
   	WebView webView;
	@BindView(R.id.error_view)
    RelativeLayout errorView;
	@BindView(R.id.btn_web_retry)
	TextView reTry;

   	private String url;
    /**
     * Set when a main-frame load fails and cleared by retry; while it is set, onPageFinished
     * leaves the error view visible.
     */
    private boolean hasError = false;
    /**
     * Addresses of finished pages in visit order, with no two equal entries next to each other;
     * goBack trims it.
     */
    private List<String> history = new ArrayList<>();
    /**
     * Set by goBack and cleared only when shouldOverrideUrlLoading handles a new navigation, so
     * pages that finish in between are not recorded.
     */
    private boolean goingBack = false;

    @Override
	protected void create(Bundle icicle) {
		setContentView(R.layout.web_train);
        ButterKnife.bind(this);
   	 	initStatusBar(R.color.title);
		url = getIntent().getStringExtra("url");
		findViewById(R.id.train_back).setOnClickListener(this);
        findViewById(R.id.train_close).setOnClickListener(this);

        WebSettings settings;
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_INSET);
        settings = webView.getSettings();
        settings.setAllowFileAccess(true);
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(false);
        settings.setBlockNetworkImage(false);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // From KitKat on, images load right away; on older versions they stay off until
        // onPageFinished turns them on after the first page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setLoadsImagesAutomatically(true);
        } else {
            settings.setLoadsImagesAutomatically(false);
        }
        new LoadTask().execute();
        reTry.setOnClickListener(this);
	}

    @Override
    protected void handMessage(int what, Object msg) {
    }

    @Override
	public void onClick(View arg0) {
    	switch (arg0.getId()) {
    	case R.id.train_close://关闭
    		finish();
    		break;
    	case R.id.train_back://后退
            goBack();
    		break;
        case R.id.btn_web_retry://重试
            // Retry reloads url, the latest address tracked by the client or by goBack, and
            // clearing hasError lets the next finished page hide the error view.
            hasError = false;
        	webView.loadUrl(url);
        	break;
    	}
	}

   	@Override
	protected void onDestroy() {
   		super.onDestroy();
   		// The WebView is stopped, emptied and destroyed, and the field is set to null, so no
   		// handler may use webView after this point.
   		webView.stopLoading();
   		webView.removeAllViews();
   		webView.destroy();
   		webView = null;
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key runs goBack, which either steps back in the page or closes the activity.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
        }
        return false;
    }

    /**
     * If the WebView can go back, the last history entry is dropped and url moves to the new last
     * entry, so [A, B, C] becomes [A, B] with url B; with a single entry, url is left unchanged.
     * If it cannot go back, the activity finishes.
     */
    private void goBack(){
        goingBack = true;
        if(webView.canGoBack()) {
            webView.goBack();
            if(history.size() > 1) {
                history.remove(history.size() - 1);
                url = history.get(history.size() - 1);
            }
        } else {
            webView.clearHistory();
            finish();
        }
    }

    //设置WebViewClient并加载页面
    private class LoadTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            return false;
        }

        @Override
        protected void onPostExecute(Boolean isOperate) {
            setupWebView(isOperate);
        }

        private void setupWebView(Boolean change) {
            webView.setWebViewClient(new WebViewClient(){
                @Override
                public void onPageFinished(WebView webView, String str) {
                    // Turns image loading on after the first finished page for the case where
                    // create left it off.
                    if(!TrainWeb.this.webView.getSettings().getLoadsImagesAutomatically()){
                        TrainWeb.this.webView.getSettings().setLoadsImagesAutomatically(true);
                    }
                    // A finished address is recorded only when it differs from the last entry, so
                    // a reload of the same page adds nothing.
                    if(!goingBack) {
                        if(history.size() > 0){
                            if(!str.equals(history.get(history.size() - 1))) {
                                history.add(str);
                            }
                        } else {
                            history.add(str);
                        }
                    }
                    // The error view is hidden only when no error is pending, which after a retry
                    // is the first page that finishes.
                    if(errorView.getVisibility() == View.VISIBLE && !hasError){
                        errorView.setVisibility(View.GONE);
                    }
                    super.onPageFinished(webView, str);
                }

                @Override
                public void onPageStarted(WebView webView, String str, Bitmap icon) {
                    super.onPageStarted(webView, str, icon);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String str) {
                    // A navigation handled here ends going-back mode, so pages after it are
                    // recorded again; url follows the requested address.
                    if(goingBack) {
                        goingBack = false;
                    }
                    url = str;
                    return super.shouldOverrideUrlLoading(webView, str);
                }

                @Override
                public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(webView, request, error);
                    if(!request.isForMainFrame()) {
                        return;
                    }
                    webView.stopLoading();
                    webView.clearCache(true);
                    hasError = true;
                    errorView.setVisibility(View.VISIBLE);
                }
            });
            webView.loadUrl(url);
        }
    }
}
