/*
 * Keeps usage amounts in a single process-wide instance: one double total and one long total, each
 * with its own lock. When check is true, each add compares the time since the last report with a
 * 5-second and a 12-hour interval, and the running total with a threshold. When a report is due it
 * starts a ReportThread that calls LicenseContext.reportUsage. drainDouble and drainLong read and
 * zero the totals under their locks.
 */
package com.belvovio.parser.internal.c.a.s.internal.imageformats;

import java.util.Arrays;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class UsageTracker {
    /**
     * Created eagerly, and the private constructor stops any other instance from being made.
     */
    private static UsageTracker instance = new UsageTracker();
    private double doubleTotal = 0;
    private long longTotal = 0;
    private Lock longLock = new ReentrantLock();
    private Lock doubleLock = new ReentrantLock();
    /**
     * Starts at 0, so the first add with check enabled sees more than 12 hours elapsed and fires
     * at once.
     */
    private long lastTime = 0;
    private Lock timeLock = new ReentrantLock();
    /**
     * A report fires early once the double total passes 100, or the long total passes 30, provided
     * at least 5 seconds have passed.
     */
    private final double doubleThreshold = 100.0;
    private final long longThreshold = 30;
    // 5 sec
    private final long minIntervalMs = 5 * 1000;
    // 12 hours
    private final long maxIntervalMs = 12 * 60 * 60 * 1000;
    long lastSyncTime = -1;
    int state = 0;
    Lock spareLock = new ReentrantLock();
    long lastCheckTime = -1;
    Lock checkLock = new ReentrantLock();


    private UsageTracker() {
    }

    public static UsageTracker getInstance() {
        return instance;
    }

    private long getLastTime() {
        long res = 0;
        final Lock innerTimeLock = timeLock;
        innerTimeLock.lock();
        try {
            res = lastTime;
        } finally {
            innerTimeLock.unlock();
        }
        return res;
    }

    private void setLastTime(long time) {
        final Lock innerTimeLock = timeLock;
        innerTimeLock.lock();
        try {
            lastTime = time;
        } finally {
            innerTimeLock.unlock();
        }
    }

    public void add(double s) {
        add(s, true);
    }

    void add(double s, boolean check) {
        // When the license context's code table equals tableOne element by element, nothing is
        // recorded.
        if (Arrays.equals(LicenseContext.getCodeTable(), CodeTables.tableOne)) {
            return;
        }

        double total = 0;
        final Lock innerDoubleLock = doubleLock;
        innerDoubleLock.lock();
        try {
            doubleTotal += s;
            total = doubleTotal;
        } finally {
            innerDoubleLock.unlock();
        }

        // With check false the amount is still added to the total, but no report can start.
        if (!check) {
            return;
        }

        boolean fire = false;
        long currentTime = System.currentTimeMillis();
        long lastTime = getLastTime();
        // E.g. a total of 150 six seconds after the last report fires, while the same total after
        // three seconds waits.
        if ((currentTime - lastTime) > maxIntervalMs ||
                ((currentTime - lastTime) > minIntervalMs && (total > doubleThreshold))
                ) {
            fire = true;
        }

        if (fire) {
            (new ReportThread()).start();
            // Setting the time starts both intervals again; the totals themselves are not cleared
            // here.
            setLastTime(System.currentTimeMillis());
        }
    }

    public void addLong(long s) {
        addLong(s, true);
    }

    void addLong(long s, boolean check) {
        if (LicenseContext.getCodeTable() == CodeTables.tableOne) {
            return;
        }

        long total = 0;
        final Lock innerLongLock = longLock;
        innerLongLock.lock();
        try {
            longTotal += s;
            total = longTotal;
        } finally {
            innerLongLock.unlock();
        }

        if (!check) {
            return;
        }

        boolean fire = false;
        long currentTime = System.currentTimeMillis();
        long lastTime = getLastTime();
        // Same rule as add, using the long total and a threshold of 30.
        if ((currentTime - lastTime) > maxIntervalMs
                || ((currentTime - lastTime) > minIntervalMs && (total > longThreshold))
                ) {
            fire = true;
        }

        if (fire) {
            (new ReportThread()).start();
            setLastTime(System.currentTimeMillis());
        }
    }

    /**
     * Reads and zeroes the total in one locked step, so an amount added at the same time lands
     * either in this result or in the next.
     */
    double drainDouble() {
        final Lock innerDoubleLock = doubleLock;
        innerDoubleLock.lock();
        try {
            double res = doubleTotal;
            doubleTotal = 0.0;
            return res;
        } finally {
            innerDoubleLock.unlock();
        }
    }

    long drainLong() {
        final Lock innerLongLock = longLock;
        innerLongLock.lock();
        try {
            long res = longTotal;
            longTotal = 0;
            return res;
        } finally {
            innerLongLock.unlock();
        }
    }

    /**
     * An inner thread that does nothing when LicenseContext.getInstance() returns null.
     */
    private class ReportThread extends Thread {
        @Override
        public void run() {
            LicenseContext ctx = LicenseContext.getInstance();
            if (ctx != null) {
                ctx.reportUsage();
            }
        }
    }
}
