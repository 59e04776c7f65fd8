/*
 * Response item with redpaperID, name and money strings, each with a getter and setter. money
 * stays text, so any arithmetic on it needs parsing by the reader.
 */
package com.braneza.android.entity;

public class FinancingMoneyResEntity extends FyBaseJsonDataInteractEntity {

    private String redpaperID;
    private String name;
    private String money;

    public String getRedpaperID() {
        return redpaperID;
    }

    public void setRedpaperID(String redpaperID) {
        this.redpaperID = redpaperID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
