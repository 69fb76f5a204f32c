/*
 * Holds the detail of one order. OrderInfo carries car, driver, price and state, with the trip
 * addresses in ShuttleAddr, the payment record in OrderDto and the discount in ActivityDor.
 * Comments arrive as CommentInfo entries and label data as LabelInfo. The getters only return what
 * was stored, as text, nested objects or lists. Every nested class is a non-static inner class, so
 * an instance made by hand needs an outer object, as in detail.new OrderInfo().
 */
package com.caltevan.gz.ticket.data.bean;

import java.util.List;

public class BookingOrderDetail {
    /**
     * The payment record of the order: amount, expiry time, a first-order flag and the order id,
     * all kept as text. expireTime must be parsed before any time comparison.
     */
    public class OrderDto {
        private String amount;
        private String expireTime;
        private String isFirst;
        private String orderId;

        public String getAmount() {
            return amount;
        }

        public String getExpireTime() {
            return expireTime;
        }

        public String getIsFirst() {
            return isFirst;
        }

        public String getOrderId() {
            return orderId;
        }
    }

    /**
     * The main order data. Most fields are text, but activityDto, orderDto and shuttleAddr are
     * nested objects. Reference fields left unset stay null, so check each one before calling its
     * getters.
     */
    public class OrderInfo {
        private ActivityDor activityDto;
        private String callPhoneTime;
        private String carName;
        private String carNo;
        /**
         * carpool, isCallPhone and state are flags or codes stored as text, so checks on them
         * compare strings.
         */
        private String carpool;
        private String channelCode;
        private String completedAt;
        private String contactPerson;
        private String discount;
        private String discountId;
        private String driverName;
        private String driverPhone;
        private String isCallPhone;
        private String numbers;
        /**
         * This is the OrderDto type above, so amount and expireTime are reached through
         * getOrderInfo().getOrderDto().
         */
        private OrderDto orderDto;
        private String orderInfo;
        private String orderType;
        private String payAmount;
        private String phone;
        /**
         * refundOrderDtos is a single String here, not a list of objects.
         */
        private String refundOrderDtos;
        private String sellId;
        private String servicePhone;
        private ShuttleAddr shuttleAddr;
        private String state;
        private String tradeType;
        private String useCarTime;
        private String userCode;
        private String userImageUrl;

        public ActivityDor getActivityDto() {
            return activityDto;
        }

        public String getCallPhoneTime() {
            return callPhoneTime;
        }

        public String getCarName() {
            return carName;
        }

        public String getCarNo() {
            return carNo;
        }

        public String getCarpool() {
            return carpool;
        }

        public String getChannelCode() {
            return channelCode;
        }

        public String getCompletedAt() {
            return completedAt;
        }

        public String getContactPerson() {
            return contactPerson;
        }

        public String getDiscount() {
            return discount;
        }

        public String getDiscountId() {
            return discountId;
        }

        public String getDriverName() {
            return driverName;
        }

        public String getDriverPhone() {
            return driverPhone;
        }

        public String getIsCallPhone() {
            return isCallPhone;
        }

        public String getNumbers() {
            return numbers;
        }

        public OrderDto getOrderDto() {
            return orderDto;
        }

        public String getOrderInfo() {
            return orderInfo;
        }

        public String getOrderType() {
            return orderType;
        }

        public String getPayAmount() {
            return payAmount;
        }

        public String getPhone() {
            return phone;
        }

        public String getRefundOrderDtos() {
            return refundOrderDtos;
        }

        public String getSellId() {
            return sellId;
        }

        public String getServicePhone() {
            return servicePhone;
        }

        public ShuttleAddr getShuttleAddr() {
            return shuttleAddr;
        }

        public String getState() {
            return state;
        }

        public String getTradeType() {
            return tradeType;
        }

        public String getUseCarTime() {
            return useCarTime;
        }

        public String getUserCode() {
            return userCode;
        }

        public String getUserImageUrl() {
            return userImageUrl;
        }
    }

    /**
     * One comment on the order. The top-level commentInfo list holds one such entry per comment,
     * and orderIds and labels are single strings, not lists.
     */
    public class CommentInfo {
        private String content;
        private String createdAt;
        private String labels;
        private String level;
        private String orderIds;
        private String server;
        private String userId;

        public String getContent() {
            return content;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public String getLabels() {
            return labels;
        }

        public String getLevel() {
            return level;
        }

        public String getOrderIds() {
            return orderIds;
        }

        public String getServer() {
            return server;
        }

        public String getUserId() {
            return userId;
        }
    }

    /**
     * Has the same six snake-case fields as AutoShuttlePriceResult.ActivityDto, but it is a
     * separate type. Values must be copied field by field to move from one to the other.
     */
    public class ActivityDor {

        private String actual_amount;
        private String desc;
        private String discount_amount;
        private String id;
        private String name;
        private String null_fee;

        public String getActual_amount() {
            return actual_amount;
        }

        public String getDesc() {
            return desc;
        }

        public String getDiscount_amount() {
            return discount_amount;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getNull_fee() {
            return null_fee;
        }
    }

    /**
     * The trip route: start and end address, place, city and county codes, the miles value, and
     * the on and off coordinates. Coordinates are text, so placing them on a map needs
     * Double.parseDouble on each, which throws NumberFormatException on non-numeric input.
     */
    public class ShuttleAddr {
        private String endAddr;
        private String endCityCode;
        private String endCountyCode;
        private String endPlace;
        private String miles;
        private String offLatitude;
        private String offLongitude;
        private String onLatitude;
        private String onLongitude;
        private String productNum;
        private String productState;
        private String productType;
        private String startAddr;
        private String startCityCode;
        private String startCountyCode;
        private String startPlace;

        public String getEndAddr() {
            return endAddr;
        }

        public String getEndCityCode() {
            return endCityCode;
        }

        public String getEndCountyCode() {
            return endCountyCode;
        }

        public String getEndPlace() {
            return endPlace;
        }

        public String getMiles() {
            return miles;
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

        public String getProductNum() {
            return productNum;
        }

        public String getProductState() {
            return productState;
        }

        public String getProductType() {
            return productType;
        }

        public String getStartAddr() {
            return startAddr;
        }

        public String getStartCityCode() {
            return startCityCode;
        }

        public String getStartCountyCode() {
            return startCountyCode;
        }

        public String getStartPlace() {
            return startPlace;
        }
    }

    /**
     * isMsg appears both here and at the top level as separate fields. labelsDtos has Object
     * elements, so each entry must be checked or cast before use.
     */
    public class LabelInfo {
        private String isMsg;
        private List<Object> labelsDtos;

        public String getIsMsg() {
            return isMsg;
        }

        public List<Object> getLabelsDtos() {
            return labelsDtos;
        }
    }


    /**
     * The top-level fields are declared after the nested classes. Java allows this, and the order
     * has no effect on how they are accessed.
     */
    private List<CommentInfo> commentInfo;
    private String commentState;
    private String isMsg;
    private LabelInfo labelInfo;
    private OrderInfo orderInfo;

    public List<CommentInfo> getCommentInfo() {
        return commentInfo;
    }

    public String getCommentState() {
        return commentState;
    }

    public String getIsMsg() {
        return isMsg;
    }

    public LabelInfo getLabelInfo() {
        return labelInfo;
    }

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }
}
