/*
 * Holds four String values, withdrawFreeTimes, withdrawRemainderFreeTimes, withdrawMinAmount and
 * withdrawMaxAmount, with no logic; counts and amounts stay text, so a caller must parse them
 * before comparing.
 */
package com.braneza.android.entity;

public class WithdrawPoundageResEntity extends FyBaseJsonDataInteractEntity {

    /**
     * The fields are public as well as having accessors, so code can write them directly without
     * going through the setters; both routes change the same value.
     */
    public String withdrawFreeTimes;

    public String withdrawMinAmount;

    public String withdrawMaxAmount;

    public String withdrawRemainderFreeTimes;


    public String getWithdrawFreeTimes() {
        return withdrawFreeTimes;
    }

    public void setWithdrawFreeTimes(String withdrawFreeTimes) {
        this.withdrawFreeTimes = withdrawFreeTimes;
    }

    public String getWithdrawMinAmount() {
        return withdrawMinAmount;
    }

    public void setWithdrawMinAmount(String withdrawMinAmount) {
        this.withdrawMinAmount = withdrawMinAmount;
    }

    public String getWithdrawMaxAmount() {
        return withdrawMaxAmount;
    }

    public void setWithdrawMaxAmount(String withdrawMaxAmount) {
        this.withdrawMaxAmount = withdrawMaxAmount;
    }

    public String getWithdrawRemainderFreeTimes() {
        return withdrawRemainderFreeTimes;
    }

    public void setWithdrawRemainderFreeTimes(String withdrawRemainderFreeTimes) {
        this.withdrawRemainderFreeTimes = withdrawRemainderFreeTimes;
    }
}
