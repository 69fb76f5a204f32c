/*
 * Puts ChoiceAddress's search box, address list and location label into its fields by view id.
 * Utils.findRequiredViewAsType fails at bind time if a view is missing or of a different type, and
 * unbind sets the fields back to null.
 */
package com.caltevan.gz.ticket.ui.ticket;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltevan.gz.ticket.ui.widget.ClearEditText;
import com.caltevan.qxn.ticket.R;

public class ChoiceAddress_ViewBinding implements Unbinder {
  private ChoiceAddress target;

  @UiThread
  public ChoiceAddress_ViewBinding(ChoiceAddress target) {
    // Searches from the window's decor view, so the layout must already be set, as create does
    // before calling ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChoiceAddress_ViewBinding(ChoiceAddress target, View source) {
    this.target = target;

    target.inputSearch = Utils.findRequiredViewAsType(source, R.id.input_choice_address, "field 'inputSearch'", ClearEditText.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.choice_address_list, "field 'listView'", ListView.class);
    target.location = Utils.findRequiredViewAsType(source, R.id.choice_address_location, "field 'location'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChoiceAddress target = this.target;
    // The target is cleared on the first unbind, so a second call throws instead of clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.inputSearch = null;
    target.listView = null;
    target.location = null;
  }
}
