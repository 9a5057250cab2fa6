/*
 * Runs a TimerCallback on a daemon java.util.Timer after a due time, and optionally again at a
 * period, where -1 (Timeouts.infinite) means never. Construction validates the arguments and
 * schedules once. change cancels the current Timer and schedules a fresh copy of the task on a new
 * one. dispose cancels for good, after which change returns false.
 */
package com.belvovio.parser.internal.threading2;

import com.belvovio.parser.internal.c.a.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.ms.System.ArgumentNullException;
import com.belvovio.parser.internal.c.a.ms.System.ArgumentOutOfRangeException;

import java.util.Timer;
import java.util.TimerTask;

public final class ThreadingTimer implements IDisposable {
    private Timer timer;
    private CallbackTask task;
    private long dueTime = Timeouts.infinite;
    private long period = Timeouts.infinite;
    private boolean disposed = false;

    public ThreadingTimer(TimerCallback callback, Object state, int dueTime, int period) {
        initialize(callback, state, dueTime, period);
    }

    private void initialize(TimerCallback callback, Object state, long dueTime, long period) {
        if(callback == null) {
            throw new ArgumentNullException("callback");
        }
        if(dueTime < Timeouts.infinite)	{
            throw new ArgumentOutOfRangeException("dueTime");
        }
        if(period < Timeouts.infinite) {
            throw new ArgumentOutOfRangeException("period");
        }

        this.dueTime = dueTime;
        this.period = period;
        // A daemon Timer thread does not keep the JVM running.
        this.timer = new Timer(true);
        this.task = new CallbackTask(callback, state);

        // A dueTime of -1 leaves the task unscheduled, and a period of -1 or 0 gives one run after
        // dueTime. Any other period repeats with fixed delay; for example (500, 1000) runs at 500
        // ms and then about every 1000 ms.
        if (this.dueTime != Timeouts.infinite) {
            if (this.period != Timeouts.infinite && this.period != 0L) {
                timer.schedule(task, this.dueTime, this.period);
            } else {
                timer.schedule(task, this.dueTime);
            }
        }
    }

    public boolean change(int dueTime, int period) {
        // Widened int arguments can never exceed the 4294967294 limit below, so only the
        // lower-bound checks can fire through this overload.
        return this.change((long)dueTime, (long)period);
    }

    @Override
    public void dispose() {
        if(disposed) return;
        disposed = true;
        timer.cancel();
        task = null;
        timer = null;
        dueTime = Timeouts.infinite;
        period = Timeouts.infinite;
    }

    private boolean change(long dueTime, long period) {
        if(dueTime > 4294967294L) {
            throw new ArgumentOutOfRangeException("dueTime", "Due time too large");
        }
        if(period > 4294967294L) {
            throw new ArgumentOutOfRangeException("period", "Period too large");
        }
        if(dueTime < Timeouts.infinite) {
            throw new ArgumentOutOfRangeException("dueTime");
        }
        if(period < Timeouts.infinite) {
            throw new ArgumentOutOfRangeException("period");
        }

        // Arguments are range-checked before the disposed check, so bad values throw even on a
        // disposed timer.
        if(disposed) return false;

        this.dueTime = dueTime;
        this.period = period;
        timer.cancel();
        task.cancel();
        timer = new Timer(true);
        if (this.dueTime != Timeouts.infinite) {
            if (this.period != Timeouts.infinite && this.period != 0L) {
                // A cancelled TimerTask cannot be scheduled again, so each change schedules a new
                // copy built from the stored task's callback and state.
                timer.schedule(task.copy(), this.dueTime, this.period);
            } else {
                timer.schedule(task.copy(), this.dueTime);
            }
        }

        return true;
    }

    class CallbackTask extends TimerTask {
        private Object state;
        private TimerCallback callback;

        CallbackTask(TimerCallback callback, Object state) {
            this.callback = callback;
            this.state = state;
        }

        @Override
        public void run() {
            callback.invoke(state);
        }

        /**
         * Fresh, unscheduled task with the same callback and state.
         */
        public CallbackTask copy() {
            return new CallbackTask(callback, state);
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            return copy();
        }
    }
}
