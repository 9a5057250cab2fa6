package com.belvovio.parser.legacy;

/**
 * Int constants for list types, registered with their names.
 */
public final class ListType extends com.belvovio.parser.internal.common.port.ms.System.EnumBase
{
	private ListType()
	{
	}
	
	public static final int Unordered = 0;
	public static final int Ordered = 1;
	
	static
	{
		com.belvovio.parser.internal.common.port.ms.System.EnumBase.register(new com.belvovio.parser.internal.common.port.ms.System.EnumBase.Registration(ListType.class, Integer.class)
		{{
			addConstant("Unordered", Unordered);
			addConstant("Ordered", Ordered);
		}});
	}
}
