package com.belvovio.parser.internal.c.a.b.internal.sockets;

import com.belvovio.parser.internal.barcode.core.EnumBase;

/**
 * Defines the polling modes for the Socket.Poll method.
 */
public final class SelectMode extends EnumBase
{
	/**
	 * Poll the Socket for receive status.
	 */
	public static final int selectRead = 0;

	/**
	 * Poll the Socket for send status.
	 */
	public static final int selectWrite = 1;

	/**
	 * Poll the Socket for error status.
	 */
	public static final int selectError = 2;

	/**
	 * Registers the three modes by name. Values must equal the constants above; they are
	 * consecutive 0, 1, 2, not bit flags.
	 */
	static
	{
		EnumBase.register(new EnumBase.EnumEntry(SelectMode.class, Integer.class)
		{
			{
				addValue("SelectRead", 0L);
				addValue("SelectWrite", 1L);
				addValue("SelectError", 2L);
			}
		});
	}

	private SelectMode()
	{
	}
}
