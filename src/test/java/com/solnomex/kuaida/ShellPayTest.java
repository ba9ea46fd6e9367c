/*
 * Drives a pay from the page's bridge call to the H5 pay page and back. After the order POST it
 * clicks the first pay way, waits for the started intent and builds H5WebActivity from it itself.
 * Pressing back there must give an unpaid result and its toast. A second pay with JSON that does
 * not parse checks the SDK's guard message.
 */
package com.solnomex.kuaida;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.dorrivan.gamecenter.sdk.activity.H5WebActivity;
import com.dorrivan.integrate.DYBSDK;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class ShellPayTest extends ShellCase {

	@Test
	public void k3PayReachesThePayPageAndAnUnpaidResult() throws Exception {
		login();
		Thread.sleep(3000); // the game center takes no pay within 3 s of a login
		js("pay", "{\"orderId\":\"g1\",\"productId\":\"60\",\"productName\":\"钻石\",\"money\":\"6\",\"serverId\":\"s1\","
				+ "\"serverName\":\"一区\",\"roleId\":\"r1\",\"roleName\":\"李青\",\"roleLevel\":\"9\"}");
		await("POST /api/order {gameOrderId=g1 productId=60");
		((ViewGroup) ((ViewGroup) find("ll_pay_way")).getChildAt(0)).getChildAt(0).performClick();
		Intent page;
		// Each round checks for a started intent, and await runs the looper in between. Since the
		// gc/pay/order text stays in the log, later awaits return at once, so the 400-round bound
		// is what limits the wait.
		for (int i = 0; (page = shadowOf(a).getNextStartedActivity()) == null; i++) {
			assertTrue(i < 400);
			await("POST /gc/pay/order");
		}
		String order = page.getStringExtra("orderId");
		// Built by hand from the recorded intent, because Robolectric only records startActivity.
		H5WebActivity h = Robolectric.buildActivity(H5WebActivity.class, page).setup().get();
		// The pay page must have loaded the intent's payUrl as the last WebView URL.
		assertEquals(page.getStringExtra("payUrl"), urls.get(urls.size() - 1));
		h.onBackPressed();
		await("/gc/pay/result {app_id=1001 order_id=" + order + "} -> 200 status=0 订单未支付");
		await("支付未完成");
		assertTrue(h.isFinishing());
		// pay JSON that does not parse pays no earlier order again: the SDK's check refuses it
		ReflectionHelpers.setStaticField(DYBSDK.class, "mLastPayTime", 0L);
		js("pay", "{\"orderId\":");
		await("PayParams 为空");
	}
}
