/*
 * Adds one String, productType, to BaseRequestEntity; the setter stores its argument unchanged.
 */
package com.braneza.android.entity;

import com.braneza.android.base.BaseRequestEntity;

public class TranscationRecordReqEntity extends BaseRequestEntity {

    private String productType;

    public String getProductType() {
        return productType;
    }

    public void setProductType(String producrType) {
        this.productType = producrType;
    }
}
