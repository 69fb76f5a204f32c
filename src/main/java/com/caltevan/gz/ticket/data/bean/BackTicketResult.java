/*
 * Holds a refund application reply shaped like ApliyBackTicketResult but with a slimmer shuttle
 * part, and none of its types are Serializable. Amount getters turn empty text into 0.0 and format
 * the rest through TextUtil.getDoublePrice.
 */
package com.caltevan.gz.ticket.data.bean;

import com.caltevan.gz.ticket.util.TextUtil;

import java.util.List;

/**
 * 申请退票  返回的数据
 */
public class BackTicketResult {


    /**
     * The apply id is read through getBackApplyId, while the field keeps the snake-case key name.
     */
    private String back_apply_id;
    private String total_pence;
    private String insur_pence;

    private List<TicketBackModel> ticket_back_list;
    private TicketPence ticket;
    private BackShuttle shuttle;

    public String getBackApplyId() {
        return back_apply_id;
    }

    public BackShuttle getShuttle() {
        return shuttle;
    }

    public TicketPence getTicket() {
        return ticket;
    }

    /**
     * Uses the same steps as in ApliyBackTicketResult: empty text gives 0.0, and other text is
     * parsed with Double.parseDouble, which throws on non-numeric input, then formatted.
     */
    public class TicketPence{
        private String insurPence;
        private String ticketPence;
        private String totalPence;

        public String getInsurPence() {
            return TextUtil.isEmptyString(insurPence)? "0.0": TextUtil.getDoublePrice(Double.parseDouble(insurPence));
        }

        public String getTicketPence() {
            return TextUtil.isEmptyString(ticketPence)? "0.0": TextUtil.getDoublePrice(Double.parseDouble(ticketPence));
        }

        public String getTotalPence() {
            return TextUtil.isEmptyString(totalPence)? "0.0": TextUtil.getDoublePrice(Double.parseDouble(totalPence));
        }
    }

    public class BackShuttle{
        private String orderNum;
        private String fee;
        private String payPrice;
        private List<BackShuttleInfo> details;

        public List<BackShuttleInfo> getDetails() {
            return details;
        }

        /**
         * Unlike BackShuttle in ApliyBackTicketResult, fee is formatted here as well as payPrice.
         * So the text 5 comes back as whatever TextUtil.getDoublePrice makes of 5.0.
         */
        public String getFee() {
            return TextUtil.isEmptyString(fee)? "0.0": TextUtil.getDoublePrice(Double.parseDouble(fee));
        }

        public String getOrderNum() {
            return orderNum;
        }

        public String getPayPrice() {
            return TextUtil.isEmptyString(payPrice)? "0.0": TextUtil.getDoublePrice(Double.parseDouble(payPrice));
        }
    }
    /**
     * Item entries stay raw: fee and payPrice are returned unformatted.
     */
    public class BackShuttleInfo{
        private String productNum;
        private String payPrice;
        private String fee;
        private String type;

        public String getFee() {
            return fee;
        }

        public String getPayPrice() {
            return payPrice;
        }

        public String getProductNum() {
            return productNum;
        }

        public String getType() {
            return type;
        }
    }

    public class TicketBackModel{
    }
}
