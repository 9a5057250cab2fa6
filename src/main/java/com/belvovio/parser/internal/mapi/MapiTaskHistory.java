/*
 * Defines task history codes 0 to 5 as int constants and registers each one, under a decoded name,
 * in a SimpleEnum.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.Enum;

public final class MapiTaskHistory extends Enum
{
	/**
	 * Constants are declared out of numeric order, and registration below follows declaration
	 * order, so DueDateChanged (4) is registered first and NoChanges (0) last.
	 */
	public static final int DueDateChanged = 4;
	public static final int AnotherPropertyChanged = 3;
	public static final int Accepted = 1;
	public static final int Rejected = 2;
	public static final int Assigned = 5;
	public static final int NoChanges = 0;
	
	static
	{
		register(new Enum.SimpleEnum(MapiTaskHistory.class, Integer.class)
		{
			{
				addConstant(ByteStringDecoder.decode(new byte[] {}), MapiTaskHistory.DueDateChanged);
				addConstant(ByteStringDecoder.decode(new byte[] {}), MapiTaskHistory.AnotherPropertyChanged);
				addConstant(ByteStringDecoder.decode(new byte[] {}), MapiTaskHistory.Accepted);
				addConstant(ByteStringDecoder.decode(new byte[] {}), MapiTaskHistory.Rejected);
				addConstant(ByteStringDecoder.decode(new byte[] {}), MapiTaskHistory.Assigned);
				addConstant(ByteStringDecoder.decode(new byte[] {}), MapiTaskHistory.NoChanges);
			}
		});
	}
}
