/*
 * Carries a game role into XmwMatrix.submitGameRoleData, which reads only server id and name, role
 * id, name, level and vip through the getters. The other fields have setters but no getters, so
 * nothing shown reads them back. A plain mutable bean with no checks: any value, null strings
 * included, is kept exactly as set.
 */
package com.calribex.model;

public class XmwGameRoleInfo {
    private int dataType;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * Becomes decimal text in the role JSON, so level 12 is sent as "12".
     */
    private int roleLevel;
    private String vip;
    private int gold;
    private int diamond;
    private String professionName;
    private String partyId;
    private String partyName;
    private int roleGender;
    private String power;
    private long roleLevelUpTime;

    public void setDataType(int dataType) { this.dataType = dataType; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public String getServerId() { return serverId; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public String getServerName() { return serverName; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public String getRoleId() { return roleId; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public String getRoleName() { return roleName; }
    public void setRoleLevel(int roleLevel) { this.roleLevel = roleLevel; }
    public int getRoleLevel() { return roleLevel; }
    public void setVip(String vip) { this.vip = vip; }
    public String getVip() { return vip; }
    public void setGold(int gold) { this.gold = gold; }
    public void setDiamond(int diamond) { this.diamond = diamond; }
    public void setProfessionName(String professionName) { this.professionName = professionName; }
    public void setPartyId(String partyId) { this.partyId = partyId; }
    public void setPartyName(String partyName) { this.partyName = partyName; }
    public void setRoleGender(int roleGender) { this.roleGender = roleGender; }
    public void setPower(String power) { this.power = power; }
    public void setRoleLevelUpTime(long roleLevelUpTime) { this.roleLevelUpTime = roleLevelUpTime; }
}
