/*
 * Names the resolution unit codes None (1), Inch (2) and Cm (3) and registers them with EnumBase
 * under the field names.
 */
package com.belvovio.parser.internal.imaging.internal.tags;

import com.belvovio.parser.internal.c.a.p.internal.system.EnumBase;

public final class ResolutionUnit2 extends EnumBase {

    /**
     * There is no constant for 0; None starts at 1.
     */
    public static final int None = 1;
    public static final int Inch = 2;
    public static final int Cm = 3;

    static {
        register(new EnumRegistration(ResolutionUnit2.class, Integer.class) {
            {
                addConstant("None", None);
                addConstant("Inch", Inch);
                addConstant("Cm", Cm);
            }
        });
    }

    private ResolutionUnit2() {
    }
}
