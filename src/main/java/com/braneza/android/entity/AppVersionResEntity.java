/*
 * Holds the androidLoadURL string of a response as a plain field with a getter and setter.
 */
package com.braneza.android.entity;

public class AppVersionResEntity extends FyBaseJsonDataInteractEntity {

    private String androidLoadURL;

    public String getAndroidLoadURL() {
        return androidLoadURL;
    }

    public void setAndroidLoadURL(String androidLoadURL) {
        this.androidLoadURL = androidLoadURL;
    }
}
