/*
 * Inflates one payment-option row into itself and forwards row clicks to the listener set with
 * setOnSelectListener, tagging the clicked row with the payWay string so one listener can serve
 * several rows. The setters fill in the icon, label and recommend badge after construction.
 */
package com.dorrivan.gamecenter.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrivan.gamecenter.sdk.utils.ResourceUtil;

public class SelectPayLayout extends LinearLayout {

    private ImageView payWayImage;

    private TextView tvPayWay;
    private TextView tvRecommend;
    private Context mContext;
    private OnClickListener onSelectListener;

    private String payWay;

    public SelectPayLayout(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public SelectPayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(ResourceUtil.getLayout("dyb_select_pay_item", mContext), null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The inflated row, not this layout, receives clicks; onClickListener is already assigned
        // here because field initializers run before the constructor body calls initView.
        view.setOnClickListener(onClickListener);

        payWayImage = (ImageView) view.findViewById(ResourceUtil.getId("img_pay_way"));
        tvPayWay = (TextView) view.findViewById(ResourceUtil.getId("tv_pay_way"));
        tvRecommend = (TextView) view.findViewById(ResourceUtil.getId("tv_recommend"));
        tvRecommend.setVisibility(View.GONE);
        addView(view);
    }

    public void setOnSelectListener(OnClickListener listener) {
        this.onSelectListener = listener;
    }

    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (onSelectListener != null) {
                // The tag goes on the inflated row passed as v; it is null if setPayWay was never
                // called, and nothing is tagged while no listener is set.
                v.setTag(payWay);
                onSelectListener.onClick(v);
            }
        }
    };

    public void setImageId(int imageId) {
        payWayImage.setImageResource(imageId);
    }

    public void setBtnText(int stringId) {
        tvPayWay.setText(stringId);
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }

    public void setImageVisible(int visible) {
        payWayImage.setVisibility(visible);
    }

    /**
     * Only ever shows the badge: false leaves it as it is, and a null argument throws when
     * unboxed.
     */
    public void setRecommend(Boolean recommend) {
        if (recommend) {
            tvRecommend.setVisibility(View.VISIBLE);
        }
    }
}
