/*
 * Refunds passenger tickets of an order in two server steps. create() reads the tickets and the
 * refund type from the intent, lists them, and shows the ensure button only if at least one ticket
 * is not cancelled. Pressing it runs applyForRefund. That gathers the checked tickets, counts them
 * and their insured subset, and requests a quote. The quote arrives as code 1, which stores
 * backApplyId and shows a summary popup. Confirming there runs submitBackTicket with that id. Code
 * 3 then returns result 1 to the caller and closes the screen, while codes -1 and -2 only show the
 * message.
 */
package com.caltevan.gz.ticket.ui.ticket;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltevan.gz.ticket.data.Count;
import com.caltevan.gz.ticket.data.bean.ApliyBackTicketResult;
import com.caltevan.gz.ticket.data.bean.OrderDetailResult;
import com.caltevan.gz.ticket.data.enums.RefundOrderType;
import com.caltevan.gz.ticket.data.enums.TicketState;
import com.caltevan.gz.ticket.service.HttpRequest;
import com.caltevan.gz.ticket.service.interfaces.RequestCallBack;
import com.caltevan.gz.ticket.ui.BaseActivity;
import com.caltevan.gz.ticket.ui.MyApplication;
import com.caltevan.gz.ticket.ui.adapter.RefundTicketAdapter;
import com.caltevan.gz.ticket.ui.widget.LoadingDialog;
import com.caltevan.gz.ticket.ui.widget.MostListView;
import com.caltevan.gz.ticket.ui.widget.popup.BackTicketPopup;
import com.caltevan.gz.ticket.util.IntentUtil;
import com.caltevan.gz.ticket.util.TextUtil;
import com.caltevan.gz.ticket.util.Toast;
import com.caltevan.qxn.ticket.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 退票界面
 */
public class RefundTicket extends BaseActivity{

    @BindView(R.id.refund_ticket_info_list)
    MostListView listView;
    @BindView(R.id.refund_ticket_ensure)
    TextView backEnsure;
    @BindView(R.id.refund_ticket_text)
    TextView refundText;

    /**
     * Set by applyForRefund and read by buildRefundSummary, so the popup counts match the
     * selection that was quoted.
     */
    private int ticketCount = 0;
    private int insuredCount = 0;
    private LoadingDialog loadingDialog;
    /**
     * The server's id for the pending refund application; submitBackTicket sends it as applyId.
     */
    private String backApplyId;
    private BackTicketPopup backPopup;
    /**
     * Compared against REFUND_BY_ORDER in create and passed to the adapter; it must be present in
     * the bundle, or the equals call fails.
     */
    private String refundType;
    /**
     * Replaced in create by the list from the intent; the checked flags that applyForRefund reads
     * live on these ticket objects.
     */
    private List<OrderDetailResult.PersonTicket> tickets = new ArrayList<>();
    private RefundTicketAdapter ticketAdapter;

    /**
     * Builds HTML for the popup. Amounts are inserted exactly as the server returns them, and the
     * &nbsp; runs line up the labels.
     */
    private  String buildRefundSummary(ApliyBackTicketResult.TicketPence fees) {
        return "退款总金额&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; \u00A5" + fees.getTotalPence() +
                "<br><font color=\"#9b9b9b\">票款&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; \u00A5"
                + fees.getTicketPence() +"（"+ticketCount +"张）</br>" +
                "<br>保险&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; \u00A5" + fees.getInsurPence()
                +"("+insuredCount+"张)</br></font>" ;
    }

    // 绑定票列表
    private void bindTicketList() {
        ticketAdapter = new RefundTicketAdapter(this,refundType,tickets);
        listView.setAdapter(ticketAdapter);
    }

    // 显示退票确认弹窗
    private void showBackTicketPopup(ApliyBackTicketResult result){
        MobclickAgent.onEvent(this, Count.Count_Order_Back);
        View view = getLayoutInflater().inflate(R.layout.popup_back_ticket,null);
        if (null == backPopup){
            backPopup = new BackTicketPopup(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // The listener is set again on every call; it submits the refund and then dismisses the
        // popup itself.
        backPopup.setEnsureOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(RefundTicket.this,Count.Count_Ticket_Details_Refund);
                submitBackTicket();
                backPopup.dismiss();
            }
        });
        backPopup.setContentText(buildRefundSummary(result.getTicket()));
        if (backPopup.isShowing()){
            backPopup.dismiss();
        }else {
            backPopup.showAtLocation(view, Gravity.NO_GRAVITY,0,0);
        }
    }

    // 退票申请
    private void applyForRefund() {
        // The counts are reset on each press, so repeated presses never add up.
        ticketCount = 0;
        insuredCount = 0;
        String ticketIds = "";
        for (OrderDetailResult.PersonTicket ticket : tickets){
            if (ticket.isChecked()){
                // Each id gets a trailing comma: checked tickets 11 and 12 give "11,12,", which is
                // trimmed to "11,12" below.
                ticketIds += ticket.getTicketId() + ",";
                ticketCount ++;
                // Insured tickets are those with a non-empty insurance id; the count only feeds
                // the popup summary.
                if (!TextUtil.isEmptyString(ticket.getInsuranceId())){
                    insuredCount ++;
                }
            }
        }
        // Drops the trailing comma. The length check leaves a lone "," as it is.
        if (!TextUtil.isEmptyString(ticketIds) && ticketIds.length()>1){
            ticketIds = ticketIds.substring(0,ticketIds.length() - 1);
        }
        // If no ticket is checked, nothing is sent and only the prompt is shown.
        if (TextUtil.isEmptyString(ticketIds)){
            Toast.showShortToast(this,"请选择一个需要退票的乘客！");
        }else {
            if (null != loadingDialog){
                loadingDialog.dismissLoading();
                loadingDialog = null;
            }
            loadingDialog = new LoadingDialog(this,"正在申请退票...");
            loadingDialog.showLoading();
            Map<String,String> paramMap = new HashMap<>();
            paramMap.put("ticketId",ticketIds);
            // productNums is sent empty because this quote covers tickets only.
            paramMap.put("productNums","");
            new HttpRequest().applyBackTicket(paramMap, new RequestCallBack(){
                @Override
                public void onResult(Object result, int state, String msg) {
                    if (state == 1){
                        sendMessage(1,result);
                    }else {
                        sendMessage(-1,msg);
                    }
                }
            });
        }
    }

    // 提交退票
    private void submitBackTicket() {
        if (null != loadingDialog){
            loadingDialog.dismissLoading();
            loadingDialog = null;
        }
        loadingDialog = new LoadingDialog(this,"正在退票...");
        loadingDialog.show();
        Map<String,String > paramMap = new HashMap<>();
        // backApplyId is valid only after a successful quote, which is the only path that can show
        // the popup that calls this.
        paramMap.put("applyId",backApplyId);
        paramMap.put("openId",MyApplication.getInstance().getUserInfo().getOpenId());
        paramMap.put("productNums","");
        // Shuttle fields are sent empty and "0" because this screen refunds tickets, not shuttle
        // services.
        paramMap.put("shuttleFee","0");
        new HttpRequest().backTicket(paramMap, new RequestCallBack() {
            @Override
            public void onResult(Object result, int state, String msg) {
                if (state == 1){
                    // Success arrives as what 3; failure arrives as -2, which handMessage toasts.
                    sendMessage(3,result);
                }else {
                    sendMessage(-2,msg);
                }
            }
        });
    }

    @Override
    protected void create(Bundle savedInstanceState) {
        setContentView(R.layout.refund_ticket);
        ButterKnife.bind(this);
        initStatusBar(R.color.title);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        // The caller must put the ticket list under "tickets" and a refundType string in the
        // "bundle" extra.
        tickets = (List<OrderDetailResult.PersonTicket>) bundle.getSerializable("tickets");
        refundType = bundle.getString("refundType");
        findViewById(R.id.layout_refund_ticket_call).setOnClickListener(this);
        listView.setDividerHeight(0);

        bindTicketList();
        // The button stays hidden only when every ticket is cancelled; a single refundable ticket
        // is enough to show it.
        boolean mayRefund = false;
        for (OrderDetailResult.PersonTicket ticket : tickets){
            if (ticket.getTicketState() != TicketState.CANCELED){
                mayRefund = true;
            }
        }
        if (mayRefund){
            backEnsure.setVisibility(View.VISIBLE);
            backEnsure.setOnClickListener(this);
        }else {
            backEnsure.setVisibility(View.GONE);
        }
        // For refunds by whole order, the text tells the user that single tickets cannot be
        // refunded and that all of them are pre-selected.
        if (refundType.equals(RefundOrderType.REFUND_BY_ORDER.getType())){
            refundText.setText("暂不支持单张退票，已为您默认全部勾选");
            refundText.setTextColor(ContextCompat.getColor(this, R.color.warning));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_refund_ticket_call:
                IntentUtil.call(this);
                break;
            case R.id.refund_ticket_ensure:
                applyForRefund();
                break;
        }
    }

    @Override
    protected void handMessage(int what, Object obj) {
        // Every reply, whether success or failure, closes the current loading dialog first.
        if (null != loadingDialog){
            loadingDialog.dismissLoading();
        }
        switch (what){
            case 1:
                ApliyBackTicketResult result = (ApliyBackTicketResult) obj;
                // The id is stored before the popup opens, so confirming always sends the id from
                // the latest quote.
                backApplyId = result.getBackApplyId();
                showBackTicketPopup(result);
                break;
            case 3:
                Toast.showShortToast(this,"退票成功！");
                // Result code 1 marks a ticket refund; RefundShuttle uses 2 for shuttle refunds.
                setResult(1,new Intent(this,OrderDetail.class));
                finish();
                break;
            case -1:
            case -2:
                Toast.showShortToast(this,obj.toString());
                break;
        }
    }
}
