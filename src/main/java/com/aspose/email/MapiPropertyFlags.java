/*
 * Defines three MAPI property attribute flags, each a distinct bit (1, 2 and 4), so they can be
 * combined with bitwise OR. A static initializer passes them with their names to register when the
 * class is initialized.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

/** 
 <p>MAPI property attribute flags.</p>
*/
public final class MapiPropertyFlags extends j
{
	/**
	 * Private, so the class is only a holder of constants.
	 */
	private MapiPropertyFlags()
	{
	}

	/** 
	 <p>PROPATTR_MANDATORY</p>
	*/
	public static final int PROPATTR_MANDATORY = 0x00000001;

	/** 
	 <p>PROPATTR_READABLE</p>
	*/
	public static final int PROPATTR_READABLE = 0x00000002;

	/** 
	 <p>PROPATTR_WRITABLE</p>
	*/
	public static final int PROPATTR_WRITABLE = 0x00000004;

	static
	{
		register(new c(MapiPropertyFlags.class, Integer.class)
		{
			{
				addConstant(StringDecoder.decode(new byte[]{}), MapiPropertyFlags.PROPATTR_MANDATORY);
				addConstant(StringDecoder.decode(new byte[]{}), MapiPropertyFlags.PROPATTR_READABLE);
				addConstant(StringDecoder.decode(new byte[]{}), MapiPropertyFlags.PROPATTR_WRITABLE);
			}
		});
	}
}
