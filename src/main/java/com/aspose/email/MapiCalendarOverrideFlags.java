package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

/**
 * Represents flags in recurrence exception information
 */
public final class MapiCalendarOverrideFlags extends j
{
	/**
	 * Message subject is changed field
	 */
	public static final int Subject = 1;
	/**
	 * meeting type is changed field
	 */
	public static final int MeetingType = 2;
	/**
	 * Reminder time is changed field
	 */
	public static final int ReminderDelta = 4;
	/**
	 * 
	 * Reminder is changed field
	 */
	public static final int Reminder = 8;
	/**
	 * Location is changed field
	 */
	public static final int Location = 16;
	/**
	 * busy status is changed field
	 */
	public static final int BusyStatus = 32;
	/**
	 * Has attached file field
	 */
	public static final int Attachment = 64;
	/**
	 * Free/Busy Type field
	 */
	public static final int Subtype = 128;
	/**
	 * Appointment Color field
	 */
	public static final int AppointmentColor = 256;
	/**
	 * Exception body field
	 */
	public static final int ExceptionalBody = 512;

	static
	{
		j.register (new j.c(MapiCalendarOverrideFlags.class, Integer.class)
		{
			{
				addConstant( zbno.a(new byte[]{}),  Long.valueOf(1));

				addConstant( zbno.a(new byte[]{}),  Long.valueOf(2));

				addConstant( zbno.a(new byte[]{}),  Long.valueOf(4));

				addConstant( zbno.a(new byte[]{}),  Long.valueOf(8));

				addConstant( zbno.a(new byte[]{}),  Long.valueOf(16));

				addConstant( zbno.a(new byte[]{}),  Long.valueOf(32));

				addConstant( zbno.a(new byte[]{}),  Long.valueOf(64));

				addConstant( zbno.a(new byte[]{}),  Long.valueOf(128));

				addConstant( zbno.a(new byte[]{}),  Long.valueOf(256));

				addConstant( zbno.a(new byte[]{}),  Long.valueOf(512));
			}
		});
	}

	private MapiCalendarOverrideFlags()
	{
	}
}
