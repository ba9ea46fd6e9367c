/*
 * Shows a payment-method picker built from the PayWayInfo list in the fragment arguments, then
 * places the order for the chosen method. Choosing a row writes the pay way into the shared
 * DybPayInfo and calls UserAction.payOrder. On success the SDK order id is reported through
 * submitData and H5WebActivity opens with the returned pay URL. A failed order or the back button
 * reports onFailed to DybPayInstance.mPayListener, and both order outcomes end by closing the
 * progress dialog and calling FragmentManagerDlgUtils.dismissAll.
 */
package com.dorrivan.gamecenter.sdk.newdlg;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorrivan.gamecenter.sdk.action.UserAction;
import com.dorrivan.gamecenter.sdk.action.UserActionListener;
import com.dorrivan.gamecenter.sdk.activity.H5WebActivity;
import com.dorrivan.gamecenter.sdk.bean.DybPayInfo;
import com.dorrivan.gamecenter.sdk.bean.PayWayInfo;
import com.dorrivan.gamecenter.sdk.bean.SubmitDataBean;
import com.dorrivan.gamecenter.sdk.matrix.DybPayInstance;
import com.dorrivan.gamecenter.sdk.matrix.DybSdkMatrix;
import com.dorrivan.gamecenter.sdk.utils.DybProgressDialogUtil;
import com.dorrivan.gamecenter.sdk.utils.FragmentManagerDlgUtils;
import com.dorrivan.gamecenter.sdk.utils.LogUtil;
import com.dorrivan.gamecenter.sdk.utils.ParseUtil;
import com.dorrivan.gamecenter.sdk.utils.ResourceUtil;
import com.dorrivan.gamecenter.sdk.utils.SdkUtil;
import com.dorrivan.gamecenter.sdk.utils.UserAccountUtil;
import com.dorrivan.gamecenter.sdk.view.SelectPayLayout;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DybSelectPayDlg extends BaseDialogFragment {
	private DybPayInfo payInfo;
	private ArrayList<PayWayInfo> payWayList;
	/**
	 * Set on each selection: WXPAY when the pay way id is "32", otherwise ALIPAY. submitPay copies
	 * it into the PAY report.
	 */
	private String paymentType;

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The caller must supply both keys, because onCreateView iterates payWayList with no null
		// check.
		payInfo = (DybPayInfo) getArguments().getSerializable("payInfo");
		payWayList = getArguments().getParcelableArrayList("PayWayInfoList");
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawableResource(ResourceUtil.getColor("dyb_transparent"));
		View view = inflater.inflate(ResourceUtil.getLayout("dyb_user_select_pay"), container);

		ImageButton imgBack = view.findViewById(ResourceUtil.getId("img_back"));
		imgBack.setOnClickListener(closeDlgListener);
		LinearLayout linearLayout = view.findViewById(ResourceUtil.getId("ll_pay_way"));
		// The list is walked from last to first, so the last PayWayInfo ends up at the top. A
		// divider follows every row except index 0, the final one added; with three ways the order
		// is 2, divider, 1, divider, 0.
		for (int i = payWayList.size() - 1; i >= 0; i--) {
			PayWayInfo payWayInfo = payWayList.get(i);
			SelectPayLayout selectPayLayout = new SelectPayLayout(getActivity());
			SdkUtil.log(String.valueOf(payWayInfo.getPayWayId()));
			selectPayLayout.setTag(i);
			selectPayLayout.setPayWay(String.valueOf(payWayInfo.getPayWayId()));
			selectPayLayout.setOnSelectListener(onClickListener);
			// Rows are styled by an exact match on the display name. Only the WeChat Pay name is
			// marked recommended, the simulated option hides its icon, and any other name gets the
			// Alipay icon and keeps its default text.
			if (TextUtils.equals(payWayInfo.getName(), "微信支付")) {
				selectPayLayout.setImageId(ResourceUtil.getMipmap("dyb_wx_pay"));
				selectPayLayout.setBtnText(ResourceUtil.getString("dyb_wx_pay"));
				selectPayLayout.setRecommend(true);
			} else if (TextUtils.equals(payWayInfo.getName(), "支付宝支付")) {
				selectPayLayout.setImageId(ResourceUtil.getMipmap("dyb_ali_pay"));
				selectPayLayout.setBtnText(ResourceUtil.getString("dyb_ali_pay"));
			} else if (TextUtils.equals(payWayInfo.getName(), "模拟充值")) {
				selectPayLayout.setImageVisible(View.INVISIBLE);
				selectPayLayout.setBtnText(ResourceUtil.getString("dyb_simulate_pay"));
			} else {
				selectPayLayout.setImageId(ResourceUtil.getMipmap("dyb_ali_pay"));
			}
			linearLayout.addView(selectPayLayout);
			if (i != 0) {
				int padding = SdkUtil.dip2px(getActivity(), 8);
				int dividerHeight = SdkUtil.dip2px(getActivity(), 1);
				ImageView dividerView = new ImageView(getActivity());
				dividerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dividerHeight));
				dividerView.setPadding(padding, 0, padding, 0);
				dividerView.setImageResource(ResourceUtil.getColor("dyb_usersdk_divider"));
				linearLayout.addView(dividerView);
			}
		}


		return view;
	}

	View.OnClickListener closeDlgListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Backing out reaches the game as a failure with the text cancel, but only when a
			// listener is registered.
			if (DybPayInstance.mPayListener != null) {
				DybPayInstance.mPayListener.onFailed("cancel");
			}
			dismiss();
		}
	};
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String payWay = (String) v.getTag();
			payOrder(payWay);

			// Any pay way other than "32" is labelled ALIPAY, the simulated option included.
			paymentType = TextUtils.equals(payWay, "32") ? "WXPAY" : "ALIPAY";
		}
	};

	/**
	 * 发起支付请求
	 */
	private void payOrder(String payWay) {
		SdkUtil.log("payWay="+payWay);
		// The chosen way is stored on the shared payInfo, the same object later passed to
		// H5WebActivity.
		payInfo.setPayWay(payWay);
		DybProgressDialogUtil.showProgressDialog(DybSdkMatrix.getActivity());
		UserAction.payOrder(payInfo, new UserActionListener() {
			@Override
			public void onSuccess(Object obj) {
				// A missing order_id skips both the report and the web page. A missing pay_url
				// comes after submitPay, so the report is sent but the page never opens. In either
				// case the exception is only printed and the dialogs still close below.
				try {
					JSONObject jsonObject = (JSONObject) obj;
					String sdkOrder = jsonObject.getString("order_id");
					submitPay(sdkOrder);
					Intent intent = new Intent(DybSdkMatrix.getActivity(), H5WebActivity.class);
					intent.putExtra("payUrl", jsonObject.getString("pay_url"));
					intent.putExtra("orderId", sdkOrder);
					intent.putExtra("payInfo", payInfo);
					DybSdkMatrix.getActivity().startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				DybProgressDialogUtil.dismissDialog();
				FragmentManagerDlgUtils.dismissAll(getFragmentManager());
			}

			@Override
			public void onFailed(Object obj) {
				// The raw error goes through sendPayFailed to the game and is also shown as a
				// toast.
				sendPayFailed((String) obj);
				SdkUtil.toast(DybSdkMatrix.getActivity(), (String) obj);
				DybProgressDialogUtil.dismissDialog();
				FragmentManagerDlgUtils.dismissAll(getFragmentManager());
			}
		});
	}

	/**
	 * 提交支付上报数据
	 */
	private void submitPay(String sdkOrderId) {
		// Builds a PAY report that links the SDK order id to the game's own order id, amount and
		// product. It needs a logged-in account from UserAccountUtil.
		SubmitDataBean submitDataBean = new SubmitDataBean();
		submitDataBean.setSubType("PAY");
		submitDataBean.setOrderId(sdkOrderId);
		submitDataBean.setGameOrderId(payInfo.getOrderId());
		submitDataBean.setOrderMoney(payInfo.getMoney());
		submitDataBean.setPaymentType(paymentType);
		submitDataBean.setProductName(payInfo.getProductName());
		submitDataBean.setUserId(String.valueOf(UserAccountUtil.getLoginAccount().getId()));
		UserAction.submitData(submitDataBean, new UserActionListener() {
			@Override
			public void onSuccess(Object obj) {
				LogUtil.i("submit pay success");
			}

			@Override
			public void onFailed(Object obj) {
				SdkUtil.toast(DybSdkMatrix.getActivity(), (String) obj);
			}
		});
	}

	/**
	 * 通知发起支付的第三方游戏充值失败
	 */
	private void sendPayFailed(String err) {
		// The game receives the error after ParseUtil.responseError converts it. With no listener
		// registered, only a toast is shown.
		if (DybPayInstance.mPayListener != null) {
			DybPayInstance.mPayListener.onFailed(ParseUtil.responseError(err));
		} else {
			SdkUtil.toast(DybSdkMatrix.getActivity(), "mPayListener is null");
		}
	}
}
