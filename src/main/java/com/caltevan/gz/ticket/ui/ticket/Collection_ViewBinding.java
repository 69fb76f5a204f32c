/*
 * Fills the six Collection view fields by id from a root view, which is the window's decor view
 * for the one-argument constructor, and nulls them in unbind. A missing id or a view of another
 * type makes the lookup throw, so the favorite layout must supply all six.
 */
package com.caltevan.gz.ticket.ui.ticket;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltevan.gz.ticket.ui.widget.RefreshListView;
import com.caltevan.gz.ticket.ui.widget.Title;
import com.caltevan.qxn.ticket.R;

public class Collection_ViewBinding implements Unbinder {
  private Collection target;

  @UiThread
  public Collection_ViewBinding(Collection target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Collection_ViewBinding(Collection target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.favorite_title, "field 'title'", Title.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.favorite_list, "field 'listView'", RefreshListView.class);
    target.cancel = Utils.findRequiredViewAsType(source, R.id.favorite_cancel, "field 'cancel'", TextView.class);
    target.menu = Utils.findRequiredViewAsType(source, R.id.menu, "field 'menu'", TextView.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.favorite_root_layout, "field 'rootLayout'", LinearLayout.class);
    target.noFavorite = Utils.findRequiredViewAsType(source, R.id.favorite_list_no_data, "field 'noFavorite'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Collection target = this.target;
    // Clearing target first makes a repeated unbind throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.listView = null;
    target.cancel = null;
    target.menu = null;
    target.rootLayout = null;
    target.noFavorite = null;
  }
}
