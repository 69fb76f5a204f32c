/*
 * Binds the title bar, web view, error panel and retry button of the Web screen by id, and unbind
 * releases them. All four views are required, so a missing id or a wrong type stops binding with
 * an exception.
 */
package com.caltevan.gz.ticket.ui.ticket;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltevan.gz.ticket.ui.widget.Title;
import com.caltevan.qxn.ticket.R;

public class Web_ViewBinding implements Unbinder {
  private Web target;

  @UiThread
  public Web_ViewBinding(Web target) {
    // Takes the decor view as the lookup root, so it must run after the content view is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Web_ViewBinding(Web target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.web_title, "field 'title'", Title.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
    target.errorView = Utils.findRequiredViewAsType(source, R.id.error_view, "field 'errorView'", RelativeLayout.class);
    target.reTry = Utils.findRequiredViewAsType(source, R.id.btn_web_retry, "field 'reTry'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Web target = this.target;
    // A second unbind throws, since the first one already dropped the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.webView = null;
    target.errorView = null;
    target.reTry = null;
  }
}
