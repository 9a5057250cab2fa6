package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

/**
 * 
 * Represents the busy status of the user for a free/busy slot.
 * 
 */
public final class ExchangeUserBusyness extends j
{

	static
	{
		register (new j.e (ExchangeUserBusyness.class, Integer.class){
		{
			addConstant(zbno.a(new byte[]{}), 0L);
			addConstant(zbno.a(new byte[]{}), 1L);
			addConstant(zbno.a(new byte[]{}), 2L);
			addConstant(zbno.a(new byte[]{}), 3L);
			addConstant(zbno.a(new byte[]{}), 4L);
			addConstant(zbno.a(new byte[]{}), 5L);
		}});
	}

	/**
	 * 
	 * User is busy.
	 * 
	 */
	public final static int Busy = 0x0;
	/**
	 * 
	 * User is free.
	 * 
	 */
	public final static int Free = 0x1;
	/**
	 * 
	 * No data.
	 * 
	 */
	public final static int NoData = 0x2;
	/**
	 * 
	 * User is out of office.
	 * 
	 */
	public final static int OOF = 0x3;
	/**
	 * 
	 * User has tentatively accepted a meeting.
	 * 
	 */
	public final static int Tentative = 0x4;
	/**
	 * 
	 * User is working at another location.
	 * 
	 */
	public final static int WorkingElsewhere = 0x5;

	/**
	 * 
	 * Private constructor to prevent initialization of this class
	 * 
	 */
	private ExchangeUserBusyness ()
	{
	}
}
