/*
 * Stand-in for the aggregator host SDK (com.xinxin), the host program that loads the channel plug-in.
 * Not the real SDK: only the members the plug-in calls, plus what a host needs to drive them.
 */
package com.xinxin.game.sdk;

public class XXPayParams {
    private String orderID;
    private float price;
    private int coinNum;
    private String roleName;
    private String productName;
    private String productDesc;

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public int getCoinNum() {
        return coinNum;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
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
}
