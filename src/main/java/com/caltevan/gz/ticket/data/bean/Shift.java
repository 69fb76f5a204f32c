/*
 * Holds one bus schedule entry and turns its raw text fields into values ready for display.
 * Prices, counts and the schedule type are kept as strings and parsed on every read, with an empty
 * value falling back to zero, "0.0", "--" or ShiftType.ROLL depending on the getter. Date-time
 * strings are split on the first space to show the date and time parts separately. The station
 * icon getters choose a drawable resource from the remaining amount and whether a via-stop name is
 * set. ShiftResult wraps a list of these entries together with a list of carry-station strings.
 */
package com.caltevan.gz.ticket.data.bean;

import com.caltevan.gz.ticket.data.enums.BooleanType;
import com.caltevan.gz.ticket.data.enums.ShiftType;
import com.caltevan.gz.ticket.util.TextUtil;
import com.caltevan.qxn.ticket.R;

import java.io.Serializable;
import java.util.List;

public class Shift implements Serializable {

    private String signId;
    private String schId;
    private String busTypeName;
    private String mile;
    private String startDateTime;
    private String endDateTime;
    /**
     * The date and time of this text must be separated by a space, and the date parts by "-", for
     * getDrvDate and getDrvTime to split it; a null value makes either getter throw
     * NullPointerException.
     */
    private String drvDateTime;
    /**
     * A value of zero switches both station icon getters to their "_out" drawables.
     */
    private int amount;
    private String fullPrice;
    private String startCityName;
    private String passId;
    private String stopName;
    private String stopStaName;
    private String motName;
    private String schTypeName;
    private String schTypeId;//班次类型
    private String isInsure;//是否可以买保险
    private int isWarpStop;     //是否是途径站
    private String warpStopName;  //途径站名称
    private String endStaName;    //终点站名称
    private String bus;
    private String halfPrice;
    /**
     * Kept as text and parsed only in getChildAmount.
     */
    private String childAmount;
    private String insurePrice;
    private String servicePrice;
    private String bookingUrl;
    private String carryStaId;
    private String carryStaName;
    private String stopStaId;
    private String tips;
    private String extraFlag;

    public int getAmount() {
        return amount;
    }

    public String getBookingUrl() {
        return bookingUrl;
    }

    public String getBus() {
        return bus;
    }

    public String getBusTypeName() {
        return busTypeName;
    }

    public String getCarryStaId() {
        return carryStaId;
    }

    public String getCarryStaName() {
        return carryStaName;
    }

    /**
     * An empty value reads as 0; any other text goes through Integer.parseInt, so a value that is
     * not a number throws NumberFormatException.
     */
    public int getChildAmount() {
        return TextUtil.isEmptyString(childAmount)?0:Integer.parseInt(childAmount);
    }

    /**
     * Takes the part before the first space and splits it on "-". It needs at least three pieces
     * and then returns the second and third with 月 and 日 appended, so year-month-day gives
     * month月day日; fewer pieces give "".
     */
    public String getDrvDate() {
        String[] time=drvDateTime.split(" ");
        if(time!=null&&time.length>0){
            String[] date=time[0].split("-");
            if(date!=null&&date.length>2){
                return date[1]+"月"+date[2]+"日";
            }
        }
        return "";
    }

    public String getDrvDateTime() {
        return drvDateTime;
    }

    /**
     * Returns whatever follows the first space, or the whole string when there is no space. Text
     * after a second space is dropped.
     */
    public String getDrvTime() {
        String[] time=drvDateTime.split(" ");
        return time!=null&&time.length>=2?time[1]:drvDateTime;
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    public String getEndStaName() {
        return endStaName;
    }

    public int getEndStationType() {
        // A remaining amount of 0 picks the end_station_out icon; any other amount, even a
        // negative one, picks end_station.
        return getAmount()==0?R.mipmap.end_station_out:R.mipmap.end_station;
    }

    public String getEndTime() {
        String[] time=endDateTime.split(" ");
        return time!=null&&time.length>=2?time[1]:endDateTime;
    }

    public String getExtraFlag() {
        return extraFlag;
    }

    /**
     * An empty price reads as 0.0. This lets callers do arithmetic on it without a null check.
     */
    public double getFullPrice() {
        return TextUtil.isEmptyString(fullPrice)?0:Double.parseDouble(fullPrice);
    }

    public String getFullPriceString() {
        // Shows "--" when the price is empty or parses to exactly zero. Otherwise the parsed value
        // is formatted by TextUtil.getDoublePrice. Text that is not a number throws
        // NumberFormatException.
        return !TextUtil.isEmptyString(fullPrice)&&Double.parseDouble(fullPrice)!=0?TextUtil.getDoublePrice(Double.parseDouble(fullPrice)):"--";
    }

    public float getHalfPrice() {
        return TextUtil.isEmptyString(halfPrice)?0:Float.parseFloat(halfPrice);
    }

    public String getInsurePrice() {
        // Unlike getInsurePriceString, an empty value gives "0.0" rather than "--", and a zero
        // value is still formatted, not replaced.
        return TextUtil.isEmptyString(insurePrice)?"0.0":TextUtil.getDoublePrice(Double.parseDouble(insurePrice));
    }

    public String getInsurePriceString() {
        return !TextUtil.isEmptyString(insurePrice)&&Double.parseDouble(insurePrice)!=0?TextUtil.getDoublePrice(Double.parseDouble(insurePrice)):"--";
    }

    public int getIsWarpStop() {
        return isWarpStop;
    }

    public String getMile() {
        return mile;
    }

    public String getMotName() {
        return motName;
    }

    public String getPassId() {
        return passId;
    }

    public String getSchId() {
        return schId;
    }

    public ShiftType getSchType() {
        // An empty schTypeId defaults to ShiftType.ROLL. Otherwise the lookup is left to
        // ShiftType.valuesOf.
        return TextUtil.isEmptyString(schTypeId)? ShiftType.ROLL:ShiftType.valuesOf(schTypeId);
    }

    public String getSchTypeId() {
        return schTypeId;
    }

    public String getSchTypeName() {
        return schTypeName;
    }

    /**
     * Uses the same rules as getInsurePrice: "0.0" for empty, and a formatted value otherwise.
     */
    public String getServicePrice() {
        return TextUtil.isEmptyString(servicePrice)?"0.0":TextUtil.getDoublePrice(Double.parseDouble(servicePrice));
    }

    public String getServicePriceString() {
        return !TextUtil.isEmptyString(servicePrice)&&Double.parseDouble(servicePrice)!=0?TextUtil.getDoublePrice(Double.parseDouble(servicePrice)):"--";
    }

    public String getSignId() {
        return signId;
    }

    public String getStartCityName() {
        return startCityName;
    }

    public String getStartDateTime() {
        return startDateTime;
    }

    public int getStartStationType() {
        // The icon depends on two conditions. Amount 0 with a via-stop name gives
        // pass_station_out, and amount 0 without one gives start_station_out. A non-zero amount
        // with a via-stop name gives pass_station, and without one gives start_station.
        return getAmount()==0?( !TextUtil.isEmptyString(warpStopName) ? R.mipmap.pass_station_out : R.mipmap.start_station_out):(!TextUtil.isEmptyString(warpStopName)?R.mipmap.pass_station:R.mipmap.start_station);
    }

    public String getStartTime() {
        String[] time=startDateTime.split(" ");
        return time!=null&&time.length>=2?time[1]:startDateTime;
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

    public String getTips() {
        return tips;
    }

    public String getWarpStopName() {
        return warpStopName;
    }

    /**
     * The yes/no decision is left to BooleanType.getType, which is passed the raw isInsure text.
     */
    public boolean isInsure() {
        return BooleanType.getType(isInsure);
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setBookingUrl(String bookingUrl) {
        this.bookingUrl = bookingUrl;
    }

    public void setBus(String bus) {
        this.bus = bus;
    }

    public void setBusTypeName(String busTypeName) {
        this.busTypeName = busTypeName;
    }

    public void setCarryStaId(String carryStaId) {
        this.carryStaId = carryStaId;
    }

    public void setCarryStaName(String carryStaName) {
        this.carryStaName = carryStaName;
    }

    public void setChildAmount(String childAmount) {
        this.childAmount = childAmount;
    }

    public void setDrvDateTime(String drvDateTime) {
        this.drvDateTime = drvDateTime;
    }

    public void setEndDateTime(String endDateTime) {
        this.endDateTime = endDateTime;
    }

    public void setEndStaName(String endStaName) {
        this.endStaName = endStaName;
    }

    public void setExtraFlag(String extraFlag) {
        this.extraFlag = extraFlag;
    }

    public void setFullPrice(String fullPrice) {
        this.fullPrice = fullPrice;
    }

    public void setIsInsure(String isInsure) {
        this.isInsure = isInsure;
    }

    public void setIsWarpStop(int isWarpStop) {
        this.isWarpStop = isWarpStop;
    }

    public void setMile(String mile) {
        this.mile = mile;
    }

    public void setMotName(String motName) {
        this.motName = motName;
    }

    public void setPassId(String passId) {
        this.passId = passId;
    }

    public void setSchId(String schId) {
        this.schId = schId;
    }

    public void setSchTypeId(String schTypeId) {
        this.schTypeId = schTypeId;
    }

    public void setSchTypeName(String schTypeName) {
        this.schTypeName = schTypeName;
    }

    public void setSignId(String signId) {
        this.signId = signId;
    }

    public void setStartCityName(String startCityName) {
        this.startCityName = startCityName;
    }

    public void setStartDateTime(String startDateTime) {
        this.startDateTime = startDateTime;
    }

    public void setStopName(String stopName) {
        this.stopName = stopName;
    }

    public void setWarpStopName(String warpStopName) {
        this.warpStopName = warpStopName;
    }

    /**
     * A non-static inner class, so each instance belongs to an enclosing Shift.
     */
    public class ShiftResult{
        private List<Shift> ticketLines;
        private List<String> carryStaList;

        public List<String> getCarryStaList() {
            return carryStaList;
        }

        public List<Shift> getTicketLines() {
            return ticketLines;
        }
    }
}
