/*
 * Counts down to a deadline on the elapsed-realtime clock, calling onTick about once per interval
 * and onFinish when the deadline passes. start records the deadline and posts the first message,
 * and each handled message posts the next one after subtracting the time spent in onTick. cancel
 * removes pending messages and sets a flag that stops a re-post made at the end of a tick. The
 * no-argument Handler binds to the Looper of the thread that constructs the timer.
 */
package stepcounter.pedometer.steps.steptracker.utils;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 *
 * 倒计时
 *
 */
public abstract class CountDownTimer {

    /*
    经过 countDownInterval 后回调
     */
    public abstract void onTick(long millisUntilFinished);

    /*
    millisInFuture 后回调
     */
    public abstract void onFinish();

    /**
     * @param millisInFuture    millisInFuture
     * @param countDownInterval 间隔
     */
    public CountDownTimer(long millisInFuture, long countDownInterval) {
        super();
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    private final long mMillisInFuture;

    private final long mCountdownInterval;

    private long mStopTimeInFuture;

    /**
     * Cancel the countdown.
     */
    public final void cancel() {
        mHandler.removeMessages(MSG_TICK);
        mCancelled = true;
    }

    /**
     * Start the countdown.
     */
    public synchronized final CountDownTimer start() {
        // A zero or negative duration calls onFinish at once on the calling thread and posts
        // nothing.
        if (mMillisInFuture <= 0) {
            onFinish();
        } else {
            // elapsedRealtime is monotonic and keeps counting during deep sleep, so changes to the
            // wall clock do not move the deadline.
            mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
            mHandler.sendMessage(mHandler.obtainMessage(MSG_TICK));
            mCancelled = false;
        }
        return this;
    }

    private static final int MSG_TICK = 1;

    private boolean mCancelled = false;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            synchronized (CountDownTimer.this) {
                final long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();

                // The loop ends here: onFinish runs and no further message is posted.
                if (millisLeft <= 0) {
                    onFinish();
                } else if (millisLeft < mCountdownInterval) {
                    // no tick, just delay until done
                    sendMessageDelayed(obtainMessage(MSG_TICK), millisLeft);
                } else {
                    // Example: with a 1000 ms interval and an onTick that takes 2300 ms, delay
                    // starts at -1300 and the loop raises it to 700. The next tick then lands on
                    // the next interval boundary.
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);

                    // take into account user's onTick taking time to execute
                    long delay = lastTickStart + mCountdownInterval - SystemClock.elapsedRealtime();

                    // special case: user's onTick took more than interval to
                    // complete, skip to next interval
                    while (delay < 0) delay += mCountdownInterval;

                    // The flag is checked after onTick, so a cancel made from inside onTick
                    // prevents the next tick.
                    if (!mCancelled) {
                        sendMessageDelayed(obtainMessage(MSG_TICK), delay);
                    }
                }
            }
        }
    };
}
