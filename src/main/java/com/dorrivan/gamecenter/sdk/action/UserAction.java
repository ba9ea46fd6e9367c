/*
 * Wraps the SDK's account, payment, configuration and reporting calls as static methods, each with
 * the same pattern. Each method builds a parameter map from DybCommonInfo and its arguments. It
 * then adds a sign entry computed by Http.signParams over the entries present at that moment, and
 * encodes the map either into a GET URL or into a form body for Http.postUrlencoded. The request
 * runs in an AsyncTask: doInBackground does the blocking call, and onPostExecute parses the JSON
 * on the main thread, where status 1 means success and anything else means failure. Results reach
 * the caller only through UserActionListener. Login-type responses become UserInfo objects stored
 * through UserAccountUtil, which userCenterUrl later reads back. authUser and userCenterUrl make
 * no request and return signed URLs directly.
 */
package com.dorrivan.gamecenter.sdk.action;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.dorrivan.gamecenter.sdk.bean.DybCommonInfo;
import com.dorrivan.gamecenter.sdk.bean.DybConfigBean;
import com.dorrivan.gamecenter.sdk.bean.DybInitBean;
import com.dorrivan.gamecenter.sdk.bean.DybPayInfo;
import com.dorrivan.gamecenter.sdk.bean.SubmitDataBean;
import com.dorrivan.gamecenter.sdk.bean.UserInfo;
import com.dorrivan.gamecenter.sdk.limit.register.RegisterAndLoginLimit;
import com.dorrivan.gamecenter.sdk.limit.register.RegisterTimesLimit;
import com.dorrivan.gamecenter.sdk.limit.submit.Percent;
import com.dorrivan.gamecenter.sdk.matrix.DybSdkMatrix;
import com.dorrivan.gamecenter.sdk.net.Http;
import com.dorrivan.gamecenter.sdk.net.HttpConstant;
import com.dorrivan.gamecenter.sdk.utils.LogUtil;
import com.dorrivan.gamecenter.sdk.utils.ParseUtil;
import com.dorrivan.gamecenter.sdk.utils.ResourceUtil;
import com.dorrivan.gamecenter.sdk.utils.SdkUtil;
import com.dorrivan.gamecenter.sdk.utils.UserAccountUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 业务请求类
 */
public class UserAction {
    /**
     * 初始化sdk，获取初始化信息
     *
     */
    public static void initSdk(final UserActionListener listener) {
        // TreeMap keeps keys in alphabetical order, so signParams and buildUrlOrParams see the
        // entries in key order whatever order the puts use. The methods built on LinkedHashMap
        // pass their entries in insertion order instead.
        TreeMap<String, Object> joSdkInfo = new TreeMap<>();
        joSdkInfo.put("app_id", DybCommonInfo.getCommonInfo().getAppId());
        joSdkInfo.put("time", DybCommonInfo.getCommonInfo().getTime());
        joSdkInfo.put("channel", DybCommonInfo.getCommonInfo().getChannel());
        joSdkInfo.put("sub_channel", DybCommonInfo.getCommonInfo().getSubChannel());
        // The sign is put last so that it is computed from the four values already present. Once
        // added, it sorts into place by key, giving app_id, channel, sign, sub_channel, time.
        joSdkInfo.put("sign", Http.signParams(joSdkInfo));
        // With an empty base, the encoded parameters become the POST body rather than a URL. The
        // init endpoint is passed separately to execute below.
        String str = Http.buildUrlOrParams("", joSdkInfo);
        // The anonymous task receives the endpoint and the body as strings[0] and strings[1], in
        // the order they are given to execute. The request runs off the main thread, and the
        // response string comes back to onPostExecute on the main thread.
        new AsyncTask<String, Void, String>() {

            @Override
            protected void onPostExecute(String strResponse) {
                try {
                    // A body that is not valid JSON, or that lacks an integer status key, throws
                    // here and is reported through the catch block below.
                    JSONObject joResponse = new JSONObject(strResponse);
                    // Only a status of exactly 1 counts as success. Any other value, such as 0 or
                    // 2, takes the error branch.
                    if (joResponse.getInt("status") == 1) {
                        // optInt with a default of 0 reads a missing flag as off. Only the value 1
                        // turns a flag on, so 2 or -1 also give false.
                        boolean isOpenVerifyCode = joResponse.optInt("open_verify_code", 0) == 1;
                        boolean isOpenFloatWindow = joResponse.optInt("w", 0) == 1;
                        boolean isOpenDebug = joResponse.optInt("d", 0) == 1;
                        boolean isOpenAuth = joResponse.optInt("a", 0) == 1;
                        // optJSONArray returns null when w_cfg is absent or is not an array. The
                        // loop condition below allows for that and leaves floatWindowConfig as an
                        // empty string.
                        JSONArray jsonArray = joResponse.optJSONArray("w_cfg");
                        String floatWindowConfig = "";
                        // Joins the elements with "__" and no trailing separator. For example, [3,
                        // 7, 9] gives "3__7__9", a single element [5] gives "5", and an empty
                        // array gives "".
                        for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                            if (i == jsonArray.length() - 1) {
                                floatWindowConfig += jsonArray.opt(i);
                            } else {
                                floatWindowConfig += jsonArray.opt(i) + "__";
                            }
                        }
                        // The four flags are all booleans, so the argument order must match
                        // DybInitBean's constructor; swapping two of them would still compile.
                        DybInitBean bean = new DybInitBean(isOpenVerifyCode, isOpenFloatWindow, isOpenDebug, isOpenAuth, floatWindowConfig);
                        listener.onSuccess(bean);
                    } else {
                        // The server's info text goes through ParseUtil.responseError. When that
                        // returns null, the dyb_web_exception_error resource is reported instead.
                        // A missing info key makes getString throw, which also ends in the catch.
                        String errorInfo = ParseUtil.responseError(joResponse.getString("info"));
                        if (errorInfo != null) {
                            listener.onFailed(errorInfo);
                        } else {
                            listener.onFailed(ResourceUtil.getString("dyb_web_exception_error"));
                        }
                    }
                } catch (Exception e) {
                    // Any exception lands here, including one thrown by the listener's own
                    // onSuccess, because that call sits inside the try. The listener then gets the
                    // exception message, or the literal "error" when the message is null, so a
                    // caller can receive onSuccess followed by onFailed.
                    e.printStackTrace();
                    listener.onFailed(e.getMessage() == null ? "error" : e.getMessage());
                }
            }

            @Override
            protected String doInBackground(String... strings) {
                // Runs on the background thread. strings[0] is the init endpoint and strings[1]
                // the encoded body, both passed to execute.
                return Http.postUrlencoded(strings[0], strings[1]);
            }
        }.execute(HttpConstant.getInstance().getInit(), str);
    }

    /**
     * 游客账号登录上报服务器
     *
     * @param listener 登录回调监听
     *
     */
    public static void onGuestRegisterServer(final UserActionListener listener) {
        // Both throttle checks run synchronously on the caller's thread before any task starts, so
        // onFailed can fire before this method returns. The current activity from DybSdkMatrix
        // must be available, because it is used for the limit and for the message.
        if (!RegisterAndLoginLimit.getInstance().canContinue(DybSdkMatrix.getActivity())) {
            // ResourceUtil.getString supplies an int resource id here, since Context.getString
            // takes an id and returns the localized text.
            listener.onFailed(DybSdkMatrix.getActivity().getString(ResourceUtil.getString("dyb_request_too_often")));
            return;
        }
        //游客注册次数限制
        RegisterTimesLimit registerTimesLimit = DybCommonInfo.getCommonInfo().getRegisterTimesLimit();
        // The register-times limit is checked only after the rate limit passes, so a throttled
        // call never reaches it.
        if (!registerTimesLimit.canRegister()) {
            listener.onFailed(DybSdkMatrix.getActivity().getString(ResourceUtil.getString("dyb_register_limit_tips")));
            return;
        }
        // LinkedHashMap keeps insertion order, so reordering these puts changes the order
        // signParams and the URL see. device_id is the only caller identity sent, since a guest
        // has no name or password.
        LinkedHashMap<String, Object> joRequestInfo = new LinkedHashMap<>();
        joRequestInfo.put("app_id", DybCommonInfo.getCommonInfo().getAppId());
        joRequestInfo.put("time", DybCommonInfo.getCommonInfo().getTime());
        joRequestInfo.put("device_id", DybCommonInfo.getCommonInfo().getDeviceId());
        joRequestInfo.put("channel", DybCommonInfo.getCommonInfo().getChannel());
        joRequestInfo.put("sub_channel", DybCommonInfo.getCommonInfo().getSubChannel());
        joRequestInfo.put("sign", Http.signParams(joRequestInfo));
        // The guest register endpoint is the base here, so the parameters travel in a GET query
        // string instead of a form body.
        String url = Http.buildUrlOrParams(HttpConstant.getInstance().getGuestRegister(), joRequestInfo);
        new AsyncTask<String, Void, String>() {

            @Override
            protected void onPostExecute(String strResponse) {
                try {
                    JSONObject joResponse = new JSONObject(strResponse);
                    if (joResponse.getInt("status") == 1) {
                        //保存注册操作时间
                        RegisterAndLoginLimit.getInstance().saveCurrentOperationTime(DybSdkMatrix.getActivity(), 0);
                        // The operation time above is saved only on success, so failed attempts
                        // leave it unchanged. The UserInfo is parsed from the whole raw response
                        // and handed to addAccount with no password set, since none was entered.
                        UserInfo userInfo = ParseUtil.parseUserInfoJson(strResponse);
                        UserAccountUtil.addAccount(userInfo);
                        listener.onSuccess(userInfo);
                    } else {
                        String errorInfo = ParseUtil.responseError(joResponse.getString("info"));
                        if (errorInfo != null) {
                            listener.onFailed(errorInfo);
                        } else {
                            listener.onFailed(ResourceUtil.getString("dyb_web_exception_error"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailed(e.getMessage() == null ? "error" : e.getMessage());
                }
            }

            @Override
            protected String doInBackground(String... strings) {
                // A GET on the fully built URL, so execute passes a single string and strings[1]
                // does not exist here.
                return Http.get(strings[0]);
            }
        }.execute(url);
    }

    /**
     * 账号登录请求服务器
     *
     * @param name     用户名
     * @param pwd      密码
     * @param listener 登录回调监听
     *
     */
    public static void onLoginServer(final String name, final String pwd, final UserActionListener listener) {
        // The user name and password go into the form body, not the URL, because the base passed
        // to buildUrlOrParams below is empty.
        LinkedHashMap<String, Object> joRequestInfo = new LinkedHashMap<>();
        joRequestInfo.put("app_id", DybCommonInfo.getCommonInfo().getAppId());
        joRequestInfo.put("time", DybCommonInfo.getCommonInfo().getTime());
        joRequestInfo.put("uname", name);
        joRequestInfo.put("pwd", pwd);
        joRequestInfo.put("device_id", DybCommonInfo.getCommonInfo().getDeviceId());
        joRequestInfo.put("channel", DybCommonInfo.getCommonInfo().getChannel());
        joRequestInfo.put("sub_channel", DybCommonInfo.getCommonInfo().getSubChannel());
        joRequestInfo.put("sign", Http.signParams(joRequestInfo));
        String str = Http.buildUrlOrParams("", joRequestInfo);
        new AsyncTask<String, Void, String>() {

            @Override
            protected void onPostExecute(String strResponse) {
                try {
                    JSONObject joResponse = new JSONObject(strResponse);
                    if (joResponse.getInt("status") == 1) {
                        UserInfo userInfo = ParseUtil.parseUserInfoJson(strResponse);
                        // The response carries no usable password, so the typed one is attached.
                        // The account handed to setLoginAccount therefore holds a password, which
                        // userCenterUrl later reads back through getLoginAccount.
                        userInfo.setPwd(pwd);
                        //保存用户账号信息
                        UserAccountUtil.setLoginAccount(userInfo);
                        listener.onSuccess(userInfo);
                    } else {
                        String errorInfo = ParseUtil.responseError(joResponse.getString("info"));
                        if (errorInfo != null) {
                            listener.onFailed(errorInfo);
                        } else {
                            listener.onFailed(ResourceUtil.getString("dyb_web_exception_error"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailed(e.getMessage() == null ? "error" : e.getMessage());
                }
            }

            @Override
            protected String doInBackground(String... strings) {
                return Http.postUrlencoded(strings[0], strings[1]);
            }
        }.execute(HttpConstant.getInstance().getLogin(), str);
    }

    /**
     * 快捷登录手机获取验证码
     *
     * @param phone    手机号
     * @param listener 登录回调监听
     *
     */
    public static void onVerifyServer(final String phone, final UserActionListener listener) {
        // Only the phone number and the app and channel identity are sent. The success value is
        // the token that onRegisterServer later sends back as verify_tokens, together with the
        // code the user receives.
        LinkedHashMap<String, Object> joRequestInfo = new LinkedHashMap<>();
        joRequestInfo.put("app_id", DybCommonInfo.getCommonInfo().getAppId());
        joRequestInfo.put("time", DybCommonInfo.getCommonInfo().getTime());
        joRequestInfo.put("mobile", phone);
        joRequestInfo.put("channel", DybCommonInfo.getCommonInfo().getChannel());
        joRequestInfo.put("sub_channel", DybCommonInfo.getCommonInfo().getSubChannel());
        joRequestInfo.put("sign", Http.signParams(joRequestInfo));
        // A GET request, so the mobile number travels in the query string of the verify-code
        // endpoint.
        String url = Http.buildUrlOrParams(HttpConstant.getInstance().getPhoneVerifyCode(), joRequestInfo);
        new AsyncTask<String, Void, String>() {

            @Override
            protected void onPostExecute(String strResponse) {
                try {
                    JSONObject joResponse = new JSONObject(strResponse);
                    if (joResponse.getInt("status") == 1) {
                        // Hands the verify_tokens string to the caller. A success response without
                        // that key throws and is reported as a failure.
                        listener.onSuccess(joResponse.getString("verify_tokens"));
                    } else {
                        String errorInfo = ParseUtil.responseError(joResponse.getString("info"));
                        if (errorInfo != null) {
                            listener.onFailed(errorInfo);
                        } else {
                            listener.onFailed(ResourceUtil.getString("dyb_web_exception_error"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailed(e.getMessage() == null ? "error" : e.getMessage());
                }
            }

            @Override
            protected String doInBackground(String... strings) {
                return Http.get(strings[0]);
            }
        }.execute(url);
    }

    /**
     * 快捷登录手机验证码登录请求服务器
     *
     * @param phone      手机号
     * @param pwd        密码
     * @param accToken   登录token
     * @param verifyCode 验证码
     * @param listener   登录回调监听
     *
     */
    public static void onRegisterServer(final String phone, final String pwd, final String accToken, final String verifyCode, final UserActionListener listener) {
        // Second step after onVerifyServer. accToken is the token that call returned and
        // verifyCode is the code the user entered; they are signed and sent as verify_tokens and
        // verify_code alongside the phone, which also serves as uname.
        LinkedHashMap<String, Object> joRequestInfo = new LinkedHashMap<>();
        joRequestInfo.put("app_id", DybCommonInfo.getCommonInfo().getAppId());
        joRequestInfo.put("time", DybCommonInfo.getCommonInfo().getTime());
        joRequestInfo.put("uname", phone);
        joRequestInfo.put("pwd", pwd);
        joRequestInfo.put("verify_tokens", accToken);
        joRequestInfo.put("verify_code", verifyCode);
        joRequestInfo.put("device_id", DybCommonInfo.getCommonInfo().getDeviceId());
        joRequestInfo.put("channel", DybCommonInfo.getCommonInfo().getChannel());
        joRequestInfo.put("sub_channel", DybCommonInfo.getCommonInfo().getSubChannel());
        joRequestInfo.put("sign", Http.signParams(joRequestInfo));
        String str = Http.buildUrlOrParams("", joRequestInfo);
        new AsyncTask<String, Void, String>() {

            @Override
            protected void onPostExecute(String strResponse) {
                try {
                    JSONObject joResponse = new JSONObject(strResponse);
                    if (joResponse.getInt("status") == 1) {
                        UserInfo userInfo = ParseUtil.parseUserInfoJson(strResponse);
                        userInfo.setPwd(pwd);
                        // Uses addAccount, as the guest and name registrations do, rather than the
                        // setLoginAccount used by onLoginServer. The typed password is attached
                        // first, so the saved entry carries it.
                        UserAccountUtil.addAccount(userInfo);
                        listener.onSuccess(userInfo);
                    } else {
                        String errorInfo = ParseUtil.responseError(joResponse.getString("info"));
                        if (errorInfo != null) {
                            listener.onFailed(errorInfo);
                        } else {
                            listener.onFailed(ResourceUtil.getString("dyb_web_exception_error"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailed(e.getMessage() == null ? "error" : e.getMessage());
                }
            }

            @Override
            protected String doInBackground(String... strings) {
                return Http.postUrlencoded(strings[0], strings[1]);
            }
        }.execute(HttpConstant.getInstance().getPhoneRegister(), str);
    }

    /**
     * 找回密码获取验证码
     *
     * @param phone    手机号
     * @param listener 登录回调监听
     *
     */
    public static void onFindPwdVerifyServer(final String phone, final UserActionListener listener) {
        // Only uname, holding the phone number, is sent besides app_id and time. There are no
        // device or channel fields, so the signature covers just these three entries.
        LinkedHashMap<String, Object> joRequestInfo = new LinkedHashMap<>();
        joRequestInfo.put("app_id", DybCommonInfo.getCommonInfo().getAppId());
        joRequestInfo.put("time", DybCommonInfo.getCommonInfo().getTime());
        joRequestInfo.put("uname", phone);
        joRequestInfo.put("sign", Http.signParams(joRequestInfo));
        String url = Http.buildUrlOrParams(HttpConstant.getInstance().getFindPwdVerifyCode(), joRequestInfo);
        new AsyncTask<String, Void, String>() {

            @Override
            protected void onPostExecute(String strResponse) {
                try {
                    JSONObject joResponse = new JSONObject(strResponse);
                    if (joResponse.getInt("status") == 1) {
                        // The follow-up onFindPwdRegisterServer sends no account name, only this
                        // token, the entered code and the new password.
                        listener.onSuccess(joResponse.getString("verify_tokens"));
                    } else {
                        String errorInfo = ParseUtil.responseError(joResponse.getString("info"));
                        if (errorInfo != null) {
                            listener.onFailed(errorInfo);
                        } else {
                            listener.onFailed(ResourceUtil.getString("dyb_web_exception_error"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailed(e.getMessage() == null ? "error" : e.getMessage());
                }
            }

            @Override
            protected String doInBackground(String... strings) {
                return Http.get(strings[0]);
            }
        }.execute(url);
    }

    /**
     * 找回密码验证码确认请求服务器
     *
     * @param pwd        密码
     * @param accToken   验证token
     * @param verifyCode 验证码
     * @param listener   登录回调监听
     *
     */
    public static void onFindPwdRegisterServer(final String pwd, final String accToken, final String verifyCode, final UserActionListener listener) {
        // The request carries no account name. Only app_id, time, the new pwd, the token and the
        // code are signed and sent.
        LinkedHashMap<String, Object> joRequestInfo = new LinkedHashMap<>();
        joRequestInfo.put("app_id", DybCommonInfo.getCommonInfo().getAppId());
        joRequestInfo.put("time", DybCommonInfo.getCommonInfo().getTime());
        joRequestInfo.put("pwd", pwd);
        joRequestInfo.put("verify_tokens", accToken);
        joRequestInfo.put("verify_code", verifyCode);
        joRequestInfo.put("sign", Http.signParams(joRequestInfo));
        String str = Http.buildUrlOrParams("", joRequestInfo);
        new AsyncTask<String, Void, String>() {

            @Override
            protected void onPostExecute(String strResponse) {
                try {
                    JSONObject joResponse = new JSONObject(strResponse);
                    if (joResponse.getInt("status") == 1) {
                        UserInfo userInfo = ParseUtil.parseUserInfoJson(strResponse);
                        userInfo.setPwd(pwd);
                        // Unlike the login paths, nothing is saved through UserAccountUtil here.
                        // The caller gets a UserInfo holding the new password and decides what to
                        // keep.
                        listener.onSuccess(userInfo);
                    } else {
                        String errorInfo = ParseUtil.responseError(joResponse.getString("info"));
                        if (errorInfo != null) {
                            listener.onFailed(errorInfo);
                        } else {
                            listener.onFailed(ResourceUtil.getString("dyb_web_exception_error"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailed(e.getMessage() == null ? "error" : e.getMessage());
                }
            }

            @Override
            protected String doInBackground(String... strings) {
                return Http.postUrlencoded(strings[0], strings[1]);
            }
        }.execute(HttpConstant.getInstance().getFindPwdConfirm(), str);
    }

    /**
     * 游客绑定手机获取验证码
     *
     * @param account      用户名
     * @param pwd          密码
     * @param phone        绑定手机号
     * @param listener     登录回调监听
     *
     */
    public static void onBindVerifyServer(final String account, final String pwd, final String phone, final UserActionListener listener) {
        // An empty or null pwd stops the request with a fixed Chinese message asking the user to
        // log in first. The check is synchronous, so onFailed runs before this method returns.
        if (TextUtils.isEmpty(pwd)) {
            listener.onFailed("请先登陆再绑定手机");
            return;
        }
        LinkedHashMap<String, Object> joRequestInfo = new LinkedHashMap<>();
        joRequestInfo.put("app_id", DybCommonInfo.getCommonInfo().getAppId());
        joRequestInfo.put("time", DybCommonInfo.getCommonInfo().getTime());
        joRequestInfo.put("uname", account);
        joRequestInfo.put("pwd", pwd);
        // This guest flow sends the phone number under bind_name, while onNormalBindVerifyServer
        // sends it under bind_mobile to its own endpoint.
        joRequestInfo.put("bind_name", phone);
        joRequestInfo.put("sign", Http.signParams(joRequestInfo));
        String str = Http.buildUrlOrParams("", joRequestInfo);
        new AsyncTask<String, Void, String>() {

            @Override
            protected void onPostExecute(String strResponse) {
                try {
                    JSONObject joResponse = new JSONObject(strResponse);
                    if (joResponse.getInt("status") == 1) {
                        // The token returned here is what onBindLoginServer must pass as accToken
                        // together with the code the user receives.
                        listener.onSuccess(joResponse.getString("verify_tokens"));
                    } else {
                        String errorInfo = ParseUtil.responseError(joResponse.getString("info"));
                        if (errorInfo != null) {
                            listener.onFailed(errorInfo);
                        } else {
                            listener.onFailed(ResourceUtil.getString("dyb_web_exception_error"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailed(e.getMessage() == null ? "error" : e.getMessage());
                }
            }

            @Override
            protected String doInBackground(String... strings) {
                return Http.postUrlencoded(strings[0], strings[1]);
            }
        }.execute(HttpConstant.getInstance().getGuestBindPhoneVerifyCode(), str);
    }

    /**
     * 游客调用绑定手机验证码请求服务器
     *
     * @param pwd        密码
     * @param accToken   绑定token
     * @param verifyCode 验证码
     * @param listener   登录回调监听
     *
     */
    public static void onBindLoginServer(final String pwd, final String accToken, final String verifyCode, final UserActionListener listener) {
        // Completes the guest bind with the token from onBindVerifyServer and the entered code.
        // Unlike onNormalBindLoginServer, this one also sends pwd to the server.
        LinkedHashMap<String, Object> joRequestInfo = new LinkedHashMap<>();
        joRequestInfo.put("app_id", DybCommonInfo.getCommonInfo().getAppId());
        joRequestInfo.put("time", DybCommonInfo.getCommonInfo().getTime());
        joRequestInfo.put("pwd", pwd);
        joRequestInfo.put("verify_tokens", accToken);
        joRequestInfo.put("verify_code", verifyCode);
        joRequestInfo.put("sign", Http.signParams(joRequestInfo));
        String str = Http.buildUrlOrParams("", joRequestInfo);
        new AsyncTask<String, Void, String>() {

            @Override
            protected void onPostExecute(String strResponse) {
                try {
                    JSONObject joResponse = new JSONObject(strResponse);
                    if (joResponse.getInt("status") == 1) {
                        // As in onLoginServer, the parsed account goes to setLoginAccount rather
                        // than addAccount.
                        UserInfo userInfo = ParseUtil.parseUserInfoJson(strResponse);
                        //密码保存改为登陆密码
                        userInfo.setPwd(pwd);
                        //保存用户账号信息
                        UserAccountUtil.setLoginAccount(userInfo);
                        listener.onSuccess(userInfo);
                    } else {
                        String errorInfo = ParseUtil.responseError(joResponse.getString("info"));
                        if (errorInfo != null) {
                            listener.onFailed(errorInfo);
                        } else {
                            listener.onFailed(ResourceUtil.getString("dyb_web_exception_error"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailed(e.getMessage() == null ? "error" : e.getMessage());
                }
            }

            @Override
            protected String doInBackground(String... strings) {
                return Http.postUrlencoded(strings[0], strings[1]);
            }
        }.execute(HttpConstant.getInstance().getGuestBindConfirm(), str);
    }

    /**
     * 普通注册请求服务器
     *
     * @param context     context
     * @param name        用户名
     * @param pwd         密码
     * @param pwdConfirm  再次输入密码
     * @param listener    登录回调监听
     *
     */
    public static void onRegisterServer(final Context context, final String name, final String pwd
            , final String pwdConfirm, final UserActionListener listener) {
        // Uses the same two throttle gates as the guest path, then validates locally in a fixed
        // order: account format, both password formats, equality, then the leading-zero rule. The
        // first check that fails decides which message the user sees.
        if (!RegisterAndLoginLimit.getInstance().canContinue(DybSdkMatrix.getActivity())) {
            listener.onFailed(DybSdkMatrix.getActivity().getString(ResourceUtil.getString("dyb_request_too_often")));
            return;
        }
        //用户名注册次数限制
        RegisterTimesLimit registerTimesLimit = DybCommonInfo.getCommonInfo().getRegisterTimesLimit();
        if (!registerTimesLimit.canRegister()) {
            listener.onFailed(DybSdkMatrix.getActivity().getString(ResourceUtil.getString("dyb_register_limit_tips")));
            return;
        }
        //1，检测用户名
        if (!SdkUtil.isAccount(name)) {
            // context supplies these messages, while the throttle messages above use the activity
            // from DybSdkMatrix.
            listener.onFailed(context.getString(ResourceUtil.getString("dyb_web_account_error")));
            return;
        }
        //3，检测密码格式是否正确
        if (!SdkUtil.isPassWord(pwd) || !SdkUtil.isPassWord(pwdConfirm)) {
            // Both entries must pass isPassWord before they are compared, so a badly formed
            // confirmation gets the format message rather than the mismatch message.
            listener.onFailed(context.getString(ResourceUtil.getString("dyb_web_passform_error")));
            return;
        }
        // 4. 两次密码是否一致
        if (!pwd.equals(pwdConfirm)) {
            listener.onFailed(context.getString(ResourceUtil.getString("dyb_web_passform_not_same")));
            return;
        }
        //密码不能以0开头
        if (pwd.startsWith("0")) {
            // A password that passes isPassWord and matches its confirmation is still rejected at
            // this last check if it begins with 0, for example one starting "0123".
            listener.onFailed(context.getString(ResourceUtil.getString("dyb_do_not_start_with_zero")));
            return;
        }
        // The request is built only after every check has passed. None of the checks above touch
        // the network or record an operation time.
        LinkedHashMap<String, Object> joRequestInfo = new LinkedHashMap<>();
        joRequestInfo.put("app_id", DybCommonInfo.getCommonInfo().getAppId());
        joRequestInfo.put("time", DybCommonInfo.getCommonInfo().getTime());
        joRequestInfo.put("uname", name);
        joRequestInfo.put("pwd", pwd);
        joRequestInfo.put("device_id", DybCommonInfo.getCommonInfo().getDeviceId());
        joRequestInfo.put("channel", DybCommonInfo.getCommonInfo().getChannel());
        joRequestInfo.put("sub_channel", DybCommonInfo.getCommonInfo().getSubChannel());
        joRequestInfo.put("sign", Http.signParams(joRequestInfo));
        String str = Http.buildUrlOrParams("", joRequestInfo);
        new AsyncTask<String, Void, String>() {

            @Override
            protected void onPostExecute(String strResponse) {
                try {
                    JSONObject joResponse = new JSONObject(strResponse);
                    if (joResponse.getInt("status") == 1) {
                        //保存注册操作时间
                        RegisterAndLoginLimit.getInstance().saveCurrentOperationTime(DybSdkMatrix.getActivity(), 0);
                        UserInfo userInfo = ParseUtil.parseUserInfoJson(strResponse);
                        // The submitted name and password overwrite whatever the parse produced,
                        // so the account passed to addAccount always holds the values the user
                        // typed.
                        userInfo.setName(name);
                        userInfo.setPwd(pwd);
                        UserAccountUtil.addAccount(userInfo);
                        listener.onSuccess(userInfo);
                    } else {
                        String errorInfo = ParseUtil.responseError(joResponse.getString("info"));
                        if (errorInfo != null) {
                            listener.onFailed(errorInfo);
                        } else {
                            listener.onFailed(ResourceUtil.getString("dyb_web_exception_error"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailed(e.getMessage() == null ? "error" : e.getMessage());
                }
            }

            @Override
            protected String doInBackground(String... strings) {
                return Http.postUrlencoded(strings[0], strings[1]);
            }
        }.execute(HttpConstant.getInstance().getNameRegister(), str);
    }

    /**
     * 老用户绑定手机获取验证码
     *
     * @param account      用户名
     * @param pwd          密码
     * @param phone        绑定手机号
     * @param listener     登录回调监听
     *
     */
    public static void onNormalBindVerifyServer(final String account, final String pwd, final String phone, final UserActionListener listener) {
        // Same guard as onBindVerifyServer: an empty password fails at once with the fixed message
        // and sends nothing.
        if (TextUtils.isEmpty(pwd)) {
            listener.onFailed("请先登陆再绑定手机");
            return;
        }
        LinkedHashMap<String, Object> joRequestInfo = new LinkedHashMap<>();
        joRequestInfo.put("app_id", DybCommonInfo.getCommonInfo().getAppId());
        joRequestInfo.put("time", DybCommonInfo.getCommonInfo().getTime());
        joRequestInfo.put("uname", account);
        joRequestInfo.put("pwd", pwd);
        // bind_mobile is the key this endpoint takes for the phone number; the guest variant uses
        // bind_name instead.
        joRequestInfo.put("bind_mobile", phone);
        joRequestInfo.put("sign", Http.signParams(joRequestInfo));
        String str = Http.buildUrlOrParams("", joRequestInfo);
        new AsyncTask<String, Void, String>() {

            @Override
            protected void onPostExecute(String strResponse) {
                try {
                    JSONObject joResponse = new JSONObject(strResponse);
                    if (joResponse.getInt("status") == 1) {
                        listener.onSuccess(joResponse.getString("verify_tokens"));
                    } else {
                        String errorInfo = ParseUtil.responseError(joResponse.getString("info"));
                        if (errorInfo != null) {
                            listener.onFailed(errorInfo);
                        } else {
                            listener.onFailed(ResourceUtil.getString("dyb_web_exception_error"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailed(e.getMessage() == null ? "error" : e.getMessage());
                }
            }

            @Override
            protected String doInBackground(String... strings) {
                return Http.postUrlencoded(strings[0], strings[1]);
            }
        }.execute(HttpConstant.getInstance().getNameBindVerifyCode(), str);
    }

    /**
     * 老用户调用绑定手机验证码请求服务器
     *
     * @param pwd        密码
     * @param accToken   绑定token
     * @param verifyCode 验证码
     * @param listener   登录回调监听
     *
     */
    public static void onNormalBindLoginServer(final String pwd, final String accToken, final String verifyCode,
                                               final UserActionListener listener) {
        // Only the token and the code are sent, in a GET query. pwd is not part of the request and
        // is used only to fill in the returned UserInfo.
        LinkedHashMap<String, Object> joRequestInfo = new LinkedHashMap<>();
        joRequestInfo.put("app_id", DybCommonInfo.getCommonInfo().getAppId());
        joRequestInfo.put("time", DybCommonInfo.getCommonInfo().getTime());
        joRequestInfo.put("verify_tokens", accToken);
        joRequestInfo.put("verify_code", verifyCode);
        joRequestInfo.put("sign", Http.signParams(joRequestInfo));
        String url = Http.buildUrlOrParams(HttpConstant.getInstance().getNameBindConfirm(), joRequestInfo);
        new AsyncTask<String, Void, String>() {

            @Override
            protected void onPostExecute(String strResponse) {
                try {
                    JSONObject joResponse = new JSONObject(strResponse);
                    if (joResponse.getInt("status") == 1) {
                        UserInfo userInfo = ParseUtil.parseUserInfoJson(strResponse);
                        // The password is attached locally because it never went to the server in
                        // this call.
                        userInfo.setPwd(pwd);
                        //保存用户账号信息
                        UserAccountUtil.setLoginAccount(userInfo);
                        listener.onSuccess(userInfo);
                    } else {
                        String errorInfo = ParseUtil.responseError(joResponse.getString("info"));
                        if (errorInfo != null) {
                            listener.onFailed(errorInfo);
                        } else {
                            listener.onFailed(ResourceUtil.getString("dyb_web_exception_error"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailed(e.getMessage() == null ? "error" : e.getMessage());
                }
            }

            @Override
            protected String doInBackground(String... strings) {
                return Http.get(strings[0]);
            }
        }.execute(url);
    }

    /**
     * 主动请求服务器验证充值结果
     *
     * @param orderId  订单号
     * @param listener 回调监听
     */
    public static void onQueryPayResult(final String orderId, final UserActionListener listener) {
        // Asks the server to confirm the order's result. The map is signed over app_id, order_id
        // and time, with the order id supplied by the caller.
        LinkedHashMap<String, Object> joNetworkInfo = new LinkedHashMap<>();
        joNetworkInfo.put("app_id", DybCommonInfo.getCommonInfo().getAppId());
        joNetworkInfo.put("order_id", orderId);
        joNetworkInfo.put("time", DybCommonInfo.getCommonInfo().getTime());
        joNetworkInfo.put("sign", Http.signParams(joNetworkInfo));
        String str = Http.buildUrlOrParams("", joNetworkInfo);
        new AsyncTask<String, Void, String>() {

            @Override
            protected void onPostExecute(String strResponse) {
                try {
                    JSONObject joResponse = new JSONObject(strResponse);
                    if (joResponse.getInt("status") == 1) {
                        // Success carries no payload: onSuccess receives null, so a listener must
                        // not dereference the argument for this call.
                        listener.onSuccess(null);
                    } else {
                        String error = ParseUtil.responseError(joResponse.getString("info"));
                        if (error != null) {
                            listener.onFailed(error);
                        } else {
                            listener.onFailed(ResourceUtil.getString("dyb_web_exception_error"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailed(e.getMessage() == null ? "error" : e.getMessage());
                }
            }

            @Override
            protected String doInBackground(String... strings) {
                return Http.postUrlencoded(strings[0], strings[1]);
            }
        }.execute(HttpConstant.getInstance().getQueryPayResult(), str);
    }

    /**
     * 请求服务器获取ip地址
     *
     * @param listener 回调监听
     */
    public static void onQueryIpAddr(final UserActionListener listener) {
        // There are no parameters and no signature. The task does a plain GET on the IP endpoint
        // and reports the ip field as a string.
        new AsyncTask<String, Void, String>() {

            @Override
            protected void onPostExecute(String strResponse) {
                try {
                    JSONObject joResponse = new JSONObject(strResponse);
                    if (joResponse.getInt("status") == 1) {
                        listener.onSuccess(joResponse.getString("ip"));
                    } else {
                        String error = ParseUtil.responseError(joResponse.getString("info"));
                        if (error != null) {
                            listener.onFailed(error);
                        } else {
                            listener.onFailed(ResourceUtil.getString("dyb_web_exception_error"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailed(e.getMessage() == null ? "error" : e.getMessage());
                }
            }

            @Override
            protected String doInBackground(String... strings) {
                return Http.get(strings[0]);
            }
        }.execute(HttpConstant.getInstance().getQueryIp());
    }

    //返回实名认证状态
    public static void onCheckAuthentication(final String userName, final String pwd, final UserActionListener listener) {
        // After the sign is added, the TreeMap orders the keys as app_id, pwd, sign, time, uname.
        // The signature itself is computed while only the other four are present.
        TreeMap<String, Object> joAuthInfo = new TreeMap<>();
        joAuthInfo.put("app_id", DybCommonInfo.getCommonInfo().getAppId());
        joAuthInfo.put("time", DybCommonInfo.getCommonInfo().getTime());
        joAuthInfo.put("uname", userName);
        joAuthInfo.put("pwd", pwd);
        joAuthInfo.put("sign", Http.signParams(joAuthInfo));
        String str = Http.buildUrlOrParams("", joAuthInfo);
        new AsyncTask<String, Void, String>() {

            @Override
            protected void onPostExecute(String strResponse) {
                try {
                    JSONObject joResponse = new JSONObject(strResponse);
                    if (joResponse.getInt("status") == 1) {
                        // is_authentication is read with getInt and passed on boxed, so a value
                        // that cannot be read as an int throws and is reported as a failure.
                        listener.onSuccess(joResponse.getInt("is_authentication"));
                    } else {
                        String error = ParseUtil.responseError(joResponse.getString("info"));
                        if (error != null) {
                            listener.onFailed(error);
                        } else {
                            listener.onFailed(ResourceUtil.getString("dyb_web_exception_error"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailed(e.getMessage() == null ? "error" : e.getMessage());
                }
            }

            @Override
            protected String doInBackground(String... strings) {
                return Http.postUrlencoded(strings[0], strings[1]);
            }
        }.execute(HttpConstant.getInstance().getCheckAuth(), str);
    }

    //获取服务器时间
    public static void onGetServerTime(final UserActionListener listener) {

        // An unsigned GET of the server time endpoint. The reply's time field is treated as
        // seconds since the epoch.
        new AsyncTask<String, Void, String>() {

            @Override
            protected void onPostExecute(String strResponse) {
                try {
                    JSONObject joResponse = new JSONObject(strResponse);
                    if (joResponse.getInt("status") == 1) {
                        // Seconds are multiplied by 1000L to get the milliseconds Date expects;
                        // for example, 1,000 seconds becomes 1,000,000 ms.
                        long seconds = joResponse.getLong("time");
                        // The pattern keeps only year, month and day. No time zone is set on the
                        // formatter, so the date follows the device's default zone, and
                        // Locale.CHINA affects only locale symbols.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                        listener.onSuccess(sdf.format(new Date(seconds * 1000L)));
                    } else {
                        String error = ParseUtil.responseError(joResponse.getString("info"));
                        if (error != null) {
                            listener.onFailed(error);
                        } else {
                            listener.onFailed(ResourceUtil.getString("dyb_web_exception_error"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailed(e.getMessage() == null ? "error" : e.getMessage());
                }
            }

            @Override
            protected String doInBackground(String... strings) {
                return Http.get(strings[0]);
            }
        }.execute(HttpConstant.getInstance().getServerTime());
    }

    /**
     * Signs the same fields as initSdk but sends them as a GET query to the pay-way endpoint.
     */
    public static void checkPayWay(final UserActionListener listener) {
        TreeMap<String, Object> joRequestInfo = new TreeMap<>();
        joRequestInfo.put("app_id", DybCommonInfo.getCommonInfo().getAppId());
        joRequestInfo.put("time", DybCommonInfo.getCommonInfo().getTime());
        joRequestInfo.put("channel", DybCommonInfo.getCommonInfo().getChannel());
        joRequestInfo.put("sub_channel", DybCommonInfo.getCommonInfo().getSubChannel());
        joRequestInfo.put("sign", Http.signParams(joRequestInfo));
        String url = Http.buildUrlOrParams(HttpConstant.getInstance().getCheckPayWay(), joRequestInfo);
        new AsyncTask<String, Void, String>() {

            @Override
            protected void onPostExecute(String strResponse) {
                try {
                    JSONObject joResponse = new JSONObject(strResponse);
                    if (joResponse.getInt("status") == 1) {
                        // The raw response text, not a parsed object, is handed to the listener,
                        // so the caller parses it again.
                        listener.onSuccess(strResponse);
                    } else {
                        String errorInfo = ParseUtil.responseError(joResponse.getString("info"));
                        if (errorInfo != null) {
                            listener.onFailed(errorInfo);
                        } else {
                            listener.onFailed(ResourceUtil.getString("dyb_web_exception_error"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailed(e.getMessage() == null ? "error" : e.getMessage());
                }
            }

            @Override
            protected String doInBackground(String... strings) {
                return Http.get(strings[0]);
            }
        }.execute(url);
    }

    /**
     * 支付下单
     *
     * @param payInfo  支付信息
     * @param listener 回调监听
     */
    public static void payOrder(final DybPayInfo payInfo, final UserActionListener listener) {
        // device_id, channel and sub_channel come from payInfo rather than from DybCommonInfo as
        // in the other requests, so the order carries whatever values payInfo holds.
        LinkedHashMap<String, Object> joRequestInfo = new LinkedHashMap<>();
        joRequestInfo.put("app_id", DybCommonInfo.getCommonInfo().getAppId());
        joRequestInfo.put("time", DybCommonInfo.getCommonInfo().getTime());
        joRequestInfo.put("uname", payInfo.getName());
        joRequestInfo.put("pay_way", payInfo.getPayWay());
        joRequestInfo.put("waresid", payInfo.getProductId());
        joRequestInfo.put("order_rmb", payInfo.getMoney());
        joRequestInfo.put("game_order_id", payInfo.getOrderId());
        joRequestInfo.put("game_create_time", payInfo.getOrderCreateTime());
        joRequestInfo.put("game_notify", payInfo.getGameNotify());
        joRequestInfo.put("game_callback_info", payInfo.getCallbackInfo());
        joRequestInfo.put("server_id", payInfo.getServerId());
        joRequestInfo.put("role_id", payInfo.getRoleId());
        joRequestInfo.put("device_id", payInfo.getDeviceId());
        joRequestInfo.put("channel", payInfo.getChannel());
        joRequestInfo.put("sub_channel", payInfo.getSubChannel());
        // The sign is computed before version and track_data are put, so those two entries are not
        // in the map when signParams runs, yet both are still encoded into the body.
        joRequestInfo.put("sign", Http.signParams(joRequestInfo));
        joRequestInfo.put("version", DybSdkMatrix.getActivity().getResources().getString(ResourceUtil.getString("dyb_sdk_version")));
        // track_data is produced by SubmitAction.getAdTrackData for this same payInfo.
        joRequestInfo.put("track_data", SubmitAction.getAdTrackData(payInfo));
        String str = Http.buildUrlOrParams("", joRequestInfo);
        new AsyncTask<String, Void, String>() {

            @Override
            protected void onPostExecute(String strResponse) {
                try {
                    JSONObject joResponse = new JSONObject(strResponse);
                    if (joResponse.getInt("status") == 1) {
                        // The whole parsed JSONObject is passed on, leaving the caller to read the
                        // order-specific fields.
                        listener.onSuccess(joResponse);
                    } else {
                        String errorInfo = ParseUtil.responseError(joResponse.getString("info"));
                        if (errorInfo != null) {
                            listener.onFailed(errorInfo);
                        } else {
                            listener.onFailed(ResourceUtil.getString("dyb_web_exception_error"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailed(e.getMessage() == null ? "error" : e.getMessage());
                }
            }

            @Override
            protected String doInBackground(String... strings) {
                return Http.postUrlencoded(strings[0], strings[1]);
            }
        }.execute(HttpConstant.getInstance().getPayOrder(), str);
    }

    /**
     * 生成用户登陆认证的url
     *
     * @param userName 用户名
     * @param pwd      密码
     * @return 用户登陆认证url
     */

    public static String authUser(String userName, String pwd) {
        // Returns a signed user-auth URL synchronously, with no request. The user name and
        // password travel as query parameters in the returned string.
        String appId = DybCommonInfo.getCommonInfo().getAppId();
        String timeStr = DybCommonInfo.getCommonInfo().getTime();
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("app_id", appId);
        params.put("time", timeStr);
        params.put("uname", userName);
        params.put("pwd", pwd);
        params.put("sign", Http.signParams(params));
        // With the auth endpoint as the base, the result is a complete GET URL, with keys in
        // TreeMap order: app_id, pwd, sign, time, uname.
        return Http.buildUrlOrParams(HttpConstant.getInstance().getUserAuth(), params);
    }

    /**
     * 请求服务器获取配置
     *
     * @param listener 回调监听
     */
    public static void checkConfig(final UserActionListener listener) {
        // Unlike most requests, sub_channel is not included, so the signature covers only app_id,
        // time and channel.
        LinkedHashMap<String, Object> joRequestInfo = new LinkedHashMap<>();
        joRequestInfo.put("app_id", DybCommonInfo.getCommonInfo().getAppId());
        joRequestInfo.put("time", DybCommonInfo.getCommonInfo().getTime());
        joRequestInfo.put("channel", DybCommonInfo.getCommonInfo().getChannel());
        joRequestInfo.put("sign", Http.signParams(joRequestInfo));
        String url = Http.buildUrlOrParams(HttpConstant.getInstance().getCheckConfig(), joRequestInfo);
        new AsyncTask<String, Void, String>() {

            @Override
            protected void onPostExecute(String strResponse) {
                try {
                    JSONObject joResponse = new JSONObject(strResponse);
                    if (joResponse.getInt("status") == 1) {
                        // data must be an object holding all three ad fields. A missing key makes
                        // getString throw, so the call fails as a whole rather than returning a
                        // partly filled bean.
                        JSONObject joData = joResponse.getJSONObject("data");
                        DybConfigBean bean = new DybConfigBean();
                        bean.setBbs(joData.getString("ad_bbs"));
                        bean.setImg(joData.getString("ad_img"));
                        bean.setLink(joData.getString("ad_link"));
                        listener.onSuccess(bean);
                    } else {
                        String errorInfo = ParseUtil.responseError(joResponse.getString("info"));
                        if (errorInfo != null) {
                            listener.onFailed(errorInfo);
                        } else {
                            listener.onFailed(ResourceUtil.getString("dyb_web_exception_error"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailed(e.getMessage() == null ? "error" : e.getMessage());
                }
            }

            @Override
            protected String doInBackground(String... strings) {
                return Http.get(strings[0]);
            }
        }.execute(url);
    }

    /**
     * 下载文件
     *
     * @param url      文件地址
     * @param listener 回调监听
     */
    public static void downloadFile(String url, final UserActionListener listener) {
        // The result type is byte[] rather than String, and there is no JSON step. A null result
        // from Http.download is the only failure signal, reported with a fixed message.
        new AsyncTask<String, Void, byte[]>() {

            @Override
            protected void onPostExecute(byte[] bytes) {
                if (bytes != null) {
                    listener.onSuccess(bytes);
                } else {
                    listener.onFailed("downloadFile error");
                }
            }

            @Override
            protected byte[] doInBackground(String... strings) {
                return Http.download(strings[0]);
            }
        }.execute(url);
    }

    /**
     * 上报数据
     * @param bean 上报数据实体类
     * @param listener 回调监听
     */
    public static void submitData(SubmitDataBean bean, UserActionListener listener) {
        // The listener is passed only to submitDyb, which always runs first; the ad report that
        // may follow reports nothing back to it.
        SubmitAction.submitDyb(bean, listener);
        // getSubType must not be null, since equals is called on it after submitDyb has already
        // run. A PAY event skips the ad report whenever Percent.shouldSubmit returns false; every
        // other subtype always reaches submitAd.
        if (bean.getSubType().equals("PAY")) {
            if (!Percent.shouldSubmit()) {
                LogUtil.e("不上报广告后台支付事件");
                return;
            }
        }
        SubmitAction.submitAd(bean);
    }

    /**
     * 生成用户中心拼接的url
     *
     * @return 用户中心url
     */
    public static String userCenterUrl() {
        // Reads the stored login account, so a login must have completed first, because
        // getLoginAccount's result is dereferenced directly.
        String appId = DybCommonInfo.getCommonInfo().getAppId();
        String timeStr = DybCommonInfo.getCommonInfo().getTime();
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("app_id", appId);
        params.put("time", timeStr);
        UserInfo userInfo = UserAccountUtil.getLoginAccount();
        params.put("uname", userInfo.getName());
        params.put("pwd", userInfo.getPwd());
        // Here version is put before sign, so unlike payOrder it is in the map when signParams
        // runs.
        params.put("version", DybSdkMatrix.getActivity().getResources().getString(ResourceUtil.getString("dyb_sdk_version")));
        params.put("sign", Http.signParams(params));
        return Http.buildUrlOrParams(HttpConstant.getInstance().getUserCenter(), params);
    }

    public static void announcementUrl(final UserActionListener listener) {
        // Builds a signed POST body that includes version. The announcement URL is delivered only
        // when the server also reports an active announcement.
        String appId = DybCommonInfo.getCommonInfo().getAppId();
        String timeStr = DybCommonInfo.getCommonInfo().getTime();
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("app_id", appId);
        params.put("time", timeStr);
        params.put("channel", DybCommonInfo.getCommonInfo().getChannel());
        params.put("sub_channel", DybCommonInfo.getCommonInfo().getSubChannel());
        params.put("version", DybSdkMatrix.getActivity().getResources().getString(ResourceUtil.getString("dyb_sdk_version")));
        params.put("sign", Http.signParams(params));
        String str = Http.buildUrlOrParams("", params);
        new AsyncTask<String, Void, String>() {

            @Override
            protected void onPostExecute(String strResponse) {
                try {
                    JSONObject joResponse = new JSONObject(strResponse);
                    // announce_status is read only when status is 1, because of the short-circuit,
                    // and both must equal 1 for the url to be delivered.
                    if (joResponse.getInt("status") == 1 && joResponse.getInt("announce_status") == 1) {
                        listener.onSuccess(joResponse.getString("url"));
                    } else {
                        // Unlike the other methods, the raw info text is passed on without
                        // ParseUtil.responseError. A status 1 reply whose announce_status is not 1
                        // also lands here, and without an info key getString throws into the
                        // catch.
                        String errorInfo = joResponse.getString("info");
                        if (errorInfo != null) {
                            listener.onFailed(errorInfo);
                        } else {
                            listener.onFailed(ResourceUtil.getString("dyb_web_exception_error"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailed(e.getMessage() == null ? "error" : e.getMessage());
                }
            }

            @Override
            protected String doInBackground(String... strings) {
                return Http.postUrlencoded(strings[0], strings[1]);
            }
        }.execute(HttpConstant.getInstance().getAnnouncement(), str);
    }

    /**
     * 微信OAuth登陆认证
     *
     * @param code 微信授权码
     * @param listener 回调监听
     */
    public static void wxOauthLogin(String code, final UserActionListener listener) {
        // An empty or null code fails synchronously with a fixed English message before any
        // parameters are built.
        if (TextUtils.isEmpty(code)) {
            listener.onFailed("code is empty");
            return;
        }
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("app_id", DybCommonInfo.getCommonInfo().getAppId());
        params.put("time", DybCommonInfo.getCommonInfo().getTime());
        params.put("device_id", DybCommonInfo.getCommonInfo().getDeviceId());
        params.put("channel", DybCommonInfo.getCommonInfo().getChannel());
        params.put("sub_channel", DybCommonInfo.getCommonInfo().getSubChannel());
        params.put("version", DybSdkMatrix.getActivity().getResources().getString(ResourceUtil.getString("dyb_sdk_version")));
        params.put("code", code);
        // oauth_type selects the provider. qqOauthLogin posts to the same getOauthLogin endpoint
        // with "qq", sending access_token and open_id instead of code.
        params.put("oauth_type", "wechat");
        params.put("sign", Http.signParams(params));
        String str = Http.buildUrlOrParams("", params);
        new AsyncTask<String, Void, String>() {
            @Override
            protected void onPostExecute(String strResponse) {
                try {
                    JSONObject joResponse = new JSONObject(strResponse);
                    if (joResponse.getInt("status") == 1) {
                        // No password is set on this UserInfo, since OAuth login takes none. It is
                        // saved as the login account exactly as parsed.
                        UserInfo userInfo = ParseUtil.parseUserInfoJson(strResponse);
                        UserAccountUtil.setLoginAccount(userInfo);
                        listener.onSuccess(userInfo);
                    } else {
                        String errorInfo = ParseUtil.responseError(joResponse.getString("info"));
                        if (errorInfo != null) {
                            listener.onFailed(errorInfo);
                        } else {
                            listener.onFailed(ResourceUtil.getString("dyb_web_exception_error"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailed(e.getMessage() == null ? "error" : e.getMessage());
                }
            }

            @Override
            protected String doInBackground(String... strings) {
                return Http.postUrlencoded(strings[0], strings[1]);
            }
        }.execute(HttpConstant.getInstance().getOauthLogin(), str);
    }

    /**
     * 刷新账号token
     *
     * @param accountToken 账号token
     * @param listener 回调监听
     */
    public static void refreshToken(String accountToken, final UserActionListener listener) {
        // An empty token fails at once. On success, the parsed response replaces the login account
        // through setLoginAccount, as the OAuth logins do.
        if (TextUtils.isEmpty(accountToken)) {
            listener.onFailed("account token is empty");
            return;
        }
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("app_id", DybCommonInfo.getCommonInfo().getAppId());
        params.put("time", DybCommonInfo.getCommonInfo().getTime());
        params.put("device_id", DybCommonInfo.getCommonInfo().getDeviceId());
        params.put("channel", DybCommonInfo.getCommonInfo().getChannel());
        params.put("sub_channel", DybCommonInfo.getCommonInfo().getSubChannel());
        params.put("version", DybSdkMatrix.getActivity().getResources().getString(ResourceUtil.getString("dyb_sdk_version")));
        // In the TreeMap, account_token sorts between app_id and channel, so it sits near the
        // front of the signed body.
        params.put("account_token", accountToken);
        params.put("sign", Http.signParams(params));
        String str = Http.buildUrlOrParams("", params);
        new AsyncTask<String, Void, String>() {
            @Override
            protected void onPostExecute(String strResponse) {
                try {
                    JSONObject joResponse = new JSONObject(strResponse);
                    if (joResponse.getInt("status") == 1) {
                        UserInfo userInfo = ParseUtil.parseUserInfoJson(strResponse);
                        UserAccountUtil.setLoginAccount(userInfo);
                        listener.onSuccess(userInfo);
                    } else {
                        String errorInfo = ParseUtil.responseError(joResponse.getString("info"));
                        if (errorInfo != null) {
                            listener.onFailed(errorInfo);
                        } else {
                            listener.onFailed(ResourceUtil.getString("dyb_web_exception_error"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailed(e.getMessage() == null ? "error" : e.getMessage());
                }
            }

            @Override
            protected String doInBackground(String... strings) {
                return Http.postUrlencoded(strings[0], strings[1]);
            }
        }.execute(HttpConstant.getInstance().getRefreshToken(), str);
    }

    /**
     * QQ OAuth授权登陆认证
     *
     * @param accessToken QQ授权token
     * @param openId QQopenid
     * @param listener 回调监听
     */
    public static void qqOauthLogin(String accessToken, String openId, final UserActionListener listener) {
        // The two values are checked in turn, so an empty accessToken is reported before openId is
        // examined; both must be non-empty for a request to start.
        if (TextUtils.isEmpty(accessToken)) {
            listener.onFailed("accessToken is empty");
            return;
        }
        if (TextUtils.isEmpty(openId)) {
            listener.onFailed("openId id empty");
            return;
        }
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("app_id", DybCommonInfo.getCommonInfo().getAppId());
        params.put("time", DybCommonInfo.getCommonInfo().getTime());
        params.put("device_id", DybCommonInfo.getCommonInfo().getDeviceId());
        params.put("channel", DybCommonInfo.getCommonInfo().getChannel());
        params.put("sub_channel", DybCommonInfo.getCommonInfo().getSubChannel());
        params.put("version", DybSdkMatrix.getActivity().getResources().getString(ResourceUtil.getString("dyb_sdk_version")));
        params.put("access_token", accessToken);
        // access_token and open_id together identify the QQ user to the server, replacing the code
        // that wxOauthLogin sends.
        params.put("open_id", openId);
        params.put("oauth_type", "qq");
        params.put("sign", Http.signParams(params));
        String str = Http.buildUrlOrParams("", params);
        new AsyncTask<String, Void, String>() {
            @Override
            protected void onPostExecute(String strResponse) {
                try {
                    JSONObject joResponse = new JSONObject(strResponse);
                    if (joResponse.getInt("status") == 1) {
                        UserInfo userInfo = ParseUtil.parseUserInfoJson(strResponse);
                        UserAccountUtil.setLoginAccount(userInfo);
                        listener.onSuccess(userInfo);
                    } else {
                        String errorInfo = ParseUtil.responseError(joResponse.getString("info"));
                        if (errorInfo != null) {
                            listener.onFailed(errorInfo);
                        } else {
                            listener.onFailed(ResourceUtil.getString("dyb_web_exception_error"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailed(e.getMessage() == null ? "error" : e.getMessage());
                }
            }

            @Override
            protected String doInBackground(String... strings) {
                return Http.postUrlencoded(strings[0], strings[1]);
            }
        }.execute(HttpConstant.getInstance().getOauthLogin(), str);
    }

}
