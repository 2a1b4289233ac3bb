/*
 * Holds one purchase that invokePayNew turns into a form post: each getter feeds the post field of
 * the same name, and the two int fields, price and roleLevel, become decimal text. Nothing is
 * checked here, so whatever the game sets, null included, goes on to the request.
 */
package com.calribex.model;

public class XmwPayParams {
    private String xmwOrderId;
    /**
     * An int, so it holds no fraction; 600 is posted as "600".
     */
    private int price;
    private String productId;
    private String cpOrderId;
    private String productName;
    private String productDesc;
    private String extension;
    private String roleId;
    private String roleName;
    /**
     * Posted as text beside the other role fields, so level 12 becomes "12".
     */
    private int roleLevel;
    private String serverId;
    private String serverName;
    private String vip;

    public String getXmwOrderId() { return xmwOrderId; }
    public void setXmwOrderId(String xmwOrderId) { this.xmwOrderId = xmwOrderId; }
    public int getPrice() { return price; }
    public void setPrice(int price) { this.price = price; }
    public String getProductId() { return productId; }
    public void setProductId(String productId) { this.productId = productId; }
    public String getCpOrderId() { return cpOrderId; }
    public void setCpOrderId(String cpOrderId) { this.cpOrderId = cpOrderId; }
    public String getProductName() { return productName; }
    public void setProductName(String productName) { this.productName = productName; }
    public String getProductDesc() { return productDesc; }
    public void setProductDesc(String productDesc) { this.productDesc = productDesc; }
    public String getExtension() { return extension; }
    public void setExtension(String extension) { this.extension = extension; }
    public String getRoleId() { return roleId; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public int getRoleLevel() { return roleLevel; }
    public void setRoleLevel(int roleLevel) { this.roleLevel = roleLevel; }
    public String getServerId() { return serverId; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public String getServerName() { return serverName; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public String getVip() { return vip; }
    public void setVip(String vip) { this.vip = vip; }
}
