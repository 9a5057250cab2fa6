package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

/** 
 Enumeration represents the namespace type.
*/
public final class ImapNamespaceType extends j
{
    /** 
     A Constant that represents Personal Namespace [0]
    */
    public static final int Personal = 0;
    /** 
     A Constant that represents Other Users Namespace [1]
    */
    public static final int OtherUsers = 1;
    /** 
     A Constant that represents Shared Namespace [2]
    */
    public static final int Shared = 2;

    private ImapNamespaceType()
    {
    }

    static
    {
        j.register(new j.e(ImapNamespaceType.class, Integer.class) {
            {
                addConstant(Converter.decode(new byte[]{}), (long)Personal);
                addConstant(Converter.decode(new byte[]{}), (long)OtherUsers);
                addConstant(Converter.decode(new byte[]{}), (long)Shared);
            }
        });
    }
}
