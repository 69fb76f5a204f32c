/*
 * Fills About's title, version and update fields from a view tree, failing when an id is missing
 * or has the wrong type, and nulls them again on unbind.
 */
package com.caltevan.gz.ticket.ui.ticket;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltevan.gz.ticket.ui.widget.ChoiceText;
import com.caltevan.gz.ticket.ui.widget.Title;
import com.caltevan.qxn.ticket.R;

public class About_ViewBinding implements Unbinder {
  private About target;

  @UiThread
  public About_ViewBinding(About target) {
    // With no source view given, the window's whole decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public About_ViewBinding(About target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.about_title, "field 'title'", Title.class);
    target.version = Utils.findRequiredViewAsType(source, R.id.about_version, "field 'version'", TextView.class);
    target.aboutVersion = Utils.findRequiredViewAsType(source, R.id.about_update, "field 'aboutVersion'", ChoiceText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    About target = this.target;
    // unbind works only once; a second call throws because the first cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.version = null;
    target.aboutVersion = null;
  }
}
