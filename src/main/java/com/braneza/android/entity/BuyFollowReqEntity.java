/*
 * Request body for a purchase: productID, purchaseAmount and type. The amount is a string stored
 * unchecked, and all three fields can only be set.
 */
package com.braneza.android.entity;

import com.braneza.android.base.BaseRequestEntity;

public class BuyFollowReqEntity extends BaseRequestEntity {

    private String productID;
    private String purchaseAmount;
    private String type;

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public void setPurchaseAmount(String purchaseAmount) {
        this.purchaseAmount = purchaseAmount;
    }

    public void setType(String type) {
        this.type = type;
    }
}
