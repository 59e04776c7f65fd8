/*
 * Request body for binding a bank card: card number, clientID, client name, code and mobile. Every
 * field has a setter only, so once built the object exposes nothing through methods, and unset
 * fields stay null.
 */
package com.braneza.android.entity;

import com.braneza.android.base.BaseRequestEntity;

public class BindBankCardReqEntity extends BaseRequestEntity {

    private String cardNo;
    private String clientID;
    private String clientName;
    private String code;
    private String mobile;

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setClientID(String clientID) {
        this.clientID = clientID;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
