/*
 * Runs a ZebraPatternTable callback with a fixed state object on a java.util.Timer, either once
 * after a delay or repeatedly at a period. The constructor validates the arguments and schedules
 * the task. change cancels the current Timer and schedules a fresh copy of the task on a new
 * Timer, because a TimerTask that has been scheduled or cancelled cannot be scheduled again.
 * dispose cancels for good, after which change returns false. A due time of Timeout.INFINITE
 * schedules nothing, and a period of Timeout.INFINITE or 0 makes the run one-shot.
 */
package com.belvovio.parser.internal.c.a.s.internal.threading;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Timer;
import java.util.TimerTask;

public final class CallbackTimer implements IDisposable {

    private Timer timer;

    private CallbackTask task;
    private long dueTime = Timeout.INFINITE;
    private long period = Timeout.INFINITE;
    private boolean disposed = false;

    public CallbackTimer(ZebraPatternTable callback, Object state, int dueTime,
                        int period) {
        start(callback, state, (long) dueTime, (long) period);
    }

    private void start(ZebraPatternTable callback, Object state, long dueTime, long period) {
        if (callback == null)
            throw new ArgumentNullException("callback");

        // Timeout.INFINITE is the smallest value accepted for both times; anything below it is
        // rejected before a Timer is created.
        if (dueTime < Timeout.INFINITE)
            throw new ArgumentOutOfRangeException("dueTime");

        if (period < Timeout.INFINITE)
            throw new ArgumentOutOfRangeException("period");

        this.dueTime = dueTime;
        this.period = period;

        // The Timer thread is a daemon, so a pending callback does not keep the JVM alive.
        timer = new Timer(true);
        task = new CallbackTask(callback, state);

        // Schedule it
        if (this.dueTime != Timeout.INFINITE) {
            if (this.period == Timeout.INFINITE || this.period == 0) {
                timer.schedule(task, this.dueTime);
            }
            else {
                timer.schedule(task, this.dueTime, this.period);
            }
        }
    }

    public boolean change(int dueTime, int period) {
        return changeTiming((long)dueTime, (long)period);
    }

    @Override
    public void dispose() {
        if (disposed) return;

        disposed = true;

        // Cancelling the Timer drops any pending runs; the disposed flag makes later dispose and
        // change calls return before touching the cleared timer.
        timer.cancel();

        task = null;
        timer = null;
        this.dueTime = Timeout.INFINITE;
        this.period = Timeout.INFINITE;
    }

    private boolean changeTiming(long dueTime, long period) {
        if (dueTime > 4294967294L) {
            throw new ArgumentOutOfRangeException("dueTime", "Due time too large");
        }
        if (period > 4294967294L) {
            throw new ArgumentOutOfRangeException("period", "Period too large");
        }
        if (dueTime < Timeout.INFINITE) {
            throw new ArgumentOutOfRangeException("dueTime");
        }
        if (period < Timeout.INFINITE) {
            throw new ArgumentOutOfRangeException("period");
        }
        // The argument checks come first, so out-of-range values throw even on a disposed timer;
        // only valid calls get the false return.
        if (disposed) return false;

        this.dueTime = dueTime;
        this.period = period;

        timer.cancel();

        task.cancel();
        timer = new Timer(true);

        if (this.dueTime != Timeout.INFINITE) {
            if (this.period == Timeout.INFINITE || this.period == 0) {
                // The stored task stays cancelled and serves only as a template; each reschedule
                // gets a new CallbackTask with the same callback and state.
                timer.schedule(task.copy(), this.dueTime);
            }
            else {
                timer.schedule(task.copy(), this.dueTime, this.period);
            }
        }

        return true;
    }

    class CallbackTask extends TimerTask {

        private ZebraPatternTable callback;
        private Object state;

        CallbackTask(ZebraPatternTable callback, Object state) {
            this.callback = callback;
            this.state = state;
        }

        @Override
        public void run() {
            // Runs on the Timer's background thread, not on the thread that created the timer.
            callback.invoke(state);
        }

        public CallbackTask copy() {
            return new CallbackTask(callback, state);
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            return copy();
        }

    }
}
