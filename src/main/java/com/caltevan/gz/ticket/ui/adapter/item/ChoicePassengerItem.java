/*
 * Multi-pick passenger list built directly on BaseAdapter, with its own holder stored in each row
 * view's tag. Tapping a row toggles the contact in the hosting ChoiceContact activity, which owns
 * the limit and the newCheckedList of picks. A contact is checked only while fewer than limit are
 * picked and the model reports full info. An incomplete contact with an empty id opens a popup
 * that leads to the personal-info screen.
 */
package com.caltevan.gz.ticket.ui.adapter.item;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltevan.gz.ticket.data.bean.ContactModel;
import com.caltevan.gz.ticket.ui.ticket.ChoiceContact;
import com.caltevan.gz.ticket.ui.ticket.UpdatePersonalInfo;
import com.caltevan.gz.ticket.ui.widget.popup.DeletePopup;
import com.caltevan.gz.ticket.util.TextUtil;
import com.caltevan.gz.ticket.util.Toast;
import com.caltevan.qxn.ticket.R;

import java.util.List;

public class ChoicePassengerItem extends BaseAdapter {
    private Context context;
    private List<ContactModel> data;
    private int itemLayoutId;

    /**
     * Created on the first call to showUpdateInfoPopup and then reused, so its ensure listener is
     * attached only once.
     */
    private DeletePopup deletePopup;

    public ChoicePassengerItem(Context context, List<ContactModel> data, int itemLayoutID) {
        this.data = data;
        this.context = context;
        this.itemLayoutId = itemLayoutID;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PassengerViewHolder holder;
        // A new row is inflated and its child views are looked up once, then stored through
        // setTag. Recycled rows read the same holder back instead of searching again.
        if (convertView == null) {
            holder = new PassengerViewHolder();
            convertView = View.inflate(context, itemLayoutId, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.choice_contact_name);
            holder.phoneView = (TextView) convertView.findViewById(R.id.choice_contact_phone);
            holder.cardView = (TextView) convertView.findViewById(R.id.choice_contact_card);
            holder.isOwnView = (TextView) convertView.findViewById(R.id.choice_contact_is_own);
            holder.choiceIcon = (ImageView) convertView.findViewById(R.id.click_check_contact);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.click_check_layout);
            convertView.setTag(holder);
        } else {
            holder = (PassengerViewHolder) convertView.getTag();
        }
        final ContactModel model = data.get(position);
        if (TextUtil.isEmptyString(model.getId()) || model.getId().equals(model.getUserId())) {
            holder.isOwnView.setVisibility(View.VISIBLE);
        } else {
            holder.isOwnView.setVisibility(View.GONE);
        }
        holder.nameView.setText(model.getRealName());
        if (TextUtil.isEmptyString(model.getPhone())) {
            holder.phoneView.setText(R.string.null_string);
        } else {
            holder.phoneView.setText(model.getPhone());
        }
        holder.cardView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.id_card, 0, 0, 0);
        holder.cardView.setText(model.getFullIdNumber());

        if (model.isChecked()) {
            holder.choiceIcon.setImageResource(R.mipmap.button_checked);
        } else {
            holder.choiceIcon.setImageResource(R.mipmap.button_uncheck);
        }
        holder.choiceIcon.setVisibility(View.VISIBLE);

        // A fresh listener is set on every bind and captures this position's model, so a recycled
        // row never acts on the contact it showed before.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // limit and newCheckedList are read from the activity at click time, so the check
                // uses the current number of picks.
                int limit = ((ChoiceContact) context).limit;
                if (model.isChecked()) {
                    // The flag is cleared before updateChecked, so the activity receives the model
                    // already unchecked.
                    model.setChecked(false);
                    ((ChoiceContact) context).updateChecked(model);
                    ((PassengerViewHolder) v.getTag()).choiceIcon.setImageResource(R.mipmap.button_uncheck);
                } else {
                    // Example: with limit 2 and two contacts already picked, tapping a third only
                    // shows the limit toast. Unchecking is never blocked, because this test sits
                    // only in the unchecked branch.
                    if (((ChoiceContact) context).newCheckedList.size() >= limit) {
                        Toast.showShortToast(context, R.string.ticket_limit);
                    } else {
                        if (!model.isFullInfo()) {
                            // An incomplete contact with an empty id gets the popup offering to
                            // fill in personal info. Any other incomplete contact only gets a
                            // toast and stays unchecked.
                            if (TextUtil.isEmptyString(model.getId())) {
                                showUpdateInfoPopup();
                            } else {
                                Toast.showShortToast(context, R.string.notice_update_user_info);
                            }
                        } else {
                            // The flag is set before updateChecked, so the activity sees the model as
                            // checked.
                            model.setChecked(true);
                            ((PassengerViewHolder) v.getTag()).choiceIcon.setImageResource(R.mipmap.button_checked);
                            ((ChoiceContact) context).updateChecked(model);
                        }
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * Replaces the list reference without calling notifyDataSetChanged, so the list on screen
     * changes only when the caller refreshes it.
     */
    public void setData(List<ContactModel> data) {
        this.data = data;
    }

    /**
     * 显示填写个人信息popup
     */
    public void showUpdateInfoPopup() {
        // A new content view is inflated on every call, but only the first one is handed to the
        // popup. Later views serve only as the anchor for showAtLocation.
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_delete, null);
        if (deletePopup == null) {
            deletePopup = new DeletePopup(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            deletePopup.setContent("请先完善个人信息");
            deletePopup.setOnClickEnsureListener(new DeletePopup.onClickEnsureListener() {
                @Override
                public void onClickEnsure(View v) {
                    Intent updateIntent = new Intent(context, UpdatePersonalInfo.class);
                    // Starts UpdatePersonalInfo with extra "type" set to 1 under request code 0.
                    // The result comes back to the ChoiceContact activity's onActivityResult.
                    updateIntent.putExtra("type", 1);
                    ((ChoiceContact) context).startActivityForResult(updateIntent, 0);
                }
            });
        }
        // A second call while the popup is open dismisses it instead of showing it again.
        if (deletePopup.isShowing()) {
            deletePopup.dismiss();
        } else {
            deletePopup.showAtLocation(contentView, Gravity.CENTER, 0, 0);
        }
    }

    private class PassengerViewHolder {
        private TextView nameView, phoneView, cardView, isOwnView;
        protected LinearLayout layout;
        protected ImageView choiceIcon;
    }
}
