/*
 * Connects the integration layer to the DybSdkMatrix platform SDK and mirrors key game events to
 * the Kuaishou and Baidu trackers. initSDK(Activity, SDKConfigData) must come first. It stores the
 * activity, parses the config into fields and a GwSdkInitParams, starts the platform SDK, and
 * installs lifecycle, customer-service and logout hooks. The init callback sets mIsInited, which
 * login checks. Login, role data, pay, exit and WeChat auth calls go to the matrix, and their
 * outcomes go back to the game through SDKHelper.
 */
package com.dorrivan.integrate.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.dorrivan.gamecenter.sdk.bean.DybInitParams;
import com.dorrivan.gamecenter.sdk.bean.DybPayInfo;
import com.dorrivan.gamecenter.sdk.bean.DybRoleBean;
import com.dorrivan.gamecenter.sdk.listener.DybInitListener;
import com.dorrivan.gamecenter.sdk.listener.DybSdkCustomerServiceListener;
import com.dorrivan.gamecenter.sdk.listener.DybSdkExitListener;
import com.dorrivan.gamecenter.sdk.listener.DybSdkLoginListener;
import com.dorrivan.gamecenter.sdk.listener.DybSdkLogoutListener;
import com.dorrivan.gamecenter.sdk.listener.DybSdkPayListener;
import com.dorrivan.gamecenter.sdk.listener.DybSubmitRoleListener;
import com.dorrivan.gamecenter.sdk.listener.DybWxAuthListener;
import com.dorrivan.gamecenter.sdk.matrix.DybSdkMatrix;
import com.dorrivan.gamecenter.sdk.oauth.wx.DybWxUserInfo;
import com.dorrivan.integrate.DYBSDK;
import com.dorrivan.integrate.adapter.ActivityListenerAdapter;
import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.api.UserManager;
import com.dorrivan.integrate.bean.PayParams;
import com.dorrivan.integrate.bean.SDKConfigData;
import com.dorrivan.integrate.bean.SubmitExtraDataParams;
import com.dorrivan.integrate.bean.WxUserInfo;
import com.dorrivan.integrate.helper.SDKHelper;
import com.dorrivan.integrate.util.LogUtil;
import com.dorrivan.integrate.util.NetWorkUtil;
import com.taptap.sdk.TapTapSdk;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DYBGWSDK {
    private static DYBGWSDK instance;
    private Activity mActivity;
    private GwSdkInitParams gwSdkInitParams;
    /**
     * Set only by the matrix init callback; login does nothing while it is false.
     */
    private boolean mIsInited;
    /**
     * Raw config value; openForum treats only "1" as portrait.
     */
    private String mIsLandscape;
    /**
     * Defaults to true and is replaced only when the sdkExit setting is non-empty;
     * Boolean.parseBoolean is true only for "true" in any letter case, so "yes" gives false.
     */
    private boolean mSdkExit = true;
    /**
     * Sent as the index field of the login JSON; "0" when not configured.
     */
    private String mIndex;
    public static String TAG = "DYB_SDK";
    /**
     * A non-empty value is what enables the forum.
     */
    private String mTaptapAppid;

    public static DYBGWSDK getInstance() {
        if (instance == null) {
            instance = new DYBGWSDK();
        }
        return instance;
    }

    private void parseSDKParams(SDKConfigData params) {
        mIsLandscape = params.getValue("isLandscape");
        String sdkExit = params.getValue("sdkExit");
        if (!TextUtils.isEmpty(sdkExit)) {
            // 默认退出游戏
            this.mSdkExit = Boolean.parseBoolean(sdkExit);
        }
        mTaptapAppid = params.getValue("taptap_appId");
        mIndex = params.getValue("param_index");
        if (TextUtils.isEmpty(mIndex)) {
            mIndex = "0";
        }
        // Built last, after initSDK has set mActivity, because the constructor takes the activity;
        // getInitParams reads everything from this object.
        gwSdkInitParams = new GwSdkInitParams(mActivity, params);
    }

    /**
     * Runs in a fixed order: activity, config, SDK init, then Kuaishou. getInitParams needs
     * gwSdkInitParams, and Kuaishou's onAppActive reads its ad game id.
     */
    public void initSDK(Activity context, SDKConfigData params) {
        this.mActivity = context;
        parseSDKParams(params);
        initSDK(context);
        //初始化快手广告SDK
        String ks_appId = params.getValue("ks_appId");
        String ks_appName = params.getValue("ks_appName");
        String ks_appChannel = params.getValue("ks_channel");

        // Kuaishou is enabled only when all three values are non-empty; otherwise its availability
        // flag is left as it was.
        if (!TextUtils.isEmpty(ks_appId) && !TextUtils.isEmpty(ks_appName) && !TextUtils.isEmpty(ks_appChannel)) {
            KuaishouApi.setAvailable(true);
            KuaishouApi.init(context, ks_appId, ks_appName, ks_appChannel);
            KuaishouApi.onAppActive(gwSdkInitParams.getAdGameId());
        }
    }

    boolean isActive = true;


    /**
     * Needs parseSDKParams to have run, since getInitParams dereferences gwSdkInitParams; the
     * matrix gets mActivity while the hooks use context, which are the same activity when called
     * from the overload above.
     */
    public void initSDK(final Activity context) {

        LogUtil.e("init activity=" + context.toString());
        DybSdkMatrix.init(mActivity, getInitParams(), new DybInitListener() {
            @Override
            public void onSuccess() {
                mIsInited = true;
                SDKHelper.initSuccess();
            }

            @Override
            public void onFailed(String error) {
                mIsInited = false;
                SDKHelper.initFail();
            }

        });
        // Installs a callback on SDKDYB that sends activity results, resume and pause to the
        // matrix, resume and pause also to Kuaishou, and permission results to Baidu.
        SDKDYB.getInstance().setActivityCallback(new ActivityListenerAdapter() {
            @Override
            public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
            }


            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                DybSdkMatrix.onActivityResult(requestCode, resultCode, data);
                Log.i(TAG, "onActivityResult is repeat activity!");
            }

            @Override
            public void onResume() {
                super.onResume();
                Log.i(TAG, "onResume is repeat activity!");

                DybSdkMatrix.onResume(context);
                if (!isActive) {
                    isActive = true;
                }
                KuaishouApi.onPageResume(context);
            }

            @Override
            public void onPause() {
                super.onPause();
                DybSdkMatrix.onPause(context);
                Log.i(TAG, "onPause is repeat activity!");
                KuaishouApi.onPagePause(context);
            }

            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                BaiduApi.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);

            }
        });

        // 设置SDK客服监听
        DybSdkMatrix.setCustomerServiceListener(new DybSdkCustomerServiceListener() {
            @Override
            public void onCall() {
                DYBSDK.callCustomerService(mActivity);
            }

        });
        DybSdkMatrix.onResume(context);
        // Logouts started by the platform are reported to SDKHelper in the same way as sdkLogout.
        DybSdkMatrix.onLogout(new DybSdkLogoutListener() {
            @Override
            public void onLogout() {
                SDKHelper.onLogout();
            }
        });
    }

    /**
     * Copies each GwSdkInitParams value into the matrix's DybInitParams, so it must run after
     * parseSDKParams.
     */
    private DybInitParams getInitParams() {
        DybInitParams params = new DybInitParams();
        params.setAppId(gwSdkInitParams.getAppId());
        params.setAppKey(gwSdkInitParams.getAppKey());
        params.setChannel(gwSdkInitParams.getChannel());
        params.setSubchannel(gwSdkInitParams.getSubchannel());
        params.setTouTiaoAppName(gwSdkInitParams.getToutiaoAppName());
        params.setTouTiaoAppChannel(gwSdkInitParams.getToutiaoAppChannel());
        params.setTouTiaoAid(gwSdkInitParams.getToutiaoAppAid());
        params.setTouTiaoLimitMoney(gwSdkInitParams.getToutiaoLimitMoney());
        params.setDebug(gwSdkInitParams.isDebug());
        params.setAdGameId(gwSdkInitParams.getAdGameId());
        params.setAdAppKey(gwSdkInitParams.getAdAppKey());
        params.setOpenFloatWindow(gwSdkInitParams.isOpenFloatWindow());
        params.setOpenEnvelopesFloatWindow(gwSdkInitParams.isOpenEnvFloatWindow());
        params.setWxAppId(gwSdkInitParams.getWxAppId());
        params.setQqAppId(gwSdkInitParams.getQqAppId());

        // 是否限制注册
        params.setLimitRegister(gwSdkInitParams.isLimitRegister());

        // 设置提交支付事件的百分比
        params.setSubmitPayEventPercent(gwSdkInitParams.getSubmitPayEventPercent());
        return params;
    }

    /**
     * Returns silently before init succeeds, without calling SDKHelper.loginFail.
     */
    public void login(final Activity context) {
        if (!mIsInited) {
            return;
        }
        LogUtil.e("login activity=" + context.toString());
        DybSdkMatrix.executeLogin(context, new DybSdkLoginListener() {

            @Override
            public void onSuccess(long userId, String userToken, boolean isFirstLogin) {
                // UserManager receives user_id, the configured index and the token, e.g.
                // {"user_id":42,"index":"0","tokens":"t"}.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("user_id", userId);
                    jsonObject.put("index", mIndex);
                    jsonObject.put("tokens", userToken);
                    UserManager.getInstance().login(jsonObject.toString(), context);
                    BaiduApi.getInstance().login();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailed(String error) {
                SDKHelper.loginFail();
            }
        });
    }

    /**
     * The matrix logs out first; the following login is still gated by mIsInited.
     */
    public void switchAccount(Activity context) {
        DybSdkMatrix.logout();
        login(context);
    }

    public void setData(final Activity context, final SubmitExtraDataParams params) {
        DybRoleBean bean = new DybRoleBean();
        // Types 1, 2 and 3 map to enter-game, create-role and level-up; any other value submits
        // nothing but still reaches setDataSuccess.
        if (params.getSubmitType() == 1) {
            bean.setSubmitType("ENTER_GAME");
            submit(context, bean, params);
        }
        if (params.getSubmitType() == 2) {
            bean.setSubmitType("CREATE_ROLE");
            submit(context, bean, params);
            // Reads the role name from bean, which submit has just filled, so this call must stay
            // after submit.
            KuaishouApi.onGameCreateRole(bean.getRoleName());
            BaiduApi.getInstance().create();
            // Role creation is always reported, but the register event is sent only when
            // UserManager reports a registration.
            if (UserManager.getInstance().isRegister()) {
                System.out.println("baidu zhuche");
                BaiduApi.getInstance().register();
            }
        }
        if (params.getSubmitType() == 3) {
            bean.setSubmitType("LEVEL_UP");
            submit(context, bean, params);
            try {
                // A level like "15" is passed as 15; a non-numeric level is caught, and the Baidu
                // level-up is still sent.
                KuaishouApi.onGameUpgradeRole(Integer.parseInt(params.getRoleLevel()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            BaiduApi.getInstance().levelUp();
        }
        SDKHelper.setDataSuccess(params);
    }

    /**
     * Copies role and server fields into the typed bean before sending; the outcome is only logged
     * and never reaches SDKHelper.
     */
    private void submit(Activity activity, DybRoleBean bean, SubmitExtraDataParams params) {
        bean.setRoleId(params.getRoleId());
        bean.setRoleLevel(params.getRoleLevel());
        bean.setRoleName(params.getRoleName());
        bean.setServerId(params.getServerId());
        bean.setServerName(params.getServerName());
        DybSdkMatrix.submitData(activity, bean, new DybSubmitRoleListener() {

            @Override
            public void onSuccess() {
                Log.i(TAG, "submit dyb success");
            }

            @Override
            public void onFailed(String error) {
                Log.i(TAG, "submit dyb failed");
            }
        });
    }

    public void pay(final Activity context, final PayParams data) {

        // Order-submit tracking runs before the network check, so it is reported even when the pay
        // request is then dropped offline; a non-numeric money string is swallowed here.
        try {
            KuaishouApi.onOrderSubmit(Double.parseDouble(data.getMoney()));

            BaiduApi.getInstance().onOrderSubmit();
        } catch (Exception e) {
        }

        // Offline, the method returns without calling SDKHelper.payFail.
        if (!NetWorkUtil.isNetworkConnect(context)) {
            LogUtil.d("The network now is unavailable");
            return;
        }

        Log.d(TAG, "start dyb pay!!!!!");
        // Parsed again outside any try, so a non-numeric money string throws here.
        float fee = Float.parseFloat(data.getMoney());
        System.out.println("balance ::::: " + data.getRoleBalance());
        String channelProductId = data.getChannelProductId();
        // 如果渠道商品id为空，使用商品id
        if (TextUtils.isEmpty(channelProductId)) {
            channelProductId = data.getProductId();
        }
        Log.d(TAG, "channelProductId=" + channelProductId);


        Log.d(TAG, "start dyb start pay!!!!!");

        DybPayInfo payInfo = new DybPayInfo();
        // The product id string must parse as an integer.
        payInfo.setProductId(Integer.valueOf(data.getProductId()));
        // The cast binds to fee before the multiplication, so money "6" gives 600 and any
        // fractional part is dropped before scaling.
        payInfo.setMoney((int) fee * 100);
        payInfo.setOrderId(data.getOrderId());
        payInfo.setCallbackInfo("");
        payInfo.setGameNotify("");
        payInfo.setServerId(data.getServerId());
        payInfo.setRoleName(data.getRoleName());
        payInfo.setRoleId(data.getRoleId());

        payInfo.setProductName(data.getProductName());
        DybSdkMatrix.executePay(context, payInfo, new DybSdkPayListener() {

            @Override
            public void onSuccess() {
                // The game is told of success first; the tracker calls after it sit in a try, so
                // their exceptions are swallowed.
                SDKHelper.paySuccess(data);
                try {
                    KuaishouApi.onPay(Double.parseDouble(data.getMoney()));
                    // Baidu receives the raw money string and does its own scaling by 100.
                    BaiduApi.getInstance().purchase(data.getMoney());
                } catch (Exception e) {

                }

            }

            @Override
            public void onFailed(String error) {
                SDKHelper.payFail();
            }
        });
    }

    public void sdkExit(final Activity context) {
        DybSdkMatrix.executeExit(context, new DybSdkExitListener() {

            @Override
            public void exit() {
                Log.d(TAG, "exit success, sdkExit=" + mSdkExit);
                // With mSdkExit true, the default, the activity finishes and the process is
                // killed; with false the game is notified through SDKHelper.exitSuccess instead.
                if (mSdkExit) {
                    context.finish();
                    android.os.Process.killProcess(android.os.Process.myPid());
                } else {
                    SDKHelper.exitSuccess();
                }
            }

        });

    }

    /**
     * Logs out of the matrix and notifies SDKHelper directly, without waiting for a callback.
     */
    public void sdkLogout(Activity context) {
        DybSdkMatrix.logout();
        SDKHelper.onLogout();
    }

    public boolean isSupportForum() {
        return !TextUtils.isEmpty(mTaptapAppid);
    }

    public void openForum(Activity context) {
        if (isSupportForum()) {
            // taptap论坛支持横竖屏，1为竖屏
            int orientation;
            // A null or any other value gives landscape.
            if ("1".equals(mIsLandscape)) {
                orientation = TapTapSdk.ORIENTATION_PORTRAIT;
            } else {
                orientation = TapTapSdk.ORIENTATION_LANDSCAPE;
            }
            TapTapSdk.openTapTapForum(context, mTaptapAppid, orientation, null, Locale.CHINA);
        }
    }

    /**
     * 预加载微信授权信息
     */
    public void checkWxAuth() {
        LogUtil.i("DYBGWSDK checkWxAuth");
        // On success, five profile fields are copied into WxUserInfo before SDKHelper is notified;
        // failure only signals checkWxAuthFailed.
        DybSdkMatrix.wxAuth(new DybWxAuthListener() {
            @Override
            public void onSuccess(DybWxUserInfo wxUserInfo) {
                LogUtil.i("DYBGWSDK checkWxAuth onSuccess");
                WxUserInfo info = new WxUserInfo();
                info.setCity(wxUserInfo.getCity());
                info.setCountry(wxUserInfo.getCountry());
                info.setHeadImgUrl(wxUserInfo.getHeadImgUrl());
                info.setNickname(wxUserInfo.getNickname());
                info.setSex(wxUserInfo.getSex());
                SDKHelper.checkWxAuthSuccess(info);
            }

            @Override
            public void onFailed(String error) {
                LogUtil.i("DYBGWSDK checkWxAuth onFailed");
                SDKHelper.checkWxAuthFailed();
            }
        });
    }
}
