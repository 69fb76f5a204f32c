/*
 * Fills the webView, errorView and reTry fields of TrainWeb from their layout ids, and fails with
 * the quoted field name if a view is missing or has another type. unbind sets all three to null
 * and throws IllegalStateException on a second call. The one-argument constructor binds under the
 * window's decor view.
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

import com.caltevan.qxn.ticket.R;

public class TrainWeb_ViewBinding implements Unbinder {
  private TrainWeb target;

  @UiThread
  public TrainWeb_ViewBinding(TrainWeb target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TrainWeb_ViewBinding(TrainWeb target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.web_train_view, "field 'webView'", WebView.class);
    target.errorView = Utils.findRequiredViewAsType(source, R.id.error_view, "field 'errorView'", RelativeLayout.class);
    target.reTry = Utils.findRequiredViewAsType(source, R.id.btn_web_retry, "field 'reTry'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TrainWeb target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.errorView = null;
    target.reTry = null;
  }
}
