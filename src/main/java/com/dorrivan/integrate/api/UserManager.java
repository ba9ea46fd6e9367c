/*
 * Keeps the signed-in user's session for the SDK and sends the login and real-name
 * (anti-indulgence) requests to the server. Each request builds a parameter map from config values
 * that are read once when the class loads. It adds an MD5 sign made from those values and posts
 * the map asynchronously. The callback parses the JSON reply and reports the result through
 * SDKHelper. A successful login stores the userId, token, third-party id, register flag and
 * extension on the shared instance, and the real-name calls read userId back from it, so login has
 * to complete before those calls carry a real user.
 */
package com.dorrivan.integrate.api;

import android.app.Activity;
import android.widget.Toast;

import com.dorrivan.achive.RegisterRealNameDialog;
import com.dorrivan.integrate.bean.LoginResult;
import com.dorrivan.integrate.bean.SDKConfigData;
import com.dorrivan.integrate.helper.SDKHelper;
import com.dorrivan.integrate.network.HttpConnectionUtil;
import com.dorrivan.integrate.network.HttpUrl;
import com.dorrivan.integrate.util.CryptogramUtil;
import com.dorrivan.integrate.util.DateUtil;
import com.dorrivan.integrate.util.DeviceUtil;
import com.dorrivan.integrate.util.LogUtil;
import com.dorrivan.integrate.util.NetWorkUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserManager {

	/**
	 * Static fields initialize in textual order, so sdkParams must stay first because every config
	 * field below reads from it. The values are copied once at class load, so config changes made
	 * after that are not seen here.
	 */
	private static SDKConfigData sdkParams = SDKDYB.getInstance().getSDKParams();

	private static UserManager instance;
	private static String appKey = sdkParams.getValue(SDKConfigData.Params.SDK_APP_KEY);
	private static String appSecret = sdkParams.getValue(SDKConfigData.Params.SDK_APP_SECRET);
	private static String logUrl = HttpUrl.getInstance().getUrl();
	private static String appId = sdkParams.getValue(SDKConfigData.Params.SDK_APP_ID);
	private static String advChannel = sdkParams.getValue(SDKConfigData.Params.ADV_CHANNEL);
	private static String sdkVersion = sdkParams.getValue(SDKConfigData.Params.SDK_VERSION);
	private static String subChannel = sdkParams.getValue(SDKConfigData.Params.SDK_SUBCHANNEL);
	/**
	 * Session fields are all written together by startLogin on a code-200 reply. Until then they
	 * hold null or false, and accountId is only changed through its setter.
	 */
	private String thirdUserId;
	private String userId;
	private String token;
	private String extension;
	private String accountId;
	private boolean isRegister;
	private boolean isLogined;


	/**
	 * Creates the instance on the first call and hands back that same object on every later call.
	 */
	public static UserManager getInstance() {
		if (instance == null) {
			instance = new UserManager();
		}
		return instance;
	}

	/**
	 * 是否实名
	 * 
	 * @param context
	 *            必需输入activity这样提供给SDK更好的获取主界面信息来展示
	 * */
	public void getRealNameInfo(final Activity context) {

		StringBuffer urlSb = new StringBuffer(logUrl);
		urlSb.append("antiIndulgence/getLoginTime");
		Map<String, Object> params = new HashMap<>();
		params.put("appKey", appKey);
		params.put("advChannel", advChannel);
		params.put("userId", getInstance().getUserId());
		params.put("deviceNo", DeviceUtil.getAndroidId(context));
		params.put("userType", "");
		// Keys are sorted before joining. For this map that gives
		// "advChannel=..&appKey=..&deviceNo=..&userId=..&userType=", and the empty userType still
		// adds its key with no value.
		String signStr = createLinkString(params);
		String sign = signStr + appSecret;
		// The sign is added only after signStr is built, so the sign itself is never part of the
		// signed text.
		params.put("sign", CryptogramUtil.md5(sign));

		HttpConnectionUtil.asyncConnect(urlSb.toString(), params, HttpConnectionUtil.HttpMethod.POST, null,
				new HttpConnectionUtil.HttpConnectionCallback() {
					@Override
					public void onFault() {
						SDKHelper.getRealNameInfoFail();
					}

					@Override
					public void onComplete(String response, Object custom) {
						LogUtil.i("getRealNameInfo response：" + response);
						try {
							JSONObject jsonObj = new JSONObject(response);
							int code = jsonObj.getInt("code");
							// The value is discarded, but getString throws when error_msg is
							// missing. That sends the reply to the catch and reports
							// getRealNameInfoFail.
							jsonObj.getString("error_msg");
							JSONObject dataObj = jsonObj.getJSONObject("data");
							int onlineTime = dataObj.optInt("onlineTime");
							if (200 == code) {
								int type = dataObj.getInt("userType");
								// An onlineTime of -1 overrides the server's userType. For
								// example, a reply with userType 3 and onlineTime -1 is reported
								// as type 1 with the adult message.
								if (onlineTime == -1) {
									type = 1;
								}
								SDKHelper.getRealNameInfoSuccess(type, createRealNameInfoMsg(type));
							} else {
								SDKHelper.getRealNameInfoFail();
							}
						} catch (Exception e) {
							SDKHelper.getRealNameInfoFail();
						}
					}
				});
	}


	/**
	 * 实名注册
	 * 
	 * @param context
	 *            必需输入activity这样提供给SDK更好的获取主界面信息来展示
	 * @name 真实姓名
	 * @number 身份证号码
	 * */
	public void registerRealName(Activity context, final String name, final String number,
			final RegisterRealNameDialog.onCommitFinish callback) {

		StringBuffer urlSb = new StringBuffer(logUrl);
		urlSb.append("antiIndulgence/verified");
		Map<String, Object> params = new HashMap<>();
		params.put("appKey", appKey);
		params.put("idCard", number);
		params.put("userId", getInstance().getUserId());
		params.put("name", name);
		// Built by hand in the same sorted key=value& layout that createLinkString produces
		// (appKey, idCard, name, userId), with the secret appended. Changing the parameters means
		// changing this string to match.
		String sign = "appKey=" + appKey + "&" + "idCard=" + number + "&" + "name=" + name + "&userId="
				+ getInstance().getUserId() + appSecret;
		params.put("sign", CryptogramUtil.md5(sign));

		HttpConnectionUtil.asyncConnect(urlSb.toString(), params, HttpConnectionUtil.HttpMethod.POST, null,
				new HttpConnectionUtil.HttpConnectionCallback() {
					@Override
					public void onFault() {

						SDKHelper.registerRealNameFail(-1, "认证失败");
					}

					@Override
					public void onComplete(String response, Object custom) {
						LogUtil.i("registerRealName response：" + response);
						try {
							JSONObject jsonObj = new JSONObject(response);
							int code = jsonObj.getInt("code");
							String error_msg = jsonObj.getString("error_msg");
							// Required even though userType is read with optString. A reply
							// without data fails here and goes to the catch, so it never reaches
							// the server's own error message.
							JSONObject dataObj = jsonObj.getJSONObject("data");
							String userType = dataObj.optString("userType");
							if (200 == code) {
								SDKHelper.registerRealNameSuccess(userType);
								// The dialog callback runs only after a code-200 reply, and only
								// after SDKHelper has been told of the success.
								if (callback != null)
									callback.onFinish();
							} else {
								SDKHelper.registerRealNameFail(code, error_msg);
							}
						} catch (Exception e) {
							SDKHelper.registerRealNameFail(-1, "认证失败");
						}
					}
				});
	}

	/**
	 * Passes an empty userType, which is handed unchanged to SDKHelper.loginSuccess.
	 */
	public void login(String token, Activity context) {
		startLogin(token, context, "");
	}

	public void login(String token, Activity context, String userType) {
		startLogin(token, context, userType);
	}

	/**
	 * 登入接口，向服务器校验第三方token并保存返回的用户信息
	 */
	private void startLogin(String token, Activity context, String userType) {

		StringBuffer urlSb = new StringBuffer(logUrl);
		urlSb.append("api/login");
		Map<String, Object> params = new HashMap<>();
		// Sends 0 when the device is on Wi-Fi and 1 for any other connection.
		params.put("network", NetWorkUtil.isWifiConnect(context) ? 0 : 1);
		params.put("model", android.os.Build.MODEL);
		params.put("operatorOs", "android" + android.os.Build.VERSION.RELEASE);
		params.put("deviceNo", DeviceUtil.getAndroidId(context));
		params.put("version", DeviceUtil.getVersion(context));
		params.put("sdkVersion", sdkVersion);
		params.put("device", DeviceUtil.getDeviceId(context));
		params.put("clientTime", DateUtil.getTimeStringFormat(new Date(), "yyyy-MM-dd HH:mm:ss"));

		params.put("appKey", appKey);
		params.put("token", token);
		params.put("advChannel", advChannel);
		params.put("advSubChannel", subChannel);
		// Unlike the real-name calls, this sign joins token, advChannel and appKey with no keys or
		// separators and does not include appSecret.
		StringBuffer md5Str = new StringBuffer();
		md5Str.append(token);
		md5Str.append(advChannel);
		md5Str.append(appKey);
		String sign = CryptogramUtil.encryptMD5(md5Str.toString());
		params.put("sign", sign);

		HttpConnectionUtil.asyncConnect(urlSb.toString(), params, HttpConnectionUtil.HttpMethod.POST, null,
				new HttpConnectionUtil.HttpConnectionCallback() {
					@Override
					public void onFault() {
						LogUtil.i("login fault");
						SDKHelper.loginFail();
					}

					@Override
					public void onComplete(String response, Object custom) {
						// the response carries the session token, so it is not logged
						LogUtil.i("login response received");
						try {
							JSONObject jsonObj = new JSONObject(response);
							int code = jsonObj.getInt("code");
							jsonObj.getString("error_msg");
							if (200 == code) {
								// If data is absent this returns null, and the getString on the
								// next line throws NullPointerException, which is caught below and
								// reported as loginFail.
								JSONObject dataJsonObject = jsonObj.optJSONObject("data");
								String userId = dataJsonObject.getString("userId");
								String token = dataJsonObject.getString("token");
								String thirdAcc = dataJsonObject.getString("thirdId");
								boolean isRegister = dataJsonObject.getBoolean("isRegister");
								String extension = dataJsonObject.getString("extension");
								// Session state is stored before loginSuccess fires, so listeners
								// that read getInstance() during that callback already see the new
								// user.
								UserManager.getInstance().setToken(token);
								UserManager.getInstance().setUserId(userId);
								UserManager.getInstance().setThirdUserId(thirdAcc);
								UserManager.getInstance().setRegister(isRegister);
								UserManager.getInstance().setLogined(true);
								UserManager.getInstance().setExtension(extension);
								LoginResult result = new LoginResult(dataJsonObject);
								SDKHelper.loginSuccess(result, userType);
							} else if (code == 1032) {
								showToast(context, "登录失败：[" + code + "_" + response + "]");
								SDKHelper.loginFail();
							} else {
								showToast(context, "登录失败：[" + code + "_" + response + "]");
								SDKHelper.loginFail();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							LogUtil.e("login response json exception: " + e.getMessage());
							LogUtil.report("Login JSONException: " + response + "__" + e.getMessage());
							SDKHelper.loginFail();
						} catch (NullPointerException nullException) {
							nullException.printStackTrace();
							SDKHelper.loginFail();
						} catch (Exception e) {
							LogUtil.e("login response exception: " + e.getMessage());
						}
					}
				});
	}

	private LoginResult createLoginResult(String token, String userId, String thirdAcc) {
		LoginResult result = new LoginResult();
		result.setToken(token);
		result.setUserId(userId);
		result.setSubChannel(subChannel);
		result.setThirdAppId(appId);
		result.setThirdAccoutId(thirdAcc);
		return result;
	}

	public String getThirdUserId() {
		return thirdUserId;
	}

	public void setThirdUserId(String thirdUserId) {
		this.thirdUserId = thirdUserId;
	}

	public String getUserId() {
		return userId;
	}

	public boolean isLogined() {
		return isLogined;
	}

	public void setLogined(boolean isLogined) {
		this.isLogined = isLogined;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}


	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public boolean isRegister() {
		return isRegister;
	}

	public void setRegister(boolean isRegister) {
		this.isRegister = isRegister;
	}

	private void showToast(Activity context, final String msg) {
		// A null Activity skips the toast without an error. runOnUiThread is needed because a
		// Toast has to be shown on the UI thread.
		if(null != context)
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 把数组所有元素排序，并按照“参数=参数值”的模式用"&"字符拼接成字符串
	 * 
	 * @param params
	 *            需要排序并参与字符拼接的参数组
	 * @return 拼接后字符串
	 */
	public static String createLinkString(Map<String, Object> params) {
		List<String> keys = new ArrayList<String>(params.keySet());
		// Sorting uses String natural order, which is case-sensitive, so uppercase keys sort
		// before lowercase ones.
		Collections.sort(keys);
		String prestr = "";

		for (int i = 0; i < keys.size(); i++) {
			String key = keys.get(i);
			// String.valueOf turns a null value into the text "null" rather than dropping the
			// pair.
			String value = String.valueOf(params.get(key));
			// For {b=2, a=1} the result is "a=1&b=2". An empty map returns "".
			if (i == keys.size() - 1) {// 拼接时，不包括最后一个&字符
				prestr = prestr + key + "=" + value;
			} else {
				prestr = prestr + key + "=" + value + "&";
			}
		}
		return prestr;
	}

	/**
	 * Type values outside 0 to 4 fall to the default branch and produce an empty message.
	 */
	private String createRealNameInfoMsg(int type){
		String msg = "";
		switch (type) {
		case 4:
			msg = "已实名，年龄16至18岁";
			break;
		case 3:
			msg = "已实名，年龄8至16岁";
			break;
		case 2:
			msg = "已实名，年龄小于8岁";
			break;
		case 1:
			msg = "已实名认证，年龄大于18";
			break;
		case 0:
			msg = "未实名认证";
			break;

		default:
			break;
		}
		return msg;
	}

}
