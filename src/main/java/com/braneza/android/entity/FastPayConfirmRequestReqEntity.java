/*
 * Request body for confirming a fast payment: confirmFlag, amount, smsCode and rechargeID, all
 * strings with setters only. No field is validated, so an empty smsCode or amount is stored as
 * given.
 */
package com.braneza.android.entity;

import com.braneza.android.base.BaseRequestEntity;

public class FastPayConfirmRequestReqEntity extends BaseRequestEntity {

    private String confirmFlag;
    private String amount;
    private String smsCode;
    private String rechargeID;

    public void setConfirmFlag(String confirmFlag) {
        this.confirmFlag = confirmFlag;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public void setRechargeID(String rechargeID) {
        this.rechargeID = rechargeID;
    }
}
