/*
 * Runs the real-name and anti-addiction step after login and shows all of its dialogs on the main
 * thread. auth queries the server, and onAuthState chooses one path: immediate success, the
 * verification dialog, a blocking tip, or a tip that starts a countdown for minors. State is
 * static and shared. sUserId from the last auth feeds verification and time submission, sUserType
 * holds the last status, and sStartTime together with sTimeUpTask form the single running
 * countdown. Each request takes appKey and advChannel from baseParams and is signed after its last
 * parameter.
 */
package com.dorrivan.integrate.auth;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.api.UserManager;
import com.dorrivan.integrate.bean.SDKConfigData;
import com.dorrivan.integrate.helper.SDKHelper;
import com.dorrivan.integrate.manager.DYBUserComponent;
import com.dorrivan.integrate.network.HttpConnectionUtil;
import com.dorrivan.integrate.network.HttpUrl;
import com.dorrivan.integrate.util.CryptogramUtil;
import com.dorrivan.integrate.util.DeviceUtil;
import com.dorrivan.integrate.util.LogUtil;
import com.dorrivan.integrate.util.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 登录后的实名认证与防沉迷：
 * 向融合服务器查询实名状态(antiIndulgence/getLoginTime)，成年人直接登录成功；
 * 未实名弹出实名认证框(配置 authClose=true 时不弹)；未成年人提示剩余时长并计时，
 * 时长用完后提示并注销，计时时长通过 cancelTimerAndSubmit 提交(antiIndulgence/submitOnlineTime)。
 * userType: 0 未实名，1 成年，2 小于8岁，3 8至16岁，4 16至18岁。
 */
public class UserAuthManage {

    /** 下单被防沉迷拒绝时融合服务器返回的状态码 */
    private static final int CODE_PAY_LIMIT = 1025;

    /**
     * Network callbacks post UI work through this main-looper handler, and the countdown runs on
     * it, so dialogs and timer changes happen on the UI thread.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    /**
     * Last status from onAuthState, which is sent with submitted play time; it is reset to 0 when
     * the user is cleared.
     */
    private static int sUserType = 0;
    /**
     * Set at the start of each auth. It becomes null when cancelTimerAndSubmit() clears the user,
     * which also stops time submission.
     */
    private static String sUserId;
    /** 未成年人本次计时开始时间(elapsedRealtime)，0 为未计时 */
    private static long sStartTime = 0;
    /**
     * The pending time-up callback, kept so it can be removed when a new countdown starts or the
     * timer is cancelled.
     */
    private static Runnable sTimeUpTask;

    public static void auth(Activity context, String userId) {
        auth(context, userId, "");
    }

    /**
     * 查询实名状态，按结果放行或拦截登录
     */
    public static void auth(final Activity context, final String userId, String userType) {
        // Stored before the request, so later verification and time submission refer to this user.
        sUserId = userId;
        Map<String, Object> params = baseParams();
        params.put("userId", userId);
        params.put("deviceNo", DeviceUtil.getAndroidId(context));
        params.put("userType", userType == null ? "" : userType);
        // Must come after every put, because sign hashes the map as it stands at this point.
        sign(params);
        HttpConnectionUtil.asyncConnect(HttpUrl.getInstance().getUrl() + "antiIndulgence/getLoginTime", params,
                HttpConnectionUtil.HttpMethod.POST, null, new HttpConnectionUtil.HttpConnectionCallback() {
                    @Override
                    public void onComplete(String response, Object custom) {
                        LogUtil.i("auth response：" + response);
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            if (jsonObj.getInt("code") == 200) {
                                JSONObject data = jsonObj.getJSONObject("data");
                                final int type = data.getInt("userType");
                                // A missing onlineTime defaults to -1, which onAuthState treats as
                                // unlimited.
                                final int onlineTime = data.optInt("onlineTime", -1);
                                // Posted to the main handler because onAuthState builds dialogs.
                                sHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        onAuthState(context, type, onlineTime);
                                    }
                                });
                                // Returning here skips the loginFail below. Every other outcome
                                // reaches it: a non-200 code, unparsable JSON, or a missing data
                                // or userType field.
                                return;
                            }
                            LogUtil.toast(context, "实名信息查询失败：" + jsonObj.optString("error_msg"));
                        } catch (Exception e) {
                            LogUtil.e("auth response exception: " + e.getMessage());
                            LogUtil.toast(context, "实名信息查询失败，请稍后重试");
                        }
                        SDKHelper.loginFail();
                    }

                    @Override
                    public void onFault() {
                        SDKHelper.loginFail();
                    }
                });
    }

    /**
     * @param onlineTime 今日剩余可玩秒数，-1 为不限
     */
    private static void onAuthState(final Activity context, int userType, final int onlineTime) {
        // Branch order matters. userType 0 is handled first. Next, adults or any status with
        // onlineTime below 0 log in freely, so a minor with onlineTime -1 is not limited.
        sUserType = userType;
        if (userType == 0) {
            String authClose = SDKDYB.getInstance().getSDKParams().getValue(SDKConfigData.Params.SDK_AUTH_CLOSE);
            // Only the text "true", in any case, skips the dialog; otherwise an unverified user
            // must verify.
            if (Boolean.parseBoolean(authClose)) {
                SDKHelper.notifyLoginSuccess();
            } else {
                showAuthDialog(context);
            }
        } else if (userType == 1 || onlineTime < 0) {
            SDKHelper.notifyLoginSuccess();
        } else if (onlineTime == 0) {
            // This tip has no cancel button, and confirming it fails the login.
            showTips(context, "您是未成年用户，今日的游戏时长已用完，请合理安排游戏时间。", new Runnable() {
                @Override
                public void run() {
                    SDKHelper.loginFail();
                }
            }, null);
        } else {
            Runnable cancel = new Runnable() {
                @Override
                public void run() {
                    SDKHelper.loginFail();
                }
            };
            // Seconds are rounded up to whole minutes: 1 s and 60 s both show 1, and 61 s shows 2.
            showTips(context, "您是未成年用户，根据国家防沉迷规定，今日还可游戏" + (onlineTime + 59) / 60 + "分钟。",
                    new Runnable() {
                        @Override
                        public void run() {
                            // The countdown starts from the server's remaining seconds before
                            // success is reported.
                            startTimer(context, onlineTime);
                            SDKHelper.notifyLoginSuccess();
                        }
                    }, cancel);
        }
    }

    private static void startTimer(final Activity context, int seconds) {
        // Removing the old task first keeps a single countdown when auth runs again.
        sHandler.removeCallbacks(sTimeUpTask);
        // elapsedRealtime keeps counting through deep sleep and ignores wall-clock changes, so
        // changing the clock does not alter the measured play time.
        sStartTime = SystemClock.elapsedRealtime();
        sTimeUpTask = new Runnable() {
            @Override
            public void run() {
                // Passing false submits the time but keeps sUserId and sUserType. The start time
                // is reset, so a later cancel submits nothing more for this countdown.
                cancelTimerAndSubmit(false);
                showTips(context, "您是未成年用户，今日的游戏时长已用完，将退出登录。", new Runnable() {
                    @Override
                    public void run() {
                        DYBUserComponent.getInstance().logout(context);
                    }
                }, null);
            }
        };
        // The long multiplier keeps large second counts from overflowing int milliseconds.
        sHandler.postDelayed(sTimeUpTask, seconds * 1000L);
    }

    /**
     * 停止计时并提交本次游戏时长，清除当前用户（注销、切换账号、退出）
     */
    public static void cancelTimerAndSubmit() {
        cancelTimerAndSubmit(true);
    }

    /**
     * 停止计时并提交本次游戏时长
     *
     * @param clearUser 是否同时清除当前用户的实名信息
     */
    public static void cancelTimerAndSubmit(boolean clearUser) {
        sHandler.removeCallbacks(sTimeUpTask);
        sTimeUpTask = null;
        if (sStartTime > 0) {
            // Whole seconds, truncated: a start at 10,000 ms and a stop at 75,500 ms give 65.
            long played = (SystemClock.elapsedRealtime() - sStartTime) / 1000;
            // Reset before submitting, so a second call without a new countdown submits nothing.
            sStartTime = 0;
            submitOnlineTime(played);
        }
        if (clearUser) {
            sUserId = null;
            sUserType = 0;
        }
    }

    private static void submitOnlineTime(long seconds) {
        // Play of under one second, and calls made after the user was cleared, are not sent.
        if (seconds <= 0 || sUserId == null) {
            return;
        }
        Map<String, Object> params = baseParams();
        params.put("userId", sUserId);
        params.put("userType", sUserType);
        params.put("onlineTime", seconds);
        sign(params);
        HttpConnectionUtil.asyncConnect(HttpUrl.getInstance().getUrl() + "antiIndulgence/submitOnlineTime", params,
                HttpConnectionUtil.HttpMethod.POST, null, new HttpConnectionUtil.HttpConnectionCallback() {
                    @Override
                    public void onComplete(String response, Object custom) {
                        // The response is only logged; a failed submission is not retried.
                        LogUtil.i("submitOnlineTime response：" + response);
                    }

                    @Override
                    public void onFault() {
                        LogUtil.e("submitOnlineTime fault");
                    }
                });
    }

    public static int getUserType(Activity context) {
        // Returns the last status set by onAuthState, which is 0 before any query and after the
        // user is cleared.
        return sUserType;
    }

    /**
     * 下单被拒绝时，提示防沉迷的原因
     */
    public static void payAuth(final Activity context, int code, String msg) {
        // Only the anti-addiction rejection code shows a tip; other failures and a null activity
        // are ignored.
        if (code != CODE_PAY_LIMIT || context == null) {
            return;
        }
        // The server's message is shown when present; otherwise a default text is used.
        final String tips = TextUtils.isEmpty(msg) ? "根据国家防沉迷规定，您暂时无法充值。" : msg;
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                showTips(context, tips, null, null);
            }
        });
    }

    /**
     * 实名认证框：提交到 antiIndulgence/verified，成功后重新查询实名状态
     */
    private static void showAuthDialog(final Activity context) {
        View view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "dyb_auth_layout"), null);
        final Dialog dialog = createDialog(context, view);
        final EditText etName = view.findViewById(ResourceUtil.getId(context, "et_name"));
        final EditText etIdCard = view.findViewById(ResourceUtil.getId(context, "et_id_card_num"));
        view.findViewById(ResourceUtil.getId(context, "dyb_auth_btn_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the dialog counts as a failed login.
                dialog.dismiss();
                SDKHelper.loginFail();
            }
        });
        final View btnCheck = view.findViewById(ResourceUtil.getId(context, "btn_check"));
        btnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = etName.getText().toString().trim();
                String idCard = etIdCard.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    LogUtil.toast(context, "请输入真实姓名");
                } else if (!idCard.matches("\\d{17}[\\dXx]")) {
                    LogUtil.toast(context, "请输入18位身份证号码");
                } else {
                    // The button stays disabled until the request ends, which blocks duplicate
                    // submissions; retry enables it again.
                    btnCheck.setEnabled(false);
                    verify(context, dialog, btnCheck, name, idCard);
                }
            }
        });
        dialog.show();
    }

    private static void verify(final Activity context, final Dialog dialog, final View btnCheck, String name, String idCard) {
        String appKey = SDKDYB.getInstance().getSDKParams().getValue(SDKConfigData.Params.SDK_APP_KEY);
        String secret = SDKDYB.getInstance().getSDKParams().getValue(SDKConfigData.Params.SDK_APP_SECRET);
        Map<String, Object> params = new HashMap<>();
        params.put("appKey", appKey);
        params.put("idCard", idCard);
        params.put("userId", sUserId);
        params.put("name", name);
        // The fields are joined by hand in alphabetical key order, with the secret appended
        // directly after the last value. This request uses neither baseParams nor sign, so
        // advChannel is not sent.
        params.put("sign", CryptogramUtil.md5("appKey=" + appKey + "&idCard=" + idCard + "&name=" + name
                + "&userId=" + sUserId + secret));
        HttpConnectionUtil.asyncConnect(HttpUrl.getInstance().getUrl() + "antiIndulgence/verified", params,
                HttpConnectionUtil.HttpMethod.POST, null, new HttpConnectionUtil.HttpConnectionCallback() {
                    @Override
                    public void onComplete(String response, Object custom) {
                        LogUtil.i("verified response：" + response);
                        String error = "认证失败，请稍后重试";
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            if (jsonObj.getInt("code") == 200) {
                                // The new status is reported first, then confirmed by querying
                                // again.
                                SDKHelper.registerRealNameSuccess(jsonObj.getJSONObject("data").optString("userType"));
                                sHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialog.dismiss();
                                        // Running auth again for the same user fetches the updated
                                        // status and continues down the adult or minor path from
                                        // there.
                                        auth(context, sUserId, "");
                                    }
                                });
                                return;
                            }
                            // The server's error_msg replaces the default when present; a JSON
                            // failure or missing data keeps the default.
                            error = jsonObj.optString("error_msg", error);
                        } catch (Exception e) {
                            LogUtil.e("verified response exception: " + e.getMessage());
                        }
                        retry(context, btnCheck, error);
                    }

                    @Override
                    public void onFault() {
                        retry(context, btnCheck, "认证失败，请检查网络");
                    }
                });
    }

    private static void retry(Activity context, final View btnCheck, String error) {
        LogUtil.toast(context, error);
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                // Re-enabled on the main thread, because view changes must happen on the UI
                // thread.
                btnCheck.setEnabled(true);
            }
        });
    }

    /**
     * 提示框：sure 为空时只关闭，cancel 为空时不显示取消按钮
     */
    private static void showTips(Activity context, String msg, final Runnable sure, final Runnable cancel) {
        View view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "dyb_auth_tips"), null);
        final Dialog dialog = createDialog(context, view);
        ((TextView) view.findViewById(ResourceUtil.getId(context, "tv_msg"))).setText(msg);
        view.findViewById(ResourceUtil.getId(context, "btn_sure")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons dismiss the tip before running their action, so an action can open
                // another dialog.
                dialog.dismiss();
                if (sure != null) {
                    sure.run();
                }
            }
        });
        View btnCancel = view.findViewById(ResourceUtil.getId(context, "btn_cancel"));
        if (cancel == null) {
            btnCancel.setVisibility(View.GONE);
        } else {
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    cancel.run();
                }
            });
        }
        dialog.show();
    }

    private static Dialog createDialog(Activity context, View view) {
        Dialog dialog = new Dialog(context);
        // requestWindowFeature has to come before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        // Not cancelable, so the back key or an outside tap cannot close it and each dialog ends
        // through one of its own buttons.
        dialog.setCancelable(false);
        // A transparent window background lets the layout draw its own shape.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    private static Map<String, Object> baseParams() {
        SDKConfigData config = SDKDYB.getInstance().getSDKParams();
        Map<String, Object> params = new HashMap<>();
        // Each call builds a fresh map, so requests never share parameters.
        params.put("appKey", config.getValue(SDKConfigData.Params.SDK_APP_KEY));
        params.put("advChannel", config.getValue(SDKConfigData.Params.ADV_CHANNEL));
        return params;
    }

    /**
     * sign = md5(按key排序的"k=v&..." + logSecret)，与 UserManager 的实名接口一致
     */
    private static void sign(Map<String, Object> params) {
        String secret = SDKDYB.getInstance().getSDKParams().getValue(SDKConfigData.Params.SDK_APP_SECRET);
        params.put("sign", CryptogramUtil.md5(UserManager.createLinkString(params) + secret));
    }
}
