/*
 * Refunds the pickup and drop-off shuttle services of an order as one all-or-nothing selection.
 * create() reads the order's shuttle list from the intent. Ticking the single row builds a
 * comma-joined list of every shuttle's product number and asks the server for a refund quote. The
 * reply reaches handMessage as code 1, which shows the total and fee and keeps the fee. The ensure
 * button needs both the tick and a non-empty product list before it opens a confirmation popup.
 * Confirming calls submitRefund, which sends the product list and the stored fee; success (code 2)
 * returns result 2 to the caller and closes the screen.
 */
package com.caltevan.gz.ticket.ui.ticket;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltevan.gz.ticket.data.Count;
import com.caltevan.gz.ticket.data.bean.ApliyBackTicketResult;
import com.caltevan.gz.ticket.data.bean.OrderDetailResult;
import com.caltevan.gz.ticket.service.HttpRequest;
import com.caltevan.gz.ticket.service.interfaces.RequestCallBack;
import com.caltevan.gz.ticket.ui.BaseActivity;
import com.caltevan.gz.ticket.ui.MyApplication;
import com.caltevan.gz.ticket.ui.widget.LoadingDialog;
import com.caltevan.gz.ticket.ui.widget.popup.DeletePopup;
import com.caltevan.gz.ticket.util.IntentUtil;
import com.caltevan.gz.ticket.util.TextUtil;
import com.caltevan.gz.ticket.util.Toast;
import com.caltevan.qxn.ticket.R;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RefundShuttle extends BaseActivity {

    @BindView(R.id.refund_shuttle_total)
    TextView totalText;
    @BindView(R.id.refund_shuttle_price)
    TextView feeText;
    @BindView(R.id.refund_shuttle_ensure)
    TextView ensureButton;

    /**
     * Comma-joined product numbers of all shuttles while the row is ticked, and empty otherwise;
     * both onClick and submitRefund treat empty as "nothing selected".
     */
    private String productNums = "";
    /**
     * Null until a quote arrives in handMessage case 1. It is kept as the server's raw string, not
     * the formatted text, because that string is what submitRefund sends as shuttleFee.
     */
    private String fee;
    private List<OrderDetailResult.OrderShuttle> shuttles;
    private LoadingDialog loadingDialog;
    private boolean checked = false;
    private ImageView checkedIcon;
    /**
     * Built once, on the first call of showConfirmPopup, and reused afterwards.
     */
    private DeletePopup confirmPopup;

    private void showConfirmPopup() {
        MobclickAgent.onEvent(this, Count.Count_Order_Back);
        // A new view is inflated on every call, but only the first one becomes the popup's
        // content; later ones serve only as the anchor for showAtLocation.
        View view = getLayoutInflater().inflate(R.layout.popup_delete,null);
        if (null == confirmPopup){
            confirmPopup = new DeletePopup(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            confirmPopup.setOnClickListener(new DeletePopup.onClickListener() {
                @Override
                public void onClickCancel(View view) {
                    // Cancelling the confirmation leaves this whole screen, not only the popup.
                    finish();
                }

                @Override
                public void onClickEnsure(View view) {
                    MobclickAgent.onEvent(RefundShuttle.this,Count.Count_Ticket_Details_Refund_Shuttle);
                    submitRefund();
                }
            });
            confirmPopup.setCancelButtonText("我再想想");
            confirmPopup.setEnsureButtonText("确定退接送站服务");
        }
        confirmPopup.setContent("确定要退接送站服务？");
        // The same call both opens and closes the popup, so a second tap while it is shown
        // dismisses it.
        if (confirmPopup.isShowing()){
            confirmPopup.dismiss();
        }else {
            confirmPopup.showAtLocation(view,Gravity.NO_GRAVITY,0,0);
        }
    }

    private void submitRefund() {
        // Any earlier dialog is closed and dropped first so that only one loading dialog is shown
        // at a time.
        if (null != loadingDialog){
            loadingDialog.dismissLoading();
            loadingDialog = null;
        }
        // The checks run in order: first nothing selected, then no fee quote yet; only when both
        // pass is a request sent.
        if (TextUtil.isEmptyString(productNums)){
            Toast.showLongToast(this,"请选择需要退订的服务！");
        }else if (TextUtil.isEmptyString(fee)){
            Toast.showLongToast(this,"退款失败！");
        }else {
            loadingDialog = new LoadingDialog(this,"正在退票...");
            loadingDialog.show();
            Map<String,String > paramMap = new HashMap<>();
            // applyId is sent empty; the shuttles are identified by productNums, with the fee
            // taken from the earlier quote.
            paramMap.put("applyId","");
            paramMap.put("openId", MyApplication.getInstance().getUserInfo().getOpenId());
            paramMap.put("productNums",productNums);
            paramMap.put("shuttleFee",fee);
            new HttpRequest().backTicket(paramMap, new RequestCallBack() {
                @Override
                public void onResult(Object result, int state, String msg) {
                    // The callback only posts a message, and all UI work happens in handMessage:
                    // state 1 becomes code 2 with the result, any other state becomes code -1 with
                    // the server message.
                    if (state == 1){
                        sendMessage(2,result);
                    }else {
                        sendMessage(-1,msg);
                    }
                }
            });
        }
    }

    @Override
    protected void create(Bundle savedInstanceState) {
        setContentView(R.layout.refund_shuttle);
        ButterKnife.bind(this);
        initStatusBar(R.color.title);
        ensureButton.setOnClickListener(this);
        findViewById(R.id.layout_refund_shuttle_call).setOnClickListener(this);
        // The caller must supply a "bundle" extra that holds a serializable shuttle list under
        // "shuttles"; without it create fails here.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        shuttles = (List<OrderDetailResult.OrderShuttle>) bundle.getSerializable("shuttles");
        checkedIcon = (ImageView) findViewById(R.id.refund_ticket_checked);
        ((TextView) findViewById(R.id.refund_ticket_name)).setText("接送站服务");
        findViewById(R.id.refund_ticket_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ticking starts a fresh quote request. Unticking only clears productNums, so the
                // last amounts stay on screen but the ensure button refuses to proceed.
                checked = !checked;
                if (checked){
                    initRefundPrice();
                    checkedIcon.setImageResource(R.mipmap.checked);
                }else {
                    productNums = "";
                    checkedIcon.setImageResource(R.mipmap.uncheck);
                }
            }
        });
        ensureButton.setText("确定退接送站服务");
    }

    @Override
    protected void handMessage(int what, Object obj) {
        // The dialog is dismissed but not nulled here; submitRefund replaces it on its next run.
        if (loadingDialog != null){
            loadingDialog.dismissLoading();
        }
        // The codes handled are 1 (quote received), 2 (refund done) and -1 (error text from either
        // request).
        switch (what){
            case 1:
                ApliyBackTicketResult applyResult = (ApliyBackTicketResult) obj ;
                ApliyBackTicketResult.BackShuttle shuttle = applyResult.getShuttle();
                // "#.#" keeps at most one decimal and drops a trailing zero: "12.0" shows as ¥12
                // and "8.5" as ¥8.5.
                DecimalFormat df = new DecimalFormat("#.#");
                double total = Double.parseDouble(shuttle.getRefundPrice());
                totalText.setText(" \u00A5" + df.format(total));
                fee = shuttle.getFee();
                double price = Double.parseDouble(fee);
                feeText.setText(" \u00A5" + df.format(price));
                break;
            case 2:
                Toast.showShortToast(this,"退接送站服务成功！");
                // Result code 2 tells the caller that the shuttle refund went through.
                setResult(2,new Intent(this,OrderDetail.class));
                finish();
                break;
            case -1:
                Toast.showShortToast(this,obj.toString());
                break;
        }
    }

    /**
     * Every shuttle in the order is included, because the screen offers no per-shuttle choice.
     */
    public void initRefundPrice(){
        productNums = "";
        for (OrderDetailResult.OrderShuttle shuttle: shuttles){
            // Each number gets a leading comma: for products A and B this builds ",A,B".
            productNums += "," + shuttle.getProductNum();
        }
        // With no shuttles the string stays empty, so the quote request is skipped and both
        // amounts are shown as zero.
        if (productNums.length() > 1){
            // Removes the leading comma, so ",A,B" becomes "A,B".
            productNums = productNums.substring(1,productNums.length());
            Map<String ,String> paramMap = new HashMap<>();
            // ticketId is sent empty because this request quotes shuttle products only.
            paramMap.put("ticketId","");
            paramMap.put("productNums",productNums);
            new HttpRequest().applyBackTicket(paramMap, new RequestCallBack() {
                @Override
                public void onResult(Object result, int state, String msg) {
                    if (state == 1){
                        sendMessage(1,result);
                    }else {
                        sendMessage(-1,msg);
                    }
                }
            });
        }else {
            totalText.setText(" ¥0");
            feeText.setText(" ¥0");
            productNums = "";
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_refund_shuttle_call:
                IntentUtil.call(this);
                break;
            case R.id.refund_shuttle_ensure:
                // Both the tick and a non-empty list are checked, so an unticked row with a stale
                // list cannot open the popup.
                if (checked && !TextUtil.isEmptyString(productNums)){
                    showConfirmPopup();
                }else {
                    Toast.showShortToast(this,"请选择退接送站服务!");
                }
                break;
        }
    }
}
