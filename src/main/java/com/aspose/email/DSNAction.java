package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

/**
 * Specifies an action method on the Final-Recipient of a message that have the same method.
 * <p><h3>Note to Inheritors</h3> Inheriting from this class is disabled since it's not designed for this. Contact the support team if you really need to do this.
 * 
 */
public final class DSNAction extends j
{
    private DSNAction()
    {
    }

    /** The DSNAction isnt determined*/
    public static final int None = 0;

    public static final int Delayed = 1;

    public static final int Delivered = 2;

    public static final int Expanded = 3;

    public static final int Failed = 4;

    public static final int Relayed = 5;


    static
    {
        j.register(new j.e(DSNAction.class, Integer.class)
        {
            {
                addConstant(StringDecoder.decode(new byte[]{}), None);
                addConstant(StringDecoder.decode(new byte[]{}), Delayed);
                addConstant(StringDecoder.decode(new byte[]{}), Delivered);
                addConstant(StringDecoder.decode(new byte[]{}), Expanded);
                addConstant(StringDecoder.decode(new byte[]{}), Failed);
                addConstant(StringDecoder.decode(new byte[]{}), Relayed);
            }
        });
    }
}
