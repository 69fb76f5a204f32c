/*
 * Wraps a list of CityInfo records, each describing a city with its codes, names, open flag,
 * service city, counties and service areas. CityInfo, County and Area are static nested types, so
 * each can be created without an outer instance. CityInfo equality rests on cityCode alone, so
 * list lookups such as contains or indexOf match cities by code. Area keeps its coordinates as
 * text and parses them to doubles on read, falling back to 0.0 when the text is empty.
 */
package com.caltevan.gz.ticket.data.bean;

import com.caltevan.gz.ticket.util.TextUtil;

import java.io.Serializable;
import java.util.List;

/**
 * 开通城市信息的外部类
 */
public class OpenCityInfoResult {
    /**cityInfo 实体
     */
    private List<CityInfo> data;

    public List<CityInfo> getData() {
        return data;
    }

    public void setData(List<CityInfo> data) {
        this.data = data;
    }

    public static class CityInfo implements Serializable {
        /**
         * Service areas of this city, each a center point with a radius.
         */
        private List<Area> area;
        private String carryStaId;
        private String cityCode;
        private String cityName;
        private List<County> countys;
        /**
         * Kept as text; its values are not interpreted anywhere in this class.
         */
        private String isOpen;
        private String serviceCityCode;
        private String serviceCityName;

        /**
         * Treats the argument as a CityInfo and compares only cityCode, so two records with the
         * same code but different names or areas count as equal, for example in List.contains or
         * remove. This object's cityCode must be set, because equals is called on it.
         */
        @Override
        public boolean equals(Object o) {
            CityInfo obj = (CityInfo) o;
            return o != null && this.cityCode.equals(obj.getCityCode());
        }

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

        public String getIsOpen() {
            return isOpen;
        }

        public String getServiceCityCode() {
            return serviceCityCode;
        }

        public String getServiceCityName() {
            return serviceCityName;
        }

        public void setArea(List<Area> area) {
            this.area = area;
        }

        public void setCarryStaId(String carryStaId) {
            this.carryStaId = carryStaId;
        }

        public void setCityCode(String cityCode) {
            this.cityCode = cityCode;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public void setCountys(List<County> countys) {
            this.countys = countys;
        }

        public void setIsOpen(String isOpen) {
            this.isOpen = isOpen;
        }

        public void setServiceCityCode(String serviceCityCode) {
            this.serviceCityCode = serviceCityCode;
        }

        public void setServiceCityName(String serviceCityName) {
            this.serviceCityName = serviceCityName;
        }
    }

    public static class County implements Serializable {
        private String countyCode;
        private String countyName;

        public String getCountyCode() {
            return this.countyCode;
        }

        public String getCountyName() {
            return this.countyName;
        }

        public void setCountyCode(String countyCode) {
            this.countyCode = countyCode;
        }

        public void setCountyName(String countyName) {
            this.countyName = countyName;
        }
    }

    /**
     * Latitude and longitude are held as strings while the radius is already a double.
     */
    public static class Area implements Serializable {
        private String id;
        private String latitude;
        private String longitude;
        private double radius;
        private String serviceCityCode;

        public String getId() {
            return this.id;
        }

        /**
         * Empty latitude text gives 0.0 and "23.13" gives 23.13; non-numeric text makes
         * Double.parseDouble throw NumberFormatException.
         */
        public double getLatitude() {
            return TextUtil.isEmptyString(this.latitude) ? 0.00D : Double.parseDouble(this.latitude);
        }

        /**
         * Longitude follows the same rule, so an area with both coordinate texts empty reads as
         * the point (0.0, 0.0).
         */
        public double getLongitude() {
            return TextUtil.isEmptyString(this.longitude) ? 0.00D : Double.parseDouble(this.longitude);
        }

        public double getRadius() {
            return this.radius;
        }

        public String getServiceCityCode() {
            return this.serviceCityCode;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setRadius(double radius) {
            this.radius = radius;
        }

        public void setServiceCityCode(String serviceCityCode) {
            this.serviceCityCode = serviceCityCode;
        }
    }
}
