/*
 * Names the contrast codes 0 to 2 and registers them with EnumBase; Normal is 0, so a code of 0
 * reads as Normal.
 */
package com.belvovio.parser.internal.imaging.internal.tags;

import com.belvovio.parser.internal.c.a.p.internal.system.EnumBase;

public final class ContrastLevel extends EnumBase {

    public static final int Normal = 0;
    public static final int Low = 1;
    public static final int High = 2;

    static {
        // Registration runs once, when the class is first initialized.
        register(new EnumRegistration(ContrastLevel.class, Integer.class) {
            {
                addConstant("Normal", Normal);
                addConstant("Low", Low);
                addConstant("High", High);
            }
        });
    }

    private ContrastLevel() {
    }
}
