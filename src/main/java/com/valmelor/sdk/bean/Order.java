/*
 * Holds the server's reply to an order request. Gson fills the annotated fields from the JSON keys
 * named in @SerializedName, and the getters hand the order token, trade number, price and notify
 * address on to the payment step.
 */
package com.valmelor.sdk.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 订单请求接口返回数据
 */
public class Order {
    @SerializedName("notifyurl")
    private String notifyUrl;
    @SerializedName("accessKey")
    private String accessKey;
    @SerializedName("order_token")
    private String orderToken;
    @SerializedName("issue_uid")
    private String uid;
    /**
     * The JSON key "trade_sn" lands in this field, which getID exposes.
     */
    @SerializedName("trade_sn")
    private String ID;
    @SerializedName("productname")
    private String productName;
    /**
     * price is a double here, whereas PayRequest carries price as an int.
     */
    @SerializedName("price")
    private double price;
    /**
     * 是否通过XK平台支付
     */
    private boolean payWithXK;

    public String getAccessKey() {
        return accessKey;
    }

    public String getID() {
        return ID;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public String getOrderToken() {
        return orderToken;
    }

    public double getPrice() {
        return price;
    }

    public String getProductName() {
        return productName;
    }

    public String getUid() {
        return uid;
    }

    public boolean isPayWithXK() {
        return payWithXK;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public void setOrderToken(String orderToken) {
        this.orderToken = orderToken;
    }

    public void setPayWithXK(boolean payWithXK) {
        this.payWithXK = payWithXK;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
