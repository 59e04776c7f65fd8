/*
 * Request body for resetting the password by mobile: the number, the new login password and the
 * mobile code. Each is set through a setter and never read back here.
 */
package com.braneza.android.entity;

import com.braneza.android.base.BaseRequestEntity;

public class FindPwdReqEntity extends BaseRequestEntity {

    private String mobile;
    private String loginPassword;
    private String mobileCode;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setLoginPassword(String loginPassword) {
        this.loginPassword = loginPassword;
    }

    public void setMobileCode(String mobileCode) {
        this.mobileCode = mobileCode;
    }
}
