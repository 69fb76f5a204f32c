/*
 * Fills the CityList view fields by id from a root view and clears them again in unbind. The
 * one-argument constructor uses the activity window's decor view as that root. Each lookup throws
 * if the id is missing or the view has another type, so the layout must contain all seven ids.
 */
package com.caltevan.gz.ticket.ui.ticket;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltevan.gz.ticket.ui.widget.ClearEditText;
import com.caltevan.gz.ticket.ui.widget.SideBar;
import com.caltevan.gz.ticket.ui.widget.Title;
import com.caltevan.qxn.ticket.R;

public class CityList_ViewBinding implements Unbinder {
  private CityList target;

  @UiThread
  public CityList_ViewBinding(CityList target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CityList_ViewBinding(CityList target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.city_list_title, "field 'title'", Title.class);
    target.inputCity = Utils.findRequiredViewAsType(source, R.id.input_city, "field 'inputCity'", ClearEditText.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.city_list, "field 'listView'", ListView.class);
    target.sideBar = Utils.findRequiredViewAsType(source, R.id.sideBar_city, "field 'sideBar'", SideBar.class);
    target.sideBarView = Utils.findRequiredViewAsType(source, R.id.view_sidebar_contact, "field 'sideBarView'", TextView.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.contact_group_loading, "field 'loading'", LinearLayout.class);
    target.noData = Utils.findRequiredViewAsType(source, R.id.layout_city_list_nodata, "field 'noData'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CityList target = this.target;
    // A second unbind throws, because target is cleared before the fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.title = null;
    target.inputCity = null;
    target.listView = null;
    target.sideBar = null;
    target.sideBarView = null;
    target.loading = null;
    target.noData = null;
  }
}
