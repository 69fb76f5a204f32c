/*
 * Connects AdvertDetail's annotated view fields to the views under a root by id, checking each
 * view's type, and clears them again in unbind. The one-argument constructor uses the window's
 * decor view, so the content view must be set first.
 */
package com.caltevan.gz.ticket.ui.ticket;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltevan.gz.ticket.ui.widget.Title;
import com.caltevan.qxn.ticket.R;

public class AdvertDetail_ViewBinding implements Unbinder {
  private AdvertDetail activity;

  @UiThread
  public AdvertDetail_ViewBinding(AdvertDetail activity) {
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public AdvertDetail_ViewBinding(AdvertDetail activity, View source) {
    this.activity = activity;

    // Each lookup fails with an exception if the id is missing or the view has another class.
    activity.title = Utils.findRequiredViewAsType(source, R.id.advert_detail_title, "field 'title'", Title.class);
    activity.contentTitle = Utils.findRequiredViewAsType(source, R.id.advert_detail_content_title, "field 'contentTitle'", TextView.class);
    activity.time = Utils.findRequiredViewAsType(source, R.id.advert_detail_time, "field 'time'", TextView.class);
    activity.content = Utils.findRequiredViewAsType(source, R.id.advert_detail_content, "field 'content'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdvertDetail activity = this.activity;
    // Calling unbind twice throws, because the first call clears the stored activity.
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.activity = null;

    activity.title = null;
    activity.contentTitle = null;
    activity.time = null;
    activity.content = null;
  }
}
