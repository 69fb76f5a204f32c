/*
 * Lists AMap PoiItem search results for picking an address, recycling row views through a holder
 * kept in each view's tag.
 */
package com.caltevan.gz.ticket.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.caltevan.qxn.ticket.R;

import java.util.List;

/**
 * 选择地址adapter
 */
public class ChoiceAddressAdapter extends BaseAdapter<PoiItem> {

    public ChoiceAddressAdapter(Context context,List<PoiItem> list) {
        super(context,list);
    }

    @Override
    public View getViews(final int position,View convertView,ViewGroup parent) {
        ChoiceAddressViewHolder holder;
        if (convertView==null){
            holder=new ChoiceAddressViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.item_choice_address,null);
            holder.titleText= (TextView) convertView.findViewById(R.id.address_title);
            holder.detailText= (TextView) convertView.findViewById(R.id.address_title_detail);
            convertView.setTag(holder);
        }else {
            holder= (ChoiceAddressViewHolder) convertView.getTag();
        }

        PoiItem item=list.get(position);
        // The title line holds the POI title, and the detail line joins province, city, getAdName
        // and snippet with no separator, so all four run together as one string. A null part shows
        // as the text null through string concatenation.
        holder.titleText.setText(item.getTitle());
        holder.detailText.setText(item.getProvinceName()+item.getCityName()+item.getAdName()+item.getSnippet());

        return convertView;
    }

    private class ChoiceAddressViewHolder{

        private TextView titleText;
        private TextView detailText;

    }

}
