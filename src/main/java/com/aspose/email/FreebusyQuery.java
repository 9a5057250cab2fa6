/*
 * Describes a free/busy request: a time window, an optional time zone, optional group and calendar
 * expansion limits, and the item identifiers to query. Each public constructor takes
 * java.util.Date values, converts them with g.f and calls the matching package-private g overload.
 * Those overloads call bAZ on each bound and end in the full g constructor. Varargs item arrays go
 * through b.f first. The time fields are created once and never reassigned. Both the constructor
 * and the setters write new values into them by calling F on the incoming g.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.b;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.i;
import com.belvovio.parser.internal.c.a.e.s.g;

public class FreebusyQuery
{
	private g timeMin;

	private g timeMax;

	private String timeZone;

	/**
	 * Boxed Integer, so null marks a limit that was never given; every shorter constructor passes
	 * null for both limits.
	 */
	private Integer groupExpansionMax;

	private Integer calendarExpansionMax;

	/**
	 * Final list that starts empty; constructors only append to it.
	 */
	private final i<String> items = new i<String>();

	public FreebusyQuery()
	{
		// The default constructor starts with fresh g objects, a null time zone, null limits and
		// no items.
		timeMin = new g();
		timeMax = new g();
	}

	public FreebusyQuery(java.util.Date timeMin, java.util.Date timeMax, Iterable<String> items)
	{
		this(g.f(timeMin), g.f(timeMax), items);
	}

	FreebusyQuery(g timeMin, g timeMax, Iterable<String> items)
	{
		// Leaves the time zone and both expansion limits null.
		this(timeMin.bAZ(), timeMax.bAZ(), (String)null, (Integer)null, (Integer)null, items);
	}

	public FreebusyQuery(java.util.Date timeMin, java.util.Date timeMax,
		String timeZone, Iterable<String> items)
	{
		this(g.f(timeMin), g.f(timeMax), timeZone, items);
	}

	FreebusyQuery(g timeMin, g timeMax, String timeZone,
		Iterable<String> items)
	{
		this(timeMin.bAZ(), timeMax.bAZ(), timeZone, (Integer)null,
			(Integer)null, items);
	}

	public FreebusyQuery(java.util.Date timeMin, java.util.Date timeMax,
		String timeZone, Integer groupExpansionMax,
		Integer calendarExpansionMax, Iterable<String> items)
	{
		this(g.f(timeMin), g.f(timeMax), timeZone,
			groupExpansionMax, calendarExpansionMax, items);
	}

	FreebusyQuery(g timeMin, g timeMax, String timeZone,
		Integer groupExpansionMax, Integer calendarExpansionMax,
		Iterable<String> items)
	{
		// New g objects are allocated first because the following F calls need an existing target
		// to write into.
		this.timeMin = new g();
		this.timeMax = new g();
		// Copy the date values into this query's own fields
		timeMin.F(this.timeMin);
		timeMax.F(this.timeMax);
		this.timeZone = timeZone;
		this.groupExpansionMax = groupExpansionMax;
		this.calendarExpansionMax = calendarExpansionMax;
		// A null items iterable leaves the list empty; duplicate identifiers are all appended in
		// iteration order.
		if (items != null)
		{
			for (String tempItem : items)
			{
				this.items.add(tempItem);
			}
		}
	}

	public FreebusyQuery(java.util.Date timeMin, java.util.Date timeMax,
		String... items)
	{
		this(g.f(timeMin), g.f(timeMax), items);
	}

	FreebusyQuery(g timeMin, g timeMax, String... items)
	{
		// b.f turns the varargs array into the Iterable form that the full constructor expects.
		this(timeMin.bAZ(), timeMax.bAZ(), (String)null, (Integer)null,
			(Integer)null, b.f(items));
	}

	public FreebusyQuery(java.util.Date timeMin, java.util.Date timeMax,
		String timeZone, String... items)
	{
		this(g.f(timeMin), g.f(timeMax), timeZone, items);
	}

	FreebusyQuery(g timeMin, g timeMax, String timeZone,
		String... items)
	{
		this(timeMin.bAZ(), timeMax.bAZ(), timeZone, (Integer)null,
			(Integer)null, b.f(items));
	}

	public FreebusyQuery(java.util.Date timeMin, java.util.Date timeMax,
		String timeZone, Integer groupExpansionMax,
		Integer calendarExpansionMax, String... items)
	{
		this(g.f(timeMin), g.f(timeMax), timeZone,
			groupExpansionMax, calendarExpansionMax, items);
	}

	FreebusyQuery(g timeMin, g timeMax, String timeZone,
		Integer groupExpansionMax, Integer calendarExpansionMax, String...
		items)
	{
		this(timeMin.bAZ(), timeMax.bAZ(), timeZone, groupExpansionMax,
			calendarExpansionMax, b.f(items));
	}

	public final java.util.Date getTimeMin()
	{
		// Converts the stored g back to a java.util.Date on each call through g.E.
		return g.E(getTimeMinValue());
	}

	g getTimeMinValue()
	{
		return timeMin;
	}

	public final void setTimeMin(java.util.Date value)
	{
		setTimeMinValue(g.f(value));
	}

	void setTimeMinValue(g value)
	{
		// Hands the existing timeMin object to value.F instead of reassigning the field, so a g
		// obtained earlier from getTimeMinValue remains the field's object.
		value.F(timeMin);
	}

	public final java.util.Date getTimeMax()
	{
		return g.E(getTimeMaxValue());
	}

	g getTimeMaxValue()
	{
		return timeMax;
	}

	public final void setTimeMax(java.util.Date value)
	{
		setTimeMaxValue(g.f(value));
	}

	void setTimeMaxValue(g value)
	{
		// Writes into the existing timeMax object the same way setTimeMinValue does.
		value.F(timeMax);
	}

	public final String getTimeZone()
	{
		return timeZone;
	}

	public final void setTimeZone(String value)
	{
		timeZone = value;
	}

	public final Integer getGroupExpansionMax()
	{
		return groupExpansionMax;
	}

	public final void setGroupExpansionMax(Integer value)
	{
		groupExpansionMax = value;
	}

	public final Integer getCalendarExpansionMax()
	{
		return calendarExpansionMax;
	}

	public final void setCalendarExpansionMax(Integer value)
	{
		calendarExpansionMax = value;
	}

	public final java.util.List<String> getItems()
	{
		// The list is built with i.toJava from the internal collection that getItemCollection
		// returns.
		return i.toJava(getItemCollection());
	}

	i<String> getItemCollection()
	{
		return items;
	}
}
