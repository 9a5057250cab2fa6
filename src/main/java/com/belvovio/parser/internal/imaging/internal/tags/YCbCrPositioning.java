/*
 * Names the two YCbCr positioning codes, Centered (1) and CoSited (2), and registers both with
 * EnumBase under the same names.
 */
package com.belvovio.parser.internal.imaging.internal.tags;

import com.belvovio.parser.internal.c.a.p.internal.system.EnumBase;

public final class YCbCrPositioning extends EnumBase {

    public static final int Centered = 1;
    public static final int CoSited = 2;

    static {
        register(new EnumRegistration(YCbCrPositioning.class, Integer.class) {
            {
                addConstant("Centered", Centered);
                addConstant("CoSited", CoSited);
            }
        });
    }

    /**
     * Private, so no instance is ever created.
     */
    private YCbCrPositioning() {
    }
}
