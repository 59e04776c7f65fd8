/*
 * Carries one product entry as String properties with plain getters and setters and no logic;
 * amounts, yields and percentages stay as text, and any unset property reads as null.
 */
package com.braneza.android.entity;

public class SuixinProductResEntity extends FyBaseJsonDataInteractEntity {

    /**
     * The productID accessors sit at the end of the class; declaration order has no effect.
     */
    private String productID;
    private String productName;
    /**
     * remainderPercent and remainderAmount are stored separately, so nothing keeps them consistent
     * with investAmount or limitAmount; a caller deriving one from another must parse the strings
     * itself.
     */
    private String remainderPercent;
    private String investAmount;
    private String annualYield;
    private String remainderAmount;
    private String investPercent;
    private String limitAmount;
    /**
     * This type exposes minInvest where ProductListResEntity exposes startAmount, so code moving
     * data between the two must map the names by hand.
     */
    private String minInvest;
    private String status;
    /**
     * Stored apart from limitAmount, with no check relating the two.
     */
    private String personalMax;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getRemainderPercent() {
        return remainderPercent;
    }

    public void setRemainderPercent(String remainderPercent) {
        this.remainderPercent = remainderPercent;
    }

    public String getInvestAmount() {
        return investAmount;
    }

    public void setInvestAmount(String investAmount) {
        this.investAmount = investAmount;
    }

    public String getAnnualYield() {
        return annualYield;
    }

    public void setAnnualYield(String annualYield) {
        this.annualYield = annualYield;
    }

    public String getRemainderAmount() {
        return remainderAmount;
    }

    public void setRemainderAmount(String remainderAmount) {
        this.remainderAmount = remainderAmount;
    }

    public String getInvestPercent() {
        return investPercent;
    }

    public void setInvestPercent(String investPercent) {
        this.investPercent = investPercent;
    }

    public String getLimitAmount() {
        return limitAmount;
    }

    public void setLimitAmount(String limitAmount) {
        this.limitAmount = limitAmount;
    }

    public String getMinInvest() {
        return minInvest;
    }

    public void setMinInvest(String minInvest) {
        this.minInvest = minInvest;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPersonalMax() {
        return personalMax;
    }

    public void setPersonalMax(String personalMax) {
        this.personalMax = personalMax;
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }
}
