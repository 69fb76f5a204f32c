/*
 * Profile record filled by JSON deserialization, and Serializable so it can travel as an extra.
 * Only some fields have setters: head image URL, user name, gender, birthday, real name, ID type
 * and ID number. Code holding an instance can change only those fields. Phone, email, the service
 * phone-and-hours text and the last message publish time are read-only here. All values, dates
 * included, stay as the server's strings.
 */
package com.caltevan.gz.ticket.data.bean;

import java.io.Serializable;

/**
 * The user profile as the server sends it; BaseActivity copies it into UserInfo.
 */
public class UserInfoResult implements Serializable {

    private String accessHeadUrl;  // 头像地址
    private String userName;  // 用户名
    private String phone;  // 手机号
    private String email;  // 邮箱
    private String gender;  // 性别
    private String birthday;  // 生日
    private String realName;  // 姓名
    private String idType;  // 证件类型
    private String idNumber;  // 证件号
    private String cServicePhoneTime;  // 客户服务时间和电话
    private String msgLastPublishTime;  // 消息最后一条推送的时间

    public String getAccessHeadUrl() {
        return accessHeadUrl;
    }

    public void setAccessHeadUrl(String accessHeadUrl) {
        this.accessHeadUrl = accessHeadUrl;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getIdType() {
        return idType;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getcServicePhoneTime() {
        return cServicePhoneTime;
    }

    public String getMsgLastPublishTime() {
        return msgLastPublishTime;
    }
}
