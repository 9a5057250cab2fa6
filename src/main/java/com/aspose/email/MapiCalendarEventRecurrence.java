package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.ht.b;
import com.belvovio.parser.internal.c.a.e.s.g;
import com.belvovio.parser.internal.c.a.e.s.l;
import com.belvovio.parser.internal.c.a.e.s.n;

/**
 * Represents MapiCalendar recurrence data.
 */
public final class MapiCalendarEventRecurrence
{
	private MapiCalendarRecurrencePattern recurrencePattern;
	private MapiCalendarTimeZone timeZone;
	private MapiCalendarTimeZone recurTimeZone;
	private boolean exception;
	private g clipStart;
	private g clipEnd;
	n changeHandler ;

	final l<n> changeListeners = new l<n>()
        {{
            changeHandler = new zalh(this);}
	};
	/**
	 * Initializes a new instance of {@link MapiCalendarEventRecurrence} class. 
	 */
	public MapiCalendarEventRecurrence()
	{
		clipStart = new g();
		clipEnd = new g();
	}

	MapiCalendarEventRecurrence(MapiMessageItemBase msg) {
		this.clipStart = new g();
		this.clipEnd = new g();
		zata.a(msg,  zbno.a(new byte[]{}));
		// check if this event is exception
		Boolean isExcp = msg.getPropertyBoolean(msg.b(0x000A));
		// assign the value to the boolean exception
		this.exception = (isExcp == null ? false : isExcp);
		// get ClipStart Date
		long dPidLidLocationURL = msg.b(0x00008235);
		g[] temp = new g[]{ this.clipStart };
		msg.a(dPidLidLocationURL, temp);
		temp[0].F(this.clipStart);
		// get ClipEnd Date
		dPidLidLocationURL = msg.b(0x00008236);
		g[] temp1 = new g[]{ this.clipEnd };
		msg.a(dPidLidLocationURL, temp1);
		temp1[0].F(this.clipEnd);
		// get time zone
		byte[] timeZoneData = msg.tryGetPropertyData(msg.b(0x00008233));
		if (timeZoneData != null && timeZoneData.length > 0x2F)
		{
			this.timeZone = MapiCalendarTimeZone.a( timeZoneData);
			// retrieve time zone name
			dPidLidLocationURL = msg.b(0x00008234);
			this.timeZone.setKeyName(msg.tryGetPropertyString(dPidLidLocationURL));
		}

		byte[] timeZoneDefsRecur = msg.tryGetPropertyData(msg.b(0x00008260));
		if (timeZoneDefsRecur != null)
		{
			this.recurTimeZone = MapiCalendarTimeZone.b( timeZoneDefsRecur);
		}

		// retrieve recurrence Rules
		byte[] array_field = null;
		dPidLidLocationURL = msg.b(0x00008216);
		if (dPidLidLocationURL > 1)
		{
			array_field = msg.tryGetPropertyData(dPidLidLocationURL);
		}

		if ((array_field != null ))
		{
			this.recurrencePattern = MapiCalendarRecurrencePatternFactory.a( array_field);
		}

		if ((this.getRecurrencePattern() != null ))
		{
			// create Exception info
			for (MapiCalendarExceptionInfo exci : this.getRecurrencePattern().getExceptions())
			{
				MapiAttachment attachment = exci.findExceptionAttachment(msg.getAttachments());
				// If attachment is found
				if ((attachment != null ))
				{
					exci.applyOverrides( new MapiCalendar( attachment.g(), false));
				}
			}

		}
	}

	/**
	 * Gets or Sets the Recurrence Pattern.
	 * 
	 * @return Gets or sets the recurrence pattern.
	 */
	public final MapiCalendarRecurrencePattern getRecurrencePattern() {
		return recurrencePattern;
	}
	public final void setRecurrencePattern(MapiCalendarRecurrencePattern value) {
		this.recurrencePattern = value;
		notifyChanged();
	}
	
	/**
	 * Gets or Sets the recurrence rule time zone definitions.
	 * 
	 * @return Gets or sets the recurrence rule time zone definitions.
	 */
	public final MapiCalendarTimeZone getAppointmentTimeZoneDefinitionRecur() {
		return recurTimeZone;
	}
	public final void setAppointmentTimeZoneDefinitionRecur(MapiCalendarTimeZone value) {
		this.recurTimeZone = value;
	}
	
	/**
	 * Gets or Sets the recurrence rule time zone struct.
	 * 
	 * @return Gets or sets the recurrence rule time zone struct.
	 */
	public final MapiCalendarTimeZone getTimeZoneStruct() {
		return timeZone;
	}
	public final void setTimeZoneStruct(MapiCalendarTimeZone value) {
		this.timeZone = value;
	}

	/**
	 * Gets or Sets a value indicating whether the recurrence rule is exceptional.
	 * 
	 * @return Gets or sets a value indicating whether the recurrence rule is exceptional.
	 */
	public final boolean isException() {
		return this.exception;
	}
	public final void setException(boolean value) {
		this.exception = value;
	}

	/**
	 * Gets or Sets the clip start date.
	 * 
	 * @return Gets or sets the clip start date.
	 */
	public final java.util.Date getClipStart() {
		return zmy.a(this.getClipStartValue());
	}
	g getClipStartValue() {
		return this.clipStart;
	}
	public final void setClipStart(java.util.Date value) {
		this.copyClipStartTo(g.f(value));
	}
	void copyClipStartTo(g target) {
		target.F(this.clipStart);
	}
	
	/**
	 * Gets or Sets the clip end date.
	 * 
	 * @return Gets or sets the clip end date.
	 */
	public final java.util.Date getClipEnd() {
		return zmy.a(this.getClipEndValue());
	}
	g getClipEndValue() {
		return this.clipEnd;
	}
	public final void setClipEnd(java.util.Date value) {
		this.copyClipEndTo(g.f(value));
	}
	void copyClipEndTo(g target) {
		target.F(this.clipEnd);
	}

	private void notifyChanged() {
		if (this.changeHandler != null)
			this.changeHandler.invoke( this, null);
	}

	final void writeTo(zho target) {
		if ((this.recurrencePattern != null ))
		{
			if ((this.timeZone != null ))
			{
				this.timeZone.a(target);
			}

			zrr recurrence = b.a(target.b(zhe.c) ,zrr.class);
			if ((recurrence == null ))
			{
				recurrence = new zrr();
				target.c().add(recurrence);
			}

			zhv calendar = recurrence.i();

			zazl rule = this.recurrencePattern.b();
			if (this.recurrencePattern.getEndType() == (int)MapiCalendarRecurrenceEndType.EndAfterDate)
			{
				rule.a( new zhh(this.clipEnd.bAZ()));
			}

			calendar.a( new zayh( rule));
		}
	}
}
