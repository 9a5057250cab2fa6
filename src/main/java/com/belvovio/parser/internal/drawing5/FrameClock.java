package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.ms.System.ArgumentOutOfRangeException;

/**
 * Counts whole frames in elapsed time, carrying the remainder forward.
 */
class FrameClock
{
	private double time;

	/**
	 The time of a frame.
	**/
	private double period;
	public FrameClock(double frameRatePeriod)
	{
		if (frameRatePeriod <= 0)
			throw new ArgumentOutOfRangeException("frameRatePeriod");

		setPeriod(frameRatePeriod);
		// Time starts at one full period.
		time = frameRatePeriod;
	}

	/**
	 Gets the time of a frame.
	 @return The time of a frame.
	**/
	public final double getPeriod()
	{
		return period;
	}
	private void setPeriod(double value)
	{
		period = value;
	}

	/**
	 Advances the clock by the given time and returns the number of frames counted.
	**/
	public final int advance(double timePeriod)
	{
		// Negative time is ignored: no frames are counted and time is unchanged.
		if (timePeriod < 0)
			return 0;

		int frames = 0;
		double nextTime;

		// Counts only while more than one period remains, so the carried remainder can equal a
		// period but never exceed it. Example: period 10, time 10, advance(25) gives 35, counts 3
		// and keeps 5.
		for (nextTime = time + timePeriod - frames * getPeriod(); getPeriod() < nextTime; nextTime = time + timePeriod - frames * getPeriod())
			frames++;

		time = nextTime;
		return frames;
	}
}
