/*
 * Carries the game's payment parameters through three uses: transfer in an Android Parcel, a
 * key/value Map for the order request, and a pre-flight check that returns the first problem found
 * as text. The fields are plain mutable values set by the game. With the no-arg constructor,
 * buyNum and roleLevel start at 1 and coinNum and vip start at 0.
 */
package com.valmelor.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * 支付参数实体
 * </p>
 */
@SuppressWarnings("unused")
public class PayRequest implements Parcelable {

    private String productId;
    private String productName;
    private String productDesc;
    private int price;
    private String orderId;
    /**
     * These defaults hold only for objects built with the public constructor. The Parcel
     * constructor overwrites every field with the value read.
     */
    private int buyNum = 1;
    private int coinNum = 0;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private int roleLevel = 1;
    private int vip = 0;

    private String payNotifyUrl;
    private String extension;

    public PayRequest() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A Parcel stores no field
     * names, so reordering or adding a field in one method but not the other shifts every later
     * value.
     */
    protected PayRequest(Parcel in) {
        productId = in.readString();
        productName = in.readString();
        productDesc = in.readString();
        price = in.readInt();
        orderId = in.readString();
        buyNum = in.readInt();
        coinNum = in.readInt();
        serverId = in.readString();
        serverName = in.readString();
        roleId = in.readString();
        roleName = in.readString();
        roleLevel = in.readInt();
        vip = in.readInt();
        payNotifyUrl = in.readString();
        extension = in.readString();
    }

    /**
     * Parcelable requires this so the platform can rebuild instances from a Parcel. newArray only
     * allocates the array and leaves each slot null.
     */
    public static final Creator<PayRequest> CREATOR = new Creator<PayRequest>() {
        @Override
        public PayRequest createFromParcel(Parcel in) {
            return new PayRequest(in);
        }

        @Override
        public PayRequest[] newArray(int size) {
            return new PayRequest[size];
        }
    };

    public int getBuyNum() {
        return buyNum;
    }

    public int getCoinNum() {
        return coinNum;
    }

    public String getExtension() {
        return extension;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    public int getPrice() {
        return price;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getRoleId() {
        return roleId;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public int getVip() {
        return vip;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * @param payNotifyUrl : 支付结果通知地址
     */
    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    /**
     * Builds the parameter map for an order request. Most keys follow the field names, but
     * serverId and roleId go out as "serverID" and "roleID". Int fields are stored boxed as
     * Integer, and null strings are put in as null values.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("productId", productId);
        map.put("productName", productName);
        map.put("productDesc", productDesc);
        map.put("price", price);
        map.put("orderId", orderId);
        map.put("buyNum", buyNum);
        map.put("coinNum", coinNum);
        map.put("serverID", serverId);
        map.put("serverName", serverName);
        map.put("roleID", roleId);
        map.put("roleName", roleName);
        map.put("roleLevel", roleLevel);
        map.put("vip", vip);

        // The two optional entries are left out when null or empty. For example, payNotifyUrl = ""
        // gives a map with no "payNotifyUrl" key at all rather than one holding an empty value.
        if (!TextUtils.isEmpty(payNotifyUrl)) {
            map.put("payNotifyUrl", payNotifyUrl);
        }

        if (!TextUtils.isEmpty(extension)) {
            map.put("extension", extension);
        }

        return map;
    }

    @Override
    public String toString() {
        // Prints every field, and null strings show up as the text null.
        return "PayRequest{" +
                "productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", productDesc='" + productDesc + '\'' +
                ", price=" + price +
                ", orderId='" + orderId + '\'' +
                ", buyNum=" + buyNum +
                ", coinNum=" + coinNum +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel=" + roleLevel +
                ", vip=" + vip +
                ", payNotifyUrl='" + payNotifyUrl + '\'' +
                ", extension='" + extension + '\'' +
                '}';
    }

    /**
     * Returns null when every check passes; otherwise it returns the message of the first failing
     * check, in the order written. Example: with price = 0 and orderId = null, the result is
     * "price must > 0." because the price check comes first. buyNum, coinNum, roleLevel, vip,
     * payNotifyUrl and extension are not checked.
     */
    public String validate() {
        if (TextUtils.isEmpty(productId)) {
            return "productId is null.";
        }
        if (TextUtils.isEmpty(productName)) {
            return "productName is null.";
        }
        if (TextUtils.isEmpty(productDesc)) {
            return "productDesc is null.";
        }
        if (TextUtils.isEmpty(productId)) {
            return "productId is null.";
        }
        // price is the only field with a numeric bound, so zero and negative values both fail
        // here.
        if (price <= 0) {
            return "price must > 0.";
        }
        if (TextUtils.isEmpty(orderId)) {
            return "orderId is null.";
        }
        if (TextUtils.isEmpty(serverId)) {
            return "serverId is null.";
        }
        if (TextUtils.isEmpty(serverName)) {
            return "serverName is null.";
        }
        if (TextUtils.isEmpty(roleId)) {
            return "roleId is null.";
        }
        if (TextUtils.isEmpty(roleName)) {
            return "roleName is null.";
        }
        return null;
    }

    @Override
    public int describeContents() {
        // 0 means the Parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Each write here must match, field by field and in order, the matching read in the Parcel
        // constructor.
        parcel.writeString(productId);
        parcel.writeString(productName);
        parcel.writeString(productDesc);
        parcel.writeInt(price);
        parcel.writeString(orderId);
        parcel.writeInt(buyNum);
        parcel.writeInt(coinNum);
        parcel.writeString(serverId);
        parcel.writeString(serverName);
        parcel.writeString(roleId);
        parcel.writeString(roleName);
        parcel.writeInt(roleLevel);
        parcel.writeInt(vip);
        parcel.writeString(payNotifyUrl);
        parcel.writeString(extension);
    }
}
