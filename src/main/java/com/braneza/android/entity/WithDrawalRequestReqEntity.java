/*
 * Withdrawal request body: amount, poundage and mobile code, all strings set through setters only
 * and stored without any check on the amount.
 */
package com.braneza.android.entity;

import com.braneza.android.base.BaseRequestEntity;

public class WithDrawalRequestReqEntity extends BaseRequestEntity {

    private String amount;
    private String poundage;
    private String mobileCode;

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setPoundage(String poundage) {
        this.poundage = poundage;
    }

    public void setMobileCode(String mobileCode) {
        this.mobileCode = mobileCode;
    }
}
