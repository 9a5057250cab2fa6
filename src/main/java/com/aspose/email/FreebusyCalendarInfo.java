/*
 * Holds a calendar id with the error details and busy ranges reported for it. The constructors
 * fill two internal lists, and the getters expose them as java.util.List through i.toJava.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.b;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.i;

import java.util.List;

public class FreebusyCalendarInfo
{
	private String calendarId;
	private final i<ErrorDetails> errors = new i<ErrorDetails>();
	private final i<Range> busyRanges = new i<Range>();

	public FreebusyCalendarInfo()
	{
	}

	/**
	 * The array forms convert through b.f and pass null for the other list, which the main
	 * constructor then leaves empty.
	 */
	public FreebusyCalendarInfo(String calendarId, ErrorDetails[] errors)
	{
		this(calendarId, b.f(errors), null);
	}

	public FreebusyCalendarInfo(String calendarId, Range[] busy)
	{
		this(calendarId, null, b.f(busy));
	}

	/**
	 * A null iterable is skipped and leaves its list empty; otherwise items are added in iteration
	 * order.
	 */
	public FreebusyCalendarInfo(String calendarId,
		Iterable<ErrorDetails> errors,
		Iterable<Range> busy)
	{
		this.calendarId = calendarId;
		if (errors != null)
		{
			for (ErrorDetails ed : errors)
				this.errors.add(ed);
		}

		if (busy != null)
		{
			for (Range r : busy)
				busyRanges.add(r);
		}
	}

	public final String getCalendarId()
	{
		return calendarId;
	}

	public final void setCalendarId(String value)
	{
		calendarId = value;
	}

	public final List<ErrorDetails> getErrors()
	{
		return i.toJava(errorStore());
	}

	/**
	 * Returns the backing list itself, for code in the same package.
	 */
	i<ErrorDetails> errorStore()
	{
		return errors;
	}

	public final List<Range> getBusy()
	{
		return i.toJava(busyStore());
	}

	i<Range> busyStore()
	{
		return busyRanges;
	}
}
