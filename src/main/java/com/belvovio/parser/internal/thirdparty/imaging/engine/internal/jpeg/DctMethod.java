/*
 * Defines three integer DCT method codes, Fast, Slow and Float, and registers each under its
 * display name through EnumBase when the class loads.
 */
package com.belvovio.parser.internal.thirdparty.imaging.engine.internal.jpeg;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class DctMethod extends EnumBase
{
	static
	{
		register(new EnumEntry(DctMethod.class, Integer.class)
		{
			{
				addConstant("Fast", FAST);
				addConstant("Slow", SLOW);
				addConstant("Float", FLOAT);
			}
		});
	}

	private DctMethod()
	{
	}

	public final static int FAST = 0;
	public final static int SLOW = 1;
	public final static int FLOAT = 2;
}
