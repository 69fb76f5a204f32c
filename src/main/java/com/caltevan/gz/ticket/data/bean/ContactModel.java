/*
 * Represents a contact selected for an order. Identity details are kept as strings, along with
 * three boolean selection flags (checked, child, insurance) that setters toggle. Several getters
 * derive values. getFullIdNumber builds a prompt from which of realName and idNumber are missing,
 * getPayType picks a TicketType code from the child flag and the stored id type, and isFullInfo
 * requires name, id number and birthday. The inner Passenger class pairs one user with a list of
 * passengers.
 */
package com.caltevan.gz.ticket.data.bean;

import com.caltevan.gz.ticket.data.enums.IdType;
import com.caltevan.gz.ticket.data.enums.TicketType;
import com.caltevan.gz.ticket.util.TextUtil;

import java.io.Serializable;
import java.util.List;

public class ContactModel implements Serializable {

    private String birthday;
    private String buyCounts;
    private String fullName;
    private String id;
    private String idNumber;
    private String idType;
    private String phone;
    private String realName;
    private String shortName;
    private String userId;

    private boolean childChecked;
    private boolean isChecked;
    private boolean insuranceChecked;

    public String getBirthday() {
        return birthday;
    }

    public String getBuyCounts() {
        return buyCounts;
    }

    public String getFullIdNumber() {
        // Chooses by which of realName and idNumber are empty. Both empty gives the prompt for
        // name and id number, only the name empty gives the name prompt, and only the id empty
        // gives the id prompt. When both are present, idNumber itself is returned.
        return TextUtil.isEmptyString(realName) && TextUtil.isEmptyString(idNumber) ? "请完善真实姓名和证件号码" :
                (TextUtil.isEmptyString(realName) && !TextUtil.isEmptyString(idNumber)) ? "请完善真实姓名" :
                        (!TextUtil.isEmptyString(realName) && TextUtil.isEmptyString(idNumber)) ? "请完善证件号码" : TextUtil.isEmptyString(idNumber) ?
                                "--" : idNumber;
    }

    public String getFullName() {
        return fullName;
    }

    public String getId() {
        return id;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public String getIdTypeString() {
        return idType;
    }

    /**
     * Returns IdType.ID_CARD whatever idType holds; getIdTypeString is the accessor that exposes
     * the stored value.
     */
    public IdType getIdType() {
        return IdType.ID_CARD;
    }

    public int getIdTypeValue() {
        return IdType.ID_CARD.getValue();
    }

    /**
     * Returns idNumber unchanged, even when it is empty, unlike getFullIdNumber, which substitutes
     * prompt text.
     */
    public String getNullIdNumber() {
        return idNumber;
    }

    public String getPayType() {
        // The child flag takes priority: childChecked gives EXTRA_CHILD. Otherwise IdType.isHalf
        // on the stored idType picks Half, and anything else gives ALL. For example, childChecked
        // true with a half id type still yields EXTRA_CHILD.
        return childChecked ? TicketType.EXTRA_CHILD.getValue() : (IdType.isHalf(idType) ? TicketType.Half.getValue() : TicketType.ALL.getValue());
    }

    public String getPhone() {
        return phone;
    }

    public String getRealName() {
        // An empty real name displays as "--".
        return TextUtil.isEmptyString(realName) ? "--" : realName;
    }

    public String getShortName() {
        return shortName;
    }

    /**
     * Returns the fixed label 成人票, regardless of childChecked or the id type.
     */
    public String getTicketType() {
        return "成人票";
    }

    public String getUserId() {
        return userId;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public boolean isChildChecked() {
        return childChecked;
    }

    public boolean isFullInfo() {
        // All three of realName, idNumber and birthday must be non-empty. A contact missing only a
        // birthday is not full, even though getFullIdNumber shows its id number.
        return !TextUtil.isEmptyString(realName) && !TextUtil.isEmptyString(idNumber) && !TextUtil.isEmptyString(birthday);
    }

    public boolean isInsuranceChecked() {
        return insuranceChecked;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setBuyCounts(String buyCounts) {
        this.buyCounts = buyCounts;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setChildChecked(boolean childChecked) {
        this.childChecked = childChecked;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public void setInsuranceChecked(boolean insuranceChecked) {
        this.insuranceChecked = insuranceChecked;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }


    /**
     * Non-static inner class pairing one user, reached through its getter and setter, with a
     * public passengers list.
     */
    public class Passenger {

        private ContactModel user;

        public List<ContactModel> passengers;

        public ContactModel getUser() {
            return user;
        }

        public void setUser(ContactModel user) {
            this.user = user;
        }
    }


}
