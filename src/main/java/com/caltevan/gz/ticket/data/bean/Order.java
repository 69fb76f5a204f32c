/*
 * Describes one order with its schedule, prices, counts, state and the detail entries it contains,
 * and the inner OrderResult wraps a list of orders with a record count. Many getters format stored
 * values for display rather than return them raw. Price texts become "--" when empty and otherwise
 * pass through TextUtil.getDoublePrice. The drvDate string is split into a date part, a start time
 * and a month-day label. Type and state codes are turned into ShiftType, boolean and resource
 * values through the enum helpers.
 */
package com.caltevan.gz.ticket.data.bean;

import com.caltevan.gz.ticket.data.enums.BooleanType;
import com.caltevan.gz.ticket.data.enums.OrderState;
import com.caltevan.gz.ticket.data.enums.ShiftType;
import com.caltevan.gz.ticket.data.enums.ShuttleType;
import com.caltevan.gz.ticket.util.TextUtil;

import java.io.Serializable;
import java.util.List;

/**订单
 */
public class Order implements Serializable{
    private String schId;
    private String drvDate;
    private String startTime;
    private String endTime;
    private String orderNum;
    private String code;
    private String webOrderId;
    private String ticketTotalPrice;
    private String stopName;
    private int personCount;
    private String createdAt;
    private String busTypeName;
    private String schTypeName;
    private String carryStaName;
    private float price;
    private String totalPrice;
    private int count;
    private String codeSchTypeId;
    private String codeType;
    private String insurancePrice;
    private String servicePrice;
    private String shuttlePrice;
    private String numbers;
    private String realPrice;
    /**
     * Detail entries belonging to this order, returned as stored.
     */
    private List<ShiftDetailResult> userOrders;
    /**
     * Kept as a long but handed out as a String by getId.
     */
    private long id;
    private String codeState;
    private int ticketType;
    private String state;
    private String mile;
    private ShuttleType type;
    private String payTimeout;
    private String passCode;
    public String getBusTypeName() {
        return this.busTypeName;
    }

    public String getCarryStaName() {
        return this.carryStaName;
    }

    public String getCode() {
        return this.code;
    }

    /**
     * Empty codeSchTypeId falls back to ShiftType.ROLL; any other text is resolved through
     * ShiftType.valuesOf.
     */
    public ShiftType getCodeSchType() {
        return TextUtil.isEmptyString(this.codeSchTypeId) ? ShiftType.ROLL : ShiftType.valuesOf(this.codeSchTypeId);
    }

    public String getCodeSchTypeId() {
        return codeSchTypeId;
    }

    public boolean getCodeState() {
        return BooleanType.getType(this.codeType);
    }

    public String getCodeType() {
        return this.codeType;
    }

    public int getCount() {
        return this.count;
    }

    public String getCreatedAt() {
        return this.createdAt;
    }

    public String getDrvDate() {
        return this.drvDate;
    }
    /**获取行程日期
     */
    public String getDrvDateString() {
    	// Returns everything before the first space, so a value shaped like yyyy-MM-dd HH:mm:ss
    	// gives its yyyy-MM-dd part, and text with no space is returned whole; drvDate must not be
    	// null here.
    	return this.drvDate.split(" ")[0];

    }

	/**
	 * Builds a label of the form MM月dd日 HH:mm from a drvDate shaped like yyyy-MM-dd HH:mm:ss,
	 * taking the second and third dash-separated pieces and the first two colon-separated pieces.
	 * When drvDate is empty or has no space, it is returned unchanged.
	 */
	public String getDrvDateTime() {
		String txt = "";
		if(!TextUtil.isEmptyString(drvDate)&&drvDate.contains(" ")) {
			String[] times = drvDate.split(" ");
			// A value with only a trailing space, like "yyyy-MM-dd ", splits into a single piece,
			// so this branch is skipped and the label stays "".
			if(times.length>1){
				String[] days = times[0].split("-");
				// Each half is appended only when it splits into enough pieces, so a malformed
				// date part drops the day label but still keeps the time.
				if(days!=null&&days.length>2){
					txt+=days[1]+"月"+days[2]+"日";
				}
				String[] hours = times[1].split(":");
				if(hours!=null&&hours.length>1){
					txt+=" "+hours[0]+":"+hours[1];
				}
			}
		}else{
			txt = drvDate;
		}


		return txt;
    }

    public String getEndTime() {
        return this.endTime;
    }

    /**
     * Returned as decimal text, so an id that was never set reads as "0".
     */
    public String getId() {
        return String.valueOf(this.id);
    }

    public String getInsurancePrice() {
        // Empty text shows "--"; otherwise the value is parsed as a double and formatted by
        // TextUtil.getDoublePrice, and non-numeric text makes Double.parseDouble throw
        // NumberFormatException. The service, shuttle, ticket total and total price getters follow
        // the same rule.
        return TextUtil.isEmptyString(this.insurancePrice) ? "--" : TextUtil.getDoublePrice(Double.parseDouble(this.insurancePrice));
    }

    public String getMile() {
        return mile;
    }

    public String getNumbers() {
        return numbers;
    }

    public int getNumbersInt() {
        // Empty numbers text counts as 0; other text is parsed with Integer.parseInt.
        return TextUtil.isEmptyString(this.numbers) ? 0 : Integer.parseInt(this.numbers);
    }

    public String getOrderNum() {
        return this.orderNum;
    }

    public String getPassCode() {
        return passCode;
    }

    public String getPayTimeout() {
        return payTimeout;
    }

    public int getPersonCount() {
        return this.personCount;
    }

    public String getPrice() {
        // A float field that was never set is 0, so a price of exactly 0 shows "--"; any other
        // value goes through TextUtil.getDoublePrice.
        return this.price == 0.00F ? "--" : TextUtil.getDoublePrice(this.price);
    }

    public String getRealPrice() {
        return realPrice;
    }

    public String getSchId() {
        return this.schId;
    }

    public String getSchTypeName() {
        return this.schTypeName;
    }

    public String getServicePrice() {
        return TextUtil.isEmptyString(this.servicePrice) ? "--" : TextUtil.getDoublePrice(Double.parseDouble(this.servicePrice));
    }

    public String getShuttlePrice() {
        return TextUtil.isEmptyString(this.shuttlePrice) ? "--" : TextUtil.getDoublePrice(Double.parseDouble(this.shuttlePrice));
    }

    public String getStartTime() {
        // Takes the first five characters of the part of drvDate after its first space, so
        // HH:mm:ss yields HH:mm. drvDate needs a space and at least five characters after it, or
        // the array index or substring throws.
        return this.drvDate.split(" ")[1].substring(0,5);
    }

    public String getState() {
        return this.state;
    }

    public int getStateResouceId() {
        // The state text is resolved through OrderState.valuesOf and that state's resource id is
        // returned.
        return OrderState.valuesOf(this.state).getResourceId();
    }

    public String getStopName() {
        return this.stopName;
    }

    public String getTicketTotalPrice() {
        return TextUtil.isEmptyString(this.ticketTotalPrice) ? "--" : TextUtil.getDoublePrice(Double.parseDouble(this.ticketTotalPrice));
    }

    public int getTicketType() {
        return this.ticketType;
    }

    public String getTotalPrice() {
        return TextUtil.isEmptyString(this.totalPrice) ? "--" : TextUtil.getDoublePrice(Double.parseDouble(this.totalPrice));
    }

    public ShuttleType getType() {
        return type;
    }

    public List<ShiftDetailResult> getUserOrders() {
        return userOrders;
    }

    public String getWebOrderId() {
        return this.webOrderId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * Non-static inner class tied to an enclosing Order; recordCount is stored apart from the
     * list, so it need not equal data.size().
     */
    public class OrderResult{
        private int recordCount;
        private List<Order> data;

        public List<Order> getData() {
            return this.data;
        }

        public int getRecordCount() {
            return this.recordCount;
        }
    }
}
