/*
 * Receives WeChat's callbacks. onCreate and onNewIntent pass the delivering intent to the
 * integration SDK's DybWxApi, which calls back onReq or onResp with this activity as the handler.
 * Requests are not acted on and only close the activity. A SendAuth answer is first offered to the
 * game-center's DybWxApi; only when that declines it is the code passed to sendCode, or a toast
 * shown on error, and both callbacks end in finish().
 */
package com.solnomex.kuaida.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.dorrivan.integrate.redpacket.wx.DybWxApi;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat delivers its answers to this activity. A SendAuth answer goes by its state: the
 * game-center's WeChat login and game auth to the game-center's DybWxApi, the red-packet binding
 * (DybWxApi.STATE_SDK) to the integration SDK's DybWxApi.sendCode.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "WXEntryActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DybWxApi.getInstance().handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent returning the newest delivery when this activity instance is
		// reused rather than recreated.
		setIntent(intent);
		DybWxApi.getInstance().handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.i(TAG, "onResp type=" + resp.getType() + ", errCode=" + resp.errCode);
		if (resp instanceof SendAuth.Resp) {
			SendAuth.Resp authResp = (SendAuth.Resp) resp;
			// The game-center takes its own states (WeChat login, game auth) and answers their
			// listeners; anything else is the red-packet binding.
			if (!com.dorrivan.gamecenter.sdk.oauth.wx.DybWxApi.getInstance().onAuthResp(authResp)) {
				if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
					DybWxApi.getInstance().sendCode(authResp.code, authResp.state);
				} else {
					// Only a user cancel gets its own text; every other non-OK code, denial
					// included, shows the general failure text.
					Toast.makeText(this, resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL
							? "微信授权已取消" : "微信授权失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
		finish();
	}
}
