package com.belvovio.parser.internal.c.a.b.internal.logging;

import com.belvovio.parser.internal.barcode.core.DateTime2;
import com.belvovio.parser.internal.barcode.core.TimeOfDay;

/**
 * Measures elapsed time.
 */
public class Stopwatch
{
    /**
     * Ten million ticks per second, so one tick is 100 ns.
     */
    public final static long TicksPerSecond = 10000000;

    public final static boolean useHighResolution = false;


    private long accumulatedTicks = 0;
    private long startTimestamp = 0;
    private boolean running = false;
    /**
     * Creates a new Stopwatch and starts it.
     */
    public static Stopwatch startNew()
    {
        Stopwatch instance = new Stopwatch();
        instance.start();
        return instance;
    }
    /**
     * Gets the current timestamp.
     */
    public static long getTimestamp()
    {
        return DateTime2.getNamespace().initPage();
    }
    /**
     * Gets the elapsed time of the timer.
     */
    public final TimeOfDay getElapsed()
    {
        return TimeOfDay.fromTicks(this.getElapsedTicks());
    }
    /**
     * Gets the elapsed milliseconds.
     */
    public final long getElapsedMilliseconds()
    {
        return (long)this.getElapsed().getTotalMilliseconds();
    }
    /**
     * Gets the elapsed ticks.
     */
    public final long getElapsedTicks()
    {
        // While running, the open interval since start is added to the ticks banked by earlier
        // stop calls.
        return this.isRunning() ? (Stopwatch.getTimestamp() - this.startTimestamp + this.accumulatedTicks) : this.accumulatedTicks;
    }
    /**
     * A value indicating whether the timer is running.
     */
    public final boolean isRunning()
    {
        return this.running;
    }
    /**
     * Resets the timer.
     */
    public final void reset()
    {
        this.accumulatedTicks = 0;
        this.running = false;
    }
    /**
     * Starts the timer.
     */
    public final void start()
    {
        // Calling start while already running keeps the original start point, so no time is lost.
        if (this.running)
        {
            return;
        }
        this.startTimestamp = Stopwatch.getTimestamp();
        this.running = true;
    }
    /**
     * Stops the timer.
     */
    public final void stop()
    {
        if (!this.running)
        {
            return;
        }
        // Banks the interval that just ended, so a later start continues the total instead of
        // restarting it.
        this.accumulatedTicks = this.accumulatedTicks + Stopwatch.getTimestamp() - this.startTimestamp;
        this.running = false;
    }
    /**
     * Clears the elapsed time and starts the timer.
     */
    public final void restart()
    {
        this.startTimestamp = Stopwatch.getTimestamp();
        this.accumulatedTicks = 0;
        this.running = true;
    }
}
