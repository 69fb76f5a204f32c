/*
 * Holds a shuttle price quote: prices for carpool and non-carpool travel, the applied discount
 * activity in ActivityDto, and one Details entry per priced item. All values are text, so callers
 * must parse or format them. There are getters only, so the fields are filled by reflection.
 */
package com.caltevan.gz.ticket.data.bean;

import java.util.List;

public class AutoShuttlePriceResult {

    private ActivityDto activityDto;
    /**
     * There are two price pairs: carpoolDiscountPrice with carpoolPayPrice, and the notCarpool
     * pair for the other case. A caller reads the pair that matches the case being shown.
     */
    private String carpoolDiscountPrice;
    private String carpoolPayPrice;
    private String channelCode;
    private String notCarpoolDiscountPrice;
    private String notCarpoolPayPrice;
    /**
     * OrderDtoStub is private and empty, so no data under orderDto is kept. Because getOrderDto is
     * public but returns a private type, code outside this class can hold the result only as
     * Object.
     */
    private OrderDtoStub orderDto;
    private String refundOrderDtos;
    private String tradeType;
    private String userCode;
    private List<Details> details;

    public ActivityDto getActivityDto() {
        return activityDto;
    }

    public String getCarpoolDiscountPrice() {
        return carpoolDiscountPrice;
    }

    public String getCarpoolPayPrice() {
        return carpoolPayPrice;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public List<Details> getDetails() {
        return details;
    }

    public String getNotCarpoolDiscountPrice() {
        return notCarpoolDiscountPrice;
    }

    public String getNotCarpoolPayPrice() {
        return notCarpoolPayPrice;
    }

    public OrderDtoStub getOrderDto() {
        return orderDto;
    }

    public String getRefundOrderDtos() {
        return refundOrderDtos;
    }

    public String getTradeType() {
        return tradeType;
    }

    public String getUserCode() {
        return userCode;
    }

    /**
     * The field names are snake case, matching the activity data keys as written.
     * BookingOrderDetail.ActivityDor has the same six fields, but the two types are unrelated and
     * cannot be assigned to each other.
     */
    public class ActivityDto {

        private String actual_amount;
        private String null_fee;
        private String name;
        private String id;
        private String discount_amount;
        private String desc;

        public String getActual_amount() {
            return actual_amount;
        }

        public String getNull_fee() {
            return null_fee;
        }

        public String getName() {
            return name;
        }

        public String getId() {
            return id;
        }

        public String getDiscount_amount() {
            return discount_amount;
        }

        public String getDesc() {
            return desc;
        }
    }

    private class OrderDtoStub {
    }

    public class Details {

        private String activityId;
        private String channelCode;
        private String realPrice;
        private String userCode;
        /**
         * Here activityDto and orderDto are plain Strings, not the ActivityDto and OrderDtoStub
         * types used at the top level.
         */
        private String activityDto;
        private String orderDto;
        private String refundOrder;
        private String productNum;
        private String payPrice;
        private String discountPrice;
        private String cityCode;
        /**
         * isCarpool is text, so testing it means comparing strings, not reading a boolean.
         */
        private String isCarpool;
        private String activityName;
        private String type;
        private String tradeType;


        public String getActivityId() {
            return activityId;
        }

        public String getActivityName() {
            return activityName;
        }

        public String getChannelCode() {
            return channelCode;
        }

        public String getIsCarpool() {
            return isCarpool;
        }

        public String getRealPrice() {
            return realPrice;
        }

        public String getCityCode() {
            return cityCode;
        }

        public String getDiscountPrice() {
            return discountPrice;
        }

        public String getUserCode() {
            return userCode;
        }

        public String getActivityDto() {
            return activityDto;
        }

        public String getOrderDto() {
            return orderDto;
        }

        public String getRefundOrder() {
            return refundOrder;
        }

        public String getProductNum() {
            return productNum;
        }

        public String getPayPrice() {
            return payPrice;
        }

        public String getType() {
            return type;
        }

        public String getTradeType() {
            return tradeType;
        }

    }
}
