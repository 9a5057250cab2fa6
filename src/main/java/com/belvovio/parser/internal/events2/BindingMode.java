/*
 * Integer enumeration with two values registered with EnumBase under the names OneWay and TwoWay.
 */
package com.belvovio.parser.internal.events2;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class BindingMode extends EnumBase
{
	public final static int ONE_WAY = 0;
	public final static int TWO_WAY = 1;
	
	static
	{
			EnumBase.register(new EnumEntry(BindingMode.class, Integer.class)
			{
				{
					// These numbers must match ONE_WAY and TWO_WAY above.
					add("OneWay", 0L);
					add("TwoWay", 1L);
				}
			});
		
	}
}
