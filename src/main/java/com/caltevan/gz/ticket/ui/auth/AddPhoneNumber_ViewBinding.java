/*
 * Connects the six AddPhoneNumber view fields to the register layout and clears them again.
 * ButterKnife.bind in AddPhoneNumber.create builds it. Every lookup is required: a missing id or a
 * view of another type makes it throw rather than leave a field null. The single-argument
 * constructor searches from the activity's decor view.
 */
package com.caltevan.gz.ticket.ui.auth;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltevan.gz.ticket.ui.widget.ClearEditText;
import com.caltevan.gz.ticket.ui.widget.InputPhoneEdit;
import com.caltevan.gz.ticket.ui.widget.Title;
import com.caltevan.qxn.ticket.R;

public class AddPhoneNumber_ViewBinding implements Unbinder {
    private AddPhoneNumber target;

    @UiThread
    public AddPhoneNumber_ViewBinding(AddPhoneNumber target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AddPhoneNumber_ViewBinding(AddPhoneNumber target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.register_title, "field 'title'", Title.class);
        target.login = Utils.findRequiredViewAsType(source, R.id.click_register, "field 'login'", TextView.class);
        target.getCode = Utils.findRequiredViewAsType(source, R.id.click_verification_code, "field 'getCode'", TextView.class);
        target.inputName = Utils.findRequiredViewAsType(source, R.id.input_register_name, "field 'inputName'", InputPhoneEdit.class);
        // inputCode is looked up as ClearEditText, unlike inputName, so the view at this id must
        // be of that type.
        target.inputCode = Utils.findRequiredViewAsType(source, R.id.input_register_code, "field 'inputCode'", ClearEditText.class);
        target.warning = Utils.findRequiredViewAsType(source, R.id.notice_verification_code, "field 'warning'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AddPhoneNumber target = this.target;
        // A second unbind throws because target was nulled by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.login = null;
        target.getCode = null;
        target.inputName = null;
        target.inputCode = null;
        target.warning = null;
    }
}
