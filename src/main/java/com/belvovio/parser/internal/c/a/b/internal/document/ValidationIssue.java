/*
 * Names five kinds of validation problems as int constants 0 to 4 and registers each by name with
 * EnumBase when the class initializes. The private constructor blocks instances, so the values are
 * handled as plain ints.
 */
package com.belvovio.parser.internal.c.a.b.internal.document;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class ValidationIssue
        extends EnumBase {
    public static final int missingHeader = 0;
    public static final int missingLayouts = 1;
    public static final int missingBlocks = 2;
    public static final int missingDimensionStyles = 3;
    public static final int missingStyles = 4;

    static {
        EnumBase.register(new EnumBase.EnumEntry(ValidationIssue.class, Integer.class) {{
            addConstant("MissingHeader", missingHeader);
            addConstant("MissingLayouts", missingLayouts);
            addConstant("MissingBlocks", missingBlocks);
            addConstant("MissingDimensionStyles", missingDimensionStyles);
            addConstant("MissingStyles", missingStyles);
        }});
    }

    private ValidationIssue() {
    }
}
