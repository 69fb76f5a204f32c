/*
 * Shows an order's price breakdown in two HTML-styled text views, built from the serialized order
 * detail passed in the launching intent. create unpacks the order into the order field and writes
 * the total line. It then hands the order's amount detail to showPriceDetail, which also reads
 * that field to choose how the pickup and drop-off service lines are picked. Each line is a grey
 * label, a run of non-breaking spaces, then the amount and count; the lines are joined with <br>
 * and rendered once through Html.fromHtml.
 */
package com.caltevan.gz.ticket.ui.ticket;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltevan.gz.ticket.data.bean.OrderDetailResult;
import com.caltevan.gz.ticket.data.enums.OrderState;
import com.caltevan.gz.ticket.data.enums.ShuttleState;
import com.caltevan.gz.ticket.data.enums.ShuttleType;
import com.caltevan.gz.ticket.ui.BaseActivity;
import com.caltevan.qxn.ticket.R;

public class OrderPriceDetail extends BaseActivity {

    @BindView(R.id.order_price_detail_info)
    TextView infoText;

    @BindView(R.id.order_price_detail_total)
    TextView totalText;

    private OrderDetailResult order;

    @Override
    protected void create(Bundle savedInstanceState) {
        setContentView(R.layout.order_price_detail);
        ButterKnife.bind(this);
        initStatusBar(R.color.title);

        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("bundle");
        // The intent must carry a Bundle under "bundle" holding the order under "result". The
        // order must be assigned here before showPriceDetail runs, since that method reads it.
        order = (OrderDetailResult) bundle.getSerializable("result");

        // Html.fromHtml collapses plain spaces, so runs of &nbsp; hold the gap between label and
        // amount. getTotalPrice is inserted as returned, with no number formatting.
        totalText.setText(Html.fromHtml("合计&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + "<b><font color=\"#f04534\">¥" +
                "<big>" + order.getTotalPrice() + "</big></font></b>"));
        showPriceDetail(order.getOrderAmountDetail());

    }

    /**
     * This screen posts no messages, so there is nothing to handle.
     */
    @Override
    protected void handMessage(int what, Object msg) {

    }

    private void showPriceDetail(OrderDetailResult.PriceDetailModel model) {
        // The passenger-count line always comes first; every other line is appended only when its
        // own test passes.
        String info = "<font color=\"#9b9b9b\">" + "汽车乘客"
                + "</font>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + model.getPersonCountTotal() + "人";
        // Insurance needs both a positive price and a positive count. A price of 20 with count 0
        // adds nothing, while a price of 20 with count 2 adds the line ¥20 followed by 2份.
        if (model.getInsurancePriceDouble() > 0 && model.getInsuranceCount() > 0) {
            info += "<br><font color=\"#9b9b9b\">" + "保险费" +
                    "</font>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;¥" + model.getInsurancePrice() + "&nbsp;&nbsp;&nbsp;&nbsp;" + model.getInsuranceCount() +
                    "份" + "</br>";
        }
        if (model.getServicePriceDouble() > 0 && model.getServicePriceCount() > 0) {
            info += "<br><font color=\"#9b9b9b\">" + "服务费" +
                    "</font>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;¥" + model.getServicePrice() + "&nbsp;&nbsp;&nbsp;&nbsp;" + model.getServicePriceCount() +
                    "份" + "</br>";
        }

        // Adult and child lines depend only on the count, so a ticket type with people in it is
        // listed even when its price is zero.
        if (model.getAdultCount() > 0) {
            info += "<br><font color=\"#9b9b9b\">" + "成人票" +
                    "</font>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;¥" + model.getAdultPrice() + "&nbsp;&nbsp;&nbsp;&nbsp;" + model.getAdultCount()
                    + "人" + "</br>";
        }
        if (model.getChildCount() > 0) {
            info += "<br><font color=\"#9b9b9b\">" + "儿童票" +
                    "</font>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;¥" + model.getChildPrice() + "&nbsp;&nbsp;&nbsp;&nbsp;" + model.getChildCount()
                    + "人" + "</br>";
        }

        // For an unpaid order the service lines follow the order's shuttles. Revoked shuttles are
        // skipped, and each remaining drop-off (GIVE) or pickup (PICK) shuttle adds one line when
        // that service has a positive price, so two such shuttles add two identical lines.
        if (order.getState().equals(OrderState.UNPAY.getType())) {
            for (OrderDetailResult.OrderShuttle shuttle : order.getShuttles()) {

                if (shuttle.getState() == ShuttleState.REVOKE) {
                    continue;
                }

                if (model.getDeliverPriceDouble() > 0 && shuttle.getType() == ShuttleType.GIVE) {
                    info += "<br><font color=\"#9b9b9b\">" + "送站服务" +
                            "</font>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;¥" + model.getDeliverPrice() + "&nbsp;&nbsp;&nbsp;&nbsp;" + model.getDeliverPersonCount()
                            + "人" + "</br>";
                }

                if (model.getReceivePriceDouble() > 0 && shuttle.getType() == ShuttleType.PICK) {
                    info += "<br><font color=\"#9b9b9b\">" + "接站服务" +
                            "</font>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;¥" + model.getReceivePrice() + "&nbsp;&nbsp;&nbsp;&nbsp;" + model.getReceivePersonCount()
                            + "人" + "</br>";
                }
            }
        } else {
            // Any other state lists each service by its price alone, whatever the shuttles say.
            if (model.getDeliverPriceDouble() > 0) {
                info += "<br><font color=\"#9b9b9b\">" + "送站服务" +
                        "</font>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;¥" + model.getDeliverPrice() + "&nbsp;&nbsp;&nbsp;&nbsp;" + model.getDeliverPersonCount()
                        + "人" + "</br>";
            }

            if (model.getReceivePriceDouble() > 0) {
                info += "<br><font color=\"#9b9b9b\">" + "接站服务" +
                        "</font>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;¥" + model.getReceivePrice() + "&nbsp;&nbsp;&nbsp;&nbsp;" + model.getReceivePersonCount()
                        + "人" + "</br>";
            }
        }

        // All lines are rendered in one Html.fromHtml pass, so the <br> tags become the line
        // breaks.
        infoText.setText(Html.fromHtml(info));
    }
}
