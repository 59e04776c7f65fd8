/*
 * Plain holder for the bank card fields of a response: card number, client name, mobile, bank name
 * and bank number. Each is a string with a getter and setter, and values are stored exactly as
 * set, with no validation or formatting in this class.
 */
package com.braneza.android.entity;

public class BankCardResEntity extends FyBaseJsonDataInteractEntity {

    private String cardNO;
    private String clientName;
    private String mobile;
    private String bankName;
    private String bankNo;

    public String getCardNO() {
        return cardNO;
    }

    public void setCardNO(String cardNO) {
        this.cardNO = cardNO;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankNo() {
        return bankNo;
    }

    public void setBankNo(String bankNo) {
        this.bankNo = bankNo;
    }
}
