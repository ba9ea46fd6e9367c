/*
 * Closes the real-name dialog to get loginFail, then logs in again. It checks that the
 * loginSuccess callback carries the userId the server received, and that the platform is 3001.
 */
package com.solnomex.kuaida;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ShellLoginTest extends ShellCase {

	@Test
	public void k2LoginFailsWhenRealNameIsClosedThenSucceeds() throws Exception {
		guest();
		click("dyb_auth_btn_close");
		assertEquals("javascript:java2js.callJsFunc('loginFail')", await("loginFail"));
		// Waits out the game center's 3 s gap between logins.
		Thread.sleep(3000);
		js("login", null);
		realName();
		// Here await returns all the captured output, so the (?s) pattern keeps only the digits
		// after userId= in the submitLogin line.
		String userId = await("POST /api/submitLogin {").replaceAll("(?s).*submitLogin \\{[^}]*userId=(\\d+).*", "$1");
		assertTrue(await("loginSuccess").matches("javascript:java2js.callJsFunc\\('loginSuccess','\\{\"userId\":\"" + userId + "\",\"token\":\"\\w+\"}'\\)"));
		assertEquals("3001", AppData.platform);
	}
}
