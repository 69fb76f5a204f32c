/*
 * Describes one city from a city-list response, storing fields under snake_case names and exposing
 * them through camel-case accessors. Two accessors translate values: getShortName returns an
 * upper-cased short name or "#", and isConnected and setIsConnected convert between the stored
 * string flag and a boolean through BooleanType. The inner CityResult and CityList classes give
 * the nesting of the list: CityResult holds a list of CityList groups, and each CityList holds one
 * province's identifiers and its cities.
 */
package com.caltevan.gz.ticket.data.bean;

import com.caltevan.gz.ticket.data.enums.BooleanType;
import com.caltevan.gz.ticket.util.TextUtil;

import java.io.Serializable;
import java.util.List;

public class City implements Serializable {

    private String alias_name;
    private String city_id;
    private String city_name;
    private String en_name;
    private String full_name;
    private String is_connected;
    private String is_pre_sell;
    private String parent_id;
    private String provider;
    private String short_name;

    public String getAliasName() {
        return alias_name;
    }

    public String getCityId() {
        return city_id;
    }

    public String getCityName() {
        return city_name;
    }

    public String getEnName() {
        return en_name;
    }

    public String getFullName() {
        return full_name;
    }

    /**
     * Returns the raw pre-sell string unchanged, unlike is_connected, which callers only see as a
     * boolean.
     */
    public String getIsPre_Sell() {
        return is_pre_sell;
    }

    public String getParentId() {
        return parent_id;
    }

    public String getProvider() {
        return provider;
    }

    public String getShortName() {
        // An empty short name maps to "#", and any other value is upper-cased. For example, "gz"
        // becomes "GZ".
        return TextUtil.isEmptyString(short_name) ? "#" : short_name.toUpperCase();
    }

    public boolean isConnected() {
        // Reads the stored flag back through BooleanType.getType, the counterpart of the
        // BooleanType.getValue call in setIsConnected.
        return BooleanType.getType(is_connected);
    }

    public void setAliasName(String alias_name) {
        this.alias_name = alias_name;
    }

    public void setCityId(String city_id) {
        this.city_id = city_id;
    }

    public void setCityName(String city_name) {
        this.city_name = city_name;
    }

    public void setEnName(String en_name) {
        this.en_name = en_name;
    }

    public void setFullName(String full_name) {
        this.full_name = full_name;
    }

    /**
     * Stores the boolean in the string form that BooleanType.getValue produces, so the field stays
     * a string like the other flags.
     */
    public void setIsConnected(boolean connected) {
        is_connected = BooleanType.getValue(connected);
    }

    public void setIsPreSell(String is_pre_sell) {
        this.is_pre_sell = is_pre_sell;
    }

    public void setParentId(String parent_id) {
        this.parent_id = parent_id;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setShortName(String short_name) {
        this.short_name = short_name;
    }

    /**
     * Wrapper for the start_city list of province groups. It is non-static, so instances belong to
     * an enclosing City.
     */
    public class CityResult {

        private List<CityList> start_city;

        public List<CityList> getStartCity() {
            return start_city;
        }

        public void setStartCity(List<CityList> start_city) {
            this.start_city = start_city;
        }

    }

    /**
     * One province group: its id, name and alias together with the cities listed under it.
     */
    public class CityList {

        private List<City> city;
        private String province_alias;
        private String province_id;
        private String province_name;

        public List<City> getCity() {
            return city;
        }

        public String getProvinceAlias() {
            return province_alias;
        }

        public String getProvinceId() {
            return province_id;
        }

        public String getProvinceName() {
            return province_name;
        }

        public void setCity(List<City> city) {
            this.city = city;
        }

        public void setProvinceAlias(String province_alias) {
            this.province_alias = province_alias;
        }

        public void setProvinceId(String province_id) {
            this.province_id = province_id;
        }

        public void setProvinceName(String province_name) {
            this.province_name = province_name;
        }

    }
}
