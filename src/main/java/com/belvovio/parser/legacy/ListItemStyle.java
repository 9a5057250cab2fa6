package com.belvovio.parser.legacy;

/**
 * Int constants for list item styles, registered so they can be looked up by name.
 */
public final class ListItemStyle extends com.belvovio.parser.internal.common.port.ms.System.EnumBase
{
	private ListItemStyle()
	{
	}
	
	public static final int Bullets = 0;
	public static final int Numbers = 1;
	public static final int Letters = 2;
	public static final int LocalLetters = 3;
	
	static
	{
		// Registration maps each name to its int value; new constants must be added here too.
		com.belvovio.parser.internal.common.port.ms.System.EnumBase.register(new com.belvovio.parser.internal.common.port.ms.System.EnumBase.Registration(ListItemStyle.class, Integer.class)
		{{
			addConstant("Bullets", Bullets);
			addConstant("Numbers", Numbers);
			addConstant("Letters", Letters);
			addConstant("LocalLetters", LocalLetters);
		}});
	}
}
