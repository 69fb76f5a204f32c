/*
 * Holds the quoted shuttle prices for shared and private rides. Pay and discount prices for each
 * are kept as text, along with a list of Details per city and type. Only the two pay prices have
 * numeric getters, which read an empty value as 0.
 */
package com.caltevan.gz.ticket.data.bean;

import com.caltevan.gz.ticket.util.TextUtil;

import java.util.List;

public class ShuttlePriceResult {


    private String notCarpoolDiscountPrice;
    private String carpoolPayPrice;
    private String notCarpoolPayPrice;
    private List<Details> details;
    private String carpoolDiscountPrice;


    public String getCarpoolDiscountPrice() {
        return carpoolDiscountPrice;
    }

    public String getCarpoolPayPrice() {
        return carpoolPayPrice;
    }

    /**
     * Despite "Float" in the name, this returns a double. An empty value gives 0, and text that is
     * not a number throws NumberFormatException.
     */
    public double getCarpoolPayPriceFloat() {
        return TextUtil.isEmptyString(carpoolPayPrice)?0:Double.parseDouble(carpoolPayPrice);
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

    /**
     * Works the same way as getCarpoolPayPriceFloat, applied to the non-shared price.
     */
    public double getNotCarpoolPayPriceFloat() {
        return TextUtil.isEmptyString(notCarpoolPayPrice)?0:Double.parseDouble(notCarpoolPayPrice);
    }

    /**
     * A price line for one city and ride type, left entirely as text.
     */
    public class Details{
        private String cityCode;
        private String discountPrice;
        private String payPrice;
        private String type;

        public String getCityCode() {
            return cityCode;
        }

        public String getDiscountPrice() {
            return discountPrice;
        }

        public String getPayPrice() {
            return payPrice;
        }

        public String getType() {
            return type;
        }
    }
}
