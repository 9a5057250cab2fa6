/*
 * Registers, once when the class loads, an Integer-typed enum holding two constants valued 0 and
 * 1; the private constructor keeps instances from being made.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.Enum;

final class BinaryState extends Enum
{
    private BinaryState()
    { }

    static
    {
        Enum.register(new SimpleEnum(BinaryState.class, Integer.class)
        {   
            {     
                addConstant(StringDecoder.decode(new byte[] {}), 0L);
                addConstant(StringDecoder.decode(new byte[] {}), 1L);
            }
        });
    }
}
