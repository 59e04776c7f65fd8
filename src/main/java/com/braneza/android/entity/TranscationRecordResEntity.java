/*
 * One transaction record of a response: tradeDate, amount, ransomInterest, type, title,
 * tradeStatus and payBackDate, each a string with a getter and setter. Dates, amounts and the
 * status are kept as text with no parsing, defaults or mapping. A field that is never set stays
 * null, so readers must handle null for any of them.
 */
package com.braneza.android.entity;

public class TranscationRecordResEntity extends FyBaseJsonDataInteractEntity {

    private String tradeDate;
    private String amount;
    private String ransomInterest;
    private String type;
    private String title;
    private String tradeStatus;
    private String payBackDate;

    public String getTradeDate() {
        return tradeDate;
    }

    public void setTradeDate(String tradeDate) {
        this.tradeDate = tradeDate;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getRansomInterest() {
        return ransomInterest;
    }

    public void setRansomInterest(String ransomInterest) {
        this.ransomInterest = ransomInterest;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTradeStatus() {
        return tradeStatus;
    }

    public void setTradeStatus(String tradeStatus) {
        this.tradeStatus = tradeStatus;
    }

    public String getPayBackDate() {
        return payBackDate;
    }

    public void setPayBackDate(String payBackDate) {
        this.payBackDate = payBackDate;
    }
}
