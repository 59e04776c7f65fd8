/*
 * Holds the three String values a request of this type adds on top of BaseRequestEntity,
 * productID, purchaseAmount and poundage, each stored and returned as given with no validation.
 */
package com.braneza.android.entity;

import com.braneza.android.base.BaseRequestEntity;

public class RansomT0ReqEntity extends BaseRequestEntity {

    private String productID;

    private String purchaseAmount;

    private String poundage;


    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getPurchaseAmount() {
        return purchaseAmount;
    }

    public void setPurchaseAmount(String purchaseAmount) {
        this.purchaseAmount = purchaseAmount;
    }

    public String getPoundage() {
        return poundage;
    }

    public void setPoundage(String poundage) {
        this.poundage = poundage;
    }
}
