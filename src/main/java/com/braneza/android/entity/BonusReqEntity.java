/*
 * Request filter holding a status and a type string; both can only be set and stay null unless
 * set.
 */
package com.braneza.android.entity;

import com.braneza.android.base.BaseRequestEntity;

public class BonusReqEntity extends BaseRequestEntity {

    private String status;
    private String type;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }
}
