/*
 * Request body for changing the mobile number. It carries the old number with its code, the new
 * number with its code, and the login password. Fields have setters only, and any field not set
 * stays null.
 */
package com.braneza.android.entity;

import com.braneza.android.base.BaseRequestEntity;

public class ChangePhoneReqEntity extends BaseRequestEntity {

    private String oldMobile;
    private String oldMobileCode;
    private String mobile;
    private String mobileCode;
    private String loginPassword;

    public void setOldMobile(String oldMobile) {
        this.oldMobile = oldMobile;
    }

    public void setOldMobileCode(String oldMobileCode) {
        this.oldMobileCode = oldMobileCode;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setMobileCode(String mobileCode) {
        this.mobileCode = mobileCode;
    }

    public void setLoginPassword(String loginPassword) {
        this.loginPassword = loginPassword;
    }
}
