package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.exceptions.d;
import com.belvovio.parser.internal.c.a.e.s.g;

/**
 * Represents a yearly recurring task
 * 
 */

public class YearlyRecurrencePattern extends RecurrencePattern {
	private int startDay;

	// Gets start day as integer
	final int getStartDayValue() {
		return startDay;
	}

	private int startMonth;
	private int startOffset;
	private int startPosition;

	/**
	 * Creates a new yearly recurring pattern to be assigned to a task.
	 * 
	 */
	public YearlyRecurrencePattern() {
		this.startMonth = g.bAM().getMonth();
		this.startDay = -1;
		this.startOffset = 0;
		this.startPosition = -1;
	}

	/**
	 * Creates a new yearly recurring pattern to be assigned to a task.
	 * 
	 * @param startOffset The start offset.
	 * @param startMonth  The start month.
	 */
	public YearlyRecurrencePattern(int startOffset, int startMonth) {
		this();
		this.startOffset = startOffset;
		this.startMonth = startMonth;
	}

	/**
	 * Creates a new yearly recurring pattern to be assigned to a task.
	 * 
	 * @param startDay      The start day
	 * @param startMonth    The start month
	 * @param startPosition The start position
	 */
	public YearlyRecurrencePattern(int startDay, int startMonth, int startPosition) {
		this();
		this.startDay = startDay;
		this.startMonth = startMonth;
		this.startPosition = startPosition;
	}

	/**
	 * Gets the start day.
	 * 
	 */
	public final int getStartDay() {
		return startDay;
	}

	/**
	 * Sets the start day.
	 * 
	 */
	public final void setStartDay(int value) {
		this.startDay = value;
	}

	/**
	 * Gets the start offset.
	 * 
	 */
	public final int getStartOffset() {
		return startOffset;
	}

	/**
	 * Sets the start offset.
	 * 
	 */
	public final void setStartOffset(int value) {
		if (value <= 31 && value >= 1) {
			if (startPosition > 0 || startDay > 0)
				throw new d(StringDecoder.decode(new byte[] {}));
			this.startOffset = value;
		} else
			throw new d(StringDecoder.decode(new byte[] {}));
	}

	/**
	 * Gets the start position.
	 * 
	 */
	public final int getStartPosition() {
		return startPosition;
	}

	/**
	 * Sets the start position.
	 * 
	 */
	public final void setStartPosition(int value) {
		startPosition = value;
	}

	/**
	 * Gets the start month.
	 * 
	 */
	public final int getStartMonth() {
		return startMonth;
	}

	/**
	 * Sets the start month.
	 * 
	 */
	public final void setStartMonth(int value) {
		startMonth = value;
	}
}
