/*
 * After entering the game, opens the red-packet centre from its float window, switches account on
 * its person tab and confirms. It then checks that the game URL is reloaded right after the
 * switchSuccess callback.
 */
package com.solnomex.kuaida;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorrivan.integrate.redpacket.RedPacketManage;

import org.junit.Test;

public class ShellSwitchTest extends ShellCase {

	@Test
	public void k5SwitchFromTheRedPacketCentreReloadsTheGame() throws Exception {
		login();
		js("submit", "{\"serverId\":\"s1\",\"serverName\":\"一区\",\"roleId\":\"r1\",\"roleName\":\"李青\",\"type\":1}");
		await("显示红包浮窗");
		RedPacketManage.getInstance().getFloatWindowView().performClick();
		click("rb_tab_person");
		click("btn_switch_account");
		click("btn_tips_confirm");
		int i = urls.indexOf("javascript:java2js.callJsFunc('switchSuccess')");
		assertTrue(i > 0);
		assertTrue(urls.get(i + 1).startsWith(AppData.gameUrl + "?t="));
		// Nothing may load after the reload, so the callback and the reload must be the last two
		// URLs.
		assertEquals(i + 2, urls.size());
	}
}
