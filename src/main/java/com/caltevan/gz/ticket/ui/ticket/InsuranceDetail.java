/*
 * Shows an order's insurance details: company, product, phone, website and the list of policies,
 * all taken from the OrderDetailResult passed in through the intent. create reads the order and
 * wires the adapter to the shared insurances list. fillData then copies the fields and policies
 * in, and adjustListHeight sizes the list to fit all its rows.
 */
package com.caltevan.gz.ticket.ui.ticket;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltevan.gz.ticket.data.bean.OrderDetailResult;
import com.caltevan.gz.ticket.ui.BaseActivity;
import com.caltevan.gz.ticket.ui.adapter.InsuranceDetailAdapter;
import com.caltevan.gz.ticket.ui.widget.ChoiceText;
import com.caltevan.gz.ticket.util.Dip;
import com.caltevan.qxn.ticket.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 保单详情
 */
public class InsuranceDetail extends BaseActivity {

    @BindView(R.id.insurance_detail_company)
    ChoiceText company;//保险公司

    @BindView(R.id.insurance_detail_name)
    ChoiceText nameText;//保险险种

    @BindView(R.id.insurance_detail_list)
    ListView listView;//保单列表

    @BindView(R.id.insurance_detail_phone)
    TextView phoneText;//保险电话

    @BindView(R.id.insurance_detail_url)
    TextView urlText;//保险网址

    @BindView(R.id.scroll_insurance_detail)
    ScrollView scrollView;//保险页面滚动视图

    /**
     * Order passed in by the caller; create reads it before fillData, which assumes it is
     * non-null.
     */
    private OrderDetailResult orderDetail;

    /**
     * Backing list shared with the adapter; it is cleared and refilled in place, so the adapter
     * sees the change after notifyDataSetChanged.
     */
    private List<OrderDetailResult.InsuranceModel> insurances = new ArrayList<>();

    private InsuranceDetailAdapter insuranceAdapter;

    /**
     * Overwritten by adjustListHeight before it is used.
     */
    private int listHeight = 145;//保单列表高度

    @Override
    protected void create(Bundle savedInstanceState) {
        setContentView(R.layout.insurance_detail);
        ButterKnife.bind(this);
        initStatusBar(R.color.title);

        // Expects a Bundle extra named bundle holding a Serializable under result; if either is
        // missing, create throws.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        orderDetail = (OrderDetailResult)bundle.getSerializable("result");

        findViewById(R.id.layout_insurance_detail_phone).setOnClickListener(this);
        urlText.setOnClickListener(this);

        insuranceAdapter = new InsuranceDetailAdapter(this,insurances);
        listView.setAdapter(insuranceAdapter);
        listView.setDividerHeight(0);

        fillData();
    }

    private void fillData() {
        company.setHintText(orderDetail.getInsuranceCoFullname());
        nameText.setHintText(orderDetail.getInsuranceProName());
        phoneText.setText(orderDetail.getInsuranceTelphone());
        urlText.setText(orderDetail.getInsuranceUrl());

        insurances.clear();
        insurances.addAll(orderDetail.getInsurance());
        insuranceAdapter.notifyDataSetChanged();

        adjustListHeight();
    }

    /**
     * 调整保单列表高度
     */
    private void adjustListHeight() {
        // Gives the list its full content height at 155dp per policy, so every row shows inside
        // the enclosing ScrollView; three policies at a density of 2 give 3 × 310 = 930 pixels,
        // and no policies give 0.
        listHeight = Dip.dip2px(this,155) * insurances.size();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) listView.getLayoutParams();
        // A ListView without layout params gets new full-width ones.
        if(layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,listHeight);
        } else {
            layoutParams.height = listHeight;
        }
        listView.setLayoutParams(layoutParams);
        listView.setDividerHeight(0);

        // Resets the page to the top after the height change.
        scrollView.scrollTo(0,0);
    }

    @Override
    protected void handMessage(int what, Object obj) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_insurance_detail_phone:
                break;
            case R.id.insurance_detail_url:
                break;
        }
    }
}
