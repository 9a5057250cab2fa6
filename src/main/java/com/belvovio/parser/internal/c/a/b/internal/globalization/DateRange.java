package com.belvovio.parser.internal.c.a.b.internal.globalization;

import com.belvovio.parser.internal.barcode.core.DateTime2;
import com.belvovio.parser.internal.barcode.core.TimeOfDay;

///
/// Holds a date/time range together with a time delta.
///
public class DateRange {

	private DateTime2 start;

	private DateTime2 end;

	TimeOfDay delta;

	///
	/// Initializes a new instance with the given range and delta.
	///
	/// The first date/time of the range.
	/// The last date/time of the range.
	/// The time delta of the range.
	public DateRange(DateTime2 startDate, DateTime2 endDate, TimeOfDay daylightDelta) {
		// All three values are required; null for any of them throws.
		if (startDate == null) {
			throw new NullPointerException("\'start\' was null.");
		}
		if (endDate == null) {
			throw new NullPointerException("\'end\' was null.");
		}
		if (daylightDelta == null) {
			throw new NullPointerException("\'delta\' was null.");
		}
		this.start = startDate;
		this.end = endDate;
		this.delta = daylightDelta;
	}

	///
	/// Gets the first date/time of the range.
	///
	public DateTime2 getStart() {
		return this.start;
	}

	///
	/// Gets the last date/time of the range.
	///
	public DateTime2 getEnd() {
		return this.end;
	}

	///
	/// Gets the time delta of the range.
	///
	public TimeOfDay getDelta() {
		return this.delta;
	}
}
