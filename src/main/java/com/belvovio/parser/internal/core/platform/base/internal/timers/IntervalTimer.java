/*
 * Wraps a PeriodicTimer that fires at a configurable interval and fans each tick out to registered
 * handlers. start and stop create or dispose the underlying timer, passing this object as its
 * state to the static tick. enabled acts as a repeat flag: when it is false the period is 0, and
 * tick stops the timer after the first tick. Each tick builds a SyncContext holding the current
 * local time and passes it to the installed handler, which is the dispatcher over handlers. The
 * lock guards timer and interval so that start, stop and interval changes do not interleave.
 */
package com.belvovio.parser.internal.core.platform.base.internal.timers;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.core.platform.base.internal.system.DateTime;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.core.platform.base.internal.system.DoubleHelper;
import com.belvovio.parser.internal.barcode.core.MemoryHelper;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.threading.ParameterCallback;
import com.belvovio.parser.internal.threading.PeriodicTimer;
import com.belvovio.parser.internal.c.a.b.internal.util.ObservableList;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class IntervalTimer implements Disposable {

    private double interval = (double) 100;

    /**
     * Read on every tick and on each (re)schedule. setEnabled does not touch a running timer, but
     * tick stops it on the next tick once this is false.
     */
    private boolean enabled = true;

    /**
     * Null whenever the timer is not running; isRunning reports exactly this.
     */
    private PeriodicTimer timer;

    private final Object lock = new Object();

    /**
     * Assigned by the HandlerList constructor during field initialisation, before any constructor
     * body runs.
     */
    TickHandler handler;

    public final ObservableList<TickHandler> handlers = new HandlerList(this);

    public IntervalTimer() {
        this(TypeUtils.toDouble(Integer.valueOf(100), 9));
    }

    public IntervalTimer(double interval) {
        // Together with the positive check in setInterval, this keeps accepted intervals in (0,
        // 2147483647].
        if (interval > (double) 2147483647) {
            throw new ArgumentException2(StringUtils.concat(new String[]{"Invalid value: ",
                    DoubleHelper.format(interval)}), "interval");
        }

        enabled = true;
        setInterval(interval);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isRunning() {
        synchronized (lock) {
            return timer != null;
        }
    }

    public void setRunning(boolean value) {
        synchronized (lock) {
            // A request for the current state does nothing, so repeated start or stop calls are
            // harmless.
            if ((timer != null) == value) {
                return;
            }

            if (value) {
                // The due time equals the interval. A period of 0 when enabled is false gives a
                // single tick.
                timer = new PeriodicTimer(new ParameterCallback() {
                    @Override
                    public void invoke(Object state) {
                        IntervalTimer.tick(state);
                    }
                }, this, TypeUtils.toLong(Double.valueOf(interval), 14),
                        enabled ? TypeUtils.toLong(Double.valueOf(interval), 14) : 0);
            } else {
                // Cleared after disposal so that isRunning turns false and tick ignores any late
                // callback.
                timer.dispose();
                timer = null;
            }
        }
    }

    public double getInterval() {
        return interval;
    }

    public void setInterval(double value) {
        if (value <= (double) 0.0f) {
            throw new ArgumentException2(StringUtils.concat(new String[]{"Invalid value: ",
                    DoubleHelper.format(value)}));
        }

        synchronized (lock) {
            this.interval = value;
            // A running timer is rescheduled at once with the new interval; a stopped one picks it
            // up on the next start.
            if (timer != null) {
                timer.change(TypeUtils.toLong(Double.valueOf(this.interval), 14),
                        enabled ? TypeUtils.toLong(Double.valueOf(this.interval), 14) : 0);
            }
        }
    }

    public void onStarted() {
    }

    public void stop() {
        setRunning(false);
    }

    public void onStopped() {
    }

    public void start() {
        setRunning(true);
    }

    public void pause() {
        setRunning(false);
    }

    protected void release(boolean disposing) {
        // The finalizer passes false, so the timer is stopped only on explicit dispose.
        if (disposing) {
            stop();
        }
    }

    @Override
    public void dispose() {
        release(true);
        MemoryHelper.suppressFinalize(this);
    }

    @Override
    protected void finalize() throws Throwable {
        release(false);
        super.finalize();
    }

    static void tick(Object state) {
        IntervalTimer tickTimer = (IntervalTimer) state;
        // Drops ticks that arrive after the timer has been stopped.
        if (!tickTimer.isRunning()) {
            return;
        }

        // The handler is read before a non-repeating timer is stopped, so that last tick is still
        // delivered.
        TickHandler handler = tickTimer.handler;
        // Without repetition the timer stops after the first tick.
        if (!tickTimer.enabled) {
            tickTimer.setRunning(false);
        }

        if (handler == null) {
            return;
        }

        SyncContext context = new SyncContext(DateTime.now().toLocalTime());
        try {
            // A RuntimeException from a handler is caught and discarded here, so it never reaches
            // the PeriodicTimer callback.
            handler.invoke(tickTimer, context);
        } catch (RuntimeException ex) {
        }
    }

}
