/*
 * Lists the passengers chosen for a ticket, showing name, ticket type, a masked ID number and an
 * insurance toggle on each row. The adapter edits its own list in place and then calls back into
 * the hosting context, which it casts to ShiftDetail, so it can only be used inside that screen.
 * Deleting a row refreshes the host and recomputes the head count. Toggling insurance resets the
 * host's price, and turning insurance off first asks for confirmation in a popup.
 */
package com.caltevan.gz.ticket.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltevan.gz.ticket.data.bean.ContactModel;
import com.caltevan.gz.ticket.ui.ticket.ShiftDetail;
import com.caltevan.gz.ticket.ui.widget.popup.DeletePopup;
import com.caltevan.gz.ticket.util.TextUtil;
import com.caltevan.qxn.ticket.R;

import java.util.List;

/**
 * 选中单个乘车人
 */
public class ContactCheckedAdapter extends BaseAdapter<ContactModel> {

    /**
     * When false, each row's insurance toggle is INVISIBLE, so it keeps its space but takes no
     * taps; set it before the list is drawn or call notifyDataSetChanged afterwards.
     */
    private boolean               insurance;
    /**
     * Created on first use and reused for every later confirmation.
     */
    private DeletePopup deletePopup;

    public ContactCheckedAdapter(Context context, List<ContactModel> list) {
        super(context, list);
    }

    /**
    * @Description: //计算班车购票人数
    */
    private int computeShuttleNumber() {
        int      number = 0;
        // When getCount() reports zero, one traveller is counted: the buyer. Otherwise each
        // contact counts one and a contact with the child flag counts two. Example: three
        // contacts, one with a child checked, give 4.
        if(getCount()==0){
            number=1;//本人
        }else {
            for (ContactModel contactModel : list) {
                number++;
                if(contactModel.isChildChecked()){
                    number++;
                }
            }
        }

        return number;
    }

    /**
    * @Description: //弹出保险提示框
     * @param listener
    */
    private void showDeletePopup(DeletePopup.onClickEnsureListener listener) {
        // A fresh view is inflated on every call and serves as the anchor for showAtLocation,
        // while the popup keeps the view it was first built with.
        View view=LayoutInflater.from(context).inflate(R.layout.popup_delete,null);
        if(deletePopup==null){
            deletePopup=new DeletePopup(context,view, -1,-1);
            deletePopup.setContent(context.getResources().getString(R.string.ensure_cancel_insurance));
        }
        // The listener is replaced on each call, so the confirm button acts on the row tapped
        // last.
        deletePopup.setOnClickEnsureListener(listener);
        // A second call while the popup is open closes it instead of showing it again.
        if(deletePopup.isShowing()){
            deletePopup.dismiss();
        }else{
            deletePopup.showAtLocation(view, Gravity.CENTER,0,0);
        }
    }

    @Override
    public View getViews(final int position, View convertView, ViewGroup parent) {
        ContactCheckedViewHolder holder;
        if(convertView==null){
            holder=new ContactCheckedViewHolder();
            convertView=LayoutInflater.from(context).inflate(R.layout.item_contact_checked,null);
            holder.nameText= (TextView) convertView.findViewById(R.id.contact_checked_name);
            holder.typeText= (TextView) convertView.findViewById(R.id.contact_checked_type);
            holder.idText= (TextView) convertView.findViewById(R.id.contact_checked_id);
            holder.lineView= (TextView) convertView.findViewById(R.id.line_contact_checked);
            holder.deleteButton= (ImageView) convertView.findViewById(R.id.contact_checked_delete);
            holder.insuranceIcon= (ImageView) convertView.findViewById(R.id.contact_checked_icon_insurance);
            holder.insuranceLayout= (LinearLayout) convertView.findViewById(R.id.layout_contact_checked_insurance);
            convertView.setTag(holder);
        }else {
            holder= (ContactCheckedViewHolder) convertView.getTag();
        }

        final ContactModel model=list.get(position);

        if(isInsurance()){
            holder.insuranceLayout.setVisibility(View.VISIBLE);
        }else {
            holder.insuranceLayout.setVisibility(View.INVISIBLE);
        }

        if(position==0){
            holder.lineView.setVisibility(View.GONE);
        }else {
            holder.lineView.setVisibility(View.VISIBLE);
        }
        holder.nameText.setText(model.getRealName());
        holder.typeText.setText(model.getTicketType());

        //身份证号中间*号显示
        String idNumber=model.getIdNumber();
        // Keeps the first six and last two characters and puts six asterisks between them,
        // whatever the length: an 18-character number becomes 6 + 6 + 2 = 14 characters. Values
        // that are empty, null or shorter than 8 are shown as they are.
        if(!TextUtil.isEmptyString(idNumber)&&idNumber.length()>=8){
            idNumber=idNumber.substring(0,6)+"******"+idNumber.substring(idNumber.length()-2,idNumber.length());
            holder.idText.setText(idNumber);
        }else {
            holder.idText.setText(idNumber);
        }

        if(model.isInsuranceChecked()){
            holder.insuranceIcon.setImageResource(R.mipmap.button_checked);
        }else {
            holder.insuranceIcon.setImageResource(R.mipmap.button_uncheck);
        }

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//删除
                // position is the value captured when this row was last bound. After the removal,
                // the host is told to refresh and then receives the new head count from
                // computeShuttleNumber.
                list.remove(position);
                notifyDataSetChanged();
                ((ShiftDetail)context).notifyDataChanged();
                ((ShiftDetail)context).setShuttleNumber(computeShuttleNumber());
            }
        });

        holder.insuranceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//是否购买保险
                // Turning insurance off waits for the popup's confirm button, while turning it on
                // applies at once. In both cases the model is written back, the list is redrawn
                // and the host's price is reset.
                if(model.isInsuranceChecked()){
                    showDeletePopup(new DeletePopup.onClickEnsureListener() {
                        @Override
                        public void onClickEnsure(View view) {//确定取消保险
                            model.setInsuranceChecked(false);
                            list.set(position,model);
                            notifyDataSetChanged();
                            //复位订单金额
                            ((ShiftDetail)context).resetPrice();
                        }
                    });
                }else {//点击购买保险
                    model.setInsuranceChecked(true);
                    list.set(position,model);
                    notifyDataSetChanged();
                    //复位订单金额
                    ((ShiftDetail)context).resetPrice();
                }
            }
        });

        return convertView;
    }

    public boolean isInsurance() {
        return insurance;
    }

    public void setInsurance(boolean insurance) {
        this.insurance = insurance;
    }

    private class ContactCheckedViewHolder{

        private TextView nameText;
        private TextView typeText;
        private TextView idText;
        private ImageView deleteButton;
        private ImageView insuranceIcon;//是否购买保险
        private TextView lineView;
        private LinearLayout insuranceLayout;

    }
}
