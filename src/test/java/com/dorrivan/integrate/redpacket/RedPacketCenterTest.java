/*
 * Runs the envelope centre end to end on the shell: RpBase logs in as a guest, submits an
 * enter-game role and taps the float window to open the popup. The test reads the role, bonus, tab
 * and balance views, then checks that the packet countdowns in the shared config tick with
 * main-looper time. It opens the share and rule popups held in private fields, then receives one
 * packet, after which that tab's packet list is reordered and the countdowns must stay with their
 * packets.
 */
package com.dorrivan.integrate.redpacket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.dorrivan.integrate.redpacket.bean.AwardConfigBean;
import com.dorrivan.integrate.redpacket.bean.RedPacketConfig;
import com.dorrivan.integrate.redpacket.view.EnvPopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** A15, envelopes page: a role enters the game, the float window opens the centre, a packet is received. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketCenterTest extends RpBase {

    /**
     * Searches every tab's packets in the live config for the id and returns null if none matches;
     * cfg() is read on each call, so later changes to the config are seen.
     */
    private RedPacketConfig packet(String id) {
        for (AwardConfigBean a : cfg().getMoneyConfigBean().getAwardConfigs()) {
            for (RedPacketConfig r : a.getRedPacketConfigs()) {
                if (r.getRed_packet_id().equals(id)) {
                    return r;
                }
            }
        }
        return null;
    }

    @Test
    public void enterGameOpensCentreAndReceivesPacket() throws Exception {
        login();
        EnvPopupWindow pw = enter(1, "r1", "12");
        assertTrue(pw.isShowing());
        View c = pw.getContentView();
        assertEquals("12级", text(c, "tv_role_level"));
        assertEquals("26.88元", text(c, "tv_all_bonus"));
        // The tab group holds one button per award config, three here.
        assertEquals(3, ((ViewGroup) v(c, "rg_money_config")).getChildCount());
        assertEquals("0.00元", text(c, "tv_user_money"));
        assertEquals("QQ:800000001", text(c, "tv_qq"));

        // every live packet counts down, on whichever tab it is; packets not reached keep no countdown
        long left1 = packet("rp1").getCountDown(), left8 = packet("rp8").getCountDown();
        // Looper time moves two seconds, so each running countdown drops by exactly 2, on any tab;
        // rp4 has not been reached and keeps 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(left8 - 2, packet("rp8").getCountDown());
        assertEquals(left1 - 2, packet("rp1").getCountDown());
        assertEquals(0, packet("rp4").getCountDown());

        v(c, "btn_share").performClick();
        PopupWindow share = f(pw, "envelopesCenterView", "shareDlg");
        assertTrue(share.isShowing());
        v(share.getContentView(), "btn_click_copy").performClick();
        ClipboardManager cm = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts the share URL on the clipboard as a URI item and relabels itself.
        assertEquals(cfg().getShare_url(), cm.getPrimaryClip().getItemAt(0).getUri().toString());
        assertEquals("已复制", text(share.getContentView(), "btn_click_copy"));
        v(c, "btn_activity_rule").performClick();
        PopupWindow rule = f(pw, "envelopesCenterView", "ruleDlg");
        assertEquals(cfg().getActivity_rule(), text(rule.getContentView(), "tv_role_rule"));

        // Packet buttons carry their packet id as the view tag, which tagged searches for.
        Button b = (Button) tagged(c, "rp1");
        b.performClick();
        // The button is disabled as soon as it is clicked, before the server's answer arrives.
        assertFalse(b.isEnabled());
        awaitToast("您成功领取了1.00元");
        // user_money is kept in fen: 100 is the 1.00 yuan named in the toast.
        assertEquals(100, cfg().getUser_money());
        // received: status 2 and moved to the end of its tab
        StringBuilder order = new StringBuilder();
        // Each entry is id plus status: rp2 and rp3 move up with status 0, and rp1 is now last
        // with status 2.
        for (RedPacketConfig r : cfg().getMoneyConfigBean().getAwardConfigs().get(0).getRedPacketConfigs()) {
            order.append(r.getRed_packet_id()).append(r.getStatus()).append(' ');
        }
        assertEquals("rp20 rp30 rp12 ", order.toString());
        // The list views refresh through the main looper, so the button text is checked only after
        // idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已领取", ((Button) tagged(c, "rp1")).getText().toString());
        // the countdowns follow their packets after the move: rp1's no longer runs on rp2
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // rp2 now sits where rp1 was; if the countdowns had stayed by position, rp2 would be
        // counting down, but it stays at 0.
        assertEquals(0, packet("rp2").getCountDown());
        assertEquals(2, packet("rp1").getStatus());
    }
}
