/*
 * Carries the result of a free/busy lookup: a time window plus maps of group and calendar
 * information keyed by string. The public Date constructors convert their bounds with g.f and
 * reach the package-private g constructor. That constructor writes the bounds into fresh g fields
 * with F and copies each map entry into new maps. Setters write into the existing g fields in the
 * same way.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.collections.generic.a_2;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.h;
import com.belvovio.parser.internal.c.a.e.s.g;

public class FreebusyResponse
{
	/**
	 * Built once at class load from zbno.a.
	 */
	public static final String KIND = zbno.a(new byte[]{});

	private g timeMin;

	private g timeMax;

	private final a_2<String, FreebusyGroupInfo> groups;

	/**
	 * Final and always non-null: every constructor assigns a new map, even when no calendars are
	 * supplied.
	 */
	private final a_2<String, FreebusyCalendarInfo> calendars;

	public FreebusyResponse()
	{
		timeMin = new g();
		timeMax = new g();
		groups = new a_2<String, FreebusyGroupInfo>();
		calendars = new a_2<String, FreebusyCalendarInfo>();
	}

	public FreebusyResponse(java.util.Date timeMin, java.util.Date timeMax)
	{
		this(g.f(timeMin), g.f(timeMax));
	}

	FreebusyResponse(g timeMin, g timeMax)
	{
		// Passes null for both maps, so the response starts with empty groups and calendars.
		this(timeMin.bAZ(), timeMax.bAZ(),
			(a_2<String, FreebusyGroupInfo>)null,
			(a_2<String, FreebusyCalendarInfo>)null);
	}

	public FreebusyResponse(java.util.Date timeMin, java.util.Date timeMax,
		a_2<String, FreebusyGroupInfo> groups,
		a_2<String, FreebusyCalendarInfo> calendars)
	{
		this(g.f(timeMin), g.f(timeMax), groups, calendars);
	}

	FreebusyResponse(g timeMin, g timeMax,
		a_2<String, FreebusyGroupInfo> groups,
		a_2<String, FreebusyCalendarInfo> calendars)
	{
		this.timeMin = new g();
		this.timeMax = new g();
		timeMin.F(this.timeMin);
		timeMax.F(this.timeMax);
		// New maps are created rather than keeping the arguments, so entries are added into this
		// response's own maps.
		this.groups = new a_2<String, FreebusyGroupInfo>();
		this.calendars = new a_2<String, FreebusyCalendarInfo>();
		if (groups != null)
		{
			// Entries are iterated as raw h and added through a raw a_2 cast, one addItem call per
			// entry.
			for (h tempGroup : groups)
			{
				((a_2)this.groups).addItem(tempGroup.getKey(), tempGroup.getValue());
			}
		}
		// A null calendars map is skipped and leaves the map empty.
		if (calendars != null)
		{
			for (h tempCalendar : calendars)
			{
				((a_2)this.calendars).addItem(tempCalendar.getKey(),
					tempCalendar.getValue());
			}
		}
	}

	public final java.util.Date getTimeMin()
	{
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
		// Writes into the existing timeMin object instead of replacing the field.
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
		value.F(timeMax);
	}

	public final a_2<String, FreebusyGroupInfo> getGroups()
	{
		// Returns the internal map itself, so entries a caller adds or removes change this
		// response.
		return groups;
	}

	public final a_2<String, FreebusyCalendarInfo> getCalendars()
	{
		return calendars;
	}
}
