/*
 * Holds four status codes, -1 through 2, as int constants. A static initializer registers each
 * with the base type j when the class loads, and the private constructor keeps the class from
 * being instantiated.
 */
package com.aspose.email;

/** 
 <p>Stores three possible status of apointment.</p>
*/
public final class AppointmentStatus extends com.belvovio.parser.internal.c.a.e.s.j
{
	/** 
	 <p>Not define</p>
	*/
	public static final int NotDefined = -1;
	
	/** 
	 <p>Cancelled</p>
	*/
	public static final int Cancelled = 0;
	
	/** 
	 <p>Tentative</p>
	*/
	public static final int Tentative = 1;
	
	/** 
	 <p>Confirmed</p>
	*/
	public static final int Confirmed = 2;
	
	private AppointmentStatus()
	{
	}
	
	static
	{
		// The four long values mirror NotDefined, Cancelled, Tentative and Confirmed in order, so
		// a new constant also needs its own addConstant here.
		com.belvovio.parser.internal.c.a.e.s.j.register(new com.belvovio.parser.internal.c.a.e.s.j.e(AppointmentStatus.class, Integer.class) { { addConstant(ByteStringDecoder.decode(new byte[]{}), -1L); addConstant(ByteStringDecoder.decode(new byte[]{}), 0L); addConstant(ByteStringDecoder.decode(new byte[]{}), 1L); addConstant(ByteStringDecoder.decode(new byte[]{}), 2L); }});
	}
}
