/*
 * Stand-in for the union SDK's role record; the stand-in logs it.
 */
package com.ixtemex.unionsdk.entity;

public class GameRoleInfo {

    private String roleID;
    private String roleName;
    private int roleLevel;
    private int serverID;
    private String serverName;
    private int vipLevel;
    private int dataType;
    private long createRoleTime;
    private String familyName;
    private String coinNum;
    private String extras;
    private String roleCategory;

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setServerID(int serverID) {
        this.serverID = serverID;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setCreateRoleTime(long createRoleTime) {
        this.createRoleTime = createRoleTime;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public void setCoinNum(String coinNum) {
        this.coinNum = coinNum;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public void setRoleCategory(String roleCategory) {
        this.roleCategory = roleCategory;
    }

    @Override
    public String toString() {
        return "GameRoleInfo{roleID=" + roleID + ", roleName=" + roleName + ", roleLevel=" + roleLevel
                + ", serverID=" + serverID + ", serverName=" + serverName + ", vipLevel=" + vipLevel
                + ", dataType=" + dataType + ", createRoleTime=" + createRoleTime + ", familyName=" + familyName
                + ", coinNum=" + coinNum + ", extras=" + extras + ", roleCategory=" + roleCategory + "}";
    }
}
