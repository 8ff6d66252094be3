package com.rennofen.mall.view;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * Counts down on the Handler's thread, calling onTick every intervalMillis and then onFinish once.
 * The Handler binds to the Looper of the thread that constructs the timer, so create it on a
 * Looper thread; the callbacks run there.
 */
public abstract class CountdownTimer {

    /**
     * 截止时间
     */
    private final long futureMillis;

    /**
     * 时间间隔
     */
    private final long intervalMillis;

    /**
     * 是否取消计时器
     */
    private boolean cancelled = false;

    /**
     * 是否暂停计时器
     */
    private boolean paused = false;

    /**
     * 定时器停止准确时间
     */
    private long stopTimeMillis;

    /**
     * 实例化CountdownTimer
     *
     * @param millisInFuture    倒计时的总时长 （单位毫秒）
     * @param countDownInterval 回调onTick(long)的间隔时间(单位毫秒)
     */
    public CountdownTimer(long millisInFuture, long countDownInterval) {
        // With an interval over one second, 15 ms are added to the total. For example, 60000 with
        // a 2000 interval becomes 60015, while 60000 with a 1000 interval stays 60000.
        this.futureMillis = countDownInterval > 1000 ? millisInFuture + 15 : millisInFuture;
        this.intervalMillis = countDownInterval;
    }

    /**
     * 开始计时器
     *
     * @param futureMillis 未来时间
     * @return CountdownTimer
     */
    private synchronized CountdownTimer startTimer(long futureMillis) {
        // Cleared so that start() after cancel() runs again.
        cancelled = false;
        if (futureMillis <= 0) {
            // A zero or negative duration finishes at once, synchronously on the caller's thread.
            onFinish();
        } else {
            // Uses elapsedRealtime, so wall-clock changes do not shift the deadline.
            stopTimeMillis = SystemClock.elapsedRealtime() + futureMillis;
            handler.sendMessage(handler.obtainMessage(MSG));
        }
        return this;
    }

    /**
     * 取消定时器
     */
    public final synchronized void cancel() {
        cancelled = true;
        // The flag also stops a message that is already being dispatched, because handleMessage
        // checks it under the same lock.
        handler.removeMessages(MSG);
    }

    /**
     * 开启定时器
     */
    public final synchronized void start() {
        startTimer(futureMillis);
    }

    /**
     * 计时时间
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * 计时完毕回调
     */
    public abstract void onFinish();

    private static final int MSG = 1;

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Locks on the timer so cancel() and start() from other threads cannot interleave with
            // a tick.
            synchronized (CountdownTimer.this) {
                if (cancelled || paused) {
                    return;
                }
                final long millisLeft = stopTimeMillis - SystemClock.elapsedRealtime();
                if (millisLeft <= 0) {
                    onFinish();
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);
                    // If onTick ran longer than one interval, whole intervals are skipped to stay
                    // on the original grid. For example, interval 1000 and onTick taking 2300
                    // gives -1300, then 700. The interval must be positive, or a negative delay
                    // never recovers. When the deadline comes first, the next message comes at
                    // the deadline, so onFinish is not late.
                    long delay = lastTickStart + intervalMillis - SystemClock.elapsedRealtime();
                    while (delay < 0) delay += intervalMillis;
                    sendMessageDelayed(obtainMessage(MSG), Math.min(delay, stopTimeMillis - SystemClock.elapsedRealtime()));
                }
            }
        }
    };
}
