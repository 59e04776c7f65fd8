/*
 * Login request body: mobile, login password, device token, and the int fields authorize and
 * loginFlag. The strings stay null when unset, but the int fields default to 0, so an unset flag
 * still carries a value.
 */
package com.braneza.android.entity;

import com.braneza.android.base.BaseRequestEntity;

public class LoginReqEntity extends BaseRequestEntity {

    private String mobile;
    private String loginPassword;
    private int authorize;
    private String deviceToken;
    private int loginFlag;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setLoginPassword(String loginPassword) {
        this.loginPassword = loginPassword;
    }

    public void setAuthorize(int authorize) {
        this.authorize = authorize;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setLoginFlag(int loginFlag) {
        this.loginFlag = loginFlag;
    }
}
