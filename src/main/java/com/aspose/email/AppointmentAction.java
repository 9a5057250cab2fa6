package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

/**
 * Defines action for applying appointment.
 * 
 */
 public final class AppointmentAction extends j
{    
	/**
	 * Creates a new appointment.
	 * 
	 */
	public static final int Create = 0;
	/**
	 * Updates the appointment.
	 * 
	 */
	public static final int Update = 1;
	/**
	 * Cancels the appointment.
	 * 
	 */
	public static final int Cancel = 2;

	// registers the names of the constants
	static {
		j.register(new j.e(AppointmentAction.class, Integer.class) {
			{
				addConstant(StringDecoder.decode(new byte[]{}), 0L);
				addConstant(StringDecoder.decode(new byte[]{}), 1L);
				addConstant(StringDecoder.decode(new byte[]{}), 2L);
			}
		});
	}

	private AppointmentAction() {}
}
