/*
 * Verification code purposes, each pairing an index with the code type string. getType maps an
 * index to that string.
 */
package com.caltevan.gz.ticket.data.enums;

public enum VerificationType {
    LOGIN(0,"login_code"), //登录验证码
    REGISTER(1,"regist_code"), //注册验证码
    LOGIN_DYNAMIC(2,"dynamic_login_code"), //动态登录验证码
    PASSWORD_RESET(3,"reset_pwd_code"), //重置密码验证码
    CHANGE_PHONE(4,"change_phone_code"), //更改手机号
    UPDATE_USER(5,"update_personal_code"),//修改个人信息
    ADD_PHONE(6,"complete_phone_code");
    private String type;
    private int value;

    /**
     * The parameters run value then type, the reverse of the field order, so each constant lists
     * its index first.
     */
    VerificationType(int value, String type) {
        this.type = type;
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public int getValue() {
        return value;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(int value) {
        this.value = value;
    }

    /**
     * For example, 3 gives "reset_pwd_code"; an unknown index gives an empty string.
     */
    public static String getType(int value){
        for(VerificationType item : values()){
            if(item.getValue() == value){
                return item.getType();
            }
        }
        return "";
    }
}
