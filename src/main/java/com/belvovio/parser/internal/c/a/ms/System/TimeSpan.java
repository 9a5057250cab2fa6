package com.belvovio.parser.internal.c.a.ms.System;

import com.belvovio.parser.internal.c.a.ms.lang.Struct;

/**
 * System.TimeSpan: a time interval counted in ticks of 100 nanoseconds.
 */
public class TimeSpan extends Struct<TimeSpan> implements Comparable<TimeSpan> {

    public static final long TicksPerMillisecond = 10000L;
    public static final long TicksPerSecond = TicksPerMillisecond * 1000;
    public static final long TicksPerMinute = TicksPerSecond * 60;
    public static final long TicksPerHour = TicksPerMinute * 60;
    public static final long TicksPerDay = TicksPerHour * 24;

    private long ticks;

    /**
     * Zero ticks, the default value of a .NET struct.
     */
    public TimeSpan() {
    }

    public TimeSpan(long ticks) {
        this.ticks = ticks;
    }

    public TimeSpan(int hours, int minutes, int seconds) {
        this(0, hours, minutes, seconds, 0);
    }

    public TimeSpan(int days, int hours, int minutes, int seconds, int milliseconds) {
        // Summed in milliseconds as long. For example, 1 day 2 h 3 min 4 s 5 ms gives
        // (86400+7200+180+4)*1000+5 = 93784005 ms.
        long ms = ((long) days * 3600 * 24 + (long) hours * 3600 + (long) minutes * 60 + seconds) * 1000 + milliseconds;
        // Bounds are divided by ticks per millisecond so the multiplication below cannot overflow
        // long.
        if (ms > Long.MAX_VALUE / TicksPerMillisecond || ms < Long.MIN_VALUE / TicksPerMillisecond) {
            throw new ArgumentOutOfRangeException(null, "TimeSpan overflowed because the duration is too long.");
        }
        this.ticks = ms * TicksPerMillisecond;
    }

    public long getTicks() {
        return ticks;
    }

    @Override
    public int compareTo(TimeSpan other) {
        return Long.compare(ticks, other.ticks);
    }

    @Override
    public void CloneTo(TimeSpan that) {
        that.ticks = this.ticks;
    }

    @Override
    public TimeSpan Clone() {
        return new TimeSpan(ticks);
    }

    @Override
    public Object clone() {
        return Clone();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof TimeSpan && ((TimeSpan) obj).ticks == ticks;
    }

    @Override
    public int hashCode() {
        return (int) ticks ^ (int) (ticks >> 32);
    }

    /**
     * As in .NET: [-][d.]hh:mm:ss[.fffffff].
     */
    @Override
    public String toString() {
        long t = Math.abs(ticks);
        StringBuilder sb = new StringBuilder();
        if (ticks < 0) {
            sb.append('-');
        }
        long days = t / TicksPerDay;
        if (days != 0) {
            sb.append(days).append('.');
        }
        // Each field is taken modulo its unit, so whole days appear only in the prefix. For
        // example, 90061 s gives 1.01:01:01.
        sb.append(String.format("%02d:%02d:%02d", (t / TicksPerHour) % 24, (t / TicksPerMinute) % 60, (t / TicksPerSecond) % 60));
        // The fraction is in ticks, printed as seven digits: 1.5 s gives 00:00:01.5000000.
        long fraction = t % TicksPerSecond;
        if (fraction != 0) {
            sb.append('.').append(String.format("%07d", fraction));
        }
        return sb.toString();
    }
}
