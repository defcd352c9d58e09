/*
 * Converts a RoleInfo, whose fields are all strings, into the union SDK's GameRoleInfo and submits
 * it through the UnionSDK singleton. Separately, it keeps one RoleInfo in a static field that
 * callers store and read back; submit does not read that field.
 */
package com.ixtemex.llxjqy.yn7725.bean;

import android.app.Activity;

import com.ixtemex.unionsdk.UnionSDK;
import com.ixtemex.unionsdk.entity.GameRoleInfo;

public class SubmitGameRoleInfoUtils {

	/**
	 * Process-wide holder that only setRoleInfo and getRoleInfo touch. It stays null until
	 * setRoleInfo is first called, and each later call replaces it.
	 */
	private static RoleInfo mRoleInfo;

	/**
	 * 提交游戏角色信息
	 * 在游戏登录成功后，如果没调用统计，则可在此调用SDK的函数，类似统计接口<br/>
	 *
	 */
	public static void submit(Activity activity, RoleInfo roleInfo) {
		GameRoleInfo gameRoleInfo = new GameRoleInfo();
		gameRoleInfo.setRoleID(roleInfo.getPlayerId()); // 角色ID（必要字段）
		gameRoleInfo.setRoleName(roleInfo.getPlayerName()); // 角色名称（必要字段）
		// Integer.parseInt throws NumberFormatException on a null or non-numeric string. For
		// example, "12" becomes 12, but "Lv12" throws and nothing is submitted. The same holds for
		// the server ID, VIP level and data type below.
		gameRoleInfo.setRoleLevel(Integer.parseInt(roleInfo.getRoleLevel())); // 角色等级（必要字段）
		gameRoleInfo.setServerID(Integer.parseInt(roleInfo.getServerId())); // 玩家当前所在服务器的ID（必要字段）
		gameRoleInfo.setServerName(roleInfo.getServerName()); // 玩家当前所在服务器名称（必要字段）
		gameRoleInfo.setVipLevel(Integer.parseInt(roleInfo.getVipLevel())); // VIP等级（必要字段）
		gameRoleInfo.setDataType(Integer.parseInt(roleInfo.getDataType())); // 1进入游戏服务器，2创建角色，3等级提升，4退出游戏服务器
		// parseLong is used because a millisecond timestamp is too large for an int.
		gameRoleInfo.setCreateRoleTime(Long.parseLong(roleInfo.getRoleCTime())); // 时间精确到毫秒
		gameRoleInfo.setFamilyName("");  // 所属家族 - 如果游戏中有此角色，可以作为字段提交（选填字段）
		gameRoleInfo.setCoinNum("");     // 元宝数 - 如果游戏中有此角色，可以作为字段提交（选填字段）
		gameRoleInfo.setExtras("");      // 扩展字段（选填字段）
		gameRoleInfo.setRoleCategory(""); // 角色职业名称

		UnionSDK.getInstance().submitGameRoleInfo(activity, gameRoleInfo);
	}

	/**
	 * 设置角色信息，游戏里面主要是1）登录的时候  2）创建角色的时候   3）角色升级的时候
	 */
	public static void setRoleInfo(RoleInfo roleInfo){
		mRoleInfo=roleInfo;
	}

	public static RoleInfo getRoleInfo() {
		return mRoleInfo;
	}

}
