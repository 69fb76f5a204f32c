/*
 * Binds the six view fields of InsuranceDetail to views looked up by id, using the activity's
 * decor view as the default root, and clears them again on unbind. findRequiredViewAsType fails
 * when an id is absent or has another type, and names the field in its message. unbind nulls
 * target before clearing the fields, so a second call throws IllegalStateException.
 */
package com.caltevan.gz.ticket.ui.ticket;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltevan.gz.ticket.ui.widget.ChoiceText;
import com.caltevan.qxn.ticket.R;

public class InsuranceDetail_ViewBinding implements Unbinder {
  private InsuranceDetail target;

  @UiThread
  public InsuranceDetail_ViewBinding(InsuranceDetail target) {
    // The one-argument form searches the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InsuranceDetail_ViewBinding(InsuranceDetail target, View source) {
    this.target = target;

    target.company = Utils.findRequiredViewAsType(source, R.id.insurance_detail_company, "field 'company'", ChoiceText.class);
    target.nameText = Utils.findRequiredViewAsType(source, R.id.insurance_detail_name, "field 'nameText'", ChoiceText.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.insurance_detail_list, "field 'listView'", ListView.class);
    target.phoneText = Utils.findRequiredViewAsType(source, R.id.insurance_detail_phone, "field 'phoneText'", TextView.class);
    target.urlText = Utils.findRequiredViewAsType(source, R.id.insurance_detail_url, "field 'urlText'", TextView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_insurance_detail, "field 'scrollView'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InsuranceDetail target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.company = null;
    target.nameText = null;
    target.listView = null;
    target.phoneText = null;
    target.urlText = null;
    target.scrollView = null;
  }
}
