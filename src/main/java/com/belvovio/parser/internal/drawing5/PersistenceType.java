/*
 * Defines persistence type constants as plain int fields and registers the same names and values
 * with EnumBase in a static block that runs when the class is initialized.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.EnumBase;

public final class PersistenceType extends EnumBase {
    static {
        EnumBase.register(new PlainEnumInfo(PersistenceType.class, java.lang.Integer.class) {{
            addConstant("NotDefined", -1L);
            addConstant("PersistPropertyBag", 0L);
            addConstant("PersistStream", 1L);
            addConstant("PersistStreamInit", 2L);
            addConstant("PersistStorage", 3L);
        }});
    }

    public static final int NotDefined= -1;
    public static final int PersistPropertyBag= 0;
    public static final int PersistStream= 1;
    public static final int PersistStreamInit= 2;
    public static final int PersistStorage= 3;
    /**
     * The private constructor prevents instances, so the class only carries constants.
     */
    private PersistenceType() {}
}
