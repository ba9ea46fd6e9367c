/*
 * Validates payment and role-report parameter objects, collecting every problem into a list
 * instead of stopping at the first. Each check adds a labelled message. report returns true for an
 * empty list, and otherwise logs the joined messages and shows them in a dialog on the UI thread.
 * A null parameter object fails at once with its own dialog.
 */
package com.dorrivan.integrate.util;

import android.app.Activity;
import android.app.AlertDialog;

import com.dorrivan.integrate.bean.PayParams;
import com.dorrivan.integrate.bean.SubmitExtraDataParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 接入检查：支付、角色上报参数缺失或有误时提示开发者
 */
public class ParamsCheckoutUtils {

    public static boolean checkoutPay(Activity context, PayParams params) {
        if (params == null) {
            show(context, "支付参数检查", "PayParams 为空");
            return false;
        }
        List<String> errors = new ArrayList<>();
        // productId and money must parse as an int after trimming, so a money of 600 passes and
        // 6.00 fails.
        checkInt(errors, "productId", params.getProductId());
        checkEmpty(errors, "productName", params.getProductName());
        checkInt(errors, "money", params.getMoney());
        checkEmpty(errors, "orderId", params.getOrderId());
        checkEmpty(errors, "roleId", params.getRoleId());
        checkEmpty(errors, "roleName", params.getRoleName());
        checkEmpty(errors, "roleLevel", params.getRoleLevel());
        checkEmpty(errors, "serverId", params.getServerId());
        checkEmpty(errors, "serverName", params.getServerName());
        return report(context, "支付参数检查", errors);
    }

    public static boolean checkoutSetData(Activity context, SubmitExtraDataParams params) {
        if (params == null) {
            show(context, "角色上报参数检查", "SubmitExtraDataParams 为空");
            return false;
        }
        List<String> errors = new ArrayList<>();
        int type = params.getSubmitType();
        // Only 1, 2 and 3 are accepted, and a value such as 0 or 4 adds an error that shows the
        // current value.
        if (type < 1 || type > 3) {
            errors.add("submitType（须为1进入游戏、2创建角色、3角色升级，当前为" + type + "）");
        }
        checkEmpty(errors, "roleId", params.getRoleId());
        checkEmpty(errors, "roleName", params.getRoleName());
        checkEmpty(errors, "roleLevel", params.getRoleLevel());
        checkEmpty(errors, "serverId", params.getServerId());
        checkEmpty(errors, "serverName", params.getServerName());
        return report(context, "角色上报参数检查", errors);
    }

    /**
     * Null and a value made only of spaces both count as not filled in.
     */
    private static void checkEmpty(List<String> errors, String name, Object value) {
        if (value == null || value.toString().trim().length() == 0) {
            errors.add(name + "（未填写）");
        }
    }

    private static void checkInt(List<String> errors, String name, Object value) {
        if (value == null || value.toString().trim().length() == 0) {
            errors.add(name + "（未填写）");
            return;
        }
        try {
            // The parsed value is discarded because only success matters, so values outside the
            // int range, such as 3000000000, also fail.
            Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            errors.add(name + "（须为整数，当前为" + value + "）");
        }
    }

    /**
     * Example: a missing roleName and a money of 6.5 give a dialog with the heading line, then one
     * line for each error.
     */
    private static boolean report(Activity context, String title, List<String> errors) {
        if (errors.isEmpty()) {
            return true;
        }
        StringBuilder sb = new StringBuilder("以下参数缺失或有误，请检查：");
        for (String error : errors) {
            sb.append("\n").append(error);
        }
        show(context, title, sb.toString());
        return false;
    }

    private static void show(final Activity context, final String title, final String msg) {
        LogUtil.e(title + ": " + msg);
        // With a null activity the problem is still logged but no dialog appears, and the check
        // still returns false.
        if (context == null) {
            return;
        }
        // runOnUiThread lets the checks run from any thread, because the dialog must be built on
        // the UI thread.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
                        .setPositiveButton("确定", null).show();
            }
        });
    }
}
