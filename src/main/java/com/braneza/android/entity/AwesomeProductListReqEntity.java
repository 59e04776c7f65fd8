/*
 * Request body with duration and rate bounds for a product list query, all kept as strings with no
 * parsing or range checks. The duration bounds can only be set, while the rate bounds can also be
 * read back, and any field left unset stays null.
 */
package com.braneza.android.entity;

import com.braneza.android.base.BaseRequestEntity;

public class AwesomeProductListReqEntity extends BaseRequestEntity {

    private String startDuration;
    private String endDuration;
    private String startRate;
    private String endRate;

    public void setStartDuration(String startDuration) {
        this.startDuration = startDuration;
    }

    public void setEndDuration(String endDuration) {
        this.endDuration = endDuration;
    }

    public String getStartRate() {
        return startRate;
    }

    public void setStartRate(String startRate) {
        this.startRate = startRate;
    }

    public String getEndRate() {
        return endRate;
    }

    public void setEndRate(String endRate) {
        this.endRate = endRate;
    }
}
