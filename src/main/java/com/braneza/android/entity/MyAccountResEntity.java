/*
 * Holds account totals from a response as raw strings, grouped by name prefix (ty, t0, dc) plus
 * overall balance, totals, allow/forbid pairs and two display strings. It only adds accessors to
 * FyBaseJsonDataInteractEntity. Its field list is identical to MyPropertyResEntity, with no shared
 * type between them, so a change to one is not reflected in the other. Every setter matches the
 * set-plus-capitalized-name pattern, so setStringField can fill fields by name.
 */
package com.braneza.android.entity;

public class MyAccountResEntity extends FyBaseJsonDataInteractEntity {
    /**
     * The three ty fields mirror the three dc fields below. All are kept as unparsed text.
     */
    private String tyIncome;
    private String tyInTheVote;
    private String tyWaitIncome;

    /**
     * This class does not check that totalAmount relates to balance or to the grouped amounts.
     */
    private String balance;
    private String totalAmount;
    private String totalIncome;

    private String t0InTheVote;
    /**
     * Example: setStringField(entity, "t0YesterdayIncome", v) reaches setT0YesterdayIncome because
     * only the first letter is uppercased.
     */
    private String t0YesterdayIncome;
    private String t0WaitIncome;
    private String t0Income;

    private String dcIncome;
    private String dcInTheVote;
    private String dcWaitIncome;

    /**
     * These pairs are stored as sent, with no check that allow plus forbid matches any total.
     */
    private String allowAmount;
    private String forbidAmount;
    /**
     * The same names and setters as FollowNonMountEntity, so values can be copied between the two
     * types through matching accessors.
     */
    private String t0AllowAmount;
    private String t0ForbidAmount;

    /**
     * Kept as preformatted strings, with no numeric or date parsing done here.
     */
    private String rateStr;
    private String dateStr;

    public String getTyIncome() {
        return tyIncome;
    }

    public void setTyIncome(String tyIncome) {
        this.tyIncome = tyIncome;
    }

    public String getTyInTheVote() {
        return tyInTheVote;
    }

    public void setTyInTheVote(String tyInTheVote) {
        this.tyInTheVote = tyInTheVote;
    }

    public String getTyWaitIncome() {
        return tyWaitIncome;
    }

    public void setTyWaitIncome(String tyWaitIncome) {
        this.tyWaitIncome = tyWaitIncome;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getTotalIncome() {
        return totalIncome;
    }

    public void setTotalIncome(String totalIncome) {
        this.totalIncome = totalIncome;
    }

    public String getT0InTheVote() {
        return t0InTheVote;
    }

    public void setT0InTheVote(String t0InTheVote) {
        this.t0InTheVote = t0InTheVote;
    }

    public String getT0YesterdayIncome() {
        return t0YesterdayIncome;
    }

    public void setT0YesterdayIncome(String t0YesterdayIncome) {
        this.t0YesterdayIncome = t0YesterdayIncome;
    }

    public String getT0WaitIncome() {
        return t0WaitIncome;
    }

    public void setT0WaitIncome(String t0WaitIncome) {
        this.t0WaitIncome = t0WaitIncome;
    }

    public String getT0Income() {
        return t0Income;
    }

    public void setT0Income(String t0Income) {
        this.t0Income = t0Income;
    }

    public String getDcIncome() {
        return dcIncome;
    }

    public void setDcIncome(String dcIncome) {
        this.dcIncome = dcIncome;
    }

    public String getDcInTheVote() {
        return dcInTheVote;
    }

    public void setDcInTheVote(String dcInTheVote) {
        this.dcInTheVote = dcInTheVote;
    }

    public String getDcWaitIncome() {
        return dcWaitIncome;
    }

    public void setDcWaitIncome(String dcWaitIncome) {
        this.dcWaitIncome = dcWaitIncome;
    }

    public String getAllowAmount() {
        return allowAmount;
    }

    public void setAllowAmount(String allowAmount) {
        this.allowAmount = allowAmount;
    }

    public String getForbidAmount() {
        return forbidAmount;
    }

    public void setForbidAmount(String forbidAmount) {
        this.forbidAmount = forbidAmount;
    }

    public String getT0AllowAmount() {
        return t0AllowAmount;
    }

    public void setT0AllowAmount(String t0AllowAmount) {
        this.t0AllowAmount = t0AllowAmount;
    }

    public String getT0ForbidAmount() {
        return t0ForbidAmount;
    }

    public void setT0ForbidAmount(String t0ForbidAmount) {
        this.t0ForbidAmount = t0ForbidAmount;
    }

    public String getRateStr() {
        return rateStr;
    }

    public void setRateStr(String rateStr) {
        this.rateStr = rateStr;
    }

    public String getDateStr() {
        return dateStr;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }
}
