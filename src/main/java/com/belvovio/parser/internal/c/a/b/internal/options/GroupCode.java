/*
 * Integer codes 1 to 7 registered with EnumBase; the first three have single-letter names and the
 * rest longer ones registered with only the first letter capitalized, so field ABC2 appears as
 * "Abc2".
 */
package com.belvovio.parser.internal.c.a.b.internal.options;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class GroupCode extends EnumBase
{
    public final static int   A       = 1;
    public final static int   B       = 2;
    public final static int   C       = 3;
    public final static int   ABC     = 4;
    public final static int   ABC2    = 5;
    public final static int   BAC2    = 6;
    public final static int   AB2     = 7;

    static
    {
        EnumBase.register(new EnumEntry(GroupCode.class, Integer.class) {{
            addConstant("A", 1L);
            addConstant("B", 2L);
            addConstant("C", 3L);
            addConstant("Abc", 4L);
            addConstant("Abc2", 5L);
            addConstant("Bac2", 6L);
            addConstant("Ab2", 7L);
        }});
    }
    private GroupCode() { }
}
