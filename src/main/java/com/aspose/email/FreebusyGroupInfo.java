/*
 * Holds one group identifier with a list of error details and a list of calendar identifiers.
 * Every constructor funnels into the three-argument one, which copies elements from whichever
 * iterables are non-null. The array constructors pass their array through b.f and give null for
 * the other list. The public getters hand out the lists through i.toJava, and the package-private
 * accessors return the internal collections themselves.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.b;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.i;

public class FreebusyGroupInfo
{
	private String groupId;

	private final i<ErrorDetails> errors = new i<ErrorDetails>();

	private final i<String> calendars = new i<String>();

	public FreebusyGroupInfo()
	{
	}

	public FreebusyGroupInfo(String groupId, ErrorDetails[] errors)
	{
		this(groupId, b.f(errors), (Iterable<String>)null);
	}

	public FreebusyGroupInfo(String groupId, String[] calendars)
	{
		this(groupId, (Iterable<ErrorDetails>)null, b.f(calendars));
	}

	public FreebusyGroupInfo(String groupId, Iterable<ErrorDetails> errors,
		Iterable<String> calendars)
	{
		this.groupId = groupId;
		// A null iterable is skipped, so that list stays empty instead of failing.
		if (errors != null)
		{
			for (ErrorDetails tempError : errors)
			{
				this.errors.add(tempError);
			}
		}
		if (calendars != null)
		{
			// Goes through getCalendarCollection rather than the field, so both paths add to the
			// same final list.
			for (String tempCalendar : calendars)
			{
				getCalendarCollection().add(tempCalendar);
			}
		}
	}

	public final String getGroupId()
	{
		return groupId;
	}

	public final void setGroupId(String value)
	{
		groupId = value;
	}

	public final java.util.List<ErrorDetails> getErrors()
	{
		return i.toJava(getErrorCollection());
	}

	i<ErrorDetails> getErrorCollection()
	{
		return errors;
	}

	public final java.util.List<String> getCalendars()
	{
		return i.toJava(getCalendarCollection());
	}

	i<String> getCalendarCollection()
	{
		return calendars;
	}
}
