/*
 * Mutable holder of one purchase request: price, order and product identity, quantity, an
 * extension string, and the buying role's identity, level, server and VIP value. Fields start at
 * Java defaults (0, 0.0 or null), so readers must allow for null strings and zero numbers. Role
 * level and VIP are kept as strings rather than numbers, so callers pass them through without
 * parsing.
 */
package com.obmenia;

/**
 * 支付参数（由游戏的JSON解析）
 */
public class PayParams {
    /**
     * Amount as a double; no currency, rounding or range check is applied here, so the value is
     * carried exactly as set.
     */
    private double price;
    private String orderID;
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * Quantity bought; it reads 0 if the setter never ran.
     */
    private int buyNum;
    private int coinNum;
    /**
     * Opaque text carried with the order; this class does not interpret it.
     */
    private String extension;
    /**
     * The role fields below describe the buying character; they are plain strings with no format
     * checks, and any of them may be null.
     */
    private String roleId;
    private String roleLevel;
    private String roleName;
    private String serverId;
    private String serverName;
    private String vip;

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getOrderID() {
        return orderID;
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

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }
}
