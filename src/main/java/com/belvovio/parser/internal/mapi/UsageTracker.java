package com.belvovio.parser.internal.mapi;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Accumulates usage values and counts and starts a flush when the
 * thresholds or time limits are exceeded.
 */
class UsageTracker
{
	private static UsageTracker instance = new UsageTracker();

    /**
	 * Constructor
	 */
	private UsageTracker()
	{
		
	}

    /**
	 * Gets instance of UsageTracker
	 * 
	 * @return Instance
	 */
	public static UsageTracker getInstance()
	{
		return instance;
	}

	/**
	 * Maximum interval between checks in milliseconds: 12 h
	 */
	private final long maxIntervalMs = 60 * 60 * 1000 * 12;
	
    /**
	 * Minimum interval between checks in milliseconds: 5 s
	 */
	private final long minIntervalMs = 5000; 
	
    /**
	 * Count threshold
	 */
	private final long countThreshold = 30;
	
    /**
	 * Value threshold
	 */
	private final double valueThreshold = 100;

    /**
	 * Accumulated value
	 */
	private double accumulatedValue = 0.0;
	
    private long accumulatedCount = 0;
	
    private Lock countLock = new ReentrantLock(); 
    private Lock valueLock = new ReentrantLock(); 
    
	/**
	 * Gets the last check time.
	 * 
	 * @return The last check time in milliseconds.
	 */
    private long getLastCheckTime()
	{
		timeLock.lock();
	   	long value = 0;

        try
		{
			value = lastCheckTime;
		}
		finally
		{
			timeLock.unlock();
		}
			
		return value;
	}
	
   /**
	 * Sets the last check time.
	 * 
	 * @param value The last check time in milliseconds.
	 */
	private void setLastCheckTime(long value)
	{
		timeLock.lock();

		try
		{
			lastCheckTime = value;
		}
		finally
		{
			timeLock.unlock();
		}
	}
	
    /**
	 * A last checking time (last check at the threshold).
	 */
	private long lastCheckTime = 0;
	
    /**
	 * Synchronization lock.
	 */
	private Lock timeLock = new ReentrantLock(); 
	
   /**
	 * Increases the accumulated value.
	 * 
	 * @param value The added value.
	 * @param needCheck Need check or not.
	 */
	void addValue(double value, boolean needCheck)
	{
        if (UsageReporter.getState() == 0)
			return;
		
        valueLock.lock();
        double resultValue = 0.0;

        try
		{
			accumulatedValue += value;
			resultValue = accumulatedValue;
		}
		finally
		{
            valueLock.unlock();
		}
		
		if (needCheck)
		{
			boolean checking = false;

			long currentTime = System.currentTimeMillis();
			long elapsedTime = currentTime - getLastCheckTime();
			
			if (elapsedTime > maxIntervalMs)
				checking = true;
			else if (elapsedTime > minIntervalMs
					&& resultValue > valueThreshold)
				checking = true;

			if (checking)
			{
				 FlushThread flusher = new FlushThread();
                 flusher.start();
				 setLastCheckTime(System.currentTimeMillis());
			}
		}
	}
	
 /**
	 * Increases the accumulated count.
	 * 
	 * @param count The added count.
	 */
	void addCount(long count)
	{
		addCount(count, true);
	}
	
    /**
	 * Increases the accumulated count.
	 * 
	 * @param count The added count.
	 * @param needCheck Need check or not.
	 */
	void addCount(long count, boolean needCheck)
	{
        if (UsageReporter.getState() == 0)
			return;
		
        countLock.lock();
        long resultValue = 0;
        
        try
		{
			accumulatedCount += count;
			resultValue = accumulatedCount;
		}
		finally
		{
            countLock.unlock();
		}
		
		if (needCheck)
		{
            boolean checking = false;

			long currentTime = System.currentTimeMillis();
			long elapsedTime = currentTime - getLastCheckTime();
			
			if (elapsedTime > maxIntervalMs)
				checking = true;
			else if (elapsedTime > minIntervalMs
					&& resultValue > countThreshold)
				checking = true;

			if (checking)
			{
                FlushThread flusher = new FlushThread();
                flusher.start();
                setLastCheckTime(System.currentTimeMillis());
			}
		}
	}
	
    /**
	 * Takes the current accumulated value and assigns zero to it.
	 * 
	 * @return Accumulated value.
	 */
	double takeValue()
	{
		double value = 0.0;
		valueLock.lock();
		
		try
		{
			value = accumulatedValue;
			accumulatedValue = 0.0;
		}
		finally
		{
			valueLock.unlock();
		}
			
		return value;
	}
	
   /**
	 * Takes the current accumulated count and assigns zero to it.
	 * 
	 * @return The accumulated count.
	 */
	long takeCount()
	{
		long value = 0;

        countLock.lock();
		
        try
		{
			value = accumulatedCount;
			accumulatedCount = 0;
		}
		finally
		{
            countLock.unlock();
		}
			
		return value;
	}
	
	private class FlushThread extends Thread
	{
        @Override
		public void run()
		{
			UsageReporter tracker = UsageReporter.getInstance();
			
            if (tracker != null)
            {
                tracker.flush();
            }
		}
	}

	long lastFlushTime = -1;

    int flushCount = 0;

    Lock flushLock = new ReentrantLock();

    long lastSyncTime = -1;

    Lock syncLock = new ReentrantLock();
	
}
