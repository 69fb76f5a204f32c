/*
 * Shows the fee lines of a refund order, one row per PriceDetail, through the getViews hook of the
 * shared BaseAdapter base. Row views are recycled: the first bind inflates the layout and caches
 * its three TextViews in a holder stored as the view's tag, and later binds read them back from
 * that tag.
 */
package com.caltevan.gz.ticket.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltevan.gz.ticket.data.bean.PriceDetail;
import com.caltevan.gz.ticket.util.TextUtil;
import com.caltevan.qxn.ticket.R;

import java.util.List;

/**
 * 退单详情费用明细适配器
 */
public class BackOrderDetailAdapter extends BaseAdapter<PriceDetail> {

    public BackOrderDetailAdapter(Context context,List<PriceDetail> list) {
        super(context,list);
    }

    @Override
    public View getViews(final int position,View convertView,ViewGroup parent) {
        BackOrderDetailViewHolder holder;
        // convertView is null only when there is no spare row to reuse; otherwise its tag is the
        // holder set in this branch.
        if(convertView==null){
            holder=new BackOrderDetailViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.item_price_detail,null);
            holder.nameText= (TextView) convertView.findViewById(R.id.price_detail_name);
            holder.priceText= (TextView) convertView.findViewById(R.id.price_detail_number);
            holder.extraText= (TextView) convertView.findViewById(R.id.price_detail_price);
            convertView.setTag(holder);
        }else{
            holder= (BackOrderDetailViewHolder) convertView.getTag();
        }
        PriceDetail detail=list.get(position);
        // Rows are filled in only when the detail has a name. A row with an empty name has its
        // name and price text cleared.
        if(!TextUtil.isEmptyString(detail.getName())){
            holder.nameText.setTextSize(15);
            holder.extraText.setTextSize(15);
            // extraText is hidden and priceText shown so only the name and price columns appear;
            // the else branch sets no visibility or size, so a reused row keeps whatever this
            // branch last set.
            holder.extraText.setVisibility(View.GONE);
            holder.priceText.setVisibility(View.VISIBLE);
            holder.priceText.setText(detail.getPrice());
            holder.nameText.setText(detail.getName());
        }else{
            holder.nameText.setText("");
            holder.priceText.setText("");
        }
        return convertView;
    }

    private class BackOrderDetailViewHolder{

        private TextView nameText;
        private TextView priceText;
        private TextView extraText;

    }

}
