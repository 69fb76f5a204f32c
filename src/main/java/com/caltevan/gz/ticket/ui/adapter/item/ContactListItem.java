/*
 * Shows saved passenger contacts, marks the user's own entry, and handles editing and deleting
 * from the row. The edit button opens UpdatePersonalInfo for the own entry and AddContact for
 * anyone else. A long press on another contact stores its id in selectedId and opens a confirm
 * popup. Its ensure button sends a deletePassenger request and, on code 1, tells the ContactList
 * activity to remove that id. The context must be a ContactList activity, since both results and
 * removal go through casts to it.
 */
package com.caltevan.gz.ticket.ui.adapter.item;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltevan.gz.ticket.data.bean.ContactModel;
import com.caltevan.gz.ticket.service.HttpRequest;
import com.caltevan.gz.ticket.service.interfaces.RequestCallBack;
import com.caltevan.gz.ticket.ui.MyApplication;
import com.caltevan.gz.ticket.ui.adapter.ViewHolder;
import com.caltevan.gz.ticket.ui.ticket.AddContact;
import com.caltevan.gz.ticket.ui.ticket.ContactList;
import com.caltevan.gz.ticket.ui.ticket.UpdatePersonalInfo;
import com.caltevan.gz.ticket.ui.widget.popup.DeletePopup;
import com.caltevan.gz.ticket.util.TextUtil;
import com.caltevan.gz.ticket.util.Toast;
import com.caltevan.qxn.ticket.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactListItem extends CommonListViewAdapter<ContactModel> {
    private TextView nameView, idCardView, phoneView, isOwnView;
    protected ImageView edit;

    protected LinearLayout layout;
    private DeletePopup deletePopup;

    /**
     * The id of the contact last long-pressed. deleteContact reads it when confirming and
     * handleDeleteResult reads it again when the response arrives, so the popup and the network
     * callback share it.
     */
    private String selectedId;

    public ContactListItem(Context context, List<ContactModel> mData, int itemLayoutID) {
        super(context, mData, itemLayoutID);
    }

    /**
     * The popup and its ensure listener are built once and reused, and a call while it is open
     * closes it instead.
     */
    private void showDeleteConfirm() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_delete, null);
        if (deletePopup == null) {
            deletePopup = new DeletePopup(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            deletePopup.setContent("确认删除该常用联系人？");
            deletePopup.setOnClickEnsureListener(new DeletePopup.onClickEnsureListener() {
                @Override
                public void onClickEnsure(View v) {
                    deleteContact();
                }
            });
        }
        if (deletePopup.isShowing()) {
            deletePopup.dismiss();
        } else {
            deletePopup.showAtLocation(contentView, Gravity.TOP, 0, 0);
        }
    }

    private void deleteContact() {
        // With an empty id no request is sent and nothing changes.
        if (!TextUtil.isEmptyString(selectedId)) {
            Map<String, String> map = new HashMap<>();
            // The request carries the signed-in user's openId together with the passenger id to
            // delete.
            map.put("openId", MyApplication.getInstance().getUserInfo().getOpenId());
            map.put("passengerId", selectedId);
            new HttpRequest().deletePassenger(map, new RequestCallBack<String>() {
                @Override
                public void onResult(String result, int code, String msg) {
                    handleDeleteResult(result, code, msg);
                }
            });
        }
    }

    private void handleDeleteResult(String result, int code, String msg) {
        // Only code 1 counts as success and removes the row through the activity. Any other code
        // shows the server's message as a toast and leaves the list as it was.
        if (code == 1) {
            ((ContactList) context).removeContact(selectedId);
        } else {
            Toast.showShortToast(context, msg);
        }
    }

    @Override
    public void convert(ViewHolder holder, final ContactModel model, int position) {
        nameView = holder.getView(R.id.contact_name);
        phoneView = holder.getView(R.id.contact_phone);
        idCardView = holder.getView(R.id.contact_idcard);
        edit = holder.getView(R.id.click_edit_contact);
        isOwnView = holder.getView(R.id.contact_is_own);
        layout = holder.getView(R.id.layout_contact_item);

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
        idCardView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.id_card, 0, 0, 0);
        idCardView.setText(model.getFullIdNumber());
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The own entry goes to UpdatePersonalInfo under request code 2. Any other contact
                // is passed as the "contact" extra, with type 1, to AddContact under request code
                // 0. The activity can tell the two results apart by request code.
                if (TextUtil.isEmptyString(model.getId()) || model.getId().equals(model.getUserId())) {
                    Intent intent = new Intent(context, UpdatePersonalInfo.class);
                    ((ContactList) context).startActivityForResult(intent, 2);
                } else {
                    Intent intent = new Intent(context, AddContact.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("contact", model);
                    ((ContactList) context).startActivityForResult(intent, 0);
                }
            }
        });
        layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // the user's own entry cannot be deleted
                if (TextUtil.isEmptyString(model.getId()) || model.getId().equals(model.getUserId())) {
                    // Both branches return false, so the long press is reported as not consumed.
                    // The own entry just skips the popup.
                    return false;
                } else {
                    selectedId = model.getId();
                    showDeleteConfirm();
                    return false;
                }
            }
        });
    }
}
