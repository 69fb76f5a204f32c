/*
 * Connects ShuttleAddEvaluate's annotated view fields to the views in its layout and clears them
 * again. The constructor looks up each id under a source view and assigns the cast view to the
 * matching field. unbind sets all ten fields to null and can run only once per binding.
 */
package com.caltevan.gz.ticket.ui.shuttle;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltevan.gz.ticket.ui.widget.AddressText;
import com.caltevan.gz.ticket.ui.widget.EvaluateShuttleEdit;
import com.caltevan.gz.ticket.ui.widget.EvaluateShuttleView;
import com.caltevan.qxn.ticket.R;

public class ShuttleAddEvaluate_ViewBinding implements Unbinder {
    private ShuttleAddEvaluate target;

    @UiThread
    public ShuttleAddEvaluate_ViewBinding(ShuttleAddEvaluate target) {
        // Without an explicit source, views are searched under the activity window's decor view,
        // so the layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ShuttleAddEvaluate_ViewBinding(ShuttleAddEvaluate target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if the id is absent or the view has another type, and the
        // quoted text names the field in that error. Each id here must match the @BindView
        // annotation on the same field.
        target.contactHead = Utils.findRequiredViewAsType(source, R.id.shuttle_order_detail_head, "field 'contactHead'", ImageView.class);
        target.contactContent = Utils.findRequiredViewAsType(source, R.id.shuttle_order_detail_name, "field 'contactContent'", TextView.class);
        target.startAddress = Utils.findRequiredViewAsType(source, R.id.shuttle_evaluate_add_start_address, "field 'startAddress'", AddressText.class);
        target.endAddress = Utils.findRequiredViewAsType(source, R.id.shuttle_evaluate_add_end_address, "field 'endAddress'", AddressText.class);
        target.priceText = Utils.findRequiredViewAsType(source, R.id.shuttle_evaluate_add_price, "field 'priceText'", TextView.class);
        target.editInput = Utils.findRequiredViewAsType(source, R.id.shuttle_evaluate_add_edit, "field 'editInput'", EvaluateShuttleEdit.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_shuttle_evaluate_add, "field 'scrollView'", ScrollView.class);
        target.evaluateView = Utils.findRequiredViewAsType(source, R.id.shuttle_evaluate_edit_view, "field 'evaluateView'", EvaluateShuttleView.class);
        target.detailCall = Utils.findRequiredViewAsType(source, R.id.shuttle_order_detail_call, "field 'detailCall'", ImageView.class);
        target.clickEvaluate = Utils.findRequiredViewAsType(source, R.id.click_shuttle_evaluate_add, "field 'clickEvaluate'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ShuttleAddEvaluate target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the activity's view fields are null, so any later use of them needs a new
        // binding.
        target.contactHead = null;
        target.contactContent = null;
        target.startAddress = null;
        target.endAddress = null;
        target.priceText = null;
        target.editInput = null;
        target.scrollView = null;
        target.evaluateView = null;
        target.detailCall = null;
        target.clickEvaluate = null;
    }
}
