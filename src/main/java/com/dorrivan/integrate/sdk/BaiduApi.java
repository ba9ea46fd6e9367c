/*
 * Sends conversion events to the Baidu tracking SDK and forwards permission results to it. These
 * cover purchase, register, login, role creation, level-up and order submission. init reads
 * bd_ocpc_id and bd_ocpc_key from the SDK config and sets isAvailable. Every other method does
 * nothing while that flag is false, so events sent before a successful init, or after a failed
 * one, are dropped. setAvailable lets callers override the flag directly.
 */
package com.dorrivan.integrate.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.mobads.action.BaiduAction;
import com.dorrivan.integrate.ComponentFactory;
import com.dorrivan.integrate.bean.SDKConfigData;

import org.json.JSONObject;

public class BaiduApi {

    private static BaiduApi mInstance;

    /**
     * False by default; init sets it true only when both keys are present, and clears it again if
     * parsing or SDK setup throws.
     */
    private boolean isAvailable;

    public void setAvailable(boolean available) {
        this.isAvailable = available;
    }

    private BaiduApi() {
    }

    public static BaiduApi getInstance() {
        if (mInstance == null) {
            mInstance = new BaiduApi();
        }
        return mInstance;
    }

    public void init(Context context) {
        // A null context returns before isAvailable is touched, leaving whatever value it already
        // had.
        if (context == null) {
            System.out.println("百度跟踪SDK初始化失败： context不能为null");
            return;
        }
        try {
            SDKConfigData params = ComponentFactory.getInstance().getSDKConfigData(context);
            if (params != null) {
                String ocpc_id = params.getValue("bd_ocpc_id");
                String key = params.getValue("bd_ocpc_key");
                System.out.println("bd_ocpc: " + ocpc_id);
                if (!TextUtils.isEmpty(ocpc_id) && !TextUtils.isEmpty(key)) {
                    // Set before parseLong, so a non-numeric id such as "abc" throws and the catch
                    // below resets the flag to false.
                    isAvailable = true;
                    long id = Long.parseLong(ocpc_id);
                    BaiduAction.setPrintLog(true);
                    BaiduAction.init(context, id, key);
                    // 设置激活时长，单位为天
                    BaiduAction.setActivateInterval(context, 7);
                    BaiduAction.setPrivacyStatus(1);
                    System.out.println("baidu bd_ocpc Sdk  inited~");
                } else {
                    isAvailable = false;
                    System.out.println("baidu bd_ocpc Sdk  params is empty~");
                }
            } else {
                isAvailable = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            isAvailable = false;
            System.out.println("百度跟踪SDK初始化异常 ↓↓");
            System.out.println("bd_ocpc: " + e.getMessage());
        }

    }

    public void purchase(String money) {
        if (isAvailable) {
            try {
                JSONObject actionParam = new JSONObject();
                // Money is expected as a whole-unit integer string scaled by 100, e.g. "30"
                // becomes 3000; a value like "6.5" makes parseInt throw, and the catch skips the
                // event.
                actionParam.put("purchase_money", Integer.parseInt(money) * 100);
                BaiduAction.logAction("PURCHASE", actionParam);
                System.out.println("上报百度付费：" + Integer.parseInt(money) * 100);
            } catch (Exception e) {
                System.out.println("上报百度异常：" + e.getMessage());
            }
        }

    }

    public void register() {
        if (isAvailable) {
            BaiduAction.logAction("REGISTER");
        }

    }

    public void login() {
        if (isAvailable) {
            BaiduAction.logAction("LOGIN");
        }

    }

    public void create() {
        if (isAvailable) {
            BaiduAction.logAction("CREATE_ROLE");
        }

    }

    public void levelUp() {
        if (isAvailable) {
            BaiduAction.logAction("UPGRADE");
        }

    }

    /**
     * Forwarded only while the SDK is available.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (isAvailable) {
            BaiduAction.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    public void onOrderSubmit() {
        if (isAvailable) {
            BaiduAction.logAction("COMPLETE_ORDER");
        }

    }
}
