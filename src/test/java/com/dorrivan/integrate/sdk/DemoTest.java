/*
 * Walks the SDK demo's buttons by their labels and checks that each one reaches the server, screen
 * or log it should, all in one login session. press finds a Button by its text through a
 * depth-first search of the content view and clicks it. The ShellCase helpers (open, click,
 * realName, await, find) handle the dialogs and wait on URLs, toasts and logs. The steps depend on
 * their order: login comes before the game calls, logout before the account switch, and there are
 * pauses between login, pay and exit.
 */
package com.dorrivan.integrate.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.solnomex.kuaida.ShellCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;

@RunWith(DemoTestRunner.class)
public class DemoTest extends ShellCase {

	/**
	 * Fails with the label as the message when no button has that text. The main looper is idled
	 * afterwards so the click's posted work runs before the next step.
	 */
	private void press(String label) throws InterruptedException {
		assertTrue(label, press(a.findViewById(android.R.id.content), label));
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Searches depth-first and returns performClick's result for the first Button whose text
	 * equals label exactly. A button with no click listener therefore counts as not pressed.
	 */
	private boolean press(View v, String label) {
		if (v instanceof Button && label.equals(((Button) v).getText().toString())) {
			return v.performClick();
		}
		// The instanceof test in the loop condition ends the loop at once for views that are not
		// groups.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (press(((ViewGroup) v).getChildAt(i), label)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void d1EveryButtonMakesItsCall() throws Exception {
		open(MainActivity.class, "初始化成功！");
		press("登录");
		click("dyb_btn_guest");
		realName();
		await("账号登录成功！");
		press("进入游戏");
		await("POST /api/submitEntergame {submitType=1 level=10 roleId=666");
		press("创建角色");
		await("POST /gc/sdk/submit {app_id=1001 sub_type=CREATE_ROLE");
		press("角色升级");
		await("POST /gc/sdk/submit {app_id=1001 sub_type=LEVEL_UP");
		press("联系客服");
		// The customer-service button must start an ACTION_VIEW intent, which Robolectric records
		// instead of opening.
		Intent cs = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, cs.getAction());
		press("检查微信授权");
		await("GET /gc/envelopes/wx_auth");
		await("授权失败");
		press("注销");
		await("退出登录");
		Thread.sleep(3000); // the game center takes one login, pay or exit each 3 s
		press("切换账号");
		// The log is cleared so that the submitLogin POST from the first login cannot satisfy the
		// next await. Only a POST made after the switch counts.
		log.setLength(0);
		await("POST /api/submitLogin");
		Thread.sleep(3000);
		press("支付");
		await("POST /api/order {gameOrderId=");
		find("ll_pay_way");
		Thread.sleep(3000);
		press("退出游戏");
		click("dyb_btn_exit_confirm");
		assertTrue(a.isFinishing());
	}
}
