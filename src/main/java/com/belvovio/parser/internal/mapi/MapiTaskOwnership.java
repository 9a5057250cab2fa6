/*
 * Defines task ownership values 0 to 2 and registers them in a SimpleEnum;
 * MapiTaskUsers.setOwnership checks incoming ints against this type through Enum.isDefined.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.Enum;

public final class MapiTaskOwnership extends Enum
{
	public static final int NotAssigned = 0;
	public static final int AssignersCopy = 1;
	public static final int AssigneesCopy = 2;
	
	static
	{
		register(new Enum.SimpleEnum(MapiTaskOwnership.class, Integer.class)
		{
			{
				addConstant(ByteStringDecoder.decode(new byte[] {}), MapiTaskOwnership.NotAssigned);
				addConstant(ByteStringDecoder.decode(new byte[] {}), MapiTaskOwnership.AssignersCopy);
				addConstant(ByteStringDecoder.decode(new byte[] {}), MapiTaskOwnership.AssigneesCopy);
			}
		});
	}
}
