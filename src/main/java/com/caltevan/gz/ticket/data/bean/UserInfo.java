/*
 * Holds a user's profile, login flags and customer-service contact text as plain fields, set and
 * read through accessors. A few getters derive display values instead of returning a field: gender
 * and ID type names through the Sex and IdType enums, a masked phone number, and the service phone
 * and hours split out of one combined string.
 */
package com.caltevan.gz.ticket.data.bean;

import com.caltevan.gz.ticket.data.enums.IdType;
import com.caltevan.gz.ticket.data.enums.Sex;
import com.caltevan.gz.ticket.util.TextUtil;

public class UserInfo {

    private String accessHeadUrl;
    private String userName;   // 用户名
    private String phone;      // 手机号
    private String email;  // 邮箱

    private String gender;  // 性别
    private String birthday;  // 生日

    private String realName; // 姓名
    private String idType; // 证件类型
    private String idNumber; // 证件号

    /**
     * The two getters that parse this expect a 12-character phone followed by the hours in
     * parentheses, e.g. "020-12345678(9:00-17:30)".
     */
    private String cServicePhoneTime; // 客户服务时间和电话

    private String openId;  // 用户OPENID

    private String password;
    private boolean isRememberPwd;
    private boolean isLogin;

    private boolean isBindPhone;  // 是否绑定电话号码

    private String msgLastPublishTime;//消息最后一条推送的时间


    public String getAccessHeadUrl() {
        return accessHeadUrl;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getEmail() {
        return email;
    }

    public String getGender() {
        return gender;
    }

    /**
     * Compares the stored value against each Sex constant's alias and returns that constant's
     * type. Any unmatched value, including null, falls through to the Sex.Null type, so the result
     * never comes from gender directly.
     */
    public String getGenderName() {
        if (Sex.WOMAN.getAlias().equals(gender))
            return Sex.WOMAN.getType();
        else if (Sex.MAN.getAlias().equals(gender))
            return Sex.MAN.getType();
        else if (Sex.Null.getAlias().equals(gender))
            return Sex.Null.getType();
        return Sex.Null.getType();
    }

    public String getIdNumber() {
        return idNumber;
    }

    public String getIdType() {
        return idType;
    }

    public String getIdTypeName() {
        return IdType.getType(idType);
    }

    /**
     * Returns IdType.ID_CARD whatever idType holds; getIdTypeName is the method that looks up the
     * stored code.
     */
    public IdType getIdTypeObj() {
        return IdType.ID_CARD;
    }

    public boolean getIsRememberPwd() {
        return isRememberPwd;
    }

    public String getMsgLastPublishTime() {
        return msgLastPublishTime;
    }

    public String getOpenId() {
        return openId;
    }

    public String getPassword() {
        return password;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Masks values of 11 or more characters, keeping the first 3 and last 2, so "12345678901"
     * becomes "123******01". Shorter, empty or null values come back unchanged.
     */
    public String getPhoneOwnText() {
        if (!TextUtil.isEmptyString(phone) && phone.length() >= 11)
            return phone.substring(0, 3) + "******" + phone.substring(phone.length() - 2, phone.length());
        return phone;
    }

    public String getRealName() {
        return realName;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Takes the phone as the first 12 characters, so "020-12345678(9:00-17:30)" gives
     * "020-12345678". Shorter strings come back whole, and an empty or null value yields a fixed
     * default.
     */
    public String getcServicePhone() {
        if (TextUtil.isEmptyString(cServicePhoneTime))
            return "0000-0000000";
        if (cServicePhoneTime.length()<12)
            return cServicePhoneTime;
        return cServicePhoneTime.substring(0, 12);
    }

    public String getcServicePhoneTime() {
        return cServicePhoneTime;
    }

    public String getcServiceTime() {
        if (TextUtil.isEmptyString(cServicePhoneTime))
            return "9:00-17:30";
        // Splits at '(' and drops the last character of element 1, assuming the text ends with
        // ')': "020-12345678(9:00-17:30)" gives "9:00-17:30". Without a parenthesis the whole
        // string is returned, and empty or null yields the fixed default hours.
        if (cServicePhoneTime.contains("(")) {
            String time = cServicePhoneTime.split("\\(")[1];
            return time.substring(0, time.length()-1);
        }
        return cServicePhoneTime;
    }

    public boolean isBindPhone() {
        return isBindPhone;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setAccessHeadUrl(String accessHeadUrl) {
        this.accessHeadUrl = accessHeadUrl;
    }

    public void setBindPhone(boolean bindPhone) {
        isBindPhone = bindPhone;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public void setIsRememberPwd(boolean isRememberPwd) {
        this.isRememberPwd = isRememberPwd;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    public void setMsgLastPublishTime(String msgLastPublishTime) {
        this.msgLastPublishTime = msgLastPublishTime;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setcServicePhoneTime(String cServicePhoneTime) {
        this.cServicePhoneTime = cServicePhoneTime;
    }
}
