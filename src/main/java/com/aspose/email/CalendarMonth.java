/*
 * Defines the month codes 0 through 12 as int constants, with January as 1, so each value equals
 * the month's number in the calendar and 0 stands for no month. A static block registers every
 * constant with the base type j through an e descriptor bound to CalendarMonth and Integer,
 * pairing a name from StringDecoder with each value. A private constructor keeps the class a
 * holder of constants only.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

/**
 *Specifies the months of year.
 **/
public final class CalendarMonth extends j {

	/**
	 *No month.
	 **/
	public static final int None = 0;
	/**
	 *January.
	 **/
	public static final int January = 1;
	/**
	 *February.
	 **/
	public static final int February = 2;
	/**
	 *March.
	 **/
	public static final int March = 3;
	/**
	 *April.
	 **/
	public static final int April = 4;
	/**
	 *May.
	 **/
	public static final int May = 5;
	/**
	 *June.
	 **/
	public static final int June = 6;
	/**
	 *July.
	 **/
	public static final int July = 7;
	/**
	 *August.
	 **/
	public static final int August = 8;
	/**
	 *September.
	 **/
	public static final int September = 9;
	/**
	 *October.
	 **/
	public static final int October = 10;
	/**
	 *November.
	 **/
	public static final int Novemeber = 11;
	/**
	 *December.
	 **/
	public static final int December = 12;

	static {
		// Runs once, when the class is loaded, so the registration is done before any lookup for
		// this type through j.
		register(new e(CalendarMonth.class, Integer.class) {
			{
				addConstant(StringDecoder.decode(new byte[]{}), None);
				addConstant(StringDecoder.decode(new byte[]{}), January);
				addConstant(StringDecoder.decode(new byte[]{}), February);
				addConstant(StringDecoder.decode(new byte[]{}), March);
				addConstant(StringDecoder.decode(new byte[]{}), April);
				addConstant(StringDecoder.decode(new byte[]{}), May);
				addConstant(StringDecoder.decode(new byte[]{}), June);
				addConstant(StringDecoder.decode(new byte[]{}), July);
				addConstant(StringDecoder.decode(new byte[]{}), August);
				addConstant(StringDecoder.decode(new byte[]{}), September);
				addConstant(StringDecoder.decode(new byte[]{}), October);
				addConstant(StringDecoder.decode(new byte[]{}), Novemeber);
				addConstant(StringDecoder.decode(new byte[]{}), December);
			}
		});
	}

	/**
	 * The constructor is private so that no instance is ever created; code uses only the static
	 * int values.
	 */
	private CalendarMonth() {
	}
}
