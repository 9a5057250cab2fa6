/*
 * Node of the free/busy query message type exposing typed getters over properties looked up by
 * TextItemBase2 keys. Each getter casts the result of getProperty, so a value stored under a key
 * with another type fails with ClassCastException when read.
 */
package com.belvovio.parser.internal.mapi;

class FreebusyQueryMessage extends NamedNode
{
	public CalendarProperty getCalendarProperty()
	{
		return (CalendarProperty) this.getProperty(TextItemBase2.CALENDAR_PROPERTY);
	}
	public TimeZoneProperty getTimeZoneProperty()
	{
		return (TimeZoneProperty) this.getProperty(TextItemBase2.TIME_ZONE_PROPERTY);
	}
	public AttendeeList getAttendees()
	{
		return (AttendeeList) this.getProperty(TextItemBase2.ATTENDEES);
	}
	public IntegerHeader getDateProperty()
	{
		return (IntegerHeader) this.getProperty(TextItemBase2.DATE_PROPERTY);
	}
	public GroupList getGroups()
	{
		return (GroupList) this.getProperty(TextItemBase2.GROUPS);
	}
	public StringProperty getStringProperty()
	{
		return (StringProperty) this.getProperty(TextItemBase2.STRING_PROPERTY);
	}
	public NamedItem getUrlProperty()
	{
		return (NamedItem) this.getProperty(TextItemBase2.URL_PROPERTY);
	}

	public FreebusyQueryMessage()
	{
		super(FREEBUSY_QUERY_MESSAGE_TYPE);
	}

	public FreebusyQueryMessage(CookieCollection cookiesCollection)
	{
		super(FREEBUSY_QUERY_MESSAGE_TYPE, cookiesCollection);
	}

	/**
	 * Chains to the no-argument constructor so the message type is set before a TimeZoneProperty
	 * parsed from the source is added to the namespaces.
	 */
	public FreebusyQueryMessage(StringSource source)
	{
		this();

		this.getNamespaces().add(new TimeZoneProperty(source));
	}
}
