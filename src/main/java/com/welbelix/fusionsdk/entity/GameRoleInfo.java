/*
 * Mutable role record that the game fills through setters and passes to
 * IAdapter.submitGameRoleInfo and IAdapter.pay. When creating an order, OrderManager.createOrder
 * reads only roleID and serverID from it.
 */
package com.welbelix.fusionsdk.entity;

/**
 * The game's role: submitGameRoleInfo's data (its dataType says which event) and the role that pays.
 */
public class GameRoleInfo {

    /**
     * An int code the adapter reads to tell which role event a submission reports. No values are
     * defined in this code, so callers and adapters must agree on them.
     */
    private int dataType;
    /**
     * serverID is an int while roleID is a String. createOrder converts the server id with
     * String.valueOf, so an unset server id is posted as "0", while an unset roleID is null and is
     * left out of the form.
     */
    private int serverID;
    private String serverName;
    private String roleID;
    private String roleName;
    private int roleLevel;
    private int vipLevel;
    /**
     * coinNum and createRoleTime are longs, so values past the int range are kept; the unit of
     * createRoleTime is not set anywhere here.
     */
    private long coinNum;
    private String familyName;
    private long createRoleTime;
    private String rolePower;
    private String familyRoleId;
    private String familyRoleName;
    private String roleCategoryId;
    private String roleCategory;

    public int getDataType() { return dataType; }
    public void setDataType(int dataType) { this.dataType = dataType; }
    public int getServerID() { return serverID; }
    public void setServerID(int serverID) { this.serverID = serverID; }
    public String getServerName() { return serverName; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public String getRoleID() { return roleID; }
    public void setRoleID(String roleID) { this.roleID = roleID; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public int getRoleLevel() { return roleLevel; }
    public void setRoleLevel(int roleLevel) { this.roleLevel = roleLevel; }
    public int getVipLevel() { return vipLevel; }
    public void setVipLevel(int vipLevel) { this.vipLevel = vipLevel; }
    public long getCoinNum() { return coinNum; }
    public void setCoinNum(long coinNum) { this.coinNum = coinNum; }
    public String getFamilyName() { return familyName; }
    public void setFamilyName(String familyName) { this.familyName = familyName; }
    public long getCreateRoleTime() { return createRoleTime; }
    public void setCreateRoleTime(long createRoleTime) { this.createRoleTime = createRoleTime; }
    public String getRolePower() { return rolePower; }
    public void setRolePower(String rolePower) { this.rolePower = rolePower; }
    public String getFamilyRoleId() { return familyRoleId; }
    public void setFamilyRoleId(String familyRoleId) { this.familyRoleId = familyRoleId; }
    public String getFamilyRoleName() { return familyRoleName; }
    public void setFamilyRoleName(String familyRoleName) { this.familyRoleName = familyRoleName; }
    public String getRoleCategoryId() { return roleCategoryId; }
    public void setRoleCategoryId(String roleCategoryId) { this.roleCategoryId = roleCategoryId; }
    public String getRoleCategory() { return roleCategory; }
    public void setRoleCategory(String roleCategory) { this.roleCategory = roleCategory; }

    /**
     * Summarises only the event type, the server, the role's id and name, its level and its VIP
     * level; coins, family and category fields stay out of logs.
     */
    @Override
    public String toString() {
        return "GameRoleInfo{" + dataType + ", server " + serverID + " " + serverName + ", role " + roleID + " "
                + roleName + " lv" + roleLevel + " vip" + vipLevel + "}";
    }
}
