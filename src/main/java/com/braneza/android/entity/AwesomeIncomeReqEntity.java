/*
 * Outgoing payload that write(BaseRequestEntity) turns into UTF-8 JSON: an int type plus product,
 * red-paper and purchase-amount strings.
 */
package com.braneza.android.entity;

import com.braneza.android.base.BaseRequestEntity;

public class AwesomeIncomeReqEntity extends BaseRequestEntity {
    /**
     * A primitive field, so it holds 0 if setType is never called.
     */
    private int type; //投资品种

    private String redpaperID;//红包
    private String productID; //项目ID
    /**
     * The amount is a string and is passed through with no numeric or format check.
     */
    private String purchaseAmount;//投资金额

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getRedpaperID() {
        return redpaperID;
    }

    public void setRedpaperID(String redpaperID) {
        this.redpaperID = redpaperID;
    }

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
}
