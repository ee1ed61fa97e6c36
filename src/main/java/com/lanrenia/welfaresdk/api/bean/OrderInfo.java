package com.lanrenia.welfaresdk.api.bean;

/**
 * One payment: the game's (CP) order id, the SDK's (SP) order id once created, the product and
 * its amount.
 */
public class OrderInfo {
    private String cPOrderID;
    private String sPOrderID;
    private String productName;
    private String productId;
    private String extrasParams;
    private String amount;

    public String getcPOrderID() {
        return cPOrderID;
    }

    public void setcPOrderID(String cPOrderID) {
        this.cPOrderID = cPOrderID;
    }

    public String getsPOrderID() {
        return sPOrderID;
    }

    public void setsPOrderID(String sPOrderID) {
        this.sPOrderID = sPOrderID;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getExtrasParams() {
        return extrasParams;
    }

    public void setExtrasParams(String extrasParams) {
        this.extrasParams = extrasParams;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    @Override
    public String toString() {
        return "OrderInfo{cPOrderID='" + cPOrderID + "', sPOrderID='" + sPOrderID + "', productName='" + productName
                + "', productId='" + productId + "', extrasParams='" + extrasParams + "', amount='" + amount + "'}";
    }
}
