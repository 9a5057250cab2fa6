package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

/** 
 Specifies RRULE end type.
*/
public final class EndType extends j
{

	/** 
	 No end date or count specified.
	*/
	public static final int None = 0;
	/** 
	 End date present to indicate until which time a series would appear.
	*/
	public static final int Until = 1;
	/** 
	 Count present of how many times a series would appear.
	*/
	public static final int Count = 2;

	static
	{
		j.register(new j.e(EndType.class, Integer.class)
		{
			{
				addConstant(zbno.a(new byte[]{}), None);
				addConstant(zbno.a(new byte[]{}), Until);
				addConstant(zbno.a(new byte[]{}), Count);
			}
		});
	}

	private EndType()
	{
	}
}
