/*
 * Binds the five view fields of Main to views found under a source view, and clears them again on
 * unbind. The one-argument constructor uses the activity's window decor view as that source. Each
 * lookup goes through Utils.findRequiredViewAsType, given the field name for its error text and
 * the expected class. unbind can succeed only once: it nulls target first, so a second call hits
 * the guard and throws IllegalStateException.
 */
package com.caltevan.gz.ticket.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltevan.gz.ticket.ui.widget.Button;
import com.caltevan.gz.ticket.ui.widget.NoScrollViewPager;
import com.caltevan.qxn.ticket.R;

public class Main_ViewBinding implements Unbinder {
  private Main target;

  @UiThread
  public Main_ViewBinding(Main target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Main_ViewBinding(Main target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.main_viewpager, "field 'viewPager'", NoScrollViewPager.class);
    target.main = Utils.findRequiredViewAsType(source, R.id.main_first, "field 'main'", Button.class);
    target.map = Utils.findRequiredViewAsType(source, R.id.main_map, "field 'map'", Button.class);
    target.order = Utils.findRequiredViewAsType(source, R.id.main_order, "field 'order'", Button.class);
    target.own = Utils.findRequiredViewAsType(source, R.id.main_own, "field 'own'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Main target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to these views once the binding is
    // released.
    target.viewPager = null;
    target.main = null;
    target.map = null;
    target.order = null;
    target.own = null;
  }
}
