package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Alipay app SDK's authorisation task (no registry serves Alipay's SDK).
 * Only what DybAlipayApi calls. There is no Alipay app or network here: authV2 checks the
 * auth request locally and grants it with a fresh one-time auth code, which the caller then
 * exchanges on the integration server (redpacket/oauth, type alipay) as a real code would be.
 */
public class AuthTask {
    private final Activity activity;

    public AuthTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * authInfo is "k=v&k=v..." and must hold app_id and target_id. Answers resultStatus "9000" with
     * result "success=true&result_code=200&app_id=..&auth_code=..&scope=..&user_id=..", or
     * resultStatus "4000" with a memo when the request is incomplete.
     */
    public synchronized Map<String, String> authV2(String authInfo, boolean isShowLoading) {
        Map<String, String> request = new HashMap<>();
        if (authInfo != null) {
            for (String pair : authInfo.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    request.put(pair.substring(0, i), pair.substring(i + 1));
                }
            }
        }
        Map<String, String> answer = new HashMap<>();
        String appId = request.get("app_id");
        if (activity == null || isEmpty(appId) || isEmpty(request.get("target_id"))) {
            answer.put("resultStatus", "4000");
            answer.put("memo", "授权参数错误");
            answer.put("result", "");
            return answer;
        }
        String authCode = UUID.randomUUID().toString().replace("-", "");
        String userId = "2088" + Math.abs((appId + activity.getPackageName()).hashCode());
        answer.put("resultStatus", "9000");
        answer.put("memo", "");
        answer.put("result", "success=true&result_code=200&app_id=" + appId + "&auth_code=" + authCode
                + "&scope=" + request.get("scope") + "&user_id=" + userId);
        return answer;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
