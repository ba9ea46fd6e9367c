/*
 * RecyclerView adapter for the wallet history. It keeps the list reference it is given, not a
 * copy, and each bind formats one RedPacketLog. setRedPacketLogList swaps the list and redraws
 * every row, and a null list shows no rows. The context both inflates rows and resolves view ids
 * by name through ResourceUtil.
 */
package com.dorrivan.integrate.redpacket.dlg;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrivan.integrate.redpacket.bean.RedPacketLog;
import com.dorrivan.integrate.redpacket.common.RedPacketUtils;
import com.dorrivan.integrate.util.ResourceUtil;

import java.util.List;

/**
 * 钱包记录列表：每行显示说明、时间和金额（领取为 +，兑换为 -）
 */
public class WalletDetailsAdapter extends RecyclerView.Adapter<WalletDetailsAdapter.LogHolder> {
    /**
     * The caller's own list object. After changing it from outside, call setRedPacketLogList or a
     * notify method to refresh the rows.
     */
    private List<RedPacketLog> redPacketLogList;
    private Context mContext;

    public WalletDetailsAdapter(List<RedPacketLog> redPacketLogList, Context context) {
        this.redPacketLogList = redPacketLogList;
        this.mContext = context;
    }

    public void setRedPacketLogList(List<RedPacketLog> redPacketLogList) {
        this.redPacketLogList = redPacketLogList;
        // Full refresh with no diffing, so every visible row is bound again.
        notifyDataSetChanged();
    }

    @Override
    public LogHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent but attachToRoot false, so the row gets RecyclerView layout
        // params while RecyclerView adds it itself.
        View view = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "dyb_redpacket_wallet_item"), parent, false);
        return new LogHolder(view);
    }

    @Override
    public void onBindViewHolder(LogHolder holder, int position) {
        RedPacketLog log = redPacketLogList.get(position);
        holder.tvDesc.setText(log.getDesc());
        holder.tvTime.setText(log.getCreate_time());
        // Formats the absolute value and adds the sign here. For example, -150 gives "-1.50元", 200
        // gives "+2.00元" and 0 gives "+0.00元".
        String money = RedPacketUtils.fen2yuan(Math.abs(log.getMoney())) + "元";
        holder.tvMoney.setText(log.getMoney() < 0 ? "-" + money : "+" + money);
    }

    @Override
    public int getItemCount() {
        return redPacketLogList == null ? 0 : redPacketLogList.size();
    }

    /**
     * Non-static inner class, so it can use the adapter's mContext to look up ids.
     */
    class LogHolder extends RecyclerView.ViewHolder {
        TextView tvDesc;
        TextView tvTime;
        TextView tvMoney;

        LogHolder(View itemView) {
            super(itemView);
            tvDesc = itemView.findViewById(ResourceUtil.getId(mContext, "tv_log_desc"));
            tvTime = itemView.findViewById(ResourceUtil.getId(mContext, "tv_log_time"));
            tvMoney = itemView.findViewById(ResourceUtil.getId(mContext, "tv_log_money"));
        }
    }
}
