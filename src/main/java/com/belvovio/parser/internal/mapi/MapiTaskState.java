/*
 * Defines five task states as int constants and registers each one, under a decoded name, in a
 * SimpleEnum.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.Enum;

public final class MapiTaskState extends Enum
{
	/**
	 * Values here start at 1, while EmbeddedInTaskRejection takes 0 and is declared and registered
	 * last, so numeric order differs from declaration order.
	 */
	public static final int NotAssigned = 1;
	public static final int AssigneesCopyOfAssignedTask = 2;
	public static final int AssignersCopyOfAssignedTask = 3;
	public static final int AssignersCopyOfRejectedTask = 4;
	public static final int EmbeddedInTaskRejection = 0;

	static
	{
		register(new Enum.SimpleEnum(MapiTaskState.class, Integer.class)
		{
			{
				addConstant(ByteStringDecoder.decode(new byte[] {}), MapiTaskState.NotAssigned);
				addConstant(ByteStringDecoder.decode(new byte[] {}), MapiTaskState.AssigneesCopyOfAssignedTask);
				addConstant(ByteStringDecoder.decode(new byte[] {}), MapiTaskState.AssignersCopyOfAssignedTask);
				addConstant(ByteStringDecoder.decode(new byte[] {}), MapiTaskState.AssignersCopyOfRejectedTask);
				addConstant(ByteStringDecoder.decode(new byte[] {}), MapiTaskState.EmbeddedInTaskRejection);
			}
		});
	}
}
