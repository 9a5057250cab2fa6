/*
 * Defines the day-of-week codes as plain int constants rather than enum values, so callers pass
 * and compare them as ordinary ints. The static block registers every constant with the base type
 * j through an e descriptor bound to CalendarDay and Integer, pairing a name from StringDecoder
 * with each value. Values 1 through 7 run from Monday to Sunday, 0 stands for no day, and 8 to 10
 * stand for the grouped kinds of day.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

/**
 *Specifies the days of week.
 **/
public final class CalendarDay extends j {

	/**
	 *No days
	 **/
	public static final int None = 0;
	/**
	 *Monday
	 **/
	public static final int Monday = 1;
	/**
	 *Tuesday
	 **/
	public static final int Tuesday = 2;
	/**
	 *Wednesday
	 **/
	public static final int Wednesday = 3;
	/**
	 *Thursday
	 **/
	public static final int Thursday = 4;
	/**
	 *Friday
	 **/
	public static final int Friday = 5;
	/**
	 *Saturday
	 **/
	public static final int Saturday = 6;
	/**
	 *Sunday
	 **/
	public static final int Sunday = 7;
	/**
	 *Day
	 **/
	public static final int Day = 8;
	/**
	 *Week day
	 **/
	public static final int WeekDay = 9;
	/**
	 *Weekend day
	 **/
	public static final int WeekendDay = 10;

	static {
		// Runs once, when the class is loaded, so the name and value table exists before any
		// lookup for this type through j.
		register(new e(CalendarDay.class, Integer.class) {
			{
				addConstant(StringDecoder.decode(new byte[]{}), None);
				addConstant(StringDecoder.decode(new byte[]{}), Monday);
				addConstant(StringDecoder.decode(new byte[]{}), Tuesday);
				addConstant(StringDecoder.decode(new byte[]{}), Wednesday);
				addConstant(StringDecoder.decode(new byte[]{}), Thursday);
				addConstant(StringDecoder.decode(new byte[]{}), Friday);
				addConstant(StringDecoder.decode(new byte[]{}), Saturday);
				addConstant(StringDecoder.decode(new byte[]{}), Sunday);
				addConstant(StringDecoder.decode(new byte[]{}), Day);
				addConstant(StringDecoder.decode(new byte[]{}), WeekDay);
				addConstant(StringDecoder.decode(new byte[]{}), WeekendDay);
			}
		});
	}

	/**
	 * The constructor is private because the class only holds constants and is never instantiated.
	 */
	private CalendarDay() {
	}
}
