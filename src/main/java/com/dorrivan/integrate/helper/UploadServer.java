/*
 * Sends statistics reports for SDK events (initialization, login, entering the game, role info and
 * payment) to a logging server, and queries the player's VIP status. Configuration is read once
 * from the SDK params into static fields when the class loads. Each public report method builds a
 * parameter map. mergeMap or mergeMapNewSign then adds shared device fields and an MD5 sign, and
 * requestApi posts the map asynchronously. Responses can update SDKDYB flags and invoke the game's
 * set-data callback. The VIP query callbacks write the public static isVip, vipUrl and vipInfo
 * fields.
 */
package com.dorrivan.integrate.helper;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.dorrivan.integrate.ComponentFactory;
import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.api.UserManager;
import com.dorrivan.integrate.bean.CustomerServiceVipInfo;
import com.dorrivan.integrate.bean.LoginResult;
import com.dorrivan.integrate.bean.PayParams;
import com.dorrivan.integrate.bean.SDKConfigData;
import com.dorrivan.integrate.bean.SubmitExtraDataParams;
import com.dorrivan.integrate.callback.GameSetDataBack;
import com.dorrivan.integrate.network.HttpConnectionUtil;
import com.dorrivan.integrate.network.HttpUrl;
import com.dorrivan.integrate.util.ChannelUtil;
import com.dorrivan.integrate.util.CryptogramUtil;
import com.dorrivan.integrate.util.DateUtil;
import com.dorrivan.integrate.util.DeviceUtil;
import com.dorrivan.integrate.util.LogUtil;
import com.dorrivan.integrate.util.NetWorkUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadServer {
    /**
     * All configuration fields below are captured once, at class load, so later changes to the SDK
     * params are not seen by this class.
     */
    private static SDKConfigData params = SDKDYB.getInstance().getSDKParams();
    private static String appId = params.getValue("appId").toString();
    private static String logOpen = params.getValue("logOpen");
    /**
     * This is the base address. Every endpoint path, such as api/submitInit, is appended to it
     * without adding a separator.
     */
    private static String logUrl = HttpUrl.getInstance().getUrl();
    private static String logSecret = params.getValue("logSecret");
    private static String logKey = params.getValue("logKey");
    private static String sdkVersion = params.getValue("sdkVersion");
    private static String advChannel = params.getValue("advChannel");
    private static String TAG = UploadServer.class.getName();
    /**
     * An empty value means no override, and getAdvChannel falls back to advChannel.
     */
    private static String customizeChannel = "";
    private static LoginResult result;
    /**
     * Written asynchronously by the queryVipInfo callbacks, so readers see whatever the last
     * completed response set.
     */
    public static boolean isVip;
    public static String vipUrl;
    /**
     * Holds null after the last getVipInfo request failed, returned a non-200 code or could not be
     * parsed.
     */
    public static CustomerServiceVipInfo vipInfo;

    /**
     * 日志统一上传信息
     *
     * @param context
     * @param url
     * @param params
     */
    private static void mergeMap(Context context, String url, Map<String, Object> params) {
        //统一处理参数
        params.put("network", NetWorkUtil.isWifiConnect(context) ? 0 : 1);//网络状态：0 WiFi；1非WiFi
        params.put("model", android.os.Build.MODEL); // 设备型号
        params.put("operatorOs", "android" + android.os.Build.VERSION.RELEASE);//android版本
        params.put("deviceNo", DeviceUtil.getAndroidId(context));
        params.put("version", DeviceUtil.getVersion(context));
        params.put("sdkVersion", sdkVersion);
        params.put("device", DeviceUtil.getDeviceId(context));
        // The client time is the device's local time in the given pattern.
        params.put("clientTime", DateUtil.getTimeStringFormat(new Date(), "yyyy-MM-dd HH:mm:ss"));

        //sign ==> md5(appId+source+advChannel+exInfo+logKey)
        StringBuffer md5Str = new StringBuffer();
        // StringBuffer.append(Object) writes "null" for an absent key. The source Integer 1
        // becomes "1". For example, appId "A", advChannel "C", no exInfo and logKey "K" hash
        // "A1CK".
        md5Str.append(appId);
        md5Str.append(params.get("source"));
        md5Str.append(params.get("advChannel"));
        // Only init supplies exInfo, so for the other callers this step is skipped and the hash
        // covers appId, source, advChannel and logKey alone.
        if (params.containsKey("exInfo")) {
            md5Str.append(params.get("exInfo"));
        }
        md5Str.append(logKey);
        LogUtil.i("before sigin=" + md5Str.toString());
        // The sign is added after all fields are set but covers only the listed values, not the
        // device fields.
        params.put("sign", CryptogramUtil.encryptMD5(md5Str.toString()));

        requestApi(url, params);
    }

    /**
     * Used only by uploadUser. It adds the same device fields as mergeMap but signs role fields
     * with logSecret instead of appId and logKey.
     */
    private static void mergeMapNewSign(Context context, String url, Map<String, Object> params) {
        // 统一处理参数
        params.put("network", NetWorkUtil.isWifiConnect(context) ? 0 : 1);// 网络状态：0WiFi；1非WiFi
        params.put("model", android.os.Build.MODEL); // 设备型号
        params.put("operatorOs", "android" + android.os.Build.VERSION.RELEASE);// 安卓版本
        params.put("deviceNo", DeviceUtil.getAndroidId(context)); // 设备唯一编号
        params.put("version", DeviceUtil.getVersion(context)); // 游戏版本
        params.put("sdkVersion", sdkVersion); // 游戏工程使用的sdk版本
        params.put("device", DeviceUtil.getDeviceId(context)); // 设备识别码
        params.put("clientTime", DateUtil.getTimeStringFormat(new Date(), "yyyy-MM-dd HH:mm:ss")); // 本地时间

        // sign ==>
        // md5(userId+advChannel+roleId+roleBalance+level+vipLevel+thirdGameZoneId+submitType+logSecret)
        StringBuffer md5Str = new StringBuffer();
        // The server must concatenate the same fields in this exact order. Missing entries
        // contribute the text "null", and thirdGameZoneId here is the role's server id.
        md5Str.append(params.get("userId"));
        md5Str.append(params.get("advChannel"));
        md5Str.append(params.get("roleId"));
        md5Str.append(params.get("roleBalance"));
        md5Str.append(params.get("level"));
        md5Str.append(params.get("vipLevel"));
        md5Str.append(params.get("thirdGameZoneId"));
        md5Str.append(params.get("submitType"));
        // Appending logSecret to the finished string gives the same input as appending it to the
        // buffer first.
        params.put("sign", CryptogramUtil.md5(md5Str.toString() + logSecret));

        requestApi(url, params);
    }

    private static void requestApi(String url, Map<String, Object> params) {
        // Every report shares this response handling, so any of them can trigger the set-data
        // callback and change the SDKDYB flags below.
        HttpConnectionUtil.asyncConnect(url, params, HttpConnectionUtil.HttpMethod.POST, null, new HttpConnectionUtil.HttpConnectionCallback() {
            @Override
            public void onComplete(String data, Object custom) {
                GameSetDataBack cBack = SDKDYB.getInstance().getSetDataCallBack();
                try {
                    JSONObject jsonObj = new JSONObject(data);
                    // getInt throws when "code" is absent. The catch below then swallows it, so
                    // neither the callback nor the flags are touched.
                    int code = jsonObj.getInt("code");
                    // The game's callback is optional. Code 200 counts as success and any other
                    // code as failure.
                    if (cBack != null) {
                        if (code == 200) {
                            SDKDYB.getInstance().getSetDataCallBack().setDataSuccess();
                        } else {
                            SDKDYB.getInstance().getSetDataCallBack().setDataFail();
                        }
                    }

                    // Each flag is applied only when its key is present, so an absent key leaves
                    // the earlier SDKDYB value in place.
                    if (jsonObj.has("data")) {
                        JSONObject json = jsonObj.getJSONObject("data");
                        if (json.has("confine")) {
                            boolean confine = json.getBoolean("confine");
                            LogUtil.i("get confine=" + String.valueOf(confine));
                            SDKDYB.getInstance().setConfined(confine);
                        }

                        if (json.has("isReport")) {
                            boolean reportLog = json.getBoolean("isReport");
                            LogUtil.i("get isReport=" + String.valueOf(reportLog));
                            SDKDYB.getInstance().setReportLog(reportLog);
                        }

                        if (json.has("isChange")) {
                            // Because has() was checked, the default of 1 applies only when the
                            // value cannot be read as an int.
                            int isChange = json.optInt("isChange", 1);
                            LogUtil.i("get isChange=" + isChange);
                            SDKDYB.getInstance().setChangeLogin(isChange);
                        }
                    }
                } catch (Exception e) {
                    // Parse and callback errors are only printed and never reach the caller.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFault() {
                // On a network failure only a log line is written, and the set-data callback is
                // not invoked.
                LogUtil.i("upload fault");
            }
        });
    }

    public static String getSubChannel(Context context) {
        String subChannel = "";
        // This comparison uses getAdvChannel, so a customized channel also selects the branch. The
        // special channel reads a fixed manifest meta-data key instead of ChannelUtil.
        if (getAdvChannel().equals("900018")) {
            subChannel = DeviceUtil.getMetaData(context, "com.snowfish.channelid");
        } else {
            subChannel = ChannelUtil.getChannel(context);
            // Only null triggers the fallback to the ad channel, so an empty string from
            // ChannelUtil is sent as-is.
            if (subChannel == null) {
                subChannel = getAdvChannel();
            }
        }
        return subChannel;
    }

    /**
     * 初始化上传统计
     *
     * @param context
     */
    public static void init(Context context) {
        LogUtil.i("----------upload init start----------");
        // A logOpen value of "0" disables reporting. login, enterGame, uploadUser and pay repeat
        // this guard, while queryVipInfo and getVipInfo have none.
        if (logOpen.equals("0")) {
            return;
        }
        try {
            //初始化统计信息
            StringBuffer sb = new StringBuffer(logUrl);
            sb.append("api/submitInit");
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("appKey", logKey);
            params.put("source", 1);
            // The raw advChannel field is used here, so a customized channel does not apply to
            // this field. It still affects advSubChannel through getSubChannel.
            params.put("advChannel", advChannel);
            params.put("advSubChannel", getSubChannel(context));

            //  exInfo：扩展信息 包名(packageName)
            JSONObject json = new JSONObject();
            json.put("packageName", context.getPackageName());
            json.put("changeLogin", true);
            params.put("exInfo", json.toString());

            mergeMap(context, sb.toString(), params);
        } catch (Exception e) {
            // The catch covers JSONException from building exInfo and any exception thrown
            // synchronously while mergeMap prepares the request.
            LogUtil.i("-----submitInit error----------" + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * 用户登录参数上传
     *
     * @param context
     * @param result
     */
    public static void login(Context context, LoginResult result) {
        LogUtil.i("----------upload login start----------");
        if (logOpen.equals("0")) {
            return;
        }
        // enterGame, uploadUser and pay read the user id from this stored result, so they rely on
        // login having run first.
        UploadServer.result = result;
        // The result must be non-null, because its user id is read immediately.
        String userId = result.getUserId();
        //登录统计信息
        StringBuffer sb = new StringBuffer(logUrl);
        sb.append("api/submitLogin");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("appKey", logKey);
        params.put("source", 1);
        params.put("userId", userId);
        params.put("advChannel", getAdvChannel());
        params.put("advSubChannel", getSubChannel(context));
        mergeMap(context, sb.toString(), params);
        // VIP info is requested with an empty zone and role. Its user id comes from UserManager,
        // not from the stored result.
        getVipInfo("","");
    }

    /**
     * 登入游戏
     *
     * @param context
     * @param data
     */
    public static void enterGame(Context context, SubmitExtraDataParams data) {
        LogUtil.i("----------upload enterGame start----------");
        if (logOpen.equals("0")) {
            return;
        }
        if (data == null) {
            LogUtil.i("----------upload enterGame return: data is null----------");
            return;
        }
        String gameZoneId = data.getServerId();
        String roleId = data.getRoleId();
        String level = data.getRoleLevel();
        // The stored result from login supplies the user id, because SubmitExtraDataParams carries
        // none.
        String userId = result.getUserId();
        String roleName = data.getRoleName();
        String roleVIPLevel = data.getRoleVIPLevel();
        String guildName = data.getSociety();
        String gameZoneName = data.getServerName();

        StringBuffer sb = new StringBuffer(logUrl);
        sb.append("api/submitEntergame");
        Map<String, Object> params = new HashMap<>();
        params.put("appKey", logKey);
        params.put("source", 1);
        params.put("advChannel", getAdvChannel());
        params.put("advSubChannel", getSubChannel(context));
        params.put("userId", userId);
        params.put("gameZoneId", gameZoneId);
        params.put("roleId", roleId);
        params.put("roleName", roleName);
        params.put("vipLevel", roleVIPLevel);
        params.put("guildName", guildName);
        params.put("thirdGameZoneName", gameZoneName);
        params.put("level", level);
        // submitType is sent as a string here, while uploadUser sends the raw value. mergeMap's
        // sign does not include it either way.
        params.put("submitType", String.valueOf(data.getSubmitType()));
        mergeMap(context, sb.toString(), params);
        // Both VIP queries start independently after the report is queued. Their callbacks may
        // finish in either order, and they write separate static fields.
        queryVipInfo(roleId);
        getVipInfo(gameZoneId, roleId);
    }

    /**
     * 角色信息上传
     *
     * @param context
     * @param data
     */
    public static void uploadUser(Context context, SubmitExtraDataParams data) {
        LogUtil.i("----------upload  user start----------");
        if (logOpen.equals("0")) {
            return;
        }
        if (data == null) {
            LogUtil.i("----------upload enterGame return: data is null----------");
            return;
        }
        SDKConfigData sdkConfig = ComponentFactory.getInstance().getSDKConfigData(context);
        // Boolean.valueOf yields true only for "true" in any case, so a missing or other value
        // lets the upload continue. This flag is read from the ComponentFactory config on each
        // call, not from the class-load params.
        Boolean limitSubmitRole = Boolean.valueOf(sdkConfig.getValue("limitSubmitRole"));
        if (limitSubmitRole) {
            LogUtil.e("----------limit submit role info!----------");
            return;
        }

        String gameZoneId = data.getServerId();
        String roleId = data.getRoleId();
        String level = data.getRoleLevel(); // 等级
        String userId = result.getUserId();
        String roleName = data.getRoleName();
        String roleBalance = data.getRoleBalance();
        String roleVIPLevel = data.getRoleVIPLevel();
        String guildName = data.getSociety();

        String gameZoneName = data.getServerName();
        StringBuffer sb = new StringBuffer(logUrl);
        sb.append("api/reportRoleInfo");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("appKey", logKey);
        params.put("source", 1);
        params.put("advChannel", getAdvChannel());
        params.put("advSubChannel", getSubChannel(context));
        params.put("userId", userId);
        params.put("roleId", roleId);
        params.put("roleName", roleName);
        params.put("roleBalance", roleBalance);
        params.put("level", level);
        params.put("vipLevel", roleVIPLevel);
        params.put("guildName", guildName);
        params.put("thirdGameZoneId", gameZoneId);
        params.put("thirdGameZoneName", gameZoneName);
        // The value is stored without conversion. mergeMapNewSign appends it to the sign string
        // through its text form.
        params.put("submitType", data.getSubmitType());

        // This report alone uses the role-based sign.
        mergeMapNewSign(context, sb.toString(), params);
    }

    /**
     * 充值上传
     *
     * @param context
     * @param data
     */
    public static void pay(Context context, PayParams data) {
        LogUtil.i("----------upload  pay start----------");
        if (logOpen.equals("0")) {
            return;
        }
        if (data == null) {
            LogUtil.i("----------upload enterGame return: data is null----------");
            return;
        }
        String gameZoneId = data.getServerId();
        String roleId = data.getRoleId();
        // Concatenating with "" turns the level into text, so a null level is sent as "null".
        String level = data.getRoleLevel() + "";
        String productId = data.getProductId();
        String gameOrderId = data.getOrderId();
        String userId = result.getUserId();
        //统计信息
        StringBuffer sb = new StringBuffer(logUrl);

        // The special channel posts to a different payment path. All other channels use
        // client/log/payment.
        if (getAdvChannel().equals("900018")) {
            sb.append("api/payment");
        } else {
            sb.append("client/log/payment");
        }

        Map<String, Object> params = new HashMap<String, Object>();
        // Payment sends appId rather than appKey. mergeMap's sign also starts with appId, so both
        // stay consistent.
        params.put("appId", appId);
        params.put("source", 1);
        params.put("advChannel", getAdvChannel());
        params.put("advSubChannel", getSubChannel(context));
        params.put("userId", userId);
        params.put("gameOrderId", gameOrderId);
        params.put("gameZoneId", gameZoneId);
        params.put("roleId", roleId);
        params.put("level", level);
        params.put("productId", productId);

        mergeMap(context, sb.toString(), params);
    }

    public static String getAdvChannel() {
        // A null or empty customizeChannel falls back to the configured advChannel. Any other
        // value overrides it for every later report.
        if (TextUtils.isEmpty(customizeChannel)) {
            return advChannel;
        } else {
            return customizeChannel;
        }
    }

    public static void setCustomizeChannel(String customizeChannel) {
        // Passing null or an empty string restores the configured channel.
        UploadServer.customizeChannel = customizeChannel;
    }

    /**
     * 查询VIP玩家
     *
     * @param roleId
     */
    public static void queryVipInfo(String roleId) {
        LogUtil.i("-----selectRoleVipStatus start----------");
        try {
            StringBuffer sb = new StringBuffer(logUrl);
            sb.append("api/selectRoleVipStatus");
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("appKey", logKey);
            // The raw advChannel field is used, so a customized channel is ignored here.
            params.put("advChannel", advChannel);
            params.put("roleId", roleId);

            // The sign order is advChannel, appKey, roleId and logSecret. For example, "C", "K",
            // "R" and "S" hash "CKRS".
            StringBuffer md5Str = new StringBuffer();
            md5Str.append(params.get("advChannel"));
            md5Str.append(params.get("appKey"));
            md5Str.append(params.get("roleId"));
            md5Str.append(logSecret);
            params.put("sign", CryptogramUtil.encryptMD5(md5Str.toString()));

            //请求服务器
            LogUtil.i("requert url: " + sb);
            LogUtil.i("requert params: " + params.toString());
            HttpConnectionUtil.asyncConnect(sb.toString(), params, HttpConnectionUtil.HttpMethod.POST, null, new HttpConnectionUtil.HttpConnectionCallback() {
                @Override
                public void onComplete(String data, Object custom) {
                    LogUtil.i("-----selectRoleVipStatus response----------");
                    LogUtil.i(data);
                    try {
                        JSONObject object = new JSONObject(data);
                        // optInt returns 0 for a missing code, which counts as not VIP. A missing
                        // "data" object throws and is handled as not VIP in the catch.
                        if (object.optInt("code") == 200) {
                            JSONObject dataObj = object.getJSONObject("data");
                            isVip = dataObj.optBoolean("status");
                            if (isVip) {
                                // vipUrl is updated only for a VIP, so a later non-VIP result
                                // leaves the previous URL in place.
                                vipUrl = dataObj.optString("url");
                            }
                        } else {
                            isVip = false;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        isVip = false;
                    }
                }

                @Override
                public void onFault() {
                    // A network failure also resets the flag, so isVip stays true only after a
                    // successful positive response.
                    isVip = false;
                }
            });
        } catch (Exception e) {
            // The catch handles exceptions thrown while building the request. Failures inside the
            // response are handled by the callback.
            LogUtil.i("-----selectRoleVipStatus error----------" + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    public static void getVipInfo(String gameZoneId, String roleId) {
        LogUtil.i("-----getVipStatus start----------");
        try {
            StringBuffer sb = new StringBuffer(logUrl);
            sb.append("api/getVipStatus");
            Map<String, Object> params = new HashMap<String, Object>();
            // The user id comes from UserManager rather than from the stored LoginResult.
            params.put("userId", UserManager.getInstance().getUserId());
            params.put("appKey", logKey);
            params.put("roleId", roleId);
            params.put("gameZoneId", gameZoneId);

            // The sign order is userId, appKey, roleId, gameZoneId and logSecret. Empty role and
            // zone values from login add nothing to the string.
            StringBuffer md5Str = new StringBuffer();
            md5Str.append(params.get("userId"));
            md5Str.append(params.get("appKey"));
            md5Str.append(params.get("roleId"));
            md5Str.append(params.get("gameZoneId"));
            md5Str.append(logSecret);
            params.put("sign", CryptogramUtil.encryptMD5(md5Str.toString()));

            //请求服务器
            HttpConnectionUtil.asyncConnect(sb.toString(), params, HttpConnectionUtil.HttpMethod.POST, null, new HttpConnectionUtil.HttpConnectionCallback() {
                @Override
                public void onComplete(String data, Object custom) {
                    LogUtil.i("-----getVipStatus response----------");
                    LogUtil.i(data);
                    try {
                        JSONObject object = new JSONObject(data);
                        if (object.optInt("code") == 200) {
                            JSONObject dataObj = object.getJSONObject("data");
                            // A fresh object is created on each success, so a reader still holding
                            // the old reference keeps the old values.
                            vipInfo = new CustomerServiceVipInfo();
                            vipInfo.setVip(dataObj.optBoolean("is_vip"));
                            vipInfo.setVipLevel(dataObj.optString("vip_level"));
                            vipInfo.setVipPotential(dataObj.optString("potential"));
                        } else {
                            // Any non-200 code clears vipInfo, so callers must check for null.
                            vipInfo = null;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        vipInfo = null;
                    }
                }

                @Override
                public void onFault() {
                    // A network failure clears vipInfo as well, so stale VIP data is not kept
                    // after a failed query.
                    vipInfo = null;
                }
            });
        } catch (Exception e) {
            // The catch handles exceptions thrown while building this request, such as from
            // UserManager or the sign.
            LogUtil.i("-----getVipStatus error----------" + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }
}
