/*
 * Defines task statuses 0 to 4 as int constants and registers each one, in declaration order and
 * under a decoded name, in a SimpleEnum for the shared Enum helpers.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.Enum;

public final class MapiTaskStatus extends Enum
{
	public static final int NotStarted = 0;
	public static final int InProgress = 1;
	public static final int Complete = 2;
	public static final int Waiting = 3;
	public static final int Deferred = 4;
	
	/**
	 * Runs once, when the class is initialized; reading the int constants alone does not
	 * initialize it.
	 */
	static
	{
		register(new Enum.SimpleEnum(MapiTaskStatus.class, Integer.class)
		{
			{
				addConstant(ByteStringDecoder.decode(new byte[] {}), MapiTaskStatus.NotStarted);
				addConstant(ByteStringDecoder.decode(new byte[] {}), MapiTaskStatus.InProgress);
				addConstant(ByteStringDecoder.decode(new byte[] {}), MapiTaskStatus.Complete);
				addConstant(ByteStringDecoder.decode(new byte[] {}), MapiTaskStatus.Waiting);
				addConstant(ByteStringDecoder.decode(new byte[] {}), MapiTaskStatus.Deferred);
			}
		});
	}
}
