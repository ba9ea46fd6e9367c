/*
 * Stand-in for the Alipay app SDK's authorisation task (no registry serves Alipay's SDK).
 * Only what DybAlipayApi calls. There is no Alipay app or network here: authV2 checks that the
 * auth request names an app_id and a target_id and grants it with a fresh one-time auth code,
 * which the caller then exchanges on the integration server (redpacket/oauth, type alipay).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AuthTask {
    private final Activity activity;

    public AuthTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * authInfo is "k=v&k=v...". Answers resultStatus "9000" with result "auth_code=..", or
     * resultStatus "4000" with a memo when the request is incomplete.
     */
    public Map<String, String> authV2(String authInfo, boolean isShowLoading) {
        // isShowLoading is ignored here. Alipay's authV2 uses it to show a loading view while it
        // waits for the user.
        Map<String, String> answer = new HashMap<>();
        String request = "&" + authInfo + "&";
        if (activity == null || !request.matches(".*&app_id=[^&]+&.*") || !request.matches(".*&target_id=[^&]+&.*")) {
            answer.put("resultStatus", "4000");
            answer.put("memo", "授权参数错误");
            return answer;
        }
        answer.put("resultStatus", "9000");
        answer.put("result", "auth_code=" + UUID.randomUUID().toString().replace("-", ""));
        return answer;
    }
}
