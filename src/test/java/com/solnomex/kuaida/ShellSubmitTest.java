/*
 * Sends the three role submits the game page makes (enter game, create role, level up) through the
 * bridge. For each one it waits for the result to reach the game center, the integration server,
 * the test plugin and the trackers' logs. Entering the game must also show the red-packet float
 * window.
 */
package com.solnomex.kuaida;

import static org.junit.Assert.assertNotNull;

import com.dorrivan.integrate.redpacket.RedPacketManage;

import org.junit.Test;

public class ShellSubmitTest extends ShellCase {

	@Test
	public void k4SubmitEnterCreateLevelUp() throws Exception {
		login();
		// The second %d is the type sent as submitType: 1 enters the game, 2 creates a role, 3
		// levels up. The first is roleLevel, so (2, 3) is a level-up to level 2.
		String role = "{\"serverId\":\"s1\",\"serverName\":\"一区\",\"roleId\":\"r1\",\"roleName\":\"李青\",\"roleLevel\":\"%d\",\"type\":%d}";
		js("submit", String.format(role, 1, 1));
		await("POST /gc/sdk/submit {app_id=1001 sub_type=ENTER_GAME");
		await("POST /api/submitEntergame {submitType=1 level=1 roleId=r1");
		await("显示红包浮窗");
		// A parent means the float window's view was added to a window.
		assertNotNull(RedPacketManage.getInstance().getFloatWindowView().getParent());
		js("submit", String.format(role, 1, 2));
		await("POST /gc/sdk/submit {app_id=1001 sub_type=CREATE_ROLE");
		await("/api/reportRoleInfo {roleBalance=0 submitType=2");
		await("TestPlugin onRoleCreate");
		await("BaiduAction: action: CREATE_ROLE");
		js("submit", String.format(role, 2, 3));
		await("POST /gc/sdk/submit {app_id=1001 sub_type=LEVEL_UP");
		await("POST /api/reportRoleInfo {roleBalance=0 submitType=3 level=2");
		await("TestPlugin onRoleUpgrade");
		await("kuaishou upgradeRole: 2");
	}
}
