/*
 * Drives a game screen through the DYBSDK facade. onCreate hands the saved state to the SDK, then
 * starts SDK initialisation and registers a switch listener. Public button handlers trigger login,
 * payment, role-data reporting, customer service, logout, the WeChat auth check and exit. Every
 * Activity lifecycle and result callback is forwarded to the matching DYBSDK static method. All
 * SDK outcomes reach the user through showToast, which moves onto the UI thread. The Activity
 * closes itself only when the SDK's exit callback reports didExit, whether from the exit button or
 * the back key.
 */
package com.dorrivan.integrate.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.dorrivan.integrate.DYBSDK;
import com.dorrivan.integrate.bean.LoginResult;
import com.dorrivan.integrate.bean.PayParams;
import com.dorrivan.integrate.bean.SubmitExtraDataParams;
import com.dorrivan.integrate.bean.WxUserInfo;
import com.dorrivan.integrate.callback.GameCheckWxAuthCallBack;
import com.dorrivan.integrate.callback.GameExitCallBack;
import com.dorrivan.integrate.callback.GameInitCallBack;
import com.dorrivan.integrate.callback.GameLoginCallBack;
import com.dorrivan.integrate.callback.GameLogoutCallback;
import com.dorrivan.integrate.callback.GameNewPayCallBack;
import com.dorrivan.integrate.callback.GameSetDataBack;
import com.dorrivan.integrate.callback.SDKSwitchCallBack;

import java.util.Random;

public class MainActivity extends AppCompatActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK receives onCreate before the layout is set and before initSDK runs, so
        // initialisation starts after the SDK has been handed the saved state.
        DYBSDK.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        initSdk();

    }

    private void initSdk() {
        // "0.1.0" is passed as a version string with the Activity as context; success and failure
        // each post a toast with runOnUiThread, the same pattern showToast wraps.
        DYBSDK.initSDK(this,"0.1.0", new GameInitCallBack() {
            @Override
            public void initSuccess() {
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MainActivity.this,"初始化成功！",Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void initFail() {
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MainActivity.this,"初始化失败！",Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        // The switch callback only shows a toast; no account or game state is cleared here.
        DYBSDK.switchListener(this, new SDKSwitchCallBack() {
            @Override
            public void doSwitch() {
                showToast("收到退出回调！");
            }
        });
    }

    /**
     * Public with a single View parameter, which is the signature a layout's android:onClick
     * attribute requires; the other public handlers below follow the same form. The second
     * argument is an empty string, and the LoginResult is never read.
     */
    public void login(View view) {
        DYBSDK.login(this, "", new GameLoginCallBack() {

            @Override
            public void loginSuccess(LoginResult result) {

                showToast("账号登录成功！");
            }

            @Override
            public void loginFail() {

                showToast("账号登录失败！");
            }
        });
    }

    /**
     * Makes exactly the same DYBSDK.login call as login, so switching accounts differs only in
     * which button triggers it.
     */
    public void switchAccount(View view) {
        DYBSDK.login(this, "", new GameLoginCallBack() {

            @Override
            public void loginSuccess(LoginResult result) {

                showToast("账号登录成功！");
            }

            @Override
            public void loginFail() {

                showToast("账号登录失败！");
            }
        });
    }

    public void pay(View view) {
        Random random =new Random();
        PayParams param = new PayParams();

        // The order id is a random int as text, so it can be negative, such as "-42", and nothing
        // guarantees it is unique across taps.
        param.setOrderId(String.valueOf(random.nextInt()));
        param.setRoleId("666");
        param.setRoleLevel("99");
        param.setRoleName("李青");
        param.setRoleVIPLevel("0");
        param.setRoleBalance("无");
        param.setRoleParty("无");

        // Money, coin type and every role, product and server field are fixed sample strings; only
        // the order id changes between payments.
        param.setMoney("40");

        param.setCoinType("人民币");

        param.setProductId("2336");
        param.setProductName("大礼包");
        param.setProductDesc("无");
        param.setrExInfo("1234567");

        param.setServerName("班德尔城");
        param.setServerId("5");

        DYBSDK.startPay(this,param, new GameNewPayCallBack() {

            @Override
            public void paySuccess() {

                showToast("支付成功！");
            }

            @Override
            public void payFail() {

                showToast("支付失败！");
            }

            @Override
            public void payCancel() {

                showToast("取消支付！");
            }

            // The transaction id supplied by the SDK is ignored.
            @Override
            public void payTransactionId(String transactionID) {

            }
        });
    }



    public void logout(View view) {
        DYBSDK.logout(this, new GameLogoutCallback() {
            @Override
            public void onLogout() {
                showToast("退出登录");
            }
        });
    }

    public void callCustomerService(View view) {
        DYBSDK.callCustomerService(this);
    }

    /**
     * entry, create and levelup all call submit and differ only in submit type and level: 1 with
     * "10", 2 with "1" and 3 with "100".
     */
    public void  entry(View view){
        submit(1,"10");
    }
    public void  create(View view){
        submit(2,"1");
    }

    public void  levelup(View view){
        submit(3,"100");
    }
    private  void submit(int type,String level){
        SubmitExtraDataParams params=new SubmitExtraDataParams();
        params.setRoleLevel(level);  //角色等级
        params.setRoleId("666");
        params.setRoleName("李青");
        params.setRoleVIPLevel("0");
        params.setRoleBalance("0");
        params.setSubmitType(type);

        //***************************上报参数********************************************

        params.setServerName("班德尔城");
        params.setServerId("2018");
        params.setSociety("艾欧尼亚");
        // Seconds since the epoch as text, found by integer division of milliseconds, so 12345678
        // ms becomes "12345".
        params.setrExInfo(System.currentTimeMillis()/1000+"");
        // Both outcomes of the data report are ignored, so a failed report shows nothing to the
        // user.
        DYBSDK.setData(this, params, new GameSetDataBack() {
            @Override
            public void setDataSuccess() {

            }

            @Override
            public void setDataFail() {

            }
        });
    }

    public void exitGame(View view) {
        exit();
    }
    /**
     * finish runs only on didExit; on cancelExit the Activity stays open.
     */
    private  void exit(){
        DYBSDK.exit(this, new GameExitCallBack() {
            @Override
            public void didExit() {
                finish();
            }

            @Override
            public void cancelExit() {
            }
        });
    }

    /** 封装Toast*/
    public void showToast(final String msg){
        // runOnUiThread runs the Runnable at once when already on the UI thread and posts it
        // otherwise, so callers on any thread may use this method.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MainActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        DYBSDK.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DYBSDK.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        DYBSDK.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unlike the other lifecycle hooks, this one notifies the SDK before calling super.
        DYBSDK.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The default back behaviour is never invoked, so the back key never closes the Activity
        // without the SDK's exit confirmation.
        exit();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        DYBSDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onCheckWxAuth(View view) {
        DYBSDK.checkWxAuth(new GameCheckWxAuthCallBack() {
            @Override
            public void onSuccess(WxUserInfo wxUserInfo) {
                // The displayed text comes from WxUserInfo.toString.
                showToast("授权成功:" + wxUserInfo.toString());
            }

            @Override
            public void onFailed() {
                showToast("授权失败");

            }
        });
    }
}
