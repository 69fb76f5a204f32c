/*
 * Connects the five AddPassword view fields to their layout views and clears them again.
 * ButterKnife.bind in AddPassword.create builds it. Each lookup throws if the id is missing or the
 * view has another type, so the layout must contain all five.
 */
package com.caltevan.gz.ticket.ui.auth;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltevan.gz.ticket.ui.widget.InputPhoneEdit;
import com.caltevan.gz.ticket.ui.widget.Title;
import com.caltevan.qxn.ticket.R;

/**
 * 设置密码
 */

public class AddPassword_ViewBinding implements Unbinder {
    private AddPassword target;

    @UiThread
    public AddPassword_ViewBinding(AddPassword target) {
        // The decor view is the search root, so ids anywhere in the activity's window are found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AddPassword_ViewBinding(AddPassword target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.add_password_title, "field 'title'", Title.class);
        target.inputPassword = Utils.findRequiredViewAsType(source, R.id.input_password_add, "field 'inputPassword'", InputPhoneEdit.class);
        target.inputPasswordRepeat = Utils.findRequiredViewAsType(source, R.id.input_password_add_repeat, "field 'inputPasswordRepeat'", InputPhoneEdit.class);
        target.ensure = Utils.findRequiredViewAsType(source, R.id.click_add_password, "field 'ensure'", TextView.class);
        target.pass = Utils.findRequiredViewAsType(source, R.id.click_pass_add_password, "field 'pass'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AddPassword target = this.target;
        // target is nulled on the first unbind, so a second call throws instead of clearing the
        // fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.inputPassword = null;
        target.inputPasswordRepeat = null;
        target.ensure = null;
        target.pass = null;
    }
}
