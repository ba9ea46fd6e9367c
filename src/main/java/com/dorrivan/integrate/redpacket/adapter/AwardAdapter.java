/*
 * ViewPager adapter that builds one page per AwardConfigBean and inflates a row for every
 * RedPacketConfig in it. Each row's button text, enabled state and countdown come from the
 * packet's status. Clicks go to the OnItemClickListener given at construction, which reads the
 * packet id from the button's tag. Pages are the views themselves, so isViewFromObject compares
 * identity. Every page is rebuilt from the current list on each data change.
 */
package com.dorrivan.integrate.redpacket.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrivan.integrate.redpacket.bean.AwardConfigBean;
import com.dorrivan.integrate.redpacket.bean.RedPacketConfig;
import com.dorrivan.integrate.redpacket.common.RedPacketUtils;
import com.dorrivan.integrate.util.ResourceUtil;

import java.util.ArrayList;

/**
 * 红包页：每个奖励配置一页，每页列出它的红包。可领取（status 1）的红包按钮可点，
 * 按钮的 tag 为红包 id，点击交给 OnItemClickListener。
 */
public class AwardAdapter extends PagerAdapter {

    public interface OnItemClickListener {
        void onItemClick(Button btn);
    }

    private Context mContext;
    private ArrayList<AwardConfigBean> awardConfigBeans;
    private OnItemClickListener onItemClickListener;

    public AwardAdapter(Context context, ArrayList<AwardConfigBean> awardConfigBeans, OnItemClickListener listener) {
        mContext = context;
        this.awardConfigBeans = awardConfigBeans;
        onItemClickListener = listener;
    }

    /**
     * Only swaps the list; the pager shows it after notifyDataSetChanged, when getItemPosition
     * makes every page rebuild.
     */
    public void setAwardConfigBeans(ArrayList<AwardConfigBean> awardConfigBeans) {
        this.awardConfigBeans = awardConfigBeans;
    }

    @Override
    public int getCount() {
        return awardConfigBeans.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * 数据刷新（倒计时、状态变化）时重建所有页
     */
    @Override
    public int getItemPosition(Object object) {
        // Returning NONE makes ViewPager destroy and re-instantiate every page on
        // notifyDataSetChanged, so countdowns and statuses are redrawn instead of kept from the
        // old views.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "dyb_redpacket_award_page"), container, false);
        LinearLayout llList = page.findViewById(ResourceUtil.getId(mContext, "ll_award_list"));
        // Rows are added in list order, so the page shows packets in the order the config lists
        // them.
        for (RedPacketConfig config : awardConfigBeans.get(position).getRedPacketConfigs()) {
            llList.addView(createItem(llList, config));
        }
        container.addView(page);
        return page;
    }

    private View createItem(ViewGroup parent, RedPacketConfig config) {
        View item = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "dyb_redpacket_award_item"), parent, false);
        TextView tvName = item.findViewById(ResourceUtil.getId(mContext, "tv_award_name"));
        tvName.setText(config.getName());
        TextView tvMoney = item.findViewById(ResourceUtil.getId(mContext, "tv_award_money"));
        tvMoney.setText(RedPacketUtils.fen2yuan(config.getMoney()) + "元");
        TextView tvCountdown = item.findViewById(ResourceUtil.getId(mContext, "tv_award_countdown"));
        Button btn = item.findViewById(ResourceUtil.getId(mContext, "btn_award_receive"));
        btn.setTag(config.getRed_packet_id());
        // Only status 1 leaves the button enabled, so the click listener below fires only for
        // claimable packets. Status 2 reads as claimed, 3 as expired, and 0 or any unknown value
        // as not yet reached.
        switch (config.getStatus()) {
            case 1:
                btn.setText("领取");
                btn.setEnabled(true);
                tvCountdown.setVisibility(View.VISIBLE);
                // The countdown text is computed once here and changes only when the page is
                // rebuilt.
                tvCountdown.setText(RedPacketUtils.calculateRemainTime(config.getCountDown()) + "后过期");
                break;
            case 2:
                btn.setText("已领取");
                btn.setEnabled(false);
                tvCountdown.setVisibility(View.GONE);
                break;
            case 3:
                btn.setText("已过期");
                btn.setEnabled(false);
                tvCountdown.setVisibility(View.GONE);
                break;
            default:
                btn.setText("未达成");
                btn.setEnabled(false);
                tvCountdown.setVisibility(View.GONE);
                break;
        }
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener, clicks do nothing.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick((Button) v);
                }
            }
        });
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
