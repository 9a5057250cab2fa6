package com.belvovio.parser.internal.c.a.s.internal.diagnostics;

import com.belvovio.parser.internal.c.a.s.ms.System.DateTime2;
import com.belvovio.parser.internal.c.a.s.ms.System.TimeSpan2;

/**
 * Provides a set of methods and properties that you can use to accurately measure elapsed time.
 */
public class Stopwatch {
    /**
     * Ticks from intervals that have already been stopped; the interval in progress is added only
     * when elapsed time is read.
     */
    private long accumulatedTicks = 0;
    private long startTicks = 0;
    private boolean running = false;

    /**
     * Creates a new {@code Stopwatch} instance and starts measuring elapsed time.
     *
     * @return The newly started {@code Stopwatch} instance.
     */
    public static Stopwatch createStarted() {
        Stopwatch instance = new Stopwatch();
        instance.start();
        return instance;
    }

    /**
     * Gets the current number of ticks in the timer mechanism.
     *
     * @return A long integer representing the tick counter value of the underlying timer mechanism.
     */
    public static long getTimestamp() {
        // Ticks come from the current wall-clock time, so a clock change while timing shifts the
        // measured interval.
        return DateTime2.getNow().getTicks();
    }

    /**
     * Gets the total elapsed time measured by the current instance.
     *
     * @return A {@code TimeSpan} representing the total elapsed time measured by the current instance.
     */
    public final TimeSpan2 getElapsed() {
        return TimeSpan2.fromTicks(getElapsedTicks());
    }

    /**
     * Gets the total elapsed time measured by the current instance, in milliseconds.
     *
     * @return A long integer representing the total number of milliseconds measured by the current instance.
     */
    public final long getElapsedMilliseconds() {
        // The cast truncates toward zero, so 1.9 ms reports as 1.
        return (long) getElapsed().getTotalMilliseconds();
    }

    /**
     * Gets the total elapsed time measured by the current instance, in timer ticks.
     *
     * @return A long integer representing the total number of timer ticks measured by the current instance.
     */
    public final long getElapsedTicks() {
        // While running, the open interval is added live: with 500 accumulated ticks, a start at
        // 1000 and a read at 1300, the result is 800.
        return this.running ? this.getTimestamp() - this.startTicks + this.accumulatedTicks : this.accumulatedTicks;
    }

    /**
     * Starts, or resumes, measuring elapsed time for an interval.
     */
    public final void start() {
        // A second start while running is ignored, so the open interval keeps its first start
        // timestamp.
        if (this.running) {
            return;
        }

        this.startTicks = this.getTimestamp();
        this.running = true;
    }

    /**
     * Stops measuring elapsed time for an interval.
     */
    public final void stop() {
        // Stop without a running interval is ignored, so accumulated ticks are never added twice.
        if (!this.running) {
            return;
        }

        // The open interval is folded into the total before running is cleared, so a later start
        // resumes from this total.
        this.accumulatedTicks = this.accumulatedTicks + this.getTimestamp() - this.startTicks;
        this.running = false;
    }
}
