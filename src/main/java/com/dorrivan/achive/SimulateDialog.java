/*
 * Builds a two-button test dialog that cannot be cancelled, from a given title, message and button
 * texts. A TYPE_PAY dialog that received setPayParams turns its buttons into pay results: ok calls
 * paySuccess and cancel calls payCancel on the GameNewPayCallBack. Any other type, or a pay dialog
 * with no callback, just closes. setPayParams must come before a button press for a callback to
 * fire.
 */
package com.dorrivan.achive;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dorrivan.integrate.bean.PayParams;
import com.dorrivan.integrate.callback.GameNewPayCallBack;
import com.dorrivan.integrate.util.LogUtil;
import com.dorrivan.integrate.util.ResourceUtil;

/**
 * 模拟模式的接口测试框：显示游戏传入的参数；支付类型(5)下确认即回调支付成功，取消回调支付取消
 */
public class SimulateDialog extends Dialog {

    /**
     * The only type value that makes the buttons report pay results; every other value only closes
     * the dialog.
     */
    public static final int TYPE_PAY = 5;

    private final int type;
    private PayParams payParams;
    private GameNewPayCallBack payCallBack;

    public SimulateDialog(Context context, int type, String title, String msg, String okText, String cancelText) {
        super(context);
        this.type = type;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtil.getLayoutId(context, "dyb_simulate_dlg"));
        setCancelable(false);
        ((TextView) findViewById(ResourceUtil.getId(context, "dyb_simulate_title"))).setText(title);
        ((TextView) findViewById(ResourceUtil.getId(context, "dyb_simulate_msg"))).setText(msg);
        Button ok = (Button) findViewById(ResourceUtil.getId(context, "dyb_simulate_ok"));
        Button cancel = (Button) findViewById(ResourceUtil.getId(context, "dyb_simulate_cancel"));
        ok.setText(okText);
        cancel.setText(cancelText);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons dismiss before calling back, so the game's handler runs with the
                // dialog already closed.
                dismiss();
                if (SimulateDialog.this.type == TYPE_PAY && payCallBack != null) {
                    // payParams is used only here, to log the order id of the simulated payment.
                    LogUtil.i("simulate pay success: " + payParams.getOrderId());
                    payCallBack.paySuccess();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (SimulateDialog.this.type == TYPE_PAY && payCallBack != null) {
                    payCallBack.payCancel();
                }
            }
        });
    }

    /**
     * Stores the order and callback that the buttons read at click time; a TYPE_PAY dialog without
     * this call reports nothing.
     */
    public void setPayParams(PayParams params, GameNewPayCallBack callBack) {
        this.payParams = params;
        this.payCallBack = callBack;
    }
}
