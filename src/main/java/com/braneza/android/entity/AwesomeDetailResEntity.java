/*
 * Holds the fields of one product-detail response, each kept as a raw String with no parsing,
 * defaults or validation. It adds only getters and setters to the JSON and HTTP helpers it
 * inherits from FyBaseJsonDataInteractEntity. Because every setter follows the
 * set-plus-capitalized-name pattern, the inherited setStringField can fill any field by name.
 * Numbers such as rates, amounts and percentages arrive as text, and callers must parse them
 * before doing arithmetic.
 */
package com.braneza.android.entity;

public class AwesomeDetailResEntity extends FyBaseJsonDataInteractEntity {
    private  String productType;//产品种类
    private  String imgsApp;//产品海报
    /**
     * Sits alongside imgsApp as an app-specific variant. Nothing in this class relates the two
     * values.
     */
    private  String noteApp;

    /**
     * Example: setStringField(entity, "productID", v) capitalizes the first letter and calls
     * setProductID(String). Renaming this setter breaks that lookup, and the failure is caught and
     * ignored.
     */
    private String productID;
    private String productName;
    /**
     * A text value, so "8.5" and "8.50" are stored as different strings. Any numeric comparison
     * needs parsing first.
     */
    private String customsRate;
    private String duration;

    /**
     * The amounts are independent strings. This class never checks that remainderAmount equals
     * raiseAmount minus investAmount.
     */
    private String raiseAmount;//计划募集金额
    private String investAmount;//已募集金额

    private String status;//项目状态
    private String lastRaiseDate;//预计上线时间;

    private String productIntroduce;//项目介绍
    private String settlementWay;//收益规则

    private String remainderAmount;//剩余金额
    /**
     * Together with maxInvest, this gives a purchase range as text. No check here ensures the
     * start point is not above the maximum.
     */
    private String startAmount;//起购点
    private String maxInvest;//单项目最大购买


    /**
     * Stored as the server sends it, not computed from investAmount and raiseAmount, so the two
     * can disagree.
     */
    private String investPercent;//累计投资百分比

    /**
     * htmlPath and htmlSource are set separately, and either may be null while the other is
     * present.
     */
    private String htmlPath;//标的转让协议
    private String htmlSource;//标的转让协议编写


    private String guaranteeCompany;
    private String investCount;

    /**
     * A date kept as an unparsed string, with no format enforced.
     */
    private String endDate;//到期日

    private String imgs;

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getImgsApp() {
        return imgsApp;
    }

    public void setImgsApp(String imgsApp) {
        this.imgsApp = imgsApp;
    }

    public String getNoteApp() {
        return noteApp;
    }

    public void setNoteApp(String noteApp) {
        this.noteApp = noteApp;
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

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getRaiseAmount() {
        return raiseAmount;
    }

    public void setRaiseAmount(String raiseAmount) {
        this.raiseAmount = raiseAmount;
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

    public String getLastRaiseDate() {
        return lastRaiseDate;
    }

    public void setLastRaiseDate(String lastRaiseDate) {
        this.lastRaiseDate = lastRaiseDate;
    }

    public String getProductIntroduce() {
        return productIntroduce;
    }

    public void setProductIntroduce(String productIntroduce) {
        this.productIntroduce = productIntroduce;
    }

    public String getSettlementWay() {
        return settlementWay;
    }

    public void setSettlementWay(String settlementWay) {
        this.settlementWay = settlementWay;
    }

    public String getRemainderAmount() {
        return remainderAmount;
    }

    public void setRemainderAmount(String remainderAmount) {
        this.remainderAmount = remainderAmount;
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

    public String getInvestPercent() {
        return investPercent;
    }

    public void setInvestPercent(String investPercent) {
        this.investPercent = investPercent;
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

    public String getGuaranteeCompany() {
        return guaranteeCompany;
    }

    public void setGuaranteeCompany(String guaranteeCompany) {
        this.guaranteeCompany = guaranteeCompany;
    }

    public String getInvestCount() {
        return investCount;
    }

    public void setInvestCount(String investCount) {
        this.investCount = investCount;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    /**
     * Declared after the accessors, but it follows the same setter naming, so setStringField
     * reaches it as "protocol" through setProtocol.
     */
    private String protocol;//详情页投资协议

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }
}
