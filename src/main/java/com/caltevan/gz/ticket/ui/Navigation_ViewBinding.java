/*
 * Binds the pager, dot container and next button of Navigation to views found under a source view,
 * and clears them on unbind. The one-argument constructor uses the activity's decor view. A
 * missing or mistyped view makes the required lookup fail, and a second unbind throws because
 * target is cleared first.
 */
package com.caltevan.gz.ticket.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltevan.qxn.ticket.R;

public class Navigation_ViewBinding implements Unbinder {
  private Navigation target;

  @UiThread
  public Navigation_ViewBinding(Navigation target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Navigation_ViewBinding(Navigation target, View source) {
    this.target = target;

    target.pager = Utils.findRequiredViewAsType(source, R.id.navigation_pager, "field 'pager'", ViewPager.class);
    target.pointLayout = Utils.findRequiredViewAsType(source, R.id.navigation_point, "field 'pointLayout'", LinearLayout.class);
    target.clickNext = Utils.findRequiredViewAsType(source, R.id.click_navigation_next, "field 'clickNext'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Navigation target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the references lets the views be released with the binding.
    target.pager = null;
    target.pointLayout = null;
    target.clickNext = null;
  }
}
