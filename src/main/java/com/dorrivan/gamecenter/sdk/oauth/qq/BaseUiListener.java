/*
 * Receives the QQ login result and stores its access token, expiry and openid through DybQqApi. It
 * then exchanges the token and openid for an SDK account through UserAction.qqOauthLogin. A
 * successful SDK login records a register count, hands the UserInfo to SdkManager and closes the
 * SDK dialogs. SDK and QQ errors are logged and toasted, while a cancel is only logged.
 */
package com.dorrivan.gamecenter.sdk.oauth.qq;

import com.dorrivan.gamecenter.sdk.action.UserAction;
import com.dorrivan.gamecenter.sdk.action.UserActionListener;
import com.dorrivan.gamecenter.sdk.bean.UserInfo;
import com.dorrivan.gamecenter.sdk.manager.SdkManager;
import com.dorrivan.gamecenter.sdk.matrix.DybSdkMatrix;
import com.dorrivan.gamecenter.sdk.utils.DataUtil;
import com.dorrivan.gamecenter.sdk.utils.FragmentManagerDlgUtils;
import com.dorrivan.gamecenter.sdk.utils.LogUtil;
import com.dorrivan.gamecenter.sdk.utils.SdkUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class BaseUiListener implements IUiListener {
	@Override public void onComplete(Object response) {
		// optString returns an empty string for an absent key, so a response without these fields
		// still reaches the save and login calls.
		JSONObject jsonObject = (JSONObject) response;
		LogUtil.i("登录成功");
		String accessToken = jsonObject.optString("access_token");
		String expires = jsonObject.optString("expires_in");
		String openId = jsonObject.optString("openid");
		DybQqApi.getInstance().saveTokens(accessToken, expires, openId);
		requestLogin(accessToken, openId);
	}

	private void requestLogin(String accessToken, String openId) {
		UserAction.qqOauthLogin(accessToken, openId, new UserActionListener() {

			@Override
			public void onSuccess(Object obj) {
				DataUtil.saveRegisterNum(DybSdkMatrix.getActivity());
				SdkManager.onUserLoginSuccess(DybSdkMatrix.getActivity(), (UserInfo) obj);
				FragmentManagerDlgUtils.dismissAll(DybSdkMatrix.getActivity().getFragmentManager());
			}

			@Override
			public void onFailed(Object obj) {
				LogUtil.e("QQ登录失败:"+(String)obj);
				SdkUtil.toast(DybSdkMatrix.getActivity(),(String)obj);
			}
		});
	}

	@Override public void onError(UiError e) {
		LogUtil.e("登录失败："+e.toString());
		SdkUtil.toast(DybSdkMatrix.getActivity(),e.toString());
	}

	@Override public void onCancel() {
		LogUtil.i("操作取消");
	}


}
