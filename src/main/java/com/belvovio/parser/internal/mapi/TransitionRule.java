/*
 * Computes the date a yearly transition falls on from a month, a day rule, a time offset and an
 * occurrence, and caches each result per year. Depending on the rule's getLeft() value,
 * getDateForYear picks a fixed day, a last matching weekday, or the first matching weekday from a
 * start day, then adds the offset. The rule and offset setters write into the instances already
 * held.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.DateTime;
import com.belvovio.parser.internal.mapi.system.TimeSpan;
import com.belvovio.parser.internal.mapi.system.collections.generic.Dictionary;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentOutOfRangeException;

class TransitionRule {
	/**
	 * Maps a year to its computed date. Entries are never removed here, so changing month, rule or
	 * offset later leaves years already computed unchanged.
	 */
	private final Dictionary<Integer, DateTime> cache;
	
	private VersionRequirement rule;
	
	public final VersionRequirement getRule() {
		return this.rule;
	}
	
	final void setRule(VersionRequirement value)
	{
		value.copyTo(this.rule);
	}
	
	private int month;
	
	public final int getMonth() {
		return this.month;
	}
	
	final void setMonth(int value)
	{
		this.month = value;
	}
	
	private TimeSpan offset;
	
	public final TimeSpan getOffset() {
		return this.offset;
	}
	
	final void setOffset(TimeSpan value)
	{
		value.CloneTo(this.offset);
	}
	
	private int occurrence;
	
	public final int getOccurrence() {
		return this.occurrence;
	}
	
	final void setOccurrence(int value)
	{
		this.occurrence = value;
	}
	
	TransitionRule() {
		this.rule = new VersionRequirement();
		this.month = 1;
		this.offset = new TimeSpan();
		this.cache = new Dictionary<Integer, DateTime>();
	}
	
	public final DateTime getDateForYear(int year)
	{
		if (this.cache.containsKey(year))
		{
			return this.cache.get_Item(year);
		}
		
		DateTime date = new DateTime();
		
		// Left 0 means a fixed day of the month, where value 0 means day 1.
		if (this.getRule().getLeft() == 0)
		{
			date = new DateTime(year, this.getMonth(), (this.getRule().getValue() == 0 ? 1 : this.getRule().getValue()), 0, 0, 0, 0L);
		}
		else if (this.getRule().getLeft() == 3)
		{
			// Left 3 starts at the month's last day and steps back until the day is no later than
			// value and the weekday equals relation. Value -1 drops the day limit, giving the
			// month's last matching weekday. If the last day is two weekdays past relation, two
			// steps back are taken.
			if (this.getRule().getValue() != -1)
			{
				DateTime cursor = new DateTime(year, this.getMonth(), 1, 0, 0, 0, 0L).addMonths(1).addDays(-1d).Clone();
				
				while (cursor.getDay() > this.getRule().getValue() || cursor.getDayOfWeek() != this.getRule().getRelation())
				{
					cursor.addDays(-1d).CloneTo(cursor);
				}
				
				cursor.CloneTo(date);
			}
			else
			{
				DateTime cursor = new DateTime(year, this.getMonth(), 1, 0, 0, 0, 0L).addMonths(1).addDays(-1d).Clone();
				
				while (cursor.getDayOfWeek() != this.getRule().getRelation())
				{
					cursor.addDays(-1d).CloneTo(cursor);
				}
				
				cursor.CloneTo(date);
			}
		}
		else
		{
			// Otherwise the cursor starts at day value, or for value 0 or less at the first of
			// next month plus value, so -1 is the month's last day. It then steps forward to the
			// first matching weekday.
			DateTime cursor = (this.getRule().getValue() > 0 ? new DateTime(year, this.getMonth(), this.getRule().getValue(), 0, 0, 0, 0L) : new DateTime(year, this.getMonth(), 1, 0, 0, 0, 0L).addMonths(1).addDays((double)this.getRule().getValue()));
			
			while (cursor.getDayOfWeek() != this.getRule().getRelation())
			{
				cursor.addDays(1d).CloneTo(cursor);
			}
			
			cursor.CloneTo(date);
		}
		
		// The offset is added only to a date other than MinValue.
		if (DateTime.op_Inequality(date, DateTime.MinValue))
		{
			date.add(this.getOffset().Clone()).CloneTo(date);
		}
		
		this.cache.set_Item(year, date.Clone());
		return date;
	}
	
	@Override
	public String toString()
	{
		int monthIndex = 0;
		
		// A month of 0 or less falls back to the first entry of MonthNames.
		if (this.getMonth() > 0)
		{
			monthIndex = this.getMonth() - 1;
		}
		
		return StringHelper.format(StringDecoder.decode(new byte[] {}), new Object[] { MonthNames.names[monthIndex], this.getRule().toString(), this.getOffset().toString(), this.getSuffix(this.getOccurrence()) });
	}
	
	/**
	 * Only 0, 1 and 2 are accepted and any other value throws ArgumentOutOfRangeException, so
	 * toString also throws for such an occurrence.
	 */
	public final String getSuffix(int value)
	{
		switch (value)
		{
			case 0:
			{
				return "";
			}
			case 1:
			{
				return "";
			}
			case 2:
			{
				return "";
			}
			default:
			{
				throw new ArgumentOutOfRangeException(StringDecoder.decode(new byte[] {}));
			}
		}
	}
}
