/*
 * Binds the contact list screen's title bar, search box, list and no-data panel to their fields by
 * view id, and clears those fields again on unbind. Each lookup throws if its view is missing or
 * has another type, and the message names the field.
 */
package com.caltevan.gz.ticket.ui.ticket;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltevan.gz.ticket.ui.widget.ClearEditText;
import com.caltevan.gz.ticket.ui.widget.Title;
import com.caltevan.qxn.ticket.R;

public class ContactList_ViewBinding implements Unbinder {
  private ContactList target;

  @UiThread
  public ContactList_ViewBinding(ContactList target) {
    // Searches the window's decor view, so setContentView must have run before this constructor.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContactList_ViewBinding(ContactList target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.contact_list_title, "field 'title'", Title.class);
    target.inputSearch = Utils.findRequiredViewAsType(source, R.id.input_contact, "field 'inputSearch'", ClearEditText.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.contact_list, "field 'listView'", ListView.class);
    target.noData = Utils.findRequiredViewAsType(source, R.id.layout_contact_list_nodata, "field 'noData'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactList target = this.target;
    // A second unbind fails instead of clearing twice; target is cleared first, so the binding no
    // longer holds the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.inputSearch = null;
    target.listView = null;
    target.noData = null;
  }
}
