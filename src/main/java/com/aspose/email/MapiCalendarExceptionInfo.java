package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.ae.l;
import com.belvovio.parser.internal.c.a.e.i.n.b;
import com.belvovio.parser.internal.c.a.e.s.exceptions.e;
import com.belvovio.parser.internal.c.a.e.s.g;

/**
 * Represents an exception to a recurring calendar event.
 */
public final class MapiCalendarExceptionInfo
{
	private g startValue;
	private g endValue;
	private g originalStartValue;
	private int overrideFlagBits;
	private String subject;
	private int meetingType;
	private int reminderDelta;
	private boolean reminderSet;
	private String location;
	private int busyStatus;
	private String body;
	private MapiAttachmentCollection attachments;
	private int subType;
	private static final String messageClass = zbno.a(new byte[]{});
	private MapiCalendarRecurrencePattern parentPattern;

	/**
	 * Initializes a new instance of the class.
	 */
	public MapiCalendarExceptionInfo()
	{
		endValue = new g();
		startValue = new g();
		originalStartValue = new g();
	}

	MapiCalendarExceptionInfo(b reader, MapiCalendarRecurrencePattern parent) {
		this.endValue = new g();
		this.startValue = new g();
		this.originalStartValue = new g();
		this.parentPattern = parent;
		if (reader == null )
			throw new e( zbno.a(new byte[]{}));

		g referenceDate = new g( 1601, 1, 1);

		// Read start.
		int startMinutes = reader.h();
		(startMinutes != (int)0x5ae980df ?  referenceDate.bV( startMinutes): g.dRf).F(this.startValue);

		// Read end.
		int endMinutes = reader.h();
		(endMinutes != (int)0x5ae980df ? referenceDate.bV( endMinutes) : g.dRf).F(this.endValue);

		// Read start date.
		int originalStartMinutes = reader.h();
		(originalStartMinutes != (int)0x5ae980df ? referenceDate.bV(originalStartMinutes) : g.dRf).F(this.originalStartValue);

		this.overrideFlagBits = ((int)reader.k()) & 65535;
		if (isFlagSet((int)MapiCalendarOverrideFlags.Subject))
		{
			reader.g();
			// Reserved crap
			short textSize = reader.g();
			this.subject = l.n().a(reader.b( textSize));
		}

		// Read meeting type
		if (isFlagSet(2))
		{
			this.meetingType = reader.h();
		}

		// Read reminder delta
		if (isFlagSet(4))
		{
			this.reminderDelta = reader.h();
		}

		// Read reminder
		if (isFlagSet(8))
		{
			this.reminderSet = (reader.h() != 0);
		}

		// Read location
		if (isFlagSet(16))
		{
			reader.g();
			// Reserved crap
			short textSize = reader.g();
			this.location = l.n().a(reader.b( textSize));
		}

		// Read busy status
		if (isFlagSet((int)MapiCalendarOverrideFlags.BusyStatus))
		{
			this.busyStatus = reader.h();
		}

		// Read attachment flag
		if (isFlagSet(64))
		{
			reader.h();
		}

		// Read subtype
		if (isFlagSet(128))
		{
			this.subType = reader.h();
		}

		// We do not do anything with other fields.
	}

	/**
	 * Gets or sets the start date and time of the event.
	 * 
	 * @return Gets or sets the start date and time of the event.
	 */
	public final java.util.Date getStartDateTime() {
		if (this.parentPattern != null )
		{
			return this.parentPattern.a( this.getStartValue());
		}

		return zmy.a(this.getStartValue());
	}
	g getStartValue() {
		return this.startValue;
	}
	public final void setStartDateTime(java.util.Date value) {
		this.setStartValue(zmy.a( value));
	}
	void setStartValue(g value) {
		this.startValue = new g( value.getYear(), value.getMonth(), value.getDay(), value.getHour(), value.getMinute(), 0, value.bAK());
	}

	/**
	 * Gets or sets the end date and time of the event.
	 * 
	 * @return Gets or sets the end date and time of the event.
	 */
	public final java.util.Date getEndDateTime() {
		if (this.parentPattern != null )
		{
			return this.parentPattern.a( this.getEndValue());
		}

		return zmy.a(this.getEndValue());
	}
	g getEndValue() {
		return this.endValue;
	}
	public final void setEndDateTime(java.util.Date value) {
		this.setEndValue(zmy.a( value));
	}
	void setEndValue(g value) {
		this.endValue = new g( value.getYear(), value.getMonth(), value.getDay(), value.getHour(), value.getMinute(), 0, value.bAK());
	}

	/**
	 * Gets or Sets the original start date for the normal (non-exception) occurrence that the exception replaces or excludes.
	 * 
	 * @return Gets or Sets the original start date for the normal (non-exception) occurrence that the exception replaces or excludes.
	 */
	public final java.util.Date getOriginalStartDate() {
		if (this.parentPattern != null )
		{
			return this.parentPattern.a( this.getOriginalStartValue());
		}

		return zmy.a(this.getOriginalStartValue());
	}
	g getOriginalStartValue() {
		return this.originalStartValue;
	}
	public final void setOriginalStartDate(java.util.Date value) {
		this.setOriginalStartValue(zmy.a( value));
	}
	void setOriginalStartValue(g value) {
		this.originalStartValue = new g( value.getYear(), value.getMonth(), value.getDay(), value.getHour(), value.getMinute(), 0, value.bAK());
	}

	/**
	 * Gets a flag that indicates which data fields are different between the exception and the recurring appointment.
	 * 
	 * @return Gets a flag that indicates which data fields are different between the exception and the recurring appointment.
	 */
	public final int getOverrideFlags() {
		// If there are attachment we check if 'hasAttachment' flag is set or not
		if ((this.attachments != null ) && this.attachments.size() > 0 )
		{
			// If hasattachment flag is not set then update the ovveride flags
			if ((this.overrideFlagBits & (int)MapiCalendarOverrideFlags.Attachment) == 0 )
			{
				this.overrideFlagBits |= (int)MapiCalendarOverrideFlags.Attachment;
			}
		}
		// If there are no attachment
		else
		{
			// If hasattachment flag is set then reset the ovveride flags
			if ((this.overrideFlagBits & (int)MapiCalendarOverrideFlags.Attachment) != 0 )
			{
				this.overrideFlagBits &= ~(int)MapiCalendarOverrideFlags.Attachment;
			}
		}

		return this.overrideFlagBits;
	}

	/**
	 * Gets or Sets the message subject.
	 * 
	 * @return Gets or Sets the message subject.
	 */
	public final String getSubject() {
		return this.subject;
	}
	public final void setSubject(String value) {
		this.subject = value;
		if ((value != null ))
		{
			this.overrideFlagBits |= (int)MapiCalendarOverrideFlags.Subject;
		}
		else
		{
			this.overrideFlagBits &= ~(int)MapiCalendarOverrideFlags.Subject;
		}
	}

	/**
	 * Gets or Sets the message body.
	 * 
	 * @return Gets or Sets the message body.
	 */
	public final String getBody() {
		return this.body;
	}
	public final void setBody(String value) {
		this.body = value;
		if ((value != null ))
		{
			this.overrideFlagBits |= (int)MapiCalendarOverrideFlags.ExceptionalBody;
		}
		else
		{
			this.overrideFlagBits &= ~(int)MapiCalendarOverrideFlags.ExceptionalBody;
		}
	}

	/**
	 * Gets or sets a value indicating meeting status.
	 * 
	 * @return Gets or sets a value indicating meeting status.
	 */
	public final int getMeetingType() {
		return this.meetingType;
	}
	public final void setMeetingType(int value) {
		this.meetingType = value;
		this.overrideFlagBits |= (int)MapiCalendarOverrideFlags.MeetingType;
	}

	/**
	 * Gets or sets the number of minutes before the start of the appointment that when the reminder is displayed.
	 * 
	 * @return Gets or sets the number of minutes before the start of the appointment that when the reminder is displayed.
	 */
	public final int getReminderDelta() {
		return this.reminderDelta;
	}
	public final void setReminderDelta(int value) {
		this.reminderDelta = value;
		if (value > 0 )
		{
			this.overrideFlagBits |= (int)MapiCalendarOverrideFlags.ReminderDelta;
		}
		else
		{
			this.overrideFlagBits &= ~(int)MapiCalendarOverrideFlags.ReminderDelta;
		}
	}

	/**
	 * Gets or Sets a value indicating whether reminder is displayed.
	 * 
	 * @return Gets or Sets a value indicating whether reminder is displayed.
	 */
	public final boolean getReminderSet() {
		return this.reminderSet;
	}
	public final void setReminderSet(boolean value) {
		this.reminderSet = value;
		if (value )
		{
			this.overrideFlagBits |= (int)MapiCalendarOverrideFlags.Reminder;
		}
		else
		{
			this.overrideFlagBits &= ~(int)MapiCalendarOverrideFlags.Reminder;
		}
	}

	/**
	 * Gets or Sets the location of the event.
	 * 
	 * @return Gets or Sets the location of the event.
	 */
	public final String getLocation() {
		return this.location;
	}
	public final void setLocation(String value) {
		this.location = value;
		if ((value != null ))
		{
			this.overrideFlagBits |= (int)MapiCalendarOverrideFlags.Location;
		}
		else
		{
			this.overrideFlagBits &= ~(int)MapiCalendarOverrideFlags.Location;
		}
	}

	/**
	 * Gets or Sets a value indicating the busy status for the event/.
	 * 
	 * @return Gets or Sets a value indicating the busy status for the event/.
	 */
	public final int getBusyStatus() {
		return this.busyStatus;
	}
	public final void setBusyStatus(int value) {
		this.busyStatus = value;
		if (value == (int)0xffffffff)
		{
			this.overrideFlagBits &= ~(int)MapiCalendarOverrideFlags.BusyStatus;
		}
		else
		{
			this.overrideFlagBits |= (int)MapiCalendarOverrideFlags.BusyStatus;
		}

	}

	/**
	 * Gets a value indicating whether this  has attachment.
	 * 
	 * @return Gets a value indicating whether this  has attachment.
	 */
	public final boolean hasAttachment() {
		return this.hasOverride((int)MapiCalendarOverrideFlags.Attachment);
	}

	/**
	 * Gets or Sets the FreeBusy type.
	 * 
	 * @return Gets or Sets the FreeBusy type.
	 */
	public final int getSubType() {
		return this.subType;
	}
	public final void setSubType(int value) {
		this.subType = value;
		this.overrideFlagBits |= (int)MapiCalendarOverrideFlags.Subtype;
	}

	/**
	 * Gets or Sets the attachments collection.
	 * 
	 * @return Gets or Sets the attachments collection.
	 */
	public final MapiAttachmentCollection getAttachments() {
		return this.attachments;
	}
	public final void setAttachments(MapiAttachmentCollection value) {
		this.attachments = value;

		if ((value != null ) && value.size() > 0 )
		{
			this.overrideFlagBits |= (int)MapiCalendarOverrideFlags.Attachment;
		}
		else
		{
			this.overrideFlagBits &= ~(int)MapiCalendarOverrideFlags.Attachment;
		}

	}

	final void applyOverrides(MapiCalendar exceptionJournal) {
		if (exceptionJournal == null )
		{
			return;
		}

		if (isFlagSet((int)MapiCalendarOverrideFlags.Subject))
		{
			this.subject = exceptionJournal.getSubject();
		}

		if (isFlagSet((int)MapiCalendarOverrideFlags.MeetingType))
		{
			this.meetingType = exceptionJournal.d();
		}

		if (isFlagSet((int)MapiCalendarOverrideFlags.ReminderDelta))
		{
			this.reminderDelta = exceptionJournal.getReminderDelta();
		}

		if (isFlagSet((int)MapiCalendarOverrideFlags.Reminder))
		{
			this.reminderSet = exceptionJournal.getReminderSet();
		}

		if (isFlagSet((int)MapiCalendarOverrideFlags.Location))
		{
			this.location = exceptionJournal.getLocation();
		}

		if (isFlagSet((int)MapiCalendarOverrideFlags.BusyStatus))
		{
			this.busyStatus = exceptionJournal.getBusyStatus();
		}

		if (isFlagSet((int)MapiCalendarOverrideFlags.ExceptionalBody))
		{
			switch (exceptionJournal.getBodyType())
			{
				case 0:
					this.body = exceptionJournal.getBody();
					break;
				case 1:
					this.body = exceptionJournal.getBodyHtml();
					break;
				default:
					this.body = exceptionJournal.getBody();
					break;
			}
		}

		if (isFlagSet((int)MapiCalendarOverrideFlags.Attachment))
		{
			this.attachments = exceptionJournal.getAttachments();
		}
	}

	final void updateAttachment(MapiCalendar appointment, MapiMessageItemBase parent) {
		// check overrides
		if (!(this.hasOverride((int)MapiCalendarOverrideFlags.Attachment) || this.hasOverride((int)MapiCalendarOverrideFlags.ExceptionalBody)))
		{
			return;
		}

		// find exception journal
		MapiAttachment journal = this.findExceptionAttachment(parent.getAttachments());
		if ((journal != null ))
		{
			// remove journal from attachments
			parent.getAttachments().removeMapiAttachment(journal);
		}

		// create a new exception journal
		MapiMessage exceptionJournal1 = this.createExceptionMessage(appointment);

		// add to attachement
		parent.getAttachments().add( null, exceptionJournal1);
		MapiAttachment lastAtt = parent.getAttachments().get_Item(parent.getAttachments().size() - 1);
		lastAtt.setProperty(MapiProperty.a( 0x7FFB0040L, this.toCalendarZone(appointment, this.getStartValue().bAZ())));
		lastAtt.setProperty(MapiProperty.a( 0x7FFC0040L, this.toCalendarZone(appointment,this.getEndValue().bAZ())));
		lastAtt.setProperty(MapiProperty.a( 0x7FF90040L, this.toCalendarZone(appointment,this.getOriginalStartValue().bAZ())));
		lastAtt.a((long)0x7ffe000b, 1L);
		lastAtt.a((long)0x7ffd0003, 2L);
	}

	private g toCalendarZone(MapiCalendar cal, g value) {
		return MapiCalendarRecurrencePatternFactory.a( value, cal.getStartDateTimeZone());
	}

	private MapiMessage createExceptionMessage(MapiCalendar appointment) {
		MapiCalendar exceptionJournal = new MapiCalendar( appointment.getProperties().get_Item(0x340D0003L).getLong());

		exceptionJournal.setMessageClass(this.messageClass);
		exceptionJournal.a(this.getOriginalStartValue().bAY().bAZ(), (int)0x00008228, zaua.e.c());
		exceptionJournal.a(this.getStartValue().bAY().bAZ(), (int)0x0000820D, zaua.e.c());
		exceptionJournal.a(this.getEndValue().bAY().bAZ(), (int)0x0000820E, zaua.e.c());
		exceptionJournal.setSubject(isFlagSet((int)MapiCalendarOverrideFlags.Subject) ? this.subject : appointment.getSubject());
		exceptionJournal.a(isFlagSet(2) ? this.meetingType : appointment.d());
		exceptionJournal.setReminderDelta(isFlagSet(4) ? this.reminderDelta : appointment.getReminderDelta());
		exceptionJournal.setReminderSet(isFlagSet(8) ? this.reminderSet : appointment.getReminderSet());
		exceptionJournal.setLocation(isFlagSet(16) ? this.location : appointment.getLocation());
		exceptionJournal.setBusyStatus(isFlagSet((int)MapiCalendarOverrideFlags.BusyStatus) ? this.busyStatus : appointment.getBusyStatus());
		exceptionJournal.setBody(isFlagSet((int)MapiCalendarOverrideFlags.ExceptionalBody) ? this.body : appointment.getBody());

		if (isFlagSet((int)MapiCalendarOverrideFlags.ExceptionalBody))
			exceptionJournal.a(true, KnownPropertyList.F_EXCEPTIONAL_BODY.getLongId(), KnownPropertyList.F_EXCEPTIONAL_BODY.a());

		if ((this.attachments != null ))
			exceptionJournal.getAttachments().addRange( this.attachments);

		return exceptionJournal.a();
	}

	final boolean hasOverride(int flag) {
		return (this.getOverrideFlags() & flag) == flag;
	}

	private boolean isFlagSet(int flag) {
		return (this.overrideFlagBits & flag) == flag;
	}

	private MapiAttachmentCollection collectionOrEmpty(MapiAttachmentCollection thatCollection) {
		if ((thatCollection == null ))
		{
			return new MapiAttachmentCollection();
		}

		return thatCollection;
	}

	final MapiAttachment findExceptionAttachment(MapiAttachmentCollection thatAttachments) {
		for (MapiAttachment attachment : this.collectionOrEmpty(thatAttachments))
		{
			if (isExceptionAttachment(attachment))
			{
				g appDateStart = attachment.a( 0x7FFB0040L);
				boolean isLinked = ((appDateStart != null) && appDateStart.getDay() == this.getStartValue().getDay() && appDateStart.getMonth() == this.getStartValue().getMonth() && appDateStart.getYear() == this.getStartValue().getYear() && appDateStart.getHour() == this.getStartValue().getHour() && appDateStart.getMinute() == this.getStartValue().getMinute());
				if (isLinked)
					return attachment;
			}
		}

		return null;
	}

	static  boolean isExceptionAttachment(MapiAttachment attachment) {
		MapiObjectProperty exception = attachment.getObjectData();
		Boolean isExceptionLinked = attachment.getPropertyBoolean(0x7ffe000bL);
		isExceptionLinked = (isExceptionLinked != null && isExceptionLinked) ? true : false;
		return ((exception != null ) && exception.isOutlookMessage() && isExceptionLinked
		&& (exception.getProperties().containsKey( 0x001A001EL)
			&& messageClass.equals(exception.getProperties().get_Item( 0x001A001EL)
			.getString()) || exception.getProperties().containsKey(0x001A001FL)
			&& messageClass.equals(exception.getProperties().get_Item(
			 0x001A001FL).getString())) );
	}
}
