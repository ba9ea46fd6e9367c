/*
 * Checks that switching account from the float window's account page logs the user out and reloads
 * the game. After login it clicks the float view's account item and fetches the loaded page's HTML
 * through Http.get. It then finds the link labelled 切换账号 and hands it to the WebView client as if
 * the user had tapped it.
 */
package com.solnomex.kuaida;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.dorrivan.gamecenter.sdk.bean.DybLoginBean;
import com.dorrivan.gamecenter.sdk.manager.FloatWindowManager;
import com.dorrivan.gamecenter.sdk.net.Http;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class ShellAccountPageSwitchTest extends ShellCase {

	@Test
	public void k5SwitchFromTheFloatWindowAccountPageReloadsTheGame() throws Exception {
		login();
		View floatView = ReflectionHelpers.getStaticField(FloatWindowManager.class, "floatView");
		floatView.findViewById(a.getResources().getIdentifier("dyb_widget_float_view_menu_account", "id", a.getPackageName())).performClick();
		await("gc/user/center?");
		WebView page = (WebView) find("dyb_web_view");
		// The page is fetched again because Robolectric's WebView does not render HTML. The regex
		// captures the href of the anchor whose text is exactly 切换账号.
		Matcher entry = Pattern.compile("href=\"([^\"]+)\">切换账号<").matcher(Http.get(shadowOf(page).getLastLoadedUrl()));
		assertTrue(entry.find());
		// true means the client handled the URL itself rather than letting the WebView load it.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, entry.group(1)));
		await("switchSuccess");
		assertFalse(DybLoginBean.getInstance().isLogined());
		assertEquals(View.GONE, floatView.getVisibility());
		// The reload must be the very next URL after the switchSuccess callback: AppData.gameUrl
		// followed by a ?t= query.
		int i = urls.indexOf("javascript:java2js.callJsFunc('switchSuccess')");
		assertTrue(urls.get(i + 1).startsWith(AppData.gameUrl + "?t="));
	}
}
