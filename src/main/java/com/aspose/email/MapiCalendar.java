package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.ae.l;
import com.belvovio.parser.internal.c.a.e.i.b.E;
import com.belvovio.parser.internal.c.a.e.i.b.W;
import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.i.b.y;
import com.belvovio.parser.internal.c.a.e.i.hs.a_2;
import com.belvovio.parser.internal.c.a.e.i.ht.b;
import com.belvovio.parser.internal.c.a.e.i.ht.e;
import com.belvovio.parser.internal.c.a.e.s.exceptions.F;
import com.belvovio.parser.internal.c.a.e.s.exceptions.K;
import com.belvovio.parser.internal.c.a.e.s.exceptions.d;
import com.belvovio.parser.internal.c.a.e.s.g;
import com.belvovio.parser.internal.c.a.e.s.io.c;
import com.belvovio.parser.internal.c.a.e.s.k;
import com.belvovio.parser.internal.c.a.e.s.m;
import com.belvovio.parser.internal.c.a.e.s.n;

import java.io.OutputStream;
import java.util.Date;
import java.util.Iterator;

/**
 * <p>Represents a calendar appointment item with its organizer, attendees, recurrence and reminder.</p><p>The item can be
 * saved in ICS or MSG format.</p>
 */
public final class MapiCalendar extends MapiMessageItemBase
{
	private MapiElectronicAddress organizer;
	private static final String messageClass = zbno.a(new byte[]{});
	private MapiCalendarTimeZone startTimeZone;
	private MapiCalendarTimeZone endTimeZone;
	private String keyWords;
	private boolean allDay;
	private MapiCalendarEventRecurrence recurrence;
	private MapiCalendarAttendees attendees;
	private byte[] uidBytes;
	private final g cleanGlobalDate = new g();
	private int clientIntent;
	private boolean appointmentCounterProposal;
	private boolean reminderSet;
	private int reminderDelta;
	private String reminderFileParameter;
	private static final e messageClassIndex = new e(zbno.a(new byte[]{}),
			zbno.a(new byte[]{}),
			zbno.a(new byte[]{}),
			zbno.a(new byte[]{}),
			zbno.a(new byte[]{}));
	
	/** initializes a new instance of the MapiCalendar class. */
	public MapiCalendar()
	{
		a(873267203L, 265849L);
		setsIMapiMessageItemMembers(messageClass, r.a, r.a);
		a(0L, 33303, zaua.e.c());
		if (zapi.c())
		{
			Metered.a();
		}
	}

	/**
	 * Initializes a new instance of the MapiCalendar class with Location, Subject, Body, Start Date, End Date.
	 * 
	 * @param location String. Location of the appointment.
	 * @param summary String. The subject of the appointment.
	 * @param description String. The body of the appointment.
	 * @param startDate Date. The starting date of the appointment.
	 * @param endDate Date. The ending date of the appointment.
	 */
	public MapiCalendar(String location, String summary, String description, Date startDate, Date endDate)
	{
		this(location, summary, description, zmy.a(startDate), zmy.a(endDate));
	}
	
	/**
	 * 
	 * @param location java.lang.String
	 * @param subject java.lang.String
	 * @param body java.lang.String
	 * @param start g
	 * @param end g
	 */
	MapiCalendar(String location, String subject, String body, g start, g end)
	{
		this();
		setLocation(location);
		setSubject(subject);
		setBody(body);
		writeStartDate(start.bAZ());
		writeEndDate(end.bAZ());
	}
	
	/**
	 * 
	 * @param location java.lang.String
	 * @param start g
	 * @param end g
	 * @param organizer java.lang.String
	 * @param recipients com.aspose.email.MapiRecipientCollection
	 */
	MapiCalendar(String location, g start, g end, String organizer, MapiRecipientCollection recipients)
	{
		a(873267203L, 265849L);
		setsIMapiMessageItemMembers(messageClass, r.a, r.a);
		a(1L, 33303, zaua.e.c());
		setMeetingFlags(1);
		this.organizer = MapiElectronicAddress.to_MapiElectronicAddress(organizer);
		setLocation(location);
		writeStartDate(start.bAZ());
		writeEndDate(end.bAZ());
		attendees = new MapiCalendarAttendees();
		attendees.setAppointmentRecipients(recipients);
	}
	
	/**
	 * 
	 * @param location java.lang.String
	 * @param summary java.lang.String
	 * @param description java.lang.String
	 * @param startDate java.util.Date
	 * @param endDate java.util.Date
	 * @param organizer java.lang.String
	 * @param attendees com.aspose.email.MapiRecipientCollection
	 */
	public MapiCalendar(String location, String summary, String description, Date startDate, Date endDate, String organizer, MapiRecipientCollection attendees)
	{
		this(location, summary, description, zmy.a(startDate), zmy.a(endDate), organizer, attendees);
	}
	
	/**
	 * 
	 * @param location java.lang.String
	 * @param subject java.lang.String
	 * @param body java.lang.String
	 * @param start g
	 * @param end g
	 * @param organizer java.lang.String
	 * @param attendees com.aspose.email.MapiRecipientCollection
	 */
	MapiCalendar(String location, String subject, String body, g start, g end, String organizer, MapiRecipientCollection attendees)
	{
		this(location, start.bAZ(), end.bAZ(), organizer, attendees);
		setSubject(subject);
		setBody(body);
		if (zapi.c())
		{
			Metered.a();
		}
	}
	
	/**
	 * Initializes a new instance of the MapiCalendar class.
	 * 
	 * @param location Location of the appointment.
	 * @param summary The subject of the appointment.
	 * @param description The body of the appointment.
	 * @param startDate The starting date of the appointment.
	 * @param endDate The ending date of the appointment.
	 */
	public MapiCalendar(String location, String summary, String description, Date startDate, Date endDate, MapiElectronicAddress organizer, MapiRecipientCollection attendees)
	{
		this(location, summary, description, zmy.a(startDate), zmy.a(endDate), organizer, attendees);
	}
	
	/**
	 * Initializes a new instance of the MapiCalendar class.
	 * 
	 * @param location Location of the appointment.
	 * @param subject The subject of the appointment.
	 * @param body The body of the appointment.
	 * @param start The starting date of the appointment.
	 * @param end The ending date of the appointment.
	 */
	MapiCalendar(String location, String subject, String body, g start, g end, MapiElectronicAddress organizer, MapiRecipientCollection attendees)
	{
		this(location, start.bAZ(), end.bAZ(), organizer == null ? null : organizer.getEmailAddress(), attendees);
		this.organizer = organizer;
		setSubject(subject);
		setBody(body);
		if (zapi.c())
		{
			Metered.a();
		}
	}
	
	/**
	 * 
	 * @param msg com.aspose.email.MapiMessage
	 */
	MapiCalendar(MapiMessage msg)
	{
		this(msg, true);
	}
	
	/**
	 * Constructor for appointment or appointment exception
	 */
	MapiCalendar(MapiMessageItemBase msg, boolean checkMessageClass)
	{
		super(msg == null ? null : msg.getProperties());
		zata.a(msg, zbno.a(new byte[]{}));
		b_4 = msg.getCodePage();
		if (checkMessageClass && !r.h(msg.getMessageClass(), zbno.a(new byte[]{}), (short)5) && !r.a(msg.getMessageClass(), zbno.a(new byte[]{}), (short)5) && !r.a(msg.getMessageClass(), zbno.a(new byte[]{}), (short)5) && !r.h(msg.getMessageClass(), zbno.a(new byte[]{}), (short)5))
		{
			throw new d(zbno.a(new byte[]{}), zbno.a(new byte[]{}));
		}
		setNamedPropertyMapping(msg.getNamedPropertyMapping());
		// read organizer email and name
		String email = msg.tryGetPropertyString(203358238L);
		String name = msg.tryGetPropertyString(203030558L);
		if (!r.a(email))
		{
			organizer = new MapiElectronicAddress(email);
			organizer.setDisplayName(name);
		}
		else if (!r.a(name))
		{
			organizer = new MapiElectronicAddress();
			organizer.setDisplayName(name);
		}
		keyWords = msg.getPropertyString(msg.d(zbno.a(new byte[]{})));
		Boolean tempAllDay = msg.getPropertyBoolean(msg.b(33301));
		if (tempAllDay == null)
		{
			tempAllDay = false;
		}
		allDay = tempAllDay;
		Boolean tempRSet = msg.getPropertyBoolean(msg.b(34051));
		if (tempRSet == null)
		{
			tempRSet = false;
		}
		reminderSet = tempRSet;
		long deltaKey = msg.b(34049);
		int[] delta = { reminderDelta };
		msg.tryGetPropertyInt32(deltaKey, delta);
		reminderDelta = delta[0];
		if (reminderDelta == 1525252321)
		{
			reminderDelta = 15;
		}
		reminderFileParameter = msg.tryGetPropertyString(msg.b(34079));
		Boolean tempRecur = msg.getPropertyBoolean(msg.b(33315));
		if (tempRecur == null)
		{
			tempRecur = false;
		}
		if (tempRecur)
		{
			recurrence = new MapiCalendarEventRecurrence(msg);
			if (recurrence.getRecurrencePattern() != null)
			{
				if (g.h(readStartDate(), g.dRf))
				{
					writeStartDate(recurrence.getRecurrencePattern().c().bAZ());
				}
				if (g.h(readEndDate(), g.dRf))
				{
					writeEndDate(recurrence.getRecurrencePattern().d().bAZ());
				}
			}
		}
		
		attendees = new MapiCalendarAttendees(msg);
		
		uidBytes = msg.tryGetPropertyData(msg.b(3));
		long globalDateKey = msg.b(26);
		g[] globalDate = { cleanGlobalDate };
		msg.a(globalDateKey, globalDate);
		globalDate[0].F(cleanGlobalDate);
		byte[] startTZ = msg.tryGetPropertyData(msg.b(33374));
		if (startTZ != null)
		{
			startTimeZone = MapiCalendarTimeZone.b(startTZ);
			if (recurrence != null && recurrence.getRecurrencePattern() != null)
			{
				recurrence.getRecurrencePattern().a(startTimeZone);
			}
		}
		else if (readStartDate().bAK() == 0L)
		{
			writeStartDate(g.a(readStartDate(), 2L));
		}
		byte[] endTZ = msg.tryGetPropertyData(msg.b(33375));
		if (endTZ != null)
		{
			endTimeZone = MapiCalendarTimeZone.b(endTZ);
		}
		else if (readStartDate().bAK() == 0L)
		{
			writeEndDate(g.a(readEndDate(), 2L));
		}
		// Get intended status
		int[] intent = { 0 };
		long intentKey = msg.b(21);
		boolean hasIntent = msg.tryGetPropertyInt32(intentKey, intent);
		if (hasIntent)
		{
			clientIntent = intent[0];
		}
		
		// add non-exception attachments only
		for (MapiAttachment anAtt : msg.getAttachments())
		{
			if (!MapiCalendarExceptionInfo.a(anAtt))
			{
				attachments.addMapiAttachment(anAtt.e());
			}
		}
		
		a(msg.getItemId());
	}
	
	MapiCalendar(long storeSupportMask)
	{
		a(873267203L, storeSupportMask);
	}
	
	private void attachRecurrenceListener()
	{
		if (recurrence != null)
		{
			recurrence.a.add(new n()
			{
				@Override
				public void invoke(Object sender, m e)
				{
					checkExceptionCount(sender, e);
				}
			});
		}
	}
	
	private void checkExceptionCount(Object sender, m e)
	{
		if (recurrence != null && recurrence.getRecurrencePattern() != null && (getDuration() > recurrence.getRecurrencePattern().a()))
		{
			throw new F(zbno.a(new byte[]{}));
		}
	}
	
	private void removeRecurrenceListener()
	{
		if (recurrence != null)
		{
			recurrence.a.remove(new n()
			{
				@Override
				public void invoke(Object sender, m e)
				{
					checkExceptionCount(sender, e);
				}
			});
		}
	}
	
	/**
	 * Converts the MapiCalendar class to the MapiMessage.
	 * 
	 * @return MapiMessage - returns the MapiCalendar as the MapiMessage.
	 */
	@Override
	MapiMessage a()
	{
		MapiMessage result = super.a();
		
		boolean isUnicode = result.isStoreUnicodeOk();
		for (MapiAttachment att : attachments)
		{
			result.getAttachments().addMapiAttachment(att.e());
		}
		long messageFlag = 1L;
		if (result.getAttachments().size() != 0)
		{
			result.a(236650507L, 1L);
			messageFlag |= 0x10L;
		}
		result.setMessageFlags(messageFlag);
		result.a(235143198L, "");
		writeOrganizer(result);
		
		result.getRecipients().clear();
		if (attendees != null && attendees.getAppointmentRecipients() != null)
		{
			for (MapiRecipient recip : attendees.getAppointmentRecipients())
			{
				result.getRecipients().addMapiRecipient(recip);
			}
			
			result.a(6488075L, attendees.getResponseRequested() ? 1 : 0);
		}
		
		result.a(isAllDay(), 33301, zaua.e.c());
		result.a(reminderSet, 34051, zaua.a.c());
		result.a(reminderDelta, 34049, zaua.a.c());
		
		if (!r.a(reminderFileParameter))
		{
			result.a(true, 34078, zaua.a.c());
			result.a(true, 34076, zaua.a.c());
			result.a(31, l.t().c(reminderFileParameter), 34079L, zaua.a.c());
		}
		
		byte[] attendeeCriticalChange = uidBytes != null ? uidBytes : zaty.a();
		result.a(attendeeCriticalChange, 35, zaua.f.c());
		result.a(attendeeCriticalChange, 3, zaua.f.c());
		if (g.i(cleanGlobalDate, g.dRf))
		{
			result.a(cleanGlobalDate.bAZ(), 26, zaua.f.c());
		}
		
		result.a(clientIntent, 21, zaua.q.c());
		writeRecurrence(result);
		
		if (getStartDateTimeZone() != null)
		{
			result.a(getStartDateTimeZone().a(), 33374, zaua.e.c());
		}
		if (getEndDateTimeZone() != null)
		{
			result.a(getEndDateTimeZone().a(), 33375, zaua.e.c());
		}
		
		return result;
	}

	private void writeRecurrence(MapiMessage result)
	{
		if (recurrence != null && recurrence.getRecurrencePattern() != null)
		{
			result.a(true, 33315, zaua.e.c());
			
			zazl reader = recurrence.getRecurrencePattern().b();
			RecurrenceRule recurrenceRule = RecurrenceRule.a(r.a(zbno.a(new byte[]{}), new Object[]{reader}));
			if (recurrenceRule != null && !r.a(recurrenceRule.getFriendlyText()))
			{
				result.a(recurrenceRule.getFriendlyText(), 33330, zaua.e.c());
			}
			MapiCalendarRecurrencePattern recurPattern = recurrence.getRecurrencePattern();
			g startdate = readStartDate().bAZ();
			if (g.i(recurPattern.c(), g.dRf))
			{
				recurPattern.c().F(startdate);
			}
			g enddate = readEndDate().bAZ();
			if (g.i(recurPattern.d(), g.dRf))
			{
				recurPattern.d().F(enddate);
			}
			MapiCalendarTimeZone appTZ = recurrence.getAppointmentTimeZoneDefinitionRecur();
			if (appTZ == null)
			{
				appTZ = getStartDateTimeZone();
			}
			byte[] recurrencePattern = MapiCalendarRecurrencePatternFactory.a(recurPattern, startdate.bAZ(), enddate.bAZ(), readStartDate().bAZ(), readEndDate().bAZ(), recurrence.a().bAZ(), recurrence.b().bAZ(), appTZ, allDay);
			if (recurrencePattern != null)
			{
				result.a(recurrencePattern, 33302, zaua.e.c());
			}
			for (MapiCalendarExceptionInfo exception : recurPattern.getExceptions())
			{
				exception.a(this, result);
			}
			if (recurrence.getTimeZoneStruct() != null && recurrence.getTimeZoneStruct().getTimeZoneRules().size() > 0)
			{
				result.a(recurrence.getTimeZoneStruct().getTimeZoneRules().get_Item(0).c(), 33331, zaua.e.c());
			}
			if (recurrence.getAppointmentTimeZoneDefinitionRecur() != null)
			{
				result.a(recurrence.getAppointmentTimeZoneDefinitionRecur().a(), 33376, zaua.e.c());
			}
		}
	}
	
	/**
	 * Gets or sets the organizer of this appointment.
	 */
	public final MapiElectronicAddress getOrganizer()
	{
		return organizer;
	}
	public final void setOrganizer(MapiElectronicAddress value)
	{
		organizer = value;
	}
	
	/**
	 * Gets or sets how long before the appointment the reminder is received.
	 */
	public final int getReminderDelta()
	{
		return reminderDelta;
	}
	public final void setReminderDelta(int value)
	{
		reminderDelta = E.a(value);
	}
	
	/**
	 * Gets or sets the value indicating whether the reminder is set on this item.
	 */
	public final boolean getReminderSet()
	{
		return reminderSet;
	}
	public final void setReminderSet(boolean value)
	{
		reminderSet = value;
	}
	
	/**
	 * Gets or sets the file parameter associated with the reminder of this item.
	 */
	public final String getReminderFileParameter()
	{
		return reminderFileParameter;
	}
	public final void setReminderFileParameter(String value)
	{
		reminderFileParameter = value;
	}

	/**
	 * Gets or sets whether this calendar item is a counter proposal.
	 */
	public final boolean getAppointmentCounterProposal()
	{
		return appointmentCounterProposal;
	}
	public final void setAppointmentCounterProposal(boolean value)
	{
		appointmentCounterProposal = value;
	}
	
	/**
	 * Gets or sets the client's intended status regarding the Appointment. Used when converting to an appointment message.
	 */
	public final int getClientIntent()
	{
		return clientIntent;
	}
	public final void setClientIntent(int value)
	{
		clientIntent = value;
	}
	
	/**
	 * Gets or sets the MapiCalendarTimeZone associated with the start time of this event.
	 */
	public final MapiCalendarTimeZone getStartDateTimeZone()
	{
		return startTimeZone;
	}
	public final void setStartDateTimeZone(MapiCalendarTimeZone value)
	{
		startTimeZone = value;
	}
	
	/**
	 * Gets or sets the MapiCalendarTimeZone associated with the end time of this event.
	 */
	public final MapiCalendarTimeZone getEndDateTimeZone()
	{
		return endTimeZone;
	}
	public final void setEndDateTimeZone(MapiCalendarTimeZone value)
	{
		endTimeZone = value;
	}
	
	/**
	 * Gets or sets the recipients for the appointment.
	 */
	public final MapiCalendarAttendees getAttendees()
	{
		return attendees;
	}
	public final void setAttendees(MapiCalendarAttendees value)
	{
		attendees = value;
	}
	
	/**
	 * Gets or sets details about the recurrence.
	 */
	public final MapiCalendarEventRecurrence getRecurrence()
	{
		if (recurrence == null)
		{
			recurrence = new MapiCalendarEventRecurrence();
			attachRecurrenceListener();
		}
		return recurrence;
	}
	public final void setRecurrence(MapiCalendarEventRecurrence value)
	{
		removeRecurrenceListener();
		recurrence = value;
		attachRecurrenceListener();
		checkExceptionCount(null, null);
	}
	
	/**
	 * Gets or sets a value indicating whether the event occurs for an entire day.
	 */
	public final boolean isAllDay()
	{
		return allDay;
	}
	public final void setAllDay(boolean value)
	{
		allDay = value;
	}
	
	/**
	 * Gets or sets key words for this event, which categorize the event.
	 */
	public final String getKeyWords()
	{
		return keyWords;
	}
	public final void setKeyWords(String value)
	{
		keyWords = value;
	}
	
	/**
	 * Gets or sets the event's starting date or meeting starting date.
	 */
	public final Date getStartDate()
	{
		return zmy.a(readStartDate());
	}
	g readStartDate()
	{
		g result = g.dRf.bAZ();
		long key = b(33293);
		if (key > 1L)
		{
			g[] value = { result };
			a(key, value);
			value[0].F(result);
		}
		else
		{
			key = b(13);
			if (key > 1L)
			{
				MapiProperty dateP = getProperties().get_Item(key);
				int date = dateP != null && dateP.getDataType() == 3 ? dateP.getInt32() : 0;
				long time = b(14);
				MapiProperty timeP = getProperties().get_Item(time);
				zaty.a(date, timeP != null && timeP.getDataType() == 3 ? timeP.getInt32() : 0).F(result);
			}
		}
		
		return result;
	}
	public final void setStartDate(Date value)
	{
		writeStartDate(zmy.a(value));
	}
	
	void writeStartDate(g value)
	{
		a(g.a(value.bAZ(), value.bAK()).bAZ(), 33293, zaua.e.c());
	}
	
	/**
	 * Gets or sets the event's ending date or meeting ending date.
	 */
	public final Date getEndDate()
	{
		return zmy.a(readEndDate());
	}
	g readEndDate()
	{
		g result = g.dRf.bAZ();
		long key = b(33294);
		if (key > 1L)
		{
			g[] value = { result };
			a(key, value);
			value[0].F(result);
		}
		else
		{
			key = b(15);
			if (key > 1L)
			{
				MapiProperty dateP = getProperties().get_Item(key);
				int date = dateP != null && dateP.getDataType() == 3 ? dateP.getInt32() : 0;
				long time = b(16);
				MapiProperty timeP = getProperties().get_Item(time);
				zaty.a(date, timeP != null && timeP.getDataType() == 3 ? timeP.getInt32() : 0).F(result);
			}
		}
		
		return result;
	}
	public final void setEndDate(Date value)
	{
		writeEndDate(zmy.a(value));
	}

	void writeEndDate(g value)
	{
		a(g.a(value.bAZ(), value.bAK()).bAZ(), 33294, zaua.e.c());
	}
	
	/**
	 * Gets or sets the sequence number of the appointment. When the appointment changes, the sequence number is changed to keep
	 * successive appointment
	 * changes synchronized.
	 */
	public final int getSequence()
	{
		int[] sequence = { 0 };
		tryGetPropertyInt32(b(33281), sequence);
		return sequence[0];
	}
	public final void setSequence(int value)
	{
		a(value, 33281, zaua.e.c());
	}
	
	/**
	 * Gets or sets the free/busy status of the appointment. Returns -1 when the status is not set.
	 */
	public final int getBusyStatus()
	{
		long key = b(33285);
		int[] status = { 0 };
		boolean found = tryGetPropertyInt32(key, status);
		if (found)
		{
			return status[0];
		}
		return -1;
	}
	public final void setBusyStatus(int value)
	{
		a(value, 33285, zaua.e.c());
	}
	
	/**
	 * Gets or sets the location of the appointment.
	 */
	public final String getLocation()
	{
		return tryGetPropertyString(b(33288));
	}
	public final void setLocation(String value)
	{
		if (!r.a(value))
		{
			a(value, 33288, zaua.e.c());
		}
	}
	
	/**
	 * Gets or sets the UID string identifying the appointment. This property is the same for all the recipients and for every
	 * response.
	 */
	public final String getUid()
	{
		return zaty.h(uidBytes);
	}
	public final void setUid(String value)
	{
		uidBytes = zaty.g(value);
		setProperty(KnownPropertyList.GLOBAL_OBJECT_ID, uidBytes);
	}
	
	final int getMeetingFlags()
	{
		long key = b(33303);
		int[] flags = { 0 };
		tryGetPropertyInt32(key, flags);
		return flags[0];
	}
	final void setMeetingFlags(int value)
	{
		a(value, 33303, zaua.e.c());
	}
	
	/**
	 * @return int - length of the appointment, compared against the recurrence pattern
	 */
	private int getDuration()
	{
		return b.d(Double.valueOf(g.j(readEndDate(), readStartDate()).bBg()), 14);
	}
	
	/**
	 * Saves the MapiCalendar to a file as different formats.
	 * 
	 * @param filePath The file name to create and save the MapiCalendar to.
	 * @param saveOptions The save options.
	 */
	public final void save(String filePath, MapiCalendarSaveOptions saveOptions)
	{
		if (r.a(filePath))
		{
			throw new d(zbno.a(new byte[]{}));
		}
		c stream = new c(filePath, 2, 2);
		try {
			writeTo(stream, saveOptions);
			if (zapi.c())
			{
				Metered.a(stream);
			}
		} finally {
			if (stream != null) {
				stream.dispose();
			}
		}
		
	}
	
	/**
	 * Saves the MapiCalendar to a Stream with selected save options.
	 * 
	 * @param stream The Stream to save the MapiCalendar to.
	 * @param saveOptions The save options.
	 */
	public final void save(final OutputStream stream, final MapiCalendarSaveOptions saveOptions)
	{
		com.belvovio.parser.internal.c.a.e.i.hs.b.a(new a_2(stream) {
			@Override
			public void a(com.belvovio.parser.internal.c.a.e.s.io.e e)
			{
				writeTo(e, saveOptions);
			}
		});
	}
	
	void writeTo(com.belvovio.parser.internal.c.a.e.s.io.e e, MapiCalendarSaveOptions options)
	{
		if(e == null)
		{
			throw new com.belvovio.parser.internal.c.a.e.s.exceptions.e(zbno.a(new byte[]{}));
		}
		if(options == null)
		{
			throw new com.belvovio.parser.internal.c.a.e.s.exceptions.e(zbno.a(new byte[]{}));
		}
		
		if(!e.canWrite())
		{
			throw new K(zbno.a(new byte[]{}));
		}
		
		switch (options.getSaveFormat())
		{
			case 0:
			{
				final String data = toIcsCalendar(b.a(options, MapiCalendarIcsSaveOptions.class)).toString();
				byte[] batch = l.r().c(data);
				e.write(batch, 0, batch.length);
				e.seek(0L, 0);
				break;
			}
			case 1:
				// convert MapiCalendar to MapiMessage and save it
				a().f(e);
				break;
			default:
			{
				throw new K(r.a(zbno.a(new byte[]{}), new Object[]{k.toString(AppointmentSaveFormat.class, options.getSaveFormat())}));
			}
		}
	}
	
	/**
	 * Saves the MapiCalendar to a file using the default ICS save options.
	 * 
	 * @param filePath The file name to create and save the MapiCalendar to.
	 */
	public final void save(String filePath)
	{
		save(filePath, MapiCalendarSaveOptions.getDefaultIcs());
	}
	
	/**
	 * Saves the appointment to a file.
	 * 
	 * @param filePath The file name to create and save the appointment to.
	 * @param saveFormat The save format of the appointment.
	 */
	public final void save(String filePath, int saveFormat)
	{
		if (r.a(filePath))
		{
			throw new d(zbno.a(new byte[]{}));
		}
		c stream = new c(filePath, 2, 2);
		try {
			writeWithFormatTo(stream, saveFormat);
			if (zapi.c())
			{
				Metered.a(stream);
			}
		} finally {
			if (stream != null) {
				stream.dispose();
			}
		}
	}
	
	/**
	 * Saves the MapiCalendar to a Stream using the default ICS save options.
	 * 
	 * @param stream The Stream to save the MapiCalendar to.
	 */
	public final void save(final OutputStream stream)
	{
		com.belvovio.parser.internal.c.a.e.i.hs.b.a(new a_2(stream) {
			@Override
			public void a(com.belvovio.parser.internal.c.a.e.s.io.e e)
			{
				writeDefaultTo(e);
			}
		});
	}
	
	void writeDefaultTo(com.belvovio.parser.internal.c.a.e.s.io.e e)
	{
		writeTo(e, MapiCalendarSaveOptions.getDefaultIcs());
	}
	
	/**
	 * Saves the MapiCalendar to a Stream.
	 * 
	 * @param stream The Stream to save the MapiCalendar to.
	 * @param saveFormat The save format of the appointment.
	 */
	public final void save(final OutputStream stream, final int saveFormat)
	{
		com.belvovio.parser.internal.c.a.e.i.hs.b.a(new a_2(stream) {
			@Override
			public void a(com.belvovio.parser.internal.c.a.e.s.io.e e)
			{
				writeWithFormatTo(e, saveFormat);
			}
		});
	}
	
	void writeWithFormatTo(com.belvovio.parser.internal.c.a.e.s.io.e e, int format)
	{
		writeTo(e, MapiCalendarSaveOptions.fromSaveFormat(format));
	}

	final zho toIcsCalendar(MapiCalendarIcsSaveOptions options)
	{
		zho cal = new zho();
		
		zhv calProps = cal.d();
		calProps.a(zbmt.a);
		
		String alternativeDetailsImageName = null;
		switch (messageClassIndex.a(r.e(getMessageClass())))
		{
			case 0:
				calProps.a(new zapo(zbno.a(new byte[]{})));
				break;
			case 1:
				calProps.a(new zapo(zbno.a(new byte[]{})));
				alternativeDetailsImageName = zbno.a(new byte[]{});
				break;
			case 2:
				calProps.a(new zapo(zbno.a(new byte[]{})));
				alternativeDetailsImageName = zbno.a(new byte[]{});
				break;
			case 3:
				calProps.a(new zapo(zbno.a(new byte[]{})));
				break;
			case 4:
				if (appointmentCounterProposal)
				{
					calProps.a(new zapo(zbno.a(new byte[]{})));
				}
				else
				{
					calProps.a(new zapo(zbno.a(new byte[]{})));
				}
				alternativeDetailsImageName = zbno.a(new byte[]{});
				break;
			default:
				calProps.a(new zapo(zbno.a(new byte[]{})));
				break;
		}
		String prodId = options.getProductIdentifier();
		if (prodId == null)
		{
			prodId = zbno.a(new byte[]{});
		}
		calProps.a(new zaxa(prodId));
		
		zrr calEvent = buildMainEvent(cal, alternativeDetailsImageName);
		if (options.getKeepOriginalDateTimeStamp())
		{
			// set DTSTAMP if possible
			zhv eventProps = calEvent.i();
			g stamp = g.dRf.bAZ();
			g[] stampValue = { stamp };
			boolean hasStamp = a(805765184L, stampValue);
			stampValue[0].F(stamp);
			if (hasStamp)
			{
				zmv stampProp = (zmv)eventProps.a(zhu.t);
				if (stampProp != null)
				{
					stampProp.a(stamp.bAZ(), true);
				}
			}
		}
		
		if (recurrence != null)
		{
			recurrence.a(cal);
			if ((recurrence.getRecurrencePattern() != null) && (recurrence.getRecurrencePattern().getExceptions().size() != 0))
			{
				addRecurrenceExceptions(cal, calEvent);
			}
		}
		
		return cal;
	}
	
	private void addRecurrenceExceptions(zho cal, zrr calEvent)
	{
		CalendarRecurrence calRecurrence = new CalendarRecurrence(cal.toString());
		for (MapiCalendarExceptionInfo mapiException : getRecurrence().getRecurrencePattern().getExceptions())
		{
			zrr calException = new zrr();
			zhv childProps = calException.i();
			
			if (mapiException.a(512))
			{
				final String body = mapiException.getBody();
				childProps.a(new zoc(body));
			}
			final DateCollection exceptionsStartDate = calRecurrence.a(mapiException.a().bAZ());
			if (exceptionsStartDate.size() > 0)
			{
				g exceptionStartDate = exceptionsStartDate.get_Item(exceptionsStartDate.size() - 1);
				exceptionStartDate = exceptionStartDate.bAZ();
				g recurrenceExceptionsStartDate;
				if (g.d(exceptionStartDate, mapiException.a()))
				{
					recurrenceExceptionsStartDate = new g(mapiException.a().getYear(), mapiException.a().getMonth(), mapiException.a().getDay(), exceptionStartDate.getHour(), exceptionStartDate.getMinute(), exceptionStartDate.getSecond(), exceptionStartDate.getMillisecond(), exceptionStartDate.bAK());
				}
				else
				{
					recurrenceExceptionsStartDate = exceptionStartDate.bAZ();
				}
				childProps.a(new zazn(new zhi(recurrenceExceptionsStartDate.bAZ(), recurrenceExceptionsStartDate.bAK() == 1L)));
			}
			else
			{
				childProps.a(new zazn(new zhi(mapiException.a().bAZ(), mapiException.a().bAK() == 1L)));
			}
			childProps.a(new zbdp(getSequence()));
			
			if (allDay)
			{
				g startTime = startTimeZone != null ? startTimeZone.a(mapiException.a().bAZ()) : mapiException.a().bAZ();
				childProps.a(new zmw(new zhh(startTime.bAZ())));
				
				g endTime = endTimeZone != null ? endTimeZone.a(mapiException.b().bAZ()) : mapiException.b().bAZ();
				childProps.a(new zmr(new zhh(endTime.bAZ())));
			}
			else
			{
				zmw dtstartProp = new zmw();
				dtstartProp.a(mapiException.a().bAZ(), mapiException.a().bAK() == 1L);
				childProps.a(dtstartProp);

				zmr dtendProp = new zmr();
				dtendProp.a(mapiException.b().bAZ(), mapiException.b().bAK() == 1L);
				childProps.a(dtendProp);
			}

			if (!r.a(mapiException.getLocation()))
			{
				childProps.a(new zaip(mapiException.getLocation()));
			}
			
			if (mapiException.getAttachments() != null)
			{
				for (MapiAttachment attachment : mapiException.getAttachments())
				{
					try
					{
						final byte[] data = attachment.f().toArray();
						zcl ta = new zcl(new zaug(), data);
						ta.a(new zui(zbno.a(new byte[]{}), attachment.getLongFileName()));
						ta.a(new zre(zbno.a(new byte[]{})));
						ta.a(new zbmn(zbno.a(new byte[]{})));
						childProps.a(ta);
					}
					catch (F ex)
					{
						// skip an attachment that cannot be added
					}
				}
			}
			
			if (!r.a(mapiException.getSubject()))
			{
				childProps.a(new zbgl(mapiException.getSubject()));
			}
			
			if (mapiException.a(32))
			{
				switch (mapiException.getBusyStatus())
				{
					case 0:
						childProps.a(new zbjz(zbno.a(new byte[]{})));
						break;
					case 1:
					case 2:
					case 3:
						childProps.a(new zbjz(zbno.a(new byte[]{})));
						break;
					default:
						break;
				}
			}
			String uid = getUid();
			if (r.a(uid))
			{
				uid = calEvent.n().a();
			}
			zbkp up = new zbkp(uid);
			childProps.a(up);
			if (mapiException.getReminderSet())
			{
				int days = mapiException.getReminderDelta() / 1440;
				int hours = (mapiException.getReminderDelta() / 60) % 24;
				int minutes = mapiException.getReminderDelta() % 60;
				zx alarm = new zx(new zhk(days, hours, minutes, 0));
				calException.a().add(alarm);
			}
			
			cal.c().add(calException);
		}
	}
	
	private zrr buildMainEvent(zho cal, String alternativeDetailsImageName)
	{
		zrr calEvent = new zrr();
		if ((getMeetingFlags() & 1) == 1)
		{
			if (attendees != null)
			{
				attendees.a(calEvent);
			}
		}
		
		zhv eventProps = calEvent.i();

		for (MapiAttachment anAttachment : attachments)
		{
			zaug parameters = new zaug();
			final String enc = zre.A;
			parameters.a(enc);
			parameters.a(zbmn.w);
			final String fileName = zauh.a().a(zbno.a(new byte[]{}), anAttachment.getLongFileName());
			parameters.a(fileName);
			zcl attachmentProp = new zcl(parameters, anAttachment.getBinaryData());
			eventProps.a(attachmentProp);
		}
		
		if (!r.a(alternativeDetailsImageName))
		{
			zhv attach = calEvent.a(zhu.Q_2);
			if (attach != null && attach.a() > 0)
			{
				Iterator iterator = attach.iterator();
				while (iterator.hasNext())
				{
					zcn cidAttachmentProp = (zcn)iterator.next();
					if (cidAttachmentProp != null)
					{
						cidAttachmentProp.f().c(zhr.l);
						cidAttachmentProp.f().a(new zaun(alternativeDetailsImageName));
					}
				}
			}
			eventProps.a(new zji(getBody()));
		}
		else
		{
			eventProps.a(new zoc(getBody()));
			if (this.getBodyType() != 0)
			{
				zaug alternativeDesc = new zaug();
				alternativeDesc.a(new zwg(zbno.a(new byte[]{})));
				final String htmlText = getBodyHtml();
				zbni altRepProp = new zbni(alternativeDesc, htmlText);
				eventProps.a(altRepProp);
			}
		}
		
		if (this.organizer != null && (!r.a(this.organizer.getEmailAddress()) || !r.a(this.organizer.getDisplayName())))
		{
			String emailAddress = this.organizer.getEmailAddress();
			if (emailAddress == null)
			{
				emailAddress = r.a;
			}
			final String mailTo = emailAddress;
			zatp organizerProp = new zatp();
			String commonName = !r.a(this.organizer.getDisplayName()) ? this.organizer.getDisplayName() : this.organizer.getEmailAddress();
			int commonNameLookup = r.d(commonName, '<');
			if (commonNameLookup >= 0 && commonNameLookup < commonName.length())
			{
				commonName = r.b(commonName, 0, commonNameLookup);
			}
			int mailToLookup = r.d(mailTo, '<');
			final String cn = mailToLookup >= 0 && mailToLookup < mailTo.length() ? r.c(r.b(mailTo, mailToLookup), new char[]{}) : mailTo;
			organizerProp.f().a(new zjj(commonName));
			organizerProp.a(r.a(zbno.a(new byte[]{}), new Object[]{cn}));
			eventProps.a(organizerProp);
		}
		
		if (!r.a(keyWords))
		{
			zih keywordsProp = new zih(keyWords);
			eventProps.a(keywordsProp);
		}
		
		if (allDay)
		{
			g startTime = startTimeZone != null ? startTimeZone.a(readStartDate().bAZ()) : readStartDate().bAZ();
			eventProps.a(new zmw(new zhh(startTime.bAZ())));
			g endTime = endTimeZone != null ? endTimeZone.a(readEndDate().bAZ()) : readEndDate().bAZ();
			eventProps.a(new zmr(new zhh(endTime.bAZ())));
		}
		else
		{
			g startTime = startTimeZone != null ? startTimeZone.a(readStartDate().bAZ()) : readStartDate().bAZ();
			zmw dtstartProp = new zmw();
			boolean isUtc = startTimeZone == null && startTime.bAK() == 1L;
			dtstartProp.a(startTime.bAZ(), isUtc);
			if (startTimeZone != null)
			{
				zboc tzs = zbiw.b(startTimeZone.getKeyName());
				if (tzs != null)
				{
				     dtstartProp.a(new zhx(tzs));
				}
			}
			eventProps.a(dtstartProp);
			
			g endTime = endTimeZone != null ? endTimeZone.a(readEndDate().bAZ()) : readEndDate().bAZ();
			zmr dtendProp = new zmr();
			isUtc = endTimeZone == null && endTime.bAK() == 1L;
			dtendProp.a(endTime.bAZ(), isUtc);
			if (endTimeZone != null)
			{
				zboc tze = zbiw.b(endTimeZone.getKeyName());
				if (tze != null)
				{
				     dtendProp.a(new zhx(tze));
				}
			}
			eventProps.a(dtendProp);
		}
		
		if (this.recurrence != null && (this.recurrence.getRecurrencePattern() != null))
		{
			for (g dateTime : getRecurrence().getRecurrencePattern().e())
			{
				zmk rdatesProp = new zmk();
				rdatesProp.a(new zhh(dateTime.bAZ()));
				eventProps.a(new zru(rdatesProp));
			}
		}
		
		String loc = getLocation();
		if (!r.a(loc))
		{
			zaip locProp = new zaip(loc);
			eventProps.a(locProp);
		}
		
		final zbdp seqProp = new zbdp(getSequence());
		eventProps.a(seqProp);
		
		String mSubject = getSubject();
		mSubject = mSubject == null ? r.a : mSubject;
		zbgl sumProp = new zbgl(mSubject);
		eventProps.a(sumProp);
		
		switch (getBusyStatus())
		{
			case 0:
				zbjz transpProp = new zbjz(zbno.a(new byte[]{}));
				eventProps.a(transpProp);

				zbnl statusProp = new zbnl(zbno.a(new byte[]{}));
				eventProps.a(statusProp);
				break;
			case 1:
				zbjz transpPropOne = new zbjz(zbno.a(new byte[]{}));
				eventProps.a(transpPropOne);

				zbnl statusPropOne = new zbnl(zbno.a(new byte[]{}));
				eventProps.a(statusPropOne);
				break;
			case 2:
				zbjz transpPropTwo = new zbjz(zbno.a(new byte[]{}));
				eventProps.a(transpPropTwo);

				zbnl statusPropTwo = new zbnl(zbno.a(new byte[]{}));
				eventProps.a(statusPropTwo);
				break;
			case 3:
				zbjz transpPropThree = new zbjz(zbno.a(new byte[]{}));
				eventProps.a(transpPropThree);

				zbnl statusPropThree = new zbnl(zbno.a(new byte[]{}));
				eventProps.a(statusPropThree);
				break;
			default:
				break;
		}
		
		if (isAllDay())
		{
			zbnk allDayProp = new zbnk(zbno.a(new byte[]{}));
			eventProps.a(allDayProp);
		}
		
		String uid = getUid();
		if (r.a(uid))
		{
			uid = W.baQ().toString();
		}
		zbkp up = new zbkp(uid);
		eventProps.a(up);
		
		if (reminderSet)
		{
			// set reminder
			int days = -reminderDelta / 1440;
			int hours = -(reminderDelta / 60) % 24;
			int minutes = -reminderDelta % 60;
			zx alarm = new zx(new zhk(days, hours, minutes, 0));
			if (!r.a(reminderFileParameter))
			{
				alarm.i().a(zu.a);
				zcl attachmentProp = new zcl(new y(reminderFileParameter, 0));
				alarm.i().a(attachmentProp);
			}
			else
			{
				alarm.i().a(zu.b);
			}
			
			calEvent.a().add(alarm);
		}
		
		cal.c().add(calEvent);
		return calEvent;
	}
	
	private void writeOrganizer(MapiMessage m)
	{
		if (this.organizer != null)
		{
			if (!r.a(this.organizer.getEmailAddress()))
			{
				m.a(203358238L, this.organizer.getEmailAddress(), l());
				m.a(6619166L, this.organizer.getEmailAddress(), l());
			}
			if (!r.a(this.organizer.getDisplayName()))
			{
				m.a(203030558L, this.organizer.getDisplayName(), l());
				m.setSentRepresentingName(this.organizer.getDisplayName());
			}
		}
	}
	
	@Override
	public void dispose()
	{
		removeRecurrenceListener();
		super.dispose();
	}
}
