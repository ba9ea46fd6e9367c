/*
 * Checks helpers that need no server, on the main looper: ArrCountDownTimer counting down a list
 * of seconds, RedPacketUtils' fen and time text, and MoneyConfigBean's choice between numbered
 * award keys and an awardConfigs list.
 */
package com.dorrivan.integrate.redpacket;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorrivan.integrate.redpacket.bean.MoneyConfigBean;
import com.dorrivan.integrate.redpacket.common.ArrCountDownTimer;
import com.dorrivan.integrate.redpacket.common.RedPacketUtils;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The red-packet rules that need no server: countdown list, money and time text, award fallback. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketRulesTest {

    /**
     * Each tick's list is stored as a string, and the finish as "finish", so a whole timeline is
     * compared in one assertion.
     */
    private final List<String> seen = new ArrayList<>();

    private ArrCountDownTimer timer(ArrayList<Long> times) {
        return new ArrCountDownTimer(times, 1) {
            public void onTick(ArrayList<Long> left) {
                seen.add(left.toString());
            }

            public void onFinish() {
                seen.add("finish");
            }
        };
    }

    @Test
    public void countDownList() {
        ArrayList<Long> times = new ArrayList<>(Arrays.asList(3L, -1L, 2L, 5L));
        timer(times).start();
        // Trace: [3,-1,2,5] ticks to [2,-1,1,4], then [1,-1,0,3], with -1 left as it is. Finish
        // comes in place of the third tick, when the first entry runs out, though the last entry
        // still has 2 left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("[[2, -1, 1, 4], [1, -1, 0, 3], finish]", seen.toString());
        // The list passed in keeps its values, so the ticks work on other lists.
        assertEquals("[3, -1, 2, 5]", times.toString());

        seen.clear();
        ArrCountDownTimer t = timer(new ArrayList<>(Arrays.asList(5L)));
        t.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Cancelled after one tick: no later tick and no finish is delivered.
        t.cancel();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals("[[4]]", seen.toString());
    }

    @Test
    public void moneyAndTimeText() {
        // Fen to yuan with two decimals, e.g. 1505 gives 15.05 and 5 gives 0.05.
        assertEquals("15.05", RedPacketUtils.fen2yuan(1505));
        assertEquals("0.05", RedPacketUtils.fen2yuan(5));
        assertEquals("0.00", RedPacketUtils.fen2yuan(0));
        // 90061 s is 86400 (1 day) + 3600 (1 h) + 60 (1 min) + 1 s; hours, minutes and seconds
        // take two digits, and a negative time shows as all zero.
        assertEquals("1天01时01分01秒", RedPacketUtils.calculateRemainTime(90061));
        assertEquals("0天00时00分59秒", RedPacketUtils.calculateRemainTime(59));
        assertEquals("0天00时00分00秒", RedPacketUtils.calculateRemainTime(-5));
    }

    @Test
    public void awardConfigsFallBackToLevelAward() {
        Gson gson = new Gson();
        // With only numbered keys, the list holds award 1 alone; keys 2 and 3 do not join it.
        MoneyConfigBean keyed = gson.fromJson("{'1':{'name':'等级'},'2':{'name':'充值'},'3':{'name':'任务'}}", MoneyConfigBean.class);
        assertEquals(1, keyed.getAwardConfigs().size());
        assertEquals("等级", keyed.getAwardConfigs().get(0).getName());
        // Adding to the returned list leaves the next call's size at 1, so each call builds a new
        // list.
        keyed.getAwardConfigs().add(keyed.getTaskAwardConfig());
        assertEquals(1, keyed.getAwardConfigs().size());
        // Without key 1, the list is empty.
        assertEquals(0, gson.fromJson("{'2':{'name':'充值'}}", MoneyConfigBean.class).getAwardConfigs().size());
        // An explicit awardConfigs list is used as it stands, rather than key 1.
        MoneyConfigBean listed = gson.fromJson("{'1':{'name':'等级'},'awardConfigs':[{'name':'充值'},{'name':'任务'}]}", MoneyConfigBean.class);
        assertEquals("任务", listed.getAwardConfigs().get(1).getName());
    }
}
