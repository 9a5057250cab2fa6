/*
 * Defines three task priorities, with Low at -1 below Normal 0 and High 1, and registers them in a
 * SimpleEnum under decoded names.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.Enum;

public final class MapiTaskPriority extends Enum
{
	public static final int Low = -1;
	public static final int Normal = 0;
	public static final int High = 1;

	static
	{
		register(new Enum.SimpleEnum(MapiTaskPriority.class, Integer.class)
		{
			{
				addConstant(ByteStringDecoder.decode(new byte[] {}), MapiTaskPriority.Low);
				addConstant(ByteStringDecoder.decode(new byte[] {}), MapiTaskPriority.Normal);
				addConstant(ByteStringDecoder.decode(new byte[] {}), MapiTaskPriority.High);
			}
		});
	}
	
	/**
	 * Private, so the class is used only through its constants.
	 */
	private MapiTaskPriority()
	{
	}
	
}
