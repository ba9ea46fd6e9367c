/*
 * Connects the SDK to the bytedance AppLog analytics library. init configures AppLog from the
 * shared DybCommonInfo, and the other methods forward register, purchase and activity lifecycle
 * events. Every public method first calls isOff, so an empty or "0" aid turns all of them off.
 */
package com.dorrivan.gamecenter.sdk.utils;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.dorrivan.gamecenter.sdk.bean.DybCommonInfo;
import com.dorrivan.gamecenter.sdk.limit.submit.Percent;

public class ToutiaoUtil {

	public static void init(Application application) {
		String toutiaoAppName = DybCommonInfo.getCommonInfo().getTouTiaoAppName();
		String toutiaoChannel = DybCommonInfo.getCommonInfo().getTouTiaoAppChannel();
		String toutiaoAid = DybCommonInfo.getCommonInfo().getTouTiaoAid();
		Log.i("DybSdk","toutiaoAppName="+toutiaoAppName+",toutiaoChannel="+toutiaoChannel+",toutiaoAid="+toutiaoAid);
		// The configured values are logged before this check, so they appear even when reporting
		// is off.
		if (isOff()) {
			Log.i("DybSdk", application.getString(ResourceUtil.getString("dyb_submit_toutiao_failed")));
			return;
		}
		InitConfig config = new InitConfig(toutiaoAid, toutiaoChannel);
// uri 规则
		config.setUriConfig(0);
// 是否开启播放模式
		config.setEnablePlay(true);
// 是否自动启动
		config.setAutoStart(true);
// 初始化
		AppLog.init(application, config);
		Log.i("DybSdk", application.getString(ResourceUtil.getString("dyb_submit_toutiao_success")));
	}

	public static void setRegister(boolean isRegister) {
		// Does nothing when the aid is empty or "0", as AppLog was never initialised.
		if (isOff()) {
			return;
		}
		Log.i("DybSdk", "submit toutiao register:" + isRegister);
		GameReportHelper.onEventRegister("wechat", isRegister);
	}

	public static void onPay(int money) {
		if (isOff()) {
			return;
		}
		Log.i("DybSdk", "submit toutiao pay, money=" + money);
		// A purchase must pass two gates: Percent.shouldSubmitTemp first, then the amount check
		// below.
		if (!Percent.shouldSubmitTemp()) {
			LogUtil.e("不上报头条支付事件");
			return;
		}

		// The comparison is strict. With a limit of 100, money of 100 is not reported but 101 is.
		if (money > DybCommonInfo.getCommonInfo().getToutiaoLimitMoney()) {
			Log.i("DybSdk", "submit toutiao pay success");
			// The product fields are left empty, the count is 1, and the payment method is always
			// recorded as wechat.
			GameReportHelper.onEventPurchase("", "", "", 1, "wechat", "¥", true, money);
		}

	}

	public static void onResume(Activity activity) {
		// Skipped when the aid is empty or "0", matching the check in onPause.
		if (isOff()) {
			return;
		}
		Log.i("DybSdk", "Toutiao onResume");
		AppLog.onResume(activity);
	}

	public static void onPause(Activity activity) {
		if (isOff()) {
			return;
		}
		Log.i("DybSdk", "Toutiao onPause");
		AppLog.onPause(activity);
	}

	/**
	 * The aid is read again on each call rather than cached, so the switch follows the current
	 * DybCommonInfo.
	 */
	private static boolean isOff() {
		String toutiaoAid = DybCommonInfo.getCommonInfo().getTouTiaoAid();
		return TextUtils.isEmpty(toutiaoAid) || "0".equals(toutiaoAid);
	}

}
