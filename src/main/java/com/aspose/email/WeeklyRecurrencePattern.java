package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.g;

import java.util.Date;

/**
 * Represents a weekly recurring task
 * 
 */

public class WeeklyRecurrencePattern extends RecurrencePattern {
	/**
	 * Initializes a new instance of the WeeklyRecurrencePattern class that occurs
	 * until the specified date.
	 * 
	 * @param endDate The end date.
	 */
	public WeeklyRecurrencePattern(Date endDate) {
		this(g.f(endDate));
	}

	WeeklyRecurrencePattern(g endDate) {
		super(endDate.bAZ());
	}

	/**
	 * Initializes a new instance of the WeeklyRecurrencePattern class that occurs
	 * for the specified number of times.
	 * 
	 * @param occurs Number of times recurrence will occur.
	 */
	public WeeklyRecurrencePattern(int occurs) {
		super(occurs);
	}

	/**
	 * Initializes a new instance of the WeeklyRecurrencePattern class that occurs
	 * until the specified date at the specified interval.
	 * 
	 * @param endDate  The end date.
	 * @param interval The interval.
	 */
	public WeeklyRecurrencePattern(Date endDate, int interval) {
		this(g.f(endDate), interval);
	}

	WeeklyRecurrencePattern(g endDate, int interval) {
		super(endDate.bAZ(), interval);
	}

	/**
	 * Initializes a new instance of the WeeklyRecurrencePattern class that occurs
	 * for the specified number of times.
	 * 
	 * @param occurs   The occurs
	 * @param interval The interval
	 */
	public WeeklyRecurrencePattern(int occurs, int interval) {
		super(occurs, interval);
	}

	WeeklyRecurrencePattern() {
		super();
	}

	private int[] startDays;

	/**
	 * Gets the start days.
	 * 
	 */
	public final int[] getStartDays() {
		return startDays;
	}

	/**
	 * Sets the start days.
	 * 
	 */
	public final void setStartDays(int[] value) {
		startDays = value;
	}
}
