/*
 * Enum-style holder that registers the names Windows, Unix and MacOS with values 0, 1 and 2 in
 * EnumBase, mirrored by int constants.
 */
package com.belvovio.parser.internal.fonts;

import com.belvovio.parser.internal.barcode.core.EnumBase;

/** 
 Specifies the platform kind.
*/
public final class FontCharset extends EnumBase
{
	static
	{
		register(new EnumEntry(FontCharset.class, Integer.class)
		{
			{
				addConstant("Windows", 0L);
				addConstant("Unix", 1L);
				addConstant("MacOS", 2L);
			}
		});
	}
	
	private FontCharset() { }
	
	public static final int WINDOWS = 0;
	public static final int UNIX = 1;
	public static final int MACOS = 2;
}
