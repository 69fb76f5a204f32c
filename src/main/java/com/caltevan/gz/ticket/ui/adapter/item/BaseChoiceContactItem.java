/*
 * Fills a contact row from a ContactModel with the name, the phone or a placeholder string, and
 * the full ID number with an ID-card icon. It also shows a marker on the user's own entry and a
 * checked or unchecked icon taken from the model's flag. Subclasses call this convert first and
 * then adjust the check icon and the clickable layout, which is why only those two fields are
 * protected.
 */
package com.caltevan.gz.ticket.ui.adapter.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltevan.gz.ticket.data.bean.ContactModel;
import com.caltevan.gz.ticket.ui.adapter.ViewHolder;
import com.caltevan.gz.ticket.util.TextUtil;
import com.caltevan.qxn.ticket.R;

import java.util.List;

public class BaseChoiceContactItem extends CommonListViewAdapter<ContactModel> {
    private TextView nameView, phoneView, cardView, isOwnView;
    protected LinearLayout layout;
    protected ImageView choice;

    public BaseChoiceContactItem(Context context, List<ContactModel> mData, int itemLayoutID) {
        super(context, mData, itemLayoutID);
    }

    @Override
    public void convert(ViewHolder holder, final ContactModel model, int position) {
        nameView = holder.getView(R.id.choice_contact_name);
        phoneView = holder.getView(R.id.choice_contact_phone);
        cardView = holder.getView(R.id.choice_contact_card);
        isOwnView = holder.getView(R.id.choice_contact_is_own);
        choice = holder.getView(R.id.click_check_contact);
        layout = holder.getView(R.id.click_check_layout);

        // A contact counts as the user's own when its id is empty or equals its userId. The empty
        // test runs first, so equals is reached only for a non-empty id.
        if (TextUtil.isEmptyString(model.getId()) || model.getId().equals(model.getUserId())) {
            isOwnView.setVisibility(View.VISIBLE);
        } else {
            isOwnView.setVisibility(View.GONE);
        }
        nameView.setText(model.getRealName());
        if (TextUtil.isEmptyString(model.getPhone())) {
            phoneView.setText(R.string.null_string);
        } else {
            phoneView.setText(model.getPhone());
        }
        cardView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.id_card, 0, 0, 0);
        cardView.setText(model.getFullIdNumber());

        // The icon reflects the model's checked flag as it is at bind time; it changes only when
        // the row is bound again or a click handler sets it directly.
        if (model.isChecked()) {
            choice.setImageResource(R.mipmap.button_checked);
        } else {
            choice.setImageResource(R.mipmap.button_uncheck);
        }
    }
}
