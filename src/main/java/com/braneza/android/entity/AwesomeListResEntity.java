/*
 * Holds one product-list item from a response. Every value is a raw String with no parsing or
 * cross-checking, and the class adds only accessors to what FyBaseJsonDataInteractEntity provides.
 * Unlike the detail entity, it carries minInvest and personalMax and omits the poster,
 * introduction and protocol fields. The setter names match the set-plus-capitalized-name lookup
 * that setStringField uses.
 */
package com.braneza.android.entity;

public class AwesomeListResEntity extends FyBaseJsonDataInteractEntity {
    private String productID;//项目id
    private String productName;//项目名称

    /**
     * A separate value from maxInvest below. This class applies neither limit; it only stores
     * both.
     */
    private String personalMax;//最大购买资格



    private String maxInvest;//单项目最大购买
    private String productType;//产品类型
    private String duration;//项目期限
    private String customsRate;//利率
    /**
     * Stored as text, with no check that it is below maxInvest or personalMax.
     */
    private String minInvest;//最低建仓

    /**
     * Taken as given, not derived from investAmount and raiseAmount.
     */
    private String percent;//募集进度

    /**
     * The three amounts are not reconciled here, so remainderAmount may differ from raiseAmount
     * minus investAmount.
     */
    private String raiseAmount;//计划募集金额
    private String investAmount;//已募集金额
    private String remainderAmount;//剩余金额

    /**
     * A raw status string. Any mapping to display text or behaviour happens elsewhere.
     */
    private String status;//项目状态

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getCustomsRate() {
        return customsRate;
    }

    public void setCustomsRate(String customsRate) {
        this.customsRate = customsRate;
    }

    public String getMinInvest() {
        return minInvest;
    }

    public void setMinInvest(String minInvest) {
        this.minInvest = minInvest;
    }

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getMaxInvest() {
        return maxInvest;
    }

    public void setMaxInvest(String maxInvest) {
        this.maxInvest = maxInvest;
    }

    public String getInvestAmount() {
        return investAmount;
    }

    public void setInvestAmount(String investAmount) {
        this.investAmount = investAmount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRaiseAmount() {
        return raiseAmount;
    }

    public void setRaiseAmount(String raiseAmount) {
        this.raiseAmount = raiseAmount;
    }

    public String getRemainderAmount() {
        return remainderAmount;
    }

    public void setRemainderAmount(String remainderAmount) {
        this.remainderAmount = remainderAmount;
    }

    public String getPersonalMax() {
        return personalMax;
    }

    public void setPersonalMax(String personalMax) {
        this.personalMax = personalMax;
    }
}
