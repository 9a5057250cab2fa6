/*
 * Keeps process-wide running totals of a double value and a long count, each under its own lock. A
 * background ReportThread calling LicenseState.report is started when enough time has passed or a
 * total grows large. addValue and addCount both return early when LicenseState.getMode() is 0, so
 * nothing accumulates in that mode. takeValue and takeCount read a total and reset it in one
 * locked step. The time of the last report is shared by both paths and guarded by its own lock.
 */
package com.belvovio.parser.internal.chart.layout;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

class UsageReporter {
    /**
     * Created eagerly when the class loads, so every caller shares this one instance and its
     * totals.
     */
    private static UsageReporter instance = new UsageReporter();

    public static UsageReporter getInstance() {
        return instance;
    }

    private double value = 0.0d;
    private long count = 0L;
    private Lock countLock = new ReentrantLock();
    private Lock valueLock = new ReentrantLock();
    /**
     * Starts at 0, so on the first add that checks the interval, the time since the epoch far
     * exceeds MAX_INTERVAL and a report starts at once.
     */
    private long lastReportTime = 0L;
    private Lock timeLock = new ReentrantLock();

    private class ReportThread extends Thread {
        @Override
        public void run() {
            LicenseState licenseState = LicenseState.getInstance();
            if (licenseState != null) {
                licenseState.report();
            }
        }
    }

    private UsageReporter() {
    }

    private long getLastReportTime() {
        timeLock.lock();
        try {
            return lastReportTime;
        } finally {
            timeLock.unlock();
        }
    }

    private void setLastReportTime(long time) {
        timeLock.lock();
        try {
            lastReportTime = time;
        } finally {
            timeLock.unlock();
        }
    }

    void addValue(double value) {
        addValue(value, true);
    }

    /**
     * The amount is added under valueLock, and the new total drives the interval check; with
     * checkInterval false the amount is only accumulated.
     */
    void addValue(double value, boolean checkInterval) {
        if (LicenseState.getMode() == 0) return;

        double newValue = 0;
        valueLock.lock();
        try {
            this.value += value;
            newValue = this.value;
        } finally {
            valueLock.unlock();
        }

        if (checkInterval) {
            boolean flag = false;
            long period = System.currentTimeMillis() - getLastReportTime();
            // A report starts when more than MAX_INTERVAL has passed since the last one, or more
            // than MIN_INTERVAL has passed and the total exceeds VALUE_THRESHOLD. A total of 150
            // six seconds after a report triggers one; a total of 90 does not.
            if (period > MAX_INTERVAL) flag = true;
            else if (period > MIN_INTERVAL && newValue > VALUE_THRESHOLD) flag = true;

            if (flag) {
                ReportThread t = new ReportThread();
                t.start();
                // The report runs on its own thread, so this returns without waiting; the time is
                // recorded just after the thread starts.
                setLastReportTime(System.currentTimeMillis());
            }
        }
    }

    void addCount(long count) {
        addCount(count, true);
    }

    /**
     * Same flow as addValue, for the count under countLock and against COUNT_THRESHOLD: a total of
     * 31 more than 5 seconds after the last report starts one.
     */
    void addCount(long count, boolean checkInterval) {
        if (LicenseState.getMode() == 0) return;

        long newCount = 0L;
        countLock.lock();
        try {
            this.count += count;
            newCount = this.count;
        } finally {
            countLock.unlock();
        }

        if (checkInterval) {
            boolean flag = false;
            long period = System.currentTimeMillis() - getLastReportTime();
            if (period > MAX_INTERVAL) flag = true;
            else if (period > MIN_INTERVAL && newCount > COUNT_THRESHOLD) flag = true;

            if (flag) {
                ReportThread t = new ReportThread();
                t.start();
                setLastReportTime(System.currentTimeMillis());
            }
        }
    }

    /**
     * Returns everything added since the previous take and resets the total in the same locked
     * step, so no concurrent add falls between the read and the reset.
     */
    double takeValue() {
        double totalValue = 0d;
        valueLock.lock();
        try {
            totalValue = this.value;
            this.value = 0d;
        } finally {
            valueLock.unlock();
        }
        return totalValue;
    }

    long takeCount() {
        long totalCount = 0L;
        countLock.lock();
        try {
            totalCount = this.count;
            this.count = 0L;
        } finally {
            countLock.unlock();
        }
        return totalCount;
    }

    private final double VALUE_THRESHOLD = 100d;
    private final long COUNT_THRESHOLD = 30;
    /**
     * MIN_INTERVAL is 5,000 ms and MAX_INTERVAL 43,200,000 ms, or 12 hours, both compared with
     * differences of System.currentTimeMillis.
     */
    private final long MIN_INTERVAL = 5 * 1000;
    private final long MAX_INTERVAL = 12 * 1000 * 60 * 60;

    long startTime = -1;
    int state = 0;
    Lock stateLock = new ReentrantLock();

    long endTime = -1;
    Lock endTimeLock = new ReentrantLock();
}
