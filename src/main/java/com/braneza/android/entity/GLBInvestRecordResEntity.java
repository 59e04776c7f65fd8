/*
 * One record of an investment list: name, amount and date, all strings with getters and setters.
 * Amount and date are not parsed here, so sorting or summing needs conversion first.
 */
package com.braneza.android.entity;

public class GLBInvestRecordResEntity extends FyBaseJsonDataInteractEntity {

    private String name;
    private String amount;
    private String date;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
