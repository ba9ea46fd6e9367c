/*
 * Hosts the web game in a WebView and bridges it to the SDK. onCreate prepares the WebView and
 * then starts SDK init, whose success callback loads the game URL. Page script calls callJavaFunc
 * through the js2java object to request login, pay or role submission. The activity runs the SDK
 * call and reports results back by loading javascript: URLs that call java2js.callJsFunc. Activity
 * lifecycle events are forwarded to the SDK, and the WebView is paused, resumed and destroyed
 * along with the activity.
 */
package com.solnomex.kuaida;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.dorrivan.integrate.DYBSDK;
import com.dorrivan.integrate.bean.LoginResult;
import com.dorrivan.integrate.callback.GameExitCallBack;
import com.dorrivan.integrate.callback.GameInitCallBack;
import com.dorrivan.integrate.callback.GameLoginCallBack;
import com.dorrivan.integrate.callback.GameNewPayCallBack;
import com.dorrivan.integrate.callback.GameSetDataBack;
import com.dorrivan.integrate.callback.SDKSwitchCallBack;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {

	String LOG_TAG = "MainActivity";

	WebView webView;

	ImageView bgImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is found by name at run time, so renaming it fails only at launch, not at
		// compile time.
		setContentView(getResources().getIdentifier("activity_main", "layout", getPackageName()));

		// The WebView must exist before initSDK, because the init success callback loads the game
		// into it.
		initWebView();
		initSDK();

		DYBSDK.onCreate(savedInstanceState);

	}

	private void initWebView() {
		webView = findViewById(getResources().getIdentifier("webView", "id", getPackageName()));
		bgImg = findViewById(getResources().getIdentifier("bgImg", "id", getPackageName()));

		// Exposes this activity to page script as js2java. Only the methods marked
		// @JavascriptInterface can be called from it.
		webView.addJavascriptInterface(this, "js2java");
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Hides the startup image once the first page load finishes. Later loads leave it
				// hidden.
				bgImg.setVisibility(View.GONE);
			}
		});

		webView.setWebChromeClient(new WebChromeClient());

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT); //设置缓存
		webSettings.setSupportZoom(true);                  //支持缩放
		webSettings.setBuiltInZoomControls(true);           //设置内置的缩放控件
		AndroidBug5497Workaround.assistActivity(this);       //当输入法打开的时候，调整webview高度
		webSettings.setDomStorageEnabled(true);

	}

	private void initSDK() {
		DYBSDK.initSDK(MainActivity.this, new GameInitCallBack() {
			@Override
			public void initSuccess() {
				Log.d(LOG_TAG, "SDK init success");
				// WebView must be driven from the UI thread, so startGame is posted there in case
				// the SDK reports success from another thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						startGame();
					}
				});
			}

			@Override
			public void initFail() {
				Toast.makeText(MainActivity.this, "初始化失败,请退出游戏重试", Toast.LENGTH_SHORT).show();
			}
		});
		DYBSDK.switchListener(MainActivity.this, new SDKSwitchCallBack() {
			@Override
			public void doSwitch() {
				callJsFunc("switchSuccess");
				Log.d(LOG_TAG, "switchSuccess");
				// The page is told about the switch first, and then the game URL is loaded again
				// with a fresh timestamp.
				startGame();
			}
		});
	}

	private void login() {
		DYBSDK.login(this, "", new GameLoginCallBack() {
			@Override
			public void loginSuccess(LoginResult result) {
				JSONObject data = new JSONObject();
				try {
					data.put("userId", result.getUserId());
					data.put("token", result.getToken());
					// AppData.init sits inside the try, so it runs only if both puts succeed. The
					// login payload is sent either way.
					AppData.init(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.d(LOG_TAG, "login success, userId = " + result.getUserId());
				// The page gets the data as one JSON string, for example
				// {"userId":"42","token":"abc"}.
				callJsFunc("loginSuccess", data.toString());
			}

			@Override
			public void loginFail() {
				callJsFunc("loginFail");
			}
		});
	}

	private void pay() {
		// payInfo comes from the last initPayInfo call and is null if that JSON did not parse;
		// the SDK's parameter check then refuses it.
		DYBSDK.startPay(this, AppData.payInfo, new GameNewPayCallBack() {
			@Override
			public void payTransactionId(String transactionId) {
				Log.d(LOG_TAG, "payTransactionId = " + transactionId);
			}

			@Override
			public void payCancel() {

			}

			@Override
			public void payFail() {

			}

			@Override
			public void paySuccess() {

			}
		});
	}

	private void submitRoleInfo() {
		// roleInfo comes from the last initRoleInfo call and is null if that JSON did not parse;
		// the SDK then drops the call.
		DYBSDK.setData(MainActivity.this, AppData.roleInfo, new GameSetDataBack() {
			@Override
			public void setDataFail() {

			}

			@Override
			public void setDataSuccess() {

			}
		});
	}

	private void startGame() {
		// Milliseconds since the epoch, used only to make the URL unique.
		Long t = new Date().getTime();
		String packageName = getPackageName();
		// The timestamp makes each load a distinct URL, for example
		// "?t=1000&packageName=com.solnomex.kuaida".
		String url = AppData.gameUrl + "?t=" + t +"&packageName="+packageName;
		Log.d(LOG_TAG, "gameUrl:" + url);
		webView.loadUrl(url);
	}

	private void callJsFunc(final String funcName) {
		callJsFunc(funcName, null);
	}

	private void callJsFunc(final String funcName, final String funcParam) {
		if (TextUtils.isEmpty(funcName)) {
			return;
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A null or empty parameter selects the one-argument JavaScript call.
				if (TextUtils.isEmpty(funcParam)) {
					webView.loadUrl("javascript:java2js.callJsFunc('" + funcName + "')");
				} else {
					// 转义参数，避免其内容跳出 JS 字符串
					String param = funcParam.replace("\\", "\\\\").replace("'", "\\'");
					webView.loadUrl("javascript:java2js.callJsFunc('" + funcName + "','" + param + "')");
				}
			}
		});
	}

	@JavascriptInterface
	public void callJavaFunc(String funcName) {
		callJavaFunc(funcName, null);
	}

	@JavascriptInterface
	public void callJavaFunc(final String funcName, final String funcParam) {
		if (TextUtils.isEmpty(funcName)) {
			return;
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Unknown names and "logout" do nothing. pay and submit parse their JSON into
				// AppData first, so the SDK gets the data sent with the call, or null if parsing
				// fails.
				switch (funcName) {
					case "login":
						login();
						break;
					case "pay":
						AppData.initPayInfo(funcParam);
						pay();
						break;
					case "submit":
						AppData.initRoleInfo(funcParam);
						submitRoleInfo();
						break;
					case "logout":
						break;
				}
			}
		});

	}

	// 以下生命周期回调转发给 DYBSDK

	@Override
	protected void onStart() {
		super.onStart();
		DYBSDK.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		DYBSDK.onResume();
		// The WebView is paused and resumed along with the activity, matching the onPause below.
		if (null != webView) {
			webView.onResume();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		DYBSDK.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DYBSDK.onDestroy();

		if (null != webView) {
			// Destroyed last, and the WebView cannot be used after this.
			webView.destroy();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		DYBSDK.onRestart();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		DYBSDK.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		DYBSDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		DYBSDK.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		DYBSDK.onPause();

		if (null != webView) {
			webView.onPause();
		}
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so Back never finishes the activity here. Leaving is
		// left to the SDK exit flow, and both exit callbacks do nothing in this class.
		DYBSDK.onBackPressed();
		DYBSDK.exit(this, new GameExitCallBack() {
			@Override
			public void cancelExit() {
			}

			@Override
			public void didExit() {
			}
		});
	}

}
