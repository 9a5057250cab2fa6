/*
 * Names the subject distance codes 0 to 3, from Unknown to DistantView, and registers each with
 * EnumBase under its field name.
 */
package com.belvovio.parser.internal.imaging.internal.tags;

import com.belvovio.parser.internal.c.a.p.internal.system.EnumBase;

public final class SubjectDistanceRange extends EnumBase {

    /**
     * Unknown is 0, so a code of 0 names Unknown; values above 3 have no constant.
     */
    public static final int Unknown = 0;
    public static final int Macro = 1;
    public static final int CloseView = 2;
    public static final int DistantView = 3;

    static {
        register(new EnumRegistration(SubjectDistanceRange.class, Integer.class) {
            {
                addConstant("Unknown", Unknown);
                addConstant("Macro", Macro);
                addConstant("CloseView", CloseView);
                addConstant("DistantView", DistantView);
            }
        });
    }

    private SubjectDistanceRange() {
    }
}
