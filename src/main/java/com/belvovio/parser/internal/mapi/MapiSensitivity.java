/*
 * Defines sensitivity levels as int constants 0 to 3 and registers each one, under a decoded name,
 * in a SimpleEnum so that the shared Enum helpers can check and name them.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.Enum;

public final class MapiSensitivity extends Enum
{
	public static final int None = 0;
	public static final int Personal = 1;
	public static final int Private = 2;
	public static final int CompanyConfidential = 3;

	static
	{
		register(new Enum.SimpleEnum(MapiSensitivity.class, Integer.class)
		{
			{
				addConstant(ByteStringDecoder.decode(new byte[] {}), MapiSensitivity.None);
				addConstant(ByteStringDecoder.decode(new byte[] {}), MapiSensitivity.Personal);
				addConstant(ByteStringDecoder.decode(new byte[] {}), MapiSensitivity.Private);
				addConstant(ByteStringDecoder.decode(new byte[] {}), MapiSensitivity.CompanyConfidential);
			}
		});
	}
	
	/**
	 * Private, so the class is used only through its constants.
	 */
	private MapiSensitivity()
	{
	}
}
