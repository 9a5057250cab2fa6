/*
 * Defines four task acceptance states as int constants 0 to 3 and registers each one, under a
 * decoded name, in a SimpleEnum for the shared Enum helpers.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.Enum;

public final class MapiTaskAcceptanceState extends Enum
{
	public static final int NotAssigned = 0;
	public static final int Unknown = 1;
	public static final int Accepted = 2;
	public static final int Rejected = 3;

	/**
	 * Runs once, when the class is initialized; reading these compile-time constants alone does
	 * not trigger it.
	 */
	static
	{
		register(new Enum.SimpleEnum(MapiTaskAcceptanceState.class, Integer.class)
		{
			{
				addConstant(ByteStringDecoder.decode(new byte[] {}), MapiTaskAcceptanceState.NotAssigned);
				addConstant(ByteStringDecoder.decode(new byte[] {}), MapiTaskAcceptanceState.Unknown);
				addConstant(ByteStringDecoder.decode(new byte[] {}), MapiTaskAcceptanceState.Accepted);
				addConstant(ByteStringDecoder.decode(new byte[] {}), MapiTaskAcceptanceState.Rejected);
			}
		});
	}
}
