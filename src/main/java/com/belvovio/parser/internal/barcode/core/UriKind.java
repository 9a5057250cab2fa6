/*
 * Declares three int constants, 0 to 2, and registers each under a display name with Integer as
 * the value type.
 */
package com.belvovio.parser.internal.barcode.core;

/**
 * Specifies the kinds of Uri strings.
 */
public final class UriKind extends DecodeStrategy 
{
	public static final int relativeOrAbsolute = 0;
	public static final int absolute = 1;
	public static final int relative = 2;

	static
	{
		register(new EnumEntry(UriKind.class, Integer.class)
		{
			{
				addConstant("RelativeOrAbsolute", relativeOrAbsolute);
				addConstant("Absolute", absolute);
				addConstant("Relative", relative);
			}
		});
	}
}
