/*
 * Builds the red-packet center screen from the shared EnvelopesRoleBean data: role details, total
 * bonus, the event countdown, one radio button per award config, and a ViewPager with one page of
 * packets per config. The radio group and the pager drive each other, so choosing either one
 * selects the same page. One ArrCountDownTimer ticks a flat list of countdowns, where slot 0 is
 * the event end and each later slot belongs to one packet. Each tick rewrites the matching packets
 * and redraws the pages. Claiming a packet disables its button and calls the server, then moves
 * that packet to the end of its list with status 2 and adds the amount to user_money.
 */
package com.dorrivan.integrate.redpacket.view;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.bean.SubmitExtraDataParams;
import com.dorrivan.integrate.redpacket.adapter.AwardAdapter;
import com.dorrivan.integrate.redpacket.bean.AwardConfigBean;
import com.dorrivan.integrate.redpacket.bean.DybInfoBean;
import com.dorrivan.integrate.redpacket.bean.EnvelopesRoleBean;
import com.dorrivan.integrate.redpacket.bean.MoneyConfigBean;
import com.dorrivan.integrate.redpacket.bean.RedPacketConfig;
import com.dorrivan.integrate.redpacket.common.ArrCountDownTimer;
import com.dorrivan.integrate.redpacket.common.HttpActions;
import com.dorrivan.integrate.redpacket.common.RedPacketUtils;
import com.dorrivan.integrate.redpacket.dlg.EnvDlgFactory;
import com.dorrivan.integrate.redpacket.dlg.EnvRuleDlg;
import com.dorrivan.integrate.redpacket.dlg.EnvShareDlg;
import com.dorrivan.integrate.util.DeviceUtil;
import com.dorrivan.integrate.util.LogUtil;
import com.dorrivan.integrate.util.ResourceUtil;

import java.util.ArrayList;
import java.util.Locale;

public class EnvelopesCenterView {

    private RadioGroup rgMoneyConfig;
    private Context mContext;
    private View mView;
    private MoneyViewPager viewPager;
    /**
     * Index of the award config page now shown. The radio listener sets it, and updateCountdown
     * returns the pager to it after each redraw.
     */
    private int currentItem = 0;
    private EnvShareDlg shareDlg;
    private EnvRuleDlg ruleDlg;
    private ArrCountDownTimer timer;
    private TextView tvRemainTime;
    /**
     * Countdown values handed to the timer. Slot k + 1 belongs to the packet named by
     * slotIds.get(k).
     */
    private ArrayList<Long> times;
    // The red_packet_id of each countdown slot after slot 0, so a slot follows its packet when
    // packets move.
    private ArrayList<String> slotIds;
    private AwardAdapter awardAdapter;
    private TextView tvTitle;

    public EnvelopesCenterView(Context context) {
        mContext = context;
        // Both lists must exist before initView, because initView and initAwardConfigs append to
        // them.
        times = new ArrayList<>();
        slotIds = new ArrayList<>();
        initView();
    }

    private void initView() {

        // Inflated with no parent; the caller takes the root from getView and attaches it.
        mView = View.inflate(mContext, ResourceUtil.getLayoutId(mContext, "dyb_redpacket_center"), null);

        EnvelopesRoleBean roleBean = EnvelopesRoleBean.getInstance();
        SubmitExtraDataParams roleInfo = DybInfoBean.getInstance().getRoleParams();

        TextView tvRoleName = mView.findViewById(ResourceUtil.getId(mContext, "tv_role_name"));
        tvRoleName.setText(roleInfo.getRoleName());

        TextView tvServerName = mView.findViewById(ResourceUtil.getId(mContext, "tv_server_name"));
        tvServerName.setText(roleInfo.getServerName());

        TextView tvRoleLevel = mView.findViewById(ResourceUtil.getId(mContext, "tv_role_level"));
        tvRoleLevel.setText(roleInfo.getRoleLevel() + "级");

        mView.findViewById(ResourceUtil.getId(mContext, "btn_share")).setOnClickListener(onClickListener);
        mView.findViewById(ResourceUtil.getId(mContext, "btn_activity_rule")).setOnClickListener(onClickListener);

        tvTitle = mView.findViewById(ResourceUtil.getId(mContext, "tv_env_title"));

        TextView tvGivenBonus = mView.findViewById(ResourceUtil.getId(mContext, "tv_given_bonus"));
        tvGivenBonus.setText(roleBean.getEnvConfigBean().getTip());

        TextView tvAllBonus = mView.findViewById(ResourceUtil.getId(mContext, "tv_all_bonus"));
        String totalMoney = RedPacketUtils.fen2yuan(roleBean.getEnvConfigBean().getTotal_money());
        tvAllBonus.setText(totalMoney + "元");

        long countdownTime = roleBean.getEnvConfigBean().getEnd_time();
        // Slot 0 of times always holds the event end time. The per-packet countdowns are appended
        // after it in initAwardConfigs, flattened across all award configs in list order.
        times.add(countdownTime);

        tvRemainTime = mView.findViewById(ResourceUtil.getId(mContext, "tv_remain_time"));
        tvRemainTime.setText(RedPacketUtils.calculateRemainTime(countdownTime));

        rgMoneyConfig = mView.findViewById(ResourceUtil.getId(mContext, "rg_money_config"));
        viewPager = mView.findViewById(ResourceUtil.getId(mContext, "view_pager_money_config_rh"));

        // Runs last, because it fills rgMoneyConfig and viewPager and appends to times after slot
        // 0.
        initAwardConfigs();
    }

    private void initAwardConfigs() {
        LogUtil.d("初始化列表");
        EnvelopesRoleBean roleBean = EnvelopesRoleBean.getInstance();
        MoneyConfigBean moneyConfig = roleBean.getEnvConfigBean().getMoneyConfigBean();
        LogUtil.d("moneyConfig=" + moneyConfig.toString());
        ArrayList<AwardConfigBean> awardConfigBeans = moneyConfig.getAwardConfigs();
        for (int i = 0; i < awardConfigBeans.size(); i++) {
            AwardConfigBean awardConfigBean = awardConfigBeans.get(i);
            boolean checked = (i == 0);
            // The first button gets no start margin and every later one gets 16 dp, which spaces
            // the buttons in a row.
            int left = checked ? 0 : 16;
            rgMoneyConfig.addView(generateRadioButton(awardConfigBean, checked, left));
            ArrayList<RedPacketConfig> redPacketConfigs = awardConfigBean.getRedPacketConfigs();
            for (RedPacketConfig redPacketConfig : redPacketConfigs) {
                // Only packets with status 1 get a live countdown. Every other packet still takes
                // a slot (-1), and slotIds names the packet of each slot.
                if (redPacketConfig.getStatus() == 1) {
                    times.add(redPacketConfig.getCountDown());
                } else {
                    times.add(-1L);
                }
                // Every packet adds exactly one entry here and one in times, so the lists stay
                // paired. For configs [A status 1, B status 2] and [C status 1], times is [end,
                // cdA, -1, cdC] and slotIds is [A, B, C].
                slotIds.add(redPacketConfig.getRed_packet_id());
            }
        }
        // The listener is set before check() so that checking the first button runs it and sets
        // currentItem to 0.
        rgMoneyConfig.setOnCheckedChangeListener(checkedChangeListener);
        // Needs at least one award config; with none, getChildAt(0) returns null. The buttons get
        // no id here, so this uses the id that RadioGroup gives a child when it is added.
        RadioButton button = (RadioButton) rgMoneyConfig.getChildAt(0);
        LogUtil.e("button.getId=" + button.getId());
        rgMoneyConfig.check(button.getId());

        awardAdapter = new AwardAdapter(mContext, awardConfigBeans, onItemClickListener);
        viewPager.setAdapter(awardAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A swipe checks the matching button. Its listener then asks the pager for the
                // page it already shows, so the two do not loop.
                RadioButton radioButton = (RadioButton) rgMoneyConfig.getChildAt(position);
                radioButton.setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setCurrentItem(currentItem);
        // Counts down every value in times together. onTick receives the current values in the
        // same slot order.
        timer = new ArrCountDownTimer(times, 1) {

            @Override
            public void onTick(ArrayList<Long> secondsUntilFinished) {
                tvRemainTime.setText(RedPacketUtils.calculateRemainTime(secondsUntilFinished.get(0)));
                for (int i = 1; i < secondsUntilFinished.size(); i++) {
                    long secondsLeft = secondsUntilFinished.get(i);
                    // Slots holding -1 are skipped, so packets without status 1 never change here.
                    // A slot that reaches 0 is passed as finished, which sets its packet to status
                    // 3.
                    if (secondsLeft >= 0) {
                        updateCountdown(i - 1, secondsLeft, secondsLeft == 0);
                    }
                }
            }

            @Override
            public void onFinish() {
                tvRemainTime.setText(RedPacketUtils.calculateRemainTime(0));
                // When the whole timer ends, index -1 sets every packet to status 3 with a
                // countdown of 0.
                updateCountdown(-1, 0, true);
            }
        };
        timer.start();
    }

    AwardAdapter.OnItemClickListener onItemClickListener = new AwardAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(Button btn) {
            // The button's tag is taken as the packet's red_packet_id and passed to receive as
            // envId.
            String tag = (String) btn.getTag();
            // The button stays disabled until the server answers, so repeat taps send no second
            // claim. Only the failure path enables it again, and a success rebuilds the pages
            // instead.
            btn.setEnabled(false);
            receive(btn, tag);
        }
    };

    private RadioButton generateRadioButton(AwardConfigBean awardConfig, boolean checked, int left) {
        LogUtil.e("generateRadioButton,checked=" + checked);
        RadioButton rb = new RadioButton(mContext);
        RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        // The margin is in dp and is converted to pixels here.
        layoutParams.setMarginStart(DeviceUtil.dip2px(left));
        rb.setLayoutParams(layoutParams);
        rb.setText(awardConfig.getName());
        // Context.getColorStateList exists only from API 23 (M). Older devices use the Resources
        // method.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            rb.setTextColor(mContext.getColorStateList(ResourceUtil.getColorId(mContext, "dyb_btn_money_config")));
        } else {
            rb.setTextColor(mContext.getResources().getColorStateList(ResourceUtil.getColorId(mContext, "dyb_btn_money_config")));
        }
        rb.setTextSize(14);
        // Removes the radio circle, so each button shows only its text in the colours from
        // dyb_btn_money_config.
        rb.setButtonDrawable(null);
        return rb;
    }

    RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            RadioButton radioButton = group.findViewById(checkedId);
            // The button's position in the group is its page index, because buttons were added in
            // award config order.
            currentItem = group.indexOfChild(radioButton);
            viewPager.setCurrentItem(currentItem, true);
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == ResourceUtil.getId(mContext, "btn_share")) {
                showShareDlg();
            } else if (v.getId() == ResourceUtil.getId(mContext, "btn_activity_rule")) {
                showRuleDlg();
            }
        }
    };

    public View getView() {
        return mView;
    }

    private void showShareDlg() {
        if (shareDlg == null) {
            shareDlg = EnvDlgFactory.getShareDlg(mContext);
        }
        // The dialogs are built once on first use and then reused. A dialog that is already
        // showing is not shown again.
        if (!shareDlg.isShowing()) {
            shareDlg.show(tvTitle);
        }
    }

    private void showRuleDlg() {
        if (ruleDlg == null) {
            ruleDlg = EnvDlgFactory.getRuleDlg(mContext);
        }
        if (!ruleDlg.isShowing()) {
            ruleDlg.show(tvTitle);
        }
    }

    private void receive(final Button btn, final String envId) {
        HttpActions.receiveEnvelopes(envId, new HttpActions.UserActionListener() {
            @Override
            public void onSuccess(final String money) {
                // The result handling is posted to the UI thread, because it changes views and
                // shows a toast.
                SDKDYB.getInstance().getContext().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.e("金额=" + money);
                        RedPacketUtils.toast(SDKDYB.getInstance().getContext(),
                                String.format(Locale.CHINA, "您成功领取了%s元", money));
                        // The server amount is in yuan and is scaled by 100 to the unit of
                        // user_money, e.g. "1.5" becomes 150. Rounding keeps a float error such
                        // as 2.1 * 100 = 209.99998 from dropping a fen.
                        float fm = Float.parseFloat(money);
                        refreshData(envId, findPageIndexById(envId), Math.round(fm * 100));
                    }
                });

            }

            @Override
            public void onFailed(final String err) {
                SDKDYB.getInstance().getContext().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed claim enables the button again, so the user can retry.
                        btn.setEnabled(true);
                        RedPacketUtils.toast(SDKDYB.getInstance().getContext(),
                                err);
                        LogUtil.e(err);
                    }
                });
            }
        });
    }

    /**
     * Returns the index of the award config, which is also its pager page, that holds the packet
     * with this id.
     */
    private int findPageIndexById(String envId) {
        ArrayList<AwardConfigBean> awardConfigBeans = EnvelopesRoleBean.getInstance().getEnvConfigBean().getMoneyConfigBean().getAwardConfigs();
        for (int i = 0; i < awardConfigBeans.size(); i++) {
            AwardConfigBean awardConfigBean = awardConfigBeans.get(i);
            ArrayList<RedPacketConfig> redPacketConfigs = awardConfigBean.getRedPacketConfigs();
            for (RedPacketConfig redPacketConfig : redPacketConfigs) {
                if (TextUtils.equals(redPacketConfig.getRed_packet_id(), envId)) {
                    LogUtil.e("findPageIndexById=" + i);
                    return i;
                }
            }
        }
        // An unknown id falls back to the first page.
        return 0;
    }

    /**
     * The owner should call this when the view goes away, or onTick and onFinish keep updating the
     * views and the shared beans.
     */
    public void cancelTimer() {
        if (timer != null) {
            LogUtil.i("timer cancel");
            timer.cancel();
        }
    }

    /**
     * Writes countDownTime into the packet of one countdown slot, or into every packet when index
     * is negative, then redraws the pages. onTick calls it once per live slot on each tick, so
     * every call walks every packet of every config.
     */
    private void updateCountdown(int index, long countDownTime, boolean isFinish) {
        ArrayList<AwardConfigBean> awardConfigBeans = EnvelopesRoleBean.getInstance().getEnvConfigBean().getMoneyConfigBean().getAwardConfigs();
        ArrayList<AwardConfigBean> tmpAwardConfigs = new ArrayList<>();
        for (AwardConfigBean awardConfigBean : awardConfigBeans) {
            ArrayList<RedPacketConfig> tmpRedPacketConfigs = new ArrayList<>();
            ArrayList<RedPacketConfig> redPacketConfigs = awardConfigBean.getRedPacketConfigs();
            for (int i = 0; i < redPacketConfigs.size(); i++) {
                RedPacketConfig redPacketConfig = redPacketConfigs.get(i);
                // A negative index updates every packet. This is used when the whole event ends,
                // where all packets get status 3 and a countdown of 0. Otherwise index is a
                // countdown slot, and slotIds names its packet.
                if (index < 0 || TextUtils.equals(redPacketConfig.getRed_packet_id(), slotIds.get(index))) {
                    if (isFinish) {
                        redPacketConfig.setStatus(3);
                    }
                    redPacketConfig.setCountDown(countDownTime);
                }
                tmpRedPacketConfigs.add(redPacketConfig);
            }
            // The same bean objects go back in the same order; only the fields of the matched
            // packet change.
            awardConfigBean.setRedPacketConfigs(tmpRedPacketConfigs);
            tmpAwardConfigs.add(awardConfigBean);
        }
        EnvelopesRoleBean.getInstance().getEnvConfigBean().getMoneyConfigBean().setAwardConfigs(tmpAwardConfigs);
        // Uses notifyDataSetChanged rather than a new adapter, because packet order is unchanged.
        awardAdapter.setAwardConfigBeans(tmpAwardConfigs);
        awardAdapter.notifyDataSetChanged();
        // Keeps the page the user was looking at after the redraw.
        viewPager.setCurrentItem(currentItem);
    }

    /**
     * Records a successful claim of envId. receivedMoney is in the unit of user_money, and index
     * is the page to show afterward.
     */
    private void refreshData(String envId, int index, int receivedMoney) {
        LogUtil.e("receivedMoney=" + receivedMoney);
        int userMoney = EnvelopesRoleBean.getInstance().getEnvConfigBean().getUser_money();

        ArrayList<AwardConfigBean> awardConfigBeans = EnvelopesRoleBean.getInstance().getEnvConfigBean().getMoneyConfigBean().getAwardConfigs();
        ArrayList<AwardConfigBean> tmpAwardConfigs = new ArrayList<>();
        for (AwardConfigBean awardConfigBean : awardConfigBeans) {
            ArrayList<RedPacketConfig> tmpRedPacketConfigs = new ArrayList<>();
            ArrayList<RedPacketConfig> redPacketConfigs = awardConfigBean.getRedPacketConfigs();
            RedPacketConfig target = null;
            for (int i = 0; i < redPacketConfigs.size(); i++) {
                RedPacketConfig redPacketConfig = redPacketConfigs.get(i);
                if (TextUtils.equals(redPacketConfig.getRed_packet_id(), envId)) {
                    // Adds the claimed amount to the stored total, e.g. 300 + 150 = 450. It runs
                    // once for each config whose list holds envId.
                    EnvelopesRoleBean.getInstance().getEnvConfigBean().setUser_money(userMoney + receivedMoney);
                    target = redPacketConfig;
                } else {
                    tmpRedPacketConfigs.add(redPacketConfig);
                }
            }
            if (target != null) {
                target.setStatus(2);
                // a received packet's countdown no longer changes it
                slotIds.set(slotIds.indexOf(envId), "");
                // The received packet moves to the end of its list. For [A, B, C] with B received,
                // the new order is [A, C, B], and B has status 2.
                tmpRedPacketConfigs.add(target);
            }
            awardConfigBean.setRedPacketConfigs(tmpRedPacketConfigs);
            tmpAwardConfigs.add(awardConfigBean);
        }
        EnvelopesRoleBean.getInstance().getEnvConfigBean().getMoneyConfigBean().setAwardConfigs(tmpAwardConfigs);
        // The order of the packets changed, so the pager gets a new adapter and then turns to the
        // page that held the claimed packet.
        awardAdapter = new AwardAdapter(mContext, tmpAwardConfigs, onItemClickListener);
        viewPager.setAdapter(awardAdapter);
        viewPager.setCurrentItem(index);
    }
}
