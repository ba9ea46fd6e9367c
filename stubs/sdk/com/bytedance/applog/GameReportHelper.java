/*
 * Stand-in for the Toutiao (Bytedance) AppLog SDK's GameReportHelper, which no registry serves.
 * Each game event is handed to AppLog, which logs it.
 */
package com.bytedance.applog;

public class GameReportHelper {

	public static void onEventRegister(String method, boolean isSuccess) {
		AppLog.record("register method=" + method + ", success=" + isSuccess);
	}

	public static void onEventPurchase(String contentType, String contentName, String contentId, int contentNumber,
			String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
		AppLog.record("purchase type=" + contentType + ", name=" + contentName + ", id=" + contentId
				+ ", number=" + contentNumber + ", channel=" + paymentChannel + ", currency=" + currency
				+ ", success=" + isSuccess + ", amount=" + currencyAmount);
	}
}
