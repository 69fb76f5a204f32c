/*
 * Binds the six view fields of FeedBack to views looked up by id, using the activity's decor view
 * as the default root, and clears them again on unbind. findRequiredViewAsType fails when an id is
 * absent or has another type, and names the field in its message. unbind nulls target before
 * clearing the fields, so a second call throws IllegalStateException.
 */
package com.caltevan.gz.ticket.ui.ticket;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltevan.gz.ticket.ui.widget.InputText;
import com.caltevan.gz.ticket.ui.widget.Title;
import com.caltevan.qxn.ticket.R;

public class FeedBack_ViewBinding implements Unbinder {
  private FeedBack target;

  @UiThread
  public FeedBack_ViewBinding(FeedBack target) {
    // The one-argument form searches the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedBack_ViewBinding(FeedBack target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.feed_back_title, "field 'title'", Title.class);
    target.inputContent = Utils.findRequiredViewAsType(source, R.id.input_feed_back_content, "field 'inputContent'", EditText.class);
    target.imageLayout = Utils.findRequiredViewAsType(source, R.id.feed_back_image, "field 'imageLayout'", LinearLayout.class);
    target.inputLimit = Utils.findRequiredViewAsType(source, R.id.feed_back_limit, "field 'inputLimit'", TextView.class);
    target.inputPhone = Utils.findRequiredViewAsType(source, R.id.input_feed_back_phone, "field 'inputPhone'", InputText.class);
    target.inputEmail = Utils.findRequiredViewAsType(source, R.id.input_feed_back_email, "field 'inputEmail'", InputText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedBack target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.inputContent = null;
    target.imageLayout = null;
    target.inputLimit = null;
    target.inputPhone = null;
    target.inputEmail = null;
  }
}
