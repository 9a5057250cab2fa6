/*
 * Defines task flags as single-bit int constants and registers them in a FlaggedEnum rather than a
 * SimpleEnum, so one int can carry several of them.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.Enum;

public final class MapiTaskFlags extends Enum
{
	/**
	 * Each value is a distinct power of two from 1 to 64, so flags combine with bitwise OR, e.g.
	 * Complete | Recurring = 1 | 8 = 9, and a new flag would take the next free bit, 128.
	 */
	public static final int Complete = 1;
	public static final int Accepted = 2;
	public static final int Updates = 4;
	public static final int Recurring = 8;
	public static final int StatusOnComplete = 16;
	public static final int DeadOccurrence = 32;
	public static final int ResetReminder = 64;

	static
	{
		register(new Enum.FlaggedEnum(MapiTaskFlags.class, Integer.class)
		{
			{
				addConstant(ByteStringDecoder.decode(new byte[] {}), MapiTaskFlags.Complete);
				addConstant(ByteStringDecoder.decode(new byte[] {}), MapiTaskFlags.Accepted);
				addConstant(ByteStringDecoder.decode(new byte[] {}), MapiTaskFlags.Updates);
				addConstant(ByteStringDecoder.decode(new byte[] {}), MapiTaskFlags.Recurring);
				addConstant(ByteStringDecoder.decode(new byte[] {}), MapiTaskFlags.StatusOnComplete);
				addConstant(ByteStringDecoder.decode(new byte[] {}), MapiTaskFlags.DeadOccurrence);
				addConstant(ByteStringDecoder.decode(new byte[] {}), MapiTaskFlags.ResetReminder);
			}
		});
	}
}
