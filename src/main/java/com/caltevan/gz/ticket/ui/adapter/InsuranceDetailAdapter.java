/*
 * Lists an order's insurance policies, one row per InsuranceModel. Each row is a single
 * HTML-formatted TextView with grey labels for insured person, policy number, state, premium and
 * coverage. Rows are recycled through a holder kept in the view tag, and the separator line is
 * hidden on the first row.
 */
package com.caltevan.gz.ticket.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltevan.gz.ticket.data.bean.OrderDetailResult;
import com.caltevan.gz.ticket.data.enums.TicketState;
import com.caltevan.qxn.ticket.R;

import java.util.List;

/**
 * 保险详情适配器
 */
public class InsuranceDetailAdapter extends BaseAdapter<OrderDetailResult.InsuranceModel> {

    public InsuranceDetailAdapter(Context context,List<OrderDetailResult.InsuranceModel> list) {
        super(context, list);
    }

    @Override
    public View getViews(final int position, View convertView, ViewGroup parent) {
        InsuranceDetailViewHolder holder;
        if(convertView==null){
            holder=new InsuranceDetailViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.item_insurance_detail,null);

            holder.infoText= (TextView) convertView.findViewById(R.id.insurance_detail_info);
            holder.lineView= (TextView) convertView.findViewById(R.id.insurance_detail_line);

            convertView.setTag(holder);
        }else {
            holder= (InsuranceDetailViewHolder) convertView.getTag();
        }

        final OrderDetailResult.InsuranceModel model=list.get(position);
        // The first row gets no separator above it.
        if(position==0){
            holder.lineView.setVisibility(View.GONE);
        }else {
            holder.lineView.setVisibility(View.VISIBLE);
        }

        // The text built below prefixes ¥ to the premium and coverage counts, and gets its state
        // text from TicketState.valuesOf(model.getState()).getState().
        String      info;
        // Labels use grey font tags, and runs of &nbsp; pad each label so the values line up. 保险金
        // is one character shorter than the four-character labels, so it gets 12 spaces instead of
        // 8.
        info="<font color=\"#9b9b9b\">被保险人</font>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
             +model.getAssuredName()+
             "<br><font color=\"#9b9b9b\">保险单号</font>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"+model.getPlyNo()
             +"</br>"+"<br><font color=\"#9b9b9b\">保险状态</font>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"+ TicketState.valuesOf(model.getState()).getState()+"</br>"
             +"<br><font color=\"#9b9b9b\">保险费用</font>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;¥"+model.getPremiumCount()+"</br>"
             +"<br><font color=\"#9b9b9b\">保险金</font>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;¥"+model.getCoverageCount()+"</br>";

        // Html.fromHtml turns the font tags into grey spans, each &nbsp; into a space and the br
        // tags into line breaks, so the labels and values render as aligned lines.
        holder.infoText.setText(Html.fromHtml(info));

        return convertView;
    }

    private class InsuranceDetailViewHolder{

        private TextView infoText;
        private TextView lineView;

    }

}
