/*
 * Accumulates usage amounts and counts in one shared instance. addAmount and addCount add to
 * running totals under separate locks. When safe is true, they start a ReportThread that calls
 * UsageSink.report if enough time has passed since the last report and the total is high enough,
 * or if the maximum interval has passed regardless of the total. takeDecimalTotal and
 * takeCountTotal read a total and zero it in one step so a reporter can drain it. Nothing is
 * recorded while the UsageSink mode is 0.
 */
package com.belvovio.parser;

import java.math.BigDecimal;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

class UsageTracker
{

    // Constructor as private to keep singleton alive.
    private UsageTracker()
    {
    }

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static UsageTracker INSTANCE = new UsageTracker();

    public static UsageTracker getInstance()
    {
        return INSTANCE;
    }

    private BigDecimal decimalTotal = BigDecimal.ZERO;
    private long countTotal = 0;
    private Lock countLock = new ReentrantLock();
    private Lock decimalLock = new ReentrantLock();
    /**
     * Starts at 0, so the first safe call with a non-zero mode sees a gap far above 12 hours and
     * starts a report.
     */
    private long lastReportTime = 0;
    private Lock timeLock = new ReentrantLock();

    /**
     * Both thresholds are strict, so a decimal total of exactly 100 or a count of exactly 30 does
     * not qualify.
     */
    private final BigDecimal decimalThreshold = new BigDecimal(100);
    private final long countThreshold = 30;
    private final long minReportInterval = 5 * 1000; // 5 sec
    /**
     * 12 hours is 43,200,000 ms, and past this gap a report starts whatever the totals are.
     */
    private final long maxReportInterval = 3600 * 1000 * 12; // 12 hours

    long pendingTime = -1;
    int pendingCounter = 0;
    Lock pendingLock = new ReentrantLock();

    long lastSentTime = -1;
    Lock sendLock = new ReentrantLock();

    private long getLastReportTime()
    {
        long value = 0;
        timeLock.lock();

        try
        {
            value = lastReportTime;
        }
        finally
        {
            timeLock.unlock();
        }

        return value;
    }

    private void setLastReportTime(long value)
    {
        timeLock.lock();

        try
        {
            lastReportTime = value;
        }
        finally
        {
            timeLock.unlock();
        }
    }

    /**
     * Runs the report off the caller's thread, and a null sink makes it do nothing.
     */
    private class ReportThread extends Thread
    {
        @Override
        public void run()
        {
            UsageSink sink = UsageSink.getInstance();
            if (sink != null) sink.report();
        }
    }


    void addAmount(double amount)
    {
        // new BigDecimal(double) keeps the exact binary value, so 0.1 becomes
        // 0.1000000000000000055511151231257827021181583404541015625.
        addAmount(new BigDecimal(amount), true);
    }

    void addAmount(BigDecimal value, boolean safe)
    {
        if (UsageSink.getMode() == 0)
            return;

        BigDecimal sum = BigDecimal.ZERO;
        decimalLock.lock();

        try
        {
            // The sum is captured inside the lock so the check below uses the total this call
            // produced, even if other threads add to it later.
            decimalTotal = decimalTotal.add(value);
            sum = decimalTotal;
        }
        finally
        {
            decimalLock.unlock();
        }

        if (safe)
        {
            long delta = System.currentTimeMillis() - getLastReportTime();
            boolean isLongTime = delta > maxReportInterval;
            // Example: 6 seconds after the last report with a total of 120, the gap exceeds 5000
            // ms and 120 exceeds 100, so a report starts. With a total of 80, only a gap above 12
            // hours would start one.
            boolean isTimeToReport = delta > minReportInterval && sum.compareTo(decimalThreshold) > 0;
            if (isLongTime || isTimeToReport)
            {
                new ReportThread().start();
                // The time is stored after the thread starts, so the next interval is measured
                // from this call.
                setLastReportTime(System.currentTimeMillis());
            }
        }
    }

    void addCount(long amount)
    {
        addCount(amount, true);
    }

    void addCount(long count, boolean safe)
    {
        if (UsageSink.getMode() == 0)
            return;

        long sum = 0;
        countLock.lock();

        try
        {
            countTotal += count;
            sum = countTotal;
        }
        finally
        {
            countLock.unlock();
        }

        if (safe)
        {
            long delta = System.currentTimeMillis() - getLastReportTime();
            boolean isLongTime = delta > maxReportInterval;
            // Example: a count reaching 31 more than 5 seconds after the last report starts a
            // report, while a count of 30 does not.
            boolean isTimeToReport = delta > minReportInterval && sum > countThreshold;
            if (isLongTime || isTimeToReport)
            {
                new ReportThread().start();
                setLastReportTime(System.currentTimeMillis());
            }
        }
    }

    /**
     * Returns the total and resets it to zero in one locked step, so an amount added concurrently
     * lands either in this result or in the next one.
     */
    BigDecimal takeDecimalTotal()
    {
        decimalLock.lock();
        BigDecimal res;
        try
        {
            res = decimalTotal;
            decimalTotal = BigDecimal.ZERO;
        }
        finally
        {
            decimalLock.unlock();
        }
        return res;
    }

    long takeCountTotal()
    {
        long res = 0;
        countLock.lock();
        try
        {
            res = countTotal;
            countTotal = 0;
        }
        finally
        {
            countLock.unlock();
        }
        return res;
    }

}
