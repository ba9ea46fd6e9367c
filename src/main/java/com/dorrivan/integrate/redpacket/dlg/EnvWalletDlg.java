/*
 * Wallet-history popup that lists red-packet log entries in a vertical RecyclerView. The list view
 * is built once at construction. Each drop-down showing reads the current log from
 * EnvelopesRoleBean into the adapter.
 */
package com.dorrivan.integrate.redpacket.dlg;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import com.dorrivan.integrate.redpacket.bean.EnvelopesRoleBean;
import com.dorrivan.integrate.redpacket.bean.RedPacketLog;
import com.dorrivan.integrate.redpacket.common.dlg.EnvBaseDlg;
import com.dorrivan.integrate.redpacket.common.rect.DlgRect;
import com.dorrivan.integrate.util.ResourceUtil;

import java.util.List;

public class EnvWalletDlg extends EnvBaseDlg implements View.OnClickListener {
    private RecyclerView recyclerView;
    private WalletDetailsAdapter adapter;

    public EnvWalletDlg(Context context, DlgRect dlgRect) {
        super(context, dlgRect);
    }

    @Override
    public void setChildView() {
        View contentView = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "dyb_redpacket_wallet_detail_dlg"), null, false);
        ImageButton imgClose = contentView.findViewById(ResourceUtil.getId(mContext, "img_env_close"));
        imgClose.setOnClickListener(this);

        recyclerView = contentView.findViewById(ResourceUtil.getId(mContext, "dyb_env_recycler_view"));
        // A fixed size lets RecyclerView skip re-measuring itself when the adapter contents
        // change.
        recyclerView.setHasFixedSize(true);

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        setContentView(contentView);
    }

    @Override
    public void showAsDropDown(View view) {
        super.showAsDropDown(view);
        List<RedPacketLog> redPacketLogList = EnvelopesRoleBean.getInstance().getEnvConfigBean().getRed_packet_log();
        // The adapter is created on the first drop-down showing and reused afterwards with the new
        // list, so the view has no adapter before then.
        if (adapter == null) {
            adapter = new WalletDetailsAdapter(redPacketLogList, mContext);
        } else {
            adapter.setRedPacketLogList(redPacketLogList);
        }
        // LEFT or BOTTOM placements skip this override, so in those cases the list stays as last
        // loaded.
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // Dismisses on any click; the close button is the only view registered with this listener.
        dismiss();
    }
}
