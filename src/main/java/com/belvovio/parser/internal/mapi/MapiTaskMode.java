/*
 * Defines task modes 0 to 5 as int constants and registers each one, in declaration order and
 * under a decoded name, in a SimpleEnum so that the shared Enum helpers can check these values.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.Enum;

public final class MapiTaskMode extends Enum
{
	public static final int NotAssigned = 0;
	public static final int RequestEmbedded = 1;
	public static final int Accepted = 2;
	public static final int Rejected = 3;
	public static final int UpdateEmbedded = 4;
	public static final int Assigned = 5;
	
	static
	{
		// The anonymous subclass's instance initializer adds the constants while the SimpleEnum is
		// built, before register receives it.
		register(new Enum.SimpleEnum(MapiTaskMode.class, Integer.class)
		{
			{
				addConstant(ByteStringDecoder.decode(new byte[] {}), MapiTaskMode.NotAssigned);
				addConstant(ByteStringDecoder.decode(new byte[] {}), MapiTaskMode.RequestEmbedded);
				addConstant(ByteStringDecoder.decode(new byte[] {}), MapiTaskMode.Accepted);
				addConstant(ByteStringDecoder.decode(new byte[] {}), MapiTaskMode.Rejected);
				addConstant(ByteStringDecoder.decode(new byte[] {}), MapiTaskMode.UpdateEmbedded);
				addConstant(ByteStringDecoder.decode(new byte[] {}), MapiTaskMode.Assigned);
			}
		});
	}
}
