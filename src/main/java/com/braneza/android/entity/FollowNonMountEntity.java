/*
 * Holds two string amounts. It extends nothing, so unlike the other entities it has no JSON write
 * or HTTP read helpers.
 */
package com.braneza.android.entity;

public class FollowNonMountEntity {

    private String t0AllowAmount;//活期可转让金额
    private String t0ForbidAmount;//活期不可转让金额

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
}
