/*
 * Registers an enum of seven named integer constants with the Enum registry when the class is
 * initialized, and the private constructor prevents any instances.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.Enum;

final class FreebusyValueType extends Enum
{
	static
	{
	  register(new SimpleEnum(FreebusyValueType.class, Integer.class){{
    		// The constant values are not contiguous, so they cannot serve as array indexes or be
    		// counted by their range.
    		addConstant(StringDecoder.decode(new byte[]{}), (long) 16);
    		addConstant(StringDecoder.decode(new byte[]{}), (long) 17);
    		addConstant(StringDecoder.decode(new byte[]{}), (long) 20);
    		addConstant(StringDecoder.decode(new byte[]{}), (long) 41);
    		addConstant(StringDecoder.decode(new byte[]{}), (long) 43);
    		addConstant(StringDecoder.decode(new byte[]{}), (long) 48);
    		addConstant(StringDecoder.decode(new byte[]{}), (long) 51);
        }});
	}

	private FreebusyValueType()
	{
	}
}
