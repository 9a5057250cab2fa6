/*
 * Holds three transparency codes as int constants and registers them with the base type j in a
 * static initializer. The values are not contiguous: Opaque is 2 and no constant uses 1.
 */
package com.aspose.email;

/** 
 <p>Represents appointment transparency.</p>
*/
public final class AppointmentTransparency extends com.belvovio.parser.internal.c.a.e.s.j
{
	/** 
	 <p>Not define</p>
	*/
	public static final int NotDefined = -1;
	
	/** 
	 <p>Transparent</p>
	*/
	public static final int Transparent = 0;
	
	/** 
	 <p>Opaque</p>
	*/
	public static final int Opaque = 2;
	
	private AppointmentTransparency()
	{
	}
	
	static
	{
		// The registered values -1, 0 and 2 must stay in step with the three constants above.
		com.belvovio.parser.internal.c.a.e.s.j.register(new com.belvovio.parser.internal.c.a.e.s.j.e(AppointmentTransparency.class, Integer.class) { { addConstant(ByteStringDecoder.decode(new byte[]{}), -1L); addConstant(ByteStringDecoder.decode(new byte[]{}), 0L); addConstant(ByteStringDecoder.decode(new byte[]{}), 2L); }});
	}
}
