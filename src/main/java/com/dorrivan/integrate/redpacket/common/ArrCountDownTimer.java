/*
 * Drives several countdowns from one Handler on the main looper, so onTick and onFinish run on the
 * main thread whichever thread calls start. start posts the first tick one interval later, and
 * each tick then posts itself again. cancel both sets the flag and removes any pending tick, and
 * finishing sets the same flag.
 */
package com.dorrivan.integrate.redpacket.common;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * 同时倒计时一组秒数：每 interval 秒把每个不小于 0 的值减去 interval（最小到 0），-1 的值保持不变，
 * 然后回调 onTick；第一个值到 0 时停止并回调 onFinish。
 */
public abstract class ArrCountDownTimer {
    private final ArrayList<Long> times;
    private final long interval;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by cancel and when the countdown finishes. A tick that sees it returns without posting
     * again.
     */
    private boolean cancelled;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (cancelled) {
                return;
            }
            for (int i = 0; i < times.size(); i++) {
                long t = times.get(i);
                if (t >= 0) {
                    times.set(i, Math.max(t - interval, 0));
                }
            }
            // Only the first entry decides when to finish. With times [5, 10] and interval 5, the
            // first tick leaves [0, 5] and calls onFinish without an onTick. A -1 in the first
            // slot also finishes on the first tick, because -1 <= 0.
            if (times.isEmpty() || times.get(0) <= 0) {
                cancelled = true;
                onFinish();
                return;
            }
            // Hands out a copy, so a listener that changes the list does not change the running
            // countdown.
            onTick(new ArrayList<>(times));
            // interval is in seconds, so it is multiplied by 1000 for the millisecond delay, e.g.
            // interval 1 gives 1000 ms.
            handler.postDelayed(this, interval * 1000);
        }
    };

    /**
     * @param times    各项剩余秒数，-1 表示不计时；列表会被复制
     * @param interval 间隔秒数
     */
    public ArrCountDownTimer(ArrayList<Long> times, long interval) {
        this.times = new ArrayList<>(times);
        this.interval = interval;
    }

    public void start() {
        cancelled = false;
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, interval * 1000);
    }

    public void cancel() {
        cancelled = true;
        handler.removeCallbacks(tick);
    }

    public abstract void onTick(ArrayList<Long> secondsUntilFinished);

    public abstract void onFinish();
}
