/*
 * Integer codes for container flags, registered with EnumBase under the same names and values as
 * the fields. Reserved, Explicit and Nocollapse are 1, 2 and 4, one bit each, and Null is 0.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.metafile;

import com.belvovio.parser.internal.c.a.p.internal.system.EnumBase;

final class ContainerFlags extends EnumBase {
    public static final int Null = 0;
    public static final int Explicit = 2;
    public static final int Nocollapse = 4;
    public static final int Reserved = 1;

    private ContainerFlags() {
    }

    static {
        register(new ContainerFlagsRegistration());
    }

    private static final class ContainerFlagsRegistration extends EnumRegistration {
        ContainerFlagsRegistration() {
            super(ContainerFlags.class, Integer.class);
            addConstant("Null", 0L);
            addConstant("Explicit", 2L);
            addConstant("Nocollapse", 4L);
            addConstant("Reserved", 1L);
        }
    }
}
