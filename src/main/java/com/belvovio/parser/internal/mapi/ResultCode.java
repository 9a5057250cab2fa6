/*
 * Declares an enumeration whose thirty constants, valued 0 through 29 in ascending order, are
 * registered once when the class is initialised. Each constant's name comes from StringDecoder at
 * that moment. The private constructor means no instances are created, so the type is used only
 * through the registered mapping.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.Enum;

final class ResultCode extends Enum
{
	static
	{
		// Registers a SimpleEnum for this class with Integer as its underlying type. Each
		// addConstant call pairs a name with its numeric value, in the order the values ascend.
		register(new SimpleEnum(ResultCode.class, Integer.class)
		{
			{
				addConstant(StringDecoder.decode(new byte[] { }), 0L);
				addConstant(StringDecoder.decode(new byte[] { }), 1L);
				addConstant("", 2L);
				addConstant(StringDecoder.decode(new byte[] { }), 3L);
				addConstant(StringDecoder.decode(new byte[] { }), 4L);
				addConstant(StringDecoder.decode(new byte[] { }), 5L);
				addConstant(StringDecoder.decode(new byte[] { }), 6L);
				addConstant(StringDecoder.decode(new byte[] { }), 7L);
				addConstant(StringDecoder.decode(new byte[] { }), 8L);
				addConstant(StringDecoder.decode(new byte[] { }), 9L);
				addConstant(StringDecoder.decode(new byte[] { }), 10L);
				addConstant(StringDecoder.decode(new byte[] { }), 11L);
				addConstant(StringDecoder.decode(new byte[] { }), 12L);
				addConstant(StringDecoder.decode(new byte[] { }), 13L);
				addConstant(StringDecoder.decode(new byte[] { }), 14L);
				addConstant(StringDecoder.decode(new byte[] { }), 15L);
				addConstant(StringDecoder.decode(new byte[] { }), 16L);
				addConstant(StringDecoder.decode(new byte[] { }), 17L);
				addConstant(StringDecoder.decode(new byte[] { }), 18L);
				addConstant(StringDecoder.decode(new byte[] { }), 19L);
				addConstant(StringDecoder.decode(new byte[] { }), 20L);
				addConstant(StringDecoder.decode(new byte[] { }), 21L);
				addConstant(StringDecoder.decode(new byte[] { }), 22L);
				addConstant(StringDecoder.decode(new byte[] { }), 23L);
				addConstant(StringDecoder.decode(new byte[] { }), 24L);
				addConstant(StringDecoder.decode(new byte[] { }), 25L);
				addConstant(StringDecoder.decode(new byte[] { }), 26L);
				addConstant(StringDecoder.decode(new byte[] { }), 27L);
				addConstant(StringDecoder.decode(new byte[] { }), 28L);
				addConstant(StringDecoder.decode(new byte[] { }), 29L);
			}
		});
	}

	private ResultCode()
	{
	}
}
