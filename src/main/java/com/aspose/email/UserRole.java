/*
 * Defines four delegate role levels as int constants 0 through 3. A static block registers the
 * class with four constants whose numbers match them, in the same order.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

/** Roles that a delegate user can have. */
public final class UserRole extends j
{
    public static final int None = 0;
    public static final int Reader = 1;
    public static final int Contributor = 2;
    public static final int Owner = 3;

    /**
     * The private constructor stops code outside the class from creating instances.
     */
    private UserRole()
    {
    }

    static
    {
        j.register(new j.e(UserRole.class, Integer.class)
        {
            {
                addConstant(StringDecoder.decode(new byte[]{}), 0L);
                addConstant(StringDecoder.decode(new byte[]{}), 1L);
                addConstant(StringDecoder.decode(new byte[]{}), 2L);
                addConstant(StringDecoder.decode(new byte[]{}), 3L);
            }
        });
    }
}
