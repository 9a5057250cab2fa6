package com.belvovio.parser.internal.network;

import com.belvovio.parser.internal.barcode.core.EnumBase;

/**
 Specifies the current state of an IP address.
 */
public final class AddressState extends EnumBase
{
	/**
	 An invalid address.
	 */
	public static final int INVALID = 0;

	/**
	 A tentative address.
	 */
	public static final int TENTATIVE = 1;

	/**
	 A duplicate address.
	 */
	public static final int DUPLICATE = 2;

	/**
	 A deprecated address.
	 */
	public static final int DEPRECATED = 3;

	/**
	 A preferred address.
	 */
	public static final int PREFERRED = 4;

	static
	{
		// Registers names for the state values 0 to 4; keep them matched with the constants above.
		register(new EnumEntry(AddressState.class, Integer.class) {{
			addConstant("Invalid", 0L);
			addConstant("Tentative", 1L);
			addConstant("Duplicate", 2L);
			addConstant("Deprecated", 3L);
			addConstant("Preferred", 4L);
	}});
	}

	private AddressState()
	{
	}
}
