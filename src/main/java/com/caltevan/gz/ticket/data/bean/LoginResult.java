/*
 * Carries a login response with openId and password strings; isBindingPhone converts the stored
 * string flag to a boolean through BooleanType.getType.
 */
package com.caltevan.gz.ticket.data.bean;

import com.caltevan.gz.ticket.data.enums.BooleanType;

public class LoginResult {

    private String isBindingPhone;
    private String openId;
    private String password;

    public String getOpenId() {
        return openId;
    }

    public String getPassword() {
        return password;
    }

    public boolean isBindingPhone() {
        return BooleanType.getType(isBindingPhone);
    }

}
