/*
 * Request body asking for a verification code: the mobile number and a type string, both set
 * through setters only.
 */
package com.braneza.android.entity;

import com.braneza.android.base.BaseRequestEntity;

public class PhoneVerificationCodeReqEntity extends BaseRequestEntity {

    private String mobile;
    private String type;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setType(String type) {
        this.type = type;
    }
}
