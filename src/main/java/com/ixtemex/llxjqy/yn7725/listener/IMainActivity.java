package com.ixtemex.llxjqy.yn7725.listener;

/**
 * What the game screen does for the SDK listener and the page.
 */
public interface IMainActivity {

    void loginGame();

    void jsCallCharge(String serverId, String serverName, String playerId, String playerName, String itemId, String itemName, String itemVal, String itemDesc, String roleLevel, String roleVip);

    void jsSubmitRoleData(String serverId, String serverName, String playerId, String playerName, String roleLevel, String roleCTime, String vipLevel, String dataType);
}
