/*
 * Carries one product entry as a flat set of String properties with paired getters and setters and
 * no other logic. Every value, yields, amounts, counts and percentages included, is kept as text,
 * so any arithmetic or comparison must parse it first and handle null, since a property stays null
 * until its setter runs.
 */
package com.braneza.android.entity;

/**
 * Inherits from FyBaseJsonDataInteractEntity; the fields below add only product data and no
 * behaviour of their own.
 */
public class ProductListResEntity extends FyBaseJsonDataInteractEntity {

    private String productID;
    /**
     * Held as a String rather than a number, so whatever text the sender supplied, formatting
     * included, comes back unchanged from getAnnualYield.
     */
    private String annualYield;
    private String remainderAmount;
    private String investAmount;
    private String investCount;
    private String startAmount;
    /**
     * Stored independently of personalMax and limitAmount; nothing here checks one against
     * another, so any ordering between them is left to the caller.
     */
    private String maxInvest;
    private String productName;
    private String guaranteeCompany;
    /**
     * 利息类型
     */
    private String interestType;
    private String investPercent;
    private String limitAmount;
    /**
     * htmlPath and htmlSource are separate properties; setting one never fills or clears the
     * other.
     */
    private String htmlPath;
    private String htmlSource;
    private String status;
    private String imgs;
    private String protocol;
    private String personalMax;
    /**
     * imgsApp and htmlSourceApp sit beside imgs and htmlSource as distinct values, so a reader
     * choosing between them must pick the pair it needs explicitly.
     */
    private String imgsApp;
    private String htmlSourceApp;

    /**
     * The personalMax accessors come first, ahead of the field order; their position has no effect
     * on behaviour.
     */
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

    public String getInvestAmount() {
        return investAmount;
    }

    public void setInvestAmount(String investAmount) {
        this.investAmount = investAmount;
    }

    public String getInvestCount() {
        return investCount;
    }

    public void setInvestCount(String investCount) {
        this.investCount = investCount;
    }

    public String getStartAmount() {
        return startAmount;
    }

    public void setStartAmount(String startAmount) {
        this.startAmount = startAmount;
    }

    public String getMaxInvest() {
        return maxInvest;
    }

    public void setMaxInvest(String maxInvest) {
        this.maxInvest = maxInvest;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getGuaranteeCompany() {
        return guaranteeCompany;
    }

    public void setGuaranteeCompany(String guaranteeCompany) {
        this.guaranteeCompany = guaranteeCompany;
    }

    /**
     * Returns the raw text held in interestType; the setter enforces no set of allowed values.
     */
    public String getInterestType() {
        return interestType;
    }

    public void setInterestType(String interestType) {
        this.interestType = interestType;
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

    public String getHtmlPath() {
        return htmlPath;
    }

    public void setHtmlPath(String htmlPath) {
        this.htmlPath = htmlPath;
    }

    public String getHtmlSource() {
        return htmlSource;
    }

    public void setHtmlSource(String htmlSource) {
        this.htmlSource = htmlSource;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getImgsApp() {
        return imgsApp;
    }

    public void setImgsApp(String imgsApp) {
        this.imgsApp = imgsApp;
    }

    public String getHtmlSourceApp() {
        return htmlSourceApp;
    }

    public void setHtmlSourceApp(String htmlSourceApp) {
        this.htmlSourceApp = htmlSourceApp;
    }
}
