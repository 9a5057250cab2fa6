/*
 * Integer enumeration of three values, Hidden, Visible and Content, registered with EnumBase.
 */
package com.belvovio.parser.internal.events2;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class VisibilityMode extends EnumBase
{
	public final static int HIDDEN = 0;
	public final static int VISIBLE = 1;
	public final static int CONTENT = 2;
	
	static
	{
			EnumBase.register(new EnumEntry(VisibilityMode.class, Integer.class)
			{
				{
					// These numbers must stay equal to HIDDEN, VISIBLE and CONTENT above.
					add("Hidden", 0L);
					add("Visible", 1L);
					add("Content", 2L);
				}
			});
		
	}
}
