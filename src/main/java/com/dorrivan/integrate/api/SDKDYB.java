/*
 * Serves as the one entry point a game calls for init, login, payment, sharing, customer service
 * and forwarding of Activity lifecycle events. initSDK loads the channel config, initializes the
 * component singletons and looks up the device IP. Then, after an optional permission request, it
 * picks a preferred domain, starts the plugin manager and runs an update check that ends by
 * initializing the user component. Each public call stores the game's callback in
 * SDKListenerManager before it delegates, so components can fetch it back later through the
 * matching getter. Payment runs in stages: startPay signs and posts an order, pay asks PayManager
 * for pay ways, and mHandler routes the answer. Lifecycle events that arrive before an Activity
 * listener exists are queued and replayed by setActivityCallback.
 */
package com.dorrivan.integrate.api;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.dorrivan.achive.SimulatePayDlg;
import com.dorrivan.integrate.ComponentFactory;
import com.dorrivan.integrate.adapter.ActivityListenerAdapter;
import com.dorrivan.integrate.auth.UserAuthManage;
import com.dorrivan.integrate.bean.InviteParams;
import com.dorrivan.integrate.bean.LoginResult;
import com.dorrivan.integrate.bean.PariseParams;
import com.dorrivan.integrate.bean.PayParams;
import com.dorrivan.integrate.bean.PermissionBean;
import com.dorrivan.integrate.bean.SDKConfigData;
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
import com.dorrivan.integrate.callback.GamePayCallBack;
import com.dorrivan.integrate.callback.GameRealNameCallBack;
import com.dorrivan.integrate.callback.GameRealNameInfoCallBack;
import com.dorrivan.integrate.callback.GameSetDataBack;
import com.dorrivan.integrate.callback.GameShareCallBack;
import com.dorrivan.integrate.callback.GameSubmitDataCallBack;
import com.dorrivan.integrate.callback.IActivityListener;
import com.dorrivan.integrate.callback.SDKSwitchCallBack;
import com.dorrivan.integrate.helper.PayManager;
import com.dorrivan.integrate.helper.SDKHelper;
import com.dorrivan.integrate.helper.UploadServer;
import com.dorrivan.integrate.manager.DYBAdComponent;
import com.dorrivan.integrate.manager.DYBCsComponent;
import com.dorrivan.integrate.manager.DYBPayComponent;
import com.dorrivan.integrate.manager.DYBShareComponent;
import com.dorrivan.integrate.manager.DYBUserComponent;
import com.dorrivan.integrate.manager.SDKListenerManager;
import com.dorrivan.integrate.network.HttpConnectionUtil;
import com.dorrivan.integrate.network.HttpUrl;
import com.dorrivan.integrate.permission.OnPermission;
import com.dorrivan.integrate.permission.PermissionFragment;
import com.dorrivan.integrate.plugin.PluginManager;
import com.dorrivan.integrate.plugin.PluginPayParams;
import com.dorrivan.integrate.plugin.PluginRoleParams;
import com.dorrivan.integrate.redpacket.wx.DybWxApi;
import com.dorrivan.integrate.update.CheckUpdate;
import com.dorrivan.integrate.util.CryptogramUtil;
import com.dorrivan.integrate.util.DeviceUtil;
import com.dorrivan.integrate.util.EmulatorChecker;
import com.dorrivan.integrate.util.LifecycleHelper;
import com.dorrivan.integrate.util.LogUtil;
import com.dorrivan.integrate.util.PermissionUtils;
import com.dorrivan.integrate.util.SubmitUtil;
import com.dorrivan.sdk.domain.DomainOptListener;
import com.dorrivan.sdk.domain.DomainOptimizeLib;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All SDK-wide state lives on one lazily created instance, so every caller reaches the same
 * context, config, callbacks and pending payment.
 */
public class SDKDYB {

    private static SDKDYB instance;

    private Application mApplication;

    /**
     * The game Activity given to initSDK or setContext; toasts, pay dialogs, permission requests
     * and device ids all use it, so most calls need initSDK to have run first.
     */
    private Activity context;

    /**
     * 渠道参数
     */
    SDKConfigData channelInfo;

    /**
     * 运行期回调管理器
     */
    SDKListenerManager listenerManager;

    /**
     * 标记sdk是否初始化
     * 请勿手动修改此字段的值!!!
     */
    private boolean isInited;

    /**
     * 玩家是否受限
     */
    private boolean confined = false;

    /**
     * 是否上报打印数据
     */
    private boolean reportLog = false;

    /**
     * 是否切换登录
     */
    private int changeLogin = 1;

    //默认客服链接
    private String mCustomerServiceUrl="https://support.example/chat/h5/v2/index.html?sysnum=YOUR_SYSNUM&channelid=9";

    /**
     * Holds the last params passed to setData and stays null until setData runs; the VIP lookup
     * and the customer-service fields read server and role from it.
     */
    private SubmitExtraDataParams mSubmitExtraDataParams;

    /**
     * startPay reads the userId from here for both the order body and the signature, so a login
     * result must be set before startPay is called.
     */
    private LoginResult loginResult;

    /**
     * Created in pluginInit only after domain selection finishes and null before that, which is
     * why every use checks it.
     */
    private PluginManager manager;

    /**
     * Game-side Activity listener; while it is null, some lifecycle calls and permission results
     * are queued instead of forwarded.
     */
    private IActivityListener activityCallback;

    /**
     * Params of the most recent pay call; mHandler reads them when the pay-way answer arrives, so
     * a second pay call before that answer replaces them.
     */
    private PayParams tempParams;

    /**
     * 获取当前登录用户的数据
     *
     * @return LoginResult sdk登录返回的用户对象
     */
    public LoginResult getLoginResult() {
        return loginResult;
    }

    /**
     * 登录后设置sdk缓存的 user对象，后期方便获取登录的用户唯一标签
     *
     * @param loginResult sdk登录返回的用户对象
     */
    public void setLoginResult(LoginResult loginResult) {
        this.loginResult = loginResult;
    }

    private SDKDYB() {

    }

    /**
     * 获取SDK单例对象
     *
     * @return SDK对象
     */
    public static SDKDYB getInstance() {
        // The first call builds the instance and every later call returns that same object.
        if (instance == null) {
            instance = new SDKDYB();
        }
        return instance;
    }

    public Application getApplication() {
        return mApplication;
    }

    public void setApplication(Application app) {
        this.mApplication = app;
    }

    /**
     * 设置sdk是否初始化
     */
    public void setInited(boolean inited) {
        isInited = inited;
    }

    /**
     * 获取玩家是否受限
     */
    public boolean isConfined() {
        return confined;
    }

    /**
     * 设置玩家是否受限
     */
    public void setConfined(boolean confined) {
        this.confined = confined;
    }

    /**
     * 获取sdk是否上报打印数据
     */
    public boolean isReportLog() {
        return reportLog;
    }

    /**
     * 设置 是否上报打印数据
     *
     * @param reportLog log字段
     */
    public void setReportLog(boolean reportLog) {
        this.reportLog = reportLog;
    }

    /**
     * 获取sdk是否切换登录
     */
    public int isChangeLogin() {
        // Despite the is-prefix, returns the int flag, which defaults to 1.
        return changeLogin;
    }

    /**
     * 设置 是否切换登录
     *
     * @param changeLogin 登录字段
     */
    public void setChangeLogin(int changeLogin) {
        this.changeLogin = changeLogin;
    }

    /**
     * 初始化渠道sdk
     *
     * @param context  上下文
     * @param callback 初始化结果回调
     */
    public void initSDK(Activity context, String cpVersion, GameInitCallBack callback) {
        // A repeat call returns here; initSDK itself never sets isInited, only setInited does.
        if (isInited) {
            // In simulate mode the developer also gets a toast about the repeat call; otherwise
            // there is only a log line.
            if (DYBPayComponent.getInstance().isSimulate()) {
                showToast("检测到多次调用初始化，初始化成功后请勿再次调用，请检查代码~");
            }
            LogUtil.i("dybsdk已初始化，重复调用无效");
            return;
        }
        // Context and a fresh listener manager are set first, because the component inits and
        // later callbacks reach them through this singleton.
        this.context = context;
        listenerManager = new SDKListenerManager();
        listenerManager.setInitCallBack(callback);
        // Config must load before the component inits, requestIp and initWithPermission, which
        // read ipUrl, sdkPermissions and logUrl from it.
        channelInfo = ComponentFactory.getInstance().getSDKConfigData(context);// 获取sdk配置信息
        ComponentFactory.getInstance().init(context); // 初始化组件
        DYBUserComponent.getInstance().init();
        DYBPayComponent.getInstance().init();
        DYBShareComponent.getInstance().init();
        DYBAdComponent.getInstance().init();
        DYBCsComponent.getInstance().init();
        LogUtil.i("init DYB_SDK_VERSION = V1.2");
        LogUtil.i("init sdk config data：\n" + channelInfo.toString());
        // Runs alongside the rest of init; its answer only updates DeviceUtil's IP and never
        // blocks or fails init.
        requestIp();
        initWithPermission();
        //初始化微信
        DybWxApi.getInstance().register(context);
    }

    /**
     *  以Permission 方式集成
     */
    private void initWithPermission() {
        // sdkPermissions defaults to true when empty; any other text parses case-insensitively, so
        // "TRUE" requests permissions while "yes" parses as false and skips the fragment.
        String per = channelInfo.getValue("sdkPermissions");
        boolean checkPermission = true;
        if (!TextUtils.isEmpty(per)) {
            checkPermission = Boolean.parseBoolean(per);
        }
        LogUtil.i("统一申请权限=" + checkPermission);
        if (checkPermission) {
            // Runtime permissions exist from API 23 (M), so older devices go straight to
            // componentInit.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // componentInit runs from the fragment's result callback, so the rest of init
                // waits until the user has answered the permission prompt.
                PermissionFragment.getInstance(context, new OnPermission() {
                    @Override
                    public void onPermissionResult() {
                        componentInit();
                    }
                }).prepare();
            } else {
                componentInit();
            }
        } else {
            componentInit();
        }
    }

    /**
     * 在申请完相关权限后再初始化SDK相关组件
     */
    private void componentInit() {
        //接口调用优化
        String defaultUrl = getInstance().getSDKParams().getValue("logUrl");
        DomainOptimizeLib dOptimizeLib = new DomainOptimizeLib(defaultUrl, 2);
        // Plugin init and the update check both run inside this listener, so nothing after this
        // point happens until a domain is delivered.
        dOptimizeLib.request(context, new DomainOptListener() {
            @Override
            public void onOptDomain(String domain) {
                //使用上面返回的最优域名覆盖默认值，这样后续的接口请求地址换成最优
                HttpUrl.getInstance().setUrl(domain);
                // The plugin manager starts only after the base URL has been replaced, so plugin
                // work already sees the chosen domain.
                pluginInit(context);
                //检查sdk更新
                CheckUpdate checkUpdate = new CheckUpdate();
                // When the check finishes, the user component is initialized on the UI thread with
                // the Activity; in simulate mode SDKHelper.initSuccess is also called directly
                // from this callback.
                checkUpdate.check(context, new CheckUpdate.OnCheckUpdateListener() {
                    @Override
                    public void onFinish() {
                        // Guards against the context having been cleared through setContext(null)
                        // before the update check ends.
                        if (context != null) {
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DYBUserComponent.getInstance().init(context);
                                }
                            });
                        }
                        if (DYBPayComponent.getInstance().isSimulate()) {
                            SDKHelper.initSuccess();
                        }
                    }
                });
            }
        });
    }

    /**
     * 返回当前渠道
     *
     * @return
     */
    public String getCurrChannel() {
        // Before initSDK, channelInfo is null and the channel reads as "0".
        if (channelInfo == null) {
            return "0";
        }
        return channelInfo.getValue("SDK_Channel");
    }

    public void login(final Activity context, final String exinfo, final GameLoginCallBack callback) {
        // Login is refused with a toast until isInited has been set through setInited.
        if (!isInited) {
            showToast("请等待初始化完成，再登录！");
            System.out.println("调用登录失败，SDK尚未初始化");
            return;
        }
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The callback is stored before any checks, so a blocked login still replaces the
                // previous login callback; blocked attempts only show a toast and never invoke it.
                listenerManager.setLoginCallBack(callback);
                // When jinzhimoniqi is "true" and the device is detected as an emulator, login
                // stops here; an empty value or any other text lets it continue.
                String simulatorSwitch = channelInfo.getValue("jinzhimoniqi");
                if (!TextUtils.isEmpty(simulatorSwitch)) {
                    boolean disable = Boolean.parseBoolean(simulatorSwitch);
                    if (disable && EmulatorChecker.isEmulator(context)) {
                        LogUtil.toast(context, "检测到您当前为模拟器环境，暂时无法登陆");
                        return;
                    }
                }
                // confined comes from setConfined and is checked after the emulator check.
                if (isConfined()) {
                    LogUtil.toast(context, "您暂时无法登陆");
                    return;
                }
                DYBUserComponent.getInstance().login(context, exinfo);
            }
        });
    }


    /**
     * 切换账号接口
     *
     * @param context  请传入当前游戏的Activity 对象
     * @param callback 登录回调
     */
    public void switchAccount(final Activity context, final GameLoginCallBack callback) {
        // Has no init check, but listenerManager is only created in initSDK, so initSDK must have
        // run before this.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listenerManager.setLoginCallBack(callback);
                DYBUserComponent.getInstance().switchAccount(context);
            }
        });

    }

    /**
     * 渠道切换监听
     *
     * @param callback 切换登录结果回调
     */
    public void switchListener(final Activity activity, final SDKSwitchCallBack callback) {
        // Only stores the callback; components read it back through getSDKSwitchCallBack.
        listenerManager.setSwitchCallBack(callback);
    }

    /**
     * 职业统计接口（进入游戏）
     *
     * @param context
     * @param params  请求需要的参数
     */
    public void submitExtraData(final Activity context, SubmitExtraDataParams params) {
        // Passes straight to UploadServer; unlike setData, no callback is stored and the params
        // are not kept.
        UploadServer.enterGame(context, params);
    }

    /**
     * 上报用户数据
     *
     * @param context
     * @param params  请求需要的参数
     */
    public void uploadUser(final Activity context, SubmitExtraDataParams params) {
        UploadServer.uploadUser(context, params);
    }

    /**
     * 特殊渠道上报数据
     *
     * @param context
     * @param params   请求需要的参数
     * @param callBack 请求结果回调
     */
    public void setData(final Activity context, final SubmitExtraDataParams params, final GameSetDataBack callBack) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Role fields are always copied, but only submitType 3 reports an upgrade and 2 a
                // creation; any other type sends nothing to the plugin.
                if (manager != null) {
                    PluginRoleParams roleParams = new PluginRoleParams();
                    roleParams.setRoleId(params.getRoleId());
                    roleParams.setRoleLevel(params.getRoleLevel());
                    roleParams.setRoleName(params.getRoleName());
                    roleParams.setRoleVipLevel(params.getRoleLevel());
                    if (params.getSubmitType() == 3) {
                        manager.onRoleUpgrade(roleParams);
                    }
                    else if (params.getSubmitType() == 2) {
                        manager.onRoleCreate(roleParams);
                    }
                }
                // Keeping the params lets customer service show server and role later; the last
                // setData call wins.
                listenerManager.setSetDataBack(callBack);
                mSubmitExtraDataParams = params;
                DYBUserComponent.getInstance().setData(context, params);
            }
        });
    }

    /**
     * 退出游戏
     *
     * @param context
     * @param callback 退出回调
     */

    public void exit(final Activity context, final GameExitCallBack callback) {
        LogUtil.i("onExit");
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Plugin onExitApp runs after the user component's exit, inside the same UI-thread
                // run.
                listenerManager.setExitCallBack(callback);
                DYBUserComponent.getInstance().exit(context);
                if (SDKDYB.getInstance().getPluginManager() != null) {
                    SDKDYB.getInstance().getPluginManager().onExitApp();
                }
            }
        });
    }

    /**
     * 支付接口
     *
     * @param context  上下文Activity
     * @param param    支付参数
     * @param callback 回调
     */
    public void pay(final Activity context, final PayParams param, final GamePayCallBack callback) {
        LogUtil.i("dybSdk pay");
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The plugin gets an order event only when a manager exists and param is non-null;
                // after startPay, the order id here is the platform transaction id.
                if (SDKDYB.getInstance().getPluginManager() != null && param != null) {
                    PluginPayParams payParams = new PluginPayParams();
                    payParams.setOrderId(param.getOrderId());
                    payParams.setProductMoney(param.getMoney());
                    payParams.setProductName(param.getProductName());
                    SDKDYB.getInstance().getPluginManager().onCreateOrder(payParams);
                }
                // Saved before pay ways are requested, because mHandler reads tempParams when
                // PayManager answers.
                tempParams = param;
                listenerManager.setPayCallBack(callback);
                // PayManager answers through mHandler on the main looper, and the message's what
                // field picks the payment path.
                PayManager.getInstance().getPayWays(mHandler, param);
            }
        });
    }


    /**
     * 支付接口（先创建平台订单，再发起支付）
     *
     * @param param    支付参数
     * @param callback 回调
     */
    public synchronized void startPay(Activity activity, PayParams param, final GameNewPayCallBack callback) {
        // Synchronized on the singleton, so two threads cannot build orders at the same time, but
        // the lock is released before the async HTTP answer arrives.
        try {
            final SDKConfigData config = getInstance().getSDKParams();
            // The endpoint is the current base URL plus api/order, so it follows the domain chosen
            // in componentInit once that has run.
            StringBuffer orderUrl = new StringBuffer(HttpUrl.getInstance().getUrl()).append("api/order");
            String appkey = config.getValue("logKey");
            String appSecret = config.getValue("logSecret");
            String advChannel = config.getValue("advChannel");
            String currency = config.getValue("currency");
            Map<String, Object> payParams = new HashMap<String, Object>();
            payParams.put("userId", loginResult.getUserId());
            payParams.put("productId", param.getProductId());
            payParams.put("gameZoneId", param.getServerId());
            payParams.put("roleId", param.getRoleId());
            payParams.put("roleName", param.getRoleName());
            payParams.put("roleLevel", param.getRoleLevel());
            payParams.put("money", param.getMoney());
            payParams.put("appKey", appkey);
            // 获取当前渠道
            payParams.put("channel", advChannel);
            // 获取设备ID
            payParams.put("device", DeviceUtil.getDeviceId(context));
            // 获取安卓ID
            payParams.put("deviceNo", DeviceUtil.getAndroidId(context));
            // 客户端订单ID
            payParams.put("gameOrderId", param.getOrderId());
            payParams.put("cpPrivateInfo", param.getrExInfo());

            payParams.put("userType", UserAuthManage.getUserType(activity));
            //币种
            if (!TextUtils.isEmpty(currency)) {
                // Currency goes into the body only when configured, and in that case it is also
                // appended to the signature input so the two match.
                payParams.put("currency", currency);
            }
            JSONObject jsonObject = new JSONObject();
            // goods_price is the integer money times 100, e.g. money "6" gives 600, so money must
            // be an integer string for parseInt.
            jsonObject.put("goods_name", param.getProductName()).put("goods_desc", param.getProductDesc()).put("goods_price", Integer.parseInt(param.getMoney()) * 100)
                    .put("role_name", param.getRoleName()).put("roleId", param.getRoleId()).put("roleLevel", param.getRoleLevel()).put("serverId", param.getServerId())
                    .put("serverName", param.getServerName()).put("extension", UserManager.getInstance().getExtension());
            // advChannel must be configured for this comparison; only for 900009 is a non-empty
            // param_index added to exInfo.
            if (advChannel.equals("900009")) {
                String index = config.getValue("param_index");
                System.out.println("vivo param_index " + index);
                if (!TextUtils.isEmpty(index)) {
                    jsonObject.put("index", index);
                }
            }

            // 上报参与渠道游戏的Exinfo回传参数
            payParams.put("exInfo", jsonObject.toString());
            // Sign input is the plain concatenation, in this order, of userId, productId,
            // advChannel, serverId, roleId, orderId, money and appKey, then currency if set, then
            // appSecret, hashed with MD5; e.g. u1,p9,c1,s2,r3,o4,6,k with secret x gives
            // "u1p9c1s2r3o46kx".
            StringBuffer md5Str = new StringBuffer();
            md5Str.append(loginResult.getUserId());
            md5Str.append(param.getProductId());
            md5Str.append(advChannel);
            md5Str.append(param.getServerId());
            md5Str.append(param.getRoleId());
            md5Str.append(param.getOrderId());
            md5Str.append(param.getMoney());
            md5Str.append(appkey);
            //币种
            if (!TextUtils.isEmpty(currency)) {
                md5Str.append(currency);
            }
            // The secret only enters the hash and never the request body.
            md5Str.append(appSecret);
            String sign = CryptogramUtil.encryptMD5(md5Str.toString());
            payParams.put("sign", sign);
            LogUtil.i("pay getOrder sign:" + sign);
            LogUtil.i("pay getOrder url:" + orderUrl.toString());
            LogUtil.i("pay getOrder params:" + payParams.toString());
            HttpConnectionUtil.asyncConnect(orderUrl.toString(), payParams, HttpConnectionUtil.HttpMethod.POST, null, new HttpConnectionUtil.HttpConnectionCallback() {
                @Override
                public void onFault() {
                    // On network failure the game gets payFail and a toast, and nothing is
                    // retried.
                    callback.payFail();
                    showToast("支付失败:[  网络异常！ ]");
                    LogUtil.i("pay getOrder fault");
                }

                @Override
                public void onComplete(String response, Object custom) {
                    LogUtil.i("pay getOrder complete:" + response);
                    int code = 0;
                    String error_msg = "";
                    try {
                        JSONObject jsonObj = new JSONObject(response);
                        // code, error_msg and every data field are read before code is tested, so
                        // a response missing data throws into the catch, which still reports
                        // failure with whatever code was read.
                        code = jsonObj.getInt("code");
                        error_msg = jsonObj.getString("error_msg");
                        String transactionId = jsonObj.getJSONObject("data").getString("transactionId");
                        String oExInfo = jsonObj.getJSONObject("data").getString("oExInfo");
                        String channelProductId = jsonObj.getJSONObject("data").getString("channelProduct");
                        String channelProductPrice = "";
                        // currency_money is read only when that text appears somewhere in the
                        // response; otherwise the price stays empty and is never set on param.
                        if (response.indexOf("currency_money") != -1) {
                            channelProductPrice = jsonObj.getJSONObject("data").getString("currency_money");
                        }
                        if (code == 200) {
                            // On 200 the platform transaction id replaces the game's order id in
                            // param, and pay then continues with the same callback acting as the
                            // pay callback.
                            param.setOrderId(transactionId);
                            param.setoExInfo(oExInfo);
                            param.setChannelProductId(channelProductId);
                            if (!TextUtils.isEmpty(channelProductPrice)) {
                                param.setChannelProductPrice(channelProductPrice);
                            }

                            callback.payTransactionId(transactionId);
                            // Uses the context field, not the activity argument passed to
                            // startPay.
                            pay(context, param, callback);

                        } else {
                            // Code 1025 skips the toast but still reports payFail and goes through
                            // payAuth.
                            if (code != 1025) {
                                showToast("支付失败:[ " + code + "_" + error_msg + " ]");
                            }
                            callback.payFail();
                            UserAuthManage.payAuth(context, code, error_msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (code != 1025) {
                            showToast("支付失败:[ " + code + "_" + error_msg + " ]");
                        }
                        callback.payFail();
                        UserAuthManage.payAuth(context, code, error_msg);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * QQ空间充值入口接口
     *
     * @param serviceName
     * @param contentName
     */
    public void qzonePay(Activity activity, String serviceName, String contentName) {
        DYBPayComponent.getInstance().qzonePay(activity, serviceName, contentName);
    }

    /**
     * 自定义支付调用
     *
     * @param context
     * @param params
     */
    public void expandablePay(Activity context, HashMap<String, String> params) {
        DYBPayComponent.getInstance().expandablePay(context, params);
    }

    /**
     * 防沉迷测试接口
     *
     * @param context  当前Activity的上下文
     * @param callback 结果回调
     */
    public void antiAddiction(final Activity context, final GameAntiAddictionCallBack callback) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listenerManager.setAntiAddictionCallBack(callback);
                DYBUserComponent.getInstance().doAntiAddiction(context);
            }
        });
    }

    /**
     * 设置悬浮按钮可见
     */
    public void setFloatVisible(final boolean isVisible) {
        // Uses the stored context, so initSDK must have run first.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DYBUserComponent.getInstance().setFloatVisible(isVisible);
            }
        });
    }

    /**
     * 分享接口
     */
    public void share(Activity context, ShareParams params, final GameShareCallBack callback) {
        listenerManager.setShareCallBack(callback);
        // Unlike login, there is no UI-thread hop; the share component is called on the caller's
        // thread.
        DYBShareComponent.getInstance().share(context, params);
    }

    /**
     * 打开第三方应用市场连接接口
     *
     * @param activity
     */
    public void launchMarket(Activity activity) {
        DYBShareComponent.getInstance().launchMarket(activity);
    }

    /**
     * 好评接口
     */
    public void parise(Activity activity, PariseParams params, final GamePariseCallBack callback) {
        listenerManager.setPariseCallBack(callback);
        DYBShareComponent.getInstance().parise(activity, params);
    }


    /**
     * 获取实名认证信息
     */
    public void getRealNameInfo(Activity context, final GameRealNameInfoCallBack callBack) {
        // toString is called on callBack for the log line, so it must be non-null.
        System.out.println("callBack" + callBack.toString());
        listenerManager.setRealNameInfoCallback(callBack);
        DYBUserComponent.getInstance().getRealNameInfo(context);
    }

    /**
     * 实名认证信息注册
     */
    public void registerRealName(Activity context, final GameRealNameCallBack callBack) {
        listenerManager.setRealNameCallback(callBack);
        DYBUserComponent.getInstance().registerRealName(context);
    }

    public boolean isSupportRealName() {
        return DYBUserComponent.getInstance().isSupportRealName();
    }

    /**
     * 渠道平台邀请信息
     */
    public void invite(Activity context, InviteParams params, final GameInviteCallBack callback) {
        listenerManager.setInviteCallBack(callback);
        DYBShareComponent.getInstance().invite(context, params);
    }

    /**
     * 返回游戏SDK初始化回调
     *
     * @return
     */
    public GameInitCallBack getInitCallBack() {
        // Every callback getter reads from listenerManager, which is null until initSDK runs.
        return listenerManager.getInitCallBack();
    }

    /**
     * 返回游戏SDK登录回调
     *
     * @return
     */
    public GameLoginCallBack getLoginCallBack() {
        return listenerManager.getLoginCallBack();
    }

    /**
     * 返回游戏SDK注销回调
     *
     * @return
     */
    public GameLogoutCallback getLogoutCallBack() {
        return listenerManager.getLogoutCallback();
    }

    /**
     * 返回游戏SDK退出回调
     *
     * @return
     */
    public GameExitCallBack getExitCallBack() {
        return listenerManager.getExitCallBack();
    }

    /**
     * 返回游戏SDK邀请信息回调
     *
     * @return
     */
    public GameInviteCallBack getInviteCallBack() {
        return listenerManager.getInviteCallBack();
    }

    /**
     * 返回游戏SDK分享的回调
     *
     * @return
     */
    public GameShareCallBack getShareCallBack() {
        return listenerManager.getShareCallBack();
    }

    /**
     * 返回游戏SDK上传职业信息回调
     *
     * @return
     */
    public GameSubmitDataCallBack getSubmitDataCallBack() {
        return listenerManager.getSubmitDataCallBack();
    }

    /**
     * 返回游戏SDK上报特殊渠道数据回调
     *
     * @return
     */
    public GameSetDataBack getSetDataCallBack() {
        return listenerManager.getSetDataBack();
    }

    /**
     * 返回游戏SDK防沉迷回调
     *
     * @return
     */
    public GameAntiAddictionCallBack getAntiAddictionCallBack() {
        return listenerManager.getAntiAddictionCallBack();
    }


    /**
     * 返回游戏SDK好评回调
     *
     * @return
     */
    public GamePariseCallBack getPariseCallBack() {
        return listenerManager.getPariseCallBack();
    }

    /**
     * 返回游戏SDK支付回调
     *
     * @return
     */
    public GamePayCallBack getPayCallBack() {
        return listenerManager.getPayCallBack();
    }

    /**
     * 返回游戏SDK实名认证回调
     *
     * @return
     */
    public GameRealNameCallBack getRealNameCallback() {
        return listenerManager.getRealNameCallback();
    }

    /**
     * 返回游戏SDK实名认证信息回调
     * @return
     */
    public GameRealNameInfoCallBack getRealNameInfoCallback() {
        return listenerManager.getRealNameInfoCallback();
    }

    /**
     * 返回游戏SDK切换账号回调
     *
     * @return
     */
    public SDKSwitchCallBack getSDKSwitchCallBack() {
        return listenerManager.getSwitchCallBack();
    }


    /**
     * 返回微信授权回调
     *
     * @return
     */
    public GameCheckWxAuthCallBack getCheckWxAuthCallBack() {
        return listenerManager.getCheckWxAuthListener();
    }


    public void callCustomerService(final Activity activity) {
        //获取用户vip信息
        if (mSubmitExtraDataParams != null) {
            // The VIP request starts here; getCustomerServiceParams only uses UploadServer.vipInfo
            // if it is already non-null when the runnable runs.
            UploadServer.getVipInfo(mSubmitExtraDataParams.getServerId(), mSubmitExtraDataParams.getRoleId());
        }
        if (activity != null) {
            // When called from the UI thread, runOnUiThread runs the runnable immediately, so a
            // failure to start the activity is caught and ignored here.
            try {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        // The URL is the fixed base plus the query pieces built below, each
                        // starting with "&", e.g. base +
                        // "&is_vip=false&customer_fields=...&partnerid=...".
                        intent.setData(Uri.parse(mCustomerServiceUrl + getCustomerServiceParams(activity)));
                        activity.startActivity(intent);
                    }
                });
            } catch (Exception e) {

            }
        }
    }

    private String getCustomerServiceParams(Activity context) {
        // Starts empty, and on any exception the method returns whatever has been appended so far.
        String params = "";
        try {
            JSONObject jsonObject = new JSONObject();
            //游戏名
            jsonObject.put("customField10", DeviceUtil.getAppName(context));
            //用户id
            jsonObject.put("customField8", UserManager.getInstance().getUserId());
            //游戏包名
            jsonObject.put("customField13", context.getPackageName());
            // Server and role fields appear only after setData has been called at least once.
            if (mSubmitExtraDataParams != null) {
                //角色所在服务器名称
                jsonObject.put("customField4", mSubmitExtraDataParams.getServerName());
                //角色名称
                jsonObject.put("customField2", mSubmitExtraDataParams.getRoleName());
                //角色id
                jsonObject.put("customField6", mSubmitExtraDataParams.getRoleId());
            }

            // is_vip is appended whenever vipInfo exists, and vip_level only when isVip is true.
            if (UploadServer.vipInfo != null) {
                //游戏内VIP等级
                jsonObject.put("customField15", UploadServer.vipInfo.getVipPotential());
                params = params + "&is_vip=" + UploadServer.vipInfo.isVip();
                if (UploadServer.vipInfo.isVip()) {
                    params = params + "&vip_level=" + UploadServer.vipInfo.getVipLevel();
                }
            }
            //自定义字段
            params = params + "&customer_fields=" + URLEncoder.encode(jsonObject.toString(), "UTF-8");
            //对接sdkID,方便排查问题
            params = params + "&partnerid=" + UserManager.getInstance().getUserId();
        } catch (Exception e) {

        }
        return params;
    }


    /**
     * 支付结果回调
     *
     * @param requestCode 请求码
     * @param resultCode  返回码
     * @param data        返回数据
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode 1001 triggers payCancel; 1000 and every other code only pass through to the
        // listener. The pay callback must be set when 1001 arrives.
        if (resultCode != 1000) {
            if (resultCode == 1001) {
                listenerManager.getPayCallBack().payCancel();
            }
        }
        if (activityCallback != null) {
            activityCallback.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onBackPressed() {
        if (activityCallback != null) {
            activityCallback.onBackPressed();
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        if (activityCallback != null) {
            activityCallback.onCreate(savedInstanceState);
        } else {
            // Before a listener is set, onCreate, onPause, onResume, onStart and onStop are
            // recorded for replay by setActivityCallback, while onSaveInstanceState,
            // onConfigurationChanged, onRestart, onNewIntent, onBackPressed and onDestroy are
            // dropped.
            LifecycleHelper.getInstance().addAction("onCreate", savedInstanceState);
        }

    }

    public void onPause() {
        if (activityCallback != null) {
            activityCallback.onPause();
        } else {
            LifecycleHelper.getInstance().addAction("onPause", null);
        }
        // Plugin pause runs whether or not a listener exists.
        if (manager != null) {
            manager.onPause();
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (activityCallback != null) {
            activityCallback.onSaveInstanceState(outState);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (activityCallback != null) {
            activityCallback.onConfigurationChanged(newConfig);
        }
    }

    public void onResume() {
        // Plugin resume always comes before the listener's onResume or the queued action.
        pluginOnResume();
        if (activityCallback != null) {
            activityCallback.onResume();
        } else {
            LifecycleHelper.getInstance().addAction("onResume", null);
        }
    }

    public void onStart() {
        if (activityCallback != null) {
            activityCallback.onStart();
        } else {
            LifecycleHelper.getInstance().addAction("onStart", null);
        }
    }

    public void onRestart() {
        if (activityCallback != null) {
            activityCallback.onRestart();
        }
    }

    public void onNewIntent(Intent newIntent) {
        if (activityCallback != null) {
            activityCallback.onNewIntent(newIntent);
        }
    }

    public void onStop() {
        if (activityCallback != null) {
            activityCallback.onStop();
        } else {
            LifecycleHelper.getInstance().addAction("onStop", null);
        }
    }

    public void onDestroy() {
        if (activityCallback != null) {
            // 注销定时器，立即提交，再注销
            UserAuthManage.cancelTimerAndSubmit(false);
            activityCallback.onDestroy();
        }
    }

    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // For request code 88, when READ_PHONE_STATE is the first permission and it was granted,
        // the device id is read again now that the permission is available.
        if (requestCode == 88 && permissions.length > 0 && permissions[0].equals(Manifest.permission.READ_PHONE_STATE) && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            DeviceUtil.getDeviceId(context);
        }

        if (activityCallback != null) {
            activityCallback.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            Log.i("DYB_SDK", "onRequestPermissionsResult but callback is null_" + requestCode + "_" + grantResults.length + "_" + permissions.length);
            // Results that arrive before a listener exists are stored and delivered later by
            // notifyPermissions in setActivityCallback.
            PermissionUtils.addUnnoticedPermission(new PermissionBean(requestCode, permissions, grantResults));
        }
    }

    public final Activity getContext() {
        return context;
    }

    public final void setContext(Activity context) {
        this.context = context;
    }

    public final SDKConfigData getSDKParams() {
        return channelInfo;
    }

    public final void setActivityCallback(ActivityListenerAdapter callback) {
        this.activityCallback = callback;
        // Queued permission results and lifecycle actions are replayed only for a non-null
        // callback; setting null just stops forwarding.
        if (callback != null) {
            PermissionUtils.notifyPermissions();
            LifecycleHelper.getInstance().notifyActions();
        }
    }

    public final IActivityListener getActivityCallback() {
        return activityCallback;
    }

    private void showToast(final String msg) {
        // Toasts are skipped before initSDK sets the context; posting to the UI thread lets
        // network callbacks call this.
        if (context != null) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 是否通过QQ登录
     *
     * @return
     */
    public boolean isLoginByQQ() {
        return DYBUserComponent.getInstance().isLoginByQQ();
    }

    /**
     * 注销账号登出
     * @param context
     * @param logoutCallBack
     */
    public void logout(Activity context, GameLogoutCallback logoutCallBack) {
        LogUtil.i("dybSdk logout");
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listenerManager.setLogoutCallback(logoutCallBack);
                DYBUserComponent.getInstance().logout(context);
            }
        });
    }

    /**
     * 销毁注销登出回调
     *
     */
    public void removeLogoutCallBack() {
        // The null check lets this run even before initSDK.
        if (listenerManager != null) {
            listenerManager.setLogoutCallback(null);
        }
    }

    /**
     * 初始化插件管理器
     */
    private void pluginInit(Activity activity) {
        // Each call builds a new PluginManager and replaces any earlier one.
        manager = new PluginManager(activity);
        Log.i("DYB_SDK", "init plugin");
        manager.init(activity);
    }

    /**
     * 通知插件管理器 onResume
     */
    private void pluginOnResume() {
        if (null != manager) {
            manager.onResume();
        }
    }

    public PluginManager getPluginManager() {
        if (null != manager) {
            return manager;
        }
        return null;
    }


    /**
     * 是否支持游戏论坛
     *
     * @return
     */
    public boolean isSupportForum() {
        return DYBUserComponent.getInstance().isSupportForum();
    }

    /**
     * 进入游戏论坛
     */
    public void openForum(final Activity activity) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DYBUserComponent.getInstance().openForum(activity);
                }
            });
        }
    }

    /**
     * 请求IP地址
     */
    public void requestIp() {
        // ipUrl comes from the config; a status of 1 stores the IP, while any other status or
        // unparsable JSON leaves it unchanged.
        String ipUrl = getSDKParams().getValue("ipUrl");
        Map<String, Object> params = new HashMap<String, Object>();
        HttpConnectionUtil.asyncConnect(ipUrl, params, HttpConnectionUtil.HttpMethod.GET, null,
                new HttpConnectionUtil.HttpConnectionCallback() {
                    @Override
                    public void onFault() {
                        LogUtil.e("请求IP地址失败");
                    }

                    @Override
                    public void onComplete(String response, Object custom) {
                        try {
                            JSONObject resp = new JSONObject(response);
                            if (resp.getInt("status") == 1) {
                                DeviceUtil.setIp(resp.getString("ip"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * 微信授权检查
     * @param checkWxAuthCallBack
     */
    public void checkWxAuth(GameCheckWxAuthCallBack checkWxAuthCallBack) {
        // A null callback is rejected with a log, so the user component never starts a check
        // without a listener to answer it.
        if (checkWxAuthCallBack != null) {
            listenerManager.setCheckWxAuthListener(checkWxAuthCallBack);
            DYBUserComponent.getInstance().checkWxAuth();
        } else {
            LogUtil.e("GameCheckWxAuthCallBack is null");
        }
    }

    /**
     * 支付事件处理对象
     */
    final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // what 0 carries the pay-way list and is handled only when arg1 == 1; 1 and unknown
            // codes go straight to channel pay with tempParams; 2 shows a network toast and the
            // game gets no pay callback.
            switch (msg.what) {
                // 处理获取渠道列表时状态的变化
                case 0:
                    if (msg.arg1 == 1) {
                        JSONObject jsonObj = (JSONObject) msg.obj;


                        boolean isPayConfined = false;
                        boolean isBrowserPay = false;

                        try {
                            // If confineChannelPay is true, pay is blocked with a toast; otherwise
                            // isWapPay chooses between a SimulatePayDlg showing exInfo and channel
                            // pay. Missing fields throw into the catch, which reports payFail.
                            isPayConfined = jsonObj.getJSONObject("data").getBoolean("confineChannelPay");
                            isBrowserPay = jsonObj.getJSONObject("data").getBoolean("isWapPay");

                            if (isPayConfined) {
                                showToast("DYBSDK:支付关闭");
                            } else {
                                if (isBrowserPay) {
                                    String htmlExInfo = jsonObj.getJSONObject("data").getString("exInfo");
                                    SimulatePayDlg pDialog = new SimulatePayDlg(context, htmlExInfo);
                                    pDialog.show();
                                    // The browser path also submits an ad event with the pending
                                    // params.
                                    SubmitUtil.submitAd(context, tempParams);
                                } else {
                                    DYBPayComponent.getInstance().pay(context, tempParams);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            SDKHelper.payFail();
                        }
                    }
                    break;
                case 1:

                    DYBPayComponent.getInstance().pay(context, tempParams);
                    break;
                case 2:
                    showToast("请检查您的网络连接状态后重试");
                    break;
                default:
                    DYBPayComponent.getInstance().pay(context, tempParams);
                    break;
            }
        }
    };

}
