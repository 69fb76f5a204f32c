/*
 * Holds one destination city entry, together with the carry station and starting city it belongs
 * to. Field names use snake_case while the accessors use camelCase. getShortName normalises the
 * short name for use as a grouping key. TargetCityResult wraps the full list of these entries.
 */
package com.caltevan.gz.ticket.data.bean;

import com.caltevan.gz.ticket.util.TextUtil;

import java.io.Serializable;
import java.util.List;

public class TargetCity implements Serializable{

    /**
     * Read only through getShortName, which upper-cases it, and written as given by setShortName.
     */
    private String short_name;
    private String full_name;
    private String stop_name;
    private String carry_sta_id;
    private String en_name;
    private String carry_sta_name;
    private String starting_city_id;

    public String getCarryStaId() {
        return carry_sta_id;
    }

    public String getCarryStaName() {
        return carry_sta_name;
    }

    public String getEnName() {
        return en_name;
    }

    public String getFullNname() {
        return full_name;
    }

    /**
     * An empty short name becomes "#", and any other value is upper-cased, so "gz" reads back as
     * "GZ". This puts entries without a short name under one shared key.
     */
    public String getShortName() {
        return TextUtil.isEmptyString(short_name)?"#":short_name.toUpperCase();
    }

    public String getStartingCityId() {
        return starting_city_id;
    }

    public String getStopName() {
        return stop_name;
    }

    public void setCarryStaId(String carry_sta_id) {
        this.carry_sta_id = carry_sta_id;
    }

    public void setCarryStaName(String carry_sta_name) {
        this.carry_sta_name = carry_sta_name;
    }

    public void setEnName(String en_name) {
        this.en_name = en_name;
    }

    public void setFullName(String full_name) {
        this.full_name = full_name;
    }

    public void setShortName(String short_name) {
        this.short_name = short_name;
    }

    public void setStartingCityId(String starting_city_id) {
        this.starting_city_id = starting_city_id;
    }

    public void setStopName(String stop_name) {
        this.stop_name = stop_name;
    }

    /**
     * A non-static inner class that holds the list of destination cities under the snake_case
     * field target_city.
     */
    public class TargetCityResult{
        private List<TargetCity> target_city;


        public List<TargetCity> getTargetCity() {
            return target_city;
        }

        public void setTargetCity(List<TargetCity> target_city) {
            this.target_city = target_city;
        }
    }
}
