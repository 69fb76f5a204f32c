/*
 * Holds one page of booking orders as two layers: paging counters kept as strings, and a list of
 * ShuttleOrder entries. Each ShuttleOrder keeps raw field values and derives a few values when
 * read. getSchType turns the stored schedule code into a ShiftType, using ROLL when the code is
 * empty. getTypeIcon picks a mipmap resource from orderType and productType. Apart from setTime
 * there are no setters, so every other field holds whatever value the object was built with.
 */
package com.caltevan.gz.ticket.data.bean;

import com.caltevan.gz.ticket.data.enums.OrderCreateType;
import com.caltevan.gz.ticket.data.enums.ShiftType;
import com.caltevan.gz.ticket.data.enums.ShuttleOrderState;
import com.caltevan.gz.ticket.util.TextUtil;
import com.caltevan.qxn.ticket.R;

import java.io.Serializable;
import java.util.List;

public class BookingOrderListResult {

    private String endRow;
    private String pageNum;
    private String pages;
    private String pageSize;
    private String startRow;
    private String total;
    private List<ShuttleOrder> list;


    public List<ShuttleOrder> getOrderList() {
        return list;
    }

    public String getPageNum() {
        return pageNum;
    }

    public String getPages() {
        return pages;
    }

    public String getTotal() {
        return total;
    }

    /**
     * Inner non-static class, so each order holds a reference to the BookingOrderListResult it
     * belongs to.
     */
    public class ShuttleOrder implements Serializable{

        private String activityDto;
        private String carpool;
        private String channelCode;
        private String contactPerson;
        private String driverIncome;
        private String endAddr;
        private String numbers;
        private String offLatitude;
        private String offLongitude;
        private String onLatitude;
        private String onLongitude;
        /**
         * Uses the OrderDto type declared in BookingOrderDetail, so the list entry and the detail
         * view share the same order shape.
         */
        private BookingOrderDetail.OrderDto orderDto;
        private String orderNum;
        /**
         * Kept as an OrderCreateType enum rather than a string; getTypeIcon compares it by
         * identity against SHUTTLE and TICKET.
         */
        private OrderCreateType orderType;
        private String phone;
        private String productNum;
        private String productType;
        private String refundOrderDto;
        private String schType;
        private String startAddr;
        private ShuttleOrderState state;
        private String time;
        private String tradeType;
        private String userCode;

        public String getActivityDto() {
            return activityDto;
        }

        public String getCarpool() {
            return carpool;
        }

        public String getChannelCode() {
            return channelCode;
        }

        public String getContactPerson() {
            return contactPerson;
        }

        public String getDriverIncome() {
            return driverIncome;
        }

        public String getEndAddr() {
            return endAddr;
        }

        public String getNumbers() {
            return numbers;
        }

        public String getOffLatitude() {
            return offLatitude;
        }

        public String getOffLongitude() {
            return offLongitude;
        }

        public String getOnLatitude() {
            return onLatitude;
        }

        public String getOnLongitude() {
            return onLongitude;
        }

        public BookingOrderDetail.OrderDto getOrderDto() {
            return orderDto;
        }

        public String getOrderNum() {
            return orderNum;
        }

        public OrderCreateType getOrderType() {
            return orderType;
        }

        public String getPhone() {
            return phone;
        }

        public String getProductNum() {
            return productNum;
        }

        public String getProductType() {
            return productType;
        }

        public String getRefundOrderDto() {
            return refundOrderDto;
        }

        /**
         * An empty schType yields ShiftType.ROLL, and only a non-empty code reaches
         * ShiftType.valuesOf. For example, "" gives ROLL, while any other string is resolved by
         * valuesOf.
         */
        public ShiftType getSchType() {
            return TextUtil.isEmptyString(schType) ? ShiftType.ROLL : ShiftType.valuesOf(schType);
        }

        public String getStartAddr() {
            return startAddr;
        }

        public ShuttleOrderState getState() {
            return state;
        }

        public String getTime() {
            return time;
        }

        public String getTradeType() {
            return tradeType;
        }

        public String getUserCode() {
            return userCode;
        }

        /**
         * This is the only setter on the order, so time is the one field callers can overwrite
         * after the object is built.
         */
        public void setTime(String time) {
            this.time = time;
        }

        /**
         * 类型图标 班车
         */
        public int getTypeIcon() {
            // Starts from the shuttle icon. It stays for SHUTTLE orders and for any other type
            // that the branches below do not match.
            int icon = R.mipmap.type_shuttle;
            if (orderType != OrderCreateType.SHUTTLE) {
                // For TICKET orders, productType "2" selects the pick icon and "1" selects the
                // take icon. A TICKET order with any other productType keeps the shuttle icon. For
                // example, TICKET with "1" gives type_ticket_take.
                if (orderType == OrderCreateType.TICKET && productType.equals("2")) {
                    //接站
                    icon = R.mipmap.type_ticket_pick;
                } else if (orderType == OrderCreateType.TICKET && productType.equals("1")) {
                    //送站
                    icon = R.mipmap.type_ticket_take;
                }

            }
            return icon;
        }
    }

}
