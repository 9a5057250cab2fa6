/*
 * Holds one user's calendar appointments and weekly working hours, plus zone data and an offset
 * that only package code sets. getWorkingHours(Date) converts the date to g and hands it to
 * getWorkingRange. That method picks the day's working-hours entry and builds start and end times
 * on that date. When both zones are present, it shifts them by the offset and by one zone's
 * adjustment before a final bAT call.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.exceptions.F;
import com.belvovio.parser.internal.c.a.e.s.g;

import java.util.Date;

/**
 * 
 * Contains information on user's calendar settings, including working hours and calendar appointments.
 * 
 */
public final class ExchangeUserAvailability
{
	private zbjb startZone;

	final void setStartZone(zbjb value)
	{
		this.startZone = value;
	}
	private zbjb endZone;

	final void setEndZone(zbjb value)
	{
		this.endZone = value;
	}
	private int offset;

	final void setOffset(int value)
	{
		this.offset = value;
	}
	private String user;

	/**
	 * 
	 * Gets the user.
	 * 
	 */
	public final String getUser()
	{
		return user;
	}
	final void setUser(String value)
	{
		user = value;
	}
	private final ExchangeCalendarEventCollection calendarAppointments = new ExchangeCalendarEventCollection();

	/**
	 * 
	 * Gets the Outlook calendar appointments.
	 * 
	 */
	public final ExchangeCalendarEventCollection getCalendarAppointments()
	{
		return calendarAppointments;
	}
	private final ExchangeUserWorkingHoursCollection workingHours = new ExchangeUserWorkingHoursCollection();

	/**
	 * 
	 * Gets the user's working hours.
	 * 
	 */
	public final ExchangeUserWorkingHoursCollection getWorkingHours()
	{
		return workingHours;
	}

	/**
	 * 
	 * Gets the user's working hours on the specified date.
	 * 
	 * @param date The date value;
	 * @return The date range on you will be working. The empty object will be returned if working hours is not specified for that day.
	 * 
	 */
	public final DateRange getWorkingHours(Date date)
	{
		return getWorkingRange(g.f(date));
	}

	DateRange getWorkingRange(g date)
	{
		ExchangeUserWorkingHours currWH = null;
		// Linear scan where the first entry with a matching day of week wins, so later entries for
		// the same day are ignored.
		for (int workingHourNumber = 0; workingHourNumber < this.workingHours.size(); workingHourNumber++)
		{
			ExchangeUserWorkingHours wh = (ExchangeUserWorkingHours)this.workingHours.get_Item(workingHourNumber);
			if (wh.getDayOfWeek() == date.getDayOfWeek())
			{
				currWH = wh;
				break;
			}
		}
		if (currWH == null)
		{
			// No entry for that day yields an empty DateRange, never null.
			return new DateRange();
		}
		else
		{
			DateRange range = new DateRange();
			range.a(new g(date.getYear(),date.getMonth(),date.getDay(),currWH.getStartTimeValue().getHours(),currWH.getStartTimeValue().getMinutes(),currWH.getStartTimeValue().getSeconds(),1L));
			range.b(new g(date.getYear(),date.getMonth(),date.getDay(),currWH.getEndTimeValue().getHours(),currWH.getEndTimeValue().getMinutes(),currWH.getEndTimeValue().getSeconds(),1L));
			// Zone handling runs only when both zones are set; if either is null, the offset is
			// not applied either.
			if (this.endZone != null && this.startZone != null)
			{
				range.a(range.a().bV(this.offset).bAZ());
				range.b(range.b().bV(this.offset).bAZ());
				try
				{
					// Switch dates are computed for the requested date's year. An F thrown in this
					// block is swallowed, keeping whatever shifts were already applied.
					g startZoneDate = this.startZone.a(date.getYear()).bAZ();
					g endZoneDate = this.endZone.a(date.getYear()).bAZ();
					// Which adjustment is added, endZone.a() or startZone.a(), is picked by
					// comparing the start time with both switch dates and comparing the switch
					// dates with each other.
					if (g.b(range.a(), startZoneDate))
					{
						if (g.b(endZoneDate, startZoneDate) && g.b(range.a(), endZoneDate))
						{
							range.a(range.a().bV(this.endZone.a()).bAZ());
						}
						else
						{
							range.a(range.a().bV(this.startZone.a()).bAZ());
						}
					}
					else if (g.d(endZoneDate, startZoneDate) && g.d(range.a(), endZoneDate))
					{
						range.a(range.a().bV(this.startZone.a()).bAZ());
					}
					else
					{
						range.a(range.a().bV(this.endZone.a()).bAZ());
					}
					// The same selection is repeated for the end, so start and end may each
					// receive a different zone's adjustment.
					if (g.b(range.b(), startZoneDate))
					{
						if (g.b(endZoneDate, startZoneDate) && g.b(range.b(), endZoneDate))
						{
							range.b(range.b().bV(this.endZone.a()).bAZ());
						}
						else
						{
							range.b(range.b().bV(this.startZone.a()).bAZ());
						}
					}
					else if (g.d(endZoneDate, startZoneDate) && g.d(range.b(), endZoneDate))
					{
						range.b(range.b().bV(this.startZone.a()).bAZ());
					}
					else
					{
						range.b(range.b().bV(this.endZone.a()).bAZ());
					}
				}
				catch (F ignored)
				{
				}
			}
			// Both ends pass through bAT last, whether or not zone shifts ran.
			range.a(range.a().bAT().bAZ());
			range.b(range.b().bAT().bAZ());
			return range;
		}
	}
}
