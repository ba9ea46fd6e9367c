/*
 * Sets up the SDK and runs its account flow, sharing state through the DybCommonInfo singleton.
 * One of the initParams variants fills that singleton from caller parameters or from manifest
 * meta-data, requestInit stores server switches through DataUtil, and requestPermission settles a
 * device id (IMEI, then supplier ids, then the Android id) before an ACTIVATE report is sent.
 * login picks either a password dialog or an oauth ladder of saved token, saved password, then
 * dialog, and every success path ends in onUserLoginSuccess. That method reports REG or LOGIN,
 * notifies the game's login listener and starts the announcement and real-name checks. Network
 * calls go through UserAction callbacks, so results arrive later and failures show up mainly as
 * toasts or log lines.
 */
package com.dorrivan.gamecenter.sdk.manager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.dorrivan.gamecenter.sdk.action.SubmitAction;
import com.dorrivan.gamecenter.sdk.action.UserAction;
import com.dorrivan.gamecenter.sdk.action.UserActionListener;
import com.dorrivan.gamecenter.sdk.bean.DybCommonInfo;
import com.dorrivan.gamecenter.sdk.bean.DybInitBean;
import com.dorrivan.gamecenter.sdk.bean.DybInitParams;
import com.dorrivan.gamecenter.sdk.bean.DybLoginBean;
import com.dorrivan.gamecenter.sdk.bean.DybRoleBean;
import com.dorrivan.gamecenter.sdk.bean.SubmitDataBean;
import com.dorrivan.gamecenter.sdk.bean.UserInfo;
import com.dorrivan.gamecenter.sdk.listener.DybInitListener;
import com.dorrivan.gamecenter.sdk.listener.DybSubmitRoleListener;
import com.dorrivan.gamecenter.sdk.newdlg.AnnouncementDlg;
import com.dorrivan.gamecenter.sdk.newdlg.AuthenticationDlg;
import com.dorrivan.gamecenter.sdk.newdlg.SignInDlg;
import com.dorrivan.gamecenter.sdk.newdlg.UserSwitchLoginDlg;
import com.dorrivan.gamecenter.sdk.oauth.OauthLoginDlg;
import com.dorrivan.gamecenter.sdk.permissions.OnPermission;
import com.dorrivan.gamecenter.sdk.permissions.XXPermissions;
import com.dorrivan.gamecenter.sdk.utils.DataUtil;
import com.dorrivan.gamecenter.sdk.utils.FragmentManagerDlgUtils;
import com.dorrivan.gamecenter.sdk.utils.IpUtil;
import com.dorrivan.gamecenter.sdk.utils.LogUtil;
import com.dorrivan.gamecenter.sdk.utils.ResourceUtil;
import com.dorrivan.gamecenter.sdk.utils.SdkUtil;
import com.dorrivan.gamecenter.sdk.utils.ToutiaoUtil;
import com.dorrivan.gamecenter.sdk.utils.UserAccountUtil;

import java.util.List;

public class SdkManager {

    /**
     * Copies the caller's DybInitParams into the shared DybCommonInfo, which login and the reports
     * read later. This must therefore run before login, because login branches on the oauth flag
     * set here.
     */
    public static void initParams(Activity activity, DybInitParams initParams) {
        DybCommonInfo.getCommonInfo().setAppId(initParams.getAppId());
        DybCommonInfo.getCommonInfo().setAppKey(initParams.getAppKey());
        DybCommonInfo.getCommonInfo().setChannel(initParams.getChannel());
        DybCommonInfo.getCommonInfo().setSubChannel(initParams.getSubchannel());
        DybCommonInfo.getCommonInfo().setTouTiaoAppName(initParams.getTouTiaoAppName());
        DybCommonInfo.getCommonInfo().setTouTiaoAppChannel(initParams.getTouTiaoAppChannel());
        DybCommonInfo.getCommonInfo().setTouTiaoAid(initParams.getTouTiaoAid());
        DybCommonInfo.getCommonInfo().setToutiaoLimitMoney(initParams.getTouTiaoLimitMoney());
        DybCommonInfo.getCommonInfo().setPrintLog(initParams.isDebug());
        DybCommonInfo.getCommonInfo().setAdGameId(initParams.getAdGameId());
        DybCommonInfo.getCommonInfo().setAdAppKey(initParams.getAdAppKey());
        DybCommonInfo.getCommonInfo().setShowFloatWindow(initParams.isOpenFloatWindow());
        // This variant always switches the debug float window off and blanks both ReYun keys,
        // whatever the caller passed; only the meta-data variant can set them.
        DybCommonInfo.getCommonInfo().setDebugFloatWindow(false);
        DybCommonInfo.getCommonInfo().setReYunGameAppKey("");
        DybCommonInfo.getCommonInfo().setReYunTrackingIoChannelId("");
        DybCommonInfo.getCommonInfo().setShowEnvelopesFloatWindow(initParams.isOpenEnvelopesFloatWindow());
        DybCommonInfo.getCommonInfo().setWxAppId(initParams.getWxAppId());
        DybCommonInfo.getCommonInfo().setQqAppId(initParams.getQqAppId());
        DybCommonInfo.getCommonInfo().setOauthLogin(initParams.isOpenOauthLogin());
        // Unlike its neighbours, setLimitRegister also takes the application context rather than
        // the Activity.
        DybCommonInfo.getCommonInfo().setLimitRegister(initParams.isLimitRegister(), activity.getApplicationContext());
        DybCommonInfo.getCommonInfo().setSubmitPayEventPercent(initParams.getSubmitPayEventPercent());

        // The envelopes test URL is taken only from manifest meta-data, even on this
        // parameter-driven path. If the package lookup fails or there is no meta-data bundle, the
        // test URL keeps whatever value it had before.
        PackageManager packageManager = activity.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo.metaData != null) {
                DybCommonInfo.getCommonInfo().setTestUrl(applicationInfo.metaData.getString("DYB_ENVELOPES_LOCAL_TEST", ""));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        LogUtil.i(DybCommonInfo.getCommonInfo().toString());
    }

    /**
     * Meta-data variant: reads every setting from the application's manifest entries instead of a
     * params object. It does not touch the limit-register or submit-pay-percent settings, and it
     * defaults the float window to shown (true), not hidden.
     */
    public static void initParams(Activity activity) {
        try {
            PackageManager packageManager = activity.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);

            DybCommonInfo.getCommonInfo().setAppId(applicationInfo.metaData.getString("DYB_SDK_APPID", ""));
            DybCommonInfo.getCommonInfo().setAppKey(applicationInfo.metaData.getString("DYB_SDK_APPKEY", ""));
            DybCommonInfo.getCommonInfo().setChannel(applicationInfo.metaData.getString("DYB_SDK_CHANNEL", ""));
            DybCommonInfo.getCommonInfo().setSubChannel(applicationInfo.metaData.getString("DYB_SDK_SUBCHANNEL", ""));
            DybCommonInfo.getCommonInfo().setTouTiaoAppName(applicationInfo.metaData.getString("DYB_TOU_TIAO_APP_NAME", ""));
            DybCommonInfo.getCommonInfo().setTouTiaoAppChannel(applicationInfo.metaData.getString("DYB_TOU_TIAO_CHANNEL", ""));
            // The aid is read as an int and turned into text, so an entry that is missing or not
            // an integer is stored as the string "0".
            DybCommonInfo.getCommonInfo().setTouTiaoAid(String.valueOf(applicationInfo.metaData.getInt("DYB_TOU_TIAO_AID", 0)));
            DybCommonInfo.getCommonInfo().setToutiaoLimitMoney(applicationInfo.metaData.getInt("DYB_TOU_TIAO_LIMIT_MONEY", 0));
            DybCommonInfo.getCommonInfo().setPrintLog(applicationInfo.metaData.getBoolean("DYB_LOG", false));
            DybCommonInfo.getCommonInfo().setAdGameId(applicationInfo.metaData.getString("AD_GAME_ID", ""));
            DybCommonInfo.getCommonInfo().setAdAppKey(applicationInfo.metaData.getString("AD_APP_KEY", ""));
            DybCommonInfo.getCommonInfo().setShowFloatWindow(applicationInfo.metaData.getBoolean("DYB_FLOAT_WINDOW", true));
            DybCommonInfo.getCommonInfo().setDebugFloatWindow(applicationInfo.metaData.getBoolean("DEBUG_DYB_FLOAT_WINDOW", false));
            DybCommonInfo.getCommonInfo().setReYunGameAppKey(applicationInfo.metaData.getString("REYUN_GAME_APP_KEY", ""));
            DybCommonInfo.getCommonInfo().setReYunTrackingIoChannelId(applicationInfo.metaData.getString("TRACKINGIO_CHANNEL_ID", ""));
            DybCommonInfo.getCommonInfo().setShowEnvelopesFloatWindow(applicationInfo.metaData.getBoolean("DYB_ENVELOPES_FLOAT_WINDOW", false));
            DybCommonInfo.getCommonInfo().setWxAppId(applicationInfo.metaData.getString("DYB_WX_APP_ID", ""));
            // getInt without a default yields 0 when the key is absent or holds a non-integer. A
            // value such as 101 is stored as "101", while 0 or a negative number leaves the QQ app
            // id as it was.
            int qqAppId = applicationInfo.metaData.getInt("DYB_QQ_APP_ID");
            if (qqAppId > 0) {
                DybCommonInfo.getCommonInfo().setQqAppId(String.valueOf(qqAppId));
            }
            // With no default given, an absent OAUTH_LOGIN entry reads as false, which sends login
            // down the normal dialog path.
            DybCommonInfo.getCommonInfo().setOauthLogin(applicationInfo.metaData.getBoolean("OAUTH_LOGIN"));
            DybCommonInfo.getCommonInfo().setTestUrl(applicationInfo.metaData.getString("DYB_ENVELOPES_LOCAL_TEST", ""));

            LogUtil.i(DybCommonInfo.getCommonInfo().toString());
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(e.getMessage());
        }
    }

    /**
     * Fetches server-side switches and saves them through DataUtil, so later calls such as
     * showAuth and the float window read them even without a network. The listener gets exactly
     * one outcome: onSuccess after every flag is saved, or onFailed.
     */
    public static void requestInit(final Activity activity, final DybInitListener listener) {
        UserAction.initSdk(new UserActionListener() {
            @Override
            public void onSuccess(Object obj) {
                try {
                    // A cast failure or any throw while saving turns into onFailed with a generic
                    // message. Because listener.onSuccess is inside the same try, an exception
                    // thrown by the caller's own onSuccess is reported through onFailed as well.
                    DybInitBean initBean = (DybInitBean) obj;
                    DataUtil.saveShowVerifyCode(activity, initBean.isOpenVerifyCode());
                    DataUtil.saveShowFloatWindow(activity, initBean.isOpenFloatWindow());
                    DataUtil.saveDebugMode(activity, initBean.isDebugMode());
                    DataUtil.saveAuth(activity, initBean.isOpenAuth());
                    // With no window config in the answer, the saved one (or the default) stays.
                    if (!TextUtils.isEmpty(initBean.getFloatWindowConfig())) {
                        DataUtil.saveFloatWindowConfig(activity, initBean.getFloatWindowConfig());
                    }

                    if (initBean.isDebugMode()) {
                        LogUtil.i("远程日志开启");
                    }

                    listener.onSuccess();
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailed("未知错误");
                }
            }

            @Override
            public void onFailed(Object obj) {
                // The failure object is treated as a String message here. The toast is only the
                // debug variant, while the listener always receives the message.
                SdkUtil.log((String) obj);
                SdkUtil.toastDebug(activity, (String) obj);

                listener.onFailed((String) obj);
            }
        });
    }

    /**
     * Starts device-id resolution. Below Android 10 (Q) it first asks for phone-state and storage
     * permissions, and on Q and later it goes straight to the supplier-id path. Every branch also
     * initialises ToutiaoUtil with the Application.
     */
    public static void requestPermission(final Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            requestPermission(activity, new OnPermission() {
                @Override
                public void hasPermission(List<String> granted, boolean isAll) {
                    // Checks phone-state explicitly, because this callback can fire when only some
                    // permissions were granted. If only storage was granted, nothing here runs.
                    if (XXPermissions.isHasPermission(activity, Manifest.permission.READ_PHONE_STATE)) {
                        LogUtil.e("申请权限成功");
                        initDeviceId(activity);

                        ToutiaoUtil.init(activity.getApplication());
                    }
                }

                @Override
                public void noPermission(List<String> denied, boolean quick) {
                    // Acts only when READ_PHONE_STATE is among the denied permissions. A denial of
                    // storage alone falls through this loop with no device id and no ToutiaoUtil
                    // init.
                    for (String permission : denied) {
                        if (TextUtils.equals(Manifest.permission.READ_PHONE_STATE, permission)) {
                            initOaid(activity);
                            ToutiaoUtil.init(activity.getApplication());
                        }
                    }
                }
            }, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            initOaid(activity);
            ToutiaoUtil.init(activity.getApplication());
        }
    }

    private static void requestPermission(Activity activity, OnPermission onPermission, String... permissions) {
        XXPermissions.with(activity)
                .permission(permissions)
                .request(onPermission);
    }

    /**
     * Reads the hardware id with getImei on Android 8.0 (O) and later, and with getDeviceId below
     * that. An empty result hands over to initOaid. Otherwise the id is stored before the ACTIVATE
     * report, so each path sends the report once.
     */
    public static void initDeviceId(final Activity activity) {

        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            deviceId = tm.getImei();
        } else {
            deviceId = tm.getDeviceId();
        }

        if (TextUtils.isEmpty(deviceId)) {
            initOaid(activity);
        } else {
            DybCommonInfo.getCommonInfo().setDeviceId(deviceId);
            submitInit(activity);
        }
    }

    /**
     * Starts the MdidSdkHelper lookup. Success normally arrives in OnSupport, which stores either
     * the supplier id or the Android id and then reports activation. The return code is checked
     * right away for the cases where that callback will not come.
     */
    public static void initOaid(final Activity activity) {
        int nres = MdidSdkHelper.InitSdk(activity, true, new IIdentifierListener() {
            @Override
            public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
                LogUtil.i("isSupport=" + isSupport);

                if (isSupport) {
                    DybCommonInfo.getCommonInfo().setDeviceId(getDeviceId(idSupplier));
                } else {
                    DybCommonInfo.getCommonInfo().setDeviceId(SdkUtil.getAndroidId());
                }

                submitInit(activity);
            }
        });

        // Each of the five listed codes gets its own log line. Any other value is not logged.
        if (nres == 1008612) {
            LogUtil.e("不支持的设备");
        } else if (nres == 1008613) {
            LogUtil.e("加载配置文件出错");
        } else if (nres == 1008611) {
            LogUtil.e("不支持的设备厂商");
        } else if (nres == 1008614) {
            LogUtil.e("获取接口是异步");
        } else if (nres == 1008615) {
            LogUtil.e("反射调用出错");
        }
        // The listener is not called after these error codes, so the Android id stands in.
        if (nres == 1008611 || nres == 1008612 || nres == 1008613 || nres == 1008615) {
            DybCommonInfo.getCommonInfo().setDeviceId(SdkUtil.getAndroidId());
            submitInit(activity);
        }
    }

    /**
     * Tries the supplier ids in turn: OAID, then AAID, then VAID, and finally the Android id. Only
     * a non-empty supplier id is also saved as the oaid. For example, an empty OAID with AAID
     * "abc" returns "abc" and stores "abc" as the oaid, while three empty ids return the Android
     * id and leave the oaid untouched.
     */
    private static String getDeviceId(IdSupplier idSupplier) {
        String mid;

        mid = idSupplier.getOAID();
        if (TextUtils.isEmpty(mid)) {
            mid = idSupplier.getAAID();
        }

        if (TextUtils.isEmpty(mid)) {
            mid = idSupplier.getVAID();
        }

        if (TextUtils.isEmpty(mid)) {
            mid = SdkUtil.getAndroidId();
        } else {
            DybCommonInfo.getCommonInfo().setOaid(mid);
        }

        LogUtil.i("mid=" + mid);

        return mid;
    }

    /**
     * Stores the server time string through DataUtil on success. A failure only shows a debug
     * toast, so any time saved earlier stays in place.
     */
    public static void requestServerTime(final Activity activity) {
        UserAction.onGetServerTime(new UserActionListener() {
            @Override
            public void onSuccess(Object obj) {
                DataUtil.saveServerTime(activity, (String) obj);
            }

            @Override
            public void onFailed(Object obj) {
                SdkUtil.toastDebug(activity, (String) obj);
            }
        });
    }

    /**
     * Saves the queried IP through IpUtil. As with server time, a failure shows only a debug toast
     * and keeps any previous value.
     */
    public static void requestIp(final Activity activity) {
        UserAction.onQueryIpAddr(new UserActionListener() {
            @Override
            public void onSuccess(Object obj) {
                IpUtil.saveIp(activity, (String) obj);
            }

            @Override
            public void onFailed(Object obj) {
                SdkUtil.toastDebug(activity, (String) obj);
            }
        });

    }

    /**
     * Sends the ACTIVATE report. Its only callers are the device-id paths, and each of them sets
     * the device id first. Success and failure are just logged, and there is no retry.
     */
    private static void submitInit(final Activity activity) {

        SubmitDataBean submitDataBean = new SubmitDataBean();
        submitDataBean.setSubType("ACTIVATE");

        UserAction.submitData(submitDataBean, new UserActionListener() {
            @Override
            public void onSuccess(Object obj) {
                LogUtil.i("submit init success");
            }

            @Override
            public void onFailed(Object obj) {
                SdkUtil.toastDebug(activity, (String) obj);
                LogUtil.i("submit init failed:" + obj);
            }
        });
    }

    /**
     * Chooses the login flow from the oauth flag that initParams stored, so calling this before
     * initParams leaves that flag at whatever DybCommonInfo starts with.
     */
    public static void login(Activity activity) {
        boolean isOauthLogin = DybCommonInfo.getCommonInfo().isOauthLogin();
        if (isOauthLogin) {
            oauthLogin(activity);
        } else {
            normalLogin(activity);
        }
    }

    private static void normalLogin(final Activity activity) {
        UserInfo userInfo = UserAccountUtil.getLoginAccount();
        // With no saved account name, the switch-account dialog opens. Otherwise the sign-in
        // dialog opens with the saved name and password in its arguments under the keys "name" and
        // "pwd".
        if (TextUtils.isEmpty(userInfo.getName())) {
            FragmentManagerDlgUtils.showDialog(activity.getFragmentManager(), new UserSwitchLoginDlg(), "userSwitchLoginDlg");
        } else {
            SignInDlg signInDlg = new SignInDlg();
            Bundle bundle = new Bundle();
            bundle.putString("name", userInfo.getName());
            bundle.putString("pwd", userInfo.getPwd());
            signInDlg.setArguments(bundle);
            FragmentManagerDlgUtils.showDialog(activity.getFragmentManager(), signInDlg, "signInDlg");
        }
    }

    private static void oauthLogin(final Activity activity) {
        UserInfo userInfo = UserAccountUtil.getLoginAccount();
        // One dialog instance is created up front, so every fallback branch, including the
        // asynchronous failure callbacks below, shows this same object.
        final OauthLoginDlg oauthLoginDlg = new OauthLoginDlg();

        // 用户名为空
        // 显示登录
        if (TextUtils.isEmpty(userInfo.getName())) {
            FragmentManagerDlgUtils.showDialog(activity.getFragmentManager(), oauthLoginDlg, "oauthLogin");
        } else {
            String accessToken = userInfo.getAccountToken();
            // token为空
            if (TextUtils.isEmpty(accessToken)) {
                // 密码为空
                if (TextUtils.isEmpty(userInfo.getPwd())) {
                    // 显示登录
                    FragmentManagerDlgUtils.showDialog(activity.getFragmentManager(), oauthLoginDlg, "oauthLogin");
                } else {
                    // 用户名密码登录
                    UserAction.onLoginServer(userInfo.getName(), userInfo.getPwd(), new UserActionListener() {
                        @Override
                        public void onSuccess(Object obj) {
                            // Only this password path dismisses the open dialogs first; the
                            // token-refresh success further down does not.
                            FragmentManagerDlgUtils.dismissAll(activity.getFragmentManager());

                            // A stored account logging in again counts as a plain login, so false
                            // is passed and the report below is LOGIN, not REG.
                            onUserLoginSuccess(activity, (UserInfo) obj, false);
                        }

                        @Override
                        public void onFailed(Object obj) {
                            LogUtil.e((String) obj);
                            FragmentManagerDlgUtils.showDialog(activity.getFragmentManager(), oauthLoginDlg, "oauthLogin");
                        }
                    });
                }
            } else {
                // token刷新登录
                UserAction.refreshToken(accessToken, new UserActionListener() {
                    @Override
                    public void onSuccess(Object obj) {
                        onUserLoginSuccess(activity, (UserInfo) obj, false);
                    }

                    @Override
                    public void onFailed(Object obj) {
                        LogUtil.e((String) obj);
                        FragmentManagerDlgUtils.showDialog(activity.getFragmentManager(), oauthLoginDlg, "oauthLogin");
                    }
                });
            }
        }
    }

    /**
     * Builds the role report from the game's bean plus the logged-in account id, then sends it
     * through SubmitAction. The listener always receives exactly one outcome.
     */
    public static void submitRole(final Activity activity, DybRoleBean dybRoleBean, final DybSubmitRoleListener listener) {
        SubmitDataBean submitDataBean;
        try {
            submitDataBean = new SubmitDataBean();
            submitDataBean.setServerId(dybRoleBean.getServerId());
            submitDataBean.setServerName(dybRoleBean.getServerName());
            submitDataBean.setRoleId(dybRoleBean.getRoleId());
            submitDataBean.setRoleName(dybRoleBean.getRoleName());
            submitDataBean.setRoleLevel(dybRoleBean.getRoleLevel());
            submitDataBean.setRoleVip(dybRoleBean.getRoleVip());
            submitDataBean.setSubType(dybRoleBean.getSubmitType());
            // If no account is logged in, this call can throw, which the catch turns into a toast
            // and an immediate onFailed.
            submitDataBean.setUserId(String.valueOf(UserAccountUtil.getLoginAccount().getId()));
        } catch (Exception e) {
            e.printStackTrace();

            SdkUtil.toast(activity, "请先登陆");
            // The exception message may be null, and the listener gets it as it is.
            listener.onFailed(e.getMessage());
            return;
        }

        SubmitAction.submitDyb(submitDataBean, new UserActionListener() {
            @Override
            public void onSuccess(Object obj) {
                LogUtil.i("上报角色成功!");
                listener.onSuccess();
            }

            @Override
            public void onFailed(Object obj) {
                LogUtil.i((String) obj);
                SdkUtil.toastDebug(activity, "上报角色失败");

                listener.onFailed((String) obj);
            }
        });

    }

    /**
     * Callers that leave out the flag are treated as a registration (true), which triggers the REG
     * report and the register counter. Re-login paths call the three-argument form with false.
     */
    public static void onUserLoginSuccess(final Activity activity, UserInfo userInfo) {
        onUserLoginSuccess(activity, userInfo, true);
    }

    /**
     * Marks the user as logged in and shows the float window. It then reports REG or LOGIN, hands
     * the id and tokens to the game's login listener, and starts the announcement and real-name
     * checks. Those last two are asynchronous, so any dialogs they open appear after this method
     * returns.
     */
    public static void onUserLoginSuccess(final Activity activity, UserInfo userInfo, boolean isRegister) {
        DybLoginBean.getInstance().setLogined(true);

        FloatWindowManager.showFloatWindow(activity);

        SubmitDataBean submitDataBean = new SubmitDataBean();
        submitDataBean.setUserId(String.valueOf(userInfo.getId()));

        if (isRegister) {
            SdkUtil.toastDebug(activity, ResourceUtil.getString("dyb_register_success"));

            ToutiaoUtil.setRegister(isRegister);

            submitDataBean.setSubType("REG");

            // Updates the register-times limit only on registration, never on a plain login.
            DybCommonInfo.getCommonInfo().getRegisterTimesLimit().registerSuccess();
        } else {
            submitDataBean.setSubType("LOGIN");
        }

        UserAction.submitData(submitDataBean, new UserActionListener() {
            @Override
            public void onSuccess(Object obj) {
                LogUtil.i("submit api success");
            }

            @Override
            public void onFailed(Object obj) {
                // Unlike the other reports, a failure here uses the normal toast, so users see it
                // even outside debug mode.
                SdkUtil.toast(activity, (String) obj);
            }
        });

        // Without a registered login listener the game is never told about the login; only an
        // error toast appears, and the rest of this method still runs.
        if (ListenerManager.getInstance().getLoginListener() != null) {
            ListenerManager.getInstance().getLoginListener().onSuccess(userInfo.getId(), userInfo.getTokens(), isRegister);
        } else {
            SdkUtil.toast(activity, ResourceUtil.getString("dyb_login_err"));
        }

        showAnnouncement(activity);
        showAuth(activity, userInfo.getName(), userInfo.getPwd());
    }

    /**
     * Runs only when the saved auth switch from requestInit is on. The server's answer decides the
     * rest: 1 means nothing more to do, and any other integer opens the authentication dialog with
     * the user's name and password.
     */
    private static void showAuth(final Activity activity, final String name, final String pwd) {
        if (!DataUtil.getAuth(activity)) {
            LogUtil.i("不需要实名验证");
            return;
        }

        UserAction.onCheckAuthentication(name, pwd, new UserActionListener() {
            @Override
            public void onSuccess(Object obj) {
                int res = (int) obj;
                if (res != 1) {
                    AuthenticationDlg authenticationDlg = new AuthenticationDlg();
                    authenticationDlg.setUserName(name);
                    authenticationDlg.setPwd(pwd);
                    FragmentManagerDlgUtils.showDialog(activity.getFragmentManager(), authenticationDlg, "authenticationDlg");
                }

            }

            @Override
            public void onFailed(Object obj) {
                SdkUtil.toast(activity, (String) obj);
            }
        });
    }

    /**
     * Asks for an announcement URL and shows it in a dialog. A failure is only logged, so the user
     * sees nothing.
     */
    private static void showAnnouncement(final Activity activity) {
        UserAction.announcementUrl(new UserActionListener() {
            @Override
            public void onSuccess(Object obj) {
                AnnouncementDlg announcementDlg = new AnnouncementDlg();
                announcementDlg.setUrl((String) obj);
                FragmentManagerDlgUtils.showDialog(activity.getFragmentManager(), announcementDlg, "announcement");
            }

            @Override
            public void onFailed(Object obj) {
                LogUtil.i((String) obj);
            }
        });
    }
}
