/*
 * Names the three states of the run-length reader in RowData: Unknown expects a new control byte,
 * Literal drains saved literal bytes, Replicate repeats one byte. They are registered with
 * EnumBase as named integers.
 */
package com.belvovio.parser.internal.c.a.b.internal.compression;

import com.belvovio.parser.internal.barcode.core.EnumBase;

final class RleOpcode extends EnumBase
{
	public static final int UNKNOWN = 0;
	/**
	 * Literal
	 */
	public static final int LITERAL = 1;
	/**
	 * Replicate
	 */
	public static final int REPLICATE = 2;

	static
	{
		com.belvovio.parser.internal.barcode.core.EnumBase.register(new com.belvovio.parser.internal.barcode.core.EnumBase.EnumEntry(RleOpcode.class, Integer.class){{
			addConstant("Unknown", UNKNOWN);
			addConstant("Literal", LITERAL);
			addConstant("Replicate", REPLICATE);
		}});
	}

	private RleOpcode()
	{
	}
}
