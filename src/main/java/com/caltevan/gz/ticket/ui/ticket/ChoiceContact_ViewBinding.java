/*
 * Connects ChoiceContact's title, search box, list and empty-state views to the views in its
 * layout and clears them again on unbind. The one-argument constructor looks the views up in the
 * activity's decor view, so it must run after setContentView.
 */
package com.caltevan.gz.ticket.ui.ticket;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltevan.gz.ticket.ui.widget.Title;
import com.caltevan.qxn.ticket.R;

public class ChoiceContact_ViewBinding implements Unbinder {
  private ChoiceContact target;

  @UiThread
  public ChoiceContact_ViewBinding(ChoiceContact target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChoiceContact_ViewBinding(ChoiceContact target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if an id is missing from the layout or the view has another
    // type; the quoted text names the field in that error.
    target.title = Utils.findRequiredViewAsType(source, R.id.choice_contact_title, "field 'title'", Title.class);
    target.inputSearch = Utils.findRequiredViewAsType(source, R.id.input_choice_contact, "field 'inputSearch'", EditText.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.choice_contact, "field 'listView'", ListView.class);
    target.noData = Utils.findRequiredViewAsType(source, R.id.layout_contact_list_nodata, "field 'noData'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChoiceContact target = this.target;
    // A second unbind throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.inputSearch = null;
    target.listView = null;
    target.noData = null;
  }
}
