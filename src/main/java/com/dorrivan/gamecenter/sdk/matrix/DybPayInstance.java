/*
 * Starts a purchase by asking the server for the available pay ways. It turns the reply into
 * PayWayInfo objects and opens DybSelectPayDlg with the order and that list as its arguments. The
 * listener is stored in the static mPayListener for the rest of the flow to use. Query and parse
 * failures go straight to the listener here.
 */
package com.dorrivan.gamecenter.sdk.matrix;

import android.app.Activity;
import android.os.Bundle;

import com.dorrivan.gamecenter.sdk.action.UserAction;
import com.dorrivan.gamecenter.sdk.action.UserActionListener;
import com.dorrivan.gamecenter.sdk.bean.DybPayInfo;
import com.dorrivan.gamecenter.sdk.bean.PayWayInfo;
import com.dorrivan.gamecenter.sdk.listener.DybSdkPayListener;
import com.dorrivan.gamecenter.sdk.newdlg.DybSelectPayDlg;
import com.dorrivan.gamecenter.sdk.utils.FragmentManagerDlgUtils;
import com.dorrivan.gamecenter.sdk.utils.LogUtil;
import com.dorrivan.gamecenter.sdk.utils.SdkUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 支付流程：查询支付方式，弹出支付方式选择框；支付结果通过 mPayListener 回调游戏
 */
public class DybPayInstance {

    /**
     * Overwritten on every execute, so only the latest purchase's listener is reachable; it is
     * null before the first call.
     */
    public static DybSdkPayListener mPayListener;

    public static void execute(final Activity activity, final DybPayInfo payInfo, final DybSdkPayListener listener) {
        mPayListener = listener;
        UserAction.checkPayWay(new UserActionListener() {
            @Override
            public void onSuccess(Object obj) {
                try {
                    // Expects an object whose "data" is an array of {pay_way_id, name}. For
                    // example, {"data":[{"pay_way_id":1,"name":"A"}]} yields one PayWayInfo(1,
                    // "A"). A missing key or a bad cast throws and is caught below.
                    JSONArray jaPayWay = new JSONObject((String) obj).getJSONArray("data");
                    ArrayList<PayWayInfo> payWayList = new ArrayList<>();
                    for (int i = 0; i < jaPayWay.length(); i++) {
                        JSONObject joPayWay = jaPayWay.getJSONObject(i);
                        payWayList.add(new PayWayInfo(joPayWay.getInt("pay_way_id"), joPayWay.getString("name")));
                    }
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("payInfo", payInfo);
                    bundle.putParcelableArrayList("PayWayInfoList", payWayList);
                    DybSelectPayDlg selectPayDlg = new DybSelectPayDlg();
                    selectPayDlg.setArguments(bundle);
                    FragmentManagerDlgUtils.showDialog(activity.getFragmentManager(), selectPayDlg, "selectPayDlg");
                } catch (Exception e) {
                    e.printStackTrace();
                    // An exception may carry no message, so "error" is sent in that case instead
                    // of null.
                    listener.onFailed(e.getMessage() == null ? "error" : e.getMessage());
                }
            }

            @Override
            public void onFailed(Object obj) {
                // The failure is logged, shown to the user as a toast and passed to the game, in
                // that order.
                String error = SdkUtil.toMessage(activity, obj);
                LogUtil.e(error);
                SdkUtil.toast(activity, error);
                listener.onFailed(error);
            }
        });
    }
}
