/*
 * Binds the views of an UpdatePersonalInfo screen to its fields and clears them again. The
 * constructor looks up each view by id under a root view and stores it in the matching field of
 * the target. unbind drops the target and nulls those fields, and it may run only once per
 * binding.
 */
package com.caltevan.gz.ticket.ui.ticket;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltevan.gz.ticket.ui.widget.ChoiceText;
import com.caltevan.gz.ticket.ui.widget.InputText;
import com.caltevan.gz.ticket.ui.widget.Title;
import com.caltevan.qxn.ticket.R;

public class UpdatePersonalInfo_ViewBinding implements Unbinder {
  private UpdatePersonalInfo target;

  /**
   * Uses the window's decor view as the lookup root, so the screen's content view must already be
   * set when this runs.
   */
  @UiThread
  public UpdatePersonalInfo_ViewBinding(UpdatePersonalInfo target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UpdatePersonalInfo_ViewBinding(UpdatePersonalInfo target, View source) {
    this.target = target;

    // Each lookup stops with an exception naming the field when the id is absent or the view has
    // another type, so the layout must hold all eight views.
    target.title = Utils.findRequiredViewAsType(source, R.id.update_personal_info_title, "field 'title'", Title.class);
    target.head = Utils.findRequiredViewAsType(source, R.id.personal_head, "field 'head'", ImageView.class);
    target.inputName = Utils.findRequiredViewAsType(source, R.id.input_username, "field 'inputName'", InputText.class);
    target.inputTrueName = Utils.findRequiredViewAsType(source, R.id.input_true_name, "field 'inputTrueName'", InputText.class);
    target.inputSex = Utils.findRequiredViewAsType(source, R.id.input_user_sex, "field 'inputSex'", ChoiceText.class);
    target.inputCardType = Utils.findRequiredViewAsType(source, R.id.input_user_card_type, "field 'inputCardType'", ChoiceText.class);
    target.inputCardNumber = Utils.findRequiredViewAsType(source, R.id.input_user_idcard_number, "field 'inputCardNumber'", InputText.class);
    target.inputPhone = Utils.findRequiredViewAsType(source, R.id.input_user_phone, "field 'inputPhone'", ChoiceText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A null target means unbind already ran, which is why a second call throws.
    UpdatePersonalInfo target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.head = null;
    target.inputName = null;
    target.inputTrueName = null;
    target.inputSex = null;
    target.inputCardType = null;
    target.inputCardNumber = null;
    target.inputPhone = null;
  }
}
