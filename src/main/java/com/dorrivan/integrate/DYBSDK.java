/*
 * Static facade that games call into. Nearly every method forwards its arguments to the SDKDYB
 * singleton. The shared state is the numeric records in InterfaceRecordManager: initSDK adds
 * record 6, and login, switchAccount, switchListener, setData, exit, logout and startPay refuse to
 * run without it, showing a toast instead of calling back. login and startPay are also throttled
 * to one accepted call per 3000 ms through two static timestamps. Lifecycle hooks add their own
 * record codes before forwarding, and setData picks follow-up uploads and float-window display
 * from the submit type.
 */
package com.dorrivan.integrate;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.dorrivan.achive.SimulateDialog;
import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.bean.InviteParams;
import com.dorrivan.integrate.bean.PariseParams;
import com.dorrivan.integrate.bean.PayParams;
import com.dorrivan.integrate.bean.ShareParams;
import com.dorrivan.integrate.bean.SubmitExtraDataParams;
import com.dorrivan.integrate.callback.GameAntiAddictionCallBack;
import com.dorrivan.integrate.callback.GameCheckWxAuthCallBack;
import com.dorrivan.integrate.callback.GameExitCallBack;
import com.dorrivan.integrate.callback.GameInitCallBack;
import com.dorrivan.integrate.callback.GameInviteCallBack;
import com.dorrivan.integrate.callback.GameLoginCallBack;
import com.dorrivan.integrate.callback.GameLogoutCallback;
import com.dorrivan.integrate.callback.GameNewPayCallBack;
import com.dorrivan.integrate.callback.GamePariseCallBack;
import com.dorrivan.integrate.callback.GameRealNameCallBack;
import com.dorrivan.integrate.callback.GameRealNameInfoCallBack;
import com.dorrivan.integrate.callback.GameSetDataBack;
import com.dorrivan.integrate.callback.GameShareCallBack;
import com.dorrivan.integrate.callback.SDKSwitchCallBack;
import com.dorrivan.integrate.manager.DYBPayComponent;
import com.dorrivan.integrate.manager.InterfaceRecordManager;
import com.dorrivan.integrate.redpacket.RedPacketManage;
import com.dorrivan.integrate.redpacket.bean.DybInfoBean;
import com.dorrivan.integrate.redpacket.rolerecord.RoleRecord;
import com.dorrivan.integrate.util.LogUtil;
import com.dorrivan.integrate.util.ParamsCheckoutUtils;

import java.util.HashMap;

/**
 * 对外请求方法接口
 *
 */
public class DYBSDK {
    /**
     * Time in milliseconds of the last startPay call that passed the throttle. Starting at 0 lets
     * the first call through, because currentTimeMillis is far larger than 3000.
     */
    private static long mLastPayTime = 0L;
    /**
     * Time of the last login call that passed the throttle. It starts at 0 for the same reason as
     * mLastPayTime.
     */
    private static long mLastLoginTime = 0L;

    /**
     * Every member is static, so the class is never instantiated and all state lives in the static
     * fields and in the singletons it calls.
     */
    private DYBSDK() {
        // 禁止实例化
    }

    /**
     * SDK初始化
     *
     * @param activity 上下文
     * @param callBack 初始化回调
     */

    public static void initSDK(final Activity activity, final GameInitCallBack callBack) {
        Log.i("DYB_SDK", "init");
        // Record 6 is added before delegating and does not depend on the callback's outcome, so
        // the hasRecord(6) gates in other methods open as soon as either initSDK overload has run.
        InterfaceRecordManager.addRecord(6);
        SDKDYB.getInstance().initSDK(activity, "", callBack);
    }


    /**
     * SDK初始化
     *
     * @param activity    上下文
     * @param gameVersion 游戏版本
     * @param callBack    初始化回调
     */

    public static void initSDK(final Activity activity, String gameVersion, final GameInitCallBack callBack) {
        Log.i("DYB_SDK", "init");
        InterfaceRecordManager.addRecord(6);
        SDKDYB.getInstance().initSDK(activity, gameVersion, callBack);
    }


    /**
     * 登录
     *
     * @param activity 上下文
     * @param exinfo   自定义传递字段
     * @param callBack 登录回调
     */
    public static void login(final Activity activity, String exinfo, final GameLoginCallBack callBack) {
        // Calls within 3000 ms of the last accepted one return silently, and the callback is never
        // invoked. Example: accepted at t=10000, a call at t=12000 gives 2000 < 3000 and is
        // dropped without moving the timestamp, while a call at t=13500 gives 3500 and passes.
        if (System.currentTimeMillis() - mLastLoginTime < 3000L)
            return;

        // The timestamp is set before the init check, so a call rejected for missing
        // initialization still starts a new 3-second window.
        mLastLoginTime = System.currentTimeMillis();

        Log.i("DYB_SDK", "login");
        // Without record 6 the user sees a toast and the callback is never called. The same
        // pattern guards the other gated methods below.
        if (!InterfaceRecordManager.hasRecord(6)) {
            LogUtil.toast(activity, "SDK尚未初始化！");
            return;
        }

        // Record 0 marks that a login was requested. It is added only after both the throttle and
        // the init gate pass.
        InterfaceRecordManager.addRecord(0);
        SDKDYB.getInstance().login(activity, exinfo, callBack);
    }

    /**
     * 切换账号
     *
     * @param context  上下文
     * @param callBack 切换账号回调
     */
    public static void switchAccount(final Activity context, final GameLoginCallBack callBack) {
        Log.i("DYB_SDK", "switch");
        if (!InterfaceRecordManager.hasRecord(6)) {
            LogUtil.toast(context, "SDK尚未初始化！");
            return;
        }

        // Unlike login, switching accounts adds no record and has no throttle.
        SDKDYB.getInstance().switchAccount(context, callBack);
    }

    /**
     * 监听切换账号回调
     *
     * @param context  上下文
     * @param callBack 切换回调监听
     */
    public static void switchListener(final Activity context, final SDKSwitchCallBack callBack) {
        if (!InterfaceRecordManager.hasRecord(6)) {
            LogUtil.toast(context, "SDK尚未初始化！");
            return;
        }

        // Record 8 marks that a switch listener has been registered.
        InterfaceRecordManager.addRecord(8);
        SDKDYB.getInstance().switchListener(context, callBack);
    }

    /**
     * 提交玩家数据
     *
     * @param context  上下文
     * @param params   角色数据
     * @param callBack 提交玩家数据结果回调
     */

    public static void setData(final Activity context, final SubmitExtraDataParams params, final GameSetDataBack callBack) {
        if (!InterfaceRecordManager.hasRecord(6)) {
            LogUtil.toast(context, "SDK尚未初始化！");
            return;
        }

        // Parameter validation runs only in simulate mode, and a failed check stops the
        // submission. Outside simulate mode, parameters reach SDKDYB without this check.
        if (DYBPayComponent.getInstance().isSimulate()) {
            if (!ParamsCheckoutUtils.checkoutSetData(context, params))
                return;
        }

        // A null params object ends the call quietly, without a toast or callback, before any
        // record or upload happens.
        if (params == null)
            return;

        LogUtil.i("setData: " + params.toString());
        SDKDYB.getInstance().setData(context, params, callBack);

        // The submit type itself becomes the record code, so the caller's value decides which
        // record is added.
        InterfaceRecordManager.addRecord(params.getSubmitType());

        // The role data is stored before branching, so it is current for the float window and
        // uploads that follow.
        DybInfoBean.getInstance().setRoleParams(params);

        // Type 1 calls submitExtraData and shows the float window but skips uploadUser. Type 2
        // saves the create-role time under the role id, shows the float window, then calls
        // uploadUser. Any other type only calls uploadUser.
        int st = params.getSubmitType();
        if (st == 1) {
            SDKDYB.getInstance().submitExtraData(context, params);
            RedPacketManage.getInstance().showFloatWindow(context);
        } else if (st == 2) {
            RoleRecord.saveCreateRoleTime(context, params.getRoleId());
            RedPacketManage.getInstance().showFloatWindow(context);
            SDKDYB.getInstance().uploadUser(context, params);
        } else {
            SDKDYB.getInstance().uploadUser(context, params);
        }
    }

    /**
     * 退出操作
     *
     * @param context  上下文
     * @param callBack 退出回调接口
     */
    public static void exit(final Activity context, final GameExitCallBack callBack) {
        if (!InterfaceRecordManager.hasRecord(6)) {
            LogUtil.toast(context, "SDK尚未初始化！");
            return;
        }

        // Record 7 marks that exit was requested.
        InterfaceRecordManager.addRecord(7);
        SDKDYB.getInstance().exit(context, callBack);
    }

    /**
     * 注销操作
     *
     * @param context  上下文
     * @param callBack 注销回调接口
     */
    public static void logout(final Activity context, final GameLogoutCallback callBack) {
        Log.i("DYB_SDK", "logout");
        if (!InterfaceRecordManager.hasRecord(6)) {
            LogUtil.toast(context, "SDK尚未初始化！");
            return;
        }

        // Logout adds no record and leaves the login throttle timestamp unchanged.
        SDKDYB.getInstance().logout(context, callBack);
    }

    /**
     * 支付接口
     *
     * @param context  上下文
     * @param param    支付参数
     * @param callback 支付回调
     */
    public static void startPay(final Activity context, final PayParams param, final GameNewPayCallBack callback) {
        // Unlike login, a throttled pay request shows a toast. The timestamp is set before the
        // init and parameter checks, so a request rejected there still blocks retries for 3
        // seconds.
        if (System.currentTimeMillis() - mLastPayTime < 3000L) {
            Toast.makeText(context, "请求频繁，请稍后重试~", Toast.LENGTH_SHORT).show();
            return;
        }

        mLastPayTime = System.currentTimeMillis();

        if (!InterfaceRecordManager.hasRecord(6)) {
            LogUtil.toast(context, "SDK尚未初始化！");
            return;
        }

        // Pay parameters are validated in every mode, before record 5 is added and before the
        // simulate branch.
        if (!ParamsCheckoutUtils.checkoutPay(context, param))
            return;


        InterfaceRecordManager.addRecord(5);

        // In simulate mode a dialog shows the parameters and takes the callback, and the method
        // returns. The confinement check and the real SDKDYB payment are never reached.
        if (DYBPayComponent.getInstance().isSimulate()) {
            SimulateDialog simulateDialog = new SimulateDialog(context, SimulateDialog.TYPE_PAY, "支付接口测试",
                    "以下是传入的支付参数：\n\n" + param.toString(),
                    "支付", "取消");
            simulateDialog.setPayParams(param, callback);
            simulateDialog.show();
            return;
        }

        // A confined account is refused with a toast, and the pay callback is not invoked.
        if (SDKDYB.getInstance().isConfined()) {
            LogUtil.toast(context, "您暂时无法支付");
            return;
        }


        SDKDYB.getInstance().startPay(context, param, callback);
    }

    /**
     * 充值业务接口
     *
     * @param context   上下文
     * @param serviceId 充值业务id
     * @param roleId    角色id
     */
    @Deprecated
    public static void qzonePay(final Activity context, final String serviceId, final String roleId) {
        // It forwards without the init gate, throttle or parameter check.
        SDKDYB.getInstance().qzonePay(context, serviceId, roleId);
    }

    /**
     * 支付接口
     *
     * @param context 上下文
     * @param map     支付参数
     */
    public static void expandablePay(final Activity context, final HashMap<String, String> map) {
        // The map goes straight through, with no init gate, throttle or validation, unlike
        // startPay.
        SDKDYB.getInstance().expandablePay(context, map);
    }

    /**
     * @return 当前登录是否是QQ登录方式的用户
     */
    public static boolean isLoginByQQ() {
        return SDKDYB.getInstance().isLoginByQQ();
    }

    /**
     * 打开官方论坛
     *
     * @param activity activity
     */
    public static void openForum(final Activity activity) {
        // When the forum is unsupported, this call does nothing and gives no feedback.
        if (isSupportForum()) {
            SDKDYB.getInstance().openForum(activity);
        }
    }

    /**
     * 判断是否支持论坛功能
     *
     * @return boolean 是否支持
     */
    public static boolean isSupportForum() {
        return SDKDYB.getInstance().isSupportForum();
    }

    /**
     * 防沉迷接口
     *
     * @param context  上下文
     * @param callBack 防沉迷回调
     */
    public static void antiAddiction(final Activity context, final GameAntiAddictionCallBack callBack) {
        // This method and the share, praise and invite calls below forward directly, without the
        // init gate or any record.
        SDKDYB.getInstance().antiAddiction(context, callBack);
    }

    /**
     * 设置是否显示悬浮窗
     *
     * @param isVisible - 当传入参数为false时，SDK中的悬浮窗将不会显示
     */
    public static void setFloatVisible(boolean isVisible) {
        SDKDYB.getInstance().setFloatVisible(isVisible);
    }

    /**
     * 分享接口
     *
     * @param context  上下文
     * @param params   分享参数
     * @param callBack 分享回调
     */
    public static void share(final Activity context, final ShareParams params, final GameShareCallBack callBack) {
        SDKDYB.getInstance().share(context, params, callBack);
    }

    /**
     * 点赞接口
     *
     * @param context  上下文
     * @param params   点赞参数
     * @param callBack 点赞回调
     */
    public static void parise(final Activity context, final PariseParams params, final GamePariseCallBack callBack) {
        SDKDYB.getInstance().parise(context, params, callBack);
    }

    /**
     * 邀请接口
     *
     * @param context  上下文
     * @param params   邀请参数
     * @param callBack 邀请回调
     */
    public static void invite(final Activity context, final InviteParams params, final GameInviteCallBack callBack) {
        SDKDYB.getInstance().invite(context, params, callBack);
    }

    public static void onCreate(final Bundle savedInstanceState) {
        Log.i("DYB_SDK", "dyb_onCreate");
        // Lifecycle record codes are 11 for onCreate, 12 for onStart, 13 for onResume, 14 for
        // onPause, 15 for onStop and 16 for onRestart. onDestroy, onNewIntent and the remaining
        // hooks add none.
        InterfaceRecordManager.addRecord(11);
        SDKDYB.getInstance().onCreate(savedInstanceState);
    }

    /**
     * 跳转应用市场
     */
    public static void launchMarket(Activity activity) {
        SDKDYB.getInstance().launchMarket(activity);
    }

    /**
     * 获取用户实名信息
     *
     * @param context  Context
     * @param callBack 回调
     */
    public static void getRealNameInfo(Activity context, GameRealNameInfoCallBack callBack) {
        SDKDYB.getInstance().getRealNameInfo(context, callBack);
    }

    /**
     * 用户实名认证
     *
     * @param context  Context
     * @param callBack 回调
     */
    public static void registerRealName(Activity context, GameRealNameCallBack callBack) {
        SDKDYB.getInstance().registerRealName(context, callBack);
    }

    /**
     * 联系客服
     *
     * @param activity activity
     */
    public static void callCustomerService(final Activity activity) {
        SDKDYB.getInstance().callCustomerService(activity);

    }

    /**
     * 是否支持实名认证功能
     *
     * @return 是否支持实名认证
     */
    public static boolean isSupportRealName() {
        return SDKDYB.getInstance().isSupportRealName();
    }

    /**
     * The result is forwarded unchanged, with no gating or record.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("DYB_SDK", "dyb_onActivityResult");
        SDKDYB.getInstance().onActivityResult(requestCode, resultCode, data);
    }


    public static void onBackPressed() {
        Log.i("DYB_SDK", "dyb_onBackPressed");
        SDKDYB.getInstance().onBackPressed();
    }


    public static void onPause() {
        Log.i("DYB_SDK", "dyb_onPause");
        InterfaceRecordManager.addRecord(14);
        SDKDYB.getInstance().onPause();
    }


    public static void onResume() {
        Log.i("DYB_SDK", "dyb_onResume");
        InterfaceRecordManager.addRecord(13);
        SDKDYB.getInstance().onResume();
    }


    public static void onStart() {
        Log.i("DYB_SDK", "dyb_onStart");
        InterfaceRecordManager.addRecord(12);
        SDKDYB.getInstance().onStart();
    }


    public static void onRestart() {
        Log.i("DYB_SDK", "dyb_onRestart");
        InterfaceRecordManager.addRecord(16);
        SDKDYB.getInstance().onRestart();
    }

    public static void onNewIntent(Intent newIntent) {
        Log.i("DYB_SDK", "dyb_onNewIntent");
        SDKDYB.getInstance().onNewIntent(newIntent);
    }

    public static void onStop() {
        Log.i("DYB_SDK", "dyb_onStop");
        InterfaceRecordManager.addRecord(15);
        SDKDYB.getInstance().onStop();
    }


    public static void onDestroy() {
        Log.i("DYB_SDK", "dyb_onDestroy");
        // Unlike the other paired lifecycle hooks, destruction adds no record.
        SDKDYB.getInstance().onDestroy();
    }


    public static void onSaveInstanceState(Bundle outState) {
        Log.i("DYB_SDK", "dyb_onSaveInstanceState");
        SDKDYB.getInstance().onSaveInstanceState(outState);
    }


    public static void onConfigurationChanged(Configuration newConfig) {
        Log.i("DYB_SDK", "dyb_onConfigurationChanged");
        SDKDYB.getInstance().onConfigurationChanged(newConfig);
    }


    public static void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // The request code is added to the log message so that separate permission results can be
        // told apart.
        Log.i("DYB_SDK", "dyb_onRequestPermissionsResult_" + requestCode);
        SDKDYB.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 判断微信授权状态
     */
    public static void checkWxAuth(GameCheckWxAuthCallBack checkWxAuthCallback) {
        Log.i("DYB_SDK", "dyb_DybCheckWxAuthListener");
        // The auth check forwards directly, without the init gate or any Activity argument.
        SDKDYB.getInstance().checkWxAuth(checkWxAuthCallback);
    }

}
