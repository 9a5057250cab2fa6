package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.x;

/**
 * 
 * Contains information on one day's working hours from 0:00 to 23:59.
 * 
 */
public final class ExchangeUserWorkingHours
{
	private int dayOfWeek;

	/**
	 * 
	 * Gets the day of the week.
	 * 
	 */
	public final int getDayOfWeek()
	{
		return dayOfWeek;
	}
	private final x startTime = new x();

	/**
	 * 
	 * Gets hours and minutes when user starts working in the specified dayOfWeek, from 0:00 to 23:59.
	 * 
	 */
	public final double getStartTime()
	{
		return x.j(getStartTimeValue());
	}
	x getStartTimeValue()
	{
		return this.startTime;
	}
	private final x endTime = new x();

	/**
	 * 
	 * Gets hours and minutes when user stops working in the specified dayOfWeek, from 0:00 to 23:59.
	 * 
	 */
	public final double getEndTime()
	{
		return x.j(getEndTimeValue());
	}
	x getEndTimeValue()
	{
		return this.endTime;
	}
	/**
	 * 
	 * Initializes a new instance of the ExchangeUserWorkingHours class.
	 * 
	 */
	public ExchangeUserWorkingHours()
	{
	}

	/**
	 * 
	 * Initializes a new instance of the ExchangeUserWorkingHours class.
	 * 
	 * @param dayOfWeek The day of a week, for which working hours is set.
	 * @param startTime The time a user starts working.
	 * @param endTime The time a user finished working
	 * 
	 */
	ExchangeUserWorkingHours(int dayOfWeek, x startTime, x endTime)
	{
		this.dayOfWeek = dayOfWeek;
		startTime.i(this.startTime);
		endTime.i(this.endTime);
	}
}
