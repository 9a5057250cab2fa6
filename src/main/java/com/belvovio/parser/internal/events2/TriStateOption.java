/*
 * Integer enumeration of three values, No, Yes and Default, registered with EnumBase.
 */
package com.belvovio.parser.internal.events2;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class TriStateOption extends EnumBase
{
	public final static int NO = 0;
	public final static int YES = 1;
	public final static int DEFAULT = 2;
	
	static
	{
			EnumBase.register(new EnumEntry(TriStateOption.class, Integer.class)
			{
				{
					// These numbers must stay equal to NO, YES and DEFAULT above.
					add("No", 0L);
					add("Yes", 1L);
					add("Default", 2L);
				}
			});
		
	}
}
