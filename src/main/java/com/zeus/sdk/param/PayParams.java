/*
 * Mutable bag of payment parameters passed to IPay.pay. Each field has a plain getter and setter
 * that store whatever they are given, with no check for null, empty or negative values.
 */
package com.zeus.sdk.param;

/**
 * 支付参数
 */
public class PayParams {
    /**
     * orderID and devOrderId are separate fields with separate setters; filling one never fills
     * the other.
     */
    private String orderID;
    private String devOrderId;
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * Defaults to 0, as buyNum does, so an unset amount reads as zero instead of failing.
     */
    private int price;
    private int buyNum;
    private String extraMessage;
    /**
     * DefaultPayPlugin reads none of these fields and reports an unpaid order whatever they hold.
     */
    private String extension;

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getDevOrderId() {
        return devOrderId;
    }

    public void setDevOrderId(String devOrderId) {
        this.devOrderId = devOrderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public String getExtraMessage() {
        return extraMessage;
    }

    public void setExtraMessage(String extraMessage) {
        this.extraMessage = extraMessage;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
