/*
 * Single-pick form of the contact row: it keeps the base binding, hides the check icon, and passes
 * the tapped contact to the hosting activity.
 */
package com.caltevan.gz.ticket.ui.adapter.item;

import android.content.Context;
import android.view.View;

import com.caltevan.gz.ticket.data.bean.ContactModel;
import com.caltevan.gz.ticket.ui.adapter.ViewHolder;
import com.caltevan.gz.ticket.ui.ticket.ChoiceContact;

import java.util.List;

public class ChoiceContactItem extends BaseChoiceContactItem {
    public ChoiceContactItem(Context context, List<ContactModel> mData, int itemLayoutID) {
        super(context, mData, itemLayoutID);
    }

    @Override
    public void convert(ViewHolder holder, final ContactModel model, int position) {
        super.convert(holder, model, position);
        choice.setVisibility(View.GONE);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is cleared before the model is handed to the activity's setResult, so
                // the picked contact never arrives marked checked. The cast requires the context
                // to be a ChoiceContact activity.
                model.setChecked(false);
                ((ChoiceContact) context).setResult(model);
            }
        });
    }
}
