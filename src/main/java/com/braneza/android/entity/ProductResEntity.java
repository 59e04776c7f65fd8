/*
 * Product item of a response: productID, annualYield, productName and productType, all strings
 * with getters and setters. annualYield is kept as text exactly as set, so any percent formatting
 * or numeric comparison is up to the reader. productType is a raw value with no mapping here.
 */
package com.braneza.android.entity;

public class ProductResEntity extends FyBaseJsonDataInteractEntity {

    private String productID;
    private String annualYield;
    private String productName;
    private String productType;

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getAnnualYield() {
        return annualYield;
    }

    public void setAnnualYield(String annualYield) {
        this.annualYield = annualYield;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }
}
