/*
 * Holds the detail reply for one schedule. It carries the total price, page and booking URLs,
 * start and end coordinates, the shuttle service areas and the matching Shift lines. Coordinates
 * are stored as text and offered two ways: parsed to double with 0 for empty, or as the raw
 * string. The nested ShiftShuttle, County and Area classes describe shuttle coverage per city.
 * Flags such as isFixed and isOpen return false for an empty value and otherwise defer to
 * BooleanType.
 */
package com.caltevan.gz.ticket.data.bean;

import com.caltevan.gz.ticket.data.enums.BooleanType;
import com.caltevan.gz.ticket.util.TextUtil;

import java.io.Serializable;
import java.util.List;

public class ShiftDetailResult implements Serializable {

    /**
     * The only price held as a number rather than text, so it needs no parsing.
     */
    private double totalPrice;
    private String insuranceUrl;
    private String shuttleUrl;
    private String buyTicketUrl;
    private String scPageZhuanche;
    private String scPagePinche;
    private String scPageNoinfo;
    private String insurePrice;
    private String isFixed;
    private String startLatitude;
    private String endLatitude;
    private String startLongitude;
    private String endLongitude;

    private List<ShiftShuttle> shuttles;
    private List<Shift> ticketLines;

    public String getBuyTicketUrl() {
        return buyTicketUrl;
    }

    /**
     * An empty latitude reads as 0.0, which is a real coordinate. Callers that must tell "missing"
     * apart from zero should use getEndLatitudeString.
     */
    public double getEndLatitude() {
        return TextUtil.isEmptyString(endLatitude)?0:Double.parseDouble(endLatitude);
    }

    public String getEndLatitudeString() {
        return endLatitude;
    }

    public double getEndLongitude() {
        return TextUtil.isEmptyString(endLongitude)?0:Double.parseDouble(endLongitude);
    }

    public String getEndLongitudeString() {
        return endLongitude;
    }

    public String getInsuranceUrl() {
        return insuranceUrl;
    }

    public String getScPageNoinfo() {
        return scPageNoinfo;
    }

    public String getScPagePinche() {
        return scPagePinche;
    }

    public String getScPageZhuanche() {
        return scPageZhuanche;
    }

    public String getShuttleUrl() {
        return shuttleUrl;
    }

    public List<ShiftShuttle> getShuttles() {
        return shuttles;
    }

    public double getStartLatitude() {
        return TextUtil.isEmptyString(startLatitude)?0:Double.parseDouble(startLatitude);
    }

    public String getStartLatitudeString() {
        return startLatitude;
    }

    /**
     * The same empty-to-0.0 rule applies to all four coordinate getters. Text that is not a number
     * throws NumberFormatException.
     */
    public double getStartLongitude() {
        return TextUtil.isEmptyString(startLongitude)?0:Double.parseDouble(startLongitude);
    }

    public String getStartLongitudeString() {
        return startLongitude;
    }

    public List<Shift> getTicketLines() {
        return ticketLines;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    /**
     * An empty value returns false before BooleanType is consulted. Any other text is decided by
     * BooleanType.getType.
     */
    public boolean isFixed() {
        return TextUtil.isEmptyString(isFixed)?false:BooleanType.getType(isFixed);
    }

    public void setBuyTicketUrl(String buyTicketUrl) {
        this.buyTicketUrl = buyTicketUrl;
    }

    public void setInsuranceUrl(String insuranceUrl) {
        this.insuranceUrl = insuranceUrl;
    }

    public void setTicketLines(List<Shift> ticketLines) {
        this.ticketLines = ticketLines;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    /**
     * Describes shuttle service in one city: its service city, its open flag, and its lists of
     * counties and circular areas.
     */
    public class ShiftShuttle implements Serializable{
        private String cityName;
        private String serviceCityName;
        private String serviceCityCode;
        private String isOpen;
        private String cityCode;
        private String carryStaId;
        private List<Area> area;
        private List<County> countys;

        public List<Area> getArea() {
            return area;
        }

        public String getCarryStaId() {
            return carryStaId;
        }

        public String getCityCode() {
            return cityCode;
        }

        public String getCityName() {
            return cityName;
        }

        public List<County> getCountys() {
            return countys;
        }

        public String getServiceCityCode() {
            return serviceCityCode;
        }

        public String getServiceCityName() {
            return serviceCityName;
        }

        /**
         * Uses the same empty-means-false rule as isFixed.
         */
        public boolean isOpen() {
            return TextUtil.isEmptyString(isOpen)?false:BooleanType.getType(isOpen);
        }
    }

    public class County implements Serializable{
        private String countyName;
        private String countyCode;

        public String getCountyCode() {
            return countyCode;
        }

        public String getCountyName() {
            return countyName;
        }
    }

    /**
     * A circular service zone given as a centre latitude and longitude plus a radius. All three
     * are text that reads as 0 when empty.
     */
    public class Area implements Serializable{
        private String latitude;

        private String radius;
        private String longitude;
        private String serviceCityCode;
        private String id;

        public String getId() {
            return id;
        }

        public double getLatitude() {
            return TextUtil.isEmptyString(latitude)?0:Double.parseDouble(latitude);
        }

        public double getLongitude() {
            return TextUtil.isEmptyString(longitude)?0:Double.parseDouble(longitude);
        }

        /**
         * Parsed as float, unlike the coordinates, which are parsed as double. An empty radius
         * gives 0.
         */
        public float getRadius() {
            return TextUtil.isEmptyString(radius)?0:Float.parseFloat(radius);
        }

        public String getServiceCityCode() {
            return serviceCityCode;
        }
    }
}
