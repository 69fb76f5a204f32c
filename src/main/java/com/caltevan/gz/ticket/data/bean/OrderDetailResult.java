/*
 * Holds one order's details and turns its stored strings into display text, numbers or enums when
 * they are read. Price getters parse the raw strings with Double.parseDouble and format them
 * through TextUtil, and come in pairs that differ only in what an empty value gives: "--" for
 * display or "0.0" for arithmetic. Flag strings go through BooleanType.getType, each with its own
 * default when empty. Inner classes model the insurance policies, shuttle bookings, per-passenger
 * tickets and the price breakdown. The only setters are setIsFeedback, the shuttle check flag and
 * the passenger checked flag.
 */
package com.caltevan.gz.ticket.data.bean;

import com.caltevan.gz.ticket.data.enums.BooleanType;
import com.caltevan.gz.ticket.data.enums.ShiftType;
import com.caltevan.gz.ticket.data.enums.ShuttleState;
import com.caltevan.gz.ticket.data.enums.ShuttleType;
import com.caltevan.gz.ticket.data.enums.TicketState;
import com.caltevan.gz.ticket.data.enums.TicketType;
import com.caltevan.gz.ticket.util.TextUtil;

import java.io.Serializable;
import java.util.List;

/**
 * @describe 获取订单详情
 */
public class OrderDetailResult implements Serializable{
    private String busTypeName;
    /**
     * 上车站
     */
    private String carryStaId;
    private String carryStaName;
    private String city;
    /**
     * 班次Code
     */
    private String code;
    private String codeSchTypeId;
    private String codeState;
    /**
     * 发车时间
     */
    private String drvDate;
    private String id;
    private List<InsuranceModel> insurance;
    private String insuranceCoFullname;
    /**
     * 实付保险金额
     */
    private String insurancePrice;
    /**
     * 保险产品名称
     */
    private String insuranceProName;
    /**
     * 保险协议网址
     */
    private String insuranceProtocolUrl;
    private String insuranceTelphone;
    private String insuranceUnitPrice;
    private String insuranceUrl;
    /**
     * 是否反馈
     */
    private String isFeedback;
    private String isFixed;
    /**
     * 是否可退票
     */
    private String isRefundTicket;
    private String lastBuyDate;
    private String mile;
    /**
     * Price breakdown by passenger kind and extra service, parsed lazily by its own getters.
     */
    private OrderDetailResult.PriceDetailModel orderAmountDetail;
    /**
     * 取票码
     */
    private String passCode;
    private String payTimeout;
    private String personCount;
    private List<PersonTicket> personTickets;
    /**
     * 车票金额
     */
    private String price;
    private String realPrice;
    private String schId;
    private String schTypeId;
    private String schTypeName;
    /**
     * 手续费
     */
    private String servicePrice;
    private String serviceTime;
    private String serviceUnitPrice;
    private List<OrderShuttle> shuttles;
    /**
     * 订单状态
     */
    private String state;
    /**
     * 下车站
     */
    private String stopName;
    private String stopStaId;
    private String stopStaName;
    /**
     * 客运协议地址
     */
    private String ticketProtocolUrl;
    /**
     * 支付金额
     */
    private String totalPrice;
    /**
     * 订单号
     */
    private String webOrderId;
    private String createdAt;

    public String getBusTypeName() {
        return busTypeName;
    }

    public String getCarryStaId() {
        return carryStaId;
    }

    public String getCarryStaName() {
        return carryStaName;
    }

    public String getCity() {
        return city;
    }

    public String getCode() {
        return code;
    }

    public String getCodeSchTypeId() {
        return codeSchTypeId;
    }

    /**
     * Derives the flag from the codeType field by passing it to BooleanType.getType.
     */
    public boolean getCodeState(){
        return BooleanType.getType(codeType);
    }

    /**
     * Raw value behind getCodeState; also exposed unchanged by getCodeType.
     */
    private String codeType;

    public String getCodeType() {
        return codeType;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    /**
     * Keeps only the part before the first space, so a "date time" value yields its date part. A
     * value without a space, an empty value or null is returned unchanged.
     */
    public String getDrvDate() {
        String date = drvDate;
        if (!TextUtil.isEmptyString(date) && date.contains(" ")) {
            int i = date.indexOf(" ");
            date = date.substring(0, i);
        }
        return date;
    }

    /**
     * Returns the part after the first space, cut to five characters, so a time part of "08:30:00"
     * becomes "08:30". Without a space the whole value comes back, matching getDrvDate, so callers
     * can't tell the two apart in that case.
     */
    public String getDrvTime () {
        String date = drvDate;
        if (!TextUtil.isEmptyString(date) && date.contains(" ")) {
            int i = date.indexOf(" ");
            date = date.substring(i + 1, date.length());
            // Five characters is enough for hours and minutes; shorter time parts are kept as they
            // are.
            if (date.length() > 5) date = date.substring(0, 5);
        }
        return date;
    }

    public String getId() {
        return id;
    }

    public List<InsuranceModel> getInsurance() {
        return insurance;
    }

    public String getInsuranceCoFullname() {
        return insuranceCoFullname;
    }

    public String getInsurancePrice() {
        // "--" marks a missing amount for display. A non-empty value must be numeric, because
        // Double.parseDouble throws NumberFormatException otherwise.
        return TextUtil.isEmptyString(insurancePrice) ? "--" :TextUtil.getDoublePrice(Double.parseDouble(insurancePrice));
    }

    public String getInsurancePriceDouble() {
        // Same parse and format as getInsurancePrice, but an empty value gives "0.0" so the result
        // can be used in sums.
        return TextUtil.isEmptyString(insurancePrice) ? "0.0" :TextUtil.getDoublePrice(Double.parseDouble(insurancePrice));
    }

    public String getInsuranceProName() {
        return insuranceProName;
    }

    public String getInsuranceProtocolUrl() {
        return insuranceProtocolUrl;
    }

    public String getInsuranceTelphone() {
        return insuranceTelphone;
    }

    public String getInsuranceUnitPrice() {
        // Returns "--" when the parsed value is zero, otherwise formats the raw string with
        // TextUtil.getPrice. insuranceUnitPrice must hold a number: Float.parseFloat throws on
        // null or non-numeric text.
        return Float.parseFloat(insuranceUnitPrice) == 0 ? "--" : TextUtil.getPrice(insuranceUnitPrice);
    }

    public String getInsuranceUrl() {
        return insuranceUrl;
    }

    public String getIsFeedback() {
        return isFeedback;
    }

    public String getIsFixed() {
        return isFixed;
    }

    public String getIsRefundTicket() {
        return isRefundTicket;
    }

    public String getLastBuyDate() {
        return lastBuyDate;
    }

    public String getMile() {
        return mile;
    }

    public PriceDetailModel getOrderAmountDetail() {
        return orderAmountDetail;
    }

    public String getPassCode() {
        return passCode;
    }

    public String getPayTimeout() {
        return payTimeout;
    }

    public String getPersonCount() {
        return personCount;
    }

    public List<PersonTicket> getPersonTickets() {
        return personTickets;
    }

    public String getPrice() {
        // Ticket amount for display: "--" when empty, otherwise parsed and formatted through
        // TextUtil.getDoublePrice.
        return TextUtil.isEmptyString(price) ? "--" :TextUtil.getDoublePrice(Double.parseDouble(price));
    }

    public String getPriceDouble() {
        // Empty gives "0.0" instead of "--", for callers that parse the result again.
        return TextUtil.isEmptyString(price) ? "0.0" :TextUtil.getDoublePrice(Double.parseDouble(price));
    }

    public String getRealPrice() {
        return realPrice;
    }

    public String getSchId() {
        return schId;
    }

    public ShiftType getSchType() {
        // Null when no type id is stored; otherwise the lookup is delegated to ShiftType.valuesOf.
        return TextUtil.isEmptyString(schTypeId) ? null : ShiftType.valuesOf(schTypeId);
    }

    public String getSchTypeId() {
        return schTypeId;
    }

    public String getSchTypeName() {
        return schTypeName;
    }

    public String getServicePrice() {
        // Service fee follows the same display and "0.0" pattern as the ticket and insurance
        // prices.
        return TextUtil.isEmptyString(servicePrice) ? "--" :TextUtil.getDoublePrice(Double.parseDouble(servicePrice));
    }

    public String getServicePriceDouble() {
        return TextUtil.isEmptyString(servicePrice) ? "0.0" :TextUtil.getDoublePrice(Double.parseDouble(servicePrice));
    }

    public String getServiceTime() {
        return serviceTime;
    }

    public String getServiceUnitPrice() {
        // Zero gives "--", like getInsuranceUnitPrice, and serviceUnitPrice must likewise be
        // parseable.
        return Float.parseFloat(serviceUnitPrice) == 0 ? "--" : TextUtil.getPrice(serviceUnitPrice);
    }

    public List<OrderShuttle> getShuttles() {
        return shuttles;
    }

    public String getState() {
        return state;
    }

    public String getStopName() {
        return stopName;
    }

    public String getStopStaId() {
        return stopStaId;
    }

    public String getStopStaName() {
        return stopStaName;
    }

    public String getTicketProtocolUrl() {
        return ticketProtocolUrl;
    }

    public double getTicketTotalPrice() {
        // Raw numeric total for calculations, with 0.0 when empty.
        return TextUtil.isEmptyString(totalPrice) ? 0.0 : Double.parseDouble(totalPrice);
    }

    public String getTotalPrice() {
        // Formatted total. Unlike the other display prices, an empty value gives "0.0", not "--".
        return TextUtil.isEmptyString(totalPrice) ? "0.0" : TextUtil.getDoublePrice(Double.parseDouble(totalPrice));
    }

    public String getWebOrderId() {
        return webOrderId;
    }

    public boolean isFeedback() {
        // An empty flag counts as not yet fed back.
        return TextUtil.isEmptyString(isFeedback) ? false : BooleanType.getType(isFeedback);
    }

    public boolean isRefundTicket() {
        // An empty flag counts as refundable, the opposite default to isFeedback.
        return TextUtil.isEmptyString(isRefundTicket) ? true : BooleanType.getType(isRefundTicket);
    }

    public void setIsFeedback(String isFeedback) {
        this.isFeedback = isFeedback;
    }

    /**
     * One insurance policy entry. Its values are read-only strings passed through without parsing.
     */
    public class InsuranceModel implements Serializable{

        private String assuredName;
        private String coFullname;
        private String coverageCount;
        private String plyNo;
        private String premiumCount;
        private String proName;
        private String state;
        private String telphone;
        private String url;

        public String getAssuredName() {
            return assuredName;
        }

        public String getCoFullname() {
            return coFullname;
        }

        public String getCoverageCount() {
            return coverageCount;
        }

        public String getPlyNo() {
            return plyNo;
        }

        public String getPremiumCount() {
            return premiumCount;
        }

        public String getProName() {
            return proName;
        }

        public String getState() {
            return state;
        }

        public String getTelphone() {
            return telphone;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * One shuttle booking attached to the order, with its state and type already held as enums.
     */
    public class OrderShuttle implements Serializable{
        private String carPool;
        private String cityCode;
        private String end;
        /**
         * Selection flag changed through setCheck.
         */
        private boolean isCheck;
        private String numbers;
        private String orderNum;
        private String price;
        private String productNum;
        private String start;
        private ShuttleState state;
        private ShuttleType type;

        /**
         * An empty value counts as no car pool.
         */
        public boolean isCarPool() {
            return TextUtil.isEmptyString(carPool) ? false : BooleanType.getType(carPool);
        }

        public String getCarPoolName() {
            // Display label derived from isCarPool.
            return isCarPool() ? "拼车" : "不拼车";
        }

        public String getCityCode() {
            return cityCode;
        }

        public String getEnd() {
            return end;
        }

        public boolean isCheck() {
            return isCheck;
        }

        public String getNumbers() {
            return numbers;
        }

        public String getOrderNum() {
            return orderNum;
        }

        public String getPrice() {
            return price;
        }

        public String getProductNum() {
            return productNum;
        }

        public String getStart() {
            return start;
        }

        public ShuttleState getState() {
            return state;
        }

        public ShuttleType getType() {
            return type;
        }

        /**
         * 班车已预分配或已分配
         */
        public boolean isEnsureBack(){
            // Both return false when state is null.
            return ShuttleState.PRE_ASSIGN == state || ShuttleState.ASSIGNED == state;
        }

        /**
         * 班车待处理
         */
        public boolean isEnsureCancel(){
            // Only the PENDING state counts.
            return ShuttleState.PENDING == state;
        }

        public void setCheck(boolean check) {
            isCheck = check;
        }
    }

    /**
     * One passenger's ticket. Its check flags hold per-passenger selection state alongside the
     * ticket data.
     */
    public class PersonTicket implements Serializable{
        private String insuranceId;
        private String passengerIdNo;
        public String getPassengerIdNoString() {
            // "--" stands in for an empty ID number in display.
            return TextUtil.isEmptyString(passengerIdNo) ? "--" : passengerIdNo;
        }

        public String getInsuranceId() {
            return insuranceId;
        }

        public String getPassengerIdNo() {
            return passengerIdNo;
        }
        private String passengerName;
        private String ticketId;
        private TicketState ticketState;
        private TicketType ticketType;

        public String getPassengerName() {
            return passengerName;
        }

        public String getTicketId() {
            return ticketId;
        }

        public TicketState getTicketState() {
            return ticketState;
        }

        public TicketType getTicketType() {
            return ticketType;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public boolean isInsuranceChecked() {
            return insuranceChecked;
        }

        public boolean isChildChecked() {
            return childChecked;
        }

        /**
         * Only isChecked has a setter here; insuranceChecked and childChecked are read-only in
         * this class.
         */
        private boolean isChecked;
        private boolean insuranceChecked;
        private boolean childChecked;

        public void setChecked(boolean checked) {
            isChecked = checked;
        }
    }

    /**
     * Breakdown of the order amount. Each count getter turns an empty value into 0 and parses the
     * rest with Integer.parseInt. Each price has a raw String getter plus a Double variant that
     * gives 0 for empty.
     */
    public class PriceDetailModel implements Serializable{
        private String adultCount;
        private String adultPrice;
        private String childCount;
        private String childPrice;
        private String deliverPersonCount;
        private String deliverPrice;
        private String insuranceCount;
        private String insurancePrice;
        private String personCount;
        private String receivePersonCount;
        private String receivePrice;
        private String servicePrice;

        public int getAdultCount() {
            // Non-numeric text throws NumberFormatException; the same holds for every count and
            // price getter here.
            return TextUtil.isEmptyString(adultCount) ? 0 : Integer.parseInt(adultCount);
        }

        public double getAdultPrice() {
            return TextUtil.isEmptyString(adultPrice) ? 0 : Double.parseDouble(adultPrice);
        }

        public int getChildCount() {
            return TextUtil.isEmptyString(childCount) ? 0 : Integer.parseInt(childCount);
        }

        public double getChildPrice() {
            return TextUtil.isEmptyString(childPrice) ? 0 : Double.parseDouble(childPrice);
        }

        public int getDeliverPersonCount() {
            return TextUtil.isEmptyString(deliverPersonCount) ? 0 : Integer.parseInt(deliverPersonCount);
        }

        public String getDeliverPrice() {
            return deliverPrice;
        }

        public double getDeliverPriceDouble() {
            return TextUtil.isEmptyString(deliverPrice) ? 0 : Double.parseDouble(deliverPrice);
        }

        public int getInsuranceCount() {
            return TextUtil.isEmptyString(insuranceCount) ? 0 : Integer.parseInt(insuranceCount);
        }

        public String getInsurancePrice() {
            return insurancePrice;
        }

        public double getInsurancePriceDouble() {
            return TextUtil.isEmptyString(insurancePrice) ? 0 : Double.parseDouble(insurancePrice);
        }

        public int getPersonCount() {
            return TextUtil.isEmptyString(personCount) ? 0 : Integer.parseInt(personCount);
        }

        public int getPersonCountTotal() {
            // Sums the adult and child counts and ignores the separate personCount field: adults
            // "2" and children "1" give 3.
            return getAdultCount() + getChildCount();
        }

        public int getReceivePersonCount() {
            return TextUtil.isEmptyString(receivePersonCount) ? 0 : Integer.parseInt(receivePersonCount);
        }

        public String getReceivePrice() {
            return receivePrice;
        }

        public double getReceivePriceDouble() {
            return TextUtil.isEmptyString(receivePrice) ? 0 : Double.parseDouble(receivePrice);
        }

        public String getServicePrice() {
            return servicePrice;
        }

        public int getServicePriceCount() {
            // Parses servicePriceCount, a field set only from outside this class, with the same
            // empty-to-0 rule.
            return TextUtil.isEmptyString(servicePriceCount) ? 0 : Integer.parseInt(servicePriceCount);
        }

        private String servicePriceCount;

        public double getServicePriceDouble() {
            return TextUtil.isEmptyString(servicePrice) ? 0 : Double.parseDouble(servicePrice);
        }
    }
}
