/*
 * Relays events from inside the SDK to the callbacks the game registered on the SDKDYB singleton.
 * Each method first checks that its callback is not null, and some methods then also update shared
 * static state: the VIP fields on UploadServer, the login result and init flag on SDKDYB, and the
 * timer in UserAuthManage. Login takes two steps. loginSuccess stores the result in mResult and
 * starts auth. Later, notifyLoginSuccess passes that stored result to the game, to UploadServer
 * and to DybInfoBean, so loginSuccess must run first or those calls get null or an older result.
 * Nothing here synchronizes access to mResult.
 */
package com.dorrivan.integrate.helper;

import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.api.UserManager;
import com.dorrivan.integrate.auth.UserAuthManage;
import com.dorrivan.integrate.bean.LoginResult;
import com.dorrivan.integrate.bean.PayParams;
import com.dorrivan.integrate.bean.SubmitExtraDataParams;
import com.dorrivan.integrate.bean.WxUserInfo;
import com.dorrivan.integrate.plugin.PluginPayParams;
import com.dorrivan.integrate.redpacket.RedPacketManage;
import com.dorrivan.integrate.redpacket.bean.DybInfoBean;

/**
 * @Description: 回调给游戏
 */
public class SDKHelper {
    /**
     * Holds the latest result from loginSuccess until notifyLoginSuccess hands it out. onLogout
     * clears the SDK's login result but never this field.
     */
    private static LoginResult mResult;	//登录成功返回

    // 切换账号
    public static void doSwitch(){
        System.out.println("dyb_sdk notify doSwitch");
        // The VIP reset and the timer cancel are inside this null check, so when no switch
        // callback is registered, the call has no effect beyond the print.
        if(SDKDYB.getInstance().getSDKSwitchCallBack()!=null){
            SDKDYB.getInstance().getSDKSwitchCallBack().doSwitch();
            UploadServer.isVip = false;
            UploadServer.vipUrl = "";
            UserAuthManage.cancelTimerAndSubmit();
        }
    }

    /**
     * 登录成功
     * @param result
     */
    public static void loginSuccess(LoginResult result){
        // Stores the result before auth so that notifyLoginSuccess can read it later. The game's
        // login callback is not called here. It is left to notifyLoginSuccess.
        mResult = result;
        // A null result fails here with a NullPointerException from getUserId, after mResult has
        // already been overwritten.
        UserAuthManage.auth(SDKDYB.getInstance().getContext(),mResult.getUserId());
    }

    /**
     * 登录成功
     * @param result
     */
    public static void loginSuccess(LoginResult result, String userType){
        // The plugin manager gets the registration event only when it exists and UserManager
        // reports a registration; this happens before the result is stored, and unlike the
        // one-argument overload the userType reaches auth.
        if(SDKDYB.getInstance().getPluginManager()!=null){
            if(UserManager.getInstance().isRegister()){
                SDKDYB.getInstance().getPluginManager().onRegister();	//统计注册
            }
        }
        mResult = result;
        UserAuthManage.auth(SDKDYB.getInstance().getContext(),mResult.getUserId(), userType);
    }

    /**
     * 经过某些加工处理后的登录成功回调
     * 设置result 等数据
     */
    public static void notifyLoginSuccess(){
        // The game's callback runs first, before setLoginResult, UploadServer.login and the red
        // packet updates below, and those steps run even when no login callback is registered.
        if(SDKDYB.getInstance().getLoginCallBack()!=null){
            SDKDYB.getInstance().getLoginCallBack().loginSuccess(mResult);
        }
        SDKDYB.getInstance().setLoginResult(mResult);
        UploadServer.login(SDKDYB.getInstance().getContext(),mResult);
        DybInfoBean.getInstance().setResult(mResult);
        // This hides the red packet float window after each successful login notice.
        RedPacketManage.getInstance().hideFloatWindow();	//登录成功后，先隐藏 红包浮窗
    }

    /**
     * 登录失败
     */
    public static void loginFail(){
        // Failure carries no code or reason to the game.
        if(SDKDYB.getInstance().getLoginCallBack()!=null){
            SDKDYB.getInstance().getLoginCallBack().loginFail();
        }
    }

    /**
     * 登录取消
     */
    public static void loginCancel(){
        if(SDKDYB.getInstance().getLoginCallBack()!=null){
            // A cancel is reported through loginFail, so the game sees a cancel and a failure the
            // same way.
            SDKDYB.getInstance().getLoginCallBack().loginFail();
        }
    }

    /**
     * 退出登录
     */
    public static void onLogout(){
        System.out.println("dyb_sdk notify onLogout");
        // The window is hidden on both branches, before the callback check.
        RedPacketManage.getInstance().hideFloatWindow();	//退出时，关闭 红包浮窗
        // With a logout callback, the login result is cleared before the game is told; the
        // callback is then removed, so a second onLogout without a new registration takes the else
        // branch.
        if(SDKDYB.getInstance().getLogoutCallBack()!=null){
            SDKDYB.getInstance().setLoginResult(null);
            SDKDYB.getInstance().getLogoutCallBack().onLogout();
            SDKDYB.getInstance().removeLogoutCallBack();
            UploadServer.isVip = false;
            UploadServer.vipUrl = "";
            UserAuthManage.cancelTimerAndSubmit();
        }else{
            // Without a logout callback, the logout is handled as an account switch, which resets
            // VIP state and the timer only if a switch callback exists.
            doSwitch();
        }
    }

    public static void paySuccess(PayParams param){
        // The game is told about a success before the plugin manager gets it.
        if(SDKDYB.getInstance().getPayCallBack()!=null){
            SDKDYB.getInstance().getPayCallBack().paySuccess();
        }
        // param is read only inside this branch, so a null param fails only when a plugin manager
        // is present.
        if(SDKDYB.getInstance().getPluginManager()!=null){
            // Only the order id, money and product name are copied into the plugin's own parameter
            // type.
            PluginPayParams payParams = new PluginPayParams();
            payParams.setOrderId(param.getOrderId());
            payParams.setProductMoney(param.getMoney());
            payParams.setProductName(param.getProductName());
            SDKDYB.getInstance().getPluginManager().onPaySuccess(payParams);
        }
    }

    public static void payFail(){
        if(SDKDYB.getInstance().getPayCallBack()!=null){
            SDKDYB.getInstance().getPayCallBack().payFail();
        }
    }

    public static void payCancel(){
        // A cancel has its own callback here, unlike login and init.
        if(SDKDYB.getInstance().getPayCallBack()!=null){
            SDKDYB.getInstance().getPayCallBack().payCancel();
        }
    }

    /**
     * 实名信息填写成功
     */
    public static void registerRealNameSuccess(String userType) {
        if (SDKDYB.getInstance().getRealNameCallback() != null) {
            // userType is passed through unchanged.
            SDKDYB.getInstance().getRealNameCallback().onSuccess(userType);
        }
    }

    /**
     * 实名信息填写失败
     */
    public static void registerRealNameFail(int code, String msg) {
        if (SDKDYB.getInstance().getRealNameCallback() != null) {
            // The code and message from the caller go to the game unchanged.
            SDKDYB.getInstance().getRealNameCallback().onFail(code, msg);
        }
    }

    /**
     * 获取实名信息成功
     */
    public static void getRealNameInfoSuccess(int code, String msg){
        if (SDKDYB.getInstance().getRealNameInfoCallback() != null) {
            // This success path carries a code and message, while the failure path carries
            // nothing.
            SDKDYB.getInstance().getRealNameInfoCallback().onSuccess(code, msg);
        }
    }

    /**
     * 获取实名信息失败
     */
    public static void getRealNameInfoFail() {
        if (SDKDYB.getInstance().getRealNameInfoCallback() != null) {
            SDKDYB.getInstance().getRealNameInfoCallback().onFail();
        }
    }

    public static void initSuccess(){
        // setInited(true) comes last, after the game's callback and UploadServer.init.
        if(SDKDYB.getInstance().getInitCallBack()!=null){
            SDKDYB.getInstance().getInitCallBack().initSuccess();
        }
        UploadServer.init(SDKDYB.getInstance().getContext());
        SDKDYB.getInstance().setInited(true);
    }

    public static void initFail(){
        if(SDKDYB.getInstance().getInitCallBack()!=null){
            SDKDYB.getInstance().getInitCallBack().initFail();
        }
        // The inited flag is cleared even when no init callback is registered.
        SDKDYB.getInstance().setInited(false);
    }

    public static void initCancel(){
        if(SDKDYB.getInstance().getInitCallBack()!=null){
            // A cancel is reported as initFail and clears the inited flag the same way a failure
            // does.
            SDKDYB.getInstance().getInitCallBack().initFail();
        }
        SDKDYB.getInstance().setInited(false);
    }

    public static void submitDataSuccess(SubmitExtraDataParams params){
        // UploadServer.enterGame below runs whether or not a submit callback is registered.
        if(SDKDYB.getInstance().getSubmitDataCallBack()!=null){
            SDKDYB.getInstance().getSubmitDataCallBack().submitDataSuccess();
        }
        UploadServer.enterGame(SDKDYB.getInstance().getContext(), params);
    }

    public static void submitDataFail(){
        if(SDKDYB.getInstance().getSubmitDataCallBack()!=null){
            SDKDYB.getInstance().getSubmitDataCallBack().submitDataFail();
        }
    }

    public static void submitDataCancel(){
        if(SDKDYB.getInstance().getSubmitDataCallBack()!=null){
            SDKDYB.getInstance().getSubmitDataCallBack().submitDataCancel();
        }
    }

    public static void setDataSuccess(SubmitExtraDataParams params){
        // UploadServer.uploadUser below runs whether or not a set-data callback is registered.
        if(SDKDYB.getInstance().getSetDataCallBack()!=null){
            SDKDYB.getInstance().getSetDataCallBack().setDataSuccess();
        }
        UploadServer.uploadUser(SDKDYB.getInstance().getContext(), params);
    }

    public static void setDataFail(SubmitExtraDataParams params){
        if(SDKDYB.getInstance().getSetDataCallBack()!=null){
            SDKDYB.getInstance().getSetDataCallBack().setDataFail();
        }
    }

    public static void doAntiAddiction(){
        // The three anti-addiction methods share one callback object and each calls a different
        // method on it.
        if(SDKDYB.getInstance().getAntiAddictionCallBack()!=null){
            SDKDYB.getInstance().getAntiAddictionCallBack().doAntiAddiction();
        }
    }

    public static void onVerifiedSucc(){
        if(SDKDYB.getInstance().getAntiAddictionCallBack()!=null){
            SDKDYB.getInstance().getAntiAddictionCallBack().onVerifiedSucc();
        }
    }

    public static void onFailAndExit(){
        // This method forwards only to onFail on the anti-addiction callback.
        if(SDKDYB.getInstance().getAntiAddictionCallBack()!=null){
            SDKDYB.getInstance().getAntiAddictionCallBack().onFail();
        }
    }

    public static void exitSuccess(){
        // The timer is cancelled and submitted only when an exit callback is registered.
        if(SDKDYB.getInstance().getExitCallBack()!=null){
            SDKDYB.getInstance().getExitCallBack().didExit();
            UserAuthManage.cancelTimerAndSubmit();
        }
    }

    public static void exitFail(){
        // An exit failure reaches the game as cancelExit.
        if(SDKDYB.getInstance().getExitCallBack()!=null){
            SDKDYB.getInstance().getExitCallBack().cancelExit();
        }
    }

    public static void shareSuccess(){
        // The share methods map one to one onto the share callback's success, fail and cancel.
        if(SDKDYB.getInstance().getShareCallBack()!=null){
            SDKDYB.getInstance().getShareCallBack().shareSuccess();
        }
    }

    public static void shareFail() {
        if (SDKDYB.getInstance().getShareCallBack() != null) {
            SDKDYB.getInstance().getShareCallBack().shareFail();
        }
    }

    public static void shareCancel() {
        if (SDKDYB.getInstance().getShareCallBack() != null) {
            SDKDYB.getInstance().getShareCallBack().shareCancel();
        }
    }

    public static void likeSuccess(){
        // The like methods go to the Parise callback, keeping its method names.
        if(SDKDYB.getInstance().getPariseCallBack()!=null){
            SDKDYB.getInstance().getPariseCallBack().pariseSuccess();
        }
    }

    public static void likeFail(){
        if(SDKDYB.getInstance().getPariseCallBack()!=null){
            SDKDYB.getInstance().getPariseCallBack().pariseFail();
        }
    }

    public static void likeCancel(){
        if(SDKDYB.getInstance().getPariseCallBack()!=null){
            SDKDYB.getInstance().getPariseCallBack().pariseCancel();
        }
    }

    public static void inviteSuccess(){
        // The invite methods map one to one onto the invite callback's success, fail and cancel.
        if(SDKDYB.getInstance().getInviteCallBack()!=null){
            SDKDYB.getInstance().getInviteCallBack().inviteSuccess();
        }
    }

    public static void inviteFail(){
        if(SDKDYB.getInstance().getInviteCallBack()!=null){
            SDKDYB.getInstance().getInviteCallBack().inviteFail();
        }
    }

    public static void inviteCancel(){
        if(SDKDYB.getInstance().getInviteCallBack()!=null){
            SDKDYB.getInstance().getInviteCallBack().inviteCancel();
        }
    }

    public static void checkWxAuthSuccess(WxUserInfo wxUserInfo) {
        // wxUserInfo is handed to the game as received.
        if (SDKDYB.getInstance().getCheckWxAuthCallBack() != null) {
            SDKDYB.getInstance().getCheckWxAuthCallBack().onSuccess(wxUserInfo);
        }
    }

    public static void checkWxAuthFailed() {
        // A failed check carries no details to the game.
        if (SDKDYB.getInstance().getCheckWxAuthCallBack() != null) {
            SDKDYB.getInstance().getCheckWxAuthCallBack().onFailed();
        }
    }
}
