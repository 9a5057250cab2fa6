/*
 * Integer enumeration of three values, Always, Never and Advanced, registered with EnumBase.
 */
package com.belvovio.parser.internal.events2;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class UpdatePolicy extends EnumBase
{
	public final static int ALWAYS = 0;
	public final static int NEVER = 1;
	public final static int ADVANCED = 2;
	
	static
	{
			EnumBase.register(new EnumEntry(UpdatePolicy.class, Integer.class)
			{
				{
					// These numbers must stay equal to ALWAYS, NEVER and ADVANCED above.
					add("Always", 0L);
					add("Never", 1L);
					add("Advanced", 2L);
				}
			});
		
	}
}
