/*
 * Repeating ticker: a java.util.Timer thread sends an empty Message each period to a SafeHandler,
 * whose callback calls the listener's onTick. The SafeHandler has no explicit Looper, so ticks
 * arrive on the thread that created this object, which must have one.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.other.common;

import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

public class TimerHandler {
    private Timer timer;
    private TimerTask timerTask;
    private boolean running = false;
    private TickListener listener;
    private SafeHandler handler = new SafeHandler(message -> {
        if (message != null) {
            if (listener != null) {
                listener.onTick();
            }
        }
        // SafeHandler's handler ignores this return value.
        return false;
    });

    public void clearListener(){
        this.listener = null;
    }

    public void setListener(TickListener listener){
        this.listener = listener;
    }

    public void start(int delay, int rate){
        // A negative delay or rate leaves any current timer running unchanged.
        if((delay >= 0) && (rate >= 0)){
            // Starting again without stop cancels the old timer before replacing it.
            stop();
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    Message msg = new Message();
                    handler.sendMessage(msg);
                }
            };
            // Fixed-delay scheduling: delay ms before the first tick, then rate ms after each
            // previous run.
            timer.schedule(timerTask, delay, rate);
            running = true;
        }
    }

    public void stop(){
        if(timer != null && timerTask != null){
            timerTask.cancel();
            timer.cancel();
            timerTask = null;
            timer = null;
        }
        if(handler != null){
            // Drops ticks already queued but not yet delivered, so no onTick follows stop.
            handler.removeCallbacksAndMessages(null);
        }
        running = false;
    }

    public boolean isRunning(){
        if(timer != null && timerTask != null){
            return running;
        }
        return false;
    }

    public interface TickListener{
        void onTick();
    }
}
