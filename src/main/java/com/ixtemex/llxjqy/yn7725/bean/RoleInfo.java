/*
 * Carries one role record in eight String fields, whose names and order match the parameters of
 * IMainActivity.jsSubmitRoleData. Nothing is checked or converted. A field stays null until its
 * setter runs, and any text is kept exactly as passed, empty text included.
 */
package com.ixtemex.llxjqy.yn7725.bean;

/**
 * The role data the page reports, as the page sends it: all text.
 */
public class RoleInfo {

    private String serverId;
    private String serverName;
    private String playerId;
    private String playerName;
    /**
     * The levels and the creation time are text like the rest. Code that needs them as numbers
     * must parse them and must handle null or non-numeric values.
     */
    private String roleLevel;
    private String roleCTime;
    private String vipLevel;
    private String dataType;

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

    public String getPlayerId() {
        return playerId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public String getPlayerName() {
        return playerName;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleCTime() {
        return roleCTime;
    }

    public void setRoleCTime(String roleCTime) {
        this.roleCTime = roleCTime;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }
}
