/*
 * Holds only the user's mobile string, with a getter and setter.
 */
package com.braneza.android.entity;

public class UserInformationResEntity extends FyBaseJsonDataInteractEntity {

    private String mobile;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
