/*
 * Checks an order's role before use; TextUtils.isEmpty treats null and "" alike, so a serverID of
 * "" fails just as null does.
 */
package com.calridex.utility;

import android.text.TextUtils;

import com.calridex.entity.GameRoleInfo;

public class RoleInfoValidator {

	/**
	 * An order must carry the role's server and role ids; throws IllegalArgumentException when the
	 * role or either id is missing.
	 */
	public static void check(GameRoleInfo roleInfo) {
		if (roleInfo == null) {
			throw new IllegalArgumentException("roleInfo is null");
		}
		if (TextUtils.isEmpty(roleInfo.getServerID()) || TextUtils.isEmpty(roleInfo.getGameRoleID())) {
			throw new IllegalArgumentException("roleInfo needs serverID and gameRoleID");
		}
	}
}
