/*
 * Drives sign-in, account switch, sign-out and role reports through QYMainActivity.mSDK and
 * Extend. It then checks what the game side was sent, the account User has stored and the
 * "channel" log lines that AdapterFactory writes.
 */
package com.pridevio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calridex.Extend;
import com.calridex.FuncType;
import com.calridex.User;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Login, switch account, logout, role report. */
@RunWith(RobolectricTestRunner.class)
public class UserTest extends GameTestSupport {

	/**
	 * The string is cut off after the DataType key, so each upload appends the type and a closing
	 * brace, as in ROLE + "2}".
	 */
	private static final String ROLE = "{\"SID\":\"s1\",\"ServerName\":\"One\",\"ActorName\":\"Ann\",\"ActorID\":\"r9\",\"RoleCreateTime\":\"1700000000\","
			+ "\"vip\":\"2\",\"ActorLevel\":\"30\",\"PartyName\":\"P\",\"PartyId\":\"7\",\"RolePower\":\"900\",\"ProfessionId\":\"1\",\"Profession\":\"Mage\",\"DataType\":";

	@Before
	public void start() {
		grantPermissions();
		startMain();
	}

	@Test
	public void loginSendsTokenUserNameAndUid() throws Exception {
		QYMainActivity.mSDK.Login("");
		// If the callback was never sent, indexOf gives -1 and substring throws, so the test
		// errors instead of an assertion failing.
		String line = sent().substring(sent().indexOf(message("LoginCallback", true)));
		// The JSON runs from the first brace to the end of its line, and its data field is itself
		// a JSON string, which is parsed a second time.
		JSONObject data = new JSONObject(new JSONObject(line.substring(line.indexOf('{'), line.indexOf('\n'))).getString("data"));
		assertEquals(User.getInstance().getUserInfo().getUID(), data.getString("uid"));
		assertEquals(User.getInstance().getUserInfo().getUserName(), data.getString("userName"));
		assertFalse(data.getString("token").isEmpty());
	}

	@Test
	public void switchAccountSignsAnotherIn() {
		QYMainActivity.mSDK.Login("");
		String first = User.getInstance().getUserInfo().getUID();
		Extend.getInstance().callFunction(QYMainActivity.mActivity, FuncType.SWITCH_ACCOUNT);
		assertTrue(sent().contains(message("Login", true)));
		// AdapterFactory numbers each sign-in, local-1 then local-2, so the stored uid must
		// change.
		assertNotEquals(first, User.getInstance().getUserInfo().getUID());
	}

	@Test
	public void logoutForgetsTheUser() {
		QYMainActivity.mSDK.Login("");
		QYMainActivity.mSDK.Logout("");
		assertTrue(sent().contains(message("Logout", true)));
		assertNull(User.getInstance().getUserInfo());
	}

	@Test
	public void roleReportByDataType() {
		QYMainActivity.mSDK.UploadUserData(ROLE + "2}");
		QYMainActivity.mSDK.UploadUserData(ROLE + "3}");
		QYMainActivity.mSDK.UploadUserData(ROLE + "5}");
		// Only setGameRoleInfo logs lines that start with "role" under this tag. So two of the
		// three DataType values must give a report, and one must give none.
		assertEquals(2, ShadowLog.getLogsForTag("channel").stream().filter(l -> l.msg.startsWith("role")).count());
		assertTrue(ShadowLog.getLogsForTag("channel").stream().anyMatch(l -> l.msg.startsWith("role created: s1/One r9/Ann level 30")));
		assertTrue(ShadowLog.getLogsForTag("channel").stream().anyMatch(l -> l.msg.startsWith("role updated: s1/One")));
		assertFalse(sent().contains("Error"));

		// An object with SID alone lacks the other role fields and must bring a failed Error
		// message.
		QYMainActivity.mSDK.UploadUserData("{\"SID\":\"s1\"}");
		assertTrue(sent().contains(message("Error", false)));
	}
}
