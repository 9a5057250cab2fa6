/*
 * Declares two save-format codes as int constants. When the class loads, it registers a name and a
 * long value for each with the base type j.
 */
package com.aspose.email;

/** 
 <p>Describes appointment save format.</p>
*/
public final class AppointmentSaveFormat extends com.belvovio.parser.internal.c.a.e.s.j
{
	/** 
	 <p>Ical File Format.</p>
	*/
	public static final int Ics = 0;
	
	
	/** 
	 <p>Outlook File Format.</p>
	*/
	public static final int Msg = 1;
	
	private AppointmentSaveFormat()
	{
	}
	
	static
	{
		// Each addConstant value must match one constant above: 0 for Ics, 1 for Msg.
		com.belvovio.parser.internal.c.a.e.s.j.register(new com.belvovio.parser.internal.c.a.e.s.j.e(AppointmentSaveFormat.class, Integer.class) { { addConstant(ByteStringDecoder.decode(new byte[]{}), 0L); addConstant(ByteStringDecoder.decode(new byte[]{}), 1L); }});
	}
}
